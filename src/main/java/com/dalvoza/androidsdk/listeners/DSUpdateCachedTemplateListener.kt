package com.dalvoza.androidsdk.listeners

import com.dalvoza.androidsdk.dsmodels.DSTemplate
import com.dalvoza.androidsdk.exceptions.DSTemplateException

/** Follows a cached template being brought up to date; isUpdated tells whether it changed. */
interface DSUpdateCachedTemplateListener {
    fun onComplete(template: DSTemplate, isUpdated: Boolean)

    fun onError(exception: DSTemplateException)
}
