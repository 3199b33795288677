/*
 * Stores template definitions fetched from the server in the local Room database and the app's
 * files directory, and reads them back as DS model objects. cacheTemplate writes the template,
 * recipient, tab, list-item and custom-field rows on the calling thread. On subscription it
 * downloads every document in parallel, streams each PDF to disk and records the file path in a
 * document row. Download failures are gathered in a synchronized message list and in cacheStatus,
 * which all downloads of one instance share; getErrorDetails joins the list into one string and
 * empties it, and the template row is then marked ERROR. The getters rebuild definitions by
 * subscribing to each DAO query in turn, and the remove methods delete rows table by table.
 */
package com.dalvoza.androidsdk.domain.db.repository

import android.annotation.SuppressLint
import androidx.room.EmptyResultSetException
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.disposables.CompositeDisposableHandler
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.core.exceptions.DSMException
import com.dalvoza.androidsdk.core.security.DSMSecureFile
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.domain.db.models.DbTemplate
import com.dalvoza.androidsdk.domain.db.models.DbTemplateCustomFields
import com.dalvoza.androidsdk.domain.db.models.DbTemplateDocument
import com.dalvoza.androidsdk.domain.db.models.DbTemplateRecipient
import com.dalvoza.androidsdk.domain.db.models.DbTemplateTab
import com.dalvoza.androidsdk.domain.db.models.DbTemplateTabListItem
import com.dalvoza.androidsdk.domain.dto.TemplateDefinitionDto
import com.dalvoza.androidsdk.domain.models.Document
import com.dalvoza.androidsdk.domain.models.TemplateCacheStatus
import com.dalvoza.androidsdk.domain.rest.service.TemplateDocumentsService
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.domain.util.CustomFieldType
import com.dalvoza.androidsdk.dsmodels.DSCacheable
import com.dalvoza.androidsdk.dsmodels.DSCustomFields
import com.dalvoza.androidsdk.dsmodels.DSDocument
import com.dalvoza.androidsdk.dsmodels.DSListCustomField
import com.dalvoza.androidsdk.dsmodels.DSTab
import com.dalvoza.androidsdk.dsmodels.DSTabListItem
import com.dalvoza.androidsdk.dsmodels.DSTabType
import com.dalvoza.androidsdk.dsmodels.DSTemplate
import com.dalvoza.androidsdk.dsmodels.DSTemplateDefinition
import com.dalvoza.androidsdk.dsmodels.DSTemplateRecipient
import com.dalvoza.androidsdk.dsmodels.DSTextCustomField
import com.dalvoza.androidsdk.exceptions.DSTemplateException
import com.dalvoza.androidsdk.pdf.domain.utils.PdfUtils
import com.dalvoza.androidsdk.util.DSListFilter
import com.dalvoza.androidsdk.util.DownloadStatus
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.io.File
import java.io.FileOutputStream
import java.util.Collections

/**
 * class to deal with DB operations for **Template**
 */
class TemplateRepository : IDisposableHandler by CompositeDisposableHandler() {

    /**
     * Constants for the download path. The error strings are the messages pushed into
     * errorDetailsList, so they end up in cacheStatus.errorDetails and in the DSTemplateException
     * passed to callers.
     */
    companion object {
        /**
         * Size in bytes of the buffer used by cacheDocument's copy loop. Each read moves at most
         * this many bytes, so a 20000-byte document needs at least three reads with data (8192,
         * 8192, 3616).
         */
        const val DATA_BUFFER_SIZE = 8192
        /**
         * Number of parallel rails used by cacheAllDocumentsConcurrently, so at most five
         * documents are fetched and written at the same time. For example, a template with 12
         * documents is spread over five rails.
         */
        const val DOCUMENTS_TO_DOWNLOAD_IN_BATCH = 5
        const val ERROR_DOCUMENT_CACHE_DIR_NULL = "CacheDirPath is null"
        const val ERROR_DOCUMENT_INVALID_TYPE = "Invalid document type"
        const val ERROR_DOCUMENT_NO_DATA = "There is no data in the document"
        const val ERROR_TEMPLATE_NO_DOCUMENTS = "There are no documents in the template"
        private val TAG: String = TemplateRepository::class.java.simpleName
    }

    /**
     * Result of the latest caching attempt, shared by every download of this instance. The failure
     * paths set isCached to false and fill errorDetails through getErrorDetails. cacheTemplate
     * also writes it for non-cacheable templates. Callers read it after a cacheTemplate Single
     * fails.
     */
    var cacheStatus: TemplateCacheStatus = TemplateCacheStatus()
    /**
     * Shared by every download of this instance. It is emptied each time getErrorDetails reports
     * its messages.
     */
    private val errorDetailsList = Collections.synchronizedList(mutableListOf<String>())

