/*
 * Moves envelopes between the SDK's in-memory models and Room rows spread over the envelope,
 * recipient, tab, tab list item, document, page and custom field tables, and reaches the REST
 * services for signatures, creation and sync. Each method looks up the database again through
 * db(). Multi-table writes run inside runInTransaction, and they delete child rows before
 * inserting new ones. Server calls are wrapped in Single.defer or Single.create, so the account
 * and auth user are read at subscription time, not at call time. The private to/from mappers are
 * used in both directions, so a field added to one mapper usually needs the matching change in its
 * opposite.
 */
package com.dalvoza.androidsdk.domain.db.repository

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.disposables.CompositeDisposableHandler
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.core.security.DSMSecureFile
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMDateUtils
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.domain.db.DocuSignSdkDb
import com.dalvoza.androidsdk.domain.db.models.DbEnvelope
import com.dalvoza.androidsdk.domain.db.models.DbEnvelopeCustomFields
import com.dalvoza.androidsdk.domain.db.models.DbEnvelopeDocument
import com.dalvoza.androidsdk.domain.db.models.DbEnvelopeRecipient
import com.dalvoza.androidsdk.domain.db.models.DbEnvelopeTab
import com.dalvoza.androidsdk.domain.db.models.DbEnvelopeTabListItem
import com.dalvoza.androidsdk.domain.dto.EnvelopeDto
import com.dalvoza.androidsdk.domain.models.Document
import com.dalvoza.androidsdk.domain.models.Envelope
import com.dalvoza.androidsdk.domain.rest.service.EnvelopeDocumentsService
import com.dalvoza.androidsdk.domain.rest.service.EnvelopeService
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.domain.util.CustomFieldType
import com.dalvoza.androidsdk.dsmodels.DSCustomFields
import com.dalvoza.androidsdk.dsmodels.DSDocument
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.dsmodels.DSListCustomField
import com.dalvoza.androidsdk.dsmodels.DSOfflineAttributes
import com.dalvoza.androidsdk.dsmodels.DSTab
import com.dalvoza.androidsdk.dsmodels.DSTabListItem
import com.dalvoza.androidsdk.dsmodels.DSTabType
import com.dalvoza.androidsdk.dsmodels.DSTextCustomField
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.util.Display
import com.dalvoza.androidsdk.util.DownloadStatus
import com.dalvoza.androidsdk.util.SyncStatus
import api.model.Envelope2
import com.dalvoza.androidsdk.domain.models.EnvelopeFilter
import com.dalvoza.androidsdk.domain.rest.model.EnvelopeRecipientUpdateResponse
import com.dalvoza.androidsdk.domain.rest.model.EnvelopeSyncResponse
import com.dalvoza.androidsdk.domain.rest.service.EnvelopeSyncService
import com.dalvoza.androidsdk.domain.rest.service.EnvelopeCreateService
import com.dalvoza.androidsdk.domain.rest.model.EnvelopeCreateResponse
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.dsmodels.DSDocumentInsertAtPosition
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeDefaults
import com.dalvoza.androidsdk.dsmodels.DSTemplateDefinition
import com.dalvoza.androidsdk.util.DSListFilter
import java.net.URI
import android.graphics.Bitmap
import api.model.RecipientSignature
import com.dalvoza.androidsdk.domain.rest.service.EnvelopeCustomService
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import java.io.File
import java.io.FileOutputStream

/**
 * Envelopes kept on the device: each DSEnvelope is stored across the envelope, recipient, tab,
 * tab list item, document and custom field tables of [DocuSignSdkDb], and read back from them.
 * The methods return null when the SDK database is not open.
 */
class EnvelopeRepository : IDisposableHandler by CompositeDisposableHandler() {

    companion object {
        val TAG: String = EnvelopeRepository::class.java.simpleName

        /** Read timeout of the sync uploads, which carry the documents and signature images. */
        private const val SYNC_TIMEOUT_SECONDS = 120
    }

    /**
     * Looked up on every call rather than kept in a field, so each method sees the database as the
     * domain holds it at that moment; null means no open database, and each public method picks
     * its own way to report that: a null result, an error Single, a throw or a silent return.
     */
    private fun db(): DocuSignSdkDb? = DSMDomain.getInstance().docusignDb

    /**
     * Stores an envelope composed on the device, with its recipients, tabs, documents and custom
     * fields, over any earlier copy of it; gives back its id.
     */
    fun getCacheEnvelopeSingle(envelope: DSEnvelope): Single<String> {
        // The null check runs when the method is called, not when the Single is subscribed, so a
        // database closed in between is not noticed here.
        val db = db() ?: return Single.error(DSEnvelopeException("23", "Error in accessing DB"))
        return Single.fromCallable {
            // All child rows of an earlier copy with the same id are removed in the same
            // transaction before the insert, so re-caching does not leave duplicate recipients,
            // tabs or documents, and a failure part-way rolls the whole write back. Page rows are
            // not removed on this path; only deleteCachedEnvelopeSingle clears them.
            db.runInTransaction {
                deleteRecipientsAndCustomFields(db, envelope.envelopeId)
                db.envelopeDocumentDao().deleteEnvelopeDocuments(envelope.envelopeId)
                insertEnvelope(db, envelope)
            }
            envelope.envelopeId
        }
    }

    /**
     * Reads a cached envelope. Unless allowSyncedEnvelope is true, an envelope that has already
     * been synced to the server counts as not cached. With filterOnlineSigningRecipients the
     * recipients that have signed offline on the device are left out, as they are not signing
     * online; with filterOfflineSigningRecipients those that may not sign offline are left out.
     */
    fun getCachedEnvelopeSingle(
        envelopeId: String,
        filterOnlineSigningRecipients: Boolean = false,
        allowSyncedEnvelope: Boolean = false,
        filterOfflineSigningRecipients: Boolean = false
    ): Single<DSEnvelope>? {
        // Unlike most methods here, a missing database gives null rather than an error Single, so
        // callers must check the result before subscribing.
        val db = db() ?: return null
        return Single.fromCallable {
            // blockingGet runs the dao query on whichever thread subscribes to this Single; the
            // Elvis turns a null row into error code 15.
            val dbEnvelope = db.envelopeDao().getEnvelopeById(envelopeId).blockingGet()
                ?: throw DSEnvelopeException("15", "No cached envelope found")
            // A synced envelope gets the same code and message as a missing one, so a caller
            // cannot tell the two cases apart from the error.
            if (!allowSyncedEnvelope && dbEnvelope.syncStatus == SyncStatus.COMPLETED) {
                throw DSEnvelopeException("15", "No cached envelope found")
            }
            val envelope = readEnvelope(db, dbEnvelope)
            // signedOffline != true keeps recipients whose flag is false or null. Example: A
            // signedOffline=true, B null, C false leaves B and C.
            if (filterOnlineSigningRecipients) {
                envelope.recipients = envelope.recipients?.filter { it.signedOffline != true }
            }
            // Applied after the first filter when both are set; canSignOffline != false keeps true
            // and null, so only recipients explicitly marked false are dropped.
            if (filterOfflineSigningRecipients) {
                envelope.recipients = envelope.recipients?.filter { it.canSignOffline != false }
            }
            envelope
        }
    }

