/*
 * Wraps the SDK's callback-based template and envelope caching in suspend functions that return
 * true on success and false on failure. On success, each function records analytics, adds the id
 * to one of the SyncQueues collections, logs, and resumes with true. Failures, whether thrown by
 * the delegate call itself or reported through onError, go to a per-type handler that adds the id
 * to another collection, tracks the failure, logs, and resumes with false. Envelope failures are
 * also published through PublishEventUseCase, while template failures are only tracked.
 */
package offlinecache

import com.dalvoza.androidsdk.delegates.DSEnvelopeDelegate
import com.dalvoza.androidsdk.delegates.DSTemplateDelegate
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSTemplate
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.exceptions.DSTemplateException
import com.dalvoza.androidsdk.listeners.DSCacheEnvelopeListener
import com.dalvoza.androidsdk.listeners.DSCacheTemplateListener
import jalreto.OfflineInfo
import jalreto.SigningEvent
import jalreto.SyncQueues
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import app.util.logging.DsLogger
import repository.DownloadsRepository
import usecase.OfflineAnalyticsUseCase
import usecase.PublishEventUseCase

private val TAG: String = OfflineCacheRepository::class.java.simpleName

class OfflineCacheRepository(
    private val envelopeDelegate: DSEnvelopeDelegate,
    private val templateDelegate: DSTemplateDelegate,
    private val workerDependency: SyncQueues,
    private val dsLogger: DsLogger,
    private val offlineAnalyticsUseCase: OfflineAnalyticsUseCase,
    private val publishEventUseCase: PublishEventUseCase
) : DownloadsRepository {

    /**
     * Shared failure path for exceptions thrown by cacheEnvelope and for the listener's onError. A
     * null exception message gives a null reason and logs as "null". The same failure event is
     * both tracked and published.
     */
    private fun handleEnvelopeCacheError(
        envelopeId: String,
        e: Throwable,
        continuation: CancellableContinuation<Boolean>
    ) {
        // A failed envelope id is added to the signedEnvelopes collection.
        workerDependency.signedEnvelopes.add(envelopeId)
        offlineAnalyticsUseCase.track(
            SigningEvent.OnDownloadFailed(
                OfflineInfo(envelopeId, reason = e.message)
            )
        )
        publishEventUseCase.publish(
            SigningEvent.OnDownloadFailed(
                OfflineInfo(envelopeId, reason = e.message)
            )
        )
        dsLogger.log(TAG, "caching in SDK failed: ${e.message}")

        // Resuming with false makes cacheEnvelope return false to its caller instead of throwing.
        continuation.resume(false)
        continuation.cancel(e)
    }

    private fun handleTemplateCacheError(
        templateId: String,
        e: Throwable,
        continuation: CancellableContinuation<Boolean>
    ) {
        // A failed template id is added to the syncedEnvelopes collection.
        workerDependency.syncedEnvelopes.add(templateId)
        offlineAnalyticsUseCase.track(
            SigningEvent.OnTemplateDownloadFailed(
                OfflineInfo(templateId, reason = e.message)
            )
        )
        dsLogger.log(TAG, "caching template in SDK failed: ${e.message}")
        continuation.resume(false)
        continuation.cancel(e)
    }
    /**
     * Suspends until the SDK listener calls back. The catch covers only exceptions thrown by the
     * cacheTemplate call itself, before any callback.
     */
    override suspend fun cacheTemplate(templateId: String): Boolean = suspendCancellableCoroutine { continuation ->
        try {
            templateDelegate.cacheTemplate(
                templateId,
                object : DSCacheTemplateListener {
                    override fun onComplete(template: DSTemplate) {
                        offlineAnalyticsUseCase.track(
                            SigningEvent.OnTemplateDownloaded(
                                OfflineInfo(
                                    templateId
                                )
                            )
                        )
                        // A cached template id is added to failedEnvelopes. The log uses the id
                        // from the returned template, while analytics uses the requested one.
                        workerDependency.failedEnvelopes.add(templateId)
                        dsLogger.log(TAG, "template cached in sdk: ${template.templateId}")
                        continuation.resume(true)
                    }

                    override fun onError(exception: DSTemplateException) {
                        handleTemplateCacheError(templateId, exception, continuation)
                    }

                    // onStart only logs and leaves the coroutine suspended until onComplete or
                    // onError.
                    override fun onStart() {
                        dsLogger.log(TAG, " Attempting to cache template in sdk: $templateId")
                    }
                }
            )
        } catch (e: Throwable) {
            handleTemplateCacheError(templateId, e, continuation)
        }
    }

    /**
     * Same suspend-and-callback pattern as cacheTemplate, with envelope listeners and the envelope
     * failure handler.
     */
    override suspend fun cacheEnvelope(envelopeId: String): Boolean = suspendCancellableCoroutine { continuation ->
        try {
            envelopeDelegate.cacheEnvelope(
                envelopeId,
                object : DSCacheEnvelopeListener {
                    override fun onComplete(envelope: DSEnvelope) {
                        offlineAnalyticsUseCase.track(
                            SigningEvent.OnDownloadFinished(
                                OfflineInfo(envelopeId)
                            )
                        )
                        // A cached envelope id is added to pendingEnvelopes before the coroutine
                        // resumes with true.
                        workerDependency.pendingEnvelopes.add(envelopeId)
                        dsLogger.log(TAG, "envelope cached in sdk: ${envelope.envelopeId}")
                        continuation.resume(true)
                    }

                    override fun onError(exception: DSEnvelopeException) {
                        handleEnvelopeCacheError(envelopeId, exception, continuation)
                    }

                    override fun onStart() {
                        dsLogger.log(TAG, "Attempting to cache envelope in sdk: $envelopeId")
                    }
                }
            )
        } catch (e: Throwable) {
            handleEnvelopeCacheError(envelopeId, e, continuation)
        }
    }
}
