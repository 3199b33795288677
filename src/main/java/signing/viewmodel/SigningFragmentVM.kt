/*
 * Backs a signing screen: it asks the repository for a recipient signing URL, exposes the outcome
 * through LiveData, and after signing decides whether the recipient is marked completed, offered
 * the next recipient, or shown an action. Callers must set envelope, recipient and sessionId
 * before loadRecipientUrl, updateRecipientStatus or fetchMelviRexTabs, because those methods read
 * the public vars rather than taking arguments. JSON messages from the signing page are parsed
 * with Gson into responsive-view, can-set-responsive and current-tab models, and parse failures
 * fall back to defaults. Start times are stored when work begins and are read and cleared by the
 * logging methods, which report elapsed milliseconds through the analytics use case. MelviRex tab
 * results go out on a shared flow wrapped in SingleUseHolder, and undo is sent as a null holder.
 */
package signing.viewmodel

import android.app.Application
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config.FeatureFlag
import app.config3.EventHandler
import app.envelope.customfields.JavaScriptApiTabsLoader
import app.model.provider.UserProvider
import app.flow.SendFlowStep
import app.flow.FlowEvent
import app.result.Result2
import app.prefs2.SharedPrefsFactory.generalSettingsStore
import app.signing.events.SigningAnalyticsUseCase
import app.signing.events.SigningEvent
import app.tagging.MelviRexEligibility
import app.util3.SingleUseHolder
import analytics.melvirex.MelviRexTracker
import app.resources7.StringResourceIds
import com.dalvoza.core.data.user.User
import com.dalvoza.envelope.domain.bizobj.Envelope
import com.dalvoza.envelope.domain.bizobj.Recipient
import com.dalvoza.envelope.domain.models.EnvelopeObject
import com.dalvoza.ink.signing.DSSigningApiCanSetResponsiveChanged
import com.dalvoza.signing.domain.models.EnvelopeViewRequestModel
import com.dalvoza.signing.domain.models.ResponsiveChanged
import com.dalvoza.signing.domain.models.SigningApiCurrentTabChanged
import com.dalvoza.signing.ui.StringResources
import com.google.gson.Gson
import com.google.gson.JsonParseException
import envelope.util.groupRecipientsBySection
import envelope.util.hasRecipientTabs
import envelope.util.isNotaryUser
import envelope.util.isRecipientUser
import envelope.util.isSelfSendingSigner
import envelope.util.isUserInSigningGroup
import envelope.util.usesSignatureProvider
import app.signing.domain.SigningRepositoryContract
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import app.util.logging.DsLogger
import java.net.URL
import java.util.HashMap
import java.util.Locale
import javax.inject.Inject