    /**
     * Writes the envelope's current state over its cached rows: the envelope row, its recipients
     * with their tabs and list items, and its custom fields. Gives back the envelope id.
     */
    fun updateDSEnvelopeSingle(envelope: DSEnvelope): Single<String> {
        val db = db() ?: return Single.error(DSEnvelopeException("23", "Error in accessing DB"))
        return Single.fromCallable {
            db.runInTransaction {
                // Only the envelope row is updated here; document rows are neither deleted nor
                // rewritten, so the stored documents stay as they were.
                db.envelopeDao().updateEnvelope(toDbEnvelope(envelope))
                // Recipients, tabs, list items and custom fields are replaced wholesale, so a
                // recipient removed from envelope.recipients disappears from the cache as well.
                deleteRecipientsAndCustomFields(db, envelope.envelopeId)
                insertRecipients(db, envelope)
                insertCustomFields(db, envelope)
            }
            envelope.envelopeId
        }
    }

    /** Writes one tab of a cached recipient over its stored row; gives back the tab id. */
    fun updateEnvelopeRecipientTabsSingle(
        tab: DSTab,
        tabId: String,
        envelopeId: String,
        recipientId: String
    ): Single<String> {
        val db = db() ?: return Single.error(DSEnvelopeException("23", "Error in accessing DB"))
        return Single.fromCallable {
            // The passed tab object is changed, so the caller's tab now carries this recipientId.
            // The tabId parameter is only echoed back; the row written is the one toDbTab builds
            // from tab.
            tab.recipientId = recipientId
            db.envelopeTabDao().updateTab(toDbTab(envelopeId, tab))
            tabId
        }
    }

    /** Stores tabs fetched for a cached envelope (the anchor tabs), with their list items. */
    fun cacheDSEnvelopeTabs(tabs: List<DSTab>, envelopeId: String) {
        // This method throws straight to the caller, rather than returning an error, when no
        // database is open.
        val db = db() ?: throw DSEnvelopeException("23", "Error in accessing DB")
        // Rows are only inserted, with no earlier tabs removed first, so caching the same tabs
        // twice goes through insertTab twice.
        db.runInTransaction { cacheDSEnvelopeTabs(db, envelopeId, tabs) }
    }

    /**
     * The recipient's signature information from the server. Every failure comes as a
     * DSEnvelopeException with code "33".
     */
    fun getRecipientSignature(envelopeId: String, recipientId: String): Single<RecipientSignature> =
        Single.defer {
            // Because of defer, getAuthUser runs at subscription, and anything it throws becomes
            // an error of this Single that onErrorResumeNext can map. A DSEnvelopeException keeps
            // its own code; any other error is wrapped with code 33 and its message.
            EnvelopeService().getRecipientSignature(AuthUtils.getAuthUser().user.accountId, envelopeId, recipientId)
        }.onErrorResumeNext { error: Throwable ->
            Single.error(error as? DSEnvelopeException ?: DSEnvelopeException("33", error.message))
        }

    /** Uploads the recipient's initials image to the server. */
    fun setRecipientInitials(envelopeId: String, recipientId: String, image: Bitmap): Completable =
        Completable.create { emitter ->
            try {
                // `this` in the lambda is the repository, passed to the callback as its disposable
                // handler. The try only covers exceptions thrown while building and subscribing;
                // errors from the upload itself reach the emitter through the callback.
                EnvelopeCustomService()
                    .setRecipientInitialsImage(AuthUtils.getAuthUser().user.accountId, envelopeId, recipientId, image)
                    .subscribe(RecipientSignatureDisposableCallback(emitter, this))
            } catch (e: Exception) {
                // Only synchronous failures, such as a missing auth user, arrive here as code 33.
                emitter.onError(DSEnvelopeException("33", e.message))
            }
        }

    /** Uploads the recipient's signature image to the server. */
    fun setRecipientSignature(envelopeId: String, recipientId: String, image: Bitmap): Completable =
        Completable.create { emitter ->
            try {
                // Same flow as setRecipientInitials; only the service method called differs.
                EnvelopeCustomService()
                    .setRecipientSignatureImage(AuthUtils.getAuthUser().user.accountId, envelopeId, recipientId, image)
                    .subscribe(RecipientSignatureDisposableCallback(emitter, this))
            } catch (e: Exception) {
                emitter.onError(DSEnvelopeException("33", e.message))
            }
        }

    /** Removes the cached envelope with everything stored for it; gives back its id. */
    fun deleteCachedEnvelopeSingle(envelope: DSEnvelope): Single<String>? {
        // A missing database gives null, not an error Single.
        val db = db() ?: return null
        return Single.fromCallable {
            // Page rows are reached through the document rows' ids, so they must be deleted before
            // deleteEnvelopeDocuments; if the order were reversed, the pages could no longer be
            // found. The envelope row goes last, after everything that refers to it.
            db.runInTransaction {
                deleteRecipientsAndCustomFields(db, envelope.envelopeId)
                db.envelopeDocumentDao().getEnvelopeDocuments(envelope.envelopeId).blockingGet().forEach {
                    db.envelopePageDao().deleteEnvelopeDocumentPages(it.documentId)
                }
                db.envelopeDocumentDao().deleteEnvelopeDocuments(envelope.envelopeId)
                // Only rows are removed; files that cacheEnvelopeDocument or the combined download
                // wrote under the app's files directory are not touched here.
                db.envelopeDao().deleteEnvelope(envelope.envelopeId)
            }
            envelope.envelopeId
        }
    }

    /** The ids of the cached envelopes whose sync status is one of syncStatuses. */
    fun getEnvelopeIdsBySyncStatus(syncStatuses: List<SyncStatus>): Single<List<String>> {
        val db = db() ?: return Single.error(DSEnvelopeException("23", "Error in accessing DB"))
        // The dao's Single is returned as is; the query runs when it is subscribed.
        return db.envelopeDao().getEnvelopesBySyncStatus(syncStatuses)
    }

