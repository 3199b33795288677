/*
 * Starts the envelope signing flows and the signature and initials drawers, and reports their
 * outcome through listener callbacks. Each entry point first stores its listener in a property
 * whose setter also publishes it to DSMDomain, clearing the competing listener of the same pair.
 * It then opens a performance measurement, loads an envelope from the local cache or the server on
 * the io scheduler, and checks account settings and envelope state on the main thread. It either
 * starts a signing activity or hands a DSSigningException to the listener. Online signing of a
 * local envelope runs createEnvelopeAndLaunchOnlineSigning, then the internal signOnline, then
 * cacheEnvelopeFromApiAndLaunchOnlineSigning. The telemetry helpers build string property maps for
 * start and block events.
 */
package com.dalvoza.androidsdk.delegates

import io.reactivex.android.schedulers.AndroidSchedulers

import io.reactivex.schedulers.Schedulers

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.dalvoza.androidsdk.DocuSign
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.telemetry.models.TelemetryEventCategory
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMDateUtils
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.core.disposables.CompositeDisposableHandler
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.domain.db.repository.EnvelopeRepository
import com.dalvoza.androidsdk.domain.dto.BaseEnvelopeDto
import com.dalvoza.androidsdk.domain.dto.EnvelopeDto
import com.dalvoza.androidsdk.domain.models.Envelope
import com.dalvoza.androidsdk.domain.models.EnvelopeFilter
import com.dalvoza.androidsdk.domain.rest.model.EnvelopeCreateResponse
import com.dalvoza.androidsdk.domain.rest.service.EnvelopeService
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.domain.util.EnvelopeUtils
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.exceptions.DSException
import com.dalvoza.androidsdk.exceptions.DSSigningException
import com.dalvoza.androidsdk.listeners.DSCaptiveSigningListener
import com.dalvoza.androidsdk.listeners.DSDrawListener
import com.dalvoza.androidsdk.listeners.DSOfflineSigningListener
import com.dalvoza.androidsdk.listeners.DSOfflineSigningWithPhotoListener
import com.dalvoza.androidsdk.listeners.DSOnlineSigningListener
import com.dalvoza.androidsdk.ui.DSMUI
import com.dalvoza.androidsdk.ui.R
import com.dalvoza.androidsdk.ui.activities.CaptiveSigningActivity
import com.dalvoza.androidsdk.ui.activities.OnlineSigningActivity
import com.dalvoza.androidsdk.util.DownloadStatus
import com.dalvoza.androidsdk.util.EnvelopeStatus
import com.dalvoza.androidsdk.util.SyncStatus
import java.util.Date
import java.util.LinkedHashSet
import java.util.Locale
import api.model.Envelope2
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

/**
 * Delegate responsible for signing envelope. All signing related operations are handled here.
 */
class DSSigningDelegate : DSBaseDelegate(), IDisposableHandler by CompositeDisposableHandler() {

    companion object {
        /**
         * Log tag passed to every DSMLog call in this class, taken from the class's simple name.
         */
        private val TAG: String = DSSigningDelegate::class.java.simpleName
    }

    /**
     * The setter keeps the field and DSMDomain's copy equal, so code that reads the listener from
     * the domain sees the same instance, and assigning null clears both. Online and captive
     * listeners are managed as a pair: online entry points null the captive one, and captive entry
     * points null the online one.
     */
    var onlineSigningListener: DSOnlineSigningListener? = null
        set(listener) {
            field = listener
            DSMDomain.getInstance().onlineSigningListener = listener
        }

    var captiveSigningListener: DSCaptiveSigningListener? = null
        set(listener) {
            field = listener
            DSMDomain.getInstance().captiveSigningListener = listener
        }

    /**
     * Offline listeners form a second pair. signOffline nulls the photo listener and
     * signOfflineWithPhoto nulls this one, so only the listener of the flow last started stays
     * published in DSMDomain.
     */
    var offlineSigningListener: DSOfflineSigningListener? = null
        set(listener) {
            field = listener
            DSMDomain.getInstance().offlineSigningListener = listener
        }

    var offlineSigningWithPhotoListener: DSOfflineSigningWithPhotoListener? = null
        set(listener) {
            field = listener
            DSMDomain.getInstance().offlineSigningWithPhotoListener = listener
        }

    /**
     * Only drawInitials and drawSignature can assign this, through the private setter, which
     * mirrors the value into DSMDomain like the public listeners do.
     */
    var drawListener: DSDrawListener? = null
        private set(listener) {
            field = listener
            DSMDomain.getInstance().drawListener = listener
        }

    // region Telemetry

    /**
     * Cache telemetry event for blocking signature
     * @param envelopeId - id of the envelope.
     * @param blockReason - reason for blocking signature from [DSSigningException]
     * @param isCaptiveSigning - Flag indicating if is Captive Signing
     * */
    private fun cacheBlockSigningTelemetryEvent(
        envelopeId: String,
        blockReason: String?,
        isCaptiveSigning: Boolean = false
    ) {
        // The map always holds envelopeID and is_captive_signing, while block_reason is added only
        // when a reason exists. For example, envelope "E1" with reason "Not a signer" in captive
        // mode gives {envelopeID=E1, block_reason=Not a signer, is_captive_signing=true}.
        val eventProps = HashMap<String, String>()
        eventProps["envelopeID"] = envelopeId
        blockReason?.let {
            eventProps["block_reason"] = blockReason
        }
        eventProps["is_captive_signing"] = isCaptiveSigning.toString()
        // The map is handed to the telemetry delegate's cacheTelemetryEvent under the category and
        // event names of ONLINE_SIGNING_BLOCK_SIGNING. It is called only from the ineligible
        // branches of both signOnline and launchCaptiveSigning.
        DocuSign.getInstance().telemetryDelegate.cacheTelemetryEvent(
            TelemetryEventCategory.ONLINE_SIGNING_BLOCK_SIGNING.category,
            TelemetryEventCategory.ONLINE_SIGNING_BLOCK_SIGNING.event,
            eventProps
        )
    }

