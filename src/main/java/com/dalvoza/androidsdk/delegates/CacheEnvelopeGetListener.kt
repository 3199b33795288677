/*
 * Handles the result of a cached-envelope lookup and decides whether to answer the caller from the
 * cache or fetch the envelope from the server. onComplete branches on downloadStatus: a downloaded
 * envelope goes straight to the caller's listener, and one already downloading is reported as an
 * error. Every other status, like a failed lookup in onError, hands the same envelope id and
 * listener to delegate.cacheRemoteEnvelope. On each path the monitoring agent, when present, gets
 * postProcess with the stored performance id.
 */
package com.dalvoza.androidsdk.delegates

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.listeners.DSCacheEnvelopeListener
import com.dalvoza.androidsdk.listeners.DSGetCachedEnvelopeListener
import com.dalvoza.androidsdk.util.DownloadStatus

class CacheEnvelopeGetListener(
    private var performanceId: Long?,
    private val cacheEnvelopeListener: DSCacheEnvelopeListener,
    private val delegate: DSEnvelopeDelegate,
    private val envelopeId: String
) : DSGetCachedEnvelopeListener {
    override fun onComplete(envelope: DSEnvelope) {
        when (envelope.downloadStatus) {
            DownloadStatus.DOWNLOADED -> {
                // Post process performance event
                DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)

                // Envelope is cached so just return
                cacheEnvelopeListener.onComplete(envelope)
            }
            // A download already in progress is reported as an error instead of starting a second
            // fetch for the same envelope.
            DownloadStatus.DOWNLOADING -> {
                // Post process performance event
                DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                cacheEnvelopeListener.onError(DSEnvelopeException("704", "Envelope is Downloading"))
            }

            else -> {
                // Envelope is not downloaded yet, so cache it from the server
                delegate.cacheRemoteEnvelope(envelopeId, cacheEnvelopeListener)
                DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
            }
        }
    }

    /**
     * A failed lookup is treated like a missing envelope, so the caller's result comes from the
     * server request.
     */
    override fun onError(exception: DSEnvelopeException) {
        delegate.cacheRemoteEnvelope(envelopeId, cacheEnvelopeListener)
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
    }
}