    /**
     * Stores one recipient of a cached envelope: the row of the same recipientId is rewritten, or
     * a new row is added when the envelope has none for it.
     */
    fun cacheDSEnvelopeRecipient(recipient: DSEnvelopeRecipient, envelopeId: String) {
        // With no database the call returns without a write or an error.
        val db = db() ?: return
        val dao = db.envelopeRecipientDao()
        // Recipients are matched by recipientId inside the envelope; if several rows share it,
        // only the first is rewritten.
        val existing = dao.getEnvelopeRecipients(envelopeId).blockingGet().firstOrNull { it.recipientId == recipient.recipientId }
        if (existing != null) {
            // copy(id = existing.id) carries the stored primary key over, so the update reaches
            // that row; the freshly mapped row alone would carry the entity's default id. Only the
            // recipient row changes here, not its tabs.
            dao.updateRecipient(toDbRecipient(envelopeId, recipient).copy(id = existing.id))
        } else {
            dao.insertRecipient(toDbRecipient(envelopeId, recipient))
        }
    }

    /**
     * Writes a downloaded envelope document to the app's files (encrypted when file encryption is
     * on) under account, envelope and document id, and records it with its file uri. A document
     * without data writes nothing.
     */
    fun cacheEnvelopeDocument(envelopeId: String, document: Document) {
        // No database, or a document with no byteStream, returns silently with no file and no row.
        val db = db() ?: return
        val stream = document.byteStream ?: return
        val context = DSMCore.getInstance().context
        // Example: accountId a1, envelope e1, document 2, name Contract and no type gives
        // <filesDir>/a1/e1/2/Contract.pdf.
        val path = "${context.filesDir.absolutePath}/${document.accountId}/$envelopeId/${document.documentId}/${document.name}.${document.type ?: "pdf"}"
        val file = File(path)
        // Any file left at this path by an earlier download is removed before writing.
        file.delete()
        file.parentFile?.mkdirs()
        // When file encryption is on, the bytes go through DSMSecureFile. If getFileOutputStream
        // yields null, nothing is copied, yet the row below is still written with this path.
        val output = if (DSISharedPreferences(context).isFileEncryptionEnabled()) {
            DSMSecureFile.Builder(context, file).build().getFileOutputStream()
        } else {
            FileOutputStream(file)
        }
        // The finally block closes both streams even when the copy fails; the exception then
        // propagates, so no document row is inserted for a failed write.
        try {
            output?.let { stream.copyTo(it) }
            output?.flush()
        } finally {
            output?.close()
            stream.close()
        }
        // The passed document is changed so that its uri points at the local file.
        document.uri = path
        // Besides the fields shown, authoritativeCopy and signerMustAcknowledge are stored as
        // null.
        db.envelopeDocumentDao().insertDocument(
            DbEnvelopeDocument(
                envelopeId = envelopeId,
                documentId = document.documentId,
                authoritativeCopy = null,
                docMimeType = document.type,
                name = document.name,
                order = document.order,
                pages = document.pages,
                signerMustAcknowledge = null,
                size = document.size ?: file.length(),
                uri = path,
                includeInDownload = document.includeInDownload,
                display = document.display?.display
            )
        )
    }

    /**
     * Caches an envelope read from the server for offline signing: its row (marked DOWNLOADING),
     * recipients with their tabs and custom fields, then each of its documents downloaded from
     * the server, one after another. Gives back the envelope once all documents are stored.
     */
    fun cacheEnvelopeForOfflineSigning(envelope: Envelope): Single<Envelope> {
        // The database is checked at call time; the error Single carries code 23.
        val db = db() ?: return Single.error(DSEnvelopeException("23", "Error in accessing DB"))
        // toDSEnvelope marks the envelope as server-assigned with sync status DEFAULT; here its
        // download status is also set to DOWNLOADING before it is stored.
        val dsEnvelope = toDSEnvelope(envelope).apply { downloadStatus = DownloadStatus.DOWNLOADING }
        return Single.fromCallable {
            // This transaction writes the envelope row through the dao directly, not through
            // insertEnvelope, so no document rows are created here. Each downloaded document is
            // handed to CacheDocumentSingleCallback with this repository.
            db.runInTransaction {
                deleteRecipientsAndCustomFields(db, envelope.envelopeId)
                db.envelopeDocumentDao().deleteEnvelopeDocuments(envelope.envelopeId)
                db.envelopeDao().insertEnvelope(toDbEnvelope(dsEnvelope))
                insertRecipients(db, dsEnvelope)
                insertCustomFields(db, dsEnvelope)
            }
            // The auth user is read after the transaction commits; if it throws, the Single fails
            // while the rows just written stay stored.
            AuthUtils.getAuthUser()
        }.flatMap { authUser ->
            Observable.fromIterable(envelope.documents ?: emptyList())
                .concatMapSingle { dsDocument ->
                    Single.create<String> { emitter ->
                        EnvelopeDocumentsService()
                            .getEnvelopeDocument(authUser.user.accountId, envelope.envelopeId, dsDocument.documentId)
                            .subscribe(CacheDocumentSingleCallback(emitter, envelope, authUser, dsDocument, this))
                    }
                }
                .toList()
                .map { envelope }
        }
    }

    /**
     * Downloads the consumer disclosure of every recipient of the envelope that may sign it
     * offline on this device, and stores it with the recipient. Gives back the envelope.
     */
    fun cacheAllEligibleRecipientsConsumerDisclosureForOfflineSigning(envelope: Envelope): Single<Envelope> {
        // No database check is made here. Eligibility comes from the first element of the pair
        // returned by EnvelopeDto, and recipients are handled one after another; the first failed
        // disclosure ends the chain.
        return Single.fromCallable { AuthUtils.getAuthUser() }.flatMap { authUser ->
            val eligible = EnvelopeDto().areRecipientsEligibleForOfflineSigning(envelope, authUser.user).first
            Observable.fromIterable(eligible)
                .concatMapSingle { recipient ->
                    Single.create<String> { emitter ->
                        EnvelopeService()
                            .getRecipientConsumerDisclosure(authUser.user.accountId, envelope.envelopeId, recipient.recipientId)
                            .subscribe(CacheRecipientConsumerDisclosureCallback(recipient, this, envelope, emitter))
                    }
                }
                .toList()
                .map { envelope }
        }
    }

