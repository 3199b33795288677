/*
 * Implements the sending-side repository: it pushes edits of one cached envelope to the server and
 * keeps the in-memory envelope cache in step. Most operations read the parent envelope from
 * DSApplication's envelopeCache and run request objects from DataAccessFactory through
 * ForkliftResults.execute on a background dispatcher. They wrap the work in runCatching, so errors
 * come back as Result2.Failure instead of being thrown. Recipient and tab operations first call
 * lockEnvelopeIfRequired, which either reuses a valid global lock or asks lockEnvelope for one.
 * After a successful recipient or document edit, a TempEnvelope built from the parent is stored as
 * the draft. addOrUpdateRecipientTabs diffs the parent against that draft, or against the source
 * envelope when the parent is in CORRECT status, so the draft serves as the record of what the
 * server last received.
 */
package com.dalvoza.ink.sending.repository

import app.config.AppSettings
import app.config.FeatureFlag2
import app.config3.EventHandler
import app.config3.Matcher2
import app.envelope.AppLog
import app.envelope.EnvelopeUtils2
import envelope.remote.EnvelopeCustomFieldsService
import app.json.toException
import app.model.provider.UserProvider
import app.prefs2.SharedPrefsFactory
import app.result.Result2
import com.dalvoza.bizobj.Document
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.Recipient
import com.dalvoza.bizobj.Tab
import com.dalvoza.bizobj.TempEnvelope
import com.dalvoza.common.DSApplication
import com.dalvoza.config.models.AiSummarization
import com.dalvoza.dataaccess.DataAccessFactory
import com.dalvoza.dataaccess.EnvelopeCustomFieldsManagerImpl
import com.dalvoza.envelope.domain.models.EnvelopeLockObject
import com.dalvoza.envelope.domain.models.EnvelopeModel
import com.dalvoza.forklift.ForkliftResults
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util.logging.DsLogger
import java.util.ArrayList
import java.util.Calendar
import kotlin.jvm.internal.Ref

/**
 * Log tag for every log call in this class. It is a top-level property, so it holds the simple
 * class name and is also visible to the rest of the package.
 */
val TAG = SendingRepositoryImpl::class.java.simpleName

/**
 * Constructor dependencies, split by use. userInfo supplies the user for every server request.
 * customFieldsManager is handed only to envelope creation. envelopeRepository is used only by
 * putEnvelope. dsFeature and dsVersion only decide AI summary eligibility. The injected dispatcher
 * runs envelope creation, server deletion and the three document calls. The recipient, tab, lock,
 * count, putEnvelope and cache calls switch to Dispatchers.IO instead.
 */
