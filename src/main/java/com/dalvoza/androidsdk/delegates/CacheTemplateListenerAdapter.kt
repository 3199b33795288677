/*
 * Adapts a cache-template listener to an update-cached-template listener. It forwards completion
 * and errors and deliberately ignores start.
 */
package com.dalvoza.androidsdk.delegates

import com.dalvoza.androidsdk.dsmodels.DSTemplate
import com.dalvoza.androidsdk.exceptions.DSTemplateException
import com.dalvoza.androidsdk.listeners.DSCacheTemplateListener
import com.dalvoza.androidsdk.listeners.DSUpdateCachedTemplateListener

class CacheTemplateListenerAdapter(private val updateCachedTemplateListener: DSUpdateCachedTemplateListener):
    DSCacheTemplateListener {
    override fun onComplete(template: DSTemplate) {
        // Every completed cache is reported with the flag set to true, and the template is passed
        // on unchanged.
        updateCachedTemplateListener.onComplete(template, true)
    }

    override fun onError(exception: DSTemplateException) {
        updateCachedTemplateListener.onError(exception)
    }

    override fun onStart() {
        // Intentionally empty
    }
}
