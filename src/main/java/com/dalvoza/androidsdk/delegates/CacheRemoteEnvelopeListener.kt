/*
 * Observes the server request that fetches an envelope for caching, and passes its outcome to the
 * caller's DSCacheEnvelopeListener. The subscription is added to the delegate's composite
 * disposable when it starts and removed after either terminal callback, so the delegate can cancel
 * it while it is pending.
 */
package com.dalvoza.androidsdk.delegates

import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.listeners.DSCacheEnvelopeListener
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

class CacheRemoteEnvelopeListener(
    private val cacheEnvelopeListener: DSCacheEnvelopeListener,
    private val delegate: DSEnvelopeDelegate,
) : SingleObserver<DSEnvelope> {
    var envelopeDisposable: Disposable? = null

    override fun onSubscribe(disposable: Disposable) {
        this.envelopeDisposable = disposable
        delegate.addDisposableToCompositeDisposable(disposable)
    }

    override fun onError(exception: Throwable) {
        DSMLog.e(DSEnvelopeDelegate.TAG, "Error in caching envelope from server: ${exception.message}")
        // Any throwable is wrapped in a DSEnvelopeException with code 702 and the throwable's
        // message, which may be null.
        cacheEnvelopeListener.onError(DSEnvelopeException("702", exception.message))
        envelopeDisposable?.let { delegate.removeDisposableFromCompositeDisposable(it) }
    }

    override fun onSuccess(envelope: DSEnvelope) {
        cacheEnvelopeListener.onComplete(envelope)
        envelopeDisposable?.let { delegate.removeDisposableFromCompositeDisposable(it) }
    }
}
