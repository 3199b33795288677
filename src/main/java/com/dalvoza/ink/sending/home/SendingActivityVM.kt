/*
 * Backs the sending screens: saving recipient tabs and the draft, sending with custom fields,
 * releasing the envelope lock, updating the cached folders, fetching an AI summary of the document
 * and reporting feedback on it. Most state lives in flows that the screen collects. Custom fields
 * form a chain: initializeToRefreshCustomFields sets account and envelope ids, each id feeds a
 * fetch, the two results are merged into customFields, and that is mapped to uiState. The summary
 * path runs getSummary, then onReceivedSummary, then sendFeedback, and the later feedback calls
 * all use the summary id that getSummary stored. Much of the envelope data is read from and
 * written to the app-wide envelope cache rather than kept here.
 */
package com.dalvoza.ink.sending.home

import android.app.Application
import android.content.Context
import android.content.Intent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dalvoza.bizobj.Document
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.Folder
import com.dalvoza.bizobj.Recipient
import com.dalvoza.bizobj.UserDB
import com.dalvoza.common.DSApplication
import com.dalvoza.core.data.user.AccountObject
import com.dalvoza.core.data.user.User
import com.dalvoza.dataaccess.DataAccessFactory
import com.dalvoza.db.FolderModelDao
import com.dalvoza.envelope.domain.bizobj.EnvelopeCustomFields
import com.dalvoza.envelope.domain.models.AccountEnvelopeCustomFieldsModel
import com.dalvoza.envelope.domain.models.DocumentSummaryResponse
import com.dalvoza.envelope.domain.models.EnvelopeCustomFieldsModel
import com.dalvoza.envelope.domain.models.EnvelopeLockResponseModel
import com.dalvoza.envelope.domain.models.toEnvelopeCustomFields
import com.dalvoza.forklift.ChainLoaderException
import com.dalvoza.forklift.ForkliftResults
import com.dalvoza.ink.sending.repository.SendingRepository
import com.dalvoza.ink.sending.repository.TAG

import app.account.AccountUseCase
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import analytics.events.AnalyticsData
import app.tagging.MelviRexEligibility as MelviRexAccountSettings
import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcasts
import app.envelope.customfields.CustomFieldsLoader as CheckAndRefreshAccountCustomFieldsUseCase
import app.envelope.customfields.CustomFieldsSaver as CreateEnvelopeCustomFieldsUseCase
import app.envelope.customfields.CustomFieldsApplier as LoadEnvelopeCustomFieldsUseCase
import app.envelope.customfields.CustomFieldsUpdater as UpdateEnvelopeCustomFieldsUseCase
import welbeto.CustomFieldsState
import app.envelope.state.EnvelopeState
import envelope.EnvelopeLockSource
import app.util3.SingleUseHolder
import highlight.toYesNo
import app.config3.EventHandler as FeatureServiceClient
import app.config.FeatureFlag
import app.util.CustomFields
import app.envelope.AppLog
import app.prefs2.SharedPrefsFactory
import envelope.remote.DocumentSummaryService as DocumentSummaryRepository
import envelope.remote.EnvelopeCustomFieldsService as EnvelopeRepository
import app.result.Result2 as ApiResult
import telemetry.event.TrackedEvent
import app.analytics.DsAnalytics as DSAnalytics

import rx.Completable

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

import java.util.Calendar
import java.util.Date