    /**
     * cache template document data into the device storage
     * @param document document object of type [Document]
     */
    private fun cacheDocument(document: Document) {
        // The context supplies filesDir, and it is passed to the shared-preferences and
        // secure-file helpers below.
        val ctx = DSMCore.getInstance().context

        // A document without a stream cannot be stored. The failure is recorded rather than
        // thrown. Because uri is not set, no document row is written, and cacheDocumentSingle
        // turns this into an error.
        if (document.byteStream == null) {
            cacheStatus.isCached = false
            errorDetailsList.add(ERROR_DOCUMENT_NO_DATA)
            DSMLog.e(TAG, ERROR_DOCUMENT_NO_DATA)
            return
        }

        // Only content whose type is exactly "pdf" is stored. The type is the response's
        // content-type subtype, so "application/pdf" passes and "application/octet-stream" does
        // not.
        if ((document.type == "pdf").not()) {
            cacheStatus.isCached = false
            errorDetailsList.add(ERROR_DOCUMENT_INVALID_TYPE+ " - " + "Document type: ${document.type}")
            DSMLog.e(TAG, "$ERROR_DOCUMENT_INVALID_TYPE - ${document.type}")
            // The stream is closed here because this early return happens before the try block, so
            // its finally does not run.
            document.byteStream?.close()
            return
        }

        // Declared outside the try so that finally can close whichever stream was opened, plain or
        // encrypted.
        var output: FileOutputStream? = null

        try {
            // The base directory is the app's internal files directory. When it is null, nothing
            // is written and the document counts as failed.
            var cacheDirPath: String? = ctx.filesDir?.absolutePath

            if (cacheDirPath == null) {
                cacheStatus.isCached = false
                errorDetailsList.add(ERROR_DOCUMENT_CACHE_DIR_NULL)
                DSMLog.e(TAG, "CacheDirPath is null.")
            } else {
                // Each document gets its own folder per account, template and document. For
                // example, account "a", template "t", document 3 and name "contract" give
                // <filesDir>/a/t/3/contract.pdf.
                cacheDirPath = "${cacheDirPath}/${document.accountId}/${document.templateId}/${document.documentId}/${document.name}.${document.type}"
                val tmp = File(cacheDirPath)
                // Any file left by an earlier download of the same document is deleted before the
                // parent folders are created. A re-cache therefore replaces the old content
                // instead of appending to it.
                tmp.delete()
                tmp.parentFile?.mkdirs()
                val file = File(cacheDirPath)

                // The output stream depends first on PdfUtils.isPDFValid for the target path,
                // checked before anything is written. If that check fails, the shared preference
                // decides between an encrypted stream from DSMSecureFile and a plain
                // FileOutputStream.
                if (PdfUtils.isPDFValid(file)) {
                    file.createNewFile()
                    output = FileOutputStream(file)
                } else if (DSISharedPreferences(ctx).isFileEncryptionEnabled()) {
                    val encryptedResponseFile = DSMSecureFile.Builder(ctx, file).build()
                    output = encryptedResponseFile.getFileOutputStream()
                } else {
                    file.createNewFile()
                    output = FileOutputStream(file)
                }

                // Copies the response into the file in chunks until read returns -1 at end of
                // stream. Only count bytes are written each time, because a read can fill less
                // than the whole buffer.
                val data = ByteArray(DATA_BUFFER_SIZE)
                var count: Int

                do {
                    count = document.byteStream!!.read(data)

                    if (count != -1 && output != null) {
                        output.write(data, 0, count)
                    }
                } while (count != -1)

                // uri is set only after every byte has been written and flushed. An exception
                // anywhere earlier leaves it unset. That is how the insert below and
                // cacheDocumentSingle tell success from failure.
                output?.flush()
                document.uri = cacheDirPath
            }
        } catch (e: Exception) {
            // Any stream or file error marks the cache as failed. Its message, when there is one,
            // is queued for getErrorDetails.
            cacheStatus.isCached = false
            e.message?.let {
                errorDetailsList.add(e.message!!)
                DSMLog.e(TAG, e.message.toString())
            }
        } finally {
            // Both streams are closed whether or not the copy succeeded.
            output?.close()
            document.byteStream?.close()
        }

        // The document row is written only when a file path was recorded. A missing template id is
        // stored as an empty string and an unknown size as 0.
        document.uri?.let { uri ->
            DSMDomain.getInstance()
                .docusignDb
                ?.templateDocumentDao()
                ?.insertDocument(
                    DbTemplateDocument(
                        templateId = document.templateId.orEmpty(),
                        documentId = document.documentId,
                        name = document.name,
                        order = document.order,
                        pages = document.pages,
                        size = document.size ?: 0,
                        uri = uri,
                        includeInDownload = document.includeInDownload,
                        display = document.display?.display
                    )
                )
        }
    }