    /**
     * Caches an envelope read from the server for online signing: its row, recipients with their
     * tabs and custom fields (its documents stay on the server). Gives back its id.
     */
    fun cacheEnvelopeFromApiSingle(envelope: Envelope): Single<String>? {
        // A missing database gives null.
        val db = db() ?: return null
        val dsEnvelope = toDSEnvelope(envelope)
        // Unlike the offline path, existing document rows are neither deleted nor added.
        // downloadStatus is left unset by toDSEnvelope, so toDbEnvelope stores
        // DownloadStatus.DEFAULT.
        return Single.fromCallable {
            db.runInTransaction {
                deleteRecipientsAndCustomFields(db, envelope.envelopeId)
                db.envelopeDao().insertEnvelope(toDbEnvelope(dsEnvelope))
                insertRecipients(db, dsEnvelope)
                insertCustomFields(db, dsEnvelope)
            }
            envelope.envelopeId
        }
    }

    /** Creates on the server an envelope composed on the device, with its documents. */
    fun createEnvelopeFromLocalEnvelopeSingle(envelope: DSEnvelope): Single<EnvelopeCreateResponse> =
        Single.defer {
            // Inside defer the account id is read at subscription. The whole response body is read
            // as a string and parsed with Gson, and JSON fields missing from the response are left
            // null in the result.
            EnvelopeCreateService().createEnvelopeFromLocalEnvelope(AuthUtils.getAccountId(), SYNC_TIMEOUT_SECONDS, envelope)
        }.map { body -> DSMUtils.getGson().fromJson(body.string(), EnvelopeCreateResponse::class.java) }

    /** Creates on the server an envelope from the server template, filled with the envelope's roles. */
    fun createEnvelopeFromTemplateSingle(templateId: String, envelope: DSEnvelope): Single<EnvelopeCreateResponse> =
        Single.defer {
            // Unlike the sync and local-create calls, no timeout is passed here.
            EnvelopeCreateService().createEnvelopeFromTemplate(AuthUtils.getAccountId(), templateId, envelope)
        }.map { body -> DSMUtils.getGson().fromJson(body.string(), EnvelopeCreateResponse::class.java) }

    /** Records how far the envelope's download has come. */
    fun updateDbEnvelopeDownloadStatus(envelope: Envelope, downloadStatus: DownloadStatus) {
        // No database or no cached row (412) returns silently. The lookup blocks the calling
        // thread.
        val dao = db()?.envelopeDao() ?: return
        val dbEnvelope = dao.getEnvelopeById(envelope.envelopeId).blockingGet() ?: return
        // copy keeps every other column of the stored row and changes only the download status.
        dao.updateEnvelope(dbEnvelope.copy(downloadStatus = downloadStatus))
    }

    /** A cached envelope's own row, without its recipients, documents and custom fields. */
    fun getCachedEnvelopeLiteSingle(envelopeId: String): Single<DSEnvelope>? {
        val db = db() ?: return null
        // Only the row is mapped; recipients, documents and custom fields stay unset on the
        // result.
        return db.envelopeDao().getEnvelopeById(envelopeId).map { toDSEnvelopeLite(it) }
    }

    /** The envelope as the server holds it, without documents, recipients or tabs. */
    fun getEnvelopeLiteSingle(envelopeId: String): Single<Envelope2> = Single.create { emitter ->
        EnvelopeService().getEnvelope(AuthUtils.getAccountId(), envelopeId, null)
            .subscribe(GetEnvelopeLiteCallback(emitter, this))
    }

    /** The envelope as the server holds it, with what the filter asks for. */
    fun fetchEnvelopeSingle(envelopeId: String, filter: EnvelopeFilter? = EnvelopeFilter(true, true, true, true)): Single<Envelope2> =
        Single.create { emitter ->
            EnvelopeService().getEnvelope(AuthUtils.getAccountId(), envelopeId, filter)
                .subscribe(FetchEnvelopeCallback(emitter, this))
        }

    /**
     * Downloads the combined document of a completed envelope to the app's files and records its
     * path on the cached envelope, if there is one. Unless allowSyncedFiles is true, an envelope
     * that was signed offline and has been synced does not get its file. Gives back the path.
     */
    fun downloadEnvelopeCombinedDocumentSingle(envelope: Envelope2, allowSyncedFiles: Boolean): Single<String> {
        val envelopeId = envelope.envelopeId
        return Single.create { emitter ->
            val cached = db()?.envelopeDao()?.getEnvelopeById(envelopeId)?.toMaybe()?.onErrorComplete()?.blockingGet()
            // The cached row is looked up just to check its sync status and to record the path
            // later. toMaybe().onErrorComplete() turns a failed lookup into null, so no row, or no
            // database, lets the download go ahead.
            if (!allowSyncedFiles && cached?.syncStatus == SyncStatus.COMPLETED) {
                emitter.onError(DSEnvelopeException("31", "Envelope is synced; its files are not kept"))
                // Without this return the download would still start after the error had been
                // emitted.
                return@create
            }
            // Read once, so the request and the folder of the saved file use the same account id.
            val accountId = AuthUtils.getAccountId()
            EnvelopeDocumentsService().getEnvelopeCombinedDocument(accountId, envelopeId)
                .map { body ->
                    val context = DSMCore.getInstance().context
                    // The name is fixed, so each download overwrites the earlier combined.pdf of
                    // this envelope. This file is written with FileOutputStream whatever the
                    // encryption setting is.
                    val file = File("${context.filesDir.absolutePath}/$accountId/$envelopeId/combined.pdf")
                    file.parentFile?.mkdirs()
                    // use closes both streams, including when the copy throws.
                    body.byteStream().use { input -> FileOutputStream(file).use { input.copyTo(it) } }
                    // Only an envelope that was cached when the download started gets
                    // documentsCombinedUri; db() is read again at this point.
                    cached?.let { db()?.envelopeDao()?.updateEnvelope(it.copy(documentsCombinedUri = file.absolutePath)) }
                    file.absolutePath
                }
                .subscribe(DownloadCombinedDocumentCallback(emitter, this))
        }
    }

    /** The cached envelopes whose sync status is in syncStatusList, one page of them. */
    fun getEnvelopeListSingle(listFilter: DSListFilter, syncStatusList: List<SyncStatus>): Single<List<DSEnvelope>>? {
        val db = db() ?: return null
        // Paging is done in memory over all the matching ids: startPosition 10 and count 5 give
        // the 11th to 15th ids. drop and take throw on negative numbers, so both values must be
        // zero or more. Ids whose row cannot be read are skipped, so a page can hold fewer than
        // count envelopes.
        return db.envelopeDao().getEnvelopesBySyncStatus(syncStatusList).map { ids ->
            ids.drop(listFilter.startPosition).take(listFilter.count).mapNotNull { id ->
                db.envelopeDao().getEnvelopeById(id).toMaybe().onErrorComplete().blockingGet()?.let { readEnvelope(db, it) }
            }
        }
    }

