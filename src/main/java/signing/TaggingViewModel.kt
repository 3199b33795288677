/*
 * Holds the working state of an envelope tagging screen and runs its background work:
 * suggested-tab auto tagging, saving a draft before a recipient preview, and counting tabs in the
 * cached envelope. setupEnvelope creates or updates the envelope on the server and takes an edit
 * lock, then chains into startMelviRex, which fetches suggested tabs for each document in parallel
 * and adds them to the envelope. Auto-tagging status reaches observers through melviRexProgress
 * and preview-save status through previewProgress, each as a Resource tagged with one of the
 * companion status strings. The envelope field and the application's envelope cache are shared
 * state that many steps read and rewrite. Analytics and telemetry events are sent when work
 * succeeds, fails, is aborted or a preview starts.
 */
package signing

import app.analytics.FeatureArea
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalvoza.bizobj.Document
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.EnvelopeCorrectStatus
import com.dalvoza.bizobj.EnvelopeLock
import com.dalvoza.bizobj.PagedDocument
import com.dalvoza.bizobj.Recipient
import com.dalvoza.bizobj.Tab
import com.dalvoza.bizobj.TempEnvelope
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.core.data.account.Account
import com.dalvoza.core.data.user.User
import com.dalvoza.dataaccess.DataAccessFactory
import com.dalvoza.dataaccess.DataProviderException
import com.dalvoza.dataaccess.DocumentManager
import com.dalvoza.dataaccess.EnvelopeCustomFieldsManagerImpl
import com.dalvoza.dataaccess.EnvelopeLockManager
import com.dalvoza.forklift.ChainLoaderException
import com.dalvoza.forklift.ForkliftResults
import com.dalvoza.ink.FeatureFlag
import com.dalvoza.ink.Resource
import com.dalvoza.ink.offline.TabManager
import com.dalvoza.ink.sending.repository.SendingRepository
import com.dalvoza.restapi.RESTException
import kotlinx.coroutines.launch
import app.prefs2.SharedPrefsFactory
import app.result.Result2
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import rx.Single
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import telemetry.event.TrackedEvent
import app.envelope.customfields.CustomFieldsApplier
import app.envelope.AppLog
import app.envelope.EnvelopeUtils2
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * Most screen state lives in public vars that the tagging screen reads and writes directly.
 * sendingRepository backs the AI summary eligibility check and the coroutine-based preview save.
 */
class TaggingViewModel(private val loadEnvelopeCustomFieldsUseCase: CustomFieldsApplier, private val sendingRepository: SendingRepository) : ViewModel() {
    /**
     * This is the working envelope. The setup and save chains write its id, lock, documents and
     * recipients in place, and saving a new draft replaces it with a TempEnvelope built from the
     * server's copy.
     */
    var envelope: Envelope? = null
    var tabsModified = false
    var tabsSaved = false
    var isEditMode = false
    var isAutoTagRequested = false
    /**
     * When true, updateDocumentsForAutoTag replaces the server's documents with the local ones and
     * converts them to PDF before auto tagging.
     */
    var documentsChanged = false
    var isPreviewShown = false
    var taggingStartTime = 0L
    var currentRecipient: Recipient? = null
    /**
     * This must be assigned before any draft save or envelope setup runs, because those chains
     * pass it to the create, update, load and conversion calls, and reading it unset throws.
     */
    lateinit var customFieldsManager: EnvelopeCustomFieldsManagerImpl
    /**
     * removeAutoTags removes every key tab of this map from the envelope and then empties the map.
     */
    val tabRecipientMap = HashMap<Tab, Recipient>()
    var isFirstLoad = true
    var isTablet = false

    /** Bulk edit: several tabs are selected at once, the selected ones held in tabRecipientMap. */
    var isBulkEditMode = false

    /** The envelope's page count, which decides whether auto tagging is offered. */
    var totalPages = 0

    /** Set once the draft is saved for auto tagging, so the opt-in is offered once. */
    var isEnvelopeSaved = false

    /** True while a preview failure dialog is up, so a second failure shows no second dialog. */
    var isPreviewFlow = false

    private var melviRexInProgress = false

    // True from leaving bulk edit until the next palette hide request has consumed it.
    private var exitingBulkMode = false

    fun getExitingBulkMode(): Boolean = exitingBulkMode

    fun setExitingBulkMode(exiting: Boolean) {
        exitingBulkMode = exiting
    }

    /** Whether the documents were changed before tagging started (passed in by the tagging screen). */
    var documentsModified = false

    /**
     * Once true, shouldPromptAiSummary returns false.
     */
    private var advancedOptionsClicked = false

    fun setMelviRexInProgress(inProgress: Boolean) {
        melviRexInProgress = inProgress
    }

