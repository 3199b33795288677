package com.dalvoza.androidsdk.domain.models

/** Whether a template could be cached for offline use, and why not. */
class TemplateCacheStatus(var isCached: Boolean = true, var errorDetails: String? = null) {

    fun setCacheStatus(isCached: Boolean, errorDetails: String?) {
        this.isCached = isCached
        this.errorDetails = if (isCached) null else errorDetails
    }
}