    /**
     * Stores the cached envelope under the id the server gave it, in place of its local id.
     * Gives back the new id.
     */
    fun replaceDSEnvelopeSingle(envelope: DSEnvelope, newEnvelopeId: String): Single<String> {
        val db = db() ?: return Single.error(DSEnvelopeException("23", "Error in accessing DB"))
        return Single.fromCallable {
            // The local id is kept so that the rows stored under it can be removed, and so that it
            // can be put back on the caller's object.
            val localId = envelope.envelopeId
            db.runInTransaction {
                // All rows under the local id, including the envelope row, are removed before the
                // copy is written under the new id.
                deleteRecipientsAndCustomFields(db, localId)
                db.envelopeDocumentDao().deleteEnvelopeDocuments(localId)
                db.envelopeDao().deleteEnvelope(localId)
                // insertEnvelope takes the envelope id for every row it writes, so the object
                // carries the new id just for the length of that call.
                envelope.envelopeId = newEnvelopeId
                try {
                    insertEnvelope(db, envelope)
                } finally {
                    // The finally block puts the local id back, even if the insert fails, so the
                    // caller's object still has its old id and the caller must set the new one
                    // itself if it wants it. Document rows are written again with their old uri,
                    // so their files stay at paths under the local id.
                    envelope.envelopeId = localId
                }
            }
            newEnvelopeId
        }
    }

    /** Rewrites one recipient of a cached envelope with its tabs; gives back the recipient. */
    fun updateEnvelopeRecipientSingle(recipient: DSEnvelopeRecipient, envelopeId: String): Single<DSEnvelopeRecipient> =
        Single.fromCallable {
            // Running inside fromCallable, anything updateEnvelopeRecipient throws, including the
            // missing-database exception, becomes an error of this Single.
            updateEnvelopeRecipient(recipient, envelopeId)
            recipient
        }

    /** Rewrites one recipient of a cached envelope with its tabs. */
    fun updateEnvelopeRecipient(recipient: DSEnvelopeRecipient, envelopeId: String) {
        // Throws straight to the caller when no database is open.
        val db = db() ?: throw DSEnvelopeException("23", "Error in accessing DB")
        db.runInTransaction {
            // cacheDSEnvelopeRecipient does not open its own transaction, so its write joins this
            // one, and it is rolled back if replacing the tabs fails.
            cacheDSEnvelopeRecipient(recipient, envelopeId)
            // List items are found through the tab rows' tabIdUuid, so they must be deleted while
            // the tab rows still exist.
            db.envelopeTabDao().getRecipientTabs(recipient.recipientId, envelopeId).blockingGet().forEach {
                db.envelopeTabListItemDao().deleteTabListItems(envelopeId, it.tabIdUuid)
            }
            db.envelopeTabDao().deleteEnvelopeRecipientTabs(recipient.recipientId, envelopeId)
            // Each tab is stored with its own recipientId, not recipient.recipientId, so the tabs
            // must already carry this recipient's id to be read back with it.
            cacheDSEnvelopeTabs(db, envelopeId, recipient.tabs)
        }
    }

    /**
     * Sends an envelope signed offline to the server as a new envelope, with its documents and
     * the signers' signature, initials and photo images. Gives back the server's answer.
     */
    fun syncEnvelopeSingle(envelope: DSEnvelope): Single<EnvelopeSyncResponse> =
        Single.defer {
            // The 120-second timeout covers uploads that carry documents and images.
            EnvelopeSyncService().createEnvelopeWithSignInitialImage(AuthUtils.getAccountId(), envelope, SYNC_TIMEOUT_SECONDS)
        }.map { body -> DSMUtils.getGson().fromJson(body.string(), EnvelopeSyncResponse::class.java) }

    /**
     * Sends the offline signing of an envelope that the server already holds: its signed
     * recipients with their tab images. Gives back the server's answer.
     */
    fun syncRemoteEnvelopeSingle(envelope: DSEnvelope): Single<EnvelopeRecipientUpdateResponse> =
        Single.defer {
            EnvelopeSyncService().updateEnvelopeWithRecipientAndTabs(AuthUtils.getAccountId(), envelope, SYNC_TIMEOUT_SECONDS)
        }.map { body -> DSMUtils.getGson().fromJson(body.string(), EnvelopeRecipientUpdateResponse::class.java) }

    /**
     * Builds an envelope from a cached template filled with the envelope defaults, adds the PDF
     * at defaultTemplateUri (when given) at the given position, and caches it. Gives back its id.
     */
    fun getCacheEnvelopeSingle(
        template: DSTemplateDefinition,
        envelopeDefaults: DSEnvelopeDefaults,
        documentUri: URI?,
        position: DSDocumentInsertAtPosition?
    ): Single<String> = Single.defer {
        // Under defer the envelope is built at subscription, and the database check of the cache
        // overload also happens then, not when this method is called.
        val envelope = EnvelopeDto().buildEnvelope(template, envelopeDefaults)
        addDocument(envelope, documentUri, position)
        getCacheEnvelopeSingle(envelope)
    }

    /**
     * Builds an envelope from a cached template, adds the PDF at defaultTemplateUri (when given)
     * at the given position, and caches it. Gives back its id.
     */
    fun getCacheTemplateSingle(
        template: DSTemplateDefinition,
        documentUri: URI?,
        position: DSDocumentInsertAtPosition?
    ): Single<String> = Single.defer {
        // Same flow as the overload above, with no envelope defaults applied to the template.
        val envelope = EnvelopeDto().buildEnvelope(template)
        addDocument(envelope, documentUri, position)
        getCacheEnvelopeSingle(envelope)
    }

    /** Adds the PDF at documentUri as a new document, first or last (last when no position). */
    private fun addDocument(envelope: DSEnvelope, documentUri: URI?, position: DSDocumentInsertAtPosition?) {
        // With no uri, the documents are left as they are, and their orders are not renumbered.
        documentUri ?: return
        val documents = envelope.documents.orEmpty()
        // Only numeric ids count. Example: ids 1, 3 and abc give 4; with no numeric id the new
        // document gets 1.
        val nextId = (documents.mapNotNull { it.documentId.toIntOrNull() }.maxOrNull() ?: 0) + 1
        // File(URI) accepts only an absolute file: uri and throws IllegalArgumentException for any
        // other.
        val file = File(documentUri)
        val document = DSDocument.Builder()
            .documentId(nextId.toString())
            .name(file.nameWithoutExtension)
            .uri(documentUri.toString())
            .build()
        // Only BEGINNING puts the new document first; any other position, and null, puts it last.
        val ordered = if (position == DSDocumentInsertAtPosition.BEGINNING) listOf(document) + documents else documents + document
        // Every document is renumbered from 1, changing the existing objects. Example: orders 1
        // and 2 with BEGINNING become 2 and 3, and the new document gets 1.
        ordered.forEachIndexed { index, it -> it.order = index + 1 }
        envelope.documents = ordered
    }