    fun isMelviRexInProgress(): Boolean = melviRexInProgress

    /** When the last auto-tagging run finished successfully, for the analytics durations. */
    var autoTagFinishedTime = 0L

    /** Restarts the auto-tagging clock that the MelviRex analytics measure durations from. */
    fun autoTagStartMillis() {
        // startMelviRex overwrites this again in doOnSubscribe, so each run there measures from
        // its own subscription.
        autoTagStart = System.currentTimeMillis()
    }

    /**
     * This is only set and read through setTabCount and getTabCount. Nothing in this class
     * computes it.
     */
    private var tabCount = 0
    var recipientTabCount = 0
    var documentTabCount = 0

    /**
     * setValue is only legal on the main thread, which is why every chain that posts here observes
     * on the Android main thread first.
     */
    private lateinit var melviRexProgress: MutableLiveData<Resource<Boolean>>
    /**
     * getTabs hands out this same mutable list, so callers edit it in place.
     */
    private var tabs = ArrayList<Tab>()
    private var selectedTab: Tab? = null
    private var progress = false
    private var responsiveEnabled = false
    /**
     * This is null until the first read from settings. After that the cached value is reused for
     * the life of this ViewModel.
     */
    private var responsiveSendingPreference: Boolean? = null
    private var skipEligibility = false
    /**
     * This is an epoch-millisecond start time. sendMelviRexAnalytics turns the time elapsed since
     * it into whole seconds.
     */
    private var autoTagStart = 0L
    private var duplicateFlow = false
    /**
     * This is kept so onCleared can unsubscribe a draft save that is still running.
     */
    private var draftSaveSubscription: Subscription? = null
    private var autoTagDisposable: Disposable? = null
    private val tag: String = TaggingViewModel::class.java.simpleName
    /**
     * These are sent as the Result analytics property of an auto-tagging call.
     */
    private val succeededStatus = "Succeeded"
    private val abortedStatus = "Aborted"
    private val failedStatus = "Failed"

    /**
     * This is created on first access, so unlike melviRexProgress it needs no setup call before
     * the preview methods post to it.
     */
    val previewProgress: MutableLiveData<Resource<Boolean>> by lazy { createProgress() }

    /**
     * Finds the document whose id equals docId in the cached envelope and returns the size of what
     * TabManager's filterTabs gives for the type and id. A missing envelope, null docId, unmatched
     * document or null tab list gives 0.
     */
    private fun countDocumentTabs(docId: Int?, tabType: String?): Int {

        val env: Envelope = DSApplication.getInstance().envelopeCache.getEnvelope()
            ?: return 0
        val doc: Document = env.documents.find { doc -> docId != null && doc.id == docId }
            ?: return 0
        return doc.tabs?.let { docTabs ->
            docId?.let {
                TabManager.newInstance(docTabs).filterTabs(tabType, docId).size
            }
        } ?: 0
    }

    /**
     * The recipient is matched by currentRecipient's id, and recipientId is only passed on to
     * filterTabs. A missing envelope, recipient list, matching recipient or tab list, or a null
     * recipientId, gives 0.
     */
    private fun countRecipientTabs(recipientId: Int?, tabType: String?): Int {

        val env = DSApplication.getInstance().envelopeCache.getEnvelope() ?: return 0
        val recipients = env.recipients ?: return 0
        val recipient = recipients.find { it.recipientId == currentRecipient?.recipientId }
            ?: return 0
        return recipient.tabs?.let { recipientTabs ->
            recipientId?.let {
                TabManager.newInstance(recipientTabs).filterTabs(tabType, recipientId).size
            }
        } ?: 0
    }

    /**
     * Dispatches on isDocument. Any exception thrown while counting is caught by runCatching, and
     * the method then falls through to return 0.
     */
    fun getTabCountForType(tabType: String?, id: Int?, isDocument: Boolean): Int {
        runCatching {
            return if (isDocument) countDocumentTabs(id, tabType) else countRecipientTabs(id, tabType)
        }
        return 0
    }

    private fun createProgress(): MutableLiveData<Resource<Boolean>> {
        return MutableLiveData()
    }

