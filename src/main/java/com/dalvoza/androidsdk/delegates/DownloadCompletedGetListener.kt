/*
 * Resolves a request for an envelope's completed combined document and prefers a file already on
 * disk. onComplete returns the cached path directly only when three things hold: the cached
 * envelope's status matches COMPLETED ignoring case, documentsCombinedUri is set, and a file
 * exists at that path. Any other case asks delegate.getCompletedEnvelopeCombinedDocument to fetch
 * the document with true as the second argument. A failed lookup in onError makes the same request
 * with false.
 */
package com.dalvoza.androidsdk.delegates

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.listeners.DSDownloadCompletedEnvelopeListener
import com.dalvoza.androidsdk.listeners.DSGetCachedEnvelopeListener
import com.dalvoza.androidsdk.util.EnvelopeStatus
import java.io.File

class DownloadCompletedGetListener(
    private val listener: DSDownloadCompletedEnvelopeListener,
    private val envelopeId: String,
    private val delegate: DSEnvelopeDelegate,
    private var performanceId: Long?
) : DSGetCachedEnvelopeListener {

    override fun onComplete(envelope: DSEnvelope) {
        // documentsCombinedUri is used as a plain file path for java.io.File and is not parsed as
        // a URI.
        val completedDocument = envelope.documentsCombinedUri

        if (EnvelopeStatus.COMPLETED.toString().equals(envelope.status.toString(), ignoreCase = true)
            && completedDocument != null
        ) {
            var isDownloaded = false

            // Errors from building or probing the File are only logged, so isDownloaded stays
            // false and the document is fetched through the delegate.
            try {
                val file = File(completedDocument)
                if (file.exists()) {
                    isDownloaded = true
                }
            } catch (e: Exception) {
                DSMLog.e(DSEnvelopeDelegate.TAG, "Exception in finding the completed document ${e.message}")
            }

            if (isDownloaded) {
                listener.onSuccess(envelopeId, completedDocument)
            } else {
                delegate.getCompletedEnvelopeCombinedDocument(
                    envelopeId,
                    true,
                    listener
                )
            }
        } else {
            delegate.getCompletedEnvelopeCombinedDocument(
                envelopeId,
                true,
                listener
            )
        }

        // Post process performance event
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
    }

    override fun onError(exception: DSEnvelopeException) {
        delegate.getCompletedEnvelopeCombinedDocument(
            envelopeId,
            false,
            listener
        )
    }
}