    /**
     * Maps just the columns of the envelope row; readEnvelope fills in the child lists afterwards.
     */
    private fun toDSEnvelopeLite(dbEnvelope: DbEnvelope) = DSEnvelope(dbEnvelope.envelopeId).apply {
        envelopeName = dbEnvelope.envelopeName
        emailBlurb = dbEnvelope.emailBlurb
        emailSubject = dbEnvelope.emailSubject
        status = dbEnvelope.status
        createdDateTime = dbEnvelope.createdDateTime
        sentDateTime = dbEnvelope.sentDateTime
        documentsUri = dbEnvelope.documentsUri
        documentsCombinedUri = dbEnvelope.documentsCombinedUri
        combinedDocumentUri = dbEnvelope.combinedDocumentUri
        combinedDocumentId = dbEnvelope.combinedDocumentId
        senderName = dbEnvelope.senderName
        senderEmail = dbEnvelope.senderEmail
        senderUserId = dbEnvelope.senderUserId
        envelopeIdStamping = dbEnvelope.envelopeIdStamping
        hasServerAssignedId = dbEnvelope.hasServerAssignedId
        syncStatus = dbEnvelope.syncStatus
        // A missing retry count reads as 0.
        syncRetryCount = dbEnvelope.syncRetryCount ?: 0
        transactionId = dbEnvelope.transactionId
        brandId = dbEnvelope.brandId
        downloadStatus = dbEnvelope.downloadStatus
    }

    /**
     * Turns a server envelope into the form stored by the cache. envelopeName, documents and
     * downloadStatus are not copied; callers set the download status themselves where they need
     * it.
     */
    private fun toDSEnvelope(envelope: Envelope) = DSEnvelope(envelope.envelopeId).apply {
        status = envelope.status
        emailBlurb = envelope.emailBlurb
        emailSubject = envelope.emailSubject
        senderName = envelope.senderName
        senderEmail = envelope.senderEmail
        senderUserId = envelope.senderUserId
        brandId = envelope.brandId
        createdDateTime = DSMDateUtils.getDate(envelope.createdDateTime)
        sentDateTime = DSMDateUtils.getDate(envelope.initialSentDateTime)
        documentsUri = envelope.documentsUri
        recipients = envelope.recipients
        customFields = envelope.customFields
        envelopeIdStamping = envelope.envelopeIdStamping
        combinedDocumentId = envelope.combinedDocumentId
        combinedDocumentUri = envelope.combinedDocumentUri
        // The envelope comes from the server, so its id is the server's own.
        hasServerAssignedId = true
        // DEFAULT keeps getCachedEnvelopeSingle from treating a freshly fetched envelope as
        // already synced.
        syncStatus = SyncStatus.DEFAULT
    }

    /**
     * Opens no transaction of its own, so callers wrap it in one. Documents are stored with their
     * given uri, no mime type, and size 0 when none is known.
     */
    private fun insertEnvelope(db: DocuSignSdkDb, envelope: DSEnvelope) {
        db.envelopeDao().insertEnvelope(toDbEnvelope(envelope))
        insertRecipients(db, envelope)
        insertCustomFields(db, envelope)
        envelope.documents?.forEach { document ->
            db.envelopeDocumentDao().insertDocument(
                DbEnvelopeDocument(
                    envelopeId = envelope.envelopeId,
                    documentId = document.documentId,
                    authoritativeCopy = null,
                    docMimeType = null,
                    name = document.name,
                    order = document.order,
                    pages = document.pages,
                    signerMustAcknowledge = null,
                    size = document.size ?: 0,
                    uri = document.uri,
                    includeInDownload = document.includeInDownload,
                    display = document.display?.display
                )
            )
        }
    }

    /**
     * Child rows go first, list items through tabs and tabs through recipients, since each is
     * found through its parent's row. Tabs whose recipient has no row are not reached. Document
     * rows are left alone.
     */
    private fun deleteRecipientsAndCustomFields(db: DocuSignSdkDb, envelopeId: String) {
        db.envelopeRecipientDao().getEnvelopeRecipients(envelopeId).blockingGet().forEach { recipient ->
            db.envelopeTabDao().getRecipientTabs(recipient.recipientId, envelopeId).blockingGet().forEach {
                db.envelopeTabListItemDao().deleteTabListItems(envelopeId, it.tabIdUuid)
            }
            db.envelopeTabDao().deleteEnvelopeRecipientTabs(recipient.recipientId, envelopeId)
        }
        db.envelopeRecipientDao().deleteEnvelopeRecipients(envelopeId)
        db.envelopeCustomFieldsDao().deleteEnvelopeCustomFields(envelopeId)
    }

    /**
     * Each recipient row is followed by its tabs, read from recipient.tabs.
     */
    private fun insertRecipients(db: DocuSignSdkDb, envelope: DSEnvelope) {
        envelope.recipients?.forEach { recipient ->
            db.envelopeRecipientDao().insertRecipient(toDbRecipient(envelope.envelopeId, recipient))
            cacheDSEnvelopeTabs(db, envelope.envelopeId, recipient.tabs)
        }
    }

    /**
     * Only LIST tabs get item rows, linked to the tab by tab.tabId stored as tabIdUuid; items on
     * tabs of any other type are not stored. Nothing is deleted first.
     */
    private fun cacheDSEnvelopeTabs(db: DocuSignSdkDb, envelopeId: String, tabs: List<DSTab>?) {
        tabs?.forEach { tab ->
            db.envelopeTabDao().insertTab(toDbTab(envelopeId, tab))
            if (tab.type == DSTabType.LIST) {
                tab.listItems?.forEach { item ->
                    db.envelopeTabListItemDao().insertTabListItem(
                        DbEnvelopeTabListItem(
                            envelopeId = envelopeId,
                            tabIdUuid = tab.tabId,
                            text = item.text,
                            value = item.value,
                            selected = item.selected
                        )
                    )
                }
            }
        }
    }

