/*
 * Sends a locally built DSEnvelope to the server in one of two forms: a JSON envelope plus
 * multipart document files, or a template-based request with template roles. Both public methods
 * follow the same order. They build common headers with a random request id plus the AuthUtils
 * auth header, reset the envelope's id and sent date, convert the envelope to a request object and
 * serialize it with gson. They then pass the EnvelopeApi call to wrapSingle under the same request
 * id. The reset step changes the caller's envelope object in place.
 */
package com.dalvoza.androidsdk.domain.rest.service

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.exceptions.DSMCoreException
import com.dalvoza.androidsdk.core.network.DSMRetrofitService
import com.dalvoza.androidsdk.core.security.DSMSecureFile
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMDateUtils
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.domain.dto.EnvelopeDto
import com.dalvoza.androidsdk.domain.rest.api.EnvelopeApi
import com.dalvoza.androidsdk.domain.rest.model.TemplateEnvelopeRequest
import api.model.TemplateRole
import com.dalvoza.androidsdk.domain.rest.util.RequestBodyUtil
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.domain.util.EnvelopeUtils
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.pdf.domain.utils.PdfUtils
import com.dalvoza.androidsdk.util.EnvelopeStatus
import okhttp3.Headers.Companion.headersOf
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import io.reactivex.Single
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.UUID

internal class EnvelopeCreateService : DSMRetrofitService() {

    @Throws(DSMCoreException::class)
    private fun convertEnvelopeToTemplateEnvelopeRequest(templateId: String, envelope: DSEnvelope): TemplateEnvelopeRequest {

        val envelopeRequest = TemplateEnvelopeRequest()
        envelopeRequest.envelopeId = envelope.envelopeId
        envelopeRequest.status = envelope.status.toString()
        envelopeRequest.createdDateTime = envelope.createdDateTime?.toString()
        envelopeRequest.emailBlurb = envelope.emailBlurb
        envelopeRequest.emailSubject = envelope.emailSubject
        // Replaces the status copied from the envelope just above, so the request always carries
        // EnvelopeStatus.SENT.
        envelopeRequest.status = EnvelopeStatus.SENT.status
        envelopeRequest.brandId = envelope.brandId
        // Uses the envelope's sent date when it is set and today's date otherwise, formatted in
        // UTC.
        envelopeRequest.sentDateTime = DSMDateUtils.formatInUTC(
            envelope.sentDateTime ?: DSMDateUtils.getTodaysDate()
        )
        envelopeRequest.brandId = envelope.brandId
        envelopeRequest.envelopeIdStamping = envelope.envelopeIdStamping
        envelopeRequest.customFields = EnvelopeDto().buildCustomFieldsToApi(envelope)
        envelopeRequest.templateId = templateId

        val templateRolesList = mutableListOf<TemplateRole>()
        envelope.recipients?.let {
            for (recipient in it) {
                templateRolesList.add(EnvelopeDto().buildTemplateRole(recipient))
            }
        }
        envelopeRequest.templateRoles = templateRolesList
        return envelopeRequest
    }

    /**
     * Builds a fresh EnvelopeApi on each call from the custom Retrofit registered under the given
     * id, widened to Long.
     */
    private fun getEnvelopeApi(retrofitId: Int): EnvelopeApi =
        getDSCustomRetrofit(retrofitId.toLong()).create(EnvelopeApi::class.java)

