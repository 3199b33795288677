package com.dalvoza.androidsdk.delegates

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.dto.TemplateDefinitionDto
import com.dalvoza.androidsdk.dsmodels.DSTemplateDefinition
import com.dalvoza.androidsdk.exceptions.DSTemplateException
import com.dalvoza.androidsdk.listeners.DSTemplateListener
import api.model.r2_2
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

/**
 * Converts one fetched template to a DSTemplateDefinition for the listener. Each path closes the
 * monitoring entry for performanceId and removes the stored disposable from the delegate.
 */
class GetTemplateObserver(
    private val performanceId: Long?,
    private val templateListener: DSTemplateListener,
    private val delegate: DSTemplateDelegate) : SingleObserver<r2_2> {
    var templateDisposable: Disposable? = null

    override fun onSubscribe(disposable: Disposable) {
        templateDisposable = disposable
        delegate.addDisposableToCompositeDisposable(disposable)
    }

    override fun onError(exception: Throwable) {
        DSMLog.e(DSTemplateDelegate.TAG, "Error in GetTemplate: ${exception.message}")
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
        templateListener.onError(DSTemplateException(exception.message))
        templateDisposable?.let { delegate.removeDisposableFromCompositeDisposable(it) }
    }

    override fun onSuccess(template: r2_2) {
        // Anything thrown inside this try, whether by the conversion or by the listener's
        // onComplete, is logged and passed to onError with its message.
        try {
            val dsTemplate: DSTemplateDefinition =
                TemplateDefinitionDto().getDSTemplateDefinitionFromApi(template)

            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
            templateListener.onComplete(dsTemplate)
            templateDisposable?.let { delegate.removeDisposableFromCompositeDisposable(it) }
        } catch (e: Exception) {
            DSMLog.e(DSTemplateDelegate.TAG, "Error in GetTemplate: ${e.message}")
            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
            templateListener.onError(DSTemplateException(e.message))
            templateDisposable?.let { delegate.removeDisposableFromCompositeDisposable(it) }
        }
    }
}