    /**
     * Both kinds of field share one table and are told apart by type; configurationType is always
     * stored as null, and text fields have no list items.
     */
    private fun insertCustomFields(db: DocuSignSdkDb, envelope: DSEnvelope) {
        val dao = db.envelopeCustomFieldsDao()
        envelope.customFields?.listCustomFields?.forEach {
            dao.insertCustomFields(
                DbEnvelopeCustomFields(
                    envelopeId = envelope.envelopeId, type = CustomFieldType.LIST, fieldId = it.fieldId,
                    name = it.name, show = it.show, required = it.required, value = it.value,
                    configurationType = null, listItems = it.listItems
                )
            )
        }
        envelope.customFields?.textCustomFields?.forEach {
            dao.insertCustomFields(
                DbEnvelopeCustomFields(
                    envelopeId = envelope.envelopeId, type = CustomFieldType.TEXT, fieldId = it.fieldId,
                    name = it.name, show = it.show, required = it.required, value = it.value,
                    configurationType = null, listItems = null
                )
            )
        }
    }

    /**
     * Rebuilds the full envelope with one blocking query for the recipients, one per recipient for
     * its tabs, one per LIST tab for its items, one for the documents and one for the custom
     * fields, so it must not run on the main thread.
     */
    private fun readEnvelope(db: DocuSignSdkDb, dbEnvelope: DbEnvelope): DSEnvelope {
        val envelopeId = dbEnvelope.envelopeId
        val envelope = toDSEnvelopeLite(dbEnvelope)
        envelope.recipients = db.envelopeRecipientDao().getEnvelopeRecipients(envelopeId).blockingGet().map { dbRecipient ->
            toDSRecipient(dbRecipient).apply {
                tabs = db.envelopeTabDao().getRecipientTabs(dbRecipient.recipientId, envelopeId).blockingGet().map { dbTab ->
                    val items = if (dbTab.type == DSTabType.LIST) {
                        db.envelopeTabListItemDao().getTabListItems(envelopeId, dbTab.tabIdUuid).blockingGet().map {
                            // The item's templateTabId is filled from the tab's tabIdUuid, the key
                            // the items are stored under.
                            DSTabListItem(templateTabId = it.tabIdUuid, text = it.text, value = it.value, selected = it.selected)
                        }
                    } else null
                    toDSTab(dbTab, items)
                }
            }
        }
        // A missing order sorts as 0, so such documents come first; sortedBy is stable, so equal
        // orders keep the dao's order.
        envelope.documents = db.envelopeDocumentDao().getEnvelopeDocuments(envelopeId).blockingGet()
            .sortedBy { it.order ?: 0 }
            .map { dbDocument ->
                DSDocument(dbDocument.documentId, dbDocument.name, dbDocument.uri, dbDocument.pages).apply {
                    order = dbDocument.order
                    size = dbDocument.size
                    includeInDownload = dbDocument.includeInDownload
                    display = Display.getDisplay(dbDocument.display)
                }
            }
        val customFields = db.envelopeCustomFieldsDao().getEnvelopeCustomFields(envelopeId).blockingGet()
        // customFields is assigned only when at least one row exists; otherwise it stays as
        // toDSEnvelopeLite left it.
        if (customFields.isNotEmpty()) {
            envelope.customFields = DSCustomFields(
                listCustomFields = customFields.filter { it.type == CustomFieldType.LIST }.map {
                    // These constructors take their arguments in a different order from the fields
                    // in the row, so they need care when edited.
                    DSListCustomField(it.fieldId, it.name, it.value, it.listItems, it.required, it.show)
                }.toMutableList(),
                textCustomFields = customFields.filter { it.type == CustomFieldType.TEXT }.map {
                    DSTextCustomField(it.fieldId, it.name, it.value, it.required, it.show)
                }.toMutableList()
            )
        }
        return envelope
    }

    /**
     * A null hasServerAssignedId is stored as false and a null download status as DEFAULT; every
     * other field is written as it is, nulls included.
     */
    private fun toDbEnvelope(envelope: DSEnvelope) = DbEnvelope(
        envelopeId = envelope.envelopeId,
        envelopeName = envelope.envelopeName,
        emailBlurb = envelope.emailBlurb,
        emailSubject = envelope.emailSubject,
        status = envelope.status,
        createdDateTime = envelope.createdDateTime,
        sentDateTime = envelope.sentDateTime,
        documentsUri = envelope.documentsUri,
        documentsCombinedUri = envelope.documentsCombinedUri,
        combinedDocumentUri = envelope.combinedDocumentUri,
        combinedDocumentId = envelope.combinedDocumentId,
        senderName = envelope.senderName,
        senderEmail = envelope.senderEmail,
        senderUserId = envelope.senderUserId,
        envelopeIdStamping = envelope.envelopeIdStamping,
        hasServerAssignedId = envelope.hasServerAssignedId ?: false,
        syncStatus = envelope.syncStatus,
        syncRetryCount = envelope.syncRetryCount,
        transactionId = envelope.transactionId,
        brandId = envelope.brandId,
        downloadStatus = envelope.downloadStatus ?: DownloadStatus.DEFAULT
    )

    /**
     * A missing routing order is stored as 1. The e-sign id on offlineAttributes takes precedence
     * over the recipient's own. Providers are joined with commas, so ["a","b"] is stored as "a,b",
     * and a provider name that holds a comma reads back as two.
     */
    private fun toDbRecipient(envelopeId: String, recipient: DSEnvelopeRecipient) = DbEnvelopeRecipient(
        envelopeId = envelopeId,
        recipientId = recipient.recipientId,
        clientUserId = recipient.clientUserId,
        email = recipient.email,
        name = recipient.signerName,
        hostName = recipient.hostName,
        hostEmail = recipient.hostEmail,
        userId = recipient.userId,
        recipientIdGuid = recipient.recipientIdGuid,
        routingOrder = recipient.routingOrder ?: 1,
        signedDateTime = recipient.signedDate,
        status = recipient.status,
        type = recipient.type,
        ipsType = recipient.ipsType,
        signingGroupId = recipient.signingGroupId,
        signingGroupName = recipient.signingGroupName,
        canSignOffline = recipient.canSignOffline,
        deliveryMethod = recipient.deliveryMethod,
        accountESignId = recipient.offlineAttributes?.accountESignId ?: recipient.accountEsignId,
        offlineSigningHash = recipient.offlineAttributes?.offlineSigningHash,
        gpsLatitude = recipient.offlineAttributes?.gpsLatitude,
        gpsLongitude = recipient.offlineAttributes?.gpsLongitude,
        deviceModel = recipient.offlineAttributes?.deviceModel,
        deviceName = recipient.offlineAttributes?.deviceName,
        signWithPhotoImage = recipient.signWithPhotoImage,
        signedOffline = recipient.signedOffline,
        mustAgreeToSign = recipient.mustAgreeToEsign,
        note = recipient.note,
        roleName = recipient.roleName,
        recipientSignatureProvider = recipient.recipientSignatureProviders?.joinToString(","),
        emailBody = recipient.emailBody,
        emailSubject = recipient.emailSubject,
        emailSupportedLanguage = recipient.emailSupportedLanguage,
        eSignAgreement = recipient.eSignAgreement,
        signInEachLocation = recipient.signInEachLocation
    )