    /**
     * cache all the documents of a template concurrently (from [DSTemplateDefinition])
     * @param template template object of type DSTemplateDefinition
     */
    @SuppressLint("CheckResult")
    private fun cacheAllDocumentsConcurrently(
        template: DSTemplateDefinition,
        emitter: SingleEmitter<DSTemplate>
    ) {
        // A template with no documents fails at once, without starting any download. The template
        // row already written by cacheTemplate is then marked ERROR.
        val documents = template.documents
        if (documents.isNullOrEmpty()) {
            cacheStatus.isCached = false
            errorDetailsList.add(ERROR_TEMPLATE_NO_DOCUMENTS)
            DSMLog.d(TAG, "Template documents are either null or empty")
            // getErrorDetails joins this message and any earlier queued ones into errorDetails and
            // empties the list, so the exception below carries the combined text.
            cacheStatus.setCacheStatus(cacheStatus.isCached, getErrorDetails())
            updateTemplateWithErrorStatus(template.templateId)
            emitter.onError(DSTemplateException(cacheStatus.errorDetails))
            return
        }
        // Documents are spread over DOCUMENTS_TO_DOWNLOAD_IN_BATCH rails on io threads, and each
        // rail handles one download at a time. sequential and toList wait for every document. As a
        // result, the emitter gets a single success after all documents, or a single error at the
        // first failure.
        Flowable.fromIterable(documents)
            .parallel(DOCUMENTS_TO_DOWNLOAD_IN_BATCH).runOn(Schedulers.io())
            .map {
                DSMLog.d(
                    TAG,
                    "Downloading document with template: " + template.templateId + " document: " + it.documentId
                )
                // blockingGet waits on this rail's io thread until the document is downloaded and
                // written. An error from that Single is rethrown here, which fails the whole
                // parallel flow and reaches the error handler below.
                cacheDocumentSingle(template, it).blockingGet()
            }
            .sequential()
            .toList().observeOn(Schedulers.computation()).subscribeOn(Schedulers.io())
            .subscribe({
                DSMLog.d(TAG, "Template documents downloaded successfully")
                // Only the id and name are filled; the third argument is null.
                emitter.onSuccess(DSTemplate(template.templateId, template.name, null))
            }, {
                // The messages gathered from the failed downloads are joined into errorDetails,
                // and the list is emptied before the status is logged and the error is emitted.
                cacheStatus.isCached = false
                cacheStatus.setCacheStatus(cacheStatus.isCached, getErrorDetails())
                DSMLog.e(
                    TAG,
                    "Exception while downloading Template documents " + cacheStatus.errorDetails
                )
                // cacheDSTemplate inserted the row as DOWNLOADED before the downloads started.
                // This call changes it to ERROR, so getCachedTemplateSingle refuses it by default
                // and getDownloadedTemplatesSingle no longer lists it.
                updateTemplateWithErrorStatus(template.templateId)
                emitter.onError(DSTemplateException(cacheStatus.errorDetails))
            })
    }

    /**
     * cache a single document to device `(DSDocument)`
     * @param document document object of type [DSDocument]
     * @return single containing template document id which is used to cache
     */
    private fun cacheDocumentSingle(
        template: DSTemplateDefinition,
        document: DSDocument
    ): Single<String> {
        // The request starts only when this Single is subscribed, which blockingGet does. The
        // Single then completes from the observer callbacks, which run on a computation thread.
        return Single.create { emitter ->
            try {
                // The logged-in user's accountId is used both for the request and, through
                // Document, for the folder the file is stored in.
                val loggedInUser = AuthUtils.getAuthUser().user

                TemplateDocumentsService().getTemplateDocument(
                    loggedInUser.accountId,
                    template.templateId,
                    document.documentId.toString()
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.computation())
                    .subscribe(object : SingleObserver<ResponseBody> {
                        // Kept so the same disposable can be taken out of the composite once the
                        // request ends, whichever way it ends.
                        var templateDocumentDisposable: Disposable? = null

                        override fun onSubscribe(disposable: Disposable) {
                            templateDocumentDisposable = disposable
                            // Registering the request with this repository's composite lets
                            // disposal of that composite cancel downloads still in flight.
                            this@TemplateRepository.addDisposableToCompositeDisposable(
                                disposable
                            )
                        }

                        override fun onSuccess(documentData: ResponseBody) {
                            templateDocumentDisposable?.let {
                                this@TemplateRepository.removeDisposableFromCompositeDisposable(
                                    it
                                )
                            }
                            // cacheDocument reads this stream to the end and closes it, on both
                            // success and failure.
                            val byteStream = documentData.byteStream()

                            val doc =
                                Document(
                                    templateId = template.templateId,
                                    accountId = loggedInUser.accountId,
                                    documentId = document.documentId,
                                    name = document.name,
                                    pages = document.pages ?: 0,
                                    order = document.order ?: 0,
                                    byteStream = byteStream,
                                    size = documentData.contentLength(),
                                    type = documentData.contentType()?.subtype
                                )
                            // When cacheDocument stored no file the uri stays unset, and the
                            // recorded failure is passed on as an error of this Single.
                            cacheDocument(doc)
                            if (doc.uri == null) {
                                // The exception carries cacheStatus.errorDetails as it stands now,
                                // which is the text from the last getErrorDetails call. The full
                                // text, including this document's message, is rebuilt later in
                                // cacheAllDocumentsConcurrently's error handler.
                                emitter.onError(DSTemplateException(cacheStatus.errorDetails))
                            } else {
                                // The id string becomes one element of the list collected by
                                // toList in cacheAllDocumentsConcurrently.
                                emitter.onSuccess(document.documentId.toString())
                            }
                        }

                        // A failed request, such as a network or HTTP error, is also released from
                        // the composite first, so finished requests never stay registered.
                        override fun onError(exception: Throwable) {
                            templateDocumentDisposable?.let {
                                this@TemplateRepository.removeDisposableFromCompositeDisposable(
                                    it
                                )
                            }
                            exception.message?.let {
                                errorDetailsList.add(exception.message!!)
                            }
                            DSMLog.e(TAG, exception)
                            // As on the success path, the message is only queued here. The
                            // exception carries the previously computed errorDetails.
                            emitter.onError(DSTemplateException(cacheStatus.errorDetails))
                        }
                    })
            } catch (e: Exception) {
                // Covers any exception thrown before the request is under way, for example while
                // reading the user or starting the service call.
                e.message?.let {
                    errorDetailsList.add(e.message!!)
                }
                DSMLog.e(TAG, "Error while downloading template document $e")
                emitter.onError(DSTemplateException(cacheStatus.errorDetails))
            }
        }
    }