    /**
     * Opening a document as a FileInputStream can throw FileNotFoundException, which passes out of
     * this method instead of being logged.
     */
    @Throws(DSMCoreException::class, FileNotFoundException::class)
    fun createEnvelopeFromLocalEnvelope(
        accountId: String,
        retrofitId: Int,
        envelope: DSEnvelope
    ): Single<ResponseBody> {
        val requestId = UUID.randomUUID().toString()
        val context = DSMCore.getInstance().context

        val headers: MutableMap<String, String> = DSMUtils.getCommonApiHeaders(context, requestId)

        val authenticationHeader = AuthUtils.getAuthenticationHeader()
        val key = authenticationHeader.first
        val value = authenticationHeader.second
        headers[key] = value

        // Mutates the caller's envelope: its id is cleared and its sent date is set to today
        // before conversion, and both values stay on the object after the call.
        envelope.apply {
            this.envelopeId = ""
            this.sentDateTime = DSMDateUtils.getTodaysDate()
        }

        val request = EnvelopeUtils.convertEnvelopeToEnvelopeRequest(envelope)
        val envelopeRequest = gson.toJson(request)

        val documents = mutableListOf<MultipartBody.Part?>()
        // A null documents list sends the request with no file parts, and a document whose file
        // does not exist is logged and skipped rather than failing the call.
        envelope.documents?.let {
            for (attachment in it) {
                val attachmentFile = File(attachment.uri)
                if (!attachmentFile.exists()) {
                    DSMLog.e(TAG, "Error in retrieving the file using document uri")
                    continue
                }
                var fileInputStream: FileInputStream? = null
                // Valid PDFs are read as they are. Otherwise, when file encryption is on, the file
                // is read through a DSMSecureFile stream, and any error while building that stream
                // falls back to reading the raw file.
                if (PdfUtils.isPDFValid(attachmentFile)) {
                    fileInputStream = FileInputStream(attachmentFile)
                } else if (DSISharedPreferences(context).isFileEncryptionEnabled()) {
                    try {
                        val encryptedFile = DSMSecureFile.Builder(
                            context,
                            attachmentFile
                        ).build()
                        fileInputStream = encryptedFile.getFileInputStream()
                    } catch (e: Exception) {
                        DSMLog.e(TAG, "Error in retrieving file Input stream:", e)
                        fileInputStream = FileInputStream(attachmentFile)
                    }
                } else {
                    fileInputStream = FileInputStream(attachmentFile)
                }
                if (attachmentFile.exists() && fileInputStream != null) {
                    val fileBody = RequestBodyUtil.create(
                        (EnvelopeUtils.getMimeType(attachment.uri) ?:
                        "").toMediaTypeOrNull(), fileInputStream
                    )
                    // Every part is labelled as a PDF whatever its source: for name "contract" and
                    // documentId "1" the header reads file; filename="contract.pdf";
                    // fileExtension="pdf"; documentId="1".
                    documents.add(
                        MultipartBody.Part.create(
                            headersOf(
                                "Content-Disposition",
                                "file; filename=\"" + attachment.name + ".pdf\"" +
                                        "; fileExtension=\"pdf\"; documentId=\"" +
                                        attachment.documentId + "\""
                            ), fileBody
                        )
                    )
                } else {
                    DSMLog.e(TAG, "Error in retrieving the file using document uri")
                }
            }
        }

        // The requestId sent in the headers is also passed to wrapSingle, and the JSON envelope
        // goes as an application/json body alongside the document parts.
        return wrapSingle(TAG, requestId) {
            getEnvelopeApi(retrofitId).createEnvelopeFromLocalEnvelope(
                headers,
                accountId,
                RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    envelopeRequest
                ),
                documents
            )
        }
    }

    /**
     * Uses the same header and reset steps as the local-envelope path, but the body is a single
     * JSON template request with no document parts.
     */
    @Throws(DSMCoreException::class)
    fun createEnvelopeFromTemplate(
        accountId: String,
        templateId: String,
        envelope: DSEnvelope
    ): Single<ResponseBody> {
        val requestId = UUID.randomUUID().toString()
        val context = DSMCore.getInstance().context

        val headers: MutableMap<String, String> = DSMUtils.getCommonApiHeaders(context, requestId)

        val authenticationHeader = AuthUtils.getAuthenticationHeader()
        val key = authenticationHeader.first
        val value = authenticationHeader.second
        headers[key] = value

        envelope.apply {
            this.envelopeId = ""
            this.sentDateTime = DSMDateUtils.getTodaysDate()
        }

        val request = convertEnvelopeToTemplateEnvelopeRequest(templateId, envelope)
        val envelopeRequest = gson.toJson(request)

        return wrapSingle(TAG, requestId) {
            // Uses the custom Retrofit under the fixed id 15 instead of a retrofitId supplied by
            // the caller.
            val envelopeApi = getEnvelopeApi(15)
            envelopeApi.createEnvelopeFromTemplate(
                headers,
                accountId,
                RequestBody.create(
                    "application/json".toMediaTypeOrNull(), envelopeRequest
                )
            )
        }
    }

    override fun isAccessTokenOrApiPasswordValid(): Single<Boolean> =
        AuthUtils.isAccessTokenOrPasswordValid()


    companion object {
        private val TAG = EnvelopeCreateService::class.java.simpleName
    }

}
