/*
 * Bridges a template fetch to a cache refresh: the fetched template's last-modified date goes to
 * the delegate to update the cached copy, and failures reach the caller's update listener. Each
 * outcome closes the performanceId measurement.
 */
package com.dalvoza.androidsdk.delegates

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.dsmodels.DSTemplateDefinition
import com.dalvoza.androidsdk.exceptions.DSTemplateException
import com.dalvoza.androidsdk.listeners.DSTemplateListener
import com.dalvoza.androidsdk.listeners.DSUpdateCachedTemplateListener

/**
 * Delegate class listener to inform after the template is fetched.
 */
class CachedTemplateUpdateListener(
    private val updateCachedTemplateListener: DSUpdateCachedTemplateListener,
    private val performanceId: Long?,
    private val delegate: DSTemplateDelegate,
    private val templateId: String
) : DSTemplateListener {
    override fun onComplete(template: DSTemplateDefinition) {
        template.lastModified?.let {
            delegate.getCachedTemplateAndUpdate(templateId, it, updateCachedTemplateListener)
        } ?: run {
            // A template without a last-modified date cannot be compared with the cache, so it is
            // reported as an error instead.
            updateCachedTemplateListener.onError(DSTemplateException("Template last modified date is null"))
        }
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
    }

    override fun onError(exception: DSTemplateException) {
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
        updateCachedTemplateListener.onError(exception)
    }
}