    /**
     * CheckResult is suppressed because the Disposable that subscribe returns is not kept. This
     * runs from signOnline's onSuccess once the envelope is known to be eligible: it stores the
     * server envelope locally, then opens OnlineSigningActivity in embedded mode.
     */
    @SuppressLint("CheckResult")
    internal fun cacheEnvelopeFromApiAndLaunchOnlineSigning(
        context: Context,
        envelope: Envelope,
        dsOnlineSigningListener: DSOnlineSigningListener
    ) {
        val envelopeRepository = EnvelopeRepository()
        val cacheEnvelopeSingle: Single<String>? =
            envelopeRepository.cacheEnvelopeFromApiSingle(envelope)
        // A null Single means the repository produced nothing to run. The error is reported at
        // once, and no telemetry is written and no activity is started.
        if (cacheEnvelopeSingle == null) {
            dsOnlineSigningListener.onError(envelope.envelopeId, DSSigningException("Unable to cache envelope"))
            return
        }
        // Caching runs on io and the callbacks run on main, because startActivity and the listener
        // are touched there. On success, both the telemetry and the intent use the id the cache
        // Single emits. On any failure, the fixed message is reported against envelope.envelopeId.
        cacheEnvelopeSingle.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ envelopeId ->
                cacheStartOnlineSigningCeremony(envelopeId)
                context.startActivity(
                    OnlineSigningActivity.getIntent(
                        context,
                        envelopeId,
                        embeddedSigning = true
                    )
                )
            }, { ex ->
                dsOnlineSigningListener.onError(
                    envelope.envelopeId, DSSigningException("Unable to cache envelope")
                )
            })
    }

    /**
     * envelopeID is added only when the id is non-null, because the URL-based launchCaptiveSigning
     * passes a nullable id. For example, a null id with captive signing gives {accountID=...,
     * is_captive_signing=true}.
     */
    private fun cacheStartOnlineSigningCeremony(
        envelopeId: String?,
        isCaptiveSigning: Boolean = false
    ) {
        val eventProps = HashMap<String, String>()
        envelopeId?.let {
            eventProps["envelopeID"] = envelopeId
        }
        // The account id is read from DSMCore at the moment the event is built, not from the
        // envelope.
        eventProps["accountID"] = DSMCore.getInstance().accountId
        eventProps["is_captive_signing"] = isCaptiveSigning.toString()
        DocuSign.getInstance().telemetryDelegate.cacheTelemetryEvent(
            TelemetryEventCategory.ONLINE_SIGNING_START_CEREMONY.category,
            TelemetryEventCategory.ONLINE_SIGNING_START_CEREMONY.event,
            eventProps
        )
    }

    /**
     * Take an unsynced envelope from the database, create it on the server and launch online signing activity.
     * @param context - Context for the activity that will open the online signing widget.
     * @param localEnvelopeId - Id of the local envelope
     * @param listener - Listener that will get the callback for envelope completion.
     */
    @SuppressLint("CheckResult")
    fun createEnvelopeAndLaunchOnlineSigning(
        context: Context,
        localEnvelopeId: String,
        listener: DSOnlineSigningListener
    ) {
        // The anonymous object's enclosing class and method, found through Java reflection, name
        // the measurement, here DSSigningDelegate and createEnvelopeAndLaunchOnlineSigning. When
        // monitoringAgent is null, performanceId is null and every later postProcess call is
        // skipped by the safe call.
        val performanceId: Long? = DSMCore.getInstance().monitoringAgent?.preProcess(
            object {}.javaClass.enclosingClass?.simpleName,
            object {}.javaClass.enclosingMethod?.name
        )

        // The online listener is set and the captive one cleared before loading, so the mirrored
        // domain copies already match this flow.
        onlineSigningListener = listener
        captiveSigningListener = null
        // Get now to get envelope entity from DB
        val currentEnvelopeSingle =
            EnvelopeRepository().getCachedEnvelopeSingle(localEnvelopeId, filterOnlineSigningRecipients = true)
        // If no loading Single can be produced for the local id, the error comes back
        // synchronously and the measurement stays open.
        if (currentEnvelopeSingle == null) {
            listener.onError(localEnvelopeId, DSSigningException("Unable to load envelope"))
            return
        }

        currentEnvelopeSingle.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ envelope ->
                if (envelope.recipients.isNullOrEmpty()) {
                    DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                    listener.onError(
                        localEnvelopeId,
                        DSSigningException("Envelope contains no recipients")
                    )
                    return@subscribe
                }
                // Set if anchor strings has to be added before creating the envelope
                if (EnvelopeUtils.containsAnchorTags(envelope)) {
                    // The preference is written on every call, true or false, so a value stored
                    // for an earlier envelope does not carry over to this one.
                    DSISharedPreferences(context).enableAnchorStringsDuringSync(true)
                } else {
                    DSISharedPreferences(context).enableAnchorStringsDuringSync(false)
                }
                val envelopeRepository = EnvelopeRepository()
                val createEnvelopeSingle =
                    envelopeRepository.createEnvelopeFromLocalEnvelopeSingle(envelope)
                // This local var is written inside flatMap and read in the subscriber below. The
                // chain runs those steps one after the other, so the read sees the value the
                // create response set.
                var createdEnvelopeId: String? = null
                // After the server creates the envelope, the local cached copy is deleted. If the
                // create response carries no envelopeId, the step emits an empty string and skips
                // deletion, which leaves createdEnvelopeId null, so the subscriber reports "Unable
                // to create envelope".
                val deleteCachedEnvelopeSingle: Single<String> = createEnvelopeSingle
                    .flatMap { envelopeCreateResponse: EnvelopeCreateResponse ->
                        createdEnvelopeId = envelopeCreateResponse.envelopeId
                        createdEnvelopeId?.let {
                            val envelopeRepository = EnvelopeRepository()
                            // If the repository gives no delete Single, the new server id is
                            // emitted directly so the chain still reaches the subscriber.
                            return@flatMap envelopeRepository.deleteCachedEnvelopeSingle(envelope) ?: Single.just(it)
                        }
                        return@flatMap Single.just("")
                    }
                // The delete Single's value is ignored, and success is judged only by whether
                // createdEnvelopeId was set.
                deleteCachedEnvelopeSingle.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ _ ->
                    if (createdEnvelopeId == null) {
                        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                        listener.onError(
                            localEnvelopeId,
                            DSSigningException("Unable to create envelope")
                        )
                        return@subscribe
                    }
                    // Passing true lets signOnline report a just-created envelope that is SENT but
                    // not signable as success rather than an error. postProcess runs right after
                    // signOnline returns, so this measurement covers the creation phase only,
                    // while signOnline opens its own.
                    signOnline(context, createdEnvelopeId!!, listener, true)
                    DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                }, { exception: Throwable ->
                    DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                    listener.onError(
                        localEnvelopeId,
                        DSSigningException(exception.message)
                    )
                })
            }) { exception: Throwable ->
                DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                listener.onError(
                    localEnvelopeId,
                    DSSigningException("No envelope found")
                )
            }
    }

    /**
     * Records the start of a signing ceremony, or its failure when errorReason is given. Optional
     * values are added only when they are positive: a null or zero startTime is left out, a
     * launchDuration of 1500 becomes "1500", and a documentsSize of 2.5 becomes "2.500", formatted
     * by String.format with the default locale.
     */
    fun cacheStartSigningCeremony(context: Context,
        envelopeId: String,
        errorReason: String?,
        startTime: Long? = null,
        launchDuration: Long? = null,
        documentsSize: Double? = null) {
        val eventProps = HashMap<String, String>()
        eventProps["envelopeID"] = envelopeId
        eventProps["accountID"] = DSMCore.getInstance().accountId
        if (startTime != null && startTime > 0) eventProps["signing_start_time"] =
            DSMDateUtils.format(Date(startTime))
        if (launchDuration != null && launchDuration > 0) eventProps["launch_duration"] =
            launchDuration.toString()
        if (documentsSize != null && documentsSize > 0) eventProps["documents_size"] =
            String.format("%.3f", documentsSize)
        // The device RAM pair is added on every call: its first value goes to device_memory and
        // its second to device_low_memory.
        val deviceMemoryInfo = DSMUtils.getDeviceRAMInfo(context)
        eventProps["device_memory"] = deviceMemoryInfo.first
        eventProps["device_low_memory"] = deviceMemoryInfo.second
        // The offline methods pass, as the reason, the same text they give the listener, so the
        // telemetry and the callback agree.
        if (errorReason != null) eventProps["error_reason"] =
            errorReason
        DocuSign.getInstance().telemetryDelegate.cacheTelemetryEvent(
            TelemetryEventCategory.START_SIGNING_CEREMONY.category,
            TelemetryEventCategory.START_SIGNING_CEREMONY.event,
            eventProps
        )
    }
    // endregion

    /**
     * Shows a drawer where user can draw their initials and pick fonts.
     * @param context The activity context
     * @param drawListener The listener which will get the drawn initials
     * @see [DSMUI.drawInitials]
     */
    fun drawInitials(context: Context, drawListener: DSDrawListener) {
        // The measurement covers only the synchronous hand-off to DSMUI. The drawing itself
        // finishes later, through the listener.
        val performanceId = DSMCore.getInstance().monitoringAgent?.preProcess(
            object {}.javaClass.enclosingClass?.simpleName,
            object {}.javaClass.enclosingMethod?.name
        )
        // The listener is stored and published to DSMDomain before the drawer opens. It is also
        // passed directly to DSMUI.
        this.drawListener = drawListener
        DSMUI.getInstance().drawInitials(context, drawListener)
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
    }

    /**
     * Shows a drawer where user can draw their signatures and pick fonts.
     * @param context The activity context
     * @param drawListener The listener which will get the drawn signature
     * @see [DSMUI.drawSignature]
     */
    fun drawSignature(context: Context, drawListener: DSDrawListener) {
        val performanceId = DSMCore.getInstance().monitoringAgent?.preProcess(
            object {}.javaClass.enclosingClass?.simpleName,
            object {}.javaClass.enclosingMethod?.name
        )
        // The same order is used as in drawInitials: store and publish the listener first, then
        // open the signature drawer.
        this.drawListener = drawListener
        DSMUI.getInstance().drawSignature(context, drawListener)
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
    }

    /**
     * Fetches the envelope and launches the captive signing activity (in-person signing) for the recipient
     * whose clientUserId matches recipientClientUserId.
     * @param context the activity context
     * @param envelopeId - Id of the envelope to be signed.
     * @param recipientClientUserId - clientUserID as set when creating the envelope.
     * @param listener The listener which will get the signing callbacks.
     * @see [CaptiveSigningActivity]
     * @see [DSCaptiveSigningListener]
     */
    fun launchCaptiveSigning(
        context: Context, envelopeId: String, recipientClientUserId: String,
        listener: DSCaptiveSigningListener
    ) {
        val performanceId = DSMCore.getInstance().monitoringAgent?.preProcess(
            object {}.javaClass.enclosingClass?.simpleName,
            object {}.javaClass.enclosingMethod?.name
        )
        // Captive signing takes over the listener pair, and any online listener is cleared in both
        // the field and DSMDomain.
        captiveSigningListener = listener
        onlineSigningListener = null
        // Both ids are checked with TextUtils.isEmpty before any network work. An empty envelopeId
        // is still passed back to onError, and the message comes from a localized string resource.
        if (TextUtils.isEmpty(envelopeId)) {
            DSMLog.e(TAG, "EnvelopeId is empty")
            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
            listener.onError(
                envelopeId, DSSigningException(
                    context.resources.getString(R.string.ds_error_envelope_id_empty)
                )
            )
            return
        }
        if (TextUtils.isEmpty(recipientClientUserId)) {
            DSMLog.e(TAG, "RecipientClientUserId is empty")
            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
            listener.onError(
                envelopeId, DSSigningException(
                    context.resources.getString(R.string.ds_error_recipient_client_user_id_empty)
                )
            )
            return
        }

        // The filter is built positionally with four flags. signOnline, by contrast, sets all four
        // by name to true.
        val filter = EnvelopeFilter(false, true, true, false)
        EnvelopeRepository().fetchEnvelopeSingle(envelopeId, filter)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ envelopeApi: Envelope2 ->
                DSMLog.d(TAG, "Fetched envelope")
                // The logged-in user from the authentication delegate is what eligibility is
                // judged against.
                val user: DSUser = DocuSign.getInstance().authenticationDelegate.getLoggedInUser(context)
                try {
                    // Building the domain envelope can throw DSEnvelopeException. The catch below
                    // turns it into a DSSigningException with the same message.
                    val envelope = EnvelopeDto().buildEnvelopeFomApi(envelopeApi)
                    val isEligibleForOnlineSigning =
                        EnvelopeUtils.isEligibleForOnlineSigning(user, envelope, true)
                    if (isEligibleForOnlineSigning.first) {
                        // Only recipients whose clientUserId equals the requested one are kept. If
                        // several match, the first in the envelope's order is used.
                        val captiveRecipients = envelope.recipients?.filter {
                            it.clientUserId == recipientClientUserId
                        }
                        if (captiveRecipients.isNullOrEmpty()) {
                            DSMLog.e(TAG, "No captive signing recipients")
                            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                            listener.onError(
                                envelopeId, DSSigningException(
                                    context.resources.getString(R.string.ds_error_no_captive_signing_recipients)
                                )
                            )
                            return@subscribe
                        }
                        val recipient = captiveRecipients.first()
                        val clientUserId = recipient.clientUserId
                        val email = recipient.email
                        val signerName = recipient.signerName
                        if (TextUtils.isEmpty(recipientClientUserId)) {
                            DSMLog.e(TAG, "RecipientClientUserId is empty")
                            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                            listener.onError(
                                envelopeId, DSSigningException(
                                    context.resources.getString(R.string.ds_error_recipient_client_user_id_empty)
                                )
                            )
                            return@subscribe
                        }
                        // At most 100 characters are allowed: a 101-character id is rejected,
                        // while exactly 100 passes.
                        if (recipientClientUserId.length > 100) {
                            DSMLog.e(TAG, "RecipientClientUserId length cannot be more than 100")
                            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                            listener.onError(
                                envelopeId, DSSigningException(
                                    context.resources.getString(R.string.ds_error_recipient_client_user_id_max_length)
                                )
                            )
                            return@subscribe
                        }
                        // The recipient's email must be non-empty, then pass
                        // DSMUtils.isEmailValid, and then the signer name must be non-empty. The
                        // listener gets only the first failing check's message.
                        if (TextUtils.isEmpty(email)) {
                            DSMLog.e(TAG, "Recipient Email is empty")
                            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                            listener.onError(
                                envelopeId, DSSigningException(
                                    context.resources.getString(R.string.ds_error_recipient_email_empty)
                                )
                            )
                            return@subscribe
                        }
                        if (!DSMUtils.isEmailValid(email)) {
                            DSMLog.e(TAG, "Recipient Email is not valid")
                            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                            listener.onError(
                                envelopeId, DSSigningException(
                                    context.resources.getString(R.string.ds_error_recipient_email_invalid)
                                )
                            )
                            return@subscribe
                        }
                        if (TextUtils.isEmpty(signerName)) {
                            DSMLog.e(TAG, "Recipient name is empty")
                            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                            listener.onError(
                                envelopeId, DSSigningException(
                                    context.resources.getString(R.string.ds_error_recipient_name_empty)
                                )
                            )
                            return@subscribe
                        }
                        // The fetched envelope is written to the local cache before the activity
                        // opens, and the activity receives the id that the cache step emits.
                        val cacheEnvelopeSingle: Single<String>? =
                            EnvelopeRepository().cacheEnvelopeFromApiSingle(envelope)
                        if (cacheEnvelopeSingle == null) {
                            listener.onError(envelope.envelopeId, DSSigningException("Unable to cache envelope"))
                            return@subscribe
                        }
                        cacheEnvelopeSingle.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ cachedEnvelopeId ->
                                cacheStartOnlineSigningCeremony(cachedEnvelopeId, isCaptiveSigning = true)
                                context.startActivity(
                                    CaptiveSigningActivity.getIntent(
                                        context,
                                        cachedEnvelopeId,
                                        clientUserId!!
                                    )
                                )
                                // The measurement ends only after the activity is started, so it
                                // spans the fetch, the checks and the caching.
                                DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                            }, { exception: Throwable ->
                                DSMLog.e(TAG, exception)
                                DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                                listener.onError(envelopeId, DSSigningException(exception.message))
                            })
                    } else {
                        // For an ineligible envelope, a block event marked as captive is recorded,
                        // and the eligibility exception is passed to the listener unchanged.
                        isEligibleForOnlineSigning.second?.let {
                            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                            cacheBlockSigningTelemetryEvent(
                                envelope.envelopeId,
                                it.message,
                                isCaptiveSigning = true
                            )
                            listener.onError(envelopeId, it)
                        }
                    }
                } catch (e: DSEnvelopeException) {
                    listener.onError(envelopeId, DSSigningException(e.message))
                }
            }, { exception: Throwable ->
                DSMLog.e(TAG, exception)
                DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                listener.onError(envelopeId, DSSigningException(exception.message))
            })
    }

    /**
     * Launches offline signing for a cached envelope after checking the account settings and the envelope state.
     * @param context the activity context
     * @param envelopeId - Id of the cached envelope to be signed.
     * @param listener The listener which will get the offline signing callbacks
     */
    fun signOffline(
        context: Context,
        envelopeId: String,
        listener: DSOfflineSigningListener
    ) {
        val performanceId: Long? = DSMCore.getInstance().monitoringAgent?.preProcess(
            object {}.javaClass.enclosingClass?.simpleName,
            object {}.javaClass.enclosingMethod?.name
        )
        // Plain offline signing takes over the offline pair, and the photo listener is cleared
        // everywhere.
        offlineSigningListener = listener
        offlineSigningWithPhotoListener = null
        // The stored PhotoCaptured flag is reset to false at the start of every plain offline
        // signing run.
        DSISharedPreferences(context).putBoolean(
            "PhotoCaptured",
            false
        )
        // The start time is taken before the cached envelope is loaded and is passed to the
        // offline delegate, so the span it begins includes the loading and all the checks below.
        val startTime: Long = System.currentTimeMillis()
        // Get now to get envelope entity from DB
        val currentEnvelopeSingle =
            EnvelopeRepository().getCachedEnvelopeSingle(
                envelopeId,
                filterOfflineSigningRecipients = true
            )
        // Without a loading Single, the failure is logged to telemetry and reported before any
        // subscription.
        if (currentEnvelopeSingle == null) {
            cacheStartSigningCeremony(context, envelopeId, "Unable to load envelope")
            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
            listener.onError(
                DSSigningException("Unable to load envelope")
            )
            return
        }
        currentEnvelopeSingle
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ dsEnvelope: DSEnvelope ->
                val dsiSharedPreferences = DSISharedPreferences(context)
                // hasServerAssignedId is nullable, so only an explicit true takes the server
                // branch; false or null is handled as a local envelope.
                if (dsEnvelope.hasServerAssignedId == true) {
                    if (!dsiSharedPreferences.getInSessionEnabled()) { //accountsettings
                        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                        listener.onError(DSSigningException("User Account In Session is not enabled for Offline Signing"))
                        return@subscribe
                    }
                    // A server envelope must be fully DOWNLOADED and have a syncStatus of DEFAULT.
                    // The status message appends the status name, or "null" when syncStatus is
                    // null.
                    if (dsEnvelope.downloadStatus != DownloadStatus.DOWNLOADED) {
                        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                        cacheStartSigningCeremony(
                            context,
                            envelopeId, "Envelope is not cached for Offline Signing"
                        )
                        listener.onError(DSSigningException("Envelope is not cached for Offline Signing"))
                        return@subscribe
                    }

                    if (dsEnvelope.syncStatus != SyncStatus.DEFAULT) {
                        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                        cacheStartSigningCeremony(
                            context,
                            envelopeId, "Cannot Sign envelope with status " + dsEnvelope.syncStatus?.name
                        )
                        listener.onError(DSSigningException("Cannot Sign envelope with status " + dsEnvelope.syncStatus?.name))
                        return@subscribe
                    }
                } else {
                    // A local envelope needs three account settings, checked in order: allow
                    // offline signing, recipients can sign offline, and can sign on mobile. The
                    // first one that is off decides the error.
                    if (!dsiSharedPreferences.getAllowOfflineSigning()) { //accountsettings
                        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                        cacheStartSigningCeremony(
                            context,
                            envelopeId, "User Account does not allow offline usage."
                        )
                        listener.onError(DSSigningException("User Account does not allow offline usage."))
                        return@subscribe
                    }
                    if (!dsiSharedPreferences.getRecipientsCanSignOffline()) { //accountsettings
                        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                        cacheStartSigningCeremony(
                            context,
                            envelopeId, "Recipient Offline Signing is disabled"
                        )
                        listener.onError(DSSigningException("Recipient Offline Signing is disabled"))
                        return@subscribe
                    }
                    if (!dsiSharedPreferences.canSignOnMobile()) {
                        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                        cacheStartSigningCeremony(
                            context,
                            envelopeId, "Mobile signing disabled."
                        )
                        listener.onError(DSSigningException("Mobile signing disabled."))
                        return@subscribe
                    }
                }
                // When both photo settings are on, this flow refuses the envelope.
                // signOfflineWithPhoto requires both to be on, so for any combination of the two
                // settings exactly one of the two entry points gets past this check.
                if (dsiSharedPreferences.getEnableSignWithPhotoOfflineSigning() && dsiSharedPreferences.getHandleSignWithPhotoCapture()) {
                    DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                    cacheStartSigningCeremony(
                        context,
                        envelopeId, "Sign with Photo Capture implementation is enabled. Use signOfflineWithPhoto API to start Envelope Offline Signing"
                    )
                    listener.onError(DSSigningException("Sign with Photo Capture implementation is enabled. Use signOfflineWithPhoto API to start Envelope Offline Signing"))
                    return@subscribe
                }

                // This check follows the settings checks, so a disabled account is reported before
                // an envelope without recipients.
                if (dsEnvelope.recipients.isNullOrEmpty()) {
                    DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                    cacheStartSigningCeremony(
                        context,
                        envelopeId, "Envelope contains no recipients"
                    )
                    listener.onError(DSSigningException("Envelope contains no recipients"))
                    return@subscribe
                }
                // A server envelope that is not downloaded has already returned above, so in
                // practice this loop runs only for local envelopes.
                if (dsEnvelope.hasServerAssignedId != true || dsEnvelope.downloadStatus != DownloadStatus.DOWNLOADED) {
                    // Check for repeated signers
                    val cacheString = LinkedHashSet<String>()
                    for (dsEnvelopeRecipient in dsEnvelope.recipients!!) {
                        val key =
                            (dsEnvelopeRecipient.email?.lowercase(Locale.ENGLISH) ?: "") + "  " + (dsEnvelopeRecipient.signerName?.lowercase(
                                Locale.ENGLISH
                            ) ?: "") + " " + dsEnvelopeRecipient.routingOrder
                        // The first time a key appears it is added to the set. A second recipient
                        // with the same email, name and routing order stops the flow with an
                        // error.
                        if (cacheString.contains(key)) {
                            cacheStartSigningCeremony(
                                context,
                                envelopeId, "You cannot repeat a signer in offline."
                            )
                            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                            listener.onError(DSSigningException("You cannot repeat a signer in offline."))
                            return@subscribe
                        }
                        cacheString.add(key)
                    }
                }
                // Once all checks pass, the offline delegate launches signing with the recorded
                // start time. A DSException it throws is rewrapped for the listener.
                try {
                    DocuSign.getInstance().offlineSigningDelegate.launchOfflineSigningFromSigningDelegate(context, envelopeId, startTime)
                } catch (e: DSException) {
                    listener.onError(DSSigningException(e.message))
                }

                // This is reached after a successful launch and after a rewrapped failure alike.
                DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
            }, {
                cacheStartSigningCeremony(context, envelopeId, "No envelope found")
                DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                listener.onError(
                    DSSigningException(" No envelope found " + it.message)
                )
            })
    }

    /**
     * Launches offline signing with photo capture for a cached envelope after checking the account settings
     * and the envelope state.
     * @param context the activity context
     * @param envelopeId - Id of the cached envelope to be signed.
     * @param listener The listener which will get the offline signing callbacks
     */
    fun signOfflineWithPhoto(
        context: Context,
        envelopeId: String,
        listener: DSOfflineSigningWithPhotoListener
    ) {
        val performanceId: Long? = DSMCore.getInstance().monitoringAgent?.preProcess(
            object {}.javaClass.enclosingClass?.simpleName,
            object {}.javaClass.enclosingMethod?.name
        )
        // Photo signing takes over the offline pair, and the plain offline listener is cleared.
        offlineSigningWithPhotoListener = listener
        offlineSigningListener = null
        // The start time is captured before loading, as in signOffline.
        val startTime: Long = System.currentTimeMillis()
        // Get now to get envelope entity from DB
        val currentEnvelopeSingle =
            EnvelopeRepository().getCachedEnvelopeSingle(
                envelopeId,
                filterOfflineSigningRecipients = true
            )
        if (currentEnvelopeSingle == null) {
            cacheStartSigningCeremony(context, envelopeId, "Unable to load envelope")
            listener.onError(
                DSSigningException("Unable to load envelope")
            )
            return
        }
        currentEnvelopeSingle
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { dsEnvelope: DSEnvelope ->
                    val dsiSharedPreferences = DSISharedPreferences(context)
                    // The same server-versus-local split and the same checks are used as in
                    // signOffline. Only the message for a non-DEFAULT syncStatus differs.
                    if (dsEnvelope.hasServerAssignedId == true) {
                        if (!dsiSharedPreferences.getInSessionEnabled()) { //accountsettings
                            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                            listener.onError(DSSigningException("User Account In Session is not enabled for Offline Signing"))
                            return@subscribe
                        }
                        if (dsEnvelope.downloadStatus != DownloadStatus.DOWNLOADED) {
                            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                            cacheStartSigningCeremony(
                                context,
                                envelopeId, "Envelope is not cached for Offline Signing"
                            )
                            listener.onError(DSSigningException("Envelope is not cached for Offline Signing"))
                            return@subscribe
                        }

                        if (dsEnvelope.syncStatus != SyncStatus.DEFAULT) {
                            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                            cacheStartSigningCeremony(
                                context,
                                envelopeId, "Envelope is signed Offline and waiting for syncing"
                            )
                            listener.onError(DSSigningException("Envelope is signed Offline and waiting for syncing"))
                            return@subscribe
                        }
                    } else {
                        if (!dsiSharedPreferences.getAllowOfflineSigning()) { //accountsettings
                            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                            cacheStartSigningCeremony(
                                context,
                                envelopeId, "User Account does not allow offline usage."
                            )
                            listener.onError(DSSigningException("User Account does not allow offline usage."))
                            return@subscribe
                        }
                        if (!dsiSharedPreferences.getRecipientsCanSignOffline()) { //accountsettings
                            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                            cacheStartSigningCeremony(
                                context,
                                envelopeId, "Recipient Offline Signing is disabled"
                            )
                            listener.onError(DSSigningException("Recipient Offline Signing is disabled"))
                            return@subscribe
                        }
                        if (!dsiSharedPreferences.canSignOnMobile()) {
                            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                            cacheStartSigningCeremony(
                                context,
                                envelopeId, "Mobile signing disabled."
                            )
                            listener.onError(DSSigningException("Mobile signing disabled."))
                            return@subscribe
                        }
                    }
                    // Both photo settings must be on. The first setting off gives the first
                    // message; the first on and the second off gives the second.
                    if (!dsiSharedPreferences.getEnableSignWithPhotoOfflineSigning()) {
                        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                        cacheStartSigningCeremony(
                            context,
                            envelopeId, "Sign with Photo setting is not enabled. Use signOffline API to start Envelope Offline Signing"
                        )
                        listener.onError(DSSigningException("Sign with Photo setting is not enabled. Use signOffline API to start Envelope Offline Signing"))
                        return@subscribe
                    }

                    if (dsiSharedPreferences.getEnableSignWithPhotoOfflineSigning() && !dsiSharedPreferences.getHandleSignWithPhotoCapture()) {
                        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                        cacheStartSigningCeremony(
                            context,
                            envelopeId, "Sign with Photo Capture implementation is not enabled. Use signOffline API to start Envelope Offline Signing"
                        )
                        listener.onError(DSSigningException("Sign with Photo Capture implementation is not enabled. Use signOffline API to start Envelope Offline Signing"))
                        return@subscribe
                    }

                    if (dsEnvelope.recipients.isNullOrEmpty()) {
                        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                        cacheStartSigningCeremony(
                            context,
                            envelopeId, "Envelope contains no recipients"
                        )
                        listener.onError(DSSigningException("Envelope contains no recipients"))
                        return@subscribe
                    }
                    // As in signOffline, by this point a server envelope is downloaded, so
                    // duplicate signers are checked only for local envelopes, using the same key
                    // format.
                    if (dsEnvelope.hasServerAssignedId != true || dsEnvelope.downloadStatus != DownloadStatus.DOWNLOADED) {
                        // Check for repeated signers
                        val cacheString = LinkedHashSet<String>()
                        for (dsEnvelopeRecipient in dsEnvelope.recipients!!) {
                            val key =
                                (dsEnvelopeRecipient.email?.lowercase(Locale.ENGLISH) ?: "") + "  " + (dsEnvelopeRecipient.signerName?.lowercase(
                                    Locale.ENGLISH
                                ) ?: "") + " " + dsEnvelopeRecipient.routingOrder
                            if (cacheString.contains(key)) {
                                cacheStartSigningCeremony(
                                    context,
                                    envelopeId, "You cannot repeat a signer in offline."
                                )
                                listener.onError(DSSigningException("You cannot repeat a signer in offline."))
                                return@subscribe
                            }
                            cacheString.add(key)
                        }
                    }
                    // postProcess is called in both outcomes of the launch. A DSException is
                    // rewrapped as a DSSigningException carrying its message.
                    try {
                        DocuSign.getInstance().offlineSigningDelegate.launchOfflineSigningFromSigningDelegate(context, envelopeId, startTime)
                        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                    } catch (e: DSException) {
                        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                        listener.onError(DSSigningException(e.message))
                    }
                }, {
                    // A failure to load reports a fixed message and does not include the cause's
                    // text.
                    DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                    cacheStartSigningCeremony(context, envelopeId, "No envelope found")
                    listener.onError(DSSigningException("No envelope found"))
                }
            )
    }

    /**
     * Fetches the envelope from the server and launches online signing for the logged in user.
     * @param context the activity context
     * @param serverEnvelopeId - Id of the envelope on the server
     * @param listener The listener which will get the online signing callbacks
     * @see [OnlineSigningActivity]
     */
    fun signOnline(
        context: Context, serverEnvelopeId: String,
        listener: DSOnlineSigningListener
    ) {
        // The public entry point always passes false, so a SENT envelope that cannot be signed is
        // reported as an error.
        signOnline(context, serverEnvelopeId, listener, false)
    }

    /**
     * Fetches the envelope from the server and launches online signing for the logged in user.
     * @param context the activity context
     * @param serverEnvelopeId - Id of the envelope on the server
     * @param listener The listener which will get the online signing callbacks
     * @param createdEnvelopeFromTemplate - whether the envelope was just created; a sent envelope
     * that can't be signed is then reported as success
     * @see [OnlineSigningActivity]
     */
    internal fun signOnline(
        context: Context, serverEnvelopeId: String,
        listener: DSOnlineSigningListener, createdEnvelopeFromTemplate: Boolean
    ) {
        // This opens its own measurement, separate from the one in
        // createEnvelopeAndLaunchOnlineSigning, which calls this method.
        val performanceId: Long? = DSMCore.getInstance().monitoringAgent?.preProcess(
            object {}.javaClass.enclosingClass?.simpleName,
            object {}.javaClass.enclosingMethod?.name
        )
        // The online listener is reasserted here, because this method is also reached from
        // createEnvelopeAndLaunchOnlineSigning.
        onlineSigningListener = listener
        captiveSigningListener = null
        // Recipients, tabs, documents and custom fields are all requested, because eligibility
        // checks and tab rebuilding use them.
        val filter = EnvelopeFilter(
            includeRecipients = true,
            includeTabs = true,
            includeDocuments = true,
            includeCustomFields = true
        )

        val envelopeService = EnvelopeService()
        val dsUser: DSUser
        try {
            // The authenticated user is needed for its accountId. If getAuthUser throws, the error
            // is reported against the server id and no request is made.
            dsUser = AuthUtils.getAuthUser().user
        } catch (e: Exception) {
            listener.onError(serverEnvelopeId, DSSigningException(e.message))
            return
        }
        val getEnvelopeSingle = envelopeService.getEnvelope(
            dsUser.accountId,
            serverEnvelopeId,
            filter
        )
        // The envelope is built, and each recipient's tabs are requested, on the io thread, as
        // those requests block until they are answered. A DSEnvelopeException here reaches onError
        // with the message that onSuccess gives one.
        getEnvelopeSingle.map { envelopeApi ->
            try {
                val envelope = EnvelopeDto().buildEnvelopeFomApi(envelopeApi)
                // The supplemental-document flag is computed once and used both for the anchor
                // check and for rebuilding each recipient's tabs.
                val hasSupplementalDoc = EnvelopeUtils.hasSupplementalDoc(envelope.documents)
                if (EnvelopeUtils.containsAnchorTags(envelopeApi, hasSupplementalDoc)) {
                    // Each recipient's tabs are replaced with ones rebuilt from that recipient's
                    // tab response, using the recipient's status.
                    envelope.recipients?.forEach {
                        val tabs = envelopeService.getRecipientTabs(
                            dsUser.accountId,
                            serverEnvelopeId,
                            it.recipientId
                        ).blockingGet()
                        it.tabs = BaseEnvelopeDto().buildTabsFromApi(
                            tabs, it.status?.recipientStatus,
                            hasSupplementalDoc
                        )
                    }
                }
                envelope
            } catch (e: DSEnvelopeException) {
                DSMLog.e(TAG, e)
                throw DSSigningException("Cannot Sign with the recipients")
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object :
            SingleObserver<Envelope> {
            // This holds this request's Disposable so it can be removed from the class's delegated
            // composite once the request has finished either way.
            var envelopeDisposable: Disposable? = null

            // The error path ends the measurement, wraps the message for the listener, and then
            // releases the Disposable.
            override fun onError(e: Throwable) {
                DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                listener.onError(serverEnvelopeId, DSSigningException(e.message))
                envelopeDisposable?.let {
                    removeDisposableFromCompositeDisposable(it)
                }
            }

            // The Disposable is registered with the composite as soon as the subscription starts,
            // which covers the whole io work.
            override fun onSubscribe(d: Disposable) {
                envelopeDisposable = d
                addDisposableToCompositeDisposable(d)
            }

            override fun onSuccess(envelope: Envelope) {
                DSMLog.d(TAG, "Fetched envelope")
                // Eligibility is checked against the user from the authentication delegate, not
                // the AuthUtils user whose accountId was used for the request.
                val user: DSUser = DocuSign.getInstance().authenticationDelegate.getLoggedInUser(context)
                try {
                    val isEligibleForOnlineSigning =
                        EnvelopeUtils.isEligibleForOnlineSigning(user, envelope)
                    if (isEligibleForOnlineSigning.first) {
                        // postProcess runs as soon as this call returns, before the asynchronous
                        // caching completes, so the measurement ends at the hand-off.
                        cacheEnvelopeFromApiAndLaunchOnlineSigning(
                            context,
                            envelope,
                            listener
                        )
                        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                    } else if (isEligibleForOnlineSigning.second != null) {
                        isEligibleForOnlineSigning.second?.let {
                            cacheBlockSigningTelemetryEvent(
                                envelope.envelopeId,
                                it.message
                            )
                            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                            // This is reported as success only for an envelope reached from
                            // createEnvelopeAndLaunchOnlineSigning, which passes true, whose
                            // status is SENT. Otherwise the eligibility exception goes to the
                            // listener.
                            if (createdEnvelopeFromTemplate && envelope.status == EnvelopeStatus.SENT) {
                                listener.onSuccess(serverEnvelopeId)
                            } else {
                                listener.onError(serverEnvelopeId, it)
                            }
                        }
                    }
                } catch (e: DSEnvelopeException) {
                    // A DSEnvelopeException during the eligibility check is logged and reported
                    // with a fixed message.
                    DSMLog.e(TAG, e)
                    listener.onError(serverEnvelopeId,
                        DSSigningException("Cannot Sign with the recipients")
                    )
                }
                // The Disposable is released after success handling, as onError does on failure.
                envelopeDisposable?.let {
                    removeDisposableFromCompositeDisposable(it)
                }
            }
        })
    }

    /**
     * Launches the captive signing activity (in-person signing) with the given signing URL.
     * @param context the activity context
     * @param signingURL - URL of the captive signing session.
     * @param envelopeId - Id of the envelope to be signed.
     * @param clientUserId - clientUserID as set when creating the envelope.
     * @param listener The listener which will get the signing callbacks.
     * @see [CaptiveSigningActivity]
     */
    fun launchCaptiveSigning(
        context: Context, signingURL: String, envelopeId: String?,
        clientUserId: String?, listener: DSCaptiveSigningListener
    ) {
        val performanceId: Long? = DSMCore.getInstance().monitoringAgent?.preProcess(
            object {}.javaClass.enclosingClass?.simpleName,
            object {}.javaClass.enclosingMethod?.name
        )
        // This overload fetches and checks nothing. It claims the captive listener pair and opens
        // the activity with the given URL.
        captiveSigningListener = listener
        onlineSigningListener = null

        // The stored auth-needed flag is set to false before the activity starts.
        DSISharedPreferences(context).setAuthNeeded(false)
        // A null envelopeId is allowed here, in which case the telemetry omits envelopeID.
        cacheStartOnlineSigningCeremony(envelopeId, isCaptiveSigning = true)
        // The intent gets the envelope id, null as its second value, the client user id, and the
        // signing URL.
        context.startActivity(
            CaptiveSigningActivity.getIntent(
                context,
                envelopeId,
                null,
                clientUserId,
                signingURL
            )
        )
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
    }

}
