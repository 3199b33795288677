package com.dalvoza.androidsdk.delegates

import io.reactivex.android.schedulers.AndroidSchedulers

import io.reactivex.schedulers.Schedulers

import android.annotation.SuppressLint
import android.net.Uri
import com.dalvoza.androidsdk.DocuSign
import com.dalvoza.androidsdk.connector.DSMSDKConnector
import com.dalvoza.androidsdk.connector.offline.DSMOfflineEvent
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.exceptions.DSMCoreException
import com.dalvoza.androidsdk.core.exceptions.DSMException
import com.dalvoza.androidsdk.core.telemetry.models.Status
import com.dalvoza.androidsdk.core.telemetry.models.TelemetryEventCategory
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMNetworkUtils
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.core.disposables.CompositeDisposableHandler
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.domain.db.repository.EnvelopeRepository
import com.dalvoza.androidsdk.domain.dto.BaseEnvelopeDto
import com.dalvoza.androidsdk.domain.dto.EnvelopeDto
import com.dalvoza.androidsdk.domain.listeners.CacheEnvelopeFromEnvelopeDefaultsListener
import com.dalvoza.androidsdk.domain.listeners.CacheEnvelopeFromTemplateListener
import com.dalvoza.androidsdk.domain.listeners.CacheEnvelopeListener
import com.dalvoza.androidsdk.domain.listeners.ReplaceCachedEnvelopeListener
import com.dalvoza.androidsdk.domain.listeners.UpdateDSEnvelopeListener
import com.dalvoza.androidsdk.domain.listeners.UpdateEnvelopeRecipientListener
import com.dalvoza.androidsdk.domain.models.Envelope
import com.dalvoza.androidsdk.domain.models.EnvelopeFilter
import com.dalvoza.androidsdk.domain.rest.service.AccountService
import com.dalvoza.androidsdk.domain.rest.service.EnvelopeService
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.domain.util.EnvelopeUtils
import com.dalvoza.androidsdk.dsmodels.DSDocumentInsertAtPosition
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeDefaults
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.dsmodels.DSPage
import com.dalvoza.androidsdk.dsmodels.DSTemplateDefinition
import com.dalvoza.androidsdk.exceptions.DSAuthenticationException
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.exceptions.DSException
import com.dalvoza.androidsdk.exceptions.DSSyncException
import com.dalvoza.androidsdk.exceptions.DocuSignNotInitializedException
import com.dalvoza.androidsdk.listeners.DSCacheEnvelopeListener
import com.dalvoza.androidsdk.listeners.DSComposeAndSendEnvelopeListener
import com.dalvoza.androidsdk.listeners.DSDeleteCachedEnvelopeListener
import com.dalvoza.androidsdk.listeners.DSDownloadCompletedEnvelopeListener
import com.dalvoza.androidsdk.listeners.DSGetCachedEnvelopeListener
import com.dalvoza.androidsdk.listeners.DSGetEnvelopeIdsListener
import com.dalvoza.androidsdk.listeners.DSGetEnvelopeListListener
import com.dalvoza.androidsdk.listeners.DSGetEnvelopeListener
import com.dalvoza.androidsdk.listeners.DSSyncAllEnvelopesListener
import com.dalvoza.androidsdk.listeners.DSSyncEnvelopeListener
import com.dalvoza.androidsdk.pdf.domain.utils.FileUtils
import com.dalvoza.androidsdk.ui.R
import api.model.AccountSettingsInformation
import com.dalvoza.androidsdk.util.DSListFilter
import com.dalvoza.androidsdk.util.DownloadStatus
import com.dalvoza.androidsdk.util.EnvelopeStatus
import com.dalvoza.androidsdk.util.SyncStatus
import java.io.File
import java.net.URI
import java.util.UUID
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.disposables.Disposable

/**
 * Implements IDisposableHandler by forwarding every call to its own CompositeDisposableHandler.
 * The repository and service fields are mutable so the internal setters can swap them; a swap
 * affects only calls made afterwards, because streams already built keep the instance they were
 * created from.
 */
class DSEnvelopeDelegate : DSBaseDelegate(), IDisposableHandler {
    /**
     * Backs the three IDisposableHandler overrides; this class never adds its own subscriptions
     * here, since every subscribe result in the shown code is dropped under CheckResult
     * suppression.
     */
    private val compositeDisposableHandler: CompositeDisposableHandler = CompositeDisposableHandler()
    /**
     * Source of every local database and sync Single used below; replaced only through
     * setEnvelopeRepository.
     */
    private var envelopeRepository: EnvelopeRepository = EnvelopeRepository()
    /**
     * Used only by cacheRemoteEnvelope for the envelope fetch and the per-recipient tab fetches;
     * replaced through setEnvelopeService.
     */
    private var envelopeService: EnvelopeService = EnvelopeService()
    /**
     * Readable inside the module but writable only here and through setAccountService, because the
     * setter is private; syncAll uses it to push the date format.
     */
    internal var accountService: AccountService = AccountService()
        private set