class SendingActivityVM internal constructor(
    private val checkAndRefreshAccountCustomFieldsUseCase: CheckAndRefreshAccountCustomFieldsUseCase,
    private val loadEnvelopeCustomFieldsUseCase: LoadEnvelopeCustomFieldsUseCase,
    private val updateEnvelopeCustomFieldsUseCase: UpdateEnvelopeCustomFieldsUseCase,
    private val createEnvelopeCustomFieldsUseCase: CreateEnvelopeCustomFieldsUseCase,
    private val dsFeature: FeatureServiceClient,
    private val melviRexSettings: MelviRexAccountSettings,
    private val envelopeRepository: EnvelopeRepository,
    private val application: Application,
    private val sendingRepository: SendingRepository,
    private val summaryRepository: DocumentSummaryRepository,
    private val accountUseCase: AccountUseCase,
    private val dsAnalytics: DSAnalytics,
) : ViewModel() {
    /**
     * Set true before each repository call and false once it answers; the Idle branches leave it
     * unchanged.
     */
    private val _showProgress = MutableStateFlow(false)
    val showProgress: StateFlow<Boolean> = _showProgress

    /**
     * Carries a failure message for the screen: "" when an addTags or addRecipient failure has no
     * message, and genericError when a summary fetch failure has none.
     */
    private val _showError = MutableLiveData<String>()
    val showError: LiveData<String> = _showError

    /**
     * Raised by addTags after the tabs are saved; resetReview must lower it again, because a
     * StateFlow does not re-emit a value equal to its current one.
     */
    private val _openReview = MutableStateFlow(false)
    val openReview: StateFlow<Boolean> = _openReview

    /**
     * Has no replay and no buffer, so emit suspends until the current collectors take the event,
     * and an event emitted while nothing is collecting is not delivered.
     */
    private val _proceedToFinish = MutableSharedFlow<SingleUseHolder<ExitSending>>()
    val proceedToFinish = _proceedToFinish.asSharedFlow()

    private val _goBack = MutableStateFlow(false)
    val goBack: StateFlow<Boolean> = _goBack

    private val _summaryFetchInProgress = MutableStateFlow(false)
    val summaryFetchInProgress: StateFlow<Boolean> = _summaryFetchInProgress

    /**
     * Starts with empty fields, so its summaryId is empty until getSummary succeeds, and
     * sendFeedback does nothing until then.
     */
    private val _generatedSummary = MutableStateFlow(DocumentSummaryResponse("", ""))
    val generatedSummary: StateFlow<DocumentSummaryResponse> = _generatedSummary

    // Where the AI summary stands, as the review screen shows it: fetching, shown, undone or
    // not available.
    private val _summaryState = MutableStateFlow<SummaryState>(SummaryState.NoSummaryAvailable)
    val summaryState: StateFlow<SummaryState> = _summaryState

    // (submitted, failed) for the last rating feedback sent; (false, false) until one is sent.
    private val _feedbackSubmitted = MutableStateFlow(false to false)
    val feedbackSubmitted: StateFlow<Pair<Boolean, Boolean>> = _feedbackSubmitted

    /** The HTTP status of the last failed feedback upload, or null when it did not come from HTTP. */
    var statusCode: Int? = null
        private set

    // True once a PDF feedback has been saved, until the screen has told the user.
    private val _hasPdfFeedbackSubmitted = MutableStateFlow(false)
    val hasPdfFeedbackSubmitted: StateFlow<Boolean> = _hasPdfFeedbackSubmitted

    var position = 0

    var completingUpload = false
    var signingInOrder = false

    @JvmField
    var deletedDocs: ArrayList<Document>? = null
    var deletedRecipient: Recipient? = null

    var messageTextBeforeEdit = ""

    val genericError = "generic_error"

    /**
     * Set once saving the draft has finished and the screen can be closed.
     */
    private val _shouldFinish = MutableStateFlow(false)
    val shouldFinish: StateFlow<Boolean> get() = _shouldFinish

    /**
     * Input to envelopeCustomFields; only a value that differs from the current one starts a new
     * load, because StateFlow skips equal values.
     */
    private val envelopeId = MutableStateFlow<String?>(null)

    /**
     * Input to accountCustomFields, with the same rule: setting the same id again does not
     * refetch.
     */
    private val accountId = MutableStateFlow<String?>(null)

    private val tag = SendingActivityVM::class.java.simpleName

    /**
     * Measured in seconds, because isEnvelopeTypesListAvailable divides the millisecond difference
     * by 1000 before comparing.
     */
    private val RESET_TIMER_VALUE = 604800L // The timer is set to reset at 7 days.

    /** Determines whether this activity is being used as a part of the Duplicate Envelope flow. */
    var isDuplicateEnvelopeFlow: Boolean = false

    /** Determines whether the documents/pages is updated or deleted. */
    var documentsModified: Boolean = false

    /**
     * The account's envelope custom fields, refreshed whenever a new account id is set.
     */
    private val accountCustomFields:
        StateFlow<AccountEnvelopeCustomFieldsModel?> = accountId
        .map { accountId ->
            accountId?.let {
                // Runs once for each distinct non-null id; any result other than Success becomes
                // null, and a null id also gives null.
                val accountModelResult = checkAndRefreshAccountCustomFieldsUseCase.execute(it)
                when (accountModelResult) {
                    is ApiResult.Success ->
                        accountModelResult.data
                    else -> null
                }
            }
        }.stateIn(
            viewModelScope,
            SharingStarted.Eagerly,
            null,
        )

    private val envelopeCustomFields: StateFlow<EnvelopeCustomFields?> =
        envelopeId.map {
            it?.let {
                // Loads the fields of the given envelope id, passing null and false as the other
                // two arguments.
                val envelopeModelResult =
                    loadEnvelopeCustomFieldsUseCase.applyCustomFields(
                        it, null, false,
                    )
                // A failed load that still carries fields is used like a successful one, with
                // missing fields read as an empty list; every other state yields null.
                when (envelopeModelResult) {
                    is CustomFieldsState.Loaded, is CustomFieldsState.FailedWithFields -> {
                        EnvelopeCustomFieldsModel(
                            envelopeModelResult.customFields
                                ?: emptyList(),
                        ).toEnvelopeCustomFields()
                    }
                    else -> null
                }
            }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * The envelope's custom fields when it has any, otherwise the custom fields of the account.
     */
    val customFields: StateFlow<EnvelopeCustomFields?> = combine(
        envelopeCustomFields,
        accountCustomFields,
    ) { envelopeCustomFields, accountCustomFields ->
        envelopeCustomFields.takeIf {
            // The envelope's fields win only when at least one text or list field is present. For
            // example, an envelope with empty lists and an account with two text fields yields the
            // account's two fields. When both sources are null, the result is null.
            !it?.textCustomFields.isNullOrEmpty() ||
                !it?.listCustomFields.isNullOrEmpty()
        } ?: accountCustomFields?.envelopeCustomFieldsModel?.toEnvelopeCustomFields()
    }
        .stateIn(
            viewModelScope,
            SharingStarted.Eagerly,
            null,
        )

    /**
     * The custom fields' loading for the review screen: Loading until the envelope's or the
     * account's fields are in, then those fields; an error in either fetch ends it.
     */
    val uiState: StateFlow<CustomFieldsLoadState> = customFields
        .map { fields ->
            fields?.let { CustomFieldsLoadState.FinishedSuccessfully(it) } ?: CustomFieldsLoadState.Loading
        }
        .catch { emit(CustomFieldsLoadState.FinishedWithError(it)) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, CustomFieldsLoadState.Loading)

    /**
     * Receives the filtered type names after a successful fetch, or null after a failed one.
     */
    private val _fetchEnvelopeTypeData = MutableLiveData<List<String>?>()
    val fetchEnvelopeTypeData: LiveData<List<String>?> get() = _fetchEnvelopeTypeData

    /**
     * Until this call sets the ids, both field flows stay null, so customFields stays null and
     * uiState stays Loading.
     */
    fun initializeToRefreshCustomFields(
        accountId: String?,
        envelopeId: String?,
    ) {
        // With the flag off, the ids are left as they are, so no custom-field fetch is started by
        // this call.
        if (dsFeature.isValid(FeatureFlag.ENABLE_CUSTOM_ENVELOPE_FIELDS)) {
            this.accountId.value = accountId
            this.envelopeId.value = envelopeId
        } else {
            AppLog.logDebug(
                SendingActivityVM::class.java.name,
                "Not initializing for custom fields because the feature is not enabled.",
            )
        }
    }

    /**
     * Saves the recipients' tabs, then moves the screen either back or on to review, depending on
     * shouldGoBack.
     */
    fun addTags(shouldGoBack: Boolean = false) {
        _showProgress.value = true
        viewModelScope.launch {
            when (val result = sendingRepository.addOrUpdateRecipientTabs()) {
                is ApiResult.Success -> {
                    _showProgress.value = false
                    if (shouldGoBack) {
                        _goBack.value = true
                    } else {
                        _openReview.value = true
                    }
                }
                is ApiResult.Failure -> {
                    _showProgress.value = false
                    _showError.value = result.error?.message ?: ""
                }
                ApiResult.Idle -> { /* Nothing happens */ }
            }
        }
    }

    fun resetReview() {
        _openReview.value = false
    }

    /**
     * Builds a Completable that removes the envelope's lock when subscribed. The work runs on the
     * subscribing thread, because the load blocks on get().
     */
    fun deleteEnvelopeLock(
        user: User,
        envelope: Envelope,
        context: Context,
    ): Completable {
        return Completable.create { subscriber ->
            try {
                val envelopeLockManager =
                    DataAccessFactory.getFactory().envelopeLockManager(false)
                // Waits for the delete call to finish before completing, so a subscriber only
                // continues after the server has answered.
                ForkliftResults.load(
                    envelopeLockManager.deleteEnvelopeLock(
                        envelope.id,
                        user,
                        envelope.envelopeLock,
                        false,
                    ),
                ).get()
                subscriber.onCompleted()
            } catch (ex: ChainLoaderException) {
                // A lock that cannot be deleted is logged and the Completable still completes, so
                // subscribers see success either way; exceptions of other types are not caught
                // here.
                AppLog.logErrorAtThrowable(
                    101,
                    SendingActivity.TAG,
                    "Unable to delete lock",
                    ex,
                )
                subscriber.onCompleted()
            } finally {
                // Runs in finally, so the upload notification is broadcast whether or not the lock
                // was deleted.
                val finishSigningIntent =
                    Intent("UploadTask.uploadNotification")
                LocalBroadcasts.getInstance(context).sendBroadcast(finishSigningIntent)
            }
        }
    }

    /**
     * Saves the draft in two steps: the envelope is put only after its tabs have been saved.
     */
    fun saveTabsAndPutEnvelope() {
        AppLog.logDebug(TAG, "putEnvelope for saving draft")
        viewModelScope.launch {
            _showProgress.value = true
            // If the tabs fail, the failure is only logged; showError is not set and shouldFinish
            // stays false, so the screen stays open.
            when (val result =
                sendingRepository.addOrUpdateRecipientTabs()) {
                is ApiResult.Success -> {
                    AppLog.logDebug(TAG, "Tabs saved")
                    when (
                        val putEnvelopeResponse =
                            sendingRepository.putEnvelope()
                    ) {
                        is ApiResult.Success -> {
                            _showProgress.value = false
                            _shouldFinish.value = true
                        }
                        is ApiResult.Failure -> {
                            _showProgress.value = false
                            AppLog.logErrorThrowable(
                                TAG,
                                "Error occurred while saving draft",
                                putEnvelopeResponse.error,
                            )
                            // A failed put still closes the screen after the error is logged, the
                            // same as a successful put.
                            _shouldFinish.value = true
                        }
                        is ApiResult.Idle -> {
                            // Nothing
                        }
                    }
                }
                is ApiResult.Failure -> {
                    _showProgress.value = false
                    AppLog.logErrorThrowable(
                        TAG,
                        "Error occurred while saving draft",
                        result.error,
                    )
                }
                is ApiResult.Idle -> {
                    // Do Nothing
                }
            }
        }
    }

    /**
     * Marks the envelope as sent and moves it between the cached folders accordingly.
     *
     * @param env Envelope to be updated in the folder caches.
     */
    fun updateEnvelopeInCache(env: Envelope) {
        // The status is set before the search type is read, so the envelope is filed by its sent
        // state.
        env.status = Envelope.Status.SENT
        try {
            // Read once, outside the loop, and compared with every folder type below.
            val originalSearchType = env.getFolderSearchType(
                DSApplication.getInstance().currentUser,
            )
            val folderModelDao =
                UserDB.getDBSession(DSApplication.getInstance().currentUser).folderModelDao
            // Each folder type with a cached folder model is visited; types with nothing cached
            // are skipped.
            for (type in Folder.SearchType.values()) {
                val folderModel = folderModelDao.queryBuilder()
                    .where(FolderModelDao.Properties.FolderId.eq(type.name))
                    .unique()
                if (folderModel != null) {
                    // The ALL folder and the envelope's own folder get it added or updated, and
                    // every other cached folder has it removed. The envelope therefore ends up in
                    // exactly those two folders, or in one when its own type is ALL.
                    if (type != Folder.SearchType.ALL && originalSearchType != type) {
                        folderModel.folder.removeItems(setOf(env))
                    } else {
                        folderModel.folder.addOrUpdateItems(setOf(env))
                    }
                }
            }
        } catch (ex: Exception) {
            // A failure to update the folder cache must not crash the app.
            AppLog.logErrorAtThrowable(
                101,
                SendingActivity.TAG,
                "Failed to move envelope from folder in envelope cache; signing",
                ex,
            )
            AppLog.logErrorThrowable(
                SendingActivity.TAG,
                "Failed to move envelope " + env.id + " from folder.",
                ex,
            )
        }
    }

    /**
     * Adds one recipient to the envelope in the cache; failures go to showError, just as in
     * addTags.
     */
    fun addRecipient(recipient: Recipient) {
        viewModelScope.launch {
            _showProgress.value = true
            // Nothing is sent when no envelope is cached.
            DSApplication.getInstance().envelopeCache.parentEnvelope ?: return@launch
            when (val putEnvelopeResponse = sendingRepository.addRecipient(recipient)) {
                is ApiResult.Success -> {
                    _showProgress.value = false
                }
                is ApiResult.Failure -> {
                    _showProgress.value = false
                    _showError.value = putEnvelopeResponse.error?.message ?: ""
                }
                ApiResult.Idle -> { /* Nothing happens */ }
            }
        }
    }

    fun isMelviRexEnabled() = melviRexSettings.isMelviRexAvailable

    /**
     * Saves the envelope's custom fields, then signals the screen to finish either as a draft or
     * as a send.
     */
    fun saveEnvelopeCustomFieldsAndSend(savingEnvAsDraft: Boolean = false) {
        viewModelScope.launch {
            val envelope = DSApplication.getInstance().envelopeCache.parentEnvelope ?: return@launch
            _showProgress.value = true
            // Each time the use cases ask for the lock, it is read again from the cached envelope,
            // so they see its current value.
            val lockInfo = object : EnvelopeLockSource {
                override val currentEnvelopeLock: EnvelopeLockResponseModel?
                    get() = envelope.envelopeLock.toEnvelopeLockResponseModel()
            }
            // An envelope without an id cannot have its fields saved, so the coroutine ends here.
            val envelopeGuid = envelope.id?.toString() ?: return@launch
            val allCustomFields = CustomFields.excludeDefaults(envelope.customFields) ?: emptyList()
            // Splits the fields by id. For example, with fields whose ids are 0, null and 42,
            // newFields holds the first two and existingFields holds the one with id 42. The
            // subtraction below removes fields by equality.
            val newFields = allCustomFields.filter { it.fieldId == 0L || it.fieldId == null }
            val existingFields = (allCustomFields - newFields.toSet()).toList()

            // Fields without an id are created first
            createEnvelopeCustomFieldsUseCase.saveCustomFields(
                envelopeGuid,
                EnvelopeCustomFieldsModel(newFields),
                lockInfo,
            )

            // Then the fields that already have an id are updated
            if (existingFields.isNotEmpty()) {
                // Update is called only when some field already has an id, while the create call
                // above runs even when newFields is empty.
                updateEnvelopeCustomFieldsUseCase.updateCustomFields(
                    envelopeGuid,
                    EnvelopeCustomFieldsModel(existingFields.toList()),
                    lockInfo,
                )
            }

            _showProgress.value = false
            // Wrapped in a SingleUseHolder, so the event can be taken only once.
            _proceedToFinish.emit(
                SingleUseHolder(
                    if (savingEnvAsDraft) {
                        ExitSending.SAVE_DRAFT
                    } else {
                        ExitSending.SEND
                    },
                ),
            )
        }
    }

    /**
     * Returns a label for the current flow. The checks run in order, so a duplicate flow is
     * labelled "Duplicate" whatever the cached envelope's status is.
     */
    val sendingFlow: String
        get() = when {
            isDuplicateEnvelopeFlow -> "Duplicate"
            else -> {
                val envelope =
                    DSApplication.getInstance().envelopeCache.parentEnvelope
                // A created envelope counts as a "Draft" only once it has an id; a created
                // envelope without an id, and any status other than CORRECT or CREATED, falls back
                // to "Sending".
                if (envelope == null) {
                    "Sending"
                } else if (envelope.status === Envelope.Status.CORRECT) {
                    "Correct"
                } else if (envelope.status === Envelope.Status.CREATED && envelope.id != null) {
                    "Draft"
                } else {
                    "Sending"
                }
            }
        }

    /**
     * Marks the summary as undone and reports "undo" against the current summary id.
     */
    fun onUndo() {
        _summaryState.value = SummaryState.Undo
        sendFeedback("undo")
    }

    /** Records that a PDF feedback was saved, so the review screen confirms it. */
    fun onPdfFeedbackSubmitted() {
        _hasPdfFeedbackSubmitted.value = true
    }

    /** The review screen has confirmed the saved PDF feedback; it is not confirmed again. */
    fun onPdfFeedbackSavedSuccessfully() {
        _hasPdfFeedbackSubmitted.value = false
    }

    /**
     * Each of these reports an action against the current summary, and each is dropped when no
     * summary id is stored or the user is not eligible.
     */
    fun onRetry() = sendFeedback("retry")

    fun onThumbsUp() = sendFeedback("submitFeedback", mapOf("feedback" to "thumbsUp"))

    fun onThumbsDown() = sendFeedback("submitFeedback", mapOf("feedback" to "thumbsDown"))

    // Feedback: {Message length rating};{Accuracy rating};{Usefulness rating}
    fun onFeedbackSubmitted(result: String) {
        // Holds the ratings parsed from result; whatever it holds is sent as feedback and stored
        // in the envelope cache.
        val feedbackMap = HashMap<String, Any>()
        try {
            // Splits the text into ratings. For "3;4;5" this stores 3, 4 and 5 as message length,
            // accuracy and usefulness. For "3;5" there is no accuracy, and for "3" both message
            // length and usefulness are "3". An empty string gives a single empty rating, so
            // first() does not throw.
            val rating = result.split(";")
            feedbackMap["messageLengthRating"] = rating.first()
            if (rating.size > 1) {
                feedbackMap["accuracyRating"] = rating[1]
            }
            feedbackMap["usefulnessRating"] = rating.last()
        } catch (e: kotlin.Throwable) {
            // Send whatever ratings could be read
        }
        // This is the only feedback sent with reportResult, so only this call updates
        // feedbackSubmitted and statusCode.
        sendFeedback("submitFeedback", feedbackMap, reportResult = true)
        DSApplication.getInstance().envelopeCache.setMetadata(feedbackMap)
    }

    /**
     * Fetches a summary of the uploaded document; the cached subject is sent as the document text,
     * or "" when it is null.
     */
    fun getSummary() {
        viewModelScope.launch {
            _summaryFetchInProgress.value = true
            _summaryState.value = SummaryState.Loading
            // With no cached envelope the coroutine stops here, after the fetch flag has been set
            // and the state set to Loading.
            DSApplication.getInstance().envelopeCache.parentEnvelope ?: return@launch
            val subject = DSApplication.getInstance().envelopeCache.subject ?: ""
            when (val summaryResponse = summaryRepository.getDocumentSummary(subject)) {
                is ApiResult.Success -> {
                    _summaryFetchInProgress.value = false
                    // A StateFlow does not emit a value equal to its current one, so an identical
                    // summary gets a trailing space to make collectors see the new fetch. For
                    // example, fetching "Sign by Friday" twice stores "Sign by Friday " the second
                    // time.
                    if (_generatedSummary.value == summaryResponse.data) {
                        _generatedSummary.value = summaryResponse.data.copy(summary = summaryResponse.data.summary + " ")
                    } else {
                        _generatedSummary.value = summaryResponse.data
                    }
                    _summaryState.value = SummaryState.SummaryAvailable
                    onReceivedSummary()
                }
                is ApiResult.Failure -> {
                    _summaryFetchInProgress.value = false
                    _summaryState.value = SummaryState.NoSummaryAvailable
                    // Falls back to genericError rather than "", so the screen gets a key even
                    // when the failure has no message.
                    _showError.value = summaryResponse.error?.message ?: genericError
                }
                ApiResult.Idle -> { /* Nothing happens */ }
            }
        }
    }

    /**
     * With [reportResult], the outcome of the upload is published on [feedbackSubmitted] (and a
     * failure's HTTP status kept in [statusCode]); otherwise a failure is not caught here.
     */
    private fun sendFeedback(
        action: String,
        metadata: Map<String, Any> = HashMap(),
        reportResult: Boolean = false,
    ) {
        // Feedback is sent only when a summary id is stored and isEligibleForAiMessage passes;
        // otherwise the call does nothing.
        viewModelScope.launch {
            val summaryId = _generatedSummary.value.summaryId
            if (summaryId.isNotEmpty()) {
                if (isEligibleForAiMessage()) {
                    val documentText = DSApplication.getInstance().envelopeCache.subject ?: ""
                    // Without reportResult, the upload is awaited but any exception it throws is
                    // not caught here.
                    if (!reportResult) {
                        summaryRepository.uploadDocument(metadata, documentText, summaryId, action)
                        return@launch
                    }
                    val outcome = runCatching {
                        summaryRepository.uploadDocument(metadata, documentText, summaryId, action)
                    }
                    // Keeps the HTTP status only when the failure was an HTTP error; a success or
                    // any other failure sets it to null.
                    statusCode = (outcome.exceptionOrNull() as? retrofit2.HttpException)?.code()
                    // The first value is always true here and the second tells whether the upload
                    // failed, e.g. (true, false) after a successful upload.
                    _feedbackSubmitted.value = true to outcome.isFailure
                }
            }
        }
    }

    /**
     * Copies the new summary into the envelope cache, storing the summary text via setReminderText
     * and the summary id via setMessage, then reports that it was received.
     */
    private fun onReceivedSummary() {
        DSApplication.getInstance().envelopeCache.apply {
            setViewMode(EnvelopeState.SummaryMode.RECEIVED_SUMMARY)
            setReminderText(_generatedSummary.value.summary)
            setMessage(_generatedSummary.value.summaryId)
        }
        // Runs after the cache has been updated, and sends the summary text as the suggested
        // message.
        sendFeedback("receivedSummary", mapOf("suggestedMessage" to _generatedSummary.value.summary))
    }

    /**
     * Fetches the account only when either holder lacks one; on success with data, both holders
     * receive the same account, and any failure leaves them unchanged.
     */
    fun getAccountIfRequired() {
        if (DSApplication.getInstance().account == null || AccountObject.getAccount() == null) {
            viewModelScope.launch {
                val userAccount = accountUseCase.getAccount()
                if (userAccount is ApiResult.Success) {
                    userAccount.data?.let {
                        DSApplication.getInstance().setAccount(it)
                        AccountObject.setAccount(it)
                    }
                }
            }
        }
    }

    /**
     * Records an AI message interaction with the given action name.
     */
    fun logMessageInteraction(action: String) {
        dsAnalytics.track(
            AnalyticsData(
                AnalyticsEvent.AI_Message_Interactions,
                FeatureArea.Sending,
                hashMapOf(AnalyticsProperty.Action to action),
            ),
        )
    }

    /**
     * Records a tap on the AI-assisted badge for the sender message feature.
     */
    fun logAssistedBadgeTap() {
        dsAnalytics.track(
            AnalyticsData(
                AnalyticsEvent.Tap_AI_Assisted_Badge,
                FeatureArea.Sending,
                hashMapOf(AnalyticsProperty.Feature to "AI Sender Message"),
            ),
        )
    }

    /**
     * Records whether the user can get an AI summary, sending the flag as yes or no.
     */
    fun logEligibility(eligible: Boolean) {
        dsAnalytics.track(
            AnalyticsData(
                AnalyticsEvent.AI_Sender_Message,
                FeatureArea.Sending,
                hashMapOf(
                    AnalyticsProperty.Is_User_Eligible_For_AI_Summary to
                        eligible.toYesNo(),
                ),
            ),
        )
    }

    /**
     * Tells whether the envelope type list stored by fetchEnvelopeTypeData is recent enough to
     * use.
     */
    fun isEnvelopeTypesListAvailable(): Boolean {
        val currentTime: Long = Date().time
        val listApiCallTime =
            SharedPrefsFactory.settingsDebounceStore(application)
                .lastCheckTime
        AppLog.logDebug(
            tag,
            "Last executed envelope type api call: $listApiCallTime, Current time: $currentTime, Difference: ${currentTime - listApiCallTime}",
        )
        // A check time of zero is treated as never fetched.
        if (listApiCallTime == 0L) {
            return false
        } else {
            // converting value from milliseconds to seconds
            val timeDifference: Long = (currentTime - listApiCallTime) / 1000
            // For example, a fetch three days ago gives 259200 seconds and returns true, while
            // eight days ago gives 691200 seconds and returns false.
            return timeDifference <= RESET_TIMER_VALUE
        }
    }

    /**
     * Fetches the envelope type names, stores them with the fetch time, and publishes the list.
     */
    fun fetchEnvelopeTypeData() {
        viewModelScope.launch {
            // Called outside runCatching, so only exceptions thrown while handling the result are
            // swallowed.
            val listOfData = envelopeRepository.getFieldNames()
            runCatching {
                when (listOfData) {
                    is ApiResult.Success -> {
                        // Drops the "envelope data" entry in any letter case; for example, from
                        // ["Envelope Data", "Lease"] only "Lease" is kept.
                        val envelopeTypeList = ArrayList(listOfData.data.filter { it.lowercase() != "envelope data" })
                        // Saving the time here makes isEnvelopeTypesListAvailable return true for
                        // the next seven days.
                        SharedPrefsFactory.settingsDebounceStore(application)
                            .setLastCheckTime(Date().time)
                        // The stored set is cleared before the new set is written.
                        SharedPrefsFactory.generalSettingsStore(application)
                            .setEnvelopeTypesList(emptySet())
                        SharedPrefsFactory.generalSettingsStore(application)
                            .setEnvelopeTypesList(
                                envelopeTypeList.toSet(),
                            )
                        // Uses postValue, which can be called from any thread; the value reaches
                        // observers on the main thread.
                        _fetchEnvelopeTypeData.postValue(envelopeTypeList)
                        sendAPITelemetryEvent(null)
                    }
                    is ApiResult.Failure -> {
                        _fetchEnvelopeTypeData.postValue(null)
                        sendAPITelemetryEvent(listOfData.error.toString())
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Sends one telemetry event for the envelope type API call, with the account and envelope ids
     * taken from the app.
     */
    private fun sendAPITelemetryEvent(error: String?) {
        val eventAttrsMap = HashMap<String, String>()
        eventAttrsMap["Feature"] = "EnvelopeTypeListApi"
        eventAttrsMap["event_time_millis"] =
            Calendar.getInstance().time.toString()
        val account = DSApplication.getInstance().account
        // With no account or envelope, toString() stores the text "null" rather than leaving the
        // key out.
        eventAttrsMap["AccountID"] = account?.accountId.toString()
        val envelope =
            DSApplication.getInstance().envelopeCache.parentEnvelope
        eventAttrsMap["EnvelopeId"] = envelope?.id.toString()
        eventAttrsMap["ApiName"] = "Get Envelope Type Data API"
        // A success adds the "Success" key and a failure adds the "error" key; the event never
        // carries both.
        if (error == null) {
            eventAttrsMap["Success"] = "Yes"
        } else {
            eventAttrsMap["error"] = error
        }
        DSApplication.getInstance().dsTelemetryLogger
            .sendSingleTelemetryEvent(
                TrackedEvent.API.category,
                TrackedEvent.API.eventName,
                eventAttrsMap,
            )
    }

    /**
     * Treats a non-null cached subject as proof that the document was uploaded for processing.
     */
    private fun isDocUploadedForProcessing() = DSApplication.getInstance().envelopeCache.subject != null

    fun isUserEligibleForAISummary() = sendingRepository.isUserEligibleForAISummary()

    /**
     * Feedback and summary uploads are allowed only for an envelope with exactly one document. For
     * example, two documents, or no cached envelope, gives a count other than 1 and returns false.
     */
    private fun isEligibleForAiMessage(): Boolean {
        val parentEnvelope = DSApplication.getInstance().envelopeCache.parentEnvelope
        val docCount = parentEnvelope?.documents?.size ?: 0
        return docCount == 1 && isUserEligibleForAISummary() && isDocUploadedForProcessing()
    }
}