class SigningFragmentVM @Inject constructor(
    private val application: Application,
    private val userInfo: UserProvider,
    private val signingRepository: SigningRepositoryContract,
    private val feature: EventHandler,
    private val dsLogger: DsLogger,
    private val fetchMelviRexTabsUseCase: JavaScriptApiTabsLoader,
    private val melviRexSettings: MelviRexEligibility,
    private val melviRexEventsWrapper: MelviRexTracker,
    private val signingAnalyticsUseCase: SigningAnalyticsUseCase,
) : ViewModel() {

    private val tag = SigningFragmentVM::class.java.simpleName
    private val baseUrl = "http://exampleapp.example/"
    /**
     * Read once when the ViewModel is built, so every check below uses the user present at
     * construction.
     */
    private val user: User? = userInfo.user

    var envelope: Envelope? = null
    var recipient: Recipient? = null

    var awaitingSigning = false
    var signingStarted = false
    /**
     * Passed unchanged to the repository, the tabs loader and analytics events; it keeps its empty
     * default until a caller assigns it.
     */
    var sessionId: String = ""
    var sessionToken: String? = null

    var finishSigningStartTime: Long? = null
    var canDecline = false
    var currentTabRequested = false
        private set

    /**
     * Holds null both after a failed URL request and after clearRecipientUrl, so observers cannot
     * tell those two cases apart.
     */
    private val _recipientUrl = MutableLiveData<URL?>()
    val recipientUrl: LiveData<URL?> get() = _recipientUrl
    private val _showNextRecipient = MutableLiveData<Boolean?>()
    val showNextRecipient: LiveData<Boolean?> get() = _showNextRecipient
    private val _showAction = MutableLiveData<Boolean?>()
    val showAction: LiveData<Boolean?> get() = _showAction
    private val _completed = MutableLiveData<Boolean?>()
    val completed: LiveData<Boolean?> get() = _completed
    /**
     * Both responsive flags start as false, so an observer gets a concrete value before any page
     * message arrives.
     */
    private val _responsiveEnabled = MutableLiveData<Boolean>().apply { value = false }
    val responsiveEnabled: LiveData<Boolean> get() = _responsiveEnabled
    private val _responsiveDefault = MutableLiveData<Boolean>().apply { value = false }
    val responsiveDefault: LiveData<Boolean> get() = _responsiveDefault

    var active = true
        private set
    private var viewType: Int = 0
    private var currentStep: Int = 1

    var zoomScale: Float = 0f
    private var timingActive: Boolean = false
    private var pendingNavigation: Boolean = false
    var responsive: Boolean = false
        private set
    private var undoRequested = false
    private var melviRexSuspendable: Job? = null
    /**
     * With no replay, an emit made while nothing is collecting is dropped, and a late subscriber
     * never sees an earlier result.
     */
    private val melviRexEvents = MutableSharedFlow<SingleUseHolder<TabsResult?>>()
    val melviRexEventFlow: SharedFlow<SingleUseHolder<TabsResult?>> =
        melviRexEvents.asSharedFlow()
    private var recipientUrlStartTime: Long? = null
    private var recipientUrlLoadedTime: Long? = null
    private var signingStartTime: Long? = null

    /**
     * Evaluated on every access, using the current viewType.
     */
    private val isMelviRexEnabled: Boolean
        get() = melviRexSettings.isSignReturnTaggingAvailable(viewType)

    /**
     * A recipient counts as self-signing only when the envelope sender id equals the current
     * user's id as a string and the recipient resolves to that same user.
     */
    private fun isSelfSigningRecipient(recipient: Recipient): Boolean {
        return (
            envelope?.senderUserId != null &&
                user != null &&
                envelope?.senderUserId.equals(user.userID.toString()) &&
                isRecipientUser(recipient, user)
            )
    }

    /**
     * Elapsed times are sent as strings, and a clock that moved backwards yields an empty string.
     * For example, a start of 1000, a URL response at 1300 and now at 1450 give a webview time of
     * "450" and a URL time of "300". Nothing is sent without a start time, but both times are
     * cleared in every case, so the next load is measured from scratch.
     */
    private fun logRecipientUrlTiming(success: Boolean) {
        val now = System.currentTimeMillis()
        val params = HashMap<String, String>()
        recipientUrlStartTime?.let { start ->
            val elapsed = if (now > start) "${now - start}" else ""
            if (success) params["RecipientUrlWebViewLoadingTime"] = elapsed
            else params["RecipientUrlWebViewErrorLoadingTime"] = elapsed
            recipientUrlLoadedTime?.let { loaded ->
                params["RecipientUrlLoadingTime"] =
                    if (loaded > start) "${loaded - start}" else ""
            }
            signingAnalyticsUseCase.onEvent(
                SigningEvent.SigningTimer(sessionId, recipient, success, params),
            )
        }
        recipientUrlStartTime = null
        recipientUrlLoadedTime = null
    }

    /**
     * Returns null on malformed JSON and logs the exception at info level, so each handler below
     * substitutes its own default.
     */
    private fun <T> parse(json: String, classType: Class<T>, logger: DsLogger): T? {
        return try {
            Gson().fromJson(json, classType)
        } catch (e: JsonParseException) {
            logger.i(tag, e.toString())
            null
        }
    }

    /**
     * Reports the envelope's document count with a duration in seconds. Without an envelope,
     * nothing is tracked.
     */
    private fun trackMelviRexSuccess(duration: Long) {
        envelope?.let { e ->
            melviRexEventsWrapper.trackEvent(FlowEvent.Progress(e.documents.size, duration))
        }
    }

    private fun trackMelviRexError(duration: Long) {
        envelope?.let { e ->
            melviRexEventsWrapper.trackEvent(FlowEvent.Completion(e.documents.size, duration))
        }
    }

    private fun startSigningTimer() {
        timingActive = true
        signingStartTime = System.currentTimeMillis()
    }

    /**
     * Chooses the identity fields by case. A notary host the user acts for supplies the host's
     * recipient and user ids. A signing-group member is sent as the current user's id. Any other
     * recipient is sent by name and email when it has no userId, and by userId otherwise. Without
     * a recipient, every identity field stays null.
     */
    private fun buildEnvelopeViewRequest(returnUrl: String): EnvelopeViewRequestModel {
        var recipient_id: String? = null
        var recipient_name: String? = null
        var recipient_email: String? = null
        var user_id: String? = null
        var clientUserId: String? = null
        recipient?.let { r ->
            recipient_id = r.recipientId
            if (r.notaryHost != null && isNotaryUser(r, user)) {
                recipient_id = r.notaryHost?.recipientIdGuid ?: ""
                user_id = r.notaryHost?.userId ?: ""
            } else if (isUserInSigningGroup(r, user)) {
                user_id = user?.userID?.toString() ?: ""
            } else {
                if (r.userId == null) {
                    recipient_name = r.name
                    recipient_email = r.email
                } else {
                    user_id = r.userId ?: ""
                }
            }
            clientUserId = r.clientUserId
        }
        return EnvelopeViewRequestModel(
            authenticationMethod = "Password",
            clientUserId = clientUserId,
            recipientId = recipient_id,
            email = recipient_email,
            returnUrl = returnUrl,
            userName = recipient_name,
            userId = user_id,
        )
    }

    /**
     * The return URL depends on whether the responsive view is requested. The request runs in
     * viewModelScope, so it is cancelled with the ViewModel.
     */
    fun loadRecipientUrl(responsive: Boolean) {
        recipientUrlStartTime = System.currentTimeMillis()
        val returnUrl =
            if (responsive) {
                "exampleapp://deeplink.example/browsersigning/doclist"
            } else {
                Uri.parse(baseUrl).toString()
            }
        viewModelScope.launch {
            when (
                val result =
                    signingRepository.getRecipientSigningURL(
                        sessionId,
                        buildEnvelopeViewRequest(returnUrl),
                    )
            ) {
                is Result2.Success -> {
                    // Recorded only on success; logRecipientUrlTiming uses it for the URL part of
                    // the timing.
                    recipientUrlLoadedTime = System.currentTimeMillis()
                    _recipientUrl.value = result.data
                }
                else -> _recipientUrl.value = null
            }
        }
    }

    /**
     * Does nothing unless user, envelope and recipient are all set. Each branch sets exactly one
     * LiveData value.
     */
    fun updateRecipientStatus() {
        if (user == null || envelope == null || recipient == null) return
        val env = envelope!!
        val currentUser = user
        val currentRecipient = recipient!!
        val emptyWaiting =
            groupRecipientsBySection(env, currentUser, true)[Envelope.RecipientSection.WAITING]
        val totalCurrent =
            groupRecipientsBySection(env, currentUser, true)[Envelope.RecipientSection.CURRENT]
        val numCurrent = totalCurrent?.size ?: 0
        val numWaiting = emptyWaiting?.size ?: 0
        // Certified delivery completes at once. A self-signing signer who is the only current
        // recipient completes when anyone is waiting. With nothing waiting, that signer is offered
        // the next recipient, unless a signature provider is used, in which case they complete.
        // For example, one current and two waiting gives completed, while one current and zero
        // waiting without a provider gives showNextRecipient.
        if (currentRecipient.type === Recipient.Type.CertifiedDelivery) {
            currentRecipient.status = Recipient.Status.COMPLETED
            _completed.value = true
        } else if (
            numCurrent == 1 &&
            currentRecipient.type === Recipient.Type.Signer &&
            isSelfSigningRecipient(currentRecipient)
        ) {
            if (numWaiting > 0) {
                currentRecipient.status = Recipient.Status.COMPLETED
                _completed.value = true
            } else if (numWaiting == 0 && !usesSignatureProvider(currentRecipient)) {
                _showNextRecipient.value = true
            } else {
                currentRecipient.status = Recipient.Status.COMPLETED
                _completed.value = true
            }
        } else if (usesSignatureProvider(currentRecipient)) {
            val status = Recipient.Status.COMPLETED
            currentRecipient.status = status
            _completed.value = true
        } else {
            _showAction.value = true
        }
    }

    fun startSigningFlow() {
        active = false
        signingStarted = true
    }

    /**
     * Restarts the signing timer and returns the per-session flags to their defaults; zoomScale
     * and pendingNavigation are left as they are.
     */
    fun resetSigning() {
        startSigningTimer()
        active = true
        canDecline = false
        responsive = false
        undoRequested = false
    }

    /**
     * Requires tagging to be available for the view, the envelope to have no recipient tabs, the
     * send not to be scheduled, and the user to be a self-sending signer. The null-envelope clause
     * is cancelled out by the later envelope != null check.
     */
    fun shouldShowMelviRex(isScheduled: Boolean): Boolean {
        return (
            isMelviRexEnabled &&
                (envelope == null || !hasRecipientTabs(envelope!!)) &&
                !isScheduled &&
                user != null &&
                envelope != null &&
                isSelfSendingSigner(envelope!!, user)
            )
    }

    /**
     * timingActive is set only through resetSigning, so repeat calls log at most once per reset.
     */
    fun finishRecipientUrlTiming(success: Boolean) {
        if (timingActive) {
            logRecipientUrlTiming(success)
            timingActive = false
        }
    }

    /**
     * Reports the success or error time from finishSigningStartTime, which callers set. For
     * example, a start of 5000 and now at 5800 send "800". The start time is cleared even when
     * nothing was sent.
     */
    fun logFinishSigningComplete(success: Boolean) {
        val now = System.currentTimeMillis()
        val params = HashMap<String, String>()
        finishSigningStartTime?.let { start ->
            val elapsed = if (now > start) "${now - start}" else ""
            if (success) params["FinishSigningCompleteSuccessTime"] = elapsed
            else params["FinishSigningCompleteErrorTime"] = elapsed
            signingAnalyticsUseCase.onEvent(
                SigningEvent.SigningTimer(sessionId, recipient, success, params),
            )
        }
        finishSigningStartTime = null
    }

    fun clearCompleted() {
        _completed.value = false
    }

    fun clearRecipientUrl() {
        _recipientUrl.value = null
    }

    fun hideShowAction() {
        _showAction.value = false
    }

    /**
     * A missing or malformed message counts as non-responsive. The default-view tooltip check then
     * receives the opposite of the parsed value.
     */
    fun handleResponsiveChanged(data: String): Boolean {
        val change = parse(data, ResponsiveChanged::class.java, dsLogger)
        responsive = change?.isResponsive ?: false
        updateResponsiveDefault(!responsive)
        return responsive
    }

    fun setCurrentEnvelope(envelope: Envelope?) {
        EnvelopeObject.setCurrentEnvelope(envelope)
    }

    fun setCurrentStep(step: Int) {
        currentStep = step
    }

    /**
     * The tooltip is offered only when the feature flag is on, it has not been shown before,
     * responsive is not already the stored default, and the view is supported. Offering it saves
     * the shown flag, so later calls return false.
     */
    fun updateResponsiveDefault(isResponsiveSupported: Boolean) {
        _responsiveDefault.value =
            (
                feature.isSupported(FeatureFlag.RESPONSIVE_SIGNING_DEFAULT_VIEW) &&
                    !generalSettingsStore(application).getHasDisplayDefaultSigningResponsiveViewToolTip() &&
                    !generalSettingsStore(application).getDefaultSigningResponsiveView() &&
                    isResponsiveSupported
                )
        if (_responsiveDefault.value == true) {
            generalSettingsStore(application).setHasDisplayDefaultSigningResponsiveViewToolTip(true)
        }
        if (isResponsiveSupported.not()) {
            _responsiveDefault.value = false
        }
    }

    /**
     * Enabled only when both the feature flag and the page allow it.
     */
    fun setResponsiveEnabled(isResponsive: Boolean) {
        this._responsiveEnabled.value = (
            feature.isSupported(FeatureFlag.RESPONSIVE_SIGNING) &&
                isResponsive
            )
    }

    fun setPendingNavigation(pendingNavigation: Boolean) {
        this.pendingNavigation = pendingNavigation
    }

    /**
     * Compares case-insensitively against the localized Next and Start strings, so a Next label in
     * any letter case matches; null never matches.
     */
    fun isNextOrStartLabel(text: String?): Boolean {
        return text != null &&
            (
                text.equals(application.getString(StringResourceIds.General_Next), ignoreCase = true) ||
                    text.equals(application.getString(StringResources.General_Start), ignoreCase = true)
                )
    }

    fun handleCanSetResponsive(data: String) {
        val model = parse(data, DSSigningApiCanSetResponsiveChanged::class.java, dsLogger)
        setResponsiveEnabled(model?.canSetResponsive ?: false)
    }

    /**
     * Once set, the flag stays true for the ViewModel's lifetime; nothing here resets it.
     */
    fun handleCurrentTabChanged(data: String): SigningApiCurrentTabChanged? {
        if (!currentTabRequested) currentTabRequested = true
        return parse(data, SigningApiCurrentTabChanged::class.java, dsLogger)
    }

    /**
     * Cancels only a job that is still running; a finished job or a null job is ignored.
     */
    fun cancelMelviRexJob() {
        when (melviRexSuspendable?.isActive) {
            true -> melviRexSuspendable?.cancel()
            else -> Unit
        }
    }

    /**
     * A Success holding null is emitted before the fetch starts. The ensureActive calls stop a
     * cancelled job before it tracks or emits. Durations are whole seconds, so 2500 ms becomes 2.
     * A result that is neither Success nor Failure is reported as a Failure carrying a generic
     * exception.
     */
    fun fetchMelviRexTabs() {
        melviRexSuspendable =
            viewModelScope.launch {
                val startTime = System.currentTimeMillis()
                melviRexEvents.emit(SingleUseHolder(TabsResult.Success(null)))
                val result = fetchMelviRexTabsUseCase.execute(sessionId)
                if (result is Result2.Success) {
                    ensureActive()
                    melviRexEvents.emit(
                        SingleUseHolder(TabsResult.ValidatedSuccess(result.data.orEmpty())),
                    )
                    trackMelviRexError((System.currentTimeMillis() - startTime) / 1000)
                } else if (result is Result2.Failure) {
                    ensureActive()
                    trackMelviRexSuccess((System.currentTimeMillis() - startTime) / 1000)
                    melviRexEvents.emit(SingleUseHolder(TabsResult.Failure(result.error)))
                } else {
                    ensureActive()
                    trackMelviRexSuccess((System.currentTimeMillis() - startTime) / 1000)
                    melviRexEvents.emit(
                        SingleUseHolder(TabsResult.Failure(Exception("Failed to fetch auto tagging tabs"))),
                    )
                }
            }
    }

    /**
     * Only true is stored; passing false leaves the flag unchanged, and only resetSigning clears
     * it.
     */
    fun setUndoRequested(requested: Boolean) {
        if (requested) {
            undoRequested = requested
        }
    }

    fun trackMelviRexStart() {
        melviRexEventsWrapper.trackEvent(SendFlowStep.StartStep)
    }

    fun trackMelviRexCancel() {
        melviRexEventsWrapper.trackEvent(SendFlowStep.CancelStep)
    }

    fun trackMelviRexFinish() {
        melviRexEventsWrapper.trackEvent(SendFlowStep.FinishStep)
    }

    fun trackMelviRexClose() {
        melviRexEventsWrapper.trackEvent(SendFlowStep.CloseStep)
    }

    /**
     * Reads and clears the flag in one step, so a pending navigation is reported at most once, and
     * only while the view is responsive.
     */
    fun consumePendingNavigation(): Boolean {
        val result = responsive && pendingNavigation
        pendingNavigation = false
        return result
    }

    /**
     * A null holder is the undo signal for collectors, as distinct from the Success holding null
     * that fetchMelviRexTabs emits first.
     */
    fun undoMelviRexTabs() {
        viewModelScope.launch {
            melviRexEvents.emit(SingleUseHolder(null))
        }
    }

    /**
     * Traditional-script and Simplified-script Chinese locales map to region-qualified codes; any
     * other locale returns only its language, so French in France gives "fr".
     */
    val languageCode: String
        get() {
            var language = Locale.getDefault().language
            val fullLocale = Locale.getDefault().toString()
            if (fullLocale == "zh_TW_#Hant") {
                language = "zh_TW"
            } else if (fullLocale == "zh_CN_#Hans") {
                language = "zh_CN"
            }
            return language
        }
}