    /**
     * Posts loading, then requests suggested tabs for every document of env on the IO pool in
     * parallel and handles each response on the main thread. Once all responses are in, the tabs
     * are flattened and added to the envelope field, while env only supplies the document ids and
     * the analytics page count. Example: three documents returning 2, 0 and 1 tabs add 3 tabs
     * after the third response. If any one request fails, the stream ends with an error status and
     * Failed analytics.
     */
    @SuppressLint("CheckResult")
    fun startMelviRex(user: User, env: Envelope) {
        melviRexProgress.setValue(Resource(autoTagLoading, true, null))
        val documentIds = ArrayList<Int>()
        val responseTags = ArrayList<List<Tab>>()
        // This counts responses, not tabs. A document that returns an empty list still counts, so
        // completion is reached when the count equals the number of documents.
        var count = 0
        for (doc in env.documents) {
            documentIds.add(doc.id)
        }
        // Suggested tabs are fetched for each document in parallel
        autoTagDisposable = Flowable.fromIterable(documentIds).parallel().runOn(io.reactivex.schedulers.Schedulers.io())
            .map { docId: Int ->
                ForkliftResults.load(
                    DataAccessFactory.getFactory().documentManager(false)
                        .getSuggestTabsForDocument(user, env, docId, 72)
                ).get()
            }
            .sequential().subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .doOnSubscribe { autoTagStart = System.currentTimeMillis() }
            .subscribe(
                { response ->
                    count++
                    responseTags.add(
                        response
                    )
                    if (documentIds.size == count) {
                        AppLog.d(tag, "Auto tagging of envelope completed")
                        // An empty combined list posts the empty status and stops. No envelope
                        // change and no analytics follow.
                        val tabList = responseTags.flatten()

                        if (tabList.isEmpty()) {
                            AppLog.d(tag, "No tags found for the document")
                            melviRexProgress.setValue(
                                Resource(autoTagEmpty, true, "No tags found for document")
                            )
                            return@subscribe
                        }

                        for (tab in tabList) {
                            // Every suggested tab is assigned to the envelope's first recipient. A
                            // null envelope skips the add.
                            envelope?.addTab(tab, envelope?.recipients?.get(0))
                        }
                        envelope?.setIsAutoTagged(true)
                        // Caching the envelope makes the new tabs visible to the tab counters,
                        // which read only the cache.
                        DSApplication.getInstance().envelopeCache.setEnvelope(envelope)
                        melviRexProgress.setValue(Resource(autoTagSuccess, true, null))
                        sendMelviRexAnalytics(env, succeededStatus, autoTagStart)
                    }
                },
                { throwable: Throwable? ->
                    AppLog.e(tag, "Error occurred while auto tagging envelope", throwable)
                    // A failed run marks the envelope as not auto tagged, even when an earlier run
                    // had set the flag.
                    envelope?.setIsAutoTagged(false)
                    melviRexProgress.setValue(
                        Resource<Boolean>(autoTagError, true, throwable?.localizedMessage)
                    )
                    sendMelviRexAnalytics(env, failedStatus, autoTagStart)
                }
            )
    }

    fun setTabCount(newTabCount: Int) {
        this.tabCount = newTabCount
    }

    /**
     * Sends one API telemetry event for a draft save, built on the shared telemetry params. The
     * error key is added only when a message exists, and Success is Yes or No.
     */
    private fun buildDraftTelemetry(
        envelopeId: String?,
        isSuccess: Boolean,
        errorMessage: String?
    ) {
        val params = buildTelemetryParams(envelopeId)
        params["ApiName"] = "Saving draft changes"
        if (errorMessage != null) {
            params["error"] = errorMessage
        }
        params["Success"] = if (isSuccess) "Yes" else "No"
        val event = TrackedEvent.API
        DSApplication.getInstance().dsTelemetryLogger.sendSingleTelemetryEvent(
            event.category,
            event.eventName,
            params
        )
    }

    /**
     * A true value makes shouldShowResponsiveSending return false whatever the other checks give.
     */
    fun skipEligibilityCheck(skip: Boolean) {
        this.skipEligibility = skip
    }

    /**
     * This is true only when responsive sending is allowed, its tagging tip is not yet recorded as
     * shown, and the eligibility check is not skipped.
     */
    fun shouldShowResponsiveSending(isResponsiveEnabled: Boolean): Boolean {
        // The tooltip flag is read from settings only on the first call. See
        // responsiveSendingPreference.
        loadResponsiveSendingPreference()
        return isResponsiveSendingAllowed(isResponsiveEnabled) &&
            responsiveSendingPreference != true && !skipEligibility
    }