    /**
     * Fields that the constructor does not take are set in apply.
     */
    private fun toDSRecipient(dbRecipient: DbEnvelopeRecipient) = DSEnvelopeRecipient(
        recipientId = dbRecipient.recipientId,
        signerName = dbRecipient.name,
        email = dbRecipient.email,
        hostName = dbRecipient.hostName,
        hostEmail = dbRecipient.hostEmail,
        type = dbRecipient.type,
        routingOrder = dbRecipient.routingOrder,
        status = dbRecipient.status,
        roleName = dbRecipient.roleName,
        emailBody = dbRecipient.emailBody,
        emailSubject = dbRecipient.emailSubject,
        emailSupportedLanguage = dbRecipient.emailSupportedLanguage
    ).apply {
        clientUserId = dbRecipient.clientUserId
        userId = dbRecipient.userId
        recipientIdGuid = dbRecipient.recipientIdGuid
        signedDate = dbRecipient.signedDateTime
        ipsType = dbRecipient.ipsType
        signingGroupId = dbRecipient.signingGroupId
        signingGroupName = dbRecipient.signingGroupName
        canSignOffline = dbRecipient.canSignOffline
        deliveryMethod = dbRecipient.deliveryMethod
        accountEsignId = dbRecipient.accountESignId
        signWithPhotoImage = dbRecipient.signWithPhotoImage
        signedOffline = dbRecipient.signedOffline
        mustAgreeToEsign = dbRecipient.mustAgreeToSign
        note = dbRecipient.note
        // An empty or null column gives null rather than [""]; "a,b" gives ["a","b"].
        recipientSignatureProviders = dbRecipient.recipientSignatureProvider?.takeIf { it.isNotEmpty() }?.split(",")
        eSignAgreement = dbRecipient.eSignAgreement
        signInEachLocation = dbRecipient.signInEachLocation
        // offlineAttributes is rebuilt only when the hash, the latitude or the device model is
        // set; a row holding just a longitude or a device name gets none.
        if (dbRecipient.offlineSigningHash != null || dbRecipient.gpsLatitude != null || dbRecipient.deviceModel != null) {
            offlineAttributes = DSOfflineAttributes(
                dbRecipient.gpsLatitude, dbRecipient.gpsLongitude, dbRecipient.deviceModel,
                dbRecipient.deviceName, dbRecipient.accountESignId, dbRecipient.offlineSigningHash
            )
        }
    }

    /**
     * validationPattern is always stored as null, whatever the tab holds.
     */
    private fun toDbTab(envelopeId: String, tab: DSTab) = DbEnvelopeTab(
        documentId = tab.documentId,
        recipientId = tab.recipientId,
        envelopeId = envelopeId,
        xPosition = tab.xPosition,
        yPosition = tab.yPosition,
        height = tab.height,
        width = tab.width,
        type = tab.type,
        tabIdUuid = tab.tabId,
        tabLabel = tab.tabLabel,
        pageNumber = tab.pageNumber,
        name = tab.name,
        optional = tab.optional,
        groupName = tab.groupName,
        value = tab.value,
        locked = tab.locked,
        validationPattern = null,
        validationMessage = tab.validationMessage,
        DSStampType = tab.DSStampType,
        maxLength = tab.maxLength,
        scaleValue = tab.scaleValue,
        paymentsAvailable = tab.paymentsAvailable,
        disableAutoSize = tab.disableAutoSize,
        font = tab.font,
        fontColor = tab.fontColor,
        fontSize = tab.fontSize,
        anchorString = tab.anchorString,
        anchorUnits = tab.anchorUnits,
        anchorXOffset = tab.anchorXOffset,
        anchorYOffset = tab.anchorYOffset,
        anchorIgnoreIfNotPresent = tab.anchorIgnoreIfNotPresent,
        anchorCaseSensitive = tab.anchorCaseSensitive,
        groupLabel = tab.groupLabel,
        minimumRequired = tab.minimumRequired,
        maximumAllowed = tab.maximumAllowed,
        groupRule = tab.groupRule,
        tabGroupLabel = tab.tabGroupLabel,
        tooltip = tab.tooltip,
        conditionalParentLabel = tab.conditionalParentLabel,
        conditionalParentValue = tab.conditionalParentValue,
        concealValueOnDocument = tab.concealValueOnDocument
    )

    /**
     * tabId comes back from tabIdUuid, the same key the list items use; validationPattern is not
     * restored.
     */
    private fun toDSTab(dbTab: DbEnvelopeTab, listItems: List<DSTabListItem>?) = DSTab(
        documentId = dbTab.documentId,
        recipientId = dbTab.recipientId,
        type = dbTab.type,
        xPosition = dbTab.xPosition,
        yPosition = dbTab.yPosition,
        height = dbTab.height,
        width = dbTab.width,
        tabLabel = dbTab.tabLabel,
        pageNumber = dbTab.pageNumber,
        name = dbTab.name,
        optional = dbTab.optional,
        locked = dbTab.locked,
        listItems = listItems,
        groupName = dbTab.groupName,
        value = dbTab.value,
        DSStampType = dbTab.DSStampType
    ).apply {
        tabId = dbTab.tabIdUuid
        maxLength = dbTab.maxLength
        scaleValue = dbTab.scaleValue
        paymentsAvailable = dbTab.paymentsAvailable
        disableAutoSize = dbTab.disableAutoSize
        font = dbTab.font
        fontColor = dbTab.fontColor
        fontSize = dbTab.fontSize
        anchorString = dbTab.anchorString
        anchorUnits = dbTab.anchorUnits
        anchorXOffset = dbTab.anchorXOffset
        anchorYOffset = dbTab.anchorYOffset
        anchorIgnoreIfNotPresent = dbTab.anchorIgnoreIfNotPresent
        anchorCaseSensitive = dbTab.anchorCaseSensitive
        groupLabel = dbTab.groupLabel
        minimumRequired = dbTab.minimumRequired
        maximumAllowed = dbTab.maximumAllowed
        groupRule = dbTab.groupRule
        tabGroupLabel = dbTab.tabGroupLabel
        tooltip = dbTab.tooltip
        validationMessage = dbTab.validationMessage
        conditionalParentLabel = dbTab.conditionalParentLabel
        conditionalParentValue = dbTab.conditionalParentValue
        concealValueOnDocument = dbTab.concealValueOnDocument
    }
}
