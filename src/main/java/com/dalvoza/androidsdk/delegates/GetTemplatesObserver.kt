package com.dalvoza.androidsdk.delegates

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.dto.TemplatesDto
import com.dalvoza.androidsdk.dsmodels.DSTemplates
import com.dalvoza.androidsdk.exceptions.DSTemplateException
import com.dalvoza.androidsdk.listeners.DSTemplateListListener
import api.model.s2_2
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

/**
 * Delivers one template-list result. When the conversion returns null, the listener gets an error,
 * not an empty result.
 */
class GetTemplatesObserver(
    private val performanceId: Long?,
    private val templateListListener: DSTemplateListListener,
    private val delegate: DSTemplateDelegate) : SingleObserver<s2_2> {

    var templateListDisposable: Disposable? = null

    override fun onSubscribe(disposable: Disposable) {
        templateListDisposable = disposable
        delegate.addDisposableToCompositeDisposable(disposable)
    }

    override fun onError(exception: Throwable) {
        DSMLog.e(DSTemplateDelegate.TAG, "Error in GetTemplates: ${exception.message}")
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
        templateListListener.onError(DSTemplateException(exception.message))
        templateListDisposable?.let { delegate.removeDisposableFromCompositeDisposable(it) }
    }

    override fun onSuccess(envelopeTemplateResults: s2_2) {
        val dsTemplateList: DSTemplates? =
            TemplatesDto().getDSTemplates(envelopeTemplateResults)

        // A null from getDSTemplates becomes the "No templates available" error. Both branches
        // close the monitoring entry before notifying the listener.
        if (dsTemplateList == null) {
            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
            DSMLog.e(DSTemplateDelegate.TAG, "No templates available")
            templateListListener.onError(
                DSTemplateException("No templates available")
            )
        } else {
            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
            templateListListener.onComplete(dsTemplateList)
        }
        // Runs after either branch, so the subscription leaves the composite whether or not
        // templates were found.
        templateListDisposable?.let { delegate.removeDisposableFromCompositeDisposable(it) }
    }
}