    private fun loadResponsiveSendingPreference() {
        if (responsiveSendingPreference == null) {
            responsiveSendingPreference = SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance())
                .getHasDisplayedResponsiveSendingToolTipInTagging()
        }
    }

    /**
     * When set, getSendingFlow reports Duplicate without looking at the envelope.
     */
    fun setDuplicateEnvelopeFlow(duplicate: Boolean) {
        this.duplicateFlow = duplicate
    }


    /**
     * The duplicate flag wins. Otherwise the cached envelope decides: CORRECT gives Correct, and
     * CREATED with an id gives Draft. No cached envelope or any other case gives Sending, so a
     * CREATED envelope with no id yet is still Sending.
     */
    fun getSendingFlow(): String {
        if (duplicateFlow) return "Duplicate"
        val env = DSApplication.getInstance()
            .getEnvelopeCache().getEnvelope() ?: return "Sending"
        return if (env!!.status == Envelope.Status.CORRECT) "Correct" else if (env!!.status == Envelope.Status.CREATED && env!!.id != null) "Draft" else "Sending"
    }

    fun getSendingRepository(): SendingRepository {
        return sendingRepository
    }

    fun isUserEligibleForAISummary(): Boolean {
        return sendingRepository.isUserEligibleForAISummary()
    }

    /**
     * The AI summary is offered once: responsive sending must be allowed, the user eligible, and
     * the offer not yet recorded in the settings.
     */
    fun shouldPromptAiSummary(isCorrectFlow: Boolean): Boolean {
        // isCorrectFlow is passed where isResponsiveSendingAllowed expects isResponsiveEnabled, so
        // a true argument makes this false.
        return isResponsiveSendingAllowed(isCorrectFlow) && isUserEligibleForAISummary() &&
            !advancedOptionsClicked &&
            !SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance()).isAiSummaryEligible
    }

    /** Records that the advanced options were opened, so their badge is no longer due. */
    fun setAdvancedOptionsClicked(clicked: Boolean) {
        advancedOptionsClicked = clicked
    }

    /**
     * This is allowed only when the caller's flag is false, the feature flag is on and the
     * responsive signing setting is enabled. Unlike the tooltip flag, the setting is read on every
     * call.
     */
    fun isResponsiveSendingAllowed(isResponsiveEnabled: Boolean): Boolean {
        return !isResponsiveEnabled && FeatureFlag.ENABLE_RESPONSIVE_SENDING.on() && SharedPrefsFactory.generalSettingsStore(
            DSApplication.getInstance()
        )
            .getEnableResponsiveSigning()
    }



    fun isResponsiveEnabled(): Boolean {
        return responsiveEnabled
    }

    fun setResponsiveEnabled(enabled: Boolean) {
        this.responsiveEnabled = enabled
    }

    fun getSelectedTab(): Tab? {
        return selectedTab
    }

    fun setSelectedTab(tab: Tab?) {
        this.selectedTab = tab
    }

    fun isInProgress(): Boolean {
        return progress
    }

    fun setProgress(progressState: Boolean) {
        this.progress = progressState
    }

    fun resetPreviewProgress() {
        // Sets the preview status back to empty with null data.
        previewProgress.setValue(Resource<Boolean>(autoTagEmpty, null, null))
    }

    /**
     * Posts loading and tracks the preview, then runs saveDraftForResponsivePreview on the IO
     * scheduler. Success or error is posted on the main thread, with one draft-save telemetry
     * event either way.
     */
    fun saveDraftForPreview(user: User, isTablet: Boolean) {
        previewProgress.setValue(Resource<Boolean>(autoTagLoading, null, null))
        // The id is read before the save, so an envelope not yet created on the server is tracked
        // with an empty id.
        trackPreview(isTablet, envelope?.id?.toString())

        draftSaveSubscription = saveDraftForResponsivePreview(user)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { _ ->
                    AppLog.d(tag, "Draft saved is completed")
                    buildDraftTelemetry(envelope?.id?.toString(), true, null)
                    previewProgress.setValue(Resource(autoTagSuccess, true, null))
                },
                { throwable: Throwable? ->
                    AppLog.e(tag, "Error occurred while ssaving the draft", throwable)
                    buildDraftTelemetry(envelope?.id?.toString(), false, throwable?.message)
                    previewProgress.setValue(Resource<Boolean>(autoTagError, true, throwable?.localizedMessage))
                }
            )
    }

    /**
     * Recipient tabs are saved first, and the envelope is put only if that succeeds. Either
     * failure reports an error and stops. An Idle result leaves the loading status in place.
     */
    fun saveTabsAndPutEnvelopeForRecipientPreview(isTablet: Boolean) {
        AppLog.d(tag, "putEnvelopeForRecipientPreview")
        previewProgress.setValue(Resource<Boolean>(autoTagLoading, null, null))
        trackPreview(isTablet, envelope?.id?.toString())

        // viewModelScope runs on the main dispatcher, so the setValue calls below are legal. It is
        // also cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            when (val tabsResult = sendingRepository.addOrUpdateRecipientTabs()) {
                is Result2.Success -> {
                    AppLog.d(tag, "Tabs saved")
                    when (val putResult = sendingRepository.putEnvelope()) {
                        is Result2.Success -> {
                            AppLog.d(tag, "Envelope put")
                            buildDraftTelemetry(envelope?.id?.toString(), true, null)
                            previewProgress.setValue(Resource(autoTagSuccess, true, null))
                        }
                        is Result2.Failure -> {
                            AppLog.e(tag, "Error occurred while saving  draft", putResult.error)
                            buildDraftTelemetry(envelope?.id?.toString(), false, putResult.error?.message)
                            previewProgress.setValue(
                                Resource<Boolean>(autoTagError, true, putResult.error?.localizedMessage)
                            )
                        }
                        is Result2.Idle -> Unit
                    }
                }
                is Result2.Failure -> {
                    AppLog.e(tag, "Error occurred while saving  draft", tabsResult.error)
                    buildDraftTelemetry(envelope?.id?.toString(), false, tabsResult.error?.message)
                    previewProgress.setValue(
                        Resource<Boolean>(autoTagError, true, tabsResult.error?.localizedMessage)
                    )
                }
                is Result2.Idle -> Unit
            }
        }
    }


    /**
     * This is kept so cancelSubscriptions and onCleared can stop a setup that is still running.
     */
    private var envelopeSetupSubscription: Subscription? = null

    /**
     * Setup chains into startMelviRex with the envelope it produced. A setup failure reports an
     * error without starting auto tagging.
     */
    fun setupEnvelope(user: User) {
        // startMelviRex posts loading again once setup succeeds, so observers see loading twice in
        // a successful run.
        melviRexProgress.setValue(Resource(autoTagLoading, true, null))

        envelopeSetupSubscription = updateDocumentsForAutoTag(user)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result ->
                    AppLog.d(tag, "Envelope set up completed")
                    // The result is the envelope field itself, which both setup branches emit.
                    startMelviRex(user, result)
                },
                { throwable: Throwable? ->
                    AppLog.e(tag, "Error occurred while setting up envelope", throwable)
                    melviRexProgress.setValue(Resource<Boolean>(autoTagError, true, throwable?.localizedMessage))
                }
            )
    }
    /**
     * Observers receive a null Resource rather than a status.
     */
    fun clearProgress() {
        melviRexProgress.setValue(null)
    }

    /**
     * Stops setup and auto tagging if they are still running, then posts loading with false data.
     * When an envelope exists it sends Aborted analytics, even if nothing was running. The preview
     * draft save subscription is not touched here.
     */
    fun cancelSubscriptions() {
        if (envelopeSetupSubscription != null && !envelopeSetupSubscription!!.isUnsubscribed) {
            envelopeSetupSubscription!!.unsubscribe()
        }
        if (autoTagDisposable != null && !autoTagDisposable!!.isDisposed) {
            autoTagDisposable!!.dispose()
        }

        melviRexProgress.setValue(Resource(autoTagLoading, false, null))

        val currentEnvelope = envelope
        if (currentEnvelope != null) {
            sendMelviRexAnalytics(currentEnvelope, abortedStatus, autoTagStart)
        }
    }

    /**
     * This releases the same subscriptions as cancelSubscriptions, and the preview draft save, but
     * sends no status or analytics.
     */
    override fun onCleared() {
        super.onCleared()
        if (envelopeSetupSubscription != null && !envelopeSetupSubscription!!.isUnsubscribed) {
            envelopeSetupSubscription!!.unsubscribe()
        }
        if (autoTagDisposable != null && !autoTagDisposable!!.isDisposed) {
            autoTagDisposable!!.dispose()
        }
        if (draftSaveSubscription != null && !draftSaveSubscription!!.isUnsubscribed) {
            draftSaveSubscription!!.unsubscribe()
        }
    }

    /**
     * Removes each tab held as a key in tabRecipientMap from the envelope, then empties the map.
     * Tabs added by startMelviRex are removed only if they are also keys in this map.
     */
    fun removeAutoTags() {
        for (tab in tabRecipientMap.keys) {
            envelope?.removeTab(tab)
        }
        tabRecipientMap.clear()
    }

    /**
     * This lazily creates the status LiveData. It must run before startMelviRex, setupEnvelope,
     * clearProgress or cancelSubscriptions, because those touch the lateinit field directly and
     * would throw if it were still uninitialized.
     */
    fun getMelviRexProgress(): LiveData<Resource<Boolean>> {
        if (!::melviRexProgress.isInitialized) {
            melviRexProgress = MutableLiveData()
        }
        return melviRexProgress
    }

    /**
     * Creates an edit lock for tempEnv's id. If the server reports the envelope already locked,
     * the existing lock is fetched instead. Any other DataProviderException leaves the lock null.
     * The id and lock are then written to the envelope field and cached. isClear true copies the
     * envelope's documents into the cached original, false stores a copy of the envelope as the
     * new original, and null leaves the original as it is.
     */
    @Throws(ChainLoaderException::class)
    private fun validateEnvelopeLock(user: User, tempEnv: Envelope?, isClear: Boolean?) {
        val el: EnvelopeLock? = try {
            ForkliftResults.load(
                DataAccessFactory.getFactory().envelopeLockManager(false)
                    .createEnvelopeLock(
                        tempEnv?.id,
                        user
                    )
            ).get()
        } catch (dpe: DataProviderException) {
            // An envelope that is already locked keeps its existing lock
            if (dpe is RESTException &&
                dpe.errorCode == RESTException.ErrorCode.EDIT_LOCK_ENVELOPE_ALREADY_LOCKED
            ) {
                ForkliftResults.load(
                    DataAccessFactory.getFactory().envelopeLockManager(false)
                        .getEnvelopeLock(
                            tempEnv?.id,
                            user
                        )
                ).get()
            } else {
                null
            }
        }
        // The id comes from tempEnv, which matters when tempEnv is the envelope just created on
        // the server and the field has no id yet.
        envelope?.setID(tempEnv?.id)
        envelope?.setEnvelopeLock(el)
        DSApplication.getInstance().getEnvelopeCache().setEnvelope(envelope)
        if (isClear != null) {
            if (isClear) {
                val updatedEnv = DSApplication.getInstance()
                    .getEnvelopeCache().getOriginalEnvelope()
                updatedEnv?.setDocuments(TempEnvelope(envelope).getDocuments())
            } else {
                DSApplication.getInstance().getEnvelopeCache().setOriginalEnvelope(TempEnvelope(envelope))
            }
        }
    }

    /**
     * With an existing id, the original comes from the cache or a fresh server load. A CREATED
     * draft with no changes is not sent. Otherwise the envelope is updated under an edit lock with
     * a correct status computed against the original, then either recipients or the whole envelope
     * are reloaded. Without an id, the envelope is created as a draft, reloaded and locked. Both
     * branches emit the envelope field.
     */
    private fun saveDraftForResponsivePreview(user: User): Single<Envelope> {
        AppLog.d(tag, "Saving draft for responsive preview")
        val currentEnvelope = envelope
        if (currentEnvelope != null && currentEnvelope.id != null) {
            // The body runs at subscription time, on the IO scheduler that saveDraftForPreview
            // chooses, so the blocking get calls stay off the main thread.
            return Single.create { subscriber ->
                try {
                    val originalEnvelope = DSApplication.getInstance().envelopeCache.getOriginalEnvelope()
                        ?: ForkliftResults.load(
                            DataAccessFactory.getFactory().envelopeManager(false)
                                .loadEnvelope(currentEnvelope.id, user, true, true, true, false, null, null)
                        ).get()
                    if (originalEnvelope != null) {
                        if (currentEnvelope.status == Envelope.Status.CREATED &&
                            EnvelopeUtils2.hasNoChanges(currentEnvelope, originalEnvelope)
                        ) {
                            AppLog.d(tag, "draft envelope has not changed, nothing to save")
                        } else {
                            // A null isClear takes the lock without touching the cached original
                            // before the update.
                            if (envelope?.envelopeLock == null) {
                                validateEnvelopeLock(user, envelope, null)
                            }
                            currentEnvelope.setEnvelopeLock(envelope?.envelopeLock)
                            val status: EnvelopeCorrectStatus =
                                EnvelopeUtils2.buildCorrectStatus(currentEnvelope, originalEnvelope)
                            ForkliftResults.load(
                                DataAccessFactory.getFactory().envelopeManager(true)
                                    .updateEnvelope(currentEnvelope, user, status, null, customFieldsManager)
                            ).get()
                            // The lock is dropped from the field after the update, so the check
                            // after this block takes a fresh one.
                            envelope?.setEnvelopeLock(null)
                            // If only recipients or tabs changed, reloading the recipients is
                            // enough. Changed documents or rotation reload the whole envelope and
                            // copy its documents and recipients across.
                            if (!status.isDocumentsChanged() && !status.isDocRotationChanged()) {
                                val recipients = ForkliftResults.load(
                                    DataAccessFactory.getFactory().recipientManager(false)
                                        .loadRecipients(currentEnvelope.id, user, null, true, true)
                                ).get()
                                envelope?.setRecipients(recipients)
                            } else {
                                val loadedEnvelope = ForkliftResults.load(
                                    DataAccessFactory.getFactory().envelopeManager(false)
                                        .loadEnvelope(currentEnvelope.id, user, true, true, true, false, null, null)
                                ).get()
                                val updatedEnvelope = TempEnvelope(loadedEnvelope)
                                envelope?.setDocuments(updatedEnvelope.getDocuments())
                                envelope?.setRecipients(updatedEnvelope.getRecipients())
                            }
                        }
                    }
                    // Locking with isClear false also stores a copy of the current envelope as the
                    // cached original, so the next change check compares against what was just
                    // saved.
                    if (envelope?.envelopeLock == null) {
                        validateEnvelopeLock(user, envelope, false)
                    }
                    subscriber.onSuccess(envelope)
                } catch (e: DataProviderException) {
                    AppLog.e(tag, "Error saving draft for responsive preview", e)
                    subscriber.onError(e)
                }
            }
        }
        return Single.create { subscriber ->
            try {
                // A new draft is marked CREATED and stamped with the current time before it is
                // sent.
                envelope?.setStatus(Envelope.Status.CREATED)
                envelope?.setCreated(Calendar.getInstance().time)
                val createdEnvelope = ForkliftResults.load(
                    DataAccessFactory.getFactory().envelopeManager(false)
                        .createEnvelope(envelope, user, null, customFieldsManager)
                ).get()
                envelope?.setID(createdEnvelope?.id)
                val loadedEnvelope = ForkliftResults.load(
                    DataAccessFactory.getFactory().envelopeManager(false)
                        .loadEnvelope(createdEnvelope?.id, user, true, true, true, false, null, customFieldsManager)
                ).get()
                // The field is replaced by a copy of what the server returned, so later steps work
                // on that object.
                envelope = TempEnvelope(loadedEnvelope)
                // The lock is taken on the created envelope's id, and validateEnvelopeLock copies
                // that id onto the new field.
                validateEnvelopeLock(user, createdEnvelope, false)
                subscriber.onSuccess(envelope)
            } catch (e: DataProviderException) {
                subscriber.onError(e)
            }
        }
    }

    /**
     * For a saved envelope with changed documents, this makes sure a lock exists, deletes any
     * documents on the server, uploads the local ones, converts them to PDF, swaps the converted
     * list into the envelope and deletes the lock. When documents are unchanged and the user is AI
     * summary eligible, it only deletes the lock. Every existing-id case then locks with isClear
     * true. An envelope without an id is created as a draft and locked.
     */
    private fun updateDocumentsForAutoTag(user: User): Single<Envelope> {
        val currentEnvelope = envelope
        if (currentEnvelope != null && currentEnvelope.id != null) {
            return Single.create { subscriber ->
                try {
                    if (documentsChanged) {
                        if (envelope?.envelopeLock == null) {
                            validateEnvelopeLock(user, envelope, false)
                        }
                        // Documents on the server are replaced with the local ones and converted to PDF
                        val serverDocuments = ForkliftResults.load(
                            DataAccessFactory.getFactory().documentManager(false)
                                .getAllDocumentsLite(user, envelope)
                        ).get()
                        // The delete call is skipped when the server holds no documents.
                        if (serverDocuments.isNotEmpty()) {
                            ForkliftResults.load(
                                DataAccessFactory.getFactory().documentManager(false)
                                    .deleteCorrectDocuments(user, envelope, serverDocuments)
                            ).get()
                        }
                        val documentManager: DocumentManager = DataAccessFactory.getFactory().documentManager(false)
                        val envelopeToUpload = envelope
                        ForkliftResults.load(
                            documentManager.addDocuments(
                                user,
                                envelopeToUpload,
                                envelopeToUpload?.documents?.toTypedArray()
                            )
                        ).get()
                        val convertManager: DocumentManager = DataAccessFactory.getFactory().documentManager(false)
                        val convertedDocuments = ForkliftResults.load(
                            convertManager.convertDocumentsToPdf(user, envelope?.documents, true, null, customFieldsManager)
                        ).get()
                        // The local list is cleared before the converted list is set, so the
                        // envelope holds only the PDF versions.
                        envelope?.deleteDocuments()
                        envelope?.setDocuments(convertedDocuments)
                        val lockManager: EnvelopeLockManager = DataAccessFactory.getFactory().envelopeLockManager(false)
                        ForkliftResults.load(
                            lockManager.deleteEnvelopeLock(envelope?.id, user, envelope?.envelopeLock, true)
                        ).get()
                        envelope?.setEnvelopeLock(null)
                    } else if (sendingRepository.isUserEligibleForAISummary()) {
                        val lockManager: EnvelopeLockManager = DataAccessFactory.getFactory().envelopeLockManager(false)
                        ForkliftResults.load(
                            lockManager.deleteEnvelopeLock(envelope?.id, user, envelope?.envelopeLock, true)
                        ).get()
                        envelope?.setEnvelopeLock(null)
                    }
                    // isClear true copies the envelope's current documents into the cached
                    // original envelope.
                    validateEnvelopeLock(user, envelope, true)
                    subscriber.onSuccess(envelope)
                } catch (e: DataProviderException) {
                    AppLog.e(tag, "Error updating documents for auto tagging", e)
                    subscriber.onError(e)
                }
            }
        }
        return Single.create { subscriber ->
            try {
                envelope?.setStatus(Envelope.Status.CREATED)
                envelope?.setCreated(Calendar.getInstance().time)
                // Unlike the preview save, the created envelope is not reloaded.
                // validateEnvelopeLock copies its id onto the field.
                validateEnvelopeLock(
                    user,
                    ForkliftResults.load(
                        DataAccessFactory.getFactory().envelopeManager(false)
                            .createEnvelope(envelope, user, null, customFieldsManager)
                    ).get(),
                    false
                )
                subscriber.onSuccess(envelope)
            } catch (e: DataProviderException) {
                subscriber.onError(e)
            }
        }
    }

    /**
     * Sums page counts over PagedDocument documents only, and other documents add nothing.
     * Duration is truncated to whole seconds: a start 2,500 ms earlier gives 2.
     */
    private fun sendMelviRexAnalytics(envelope: Envelope, result: String, startTime: Long) {
        val properties = HashMap<AnalyticsProperty, String>()
        var pageCount = 0
        for (document in envelope.documents) {
            if (document is PagedDocument) {
                pageCount += document.pageCount
            }
        }
        properties[AnalyticsProperty.Page_Count] = pageCount.toString()
        properties[AnalyticsProperty.Result] = result
        properties[AnalyticsProperty.Duration] = ((System.currentTimeMillis() - startTime) / 1000).toString()
        DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance())
            .track(AnalyticsEvent.Auto_Tagging_Api_Network_Call, FeatureArea.Sending, properties)
    }

    /**
     * A non-null envelope id is hashed before sending, and a null id is sent as an empty string.
     * ResponsiveOpted is Yes only when disableResponsiveDocument is exactly false, so a null
     * envelope or null flag gives No.
     */
    private fun trackPreview(isTablet: Boolean, envelopeId: String?) {
        val properties = LinkedHashMap<AnalyticsProperty, String>()
        properties[AnalyticsProperty.Tablet] = if (isTablet) "Yes" else "No"
        properties[AnalyticsProperty.Envelope_Id] =
            if (envelopeId == null) "" else DSAnalyticsUtil.getMixpanelHashedId(envelopeId)
        DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance())
            .track(AnalyticsEvent.Preview_Sending, FeatureArea.Sending, properties)
        sendRecipientPreviewTelemetry(isTablet, envelopeId, envelope?.disableResponsiveDocument == false)
    }

    /**
     * Sends a screen telemetry event for a click on Recipient Preview in the
     * Responsive Sending flow.
     *
     * @param isTablet True if we are in Tablet mode
     * @param envelopeId Envelope ID of the envelope being previewed
     * @param responsiveOpted True if the envelope has responsive documents enabled
     */
    private fun sendRecipientPreviewTelemetry(
        isTablet: Boolean,
        envelopeId: String?,
        responsiveOpted: Boolean
    ) {
        // IsTablet is included because a value is passed. The draft-save events omit it.
        val params: HashMap<String, String> = buildTelemetryParams(envelopeId, isTablet)
        params["event_clicked"] = "Recipient Preview Clicked"
        params["ResponsiveOpted"] = if (responsiveOpted) "Yes" else "No"
        val event = TrackedEvent.SCREEN
        DSApplication.getInstance().dsTelemetryLogger.sendSingleTelemetryEvent(
            event.category, event.eventName,
            params
        )
    }

    /**
     * Builds and returns common set of data elements that is required for every Telemetry event.
     * It also includes the Envelope ID of the envelope in the current flow.
     *
     * @param envelopeId Envelope ID of the Document that is currently
     * in Responsive Sending Flow.
     * @param isTablet True if we are in Tablet mode, null to leave it out
     *
     * @return HashMap of the telemetry data to be send.
     */
    private fun buildTelemetryParams(
        envelopeId: String?,
        isTablet: Boolean? = null
    ): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["Feature"] = "ResponsiveSending"
        // The value is Date's text form in the default time zone, not a number.
        params["event_time_millis"] = Calendar.getInstance().time.toString()
        val account: Account? = DSApplication.getInstance().getAccount()
        // When the account is null, toString on the null id produces the text "null".
        params["AccountID"] = account?.accountId.toString()
        params["EnvelopeId"] = if (envelopeId == null) "" else envelopeId
        if (isTablet != null) {
            params["IsTablet"] = if (isTablet) "Yes" else "No"
        }
        return params
    }

    fun getTabCount(): Int {
        return tabCount
    }

    fun getTabs(): MutableList<Tab> {
        return tabs
    }

    /**
     * These are the first Resource argument on both progress LiveData, and observers compare
     * against these values.
     */
    companion object {
        private const val autoTagEmpty: String = "empty"
        private const val autoTagError: String = "error"
        private const val autoTagLoading: String = "loading"
        private const val autoTagSuccess: String = "success"
    }
}