class SendingRepositoryImpl(
    internal val userInfo: UserProvider,
    private val customFieldsManager: EnvelopeCustomFieldsManagerImpl,
    internal val envelopeRepository: EnvelopeCustomFieldsService,
    internal val dsLogger: DsLogger,
    private val dsFeature: EventHandler,
    private val dsVersion: Matcher2,
    private val dispatcher: CoroutineDispatcher
) : SendingRepository {

    /**
     * Builds a new TempEnvelope in CREATED status, stamped with the current time, and sends it
     * through the envelope manager. The server envelope's id becomes the Success value. Because
     * runCatching yields exactly one of success or failure, the Idle initial value is always
     * replaced before returning.
     */
    override suspend fun createEnvelope(
        withDocuments: Boolean,
        isSignAndReturn: Boolean
    ): Result2<String> {
        var resultReceived: Result2<String> = Result2.Idle
        val result = withContext(dispatcher) {
            runCatching {
                val tempEnvelope = TempEnvelope()
                tempEnvelope.status = Envelope.Status.CREATED
                tempEnvelope.setCreated(Calendar.getInstance().time)

                // When AI summary is available and this is not a sign-and-return flow, the app
                // name and platform name custom fields are removed before creation. For
                // sign-and-return they are kept even if the user is eligible.
                if (isUserEligibleForAISummary() && !isSignAndReturn) {
                    tempEnvelope.removeAppNameCustomField()
                    tempEnvelope.removePlatformNameCustomField()
                }

                val envelopeRequest = DataAccessFactory.getFactory()
                    .envelopeManager(false)
                    .createEnvelope(tempEnvelope, userInfo.getUser(), null, customFieldsManager)
                // The value returned by get() is the created server envelope. Anything thrown by
                // the request or by get() is caught by runCatching and returned as Failure.
                val forkliftEnvelope = ForkliftResults.execute(envelopeRequest).get()

                dsLogger.debug(TAG, "Envelope created: ${forkliftEnvelope.id}")

                // The cached parent takes over the server id, status and custom fields, and a
                // TempEnvelope of it becomes the draft, so later tab diffs start from this freshly
                // created state. With no parent cached, the id is still returned but nothing is
                // cached.
                val envelopeParent =
                    DSApplication.getInstance().envelopeCache.getParentEnvelope()
                envelopeParent?.let {
                    it.id = forkliftEnvelope.id
                    it.status = forkliftEnvelope.status
                    it.customFields = forkliftEnvelope.customFields
                    DSApplication.getInstance().envelopeCache.setDraftEnvelope(
                        TempEnvelope(
                            it, true
                        )
                    )
                }
                AppLog.logError(TAG, "Envelope created with id: ${forkliftEnvelope.id}")
                forkliftEnvelope.id.toString()
            }
        }
        result.onSuccess { id ->
            resultReceived = Result2.Success(id)
        }
        result.onFailure { throwable ->
            resultReceived = Result2.Failure(
                throwable.toException()
            )
            dsLogger.debug(TAG, "Error creating envelope: ${throwable.message}")
        }

        return resultReceived
    }

    /**
     * Locks the cached parent if needed and sends its whole recipient list in one addRecipients
     * request. A missing parent or a null recipient list only logs an error, so the call still
     * ends in Success(true). Failure is returned only when something inside the block throws.
     */
    override suspend fun addRecipients(): Result2<Boolean> {
        var resultReceived: Result2<Boolean> = Result2.Idle
        val result = withContext(Dispatchers.IO) {
            runCatching {
                val envelope = DSApplication.getInstance()
                    .envelopeCache.getParentEnvelope()
                dsLogger.debug(TAG, "Adding recipients...")
                envelope?.let {
                    lockEnvelopeIfRequired(this@SendingRepositoryImpl, it)
                }
                envelope?.recipients?.let { recipients ->
                    ForkliftResults.execute(
                        DataAccessFactory.getFactory().recipientManager(false)
                            .addRecipients(envelope, ArrayList(recipients), userInfo.getUser())
                    )
                } ?: run {
                    dsLogger.error(TAG, "Recipients is null")
                }
            }
        }
        result.onFailure { throwable ->
            resultReceived =
                Result2.Failure(
                    throwable.toException()
                )
            dsLogger.error(TAG, "Error adding recipients")
        }
        // The draft is refreshed from the parent only on success, so a failed add leaves the
        // previous draft as the diff baseline.
        if (result.isSuccess) {
            val envelope = DSApplication.getInstance()
                .envelopeCache.getParentEnvelope()
            envelope?.let {
                DSApplication.getInstance().envelopeCache.setDraftEnvelope(
                    TempEnvelope(
                        it, true
                    )
                )
                val lockToken: String = it.getEnvelopeLock()?.lockToken ?: ""
                // The lock token itself is not written to the log
                AppLog.logError(TAG, "Envelope lock is" + if (lockToken.isEmpty()) " missing" else " present")
            }
            dsLogger.debug(TAG, "Recipients added")
            resultReceived = Result2.Success(true)
        }

        return resultReceived
    }

    /**
     * Delegates to createEnvelope with withDocuments set to true. The returned Result2 is dropped,
     * so the outcome shows only in the logs and in the envelope cache.
     */
    override suspend fun createEnvAndPutDocuments(isSignAndReturn: Boolean) {
        createEnvelope(true, isSignAndReturn)
    }

    /**
     * Deletes the server copy of the cached parent envelope, so that the upload that follows
     * creates it afresh. Nothing happens without a cached envelope; failures are only logged.
     */
    override suspend fun deleteCurrentEnvelopeOnServer() {
        val parentEnvelope = DSApplication.getInstance().envelopeCache.getParentEnvelope() ?: return
        withContext(dispatcher) {
            runCatching {
                // The request uses the parent captured before the dispatcher switch. The cache
                // itself is not changed afterwards, whatever the outcome.
                ForkliftResults.execute(
                    DataAccessFactory.getFactory().envelopeManager(false)
                        .deleteEnvelope(parentEnvelope, userInfo.getUser())
                ).get()
            }.onSuccess {
                dsLogger.debug(TAG, "Envelope deleted on server")
            }.onFailure { throwable ->
                dsLogger.error(TAG, "Envelope not deleted on server: ${throwable.message}")
            }
        }
    }

    /**
     * Adds a single recipient with addRecipientWithLock after the lock step. The request is sent
     * only when the parent's recipient list is non-null, even though the list itself is not
     * passed. A null parent or list logs an error and still yields Success(true).
     */
    override suspend fun addRecipient(recipient: Recipient): Result2<Boolean> {
        var resultReceived: Result2<Boolean> = Result2.Idle
        val result = withContext(Dispatchers.IO) {
            runCatching {
                val parentEnvelope = DSApplication.getInstance()
                    .envelopeCache.getParentEnvelope()
                dsLogger.debug(TAG, "Adding recipient")
                parentEnvelope?.let {
                    lockEnvelopeIfRequired(this@SendingRepositoryImpl, it)
                }
                parentEnvelope?.recipients?.let {
                    ForkliftResults.execute(
                        DataAccessFactory.getFactory().recipientManager(false)
                            .addRecipientWithLock(
                                parentEnvelope, recipient, userInfo.getUser()
                            )
                    )
                } ?: run {
                    dsLogger.error(TAG, "Recipients is null")
                }
            }
        }
        result.onFailure { throwable ->
            resultReceived =
                Result2.Failure(
                    throwable.toException()
                )
            dsLogger.error(TAG, "Error adding recipient${throwable.message}")
        }
        if (result.isSuccess) {
            DSApplication.getInstance()
                .envelopeCache.getParentEnvelope()?.let {
                    DSApplication.getInstance().envelopeCache.setDraftEnvelope(
                        TempEnvelope(
                            it, true
                        )
                    )
                }
            dsLogger.debug(TAG, "Recipient added")
            resultReceived = Result2.Success(true)
        }
        return resultReceived
    }

    /**
     * Synchronises recipient tabs between the cached parent, which holds the local edits, and a
     * baseline envelope, in three passes. The first pass deletes or updates baseline tabs, the
     * second adds tabs the baseline lacks, and the third replaces prefilled document tabs when
     * EnvelopeUtils2.tabsChanged reports a change. On success both the draft and the source
     * envelope are rebuilt from the parent, so the next call diffs against this result.
     */
    override suspend fun addOrUpdateRecipientTabs(): Result2<Boolean> {
        var resultReceived: Result2<Boolean> = Result2.Idle
        val result = withContext(Dispatchers.IO) {
            runCatching {
                dsLogger.debug(TAG, "Updating envelope with recipients and tabs")
                val parentEnvelope =
                    DSApplication.getInstance().envelopeCache.getParentEnvelope()
                // The baseline is the source envelope when the parent has status CORRECT, and the
                // draft otherwise. After the log in the CORRECT branch, processing continues with
                // the source envelope as the baseline.
                val sourceOrDraftEnvelope: Envelope?

                if (parentEnvelope?.getStatus() == Envelope.Status.CORRECT) {
                    dsLogger.error(
                        TAG,
                        "Envelope is in correct status. Not adding recipient tabs"
                    )
                    sourceOrDraftEnvelope =
                        DSApplication.getInstance().envelopeCache.getSourceEnvelope()
                } else {
                    sourceOrDraftEnvelope =
                        DSApplication.getInstance().envelopeCache.getDraftEnvelope()
                }

                // Checking and locking envelope
                parentEnvelope?.let {
                    lockEnvelopeIfRequired(this@SendingRepositoryImpl, it)
                }

                // First pass, over baseline recipients. Each baseline tab whose tabId is absent
                // from the matching parent recipient is collected for deletion. Each tab present
                // in both but not equal is collected for update, using the parent's version.
                // Example: baseline tabs 1, 2 and 3 against parent tabs 1 (unchanged) and 3
                // (edited) give deletedtabs [2] and editedtabs [parent's 3].
                sourceOrDraftEnvelope?.let { sourcerecipients ->
                    sourcerecipients.recipients?.forEach { sourceRecipient ->
                        val deletedtabs = ArrayList<Tab>()
                        val editedtabs = ArrayList<Tab>()

                        // Recipients are matched by recipientId. A baseline recipient with no
                        // parent counterpart leaves both lists empty, so no tab request is made
                        // for it.
                        val currentRecipient =
                            parentEnvelope?.recipients?.firstOrNull {
                                it.recipientId == sourceRecipient.recipientId
                            }
                        currentRecipient?.let {
                            sourceRecipient.tabs.forEach { tab ->
                                val itemfound: Tab? =
                                    currentRecipient.tabs.firstOrNull { it.tabId == tab.tabId }
                                if (itemfound == null) {
                                    dsLogger.error(
                                        TAG, "Tab not found in local: ${tab.type}"
                                    )
                                    deletedtabs.add(tab)
                                } else if (!tab.equals(itemfound)) {
                                    editedtabs.add(itemfound)
                                }
                            }
                        }
                        // Deletions are sent before updates for the same recipient, and each list
                        // goes out as one request.
                        if (deletedtabs.isNotEmpty()) {
                            dsLogger.error(
                                TAG, "Tabs deleted locally. Deleting them.."
                            )
                            ForkliftResults.execute(
                                DataAccessFactory.getFactory().recipientManager(false).deleteTabs(
                                    parentEnvelope, currentRecipient,
                                    deletedtabs, userInfo.getUser()
                                )
                            )
                        }
                        if (editedtabs.isNotEmpty()) {
                            dsLogger.error(
                                TAG, "Server Tabs updated locally. Updating them..."
                            )
                            ForkliftResults.execute(
                                DataAccessFactory.getFactory().recipientManager(false).updateTabs(
                                    parentEnvelope, currentRecipient,
                                    editedtabs, userInfo.getUser()
                                )
                            )
                        }
                    }
                }
                // Second pass, over parent recipients. Tabs whose tabId does not occur in the
                // matching baseline recipient are labelled and added. If the baseline has no such
                // recipient, or that recipient has no tabs, every tab of the parent recipient is
                // added.
                parentEnvelope?.recipients?.forEach { currentrecipient ->
                    val serverRecipient = sourceOrDraftEnvelope?.recipients?.firstOrNull {
                        it.recipientId == currentrecipient.recipientId
                    }

                    // A missing baseline recipient is only logged. The else branch below then
                    // treats all of this recipient's tabs as new.
                    serverRecipient ?: run {
                        dsLogger.error(TAG, "Recipient not found in server")
                    }

                    val localtabs = arrayListOf<Tab>()

                    val serverTabs = serverRecipient?.tabs
                    if (serverTabs != null && serverTabs.isNotEmpty()) {
                        dsLogger.error(TAG, "Recipient found in server")
                        currentrecipient.tabs.forEach { localTab ->
                            dsLogger.error(
                                TAG, "Local Tab: ${localTab.tabId}"
                            )
                            val itemfound: Tab? = serverTabs.firstOrNull {
                                it.tabId == localTab.tabId
                            }
                            itemfound ?: run {
                                dsLogger.error(
                                    TAG,
                                    "Tab in not present in server for the recipient.." +
                                            " TODO :: Need to add the tabs "
                                )
                                // A new tab gets the label type name, a space and tabId; for
                                // example, a tab of type T with id 7 becomes "T 7". The label is
                                // written onto the parent's own tab object before it is sent.
                                localTab.tabLabel =
                                    localTab.type.name + " " + localTab.tabId
                                localtabs.add(localTab)
                            }
                        }
                    } else {
                        currentrecipient.tabs.forEach {
                            it.tabLabel =
                                (it.type.name + " " + it.tabId)
                        }
                        localtabs.addAll(
                            currentrecipient.tabs
                        )
                    }

                    // One addTabs request per recipient carries all of that recipient's new tabs.
                    if (localtabs.isNotEmpty()) {
                        dsLogger.error(
                            TAG, "There are tabs not found in server. Adding the new tabs"
                        )
                        ForkliftResults.execute(
                            DataAccessFactory.getFactory().recipientManager(false).addTabs(
                                parentEnvelope,
                                currentrecipient, localtabs, userInfo.getUser()
                            )
                        )
                    }
                }

                // Third pass. hasPrefillTabUpdated is null when either envelope is missing, and
                // null counts as no change, because only an explicit true triggers the replacement
                // below.
                val hasPrefillTabUpdated: Boolean? = parentEnvelope?.let { parentEnv ->
                    sourceOrDraftEnvelope?.let { sourceOrDraftEnv ->
                        EnvelopeUtils2.tabsChanged(
                            parentEnv, sourceOrDraftEnv
                        )
                    }
                }

                AppLog.logError(
                    TAG, "hasPrefilledTabsChanged: $hasPrefillTabUpdated"
                )

                if (hasPrefillTabUpdated == true) {
                    // Prefilled tabs are replaced wholesale. Every baseline document with tabs
                    // first has them deleted, using the baseline envelope. Only then does every
                    // parent document with tabs have its tabs added, using the parent.
                    sourceOrDraftEnvelope?.documents?.forEach {
                        if (it.tabs.isNotEmpty()) {
                            ForkliftResults.execute(
                                DataAccessFactory.getFactory().documentManager(false)
                                    .deletePrefilledTabs(
                                        userInfo.getUser(),
                                        sourceOrDraftEnvelope,
                                        it.id,
                                        it.tabs
                                    )
                            )
                        }
                    }

                    parentEnvelope?.documents?.forEach {
                        if (it.tabs.isNotEmpty()) {
                            ForkliftResults.execute(
                                DataAccessFactory.getFactory().documentManager(false)
                                    .addPrefilledTabs(userInfo.getUser(), parentEnvelope, it)
                            )
                        }
                    }
                }
            }
        }
        // Draft and source are both rebuilt from the parent, which makes the state just sent the
        // baseline for the next call in either status branch.
        result.onSuccess {
            val parentEnvelope =
                DSApplication.getInstance().envelopeCache.getParentEnvelope()
            parentEnvelope?.let {
                DSApplication.getInstance().envelopeCache.setDraftEnvelope(
                    TempEnvelope(
                        it, true
                    )
                )
                DSApplication.getInstance().envelopeCache.setSourceEnvelope(
                    TempEnvelope(
                        it, true
                    )
                )
            }
            dsLogger.debug(TAG, "addOrUpdateRecipientTabs :: onSuccess")
            resultReceived = Result2.Success(true)
        }
        result.onFailure { throwable ->
            resultReceived =
                Result2.Failure(
                    throwable.toException()
                )
            dsLogger.error(TAG, "Error adding recipient tags:${throwable.toException()}")
        }
        return resultReceived
    }

    /**
     * Removes one recipient with deleteRecipientWithLock after locking. As with the add calls, the
     * request needs a non-null parent recipient list. Without one, only an error is logged and
     * Success(true) is returned.
     */
    override suspend fun deleteRecipient(recipient: Recipient): Result2<Boolean> {
        var resultReceived: Result2<Boolean> = Result2.Idle
        val result = withContext(Dispatchers.IO) {
            runCatching {
                val envelope = DSApplication.getInstance()
                    .envelopeCache.getParentEnvelope()
                dsLogger.debug(TAG, "Deleting recipient")
                envelope?.let {
                    lockEnvelopeIfRequired(this@SendingRepositoryImpl, it)
                }
                envelope?.recipients?.let {
                    ForkliftResults.execute(
                        DataAccessFactory.getFactory()
                            .recipientManager(false)
                            .deleteRecipientWithLock(envelope, recipient, userInfo.getUser())
                    )
                } ?: run {
                    dsLogger.error(TAG, "Recipients is null")
                }
            }
        }
        result.onFailure { throwable ->
            resultReceived =
                Result2.Failure(
                    throwable.toException()
                )
            dsLogger.error(TAG, "Error removing recipient")
        }
        if (result.isSuccess) {
            val envelope = DSApplication.getInstance()
                .envelopeCache.getParentEnvelope()
            envelope?.let {
                DSApplication.getInstance().envelopeCache.setDraftEnvelope(
                    TempEnvelope(
                        it, true
                    )
                )
            }
            dsLogger.debug(TAG, "Recipient removed")
            resultReceived = Result2.Success(true)
        }
        return resultReceived
    }

    /**
     * Uploads all documents of the cached parent in one addDocuments request. The user and
     * envelope are read before switching dispatchers; with no cached parent, both the envelope and
     * the document array passed are null. Unlike putDocument and deleteDocument, this call does
     * not refresh the draft on success.
     */
    override suspend fun putDocuments(): Result2<Boolean> {
        var resultReceived: Result2<Boolean> = Result2.Idle
        val currentUser = userInfo.getUser()
        val currentEnvelope =
            DSApplication.getInstance().envelopeCache.getParentEnvelope()
        withContext(dispatcher) {
            runCatching {
                ForkliftResults.execute(
                    DataAccessFactory.getFactory().documentManager(false)
                        .addDocuments(currentUser, currentEnvelope, currentEnvelope?.documents?.toTypedArray())
                )
            }.onSuccess {
                resultReceived = Result2.Success(true)
            }.onFailure { throwable ->
                resultReceived = Result2.Failure(throwable.toException())
            }
        }
        return resultReceived
    }

    /**
     * Deletes one document from the cached parent. On success it rebuilds the draft from the
     * parent re-read from the cache. A failure logs only the throwable message and leaves the
     * draft untouched.
     */
    override suspend fun deleteDocument(document: Document): Result2<Boolean> {
        var resultReceived: Result2<Boolean> = Result2.Idle
        val currentUser = userInfo.getUser()
        val currentEnvelope =
            DSApplication.getInstance().envelopeCache.getParentEnvelope()
        val response = withContext(dispatcher) {
            runCatching {
                ForkliftResults.execute(
                    DataAccessFactory.getFactory().documentManager(false)
                        .deleteDocument(currentUser, currentEnvelope, document)
                )
            }
        }
        response.exceptionOrNull()?.let { throwable ->
            resultReceived =
                Result2.Failure(
                    throwable.toException()
                )
            AppLog.logError(TAG, throwable.message)
        }
        if (response.isSuccess) {
            DSApplication.getInstance()
                .envelopeCache.getParentEnvelope()?.let {
                    DSApplication.getInstance().envelopeCache.setDraftEnvelope(
                        TempEnvelope(
                            it, true
                        )
                    )
                }
            resultReceived = Result2.Success(true)
            AppLog.logDebug(TAG, "Documents deleted from envelope")
        }
        return resultReceived
    }

    /**
     * Adds one document, sending it together with an array of the parent's current documents. On
     * success the draft is rebuilt, and when the envelope was still CREATED, updateEnvelopeInCache
     * also runs on the parent.
     */
    override suspend fun putDocument(document: Document): Result2<Boolean> {
        var resultReceived: Result2<Boolean> = Result2.Idle
        val currentUser = userInfo.getUser()
        val currentEnvelope =
            DSApplication.getInstance().envelopeCache.getParentEnvelope()
        val response = withContext(dispatcher) {
            runCatching {
                ForkliftResults.execute(
                    DataAccessFactory.getFactory().documentManager(false)
                        .addDocument(currentUser, currentEnvelope, currentEnvelope?.documents?.toTypedArray(), document)
                )
            }
        }
        response.exceptionOrNull()?.let { throwable ->
            resultReceived =
                Result2.Failure(
                    throwable.toException()
                )
            AppLog.logError(TAG, throwable.message)
        }
        if (response.isSuccess) {
            DSApplication.getInstance()
                .envelopeCache.getParentEnvelope()?.let {
                    DSApplication.getInstance().envelopeCache.setDraftEnvelope(
                        TempEnvelope(
                            it, true
                        )
                    )
                    // The status comes from currentEnvelope, captured before the request, while
                    // the envelope passed on is the one re-read from the cache afterwards.
                    if (currentEnvelope?.status == Envelope.Status.CREATED) {
                        updateEnvelopeInCache(it)
                    }
                }
            resultReceived = Result2.Success(true)
            AppLog.logDebug(TAG, "Document added to envelope")
        }

        return resultReceived
    }

    /**
     * Runs unLockEnvelopeBody with a new Ref.ObjectRef and rethrows its failure through
     * getOrThrow, so runCatching turns any error into Failure. Success carries true.
     */
    override suspend fun unLockEnvelope(envelopeId: String): Result2<Boolean> {
        var resultReceived: Result2<Boolean> = Result2.Idle
        withContext(Dispatchers.IO) {
            runCatching {
                unLockEnvelopeBody(envelopeId, Ref.ObjectRef()).getOrThrow()
            }.onSuccess {
                resultReceived = Result2.Success(true)
            }.onFailure { throwable ->
                resultReceived = Result2.Failure(throwable.toException())
            }
        }
        return resultReceived
    }

    /**
     * Runs updateEnvelopeCountBody on the IO dispatcher. A failure is rethrown by getOrThrow and
     * then absorbed by runCatching, so the caller is not told and nothing is logged.
     */
    override suspend fun updateEnvelopeCount() {
        withContext(Dispatchers.IO) {
            runCatching {
                updateEnvelopeCountBody().getOrThrow()
            }
        }
    }

    /**
     * Runs lockEnvelopeOperation with the forced flag and this repository, and maps its Result
     * onto Result2. Exactly one of isSuccess and isFailure holds, so the Idle default is always
     * replaced. In the failure branch, exceptionOrNull holds the throwable that the !! takes.
     */
    override suspend fun lockEnvelope(envelopeId: String, isForced: Boolean): Result2<Boolean> {
        var resultReceived: Result2<Boolean> = Result2.Idle
        val result = withContext(Dispatchers.IO) {
            runCatching {
                lockEnvelopeOperation(isForced, envelopeId, this@SendingRepositoryImpl).getOrThrow()
            }
        }
        if (result.isSuccess) {
            dsLogger.debug(TAG, "Envelope locked")
            resultReceived = Result2.Success(true)
        }

        if (result.isFailure) {
            dsLogger.error(TAG, "Envelope not locked")
            resultReceived = Result2.Failure(
                result.exceptionOrNull()!!.toException()
            )
        }
        return resultReceived
    }

    /**
     * Replaces the parent's recipient list in the cache with the given list, then sends a separate
     * copy in one updateRecipients request. The cache changes before the request, so after a
     * Failure the parent already holds the new list while the draft keeps the old one.
     */
    override suspend fun updateRecipients(recipients: MutableList<Recipient>): Result2<Boolean> {
        var resultReceived: Result2<Boolean> = Result2.Idle
        val result = withContext(Dispatchers.IO) {
            runCatching {
                val parentEnvelope = DSApplication.getInstance()
                    .envelopeCache.getParentEnvelope()
                dsLogger.debug(
                    TAG, "Updating envelope with recipients"
                )
                parentEnvelope?.let {
                    lockEnvelopeIfRequired(this@SendingRepositoryImpl, it)
                }
                // The parent's recipients field is set to the caller's list object itself. The
                // request below gets its own ArrayList built from it.
                DSApplication.getInstance()
                    .envelopeCache.getParentEnvelope()
                    ?.let { envelope ->
                        envelope.recipients =
                            recipients
                    }
                ForkliftResults.execute(
                    DataAccessFactory.getFactory().recipientManager(false).updateRecipients(
                        parentEnvelope,
                        ArrayList<Recipient>(recipients),
                        userInfo.getUser()
                    )
                ) ?: run {
                    dsLogger.error(TAG, "Recipients is null")
                }
            }
        }
        result.onFailure {
            resultReceived = Result2.Failure(
                it.toException()
            )
            dsLogger.error(TAG, "Error updating recipients")
        }
        if (result.isSuccess) {
            DSApplication.getInstance()
                .envelopeCache.getParentEnvelope()?.let {
                    DSApplication.getInstance().envelopeCache.setDraftEnvelope(
                        TempEnvelope(
                            it, true
                        )
                    )
                }
            dsLogger.debug(TAG, "Recipients updated")
            resultReceived = Result2.Success(true)
        }
        return resultReceived
    }

    /**
     * Replaces one recipient on the server by deleting it and then adding the same object back,
     * both with the lock variants, and only when the parent's recipient list is non-null. If the
     * add throws after the delete succeeded, the delete is not undone, Failure is returned and the
     * draft stays unchanged.
     */
    override suspend fun updateRecipient(recipient: Recipient): Result2<Boolean> {
        var resultReceived: Result2<Boolean> = Result2.Idle
        val result = withContext(Dispatchers.IO) {
            runCatching {
                val parentEnvelope = DSApplication.getInstance()
                    .envelopeCache.getParentEnvelope()
                dsLogger.debug(TAG, "Updating recipient...")
                parentEnvelope?.let {
                    lockEnvelopeIfRequired(this@SendingRepositoryImpl, it)
                }
                parentEnvelope?.recipients?.let {
                    ForkliftResults.execute(
                        DataAccessFactory.getFactory()
                            .recipientManager(false)
                            .deleteRecipientWithLock(parentEnvelope, recipient, userInfo.getUser())
                    )
                    ForkliftResults.execute(
                        DataAccessFactory.getFactory()
                            .recipientManager(false)
                            .addRecipientWithLock(parentEnvelope, recipient, userInfo.getUser())
                    )
                } ?: run {
                    dsLogger.error(TAG, "Recipients is null")
                }
            }
        }
        result.onFailure {
            resultReceived = Result2.Failure(
                it.toException()
            )
            dsLogger.error(TAG, "Error updating recipient")
        }
        if (result.isSuccess) {
            DSApplication.getInstance()
                .envelopeCache.getParentEnvelope()?.let {
                    DSApplication.getInstance().envelopeCache.setDraftEnvelope(
                        TempEnvelope(
                            it, true
                        )
                    )
                }
            dsLogger.debug(TAG, "Recipient updated")
            resultReceived = Result2.Success(true)
        }
        return resultReceived
    }

    /**
     * Pushes envelope-level fields of the cached parent through envelopeRepository.updateEnvelope.
     * A missing parent or id fails at once, without any request. A null status is set to CREATED
     * on the cached envelope itself before conversion, since toStatus needs a non-null status. The
     * draft is not refreshed here.
     */
    override suspend fun putEnvelope(): Result2<Boolean> {
        var resultReceived: Result2<Boolean> = Result2.Idle
        val parentEnvelope = DSApplication.getInstance()
            .envelopeCache.getParentEnvelope()
        if (parentEnvelope == null || parentEnvelope.id == null) {
            return Result2.Failure(Exception("Envelope is not created yet"))
        }
        AppLog.logError(TAG, "Envelope status: ${parentEnvelope.status?.name}")
        if (parentEnvelope.status == null) {
            parentEnvelope.status = Envelope.Status.CREATED
        }
        withContext(Dispatchers.IO) {
            runCatching {
                envelopeRepository.updateEnvelope(parentEnvelope.id.toString(), parentEnvelope.toEnvelopeModel())
            }.onSuccess {
                resultReceived = Result2.Success(true)
            }.onFailure { throwable ->
                resultReceived = Result2.Failure(throwable.toException())
            }
        }
        return resultReceived
    }

    /**
     * Runs updateEnvelopeInCacheBody on the IO dispatcher and only logs the outcome; nothing is
     * returned or thrown. A null envelope skips the body, which still counts as success, so the
     * updated message is logged with a null id.
     */
    override suspend fun updateEnvelopeInCache(envelope: Envelope?) {
        val response = withContext(Dispatchers.IO) {
            runCatching {
                envelope?.let { updateEnvelopeInCacheBody(it).getOrThrow() }
            }
        }
        response.exceptionOrNull()?.let {
            AppLog.logError(TAG, "Failed to update envelope in cache ${envelope?.id}")
        }

        if (response.isSuccess) {
            AppLog.logError(TAG, "Envelope updated in cache ${envelope?.id}")
        }
    }

    /**
     * When the application-wide lock is valid, the envelope's own lock is converted and published
     * as EnvelopeLockObject.currentEnvelopeLock with no server call. Otherwise a non-forced lock
     * is requested for the envelope id, and an envelope without an id is left unlocked.
     * lockEnvelope catches its own errors into a Result2 that is not read here, so a failed lock
     * does not stop the caller's request.
     */
    internal suspend fun lockEnvelopeIfRequired(
        sendingRepositoryImpl: SendingRepositoryImpl,
        envelope: Envelope
    ) {
        if (DSApplication.getInstance().isGlobalEnvelopeLockValid) {
            sendingRepositoryImpl.dsLogger.debug(TAG, "Envelope lock is valid")
            EnvelopeLockObject.currentEnvelopeLock =
                envelope.envelopeLock.toEnvelopeLockResponseModel()
        } else {
            envelope.id?.let {
                sendingRepositoryImpl.lockEnvelope(
                    it.toString(), false
                )
            }
        }
    }

    /**
     * True only when four conditions all hold: the AI summarization flag parses to an object, the
     * flag is enabled, dsVersion.matches accepts the app version against the flag's minAppVersion,
     * and the general settings store has the AI sender message enabled. The conditions
     * short-circuit from left to right, so the settings store is read only after the flag checks
     * pass.
     */
    override fun isUserEligibleForAISummary(): Boolean {
        val aiSummarization =
            dsFeature.parse(
                FeatureFlag2.AI_SUMMARIZATION,
                AiSummarization::class.java
            )
        return aiSummarization !== null &&
                aiSummarization.isEnabled &&
                dsVersion.matches(AppSettings.appVersion,
                    aiSummarization.minAppVersion
                ) &&
                SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance()).getEnableAISenderMessage()
    }

    /**
     * Maps each data-layer Envelope status onto the domain Envelope status. Every case goes to the
     * status of the same name, except DELETED, which goes to DECLINED. The when has no else
     * branch, so a new Status constant will not compile until a branch is added here.
     */
    private fun toStatus(status: Envelope.Status): com.dalvoza.envelope.domain.bizobj.Envelope.Status {
        return when (status) {
            Envelope.Status.CREATED -> com.dalvoza.envelope.domain.bizobj.Envelope.Status.CREATED
            Envelope.Status.DELETED ->  com.dalvoza.envelope.domain.bizobj.Envelope.Status.DECLINED
            Envelope.Status.SENT -> com.dalvoza.envelope.domain.bizobj.Envelope.Status.SENT
            Envelope.Status.DELIVERED -> com.dalvoza.envelope.domain.bizobj.Envelope.Status.DELIVERED
            Envelope.Status.SIGNED -> com.dalvoza.envelope.domain.bizobj.Envelope.Status.SIGNED
            Envelope.Status.COMPLETED -> com.dalvoza.envelope.domain.bizobj.Envelope.Status.COMPLETED
            Envelope.Status.DECLINED ->  com.dalvoza.envelope.domain.bizobj.Envelope.Status.DECLINED
            Envelope.Status.VOIDED -> com.dalvoza.envelope.domain.bizobj.Envelope.Status.VOIDED
            Envelope.Status.TIMEDOUT ->  com.dalvoza.envelope.domain.bizobj.Envelope.Status.TIMEDOUT
            Envelope.Status.AUTHORITATIVECOPY ->  com.dalvoza.envelope.domain.bizobj.Envelope.Status.AUTHORITATIVECOPY
            Envelope.Status.TRANSFERCOMPLETED -> com.dalvoza.envelope.domain.bizobj.Envelope.Status.TRANSFERCOMPLETED
            Envelope.Status.TEMPLATE -> com.dalvoza.envelope.domain.bizobj.Envelope.Status.TEMPLATE
            Envelope.Status.CORRECT -> com.dalvoza.envelope.domain.bizobj.Envelope.Status.CORRECT
            Envelope.Status.AUTHFAILED -> com.dalvoza.envelope.domain.bizobj.Envelope.Status.AUTHFAILED
        }
    }

    /**
     * Builds the EnvelopeModel sent by putEnvelope. The id appears both as a string and as the raw
     * envelopeId, emailSubject comes from subject, and status goes through toStatus. As a member
     * extension, it can be called only where this repository is in scope as a receiver, as in
     * putEnvelope.
     */
    fun Envelope.toEnvelopeModel(): EnvelopeModel {
        return EnvelopeModel(
            id = this.id.toString(),
            envelopeId = this.id,
            allowReassign = this.isAllowReassign,
            authoritativeCopy = this.isAuthoritativeCopy,
            emailBlurb = this.emailBlurb,
            emailSubject = this.subject,
            enableWetSign = this.isEnableWetSign,
            signingLocation = this.signingLocation,
            status = toStatus(this.status),
            voidedReason = this.voidedReason,
            is21CFRPart11 = this.is21CFRPart11,
            isSignatureProviderEnvelope = this.isSignatureProviderEnvelope,
            signerCanSignOnMobile = this.signerCanSignOnMobile,
            disableResponsiveDocument = this.disableResponsiveDocument,
            defaultSigningResponsiveView = this.defaultSigningResponsiveView
        )
    }
}