    /**
     * get error message if error in caching the document
     */
    private fun getErrorDetails(): String? {
        // Replaces errorDetails with the collected messages, joined by single spaces with none at
        // the end. For example, ["A", "B", "C"] gives "A B C", and the list is then emptied.
        errorDetailsList.let { list ->
            cacheStatus.errorDetails = ""
            var i = 0
            while (i < list.size) {
                cacheStatus.errorDetails += list[i] + if (i != list.size - 1) " " else ""
                i++
            }
            list.clear()
        }
        // Returns the string just stored. It is empty when no messages were queued.
        return cacheStatus.errorDetails
    }

    /**
     * update template in DB with `DownloadStatus.ERROR`
     * @param templateId template id
     */
    private fun updateTemplateWithErrorStatus(templateId: String) {
        // Each step is a safe call, so a null at any point skips the status update silently.
        DSMDomain.getInstance()
            ?.docusignDb
            ?.templateDao()
            ?.updateTemplateWithDowloadStatus(templateId, DownloadStatus.ERROR)
    }
    /**
     * cache DSTab list and all tab list items
     * @param tabList list of `DSTab` objects
     * @param template template object of type DSTemplateDefinition
     */
    @Throws(DSMException::class)
    private fun cacheDSTabs(
        template: DSTemplateDefinition,
        tabList: List<DSTab>?
    ) {
        // A null or empty tab list writes nothing.
        if (!tabList.isNullOrEmpty()) {
            // The DAOs are fetched once per call. When the database is null both are null, and the
            // inserts below are skipped without error.
            val templateTabDao = DSMDomain.getInstance()
                .docusignDb
                ?.templateTabDao()

            val tabListItemDao = DSMDomain.getInstance()
                .docusignDb
                ?.templateTabListItemDao()
            for (tab in tabList) {
                // Each tab is stored under this template's id. tabIdUuid falls back to an empty
                // string when the tab has no id, and the same value keys its list items below.
                templateTabDao?.insertTab(
                    DbTemplateTab(
                        anchorCaseSensitive = tab.anchorCaseSensitive,
                        anchorIgnoreIfNotPresent = tab.anchorIgnoreIfNotPresent,
                        anchorString = tab.anchorString,
                        anchorUnits = tab.anchorUnits,
                        anchorXOffset = tab.anchorXOffset,
                        anchorYOffset = tab.anchorYOffset,
                        concealValueOnDocument = tab.concealValueOnDocument,
                        documentId = tab.documentId,
                        DSStampType = tab.DSStampType,
                        fontColor = tab.fontColor,
                        height = tab.height,
                        name = tab.name,
                        pageNumber = tab.pageNumber,
                        recipientId = tab.recipientId,
                        tabLabel = tab.tabLabel,
                        templateId = template.templateId,
                        tooltip = tab.tooltip,
                        type = tab.type,
                        validationMessage = tab.validationMessage,
                        value = tab.value,
                        width = tab.width,
                        xPosition = tab.xPosition,
                        yPosition = tab.yPosition,
                        tabIdUuid = tab.tabId ?: "",
                        groupName = tab.groupName,
                        groupRule = tab.groupRule,
                        groupLabel = tab.groupLabel,
                        locked = tab.locked,
                        maxLength = tab.maxLength,
                        maximumAllowed = tab.maximumAllowed,
                        minimumRequired = tab.minimumRequired,
                        optional = tab.optional,
                        disableAutoSize = tab.disableAutoSize,
                        font = tab.font,
                        fontSize = tab.fontSize,
                        scaleValue = tab.scaleValue,
                        conditionalParentLabel = tab.conditionalParentLabel,
                        conditionalParentValue = tab.conditionalParentValue,
                        tabGroupLabel = tab.tabGroupLabel
                    )
                )
                // Only LIST tabs have their items stored, one row per item, linked by templateId
                // and tabIdUuid. getCachedTemplateSingle reads them back by tabIdUuid.
                if (tab.type == DSTabType.LIST) {
                    val listItems = tab.listItems
                    if (!listItems.isNullOrEmpty()) {
                        for (listItem in listItems) {
                            tabListItemDao?.insertTabListItem(
                                DbTemplateTabListItem(
                                    templateId = template.templateId,
                                    tabIdUuid = tab.tabId ?: "",
                                    selected = listItem.selected,
                                    text = listItem.text,
                                    value = listItem.value
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * cache the recipients of the template together with their tabs
     * @param template template object of type DSTemplateDefinition
     */
    private fun cacheDSRecipients(
        template: DSTemplateDefinition
    ) {
        // recipients can be null or empty, in which case no recipient or tab rows are written.
        val recipients = template.recipients
        val templateRecipientDao = DSMDomain.getInstance().docusignDb?.templateRecipientDao()

        if (!recipients.isNullOrEmpty()) {
            for (recipient in recipients) {
                // Each recipient's tabs are written before the recipient row itself. A recipient
                // with no tabs still gets its row.
                cacheDSTabs(template, recipient.tabs)
                templateRecipientDao?.insertRecipient(
                    DbTemplateRecipient(
                        templateId = template.templateId,
                        recipientId = recipient.recipientId,
                        hostEmail = recipient.hostEmail,
                        email = recipient.email,
                        hostName = recipient.hostName,
                        name = recipient.signerName,
                        roleName = recipient.roleName,
                        routingOrder = recipient.routingOrder,
                        status = recipient.status,
                        type = recipient.type,
                        emailBody = recipient.emailBody,
                        emailSubject = recipient.emailSubject,
                        emailSupportedLanguage = recipient.emailSupportedLanguage,
                        signInEachLocation = recipient.signInEachLocation
                    )
                )
            }
        }
    }

    /**
     * cache list of CustomFields of the template
     * @param template template object of type DSTemplateDefinition
     */
    private fun cacheDSCustomFields(
        template: DSTemplateDefinition
    ) {
        // List and text custom fields go into the same table, told apart only by the type column.
        // getCachedTemplateSingle uses that column to split them again.
        val customFields = template.customFields
        val templateCustomFieldsDao = DSMDomain.getInstance().docusignDb?.templateCustomFieldsDao()
        // A template without custom fields writes nothing here.
        if (customFields != null) {
            val listCustomFields = customFields.listCustomFields
            val textCustomFields = customFields.textCustomFields
            if (!listCustomFields.isNullOrEmpty()) {
                for (listCustomField in listCustomFields) {
                    templateCustomFieldsDao?.insertCustomFields(
                        DbTemplateCustomFields(
                            fieldId = listCustomField.fieldId,
                            listItems = listCustomField.listItems,
                            name = listCustomField.name,
                            required = listCustomField.required,
                            show = listCustomField.show,
                            templateId = template.templateId,
                            type = CustomFieldType.LIST,
                            value = listCustomField.value
                        )
                    )
                }
            }
            // Text fields are stored without listItems; only list fields carry them.
            if (!textCustomFields.isNullOrEmpty()) {
                for (textCustomField in textCustomFields) {
                    templateCustomFieldsDao?.insertCustomFields(
                        DbTemplateCustomFields(
                            fieldId = textCustomField.fieldId,
                            name = textCustomField.name,
                            required = textCustomField.required,
                            show = textCustomField.show,
                            templateId = template.templateId,
                            type = CustomFieldType.TEXT,
                            value = textCustomField.value
                        )
                    )
                }
            }
        }
    }

    /**
     * cache the template itself as downloaded
     * @param template template object of type DSTemplateDefinition
     */
    private fun cacheDSTemplate(
        template: DSTemplateDefinition
    ) {
        // A null database skips the insert silently.
        val templateDao = DSMDomain.getInstance().docusignDb?.templateDao()

        // The template row is stored as DOWNLOADED before any document has been fetched. A failed
        // download later rewrites the status to ERROR through updateTemplateWithErrorStatus.
        templateDao?.insertTemplate(
            DbTemplate(
                brandId = template.brandId,
                description = template.description,
                downloadStatus = DownloadStatus.DOWNLOADED,
                emailBlurb = template.emailBlurb,
                emailSubject = template.emailSubject,
                lastModifiedDateTime = template.lastModified,
                name = template.name,
                pageCount = template.pageCount,
                templateId = template.templateId,
                uri = template.uri
            )
        )
    }

    /**
     * cache populated `DS` models to database
     * @param template template object of type **`[DSTemplateDefinition]`** which may contain:
     * - documents (`List<DSDocument>`)
     * - recipients (`List<DSTemplateRecipient>`)
     * - DSCustomFields
     * @return single of type `DSTemplate` containing:
     * - templateId
     * - templateName
     */
    fun cacheTemplate(template: DSTemplateDefinition): Single<DSTemplate> {
        // A definition marked not cacheable fails without touching the database. The error Single
        // carries the reason taken from template.cacheable, which is also copied into cacheStatus.
        if (template.cacheable.isCacheable.not()) {
            cacheStatus.setCacheStatus(false, template.cacheable.errorDetails)
            return Single.create { emitter ->
                emitter.onError(DSTemplateException(cacheStatus.errorDetails))
            }
        }

        // These three writes run on the calling thread as soon as cacheTemplate is called, not
        // when the Single is subscribed. Only the document downloads wait for subscription.
        cacheDSTemplate(template)
        cacheDSRecipients(template)
        cacheDSCustomFields(template)
        // Every subscription to the returned Single starts a new download of all documents.
        return Single.create { emitter ->
            cacheAllDocumentsConcurrently(template, emitter)
        }
    }

    /**
     * get cached template if available
     * @param templateId templateId associated with the template
     * @return single containing template
     */
    @SuppressLint("CheckResult")
    fun getCachedTemplateSingle(templateId: String, returnErrorTemplate: Boolean = true): Single<DSTemplateDefinition>? {
        // Returns null when any of the six DAOs is unavailable, before any query runs.
        val templateDao = DSMDomain.getInstance().docusignDb?.templateDao() ?: return null
        val recipientDao = DSMDomain.getInstance().docusignDb?.templateRecipientDao() ?: return null
        val tabDao = DSMDomain.getInstance().docusignDb?.templateTabDao() ?: return null
        val listItemDao = DSMDomain.getInstance().docusignDb?.templateTabListItemDao() ?: return null
        val customFieldsDao = DSMDomain.getInstance().docusignDb?.templateCustomFieldsDao() ?:return null
        val documentDao = DSMDomain.getInstance().docusignDb?.templateDocumentDao() ?: return null

        // Builds the definition step by step from the template, recipient, tab, list-item,
        // custom-field and document tables. isSubscribed records that an error was emitted and is
        // checked after each step. Because it is set inside the callbacks, it stops later steps
        // only when the callback has already run by the time subscribe returns.
        return Single.create { emitter ->

            var template = DSTemplateDefinition(templateId = templateId, cacheable = DSCacheable())
            var isSubscribed = false

            templateDao.getTemplateById(templateId).subscribe({

                // With returnErrorTemplate true, the default, a template marked ERROR by a failed
                // download is reported as an error. removeCachedTemplateSingle(String) passes
                // false so such templates can still be loaded and deleted.
                if (returnErrorTemplate && it.downloadStatus == DownloadStatus.ERROR) {
                    DSMLog.e(TAG, "error in downloading the template")
                    emitter.onError(DSTemplateException("Template downloaded with error"))
                    isSubscribed = true
                    return@subscribe
                } else {
                    template= TemplateDefinitionDto().getDSTemplateDefinitionFromDb(it)
                }

            }, {
                // A missing row still produces an error; only the log is skipped. Room raises
                // EmptyResultSetException when a Single query finds no row.
                if (it !is EmptyResultSetException)    
                    DSMLog.e(TAG, "error retrieving from Template table - " + it.message, it)
                emitter.onError(it)
                isSubscribed = true
            })

            if (isSubscribed) {
                return@create
            }

            // For each recipient row, tabs are fetched by recipientId and templateId, and for LIST
            // tabs the items are fetched by tabIdUuid. The template's recipients are reassigned
            // after each recipient is added, so they keep the query order.
            recipientDao.getTemplateRecipients(templateId).subscribe(
                {
                    val templateRecipients = mutableListOf<DSTemplateRecipient>()
                    for (recipient in it) {
                        val templateRecipient =
                            TemplateDefinitionDto().getDSTemplateRecipientFromDb(recipient)

                        tabDao.getRecipientTabs(recipient.recipientId, templateId).subscribe(
                            { tabList ->
                                val tabs = mutableListOf<DSTab>()
                                var dsTabListItems: List<DSTabListItem>? = null

                                for (tab in tabList) {
                                    // Reset for each tab, so a non-list tab is never built with
                                    // the items of an earlier LIST tab.
                                    dsTabListItems = null
                                    // Only LIST tabs fetch items from the list-item table. Other
                                    // tabs are built with no list items.
                                    if (tab.type == DSTabType.LIST) {
                                        listItemDao.getTabListItems(tab.tabIdUuid).subscribe({
                                            dsTabListItems =
                                                TemplateDefinitionDto().getDSTemplateTabListItemsFromDb(
                                                    it
                                                )
                                        }
                                        ) {
                                            DSMLog.e(
                                                TAG,
                                                "error retrieving from TemplateTabListItem table " + it.message,
                                                it
                                            )
                                            emitter.onError(it)
                                            isSubscribed = true
                                        }
                                    }
                                    tabs.add(
                                        TemplateDefinitionDto().getDSTemplateTabFromDb(
                                            tab,
                                            dsTabListItems
                                        )
                                    )
                                }
                                // Assigned inside the tab callback, so the recipient has tabs only
                                // if that callback has run.
                                templateRecipient.tabs = tabs
                            },
                            {
                                DSMLog.e(
                                    TAG,
                                    "error retrieving from TemplateTab table " + it.message,
                                    it
                                )
                                emitter.onError(it)
                                isSubscribed = true
                            },
                        )
                        templateRecipients.add(templateRecipient)
                        template.recipients = templateRecipients
                    }
                },
                {
                    DSMLog.e(
                        TAG,
                        "error retrieving from TemplateRecipient table " + it.message,
                        it
                    )
                    emitter.onError(it)
                    isSubscribed = true
                }
            )

            if (isSubscribed) {
                return@create
            }

            // Rows are split by their type column. Rows whose type is neither TEXT nor LIST are
            // dropped.
            customFieldsDao.getTemplateCustomFields(templateId).subscribe({

                val textCustomFields = mutableListOf<DSTextCustomField>()
                val listCustomFields = mutableListOf<DSListCustomField>()

                for (customField in it) {
                    if (customField.type == CustomFieldType.TEXT) {
                        textCustomFields.add(
                            TemplateDefinitionDto().getDSTemplateTextCustomFieldFromDb(
                                customField
                            )
                        )
                    } else if (customField.type == CustomFieldType.LIST) {
                        listCustomFields.add(
                            TemplateDefinitionDto().getDSTemplateListCustomFieldFromDb(
                                customField
                            )
                        )
                    }
                }
                template.customFields = DSCustomFields(
                    listCustomFields = listCustomFields,
                    textCustomFields = textCustomFields
                )

            }
            ) {
                DSMLog.e(
                    TAG,
                    "error retrieving from TemplateCustomFields table " + it.message,
                    it
                )
                emitter.onError(it)
                isSubscribed = true
            }

            if (isSubscribed) {
                return@create
            }

            // Documents keep the order in which the DAO returns them. Each carries the stored file
            // uri.
            documentDao.getTemplateDocuments(templateId).subscribe({

                val documents = mutableListOf<DSDocument>()
                for (document in it) {
                    documents.add(TemplateDefinitionDto().getDSDocumentFromDb(document))
                }

                template.documents = documents

            }) {
                DSMLog.e(TAG, "error retrieving from TemplateDocuments table " + it.message, it)
                emitter.onError(it)
                isSubscribed = true
            }

            if (isSubscribed) {
                return@create
            }

            // Reached only when no step set isSubscribed. The definition is then complete except
            // for parts whose tables had no rows.
            emitter.onSuccess(template)
        }
    }

    /**
     * get a single downloaded template in **lite-form**
     * @param templateId template id
     * @return single containing `DSTemplateDefinition` object
     */
    @SuppressLint("CheckResult")
    @Throws(DSMException::class)
    fun getCachedTemplateLiteSingle(templateId: String): Single<DSTemplateDefinition>? {
        // The lite form reads only the template row. It has no ERROR status check and queries no
        // recipient, tab, custom-field or document table. Returns null when the template DAO is
        // unavailable.
        val templateDao = DSMDomain.getInstance().docusignDb?.templateDao() ?: return null

        return Single.create { emitter ->
            templateDao.getTemplateById(templateId).subscribe({
                val templateDefinitionDto = TemplateDefinitionDto()
                emitter.onSuccess(templateDefinitionDto.getDSTemplateDefinitionFromDb(it))
            }, {
                DSMLog.e(TAG, "error retrieving from Template table - " + it.message, it)
                emitter.onError(it)
            })
        }
    }

    /**
     * retrieve all downloaded templates ``(List<DSTemplate>)``
     * @return list single of `List<DSTemplate>`
     */
    @Throws(DSMException::class)
    fun getDownloadedTemplatesSingle(): Single<List<DSTemplate>>? {
        // Only rows whose status is DOWNLOADED are listed, so templates marked ERROR are left out.
        val templateDao = DSMDomain.getInstance().docusignDb?.templateDao() ?: return null

        return Single.create { emitter ->
            templateDao.getTemplatesByDownloadStatus(DownloadStatus.DOWNLOADED)
                .subscribe({ list ->
                    val templateList = mutableListOf<DSTemplate>()
                    // A null result gives an empty list rather than an error.
                    list?.let {
                        for (item in list) {
                            val templateDefinitionDto = TemplateDefinitionDto()
                            templateList.add(templateDefinitionDto.getDSTemplateFromDb(item))
                        }
                    }
                    emitter.onSuccess(templateList)
                }, {
                    DSMLog.e(TAG, "Error in retrieving the downloaded templates - " + it.message, it)
                    emitter.onError(it)
                })
        }
    }

    /**
     * remove cached template and template related data from DB
     * @param template template object of type `DSTemplateDefinition`
     * @return Single emitting `true` on success, or an error if the template could not be deleted
     */
    fun removeCachedTemplateSingle(template: DSTemplateDefinition): Single<Any>? {
        // Returns null when any DAO is unavailable, so nothing is deleted.
        val templateDao = DSMDomain.getInstance().docusignDb?.templateDao() ?: return null
        val recipientDao = DSMDomain.getInstance().docusignDb?.templateRecipientDao() ?: return null
        val tabDao = DSMDomain.getInstance().docusignDb?.templateTabDao() ?: return null
        val customFieldsDao =
            DSMDomain.getInstance().docusignDb?.templateCustomFieldsDao() ?: return null
        val documentDao = DSMDomain.getInstance().docusignDb?.templateDocumentDao() ?: return null

        return Single.create { emitter ->
            try {
                // Tabs are deleted for each recipient listed in the passed definition. Then come
                // the recipient rows, custom fields, document rows and finally the template row.
                val recipients = template.recipients
                if (recipients != null) {
                    for (recipient in recipients) {
                        tabDao.deleteTemplateRecipientTabs(template.templateId, recipient.recipientId)
                    }
                }
                recipientDao.deleteTemplateRecipients(template.templateId)
                customFieldsDao.deleteTemplateCustomFields(template.templateId)
                documentDao.deleteTemplateDocuments(template.templateId)
                templateDao.deleteTemplate(template.templateId)
                // Emits true on success. Any exception from the DAOs is replaced by a single
                // generic DSTemplateException.
                emitter.onSuccess(true)
            } catch (exception: Exception) {
                emitter.onError(DSTemplateException("Unable to delete template from DB"))
            }
        }
    }

    /**
     * Loads the full definition with returnErrorTemplate false, so templates marked ERROR can also
     * be removed, then deletes it with the overload above. Returns null when the database DAOs are
     * unavailable.
     */
    @SuppressLint("CheckResult")
    fun removeCachedTemplateSingle(templateId: String): Single<Any>? {
        val singleTemplate = getCachedTemplateSingle(templateId, false) ?: return null
        return singleTemplate.flatMap { template ->
            removeCachedTemplateSingle(template)
        }
    }

    /**
     * get all downloaded templates in **full-form** (`List<DSTemplateDefinition>`)
     * @return single containing a `List<DSTemplateDefinition>`
     */
    @SuppressLint("CheckResult")
    @Throws(DSMException::class)
    fun getDownloadedTemplatesFullDefinitionSingle(listFilter: DSListFilter): Single<List<DSTemplateDefinition>>? {
        // Returns null when the list Single cannot be built. The also block runs on that null, so
        // the log is written only in that case.
        val templateSingle = getDownloadedTemplatesSingle()
            ?: return null
                .also {
                    DSMLog.e(
                        TAG,
                        "Error retrieving getDownloadedTemplatesFullDefinitionSingle from DB"
                    )
                }

        // Lists DOWNLOADED templates, loads the full definition of each, and emits one page chosen
        // by listFilter.startPosition and listFilter.count.
        return Single.create { emitter ->
            templateSingle
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { templateList ->
                        val templateDefList = mutableListOf<DSTemplateDefinition>()
                        // count is the number of loads expected to finish. The error callback
                        // below lowers it for each failed load.
                        var count: Int = templateList.size
                        val fromIndex: Int = listFilter.startPosition
                        if (fromIndex >= count) {
                            emitter.onSuccess(emptyList())
                            // nothing to page through past the end of the list
                            return@subscribe
                        }

                        // The page is emitted once every load has finished, whether it succeeded
                        // or failed. The end of the page is capped at the number loaded. For
                        // example, 10 templates with startPosition 3 and count 5 give
                        // subList(3, 8); with only 6 loaded successfully it is subList(3, 6).
                        fun emitPageWhenAllLoaded() {
                            if (count == templateDefList.size) {
                                val toIndex = minOf(fromIndex + listFilter.count, templateDefList.size)
                                emitter.onSuccess(if (fromIndex < toIndex) templateDefList.subList(fromIndex, toIndex) else emptyList())
                            }
                        }

                        // Loads run on io threads, but every result is delivered on the main
                        // thread, so count and templateDefList change on one thread only.
                        // templateDefList fills in completion order, so the page indices apply to
                        // that order rather than to templateList's.
                        for (template in templateList) {
                            getCachedTemplateSingle(template.templateId)
                                ?.subscribeOn(Schedulers.io())
                                ?.observeOn(AndroidSchedulers.mainThread())
                                ?.subscribe(
                                    {
                                        templateDefList.add(it)
                                        emitPageWhenAllLoaded()
                                    },
                                    {
                                        // Each failed load lowers the expected total, and the page
                                        // is emitted here too when this was the last load to finish.
                                        count--
                                        emitPageWhenAllLoaded()
                                        DSMLog.e(
                                            TAG,
                                            "Error in Getting Downloaded TemplateDefinition: " + it.message
                                        )
                                    }
                                )
                        }
                    },
                    {
                        // A failure to list the templates ends the Single with a
                        // DSTemplateException that carries the original message.
                        DSMLog.e(TAG, "Error in Getting Downloaded Templates: " + it.message)
                        emitter.onError(DSTemplateException(it.message))
                    }
                )
        }
    }
}
