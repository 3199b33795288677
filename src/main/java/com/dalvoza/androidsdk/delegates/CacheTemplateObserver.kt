/*
 * Observes one template-caching operation and reports its outcome to a cache listener. On
 * subscribe it registers the disposable with the template delegate's composite. On either terminal
 * callback it closes the monitoring measurement, notifies the listener, and then removes that same
 * disposable so the composite does not keep finished work.
 */
package com.dalvoza.androidsdk.delegates

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.dsmodels.DSTemplate
import com.dalvoza.androidsdk.exceptions.DSTemplateException
import com.dalvoza.androidsdk.listeners.DSCacheTemplateListener
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

class CacheTemplateObserver(
    private val performanceId: Long?,
    private val cacheTemplateListener: DSCacheTemplateListener,
    private val delegate: DSTemplateDelegate) : SingleObserver<DSTemplate> {
    /**
     * Held so the terminal callbacks can remove exactly the subscription added in onSubscribe. It
     * stays null until then.
     */
    var templateDisposable: Disposable? = null

    override fun onSubscribe(disposable: Disposable) {
        templateDisposable = disposable
        delegate.addDisposableToCompositeDisposable(disposable)
    }

    override fun onError(exception: Throwable) {
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
        DSMLog.e(DSTemplateDelegate.TAG, "Error in cacheTemplate: ${exception.message}")
        // The original throwable is reduced to its message when wrapped.
        cacheTemplateListener.onError(DSTemplateException(exception.message))
        templateDisposable?.let { delegate.removeDisposableFromCompositeDisposable(it) }
    }

    override fun onSuccess(dsTemplate: DSTemplate) {
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
        cacheTemplateListener.onComplete(dsTemplate)
        templateDisposable?.let { delegate.removeDisposableFromCompositeDisposable(it) }
    }
}
