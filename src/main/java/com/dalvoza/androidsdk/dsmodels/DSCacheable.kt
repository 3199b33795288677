package com.dalvoza.androidsdk.dsmodels

/**
 * DSCacheable will determines if entity can be stored in the cache.
 * errorDetails tells the reason why it is not allowed to store in the cache area.
 *
 * @param isCacheable Tells if entity can be stored in the cache which is created
 * @param errorDetails Tells the reason why we are not allowed to store into cache area
 */

class DSCacheable {

    // Tells if entity can be stored in the cache which is created
    var isCacheable: Boolean = true

    // Tells the reason why we are not allowed to store into cache area
    var errorDetails: String? = null

    /**
     * Fallback reason stored when caching is refused without details.
     */
    companion object {
        const val ERROR_CACHEABLE_ERRORDETAILS_NULL = "Error Details not provided"
    }

    /**
     * After this call, errorDetails is null exactly when isCacheable is true; a refusal given a
     * null reason gets the default message.
     */
    fun setCacheable(isCacheable: Boolean, errorDetails: String?) {
        this.isCacheable = isCacheable
        if (isCacheable) {
            this.errorDetails = null
        } else {
            if (errorDetails == null) {
                this.errorDetails = ERROR_CACHEABLE_ERRORDETAILS_NULL
            } else {
                this.errorDetails = errorDetails
            }
        }
    }
}
