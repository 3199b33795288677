/*
 * Saves the envelope held by SendingRepository and then reports the outcome to analytics, A/B
 * tracking and telemetry. Save state and errors are exposed as LiveData. Most methods launch their
 * own coroutine on viewModelScope. putEnvelope is the hub: it reads the application-wide
 * envelopeCache, optionally scores and uploads AI message feedback, picks the send or draft event,
 * and clears that cache last. The tracking helpers read isSent, sessionToken and metadata from the
 * cache, so they must run before that reset.
 */
package signing

import android.os.ResultReceiver
import analytics.events.AnalyticsData
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.DsAnalytics
import app.util.logging.DsLogger
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.EventType
import app.analytics.FeatureArea
import app.envelope.countRecipientsByMethod
import app.result.Result2
import app.util2.RougeScorer
import app.util4.formatPercent
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.Recipient
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSUtil
import com.dalvoza.ink.EnvelopeUploadTask
import com.dalvoza.ink.sending.repository.SendingRepository
import envelope.remote.DocumentSummaryService
import highlight.toBitString
import highlight.toYesNo
import java.util.Calendar
import java.util.HashMap
import java.util.LinkedHashMap
import kotlinx.coroutines.launch

class UploadActivityViewModel(
    val sendingRepository: SendingRepository,
    private val dsLogger: DsLogger,
    private val summaryRepository: DocumentSummaryService,
    private val dsAnalytics: DsAnalytics,
) : ViewModel() {
    var isFirstLoad = true
    /**
     * Set to true when a save starts. Cleared on every outcome except a successful addRecipient,
     * where the chained putEnvelope takes the flag over.
     */
    private val isSaving = MutableLiveData(false)
    /**
     * Starts empty. A failure whose error or message is null also posts an empty string, not null.
     */
    private val errorMessage = MutableLiveData("")
    /**
     * Turned on after a successful putEnvelope and exposed as loadingState.
     */
    private val isLoading = MutableLiveData(false)

    var envelopeTitle: String? = null
    var envelopeMessage: String? = null
    var pageCount: Int = 0

    var isEnvelopeSent = false
    var resultReceiver: ResultReceiver? = null
    var isAiSummaryEnabled = false
    var feedbackText: String? = null
    var retryCount = 0
    var sendingState: EnvelopeUploadTask? = null
    var sendException: Exception? = null
    /**
     * Copied into the Source property of both the send and the draft analytics events.
     */
    var source: String = "Sending"
    var envelope: Envelope? = null

    val showError: LiveData<String> get() = errorMessage

    val loadingState: LiveData<Boolean> get() = isLoading

    /**
     * A document counts as uploaded for processing only when the cache holds a non-null subject.
     */
    private fun isDocUploadedForProcessing() = DSApplication.getInstance().envelopeCache.subject != null

    fun isUserEligibleForAISummary() = sendingRepository.isUserEligibleForAISummary()

    /**
     * On success this chains into putEnvelope(false), so no AI feedback upload happens on the
     * self-signing path.
     */
    fun addRecipientAndPutEnvelopeForSelfSigning(recipient: Recipient) {
        viewModelScope.launch {
            isSaving.value = true
            when (val addRecipientResponse = sendingRepository.addRecipient(recipient)) {
                is Result2.Success -> {
                    putEnvelope(false)
                }
                is Result2.Failure -> {
                    isSaving.value = false
                    errorMessage.value = addRecipientResponse.error?.message ?: ""
                }
                else -> {
                    isSaving.value = false
                }
            }
        }
    }

    /**
     * Fire-and-forget: the result is not inspected and no LiveData changes.
     */
    fun deleteCurrentEnvelopeOnServer() {
        viewModelScope.launch {
            sendingRepository.deleteCurrentEnvelopeOnServer()
        }
    }

    fun putEnvelope(isSendingWithFeedbackEnabled: Boolean) {
        viewModelScope.launch {
            // Read before the put and before the cache reset at the end, so tracking sees the
            // parent envelope as it was when saving began.
            val parentEnvelope = DSApplication.getInstance().envelopeCache.parentEnvelope
            // "not set" is a sentinel that putAiRougeFields checks by exact string match. Both
            // scores keep it unless feedback scoring runs.
            var rougeScore: String = "not set"; var rouge2Score: String = "not set"
            isSaving.value = true
            when (val result = sendingRepository.putEnvelope()) {
                is Result2.Success -> {
                    isSaving.value = false
                    isLoading.value = true
                    if (isSendingWithFeedbackEnabled) {
                        // A null parent envelope or any status other than SENT gives
                        // "savedAsDraft".
                        val eventType =
                            if (parentEnvelope?.status == Envelope.Status.SENT) "aiMessageSent" else "savedAsDraft"
                        // Both metrics compare senderName against reminderText, with null treated
                        // as an empty string. Only the F1 value is kept, as its toString text.
                        val rougeMetrics = RougeScorer.scoreUnigrams(
                            DSApplication.getInstance().envelopeCache.senderName ?: "",
                            DSApplication.getInstance().envelopeCache.reminderText ?: "",
                        )
                        val rouge2Metrics = RougeScorer.scoreBigrams(
                            DSApplication.getInstance().envelopeCache.senderName ?: "",
                            DSApplication.getInstance().envelopeCache.reminderText ?: "",
                        )
                        rougeScore = rougeMetrics.f1Score.toString()
                        rouge2Score = rouge2Metrics.f1Score.toString()
                        sendFeedback(
                            eventType,
                            mapOf(
                                "editDistance" to rougeScore,
                                "editDistance_rouge2" to rouge2Score,
                            ),
                        )
                    }
                    // Scores survive only when the cache is sent and not locked, and the parent
                    // blurb is not an empty string. A null blurb gives null for ?.length, which is
                    // not 0, so the scores are kept. For example, isSent=true, isLocked=false and
                    // blurb "" reset both scores to "not set".
                    if (parentEnvelope != null) {
                        if (DSApplication.getInstance().envelopeCache.isSent && !DSApplication.getInstance().envelopeCache.isLocked) {
                            if (parentEnvelope.emailBlurb?.length == 0) {
                                rougeScore = "not set"; rouge2Score = "not set"
                            }
                        } else {
                            rougeScore = "not set"; rouge2Score = "not set"
                        }
                        if (parentEnvelope.status == Envelope.Status.SENT) {
                            trackSendSuccess(parentEnvelope, rougeScore, rouge2Score)
                        } else {
                            trackSaveDraft(parentEnvelope, rougeScore, rouge2Score)
                        }
                    }
                    // Must stay after the tracking calls, which read isSent, sessionToken and
                    // metadata from this same cache. The assignments after reset() clear these
                    // fields explicitly.
                    val envelopeCache = DSApplication.getInstance().envelopeCache
                    envelopeCache.reset()
                    envelopeCache.senderName = null
                    envelopeCache.isSent = false
                    envelopeCache.sessionToken = null
                    envelopeCache.metadata = null
                    envelopeCache.isLocked = false
                }
                is Result2.Failure -> {
                    isSaving.value = false
                    errorMessage.value = result.error?.message ?: ""
                }
                else -> {
                    isSaving.value = false
                }
            }
        }
    }

    /**
     * Runs in its own coroutine, so putEnvelope does not wait for the upload.
     */
    private fun sendFeedback(eventType: String, feedbackMap: Map<String, Any>) {
        viewModelScope.launch {
            // Uploads only when the cache has a message and a single-document draft qualifies for
            // AI summary. A null subject is sent as an empty string.
            if (DSApplication.getInstance().envelopeCache.message != null && isAiSummaryAvailable()) {
                summaryRepository.uploadDocument(
                    feedbackMap,
                    DSApplication.getInstance().envelopeCache.subject ?: "",
                    DSApplication.getInstance().envelopeCache.message ?: "",
                    eventType,
                )
            }
        }
    }

    /**
     * Builds the Send_Success properties in insertion order. Later putAll calls replace any
     * earlier value with the same key, and LinkedHashMap keeps that key's original position.
     */
    private fun trackSendSuccess(envelope: Envelope, rougeScore: String, rouge2Score: String) {
        val eventProperties = LinkedHashMap<AnalyticsProperty, String>()
        eventProperties.put(
            AnalyticsProperty.Envelope_Id,
            DSAnalyticsUtil.getMixpanelHashedId(envelope.id.toString()),
        )
        eventProperties.put(
            AnalyticsProperty.Tag_Method,
            if (envelope.isAutoTagged) "Auto" else "Manual",
        )
        eventProperties.put(AnalyticsProperty.Prefill_Tags, envelope.defaultTextAdded.toString())
        eventProperties.put(
            AnalyticsProperty.Responsive,
            if (envelope.disableResponsiveDocument) "No" else "Yes",
        )
        eventProperties.put(
            AnalyticsProperty.Default_Signing_Responsive_View,
            if (envelope.defaultSigningResponsiveView) "Yes" else "No",
        )
        eventProperties.put(AnalyticsProperty.Source, source)
        eventProperties.put(AnalyticsProperty.Sign_And_Return, "No")
        eventProperties.put(AnalyticsProperty.Room_Id, envelope.roomId)
        eventProperties.put(
            AnalyticsProperty.Handoff_Event,
            envelope.transactionHandOffEvent,
        )
        eventProperties.put(
            AnalyticsProperty.Signing_Group,
            if (envelope.hasSigningRecipient()) "true" else "false",
        )
        eventProperties.put(AnalyticsProperty.Template_Used, "No")
        // Whitespace-only blurbs count as "No" here, yet the character count below still reports
        // their raw length. For example, "  " gives "No" and a count of 2.
        eventProperties.put(
            AnalyticsProperty.Add_Envelope_Message,
            if (envelope.emailBlurb != null && !envelope.emailBlurb.isBlank()) "Yes" else "No",
        )
        eventProperties.putAll(envelope.eventDataForCustomFields)
        val recipientsByMethod = countRecipientsByMethod(envelope)
        eventProperties.putAll(recipientsByMethod)

        val emailBlurb = envelope.emailBlurb
        eventProperties.put(
            AnalyticsProperty.Envelope_Message_Character_Count,
            emailBlurb?.length?.toString() ?: "0",
        )

        putAiMessageFields(eventProperties, rougeScore, rouge2Score)

        val event = AnalyticsData(
            event = AnalyticsEvent.Send_Success,
            category = FeatureArea.Sending,
            properties = eventProperties,
        )
        dsAnalytics.track(event)

        DSApplication.getInstance().getOptimizelyClientV2().track(
            "send_success",
            DSUtil.getDistinctId() ?: "",
        )

        // Telemetry uses plain string keys instead of AnalyticsProperty, with "1"/"0" flags in
        // place of Yes/No.
        val rouge = HashMap<String, String>()
        putAiRougeFields(rouge, rougeScore, rouge2Score)
        rouge.put(("AddEnvelopeMessage"), if (envelope.emailBlurb != null && !envelope.emailBlurb.isBlank()) "1" else "0")
        // Passing a null error makes sendTelemetry record the "Success" entry.
        sendTelemetry(
            envelope,
            rouge,
            null,
        )
    }

    /**
     * The draft event carries a smaller property set than the send event and is filed under the
     * Manage feature area.
     */
    private fun trackSaveDraft(envelope: Envelope, rougeScore: String, rouge2Score: String) {
        val eventProperties = LinkedHashMap<AnalyticsProperty, String>()
        eventProperties.put(AnalyticsProperty.Source, source)
        eventProperties.put(AnalyticsProperty.Room_Id, envelope.roomId)
        eventProperties.put(
            AnalyticsProperty.Handoff_Event,
            envelope.transactionHandOffEvent,
        )

        val emailBlurb = envelope.emailBlurb
        eventProperties.put(
            AnalyticsProperty.Envelope_Message_Character_Count,
            emailBlurb?.length?.toString() ?: "0",
        )

        putAiMessageFields(eventProperties, rougeScore, rouge2Score)

        val event = AnalyticsData(
            event = AnalyticsEvent.Save_Draft,
            category = FeatureArea.Manage,
            properties = eventProperties,
        )
        dsAnalytics.track(event)

        DSApplication.getInstance().getOptimizelyClientV2().track(
            "send_success",
            DSUtil.getDistinctId() ?: "",
        )
    }

    /**
     * Adds the AI message fields shared by both analytics events. The attempt flag comes from the
     * cache's isSent. The feedback token and the three ratings are added only when present in the
     * cache.
     */
    private fun putAiMessageFields(
        eventProperties: LinkedHashMap<AnalyticsProperty, String>,
        rougeScore: String,
        rouge2Score: String,
    ) {
        val cache = DSApplication.getInstance().envelopeCache
        val attemptString = cache.isSent.toYesNo()

        eventProperties.put(AnalyticsProperty.AI_Message_Attempt, attemptString)
        cache.sessionToken?.let {
            eventProperties.put(AnalyticsProperty.AI_Message_Feedback, it)
        }
        cache.metadata?.let {
            eventProperties.put(
                AnalyticsProperty.AI_Message_Rating_Length,
                it.get("messageLengthRating").toString(),
            )
            eventProperties.put(
                AnalyticsProperty.AI_Message_Rating_Accuracy,
                it.get("accuracyRating").toString(),
            )
            eventProperties.put(
                AnalyticsProperty.AI_Message_Rating_Usefulness,
                it.get("usefulnessRating").toString(),
            )
        }
        eventProperties.put(
            AnalyticsProperty.AI_Message_Rouge_Score,
            rougeScore,
        )
        eventProperties.put(
            AnalyticsProperty.AI_Message_Rouge_2_Score,
            rouge2Score,
        )
    }

    /**
     * The "not set" sentinel becomes AIMessageRougeScore "0" and adds no rouge-2 entry. Otherwise
     * each score is parsed separately, and a value that fails to parse leaves its key absent.
     */
    private fun putAiRougeFields(
        rouge: HashMap<String, String>,
        rougeScore: String,
        rouge2Score: String,
    ) {
        val attemptString = DSApplication.getInstance().envelopeCache.isSent.toBitString()
        rouge.put("AIMessageAttempt", attemptString)
        if (rougeScore == "not set") {
            rouge.put(("AIMessageRougeScore"), "0")
        } else {
            val rougeScoreFloat = rougeScore.toFloatOrNull()
            val rouge2ScoreFloat = rouge2Score.toFloatOrNull()
            // If formatting throws partway through, any entry already put stays in the map.
            try {
                rougeScoreFloat?.let { rouge.put(("AIMessageRougeScore"), it.formatPercent()) }
                rouge2ScoreFloat?.let { rouge.put(("AIMessageRouge2Score"), it.formatPercent()) }
            } catch (e: Throwable) {
                // formatting failures leave the scores out of the telemetry
            }
        }
    }

    /**
     * True only for a draft envelope with exactly one document, an eligible user and a cached
     * subject. For example, two documents, or a null documents list counted as 0, give false.
     */
    private fun isAiSummaryAvailable(): Boolean {
        val cEnvelope = DSApplication.getInstance().envelopeCache.draftEnvelope
        var drafts = 0
        if (cEnvelope != null && cEnvelope.documents != null) {
            drafts = cEnvelope.documents.size
        }
        return drafts == 1 && isUserEligibleForAISummary() && isDocUploadedForProcessing()
    }

    /**
     * Builds the string map for one SCREEN telemetry event. With a null envelope the Feature,
     * EnvelopeId, Status and RoomId keys are all omitted.
     */
    fun sendTelemetry(
        env: Envelope?,
        kazmonFeatureUsageInfo: HashMap<String, String>,
        error: java.lang.Exception?,
    ) {
        val extraData = HashMap<String, String>()

        env?.let { e ->
            extraData["Feature"] = "Sending"

            e.id?.let { id -> extraData["EnvelopeId"] = id.toString() }
            e.status?.let { status -> extraData["Status"] = status.toString() }
            val transactionsEventData = e.transactionsEventData
            if (transactionsEventData != null) {
                // Transaction data overrides the default Feature, and RoomId then comes from the
                // transaction rather than the envelope.
                extraData["Feature"] = "Transactions"
                transactionsEventData.roomId?.let { extraData["RoomId"] = it }
                transactionsEventData.eventName?.let { extraData["Event"] = it }
            } else {
                extraData["RoomId"] = e.roomId
            }
        }

        // The assignment inside let yields Unit, which is non-null, so the elvis branch runs only
        // when error is null. A null message is stored as the text "null".
        error?.let { extraData["error"] = it.message.toString() } ?: extraData.put(
            "Success",
            "Send Success",
        )

        // Stores the current time as Date.toString() text, not as a number.
        extraData["event_time_millis"] = Calendar.getInstance().time.toString()
        DSApplication.getInstance().account?.accountId?.let { extraData["AccountID"] = it.toString() }
        DSApplication.getInstance().currentUser?.userID?.let { extraData["UserID"] = it.toString() }
        DSApplication.getInstance().dsTelemetryLogger.sendSingleTelemetryEvent(
            EventType.SCREEN.category,
            EventType.SCREEN.eventName,
            extraData,
            kazmonFeatureUsageInfo,
        )
    }

    fun refreshEnvelopeCount() {
        viewModelScope.launch {
            sendingRepository.updateEnvelopeCount()
        }
    }

    fun refreshEnvelopeInCache() {
        viewModelScope.launch {
            // Does nothing when no envelope has been assigned to this ViewModel.
            envelope?.let { sendingRepository.updateEnvelopeInCache(it) }
        }
    }

    /**
     * True only when the envelope has exactly one recipient, who is the current user and a Signer,
     * and the cached draft's recipient list is non-null with a size other than 1. For example, a
     * draft with 2 recipients gives true, while a draft with 1 recipient or a null list gives
     * false.
     */
    fun isSelfSigningOnly(): Boolean {
        val recipients =
            envelope?.recipients?.takeIf { it.size == 1 } ?: return false
        val recipient = recipients[0]
        if (recipient != null && recipient.isUser(DSApplication.getInstance().currentUser)) {
            // Identity comparison (===) on the enum type, which matches equality for enum
            // constants.
            if (recipient.getType() === Recipient.Type.Signer) {
                val prevEnvelope = DSApplication.getInstance().envelopeCache.draftEnvelope ?: return false
                val prevRecipientList = prevEnvelope.recipients
                if (prevRecipientList != null && prevRecipientList.size != 1) {
                    return true
                }
            }
        }
        return false
    }
}