    /**
     * Downloads one server envelope, checks that it can be signed offline, caches it, caches
     * consumer disclosures for eligible recipients, marks it DOWNLOADED and re-reads the cached
     * copy for CacheRemoteEnvelopeListener. The in-session and active-session checks report
     * synchronously on the caller's thread with codes 701 and 705, and no network call is made
     * then.
     */
    @SuppressLint("CheckResult")
    @Throws(DSMCoreException::class)
    internal fun cacheRemoteEnvelope(envelopeId: String, cacheEnvelopeListener: DSCacheEnvelopeListener) {
        // Context comes from the SDK singleton; it backs both the preferences read and the session
        // check.
        val context = DocuSign.getInstance().applicationContext
        val sharedPreferences = DSISharedPreferences(context)
        // Offline caching requires the in-session preference; without it the method stops before
        // touching the network.
        if (!sharedPreferences.getInSessionEnabled()) {
            cacheEnvelopeListener.onError(DSEnvelopeException("701", "User Account In Session is not enabled for Offline Signing"))
            return
        }
        // The logged-in user is read before the session check, and its accountId is used for the
        // envelope fetch and for every tab fetch below.
        val registeredUser = DocuSign.getInstance().authenticationDelegate.getLoggedInUser(context)
        if (!DocuSign.getInstance().authenticationDelegate.isSessionActive(context)) {
            cacheEnvelopeListener.onError(DSEnvelopeException("705", "Session has expired. Please log in again."))
            return
        }
        val filter = EnvelopeFilter(true, true, true, true)
        envelopeService.getEnvelope(registeredUser.accountId, envelopeId, filter)
                .flatMap { envelope ->
                    envelope.status = envelope.status ?: EnvelopeStatus.SENT.toString()
                    val dsEnvelopeDto = EnvelopeDto()
                    // canCache starts false and message holds a default reason; each failing check
                    // overwrites message, so the error sent to the listener carries the most
                    // specific reason found.
                    var canCache = false
                    var message = "Envelope is not allowed for Offline Signing"
                    var singleToReturn: Single<Envelope>? = null
                    var dsEnvelope: Envelope? = null
                    try {
                        dsEnvelope = dsEnvelopeDto.buildEnvelopeFomApi(envelope)
                        // Tabs are fetched only when anchor tags are present, one extra server
                        // call per recipient, made one after another.
                        if (EnvelopeUtils.containsAnchorTags(envelope)) {
                            val recipientList = dsEnvelope.recipients
                            val hasSupplementalDocument = EnvelopeUtils.hasSupplementalDoc(dsEnvelope.documents)
                            if (recipientList != null) {
                                for (recipient in recipientList) {
                                    // blockingGet is allowed here because the whole chain runs on
                                    // the io scheduler set by subscribeOn; an error from this call
                                    // escapes the DSEnvelopeException catch unless it is that
                                    // type, and then fails the chain.
                                    val recipientTabs = envelopeService.getRecipientTabs(registeredUser.accountId, envelopeId, recipient.recipientId).blockingGet()
                                    val baseEnvelopeDto = BaseEnvelopeDto()
                                    // Tabs are built with the recipient's status and the
                                    // supplemental-document flag, and the result replaces the
                                    // recipient's existing tabs in place on the built envelope.
                                    recipient.tabs = baseEnvelopeDto.buildTabsFromApi(recipientTabs, recipient.status?.recipientStatus, hasSupplementalDocument)
                                }
                            }
                        }
                        // The check returns a pair: first is the verdict, second an optional
                        // reason; a null reason keeps the default message.
                        val isEligibleEnvelope = dsEnvelopeDto.isEnvelopeEligibleForOfflineSigning(dsEnvelope)
                        if (!isEligibleEnvelope.first) {
                            message = isEligibleEnvelope.second ?: message
                        } else {
                            // An envelope that passes the general check is still refused if it has
                            // supplemental documents.
                            if (EnvelopeUtils.hasSupplementalDoc(dsEnvelope.documents)) {
                                message = "Envelope with Supplemental Docs is not allowed for Offline Signing"
                            } else {
                                // Caching is allowed only when the returned eligible-recipient
                                // list is non-empty. For example, with two recipients and neither
                                // eligible, the list is empty and the returned reason, or the
                                // default, becomes the error message.
                                val recipients = dsEnvelopeDto.areRecipientsEligibleForOfflineSigning(dsEnvelope, registeredUser)
                                if (!recipients.first.isNullOrEmpty()) {
                                    canCache = true
                                } else {
                                    message = recipients.second ?: message
                                }
                            }
                        }
                    } catch (exception: DSEnvelopeException) {
                        // A DSEnvelopeException from building or checking is not rethrown; its
                        // message replaces the default and canCache stays false, so it ends as a
                        // 701 error below.
                        exception.message?.let { message = it }
                    }
                    if (!canCache) {
                        // Error Single with code 701 and the gathered reason; it reaches the
                        // subscriber's error path and skips the later flatMap steps.
                        singleToReturn = Single.create { emitter -> emitter.onError(DSEnvelopeException("701", message)) }
                    } else if (dsEnvelope != null) {
                        // On success the built Envelope is written for offline signing, and the
                        // written envelope flows into the disclosure step.
                        singleToReturn = envelopeRepository.cacheEnvelopeForOfflineSigning(dsEnvelope)
                    }
                    singleToReturn
                }.flatMap { envelope -> envelopeRepository.cacheAllEligibleRecipientsConsumerDisclosureForOfflineSigning(envelope) }
                .flatMap { envelope ->
                    envelopeRepository.updateDbEnvelopeDownloadStatus(envelope, DownloadStatus.DOWNLOADED)
                    envelopeRepository.getCachedEnvelopeSingle(envelope.envelopeId)
                }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CacheRemoteEnvelopeListener(cacheEnvelopeListener, this))
    }


    /**
     * Builds the string map for one sync telemetry event. Optional values that are absent are
     * stored as the literal text "null", and an error message switches the category from
     * SYNC_SIGNING to SYNC_ERROR. For example, a failed network check passes syncSuccessful false
     * and "25 : ..." as errorMessage, giving sync_success NO, error_reason set and category
     * SYNC_ERROR.
     */
    internal fun cacheSyncTelemetryEvent(offlineEnvelopeId: String?, envelopeId: String?, syncSuccessful: Boolean, errorMessage: String?, deleteAfterSync: String? = null, updateStatusAfterSync: Boolean? = null, anchorTagsExisted: Boolean? = null) {
        val eventProperties = HashMap<String, String>()
        eventProperties["accountID"] = DSMCore.getInstance().accountId
        // Ids are added only when given, so events raised for sync-all as a whole carry no
        // envelope ids.
        offlineEnvelopeId?.let { eventProperties["envelopeID"] = it }
        envelopeId?.let { eventProperties["serverEnvelopeID"] = it }
        // Boolean flags are written as the state string of Status.YES or Status.NO instead of true
        // or false.
        eventProperties["sync_success"] = (if (syncSuccessful) Status.YES else Status.NO).state
        eventProperties["delete_envelope_after_sync_success"] = deleteAfterSync ?: "null"
        eventProperties["anchor_tags"] = anchorTagsExisted?.toString() ?: "null"
        eventProperties["update_envelope_status_after_sync"] = updateStatusAfterSync?.let { (if (it) Status.YES else Status.NO).state } ?: "null"
        // RAM info falls back to two empty strings when the SDK is not initialized, so both memory
        // keys are still present.
        val memoryPair = try {
            DSMUtils.getDeviceRAMInfo(DocuSign.getInstance().applicationContext)
        } catch (exception: DocuSignNotInitializedException) {
            Pair("", "")
        }
        eventProperties["device_memory"] = memoryPair.first
        eventProperties["device_low_memory"] = memoryPair.second
        // Parallel syncing here is the same preference that sets the rail count in
        // syncAllEnvelopes(list).
        eventProperties["parallel_sync_enabled"] = (if (DSISharedPreferences(DocuSign.getInstance().applicationContext).getEnableParallelSyncing()) Status.YES else Status.NO).state
        var category = TelemetryEventCategory.SYNC_SIGNING
        errorMessage?.let {
            category = TelemetryEventCategory.SYNC_ERROR
            eventProperties["error_reason"] = it
        }
        // The event is only cached through the telemetry delegate; this method does not send it.
        DocuSign.getInstance().telemetryDelegate.cacheTelemetryEvent(category.category, category.event, eventProperties)
    }

    /**
     * Deletes each page file at the page's URI string, then clears stored page files for the
     * document id inside the loop. A null or empty list deletes nothing and skips the clearing,
     * and a null documentId skips only the clearing.
     */
    private fun deletePages(pages: List<DSPage>?, documentId: String?) {
        if (pages != null) {
            for (page in pages) {
                val pagePath = Uri.parse(page.uri.toString()).toString()
                FileUtils.deleteRecursively(File(pagePath))
                documentId?.let {
                    FileUtils.clearPageFiles(DSMCore.getInstance().context, it)
                }
            }
        }
    }

    /**
     * Reads the light cached form of an envelope. A null Single from the repository means nothing
     * is cached and is reported synchronously as code 15; database errors become code 16 with the
     * cause's message appended.
     */
    @SuppressLint("CheckResult")
    private fun getCachedEnvelopeLite(envelopeId: String, listener: DSGetCachedEnvelopeListener) {
        val single = envelopeRepository.getCachedEnvelopeLiteSingle(envelopeId)
        if (single == null) {
            listener.onError(DSEnvelopeException("15", "No cached envelope found"))
            return
        }
        single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ envelope -> listener.onComplete(envelope) }) { throwable ->
                    listener.onError(DSEnvelopeException("16",
                            "Error occurred while fetching the envelope from DB " + throwable.message))
                }
    }

    /**
     * Downloads the combined document only for an envelope whose status equals COMPLETED, ignoring
     * case, so "completed" also qualifies. Other statuses emit an empty path and are reported as
     * code 31 in the subscriber.
     */
    @SuppressLint("CheckResult")
    internal fun getCompletedEnvelopeCombinedDocument(envelopeId: String, allowSyncedFiles: Boolean, downloadCompletedEnvelopeListener: DSDownloadCompletedEnvelopeListener) {
        // The flag is written inside flatMap on the io thread and read in the callbacks on the
        // main thread; it tells the callbacks whether the status check was passed.
        var isCompletedEnvelope = false
        envelopeRepository.getEnvelopeLiteSingle(envelopeId)
                .flatMap { envelope ->
                    if (EnvelopeStatus.COMPLETED.toString().equals(envelope.status, ignoreCase = true)) {
                        isCompletedEnvelope = true
                        // allowSyncedFiles is passed through to the repository, which decides
                        // whether files of synced envelopes may be used.
                        return@flatMap envelopeRepository.downloadEnvelopeCombinedDocumentSingle(envelope, allowSyncedFiles)
                    } else
                        return@flatMap Single.just("")
                }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ path: String ->
                    if (!isCompletedEnvelope) {
                        // The empty-path case lands here, because the flag stayed false.
                        downloadCompletedEnvelopeListener.onError(DSEnvelopeException("31", "Envelope is not a Completed Envelope"))
                    } else
                        downloadCompletedEnvelopeListener.onSuccess(envelopeId, path)
                }, { throwable: Throwable ->
                    if (!isCompletedEnvelope) {
                        // An error raised before the status check, such as a failed lookup, is
                        // reported as not completed, because the flag is still false.
                        downloadCompletedEnvelopeListener.onError(DSEnvelopeException("31", "Envelope is not a Completed Envelope"))
                    } else
                        if (throwable is DSEnvelopeException)
                            // A DSEnvelopeException from the download keeps its own code; any
                            // other error becomes a generic 31 download error.
                            downloadCompletedEnvelopeListener.onError(throwable)
                        else
                            downloadCompletedEnvelopeListener.onError(DSEnvelopeException("31", "Error in Downloading Document"))
                })
    }

    /**
     * Replaces the cached envelope record using the given id and returns the resulting id to the
     * listener; any failure is reported as code 30 and the cause is dropped.
     */
    @SuppressLint("CheckResult")
    internal fun replaceEnvelope(envelope: DSEnvelope, envelopeId: String, replaceEnvelopeListener: ReplaceCachedEnvelopeListener) {
        envelopeRepository.replaceDSEnvelopeSingle(envelope, envelopeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { replacedEnvelopeId -> replaceEnvelopeListener.onComplete(replacedEnvelopeId) }
                ) { replaceEnvelopeListener.onError(DSEnvelopeException("30", "Failed to replace envelope")) }
    }

    /**
     * Chooses the sync path. A full upload runs when hasServerAssignedId is null or false, or when
     * downloadStatus is anything but DOWNLOADED; only downloaded envelopes that already have a
     * server id take the recipient-only path. For example, an envelope with hasServerAssignedId
     * null always takes syncEnvelope, whatever its download status.
     */
    @SuppressLint("CheckResult")
    @Throws(DSAuthenticationException::class)
    internal fun startSync(dsEnvelope: DSEnvelope, dsSyncEnvelopeListener: DSSyncEnvelopeListener, enableSyncFromSyncAll: Boolean) {
        if (dsEnvelope.hasServerAssignedId != true || dsEnvelope.downloadStatus != DownloadStatus.DOWNLOADED)
            syncEnvelope(dsEnvelope.envelopeId, dsEnvelope, dsSyncEnvelopeListener, enableSyncFromSyncAll)
        else
            syncRecipients(dsEnvelope, dsSyncEnvelopeListener, enableSyncFromSyncAll)
    }

    /**
     * Sends recipient results for an envelope that already exists on the server. The anchor-tag
     * flag is computed from the local envelope before the upload and handed to
     * SyncRecipientsObserver with the delegate and listener.
     */
    @Throws(DSAuthenticationException::class)
    private fun syncRecipients(dsEnvelope: DSEnvelope, dsSyncEnvelopeListener: DSSyncEnvelopeListener, enableSyncFromSyncAll: Boolean) {
        val hasAnchorTags = EnvelopeUtils.containsAnchorTags(dsEnvelope)
        envelopeRepository.syncRemoteEnvelopeSingle(dsEnvelope)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SyncRecipientsObserver(enableSyncFromSyncAll, this, dsEnvelope, dsSyncEnvelopeListener, hasAnchorTags))
    }

    /**
     * Records the end of one sync attempt. The status is set on the object before it is persisted,
     * so the stored record carries COMPLETED or FAILED, and UpdateEnvelopeAfterSyncListener
     * reports to the caller once the write finishes.
     */
    internal fun updateEnvelopeAfterSync(dsEnvelope: DSEnvelope, dsSyncEnvelopeListener: DSSyncEnvelopeListener, isSyncSuccess: Boolean, deleteSuccess: String?, syncFailedException: DSException? = null, hasAnchorTags: Boolean?) {
        val envelopeId: String = dsEnvelope.envelopeId
        // Builds the error the caller will see: the given failure's code and message are copied
        // into a DSSyncException, and with no failure the generic code 24 is used. It is built on
        // success too but only passed along.
        val exceptionToReport = syncFailedException?.run {
            DSSyncException(errorCode, message)
        } ?: run {
            DSSyncException("24", "Unable to sync offline signed envelope")
        }

        if (isSyncSuccess){
            dsEnvelope.syncStatus =  SyncStatus.COMPLETED
            // Combined-document pages are removed only after a successful sync; a failed envelope
            // keeps them for the next retry.
            deletePages(dsEnvelope.combinedDocumentPages, dsEnvelope.combinedDocumentId)
            // The offline connector is optional; when none is registered, the safe call skips the
            // event.
            DSMSDKConnector.getOfflineSigningConnector()?.onEvent(DSMOfflineEvent.OnSyncComplete(envelopeId))
        } else {
            dsEnvelope.syncStatus =  SyncStatus.FAILED
            DSMSDKConnector.getOfflineSigningConnector()?.onEvent(DSMOfflineEvent.OnSyncFailed(envelopeId, syncFailedException?.errorMsg))
        }
        updateDSEnvelope(dsEnvelope, UpdateEnvelopeAfterSyncListener(isSyncSuccess, this, envelopeId, deleteSuccess, hasAnchorTags, dsSyncEnvelopeListener, exceptionToReport, dsEnvelope))
    }

    /**
     * Writes a recipient change to the cached envelope and returns the recipient pair with the
     * envelope id; failures are reported as code 20 and the cause is dropped.
     */
    @SuppressLint("CheckResult")
    internal fun updateEnvelopeRecipient(dsEnvelopeRecipient: DSEnvelopeRecipient, envelopeId: String, updateEnvelopeRecipientListener: UpdateEnvelopeRecipientListener) {
        envelopeRepository.updateEnvelopeRecipientSingle(dsEnvelopeRecipient, envelopeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { dsRecipientPair -> updateEnvelopeRecipientListener.onComplete(dsRecipientPair, envelopeId) }
                ) { updateEnvelopeRecipientListener.onError(DSEnvelopeException("20", "Failed to update recipient")) }
    }

    /**
     * Forwards to the composite handler, so the disposable lives until it is removed or all are
     * cleared.
     */
    override fun addDisposableToCompositeDisposable(disposable: Disposable) = compositeDisposableHandler.addDisposableToCompositeDisposable(disposable)

    /**
     * Writes a locally built envelope to the cache and times the call. postProcess runs on both
     * outcomes so each measurement is closed once; failures become code 17 and the cause is
     * dropped.
     */
    @SuppressLint("CheckResult")
    @Throws(DSMCoreException::class)
    fun cacheEnvelope(dsEnvelope: DSEnvelope, cacheEnvelopeListener: CacheEnvelopeListener) {
        val monitoringAgent = DSMCore.getInstance().monitoringAgent
        // The anonymous object's enclosing class and method are this delegate and this method,
        // which gives the class and method names for the performance entry without string
        // literals.
        val performanceId = monitoringAgent?.preProcess(object {}.javaClass.enclosingClass?.simpleName, object {}.javaClass.enclosingMethod?.name)
        envelopeRepository.getCacheEnvelopeSingle(dsEnvelope)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ dsEnvelopePair ->
                    DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                    cacheEnvelopeListener.onComplete(dsEnvelopePair)
                }) { throwable ->
                    DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                    cacheEnvelopeListener.onError(DSEnvelopeException("17", "Failed to cache envelope"))
                }
    }

    /**
     * Creates and caches an envelope from a template plus envelope defaults; any failure becomes
     * code 200 carrying the cause's message.
     */
    @SuppressLint("CheckResult")
    internal fun cacheEnvelopeFromEnvelopeDefaults(dsTemplate: DSTemplateDefinition, envelopeDefaults: DSEnvelopeDefaults, defaultTemplateUri: URI?, position: DSDocumentInsertAtPosition?, cacheEnvelopeListener: CacheEnvelopeFromEnvelopeDefaultsListener) {
        envelopeRepository.getCacheEnvelopeSingle(dsTemplate, envelopeDefaults, defaultTemplateUri, position)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ dsEnvelopePair -> cacheEnvelopeListener.onComplete(dsEnvelopePair) }) { throwable -> cacheEnvelopeListener.onError(DSEnvelopeException("200", throwable.message)) }
    }


    /**
     * Creates and caches an envelope from a template. A null template is rejected synchronously
     * with code 2, a DSEnvelopeException from the repository is passed on unchanged, and any other
     * failure becomes code 1.
     */
    @SuppressLint("CheckResult")
    internal fun cacheEnvelopeFromTemplate(dsTemplate: DSTemplateDefinition?, defaultTemplateUri: URI?, position: DSDocumentInsertAtPosition?, cacheEnvelopeListener: CacheEnvelopeFromTemplateListener) {
        if (dsTemplate == null) {
            cacheEnvelopeListener.onError(DSEnvelopeException("2", "Null template - cannot convert"))
            return
        }
        envelopeRepository.getCacheTemplateSingle(dsTemplate, defaultTemplateUri, position)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ dsEnvelopePair -> cacheEnvelopeListener.onComplete(dsEnvelopePair) }) { throwable ->
                    if (throwable is DSEnvelopeException)
                        cacheEnvelopeListener.onError(throwable)
                    else
                        cacheEnvelopeListener.onError(DSEnvelopeException("1", "Failed to convert template to envelope"))
                }
    }

    /**
     * Disposes everything held by the composite handler.
     */
    override fun clearAllDisposables() = compositeDisposableHandler.clearAllDisposables()

    /**
     * Validates a composed envelope, marks it SENT and caches it, and lets
     * ComposeAndSendCacheListener finish the flow. A validation failure is reported at once, with
     * an ENVELOPE_CREATION telemetry event, and nothing is cached.
     */
    @Throws(DSMCoreException::class, DocuSignNotInitializedException::class)
    fun composeAndSendEnvelope(envelope: DSEnvelope, composeAndSendEnvelopeListener: DSComposeAndSendEnvelopeListener) {
        val monitoringAgent = DSMCore.getInstance().monitoringAgent
        val performanceId = monitoringAgent?.preProcess(object {}.javaClass.enclosingClass?.simpleName, object {}.javaClass.enclosingMethod?.name)
        // A missing or empty subject becomes the localized default subject, a space and the
        // envelope name. With a null name this yields the default text followed by a single space.
        if (envelope.emailSubject.isNullOrEmpty())
            envelope.emailSubject = DocuSign.getInstance().applicationContext.getString(R.string.ds_compose_envelope_default_subject) + " " + (envelope.envelopeName
                    ?: "")
        // Anchor tags are checked before validation so the flag is available to both the success
        // path and the failure telemetry.
        val isTagsPresent = EnvelopeUtils.containsAnchorTags(envelope)
        try {
            envelope.validate()
            var canSaveEnvelopeOffline = false
            // An authentication failure while reading the user is only logged, and the envelope is
            // treated as not savable offline.
            try {
                canSaveEnvelopeOffline = EnvelopeUtils.canSignOffline(AuthUtils.getAuthUser().user, envelope.recipients)
            } catch (e: DSAuthenticationException) {
                DSMLog.e(e.message)
            }
            // An envelope that cannot be signed offline gets a fresh transaction id and PENDING
            // sync status; PENDING is one of the statuses the sync-all query selects.
            if (!canSaveEnvelopeOffline) {
                envelope.transactionId = UUID.randomUUID().toString()
                envelope.syncStatus = SyncStatus.PENDING
            }
            envelope.status = EnvelopeStatus.SENT
            // Caching is asynchronous, so any later failure reaches the caller through
            // ComposeAndSendCacheListener, not through the catch below.
            cacheEnvelope(envelope, ComposeAndSendCacheListener(isTagsPresent, performanceId, composeAndSendEnvelopeListener, canSaveEnvelopeOffline, envelope))
        } catch (exception: DSEnvelopeException) {
            // Failure telemetry always marks the envelope as not created from a template and not
            // successful.
            val eventProperties = HashMap<String, String>()
            eventProperties["envelopeID"] = envelope.envelopeId
            eventProperties["success"] = Status.NO.state
            eventProperties["created_from_template"] = Status.NO.state
            eventProperties["anchor_tags"] = isTagsPresent.toString()
            exception.message?.let { eventProperties["error_reason"] = it }
            DocuSign.getInstance().telemetryDelegate.cacheTelemetryEvent(TelemetryEventCategory.ENVELOPE_CREATION.category, TelemetryEventCategory.ENVELOPE_CREATION.event, eventProperties)
            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
            composeAndSendEnvelopeListener.onError(exception)
        }
    }


    /**
     * Looks the envelope up with synced envelopes allowed, so a synced envelope can still be
     * deleted, then deletes it through the DSEnvelope overload. postProcess runs once the delete
     * is started, not once it finishes.
     */
    @Throws(DSMCoreException::class)
    fun deleteCachedEnvelope(envelopeId: String, deleteEnvelopeListener: DSDeleteCachedEnvelopeListener) {
        val monitoringAgent = DSMCore.getInstance().monitoringAgent
        val performanceId = monitoringAgent?.preProcess(object {}.javaClass.enclosingClass?.simpleName, object {}.javaClass.enclosingMethod?.name)
        getCachedEnvelope(envelopeId, true,
                object : DSGetCachedEnvelopeListener {
                    override fun onComplete(dsEnvelope: DSEnvelope) {
                        deleteCachedEnvelope(dsEnvelope, deleteEnvelopeListener)
                        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                    }

                    override fun onError(dsEnvelopeException: DSEnvelopeException) {
                        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                        deleteEnvelopeListener.onError(dsEnvelopeException)
                    }
                })
    }

    /**
     * Deletes one cached envelope. A null Single from the repository is reported as code 23
     * without running anything; errors during the delete become code 22 with the cause's message
     * appended.
     */
    @SuppressLint("CheckResult")
    internal fun deleteCachedEnvelope(envelope: DSEnvelope, deleteEnvelopeListener: DSDeleteCachedEnvelopeListener) {
        val single = envelopeRepository.deleteCachedEnvelopeSingle(envelope)
        if (single == null) {
            deleteEnvelopeListener.onError(DSEnvelopeException("23", "Error in accessing DB"))
            return
        }
        single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ isDeleted -> deleteEnvelopeListener.onSuccess(isDeleted) }) { throwable -> deleteEnvelopeListener.onError(DSEnvelopeException("22", "Unable to delete envelope from DB " + throwable.message)) }
    }


    /**
     * Starts with the light cached lookup and leaves the rest of the download to
     * DownloadCompletedGetListener, which receives the caller's listener, the id, this delegate
     * and the performance id.
     */
    @SuppressLint("CheckResult")
    @Throws(DSMCoreException::class)
    fun downloadCompletedEnvelopeDocument(envelopeId: String, downloadCompletedEnvelopeListener: DSDownloadCompletedEnvelopeListener) {
        val monitoringAgent = DSMCore.getInstance().monitoringAgent
        val performanceId = monitoringAgent?.preProcess(object {}.javaClass.enclosingClass?.simpleName, object {}.javaClass.enclosingMethod?.name)
        getCachedEnvelopeLite(envelopeId, DownloadCompletedGetListener(downloadCompletedEnvelopeListener, envelopeId, this, performanceId))
    }


    /**
     * Reads a full cached envelope; by default synced envelopes are excluded. A null Single from
     * the repository is reported synchronously as code 15, and database errors become code 16.
     * Each path closes the performance measurement once.
     */
    @SuppressLint("CheckResult")
    @Throws(DSMCoreException::class)
    fun getCachedEnvelope(envelopeId: String, allowSyncedEnvelope: Boolean = false, cachedEnvelopeListener: DSGetCachedEnvelopeListener) {
        val monitoringAgent = DSMCore.getInstance().monitoringAgent
        val performanceId = monitoringAgent?.preProcess(object {}.javaClass.enclosingClass?.simpleName, object {}.javaClass.enclosingMethod?.name)
        val singleToReturn = envelopeRepository.getCachedEnvelopeSingle(envelopeId, allowSyncedEnvelope = allowSyncedEnvelope)
        if (singleToReturn == null) {
            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
            cachedEnvelopeListener.onError(DSEnvelopeException("15", "No cached envelope found"))
            return
        }
        singleToReturn.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ envelope: DSEnvelope ->
                    DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                    cachedEnvelopeListener.onComplete(envelope)
                }) { throwable: Throwable ->
                    DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                    cachedEnvelopeListener.onError(DSEnvelopeException("16", "Error occurred while fetching the envelope from DB " + throwable.message))
                }
    }

    /**
     * Lists cached envelopes that match the filter and any of the given sync statuses. A null
     * Single from the repository and a query error are both reported as code 15, the first with a
     * fixed message and the second with the cause's message; the list passed on success may be
     * null.
     */
    @SuppressLint("CheckResult")
    @Throws(DSMException::class)
    fun getCachedEnvelopeList(listFilter: DSListFilter, syncStatusList: List<SyncStatus>, dsGetEnvelopeListListener: DSGetEnvelopeListListener) {
        val getEnvelopeList = envelopeRepository.getEnvelopeListSingle(listFilter, syncStatusList)
        getEnvelopeList?.let { envelopeListSingle ->
            envelopeListSingle.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ envelopeList: List<DSEnvelope>? ->
                        dsGetEnvelopeListListener.onSuccess(envelopeList)
                    }) { throwable: Throwable ->
                        dsGetEnvelopeListListener.onError(DSEnvelopeException("15", throwable.message))
                    }
        } ?: dsGetEnvelopeListListener.onError(DSEnvelopeException("15", "No cached envelope found"))
    }

    /**
     * Fetches an envelope from the server through the repository and converts it to a DSEnvelope
     * on the main thread. A conversion DSEnvelopeException is passed on unchanged, and a fetch
     * failure becomes code 36 with the cause's message.
     */
    @Throws(DSMCoreException::class)
    fun getEnvelope(envelopeId: String, dsGetEnvelopeListener: DSGetEnvelopeListener) {
        val monitoringAgent = DSMCore.getInstance().monitoringAgent
        val performanceId = monitoringAgent?.preProcess(object {}.javaClass.enclosingClass?.simpleName, object {}.javaClass.enclosingMethod?.name)

        envelopeRepository.fetchEnvelopeSingle(envelopeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ envelope ->
                    DSMLog.d(TAG, "Fetched envelope")
                    try {
                        val dsEnvelopeDto = EnvelopeDto()
                        val dsEnvelope = dsEnvelopeDto.buildDSEnvelopeFomApi(envelope)
                        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                        dsGetEnvelopeListener.onSuccess(dsEnvelope)
                    } catch (exception: DSEnvelopeException) {
                        dsGetEnvelopeListener.onError(exception)
                    }
                }) { throwable ->
                    DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                    dsGetEnvelopeListener.onError(DSEnvelopeException("36", throwable.message))
                }
    }

    /**
     * Returns ids of envelopes still waiting for sync: PENDING, FAILED or IN_PROGRESS. A
     * DSEnvelopeException keeps its code and other errors become code 26. postProcess is reached
     * right after subscribing, not when the result arrives.
     */
    @SuppressLint("CheckResult")
    @Throws(DSMException::class)
    fun getSyncPendingEnvelopeIdsList(dSGetEnvelopeIdsListener: DSGetEnvelopeIdsListener) {
        val monitoringAgent = DSMCore.getInstance().monitoringAgent
        val performanceId = monitoringAgent?.preProcess(object {}.javaClass.enclosingClass?.simpleName, object {}.javaClass.enclosingMethod?.name)
        envelopeRepository.getEnvelopeIdsBySyncStatus(listOf(SyncStatus.PENDING, SyncStatus.FAILED, SyncStatus.IN_PROGRESS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ envelopes -> dSGetEnvelopeIdsListener.onComplete(envelopes) })
                { throwable ->
                    if (throwable is DSEnvelopeException)
                        dSGetEnvelopeIdsListener.onError(throwable)
                    else
                        dSGetEnvelopeIdsListener.onError(DSEnvelopeException("26", throwable.message))
                }
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
    }

    /**
     * Forwards to the composite handler.
     */
    override fun removeDisposableFromCompositeDisposable(disposable: Disposable) = compositeDisposableHandler.removeDisposableFromCompositeDisposable(disposable)

    /**
     * Replaces the account service used by later syncAll calls.
     */
    internal fun setAccountService(accountService: AccountService) {
        this.accountService = accountService
    }

    /**
     * Replaces the repository for every operation started afterwards.
     */
    internal fun setEnvelopeRepository(envelopeRepository: EnvelopeRepository) {
        this.envelopeRepository = envelopeRepository
    }

    /**
     * Replaces the service used by later cacheRemoteEnvelope calls.
     */
    internal fun setEnvelopeService(envelopeService: EnvelopeService) {
        this.envelopeService = envelopeService
    }

    /**
     * Makes sure the server has the app's date format before syncing the given ids. When the
     * appearance date format is non-null and differs from the stored server sign date format, it
     * is sent in an account settings update, and SyncAllAccountSettingsListener receives the
     * context, format, delegate, ids, listener and flag. Otherwise the ids go straight to
     * syncAllEnvelopes.
     */
    @SuppressLint("CheckResult")
    @Throws(DSMCoreException::class)
    fun syncAll(envelopeIdList: List<String>, dSSyncAllEnvelopesListener: DSSyncAllEnvelopesListener, enableSyncFromSyncAll: Boolean = true) {
        val context = DocuSign.getInstance().applicationContext
        val dateFormat = DocuSign.getInstance().appearanceDelegate.getDateFormat(context)
        val serverSignDateFormat = DSISharedPreferences(context).getServerSignDateFormat()
        // A null app format or one equal to the stored value skips the settings call.
        if (dateFormat != null && dateFormat != serverSignDateFormat) {
            accountService.putAccountSettings(DocuSign.getInstance().authenticationDelegate.getLoggedInUser(context).accountId, AccountSettingsInformation().apply { setDateFormat(dateFormat) })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SyncAllAccountSettingsListener(context, dateFormat, this, envelopeIdList, dSSyncAllEnvelopesListener, enableSyncFromSyncAll))
        } else {
            syncAllEnvelopes(envelopeIdList, dSSyncAllEnvelopesListener, enableSyncFromSyncAll)
        }
    }

    /**
     * Entry point for syncing every waiting envelope. The gates run in a fixed order: network
     * availability and speed, then signal level, then the companion flag. Each early exit logs
     * telemetry without ids, closes the measurement and reports an error. On success the pending
     * ids are handed to syncAll. This method clears the flag itself only when no ids are found or
     * the query fails; on the success path it leaves the flag set.
     */
    @SuppressLint("CheckResult")
    @Throws(DSMException::class, DocuSignNotInitializedException::class)
    fun syncAllEnvelopes(dsSyncAllEnvelopesListener: DSSyncAllEnvelopesListener, enableSyncFromSyncAll: Boolean = true) {
        val monitoringAgent = DSMCore.getInstance().monitoringAgent
        val performanceId = monitoringAgent?.preProcess(object {}.javaClass.enclosingClass?.simpleName, object {}.javaClass.enclosingMethod?.name)
        val networkAndAvailability = DSMNetworkUtils.getInstance().getNetworkAndAvailability()
        if (!networkAndAvailability.available || !networkAndAvailability.isFastConnection) {
            val error = DSSyncException("25", "Unable to sync offline signed envelope due to no Network Connection")
            // The code tells the two failures apart. For example, available true and
            // isFastConnection false gives code 39; available false gives code 25, whatever the
            // speed.
            val finalError = if (networkAndAvailability.available)
                DSSyncException("39",
                        "Unable to sync offline signed envelope due to slow network connection")
            else
                error
            cacheSyncTelemetryEvent(null, null, false, "${finalError.errorCode} : ${finalError.message}")
            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
            dsSyncAllEnvelopesListener.onError(finalError)
            return;
        }
        if (!DSMNetworkUtils.getInstance().isGoodSignalLevel(DocuSign.getInstance().applicationContext)) {
            val error = DSSyncException("40", "Unable to sync offline signed envelope due to low network signal")
            cacheSyncTelemetryEvent(null, null, false, "${error.errorCode} : ${error.message}")
            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
            dsSyncAllEnvelopesListener.onError(error)
            return
        }
        // The flag lives in the companion object, so it blocks a second sync-all from any delegate
        // instance until the running one clears it.
        if (syncAllStarted) {
            val error = DSSyncException("28", "Unable to start sync all call. Another Sync all call is in Progress")
            cacheSyncTelemetryEvent(null, null, false, "${error.errorCode} : ${error.message}")
            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
            dsSyncAllEnvelopesListener.onError(error)
            return
        }
        // The flag is set before onStart and before the query, so a call made during the query is
        // already rejected with code 28.
        syncAllStarted = true
        dsSyncAllEnvelopesListener.onStart()
        envelopeRepository.getEnvelopeIdsBySyncStatus(listOf(SyncStatus.PENDING, SyncStatus.FAILED, SyncStatus.IN_PROGRESS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ envelopeIdList ->
                    if (envelopeIdList.isNullOrEmpty()) {
                        val error = DSException("29", "There are no pending envelopes to sync")
                        cacheSyncTelemetryEvent(null, null, false, "${error.errorCode} : ${error.message}")
                        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                        dsSyncAllEnvelopesListener.onError(error)
                        syncAllStarted = false
                    } else {
                        syncAll(envelopeIdList, dsSyncAllEnvelopesListener, enableSyncFromSyncAll)
                        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                    }
                })
                { throwable ->
                    if (throwable is DSEnvelopeException) {
                        cacheSyncTelemetryEvent(null, null, false, "${throwable.errorCode} : ${throwable.message}")
                        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                        dsSyncAllEnvelopesListener.onError(DSException(throwable.errorCode, throwable.message))
                    } else {
                        cacheSyncTelemetryEvent(null, null, false, throwable.message.toString())
                        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                        dsSyncAllEnvelopesListener.onError(DSException(null, throwable.message))
                    }
                    syncAllStarted = false
                }
    }

    /**
     * Syncs one cached envelope. It uses the same network and signal gates as sync-all, but errors
     * carry the envelope id and a null retry count. It then loads the envelope with synced ones
     * allowed, marks it IN_PROGRESS, increments the retry count and persists that before
     * SyncEnvelopeUpdateListener continues the flow.
     */
    @Throws(DSMCoreException::class, DocuSignNotInitializedException::class)
    fun syncEnvelope(envelopeId: String, dsSyncEnvelopeListener: DSSyncEnvelopeListener, enableSyncFromSyncAll: Boolean = true) {
        val monitoringAgent = DSMCore.getInstance().monitoringAgent
        val performanceId = monitoringAgent?.preProcess(object {}.javaClass.enclosingClass?.simpleName, object {}.javaClass.enclosingMethod?.name)
        val networkAndAvailability = DSMNetworkUtils.getInstance().getNetworkAndAvailability()
        if (!networkAndAvailability.available || !networkAndAvailability.isFastConnection) {
            val error = DSSyncException("25", "Unable to sync offline signed envelope due to no Network Connection")
            val finalError = if (networkAndAvailability.available)
                DSSyncException("39",
                        "Unable to sync offline signed envelope due to slow network connection")
            else
                error
            cacheSyncTelemetryEvent(envelopeId, null, false, "${finalError.errorCode} : ${finalError.message}")
            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
            dsSyncEnvelopeListener.onError(finalError, envelopeId, null)
            return;
        }
        if (!DSMNetworkUtils.getInstance().isGoodSignalLevel(DocuSign.getInstance().applicationContext)) {
            val error = DSSyncException("40", "Unable to sync offline signed envelope due to low network signal")
            cacheSyncTelemetryEvent(envelopeId, null, false, "${error.errorCode} : ${error.message}")
            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
            dsSyncEnvelopeListener.onError(error, envelopeId, null)
            return
        }
        // Synced envelopes are included in the lookup so that the status check below can reject
        // them with its own message.
        getCachedEnvelope(envelopeId, true,
                object : DSGetCachedEnvelopeListener {
                    override fun onComplete(dsEnvelope: DSEnvelope) {
                        // PENDING and FAILED always qualify. IN_PROGRESS qualifies only while a
                        // sync-all run holds the flag, so a single sync of an IN_PROGRESS envelope
                        // outside sync-all is rejected with code 24.
                        if (dsEnvelope.syncStatus == SyncStatus.PENDING || dsEnvelope.syncStatus == SyncStatus.FAILED || (dsEnvelope.syncStatus ==  SyncStatus.IN_PROGRESS && syncAllStarted)) {
                            dsEnvelope.syncStatus = SyncStatus.IN_PROGRESS
                            // Each accepted attempt counts as a retry; for example, a FAILED
                            // envelope with count 2 becomes IN_PROGRESS with count 3 before the
                            // write.
                            dsEnvelope.syncRetryCount = dsEnvelope.syncRetryCount + 1
                            updateDSEnvelope(dsEnvelope, SyncEnvelopeUpdateListener(this@DSEnvelopeDelegate, dsEnvelope, dsSyncEnvelopeListener, enableSyncFromSyncAll, performanceId, envelopeId))
                        } else {
                            // The rejection reports the current retry count unchanged, since
                            // nothing was written.
                            val error = DSSyncException("24", "Unable to sync offline signed envelope. Envelope is in neither Sync Pending nor Sync Failed status")
                            cacheSyncTelemetryEvent(envelopeId, null, false, "${error.errorCode} : ${error.message}")
                            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                            dsSyncEnvelopeListener.onError(error, envelopeId, dsEnvelope.syncRetryCount)
                        }
                    }

                    override fun onError(dsEnvelopeException: DSEnvelopeException) {
                        // A lookup failure keeps the lookup's code and message, and the retry
                        // count is reported as 0 because no envelope was read.
                        val error = DSSyncException(dsEnvelopeException.errorCode, dsEnvelopeException.message)
                        cacheSyncTelemetryEvent(envelopeId, null, false, "${error.errorCode} : ${error.message}")
                        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                        dsSyncEnvelopeListener.onError(error, envelopeId, 0)
                    }
                })
    }

    /**
     * Adapts the callback-based syncEnvelope to a Single for sync-all. SyncEnvelopeSingleListener
     * receives the emitter, and any exception thrown synchronously, such as the declared core or
     * not-initialized exceptions, is logged and sent to the emitter as an error.
     */
    internal fun syncEnvelopeSingle(envelopeId: String, dsSyncAllEnvelopesListener: DSSyncAllEnvelopesListener, onSyncAll: Boolean): Single<Pair<String, Boolean>> {
        return Single.create { emitter ->
            try {
                syncEnvelope(envelopeId, SyncEnvelopeSingleListener(dsSyncAllEnvelopesListener, emitter, envelopeId), onSyncAll)
            } catch (exception: Exception) {
                DSMLog.e(TAG, exception)
                emitter.onError(exception)
            }
        }
    }

    /**
     * Persists the envelope's current fields and hands the stored id to the listener; any failure
     * is reported as code 21 and the cause is dropped.
     */
    @SuppressLint("CheckResult")
    internal fun updateDSEnvelope(dsEnvelope: DSEnvelope, UpdateDSEnvelopeAfterSyncListener: UpdateDSEnvelopeListener) {
        envelopeRepository.updateDSEnvelopeSingle(dsEnvelope)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { envelopeId -> UpdateDSEnvelopeAfterSyncListener.onComplete(envelopeId) }
                ) { UpdateDSEnvelopeAfterSyncListener.onError(DSEnvelopeException("21", "Failed to update envelope")) }
    }

    /**
     * Finishes a successful full upload by moving the cached record to the server id. The envelope
     * is flagged as server-assigned and COMPLETED, and its pages are deleted before the replace,
     * so the stored record reflects the synced state.
     */
    internal fun replaceEnvelope(envelope: DSEnvelope, updatedEnvelopeId: String, replaceCachedEnvelopeFlag: String?, dSSyncEnvelopeListener: DSSyncEnvelopeListener) {
        envelope.hasServerAssignedId = true
        envelope.syncStatus = SyncStatus.COMPLETED
        deletePages(envelope.combinedDocumentPages, envelope.combinedDocumentId)
        val hasAnchorTags = EnvelopeUtils.containsAnchorTags(envelope)
        // The listener is told of success on both branches, because the server sync already
        // succeeded; the two branches differ only in the updateStatusAfterSync value written to
        // telemetry.
        replaceEnvelope(envelope, updatedEnvelopeId, object: ReplaceCachedEnvelopeListener{
            override fun onComplete(envelopeId: String) {
                // Telemetry records sync success together with the delete flag, the result of the
                // database replace and the anchor-tag flag computed before the replace.
                cacheSyncTelemetryEvent(envelope.envelopeId, updatedEnvelopeId, true, null, replaceCachedEnvelopeFlag, true, hasAnchorTags)
                dSSyncEnvelopeListener.onSuccess(envelope.envelopeId, updatedEnvelopeId)
            }

            override fun onError(dsEnvelopeException: DSEnvelopeException) {
                DSMLog.e(TAG, "Error while replacing the envelopeId in DB")
                // The replace failure is only logged and marked as false in telemetry.
                cacheSyncTelemetryEvent(envelope.envelopeId, updatedEnvelopeId, true, null, replaceCachedEnvelopeFlag, false, hasAnchorTags)
                dSSyncEnvelopeListener.onSuccess(envelope.envelopeId, updatedEnvelopeId)
            }
        })
    }

    /**
     * Caches a server envelope by id. onStart fires synchronously first; the lookup then excludes
     * synced envelopes, and CacheEnvelopeGetListener decides the next step from its result.
     */
    @Throws(DSMCoreException::class)
    fun cacheEnvelope(envelopeId: String, cacheEnvelopeListener: DSCacheEnvelopeListener) {
        val monitoringAgent = DSMCore.getInstance().monitoringAgent
        val performanceId = monitoringAgent?.preProcess(object {}.javaClass.enclosingClass?.simpleName, object {}.javaClass.enclosingMethod?.name)
        cacheEnvelopeListener.onStart()
        getCachedEnvelope(envelopeId,
                false,
                CacheEnvelopeGetListener(performanceId, cacheEnvelopeListener, this, envelopeId))
    }

    /**
     * Uploads a whole envelope and hands the result to SyncEnvelopeObserver together with the id,
     * flag, delegate, listener and anchor-tag flag.
     */
    @Throws(DSAuthenticationException::class)
    private fun syncEnvelope(envelopeId: String, dsEnvelope: DSEnvelope, dsSyncEnvelopeListener: DSSyncEnvelopeListener, enableSyncFromSyncAll: Boolean) {
        val hasAnchorTags = EnvelopeUtils.containsAnchorTags(dsEnvelope)
        envelopeRepository.syncEnvelopeSingle(dsEnvelope)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SyncEnvelopeObserver(dsEnvelope, envelopeId, enableSyncFromSyncAll, this, dsSyncEnvelopeListener, hasAnchorTags))
    }


    /**
     * Runs the per-envelope syncs and reports the ids that failed. The rail count is 5 when
     * parallel syncing is enabled and 1 otherwise, so at most that many syncs run at once; for
     * example, 12 ids run five at a time, or one by one. Both the success and the error path clear
     * the companion flag.
     */
    internal fun syncAllEnvelopes(envelopeIdList: List<String>, dSSyncAllEnvelopesListener: DSSyncAllEnvelopesListener, enableSyncFromSyncAll: Boolean) {
        val totalParallelTasks = if (DSISharedPreferences(DocuSign.getInstance().applicationContext).getEnableParallelSyncing())
            ENVELOPES_TO_SYNC_IN_BATCH
        else
            1

        // Each rail runs on the io scheduler, and sequential merges rails as items finish, so the
        // collected list need not follow the input order when more than one rail runs.
        Flowable.fromIterable(envelopeIdList)
                .parallel(totalParallelTasks)
                .runOn(Schedulers.io())
                .map { envelopeId ->
                    DSMLog.d(TAG, "Sync started for $envelopeId")
                    // blockingGet holds the rail until the sync callback emits. An error emitted
                    // by syncEnvelopeSingle is rethrown here and fails the whole flow, which then
                    // reaches the error callback with code 27 instead of a per-id result.
                    syncEnvelopeSingle(envelopeId, dSSyncAllEnvelopesListener, enableSyncFromSyncAll).blockingGet()
                }
                .sequential()
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ list: MutableList<Pair<String, Boolean>> ->
                    DSMLog.d(TAG, "EnvelopeId List with success/failure is $list")
                    // Collects the ids whose sync flag is false; the listener gets an empty list
                    // when everything succeeded. Example: [(a, true), (b, false)] gives [b], and
                    // [(a, true)] gives [].
                    val errorEnvelopeList = list.filter { (_, syncStatus) ->
                        !syncStatus
                    }.map { envelopePair ->
                        envelopePair.first
                    }.ifEmpty {
                        null
                    }
                    // The listener always gets a non-null list.
                    dSSyncAllEnvelopesListener.onComplete(errorEnvelopeList.orEmpty())
                    // Clearing the flag here lets the next sync-all start.
                    syncAllStarted = false
                })
                { throwable ->
                    DSMLog.d(TAG, "Exception while SyncAll: $throwable")
                    // Any flow-level failure is reported as code 27 with the cause's message and
                    // logged to telemetry without ids.
                    val dsException = DSException("27", throwable.message)
                    cacheSyncTelemetryEvent(null, null, false, "${dsException.errorCode} : ${dsException.message}")
                    dSSyncAllEnvelopesListener.onError(dsException)
                    syncAllStarted = false
                }
    }

    /**
     * Shared state for every delegate instance: the log tag, the rail count for parallel sync and
     * the sync-all guard.
     */
    companion object {
        internal val TAG: String = DSEnvelopeDelegate::class.java.simpleName
        /**
         * Number of parallel rails used by syncAllEnvelopes(list) when the parallel-syncing
         * preference is on.
         */
        private const val ENVELOPES_TO_SYNC_IN_BATCH = 5
        /**
         * Process-wide guard against concurrent sync-all runs. It is set in
         * syncAllEnvelopes(listener) and cleared there on an empty or failed query, and in
         * syncAllEnvelopes(list) when the run ends; syncEnvelope also reads it to accept
         * IN_PROGRESS envelopes.
         */
        private var syncAllStarted = false
    }
}
