/*
 * Builds and sends the multipart uploads for envelopes signed offline.
 * createEnvelopeWithSignInitialImage posts the whole envelope as JSON together with its document
 * files and the signature, initials and photo images of offline-signed recipients.
 * updateEnvelopeWithRecipientAndTabs posts recipient JSON plus images, but only for offline-signed
 * recipients that carry an offline signing hash. Both methods put the auth header on top of the
 * common API headers, build every part first, and then issue the call inside wrapSingle under one
 * request UUID. The create path changes the caller's envelope and keeps document streams open so
 * the request bodies can read them.
 */
package com.dalvoza.androidsdk.domain.rest.service

import android.graphics.Bitmap
import android.webkit.MimeTypeMap

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.exceptions.DSMCoreException
import com.dalvoza.androidsdk.core.network.DSMRetrofitService
import com.dalvoza.androidsdk.core.security.DSMSecureFile
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMDateUtils
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.domain.dto.EnvelopeDto
import com.dalvoza.androidsdk.domain.rest.api.EnvelopeSyncApi
import com.dalvoza.androidsdk.domain.rest.util.RequestBodyUtil
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.domain.util.BitmapUtils
import com.dalvoza.androidsdk.domain.util.EnvelopeUtils
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.dsmodels.DSTab
import com.dalvoza.androidsdk.dsmodels.DSTabType
import com.dalvoza.androidsdk.pdf.domain.utils.PdfUtils

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.ArrayList
import java.util.UUID

import okhttp3.Headers.Companion.headersOf
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import io.reactivex.Single

/**
 * Service Layer for Envelope API calls.
 */
class EnvelopeSyncService : DSMRetrofitService() {

    /**
     * Builds a fresh API interface from the retrofit instance for this request id; it is called
     * from inside each wrapSingle lambda.
     */
    private fun getEnvelopeSyncApi(requestId: Long): EnvelopeSyncApi {
        return getDSCustomRetrofit(requestId).create(EnvelopeSyncApi::class.java)
    }


    override fun isAccessTokenOrApiPasswordValid(): Single<Boolean> =
        AuthUtils.isAccessTokenOrPasswordValid()

    /**
     * Returns true only when a part was appended. A null value, a value that is empty after
     * trimming, or one BitmapUtils cannot turn into bytes adds nothing and returns false. The part
     * is sent as image/png and keyed by tabId.
     */
    private fun addTabValueToMultipartTabsList(tab:DSTab,multiPartTabsList:ArrayList<MultipartBody.Part> ):Boolean{
        
        val value = tab.value
        if(value != null && value.trim().isNotEmpty()) {
            val tabBytes = BitmapUtils.stringToBytes(value)
            if (tabBytes != null) {
                // The part headers carry only the tab id and no filename or document id.
                val requestTabFile =
                    MultipartBody.Part.create(
                        headersOf(
                            "Content-Disposition",
                            "file; tabId=\"" + tab.tabId + "\""
                        ),
                        RequestBody.create("image/png".toMediaTypeOrNull(), tabBytes)
                    )
                multiPartTabsList.add(requestTabFile)
                return true
            }
        }
        return false
    }

    /**
     * Works in two passes over the recipients: the first sets routing order before the envelope is
     * converted to JSON, and the second collects image parts after the documents are attached.
     */
    @Throws(DSMCoreException::class, FileNotFoundException::class, UnsupportedEncodingException::class)
    fun createEnvelopeWithSignInitialImage(
        accountId: String,
        envelope: DSEnvelope,
        requestId: Int
    ): Single<ResponseBody> {

        val context = DSMCore.getInstance().context
        // The same UUID goes into the common headers and into wrapSingle, so the headers and the
        // wrapped call share one id.
        val requestUuid = UUID.randomUUID().toString()
        val headers =
            DSMUtils.getCommonApiHeaders(context, requestUuid)
        val authenticationHeader = AuthUtils.getAuthenticationHeader()
        // The auth header is written after the common headers, so it replaces any entry under the
        // same key.
        headers[authenticationHeader.first] = authenticationHeader.second
        
        // These fields are set on the caller's own envelope before conversion, so both the request
        // JSON and the caller see the blank id and today's date.
        envelope.envelopeId = ""
        envelope.sentDateTime = DSMDateUtils.getTodaysDate()

        // Every recipient with signedOffline true gets routing order 1, while null or false keeps
        // its order. This has to run before the conversion below, or the JSON would carry the old
        // order.
        envelope.recipients?.let { recipientList ->
            recipientList.forEach { recipient ->
                
                val signedOffline = recipient.signedOffline
                if (signedOffline == true) {
                    recipient.routingOrder = 1
                } 
            }
        }

        val envelopeRequest = EnvelopeUtils.convertEnvelopeToEnvelopeRequest(envelope)

        val envelopeJson = gson.toJson(envelopeRequest)
        val requestFiles = arrayListOf<MultipartBody.Part>()
        val multiPartTabsList = arrayListOf<MultipartBody.Part>()
        // Tracks each stream opened in the loop so all of them can be closed if an exception
        // escapes. On success they are not closed here, because the request bodies still read from
        // them.
        val openedStreams = arrayListOf<FileInputStream>()
        try {
        envelope.documents?.forEach { documentModel ->
            var fileInputStream: FileInputStream?=null
            // The document uri is used directly as a file path.
            val file = File(documentModel.uri)
            // A file that PdfUtils accepts as a PDF is read as it is. Otherwise, with file
            // encryption enabled, it is read through DSMSecureFile, and a plain stream is used if
            // that throws.
            if(PdfUtils.isPDFValid(file))
                fileInputStream =  FileInputStream(file)
            else if (DSISharedPreferences(context).isFileEncryptionEnabled()) {
                try {
                    fileInputStream = DSMSecureFile.Builder(context, file).build().getFileInputStream()
                } catch (e: Exception) {
                    DSMLog.e(TAG, "Error in retrieving file Input stream:", e)
                    fileInputStream = FileInputStream(file)
                }
            } else {
                fileInputStream = FileInputStream(file)
            }
            fileInputStream?.let { openedStreams.add(it) }

            // A document that fails this check is logged and left out of the request, and the rest
            // of the envelope is still sent.
            if (file.exists() && fileInputStream != null) {

                // An unknown extension gives an empty type string, which toMediaTypeOrNull turns
                // into a null media type.
                val requestFileBody = RequestBodyUtil.create((getMimeType(documentModel.uri) ?: "").toMediaTypeOrNull(), fileInputStream)
                // The name is URL-encoded and always gets ".pdf", whatever the source type; for
                // example "My Doc" becomes filename "My+Doc.pdf".
                val requestFile = MultipartBody.Part.create(
                    headersOf(
                        "Content-Disposition",
                        "file; " +
                                "filename=\"" +
                                URLEncoder.encode(
                                    documentModel.name,
                                    "utf-8"
                                ) + ".pdf" + "\"; " +
                                "fileExtension=\"pdf\"" +
                                "; documentId=\"" + documentModel.documentId + "\""
                    ), requestFileBody
                )
                requestFiles.add(requestFile)

            } else {
                DSMLog.e(TAG, "Error in retrieving the file using document uri")
            }
        }
        } catch (e: Exception) {
            // Close errors are ignored so that the original exception is the one rethrown to the
            // caller.
            openedStreams.forEach { stream ->
                try { stream.close() } catch (ignored: Exception) {}
            }
            throw e
        }

        envelope.recipients?.let { recipientList ->
            recipientList.forEach { recipientModel ->

                val signedOffline = recipientModel.signedOffline
                
                if (signedOffline == true) {

                    
                    // Unlike the update path, every signature and initials tab whose value
                    // BitmapUtils can decode is added. Values are not trimmed first, and more than
                    // one tab of each type may be sent.
                    recipientModel.tabs?.let { tabsList ->

                        val tabList = tabsList.filter { tab ->
                            tab.type == DSTabType.SIGNATURE || tab.type == DSTabType.INITIALS
                        }
                        
                        val listTabAdded = tabList.map{ tab ->

                            val value = tab.value
                            val tabBytes = if(value != null) BitmapUtils.stringToBytes(value) else null
                            if (tabBytes != null) {
                                
                                val requestTabFile =
                                    MultipartBody.Part.create(
                                        headersOf(
                                            "Content-Disposition",
                                            "file; tabId=\"" + tab.tabId + "\""
                                        ),
                                        RequestBody.create("image/png".toMediaTypeOrNull(), tabBytes)
                                    )
                                multiPartTabsList.add(requestTabFile)
                                true
                            }else
                                false
                        }

                    }
                    
                    
                    // The photo is compressed in memory to JPEG at quality 100 and keyed by
                    // recipient id instead of tab id.
                    if (recipientModel.signWithPhotoImage != null) {

                        
                        val signImageStream = ByteArrayOutputStream()
                        recipientModel.signWithPhotoImage?.compress(
                            Bitmap.CompressFormat.JPEG,
                            100,
                            signImageStream
                        )
                        val byteArray = signImageStream.toByteArray()
                        val signWithPhotoImageFile =
                            MultipartBody.Part.create(
                                headersOf(
                                    "Content-Disposition",
                                    "file; recipientId=\"" + recipientModel.recipientId + "\""
                                ),
                                RequestBody.create("image/jpeg".toMediaTypeOrNull(), byteArray)
                            )
                        multiPartTabsList.add(signWithPhotoImageFile)

                    }

                }
            }
        }

        // Documents and images go in as separate part lists beside the envelope JSON.
        return wrapSingle(TAG, requestUuid) {
            getEnvelopeSyncApi(requestId.toLong()).createEnvelopeWithSignInitialImage(
                headers,
                accountId,
                RequestBody.create("application/json".toMediaTypeOrNull(), envelopeJson),
                requestFiles,
                multiPartTabsList
            )
        }
    }


    
    /**
     * Sends only recipients that are signed offline and have a non-empty offline signing hash.
     * Unlike the create path, it does not change the envelope.
     */
    @Throws(DSMCoreException::class)
    fun updateEnvelopeWithRecipientAndTabs(
        accountId: String,
        envelope: DSEnvelope,
        requestId: Int
    ): Single<ResponseBody> {

        val context = DSMCore.getInstance().context

        val requestUuid = UUID.randomUUID().toString()
        val headers =
            DSMUtils.getCommonApiHeaders(context, requestUuid)
        val authenticationHeader = AuthUtils.getAuthenticationHeader()
        headers[authenticationHeader.first] = authenticationHeader.second

        
        val signedRecipientsList = arrayListOf<DSEnvelopeRecipient>()
        val multiPartTabsList = arrayListOf<MultipartBody.Part>()
        envelope.recipients?.forEach { recipient ->

            val offlineAttribute = recipient.offlineAttributes
            val signedOffline = recipient.signedOffline

            if (signedOffline == true) {

                val offlineSigningHash = offlineAttribute?.offlineSigningHash
                
                // A recipient signed offline but lacking a hash is skipped entirely: it gets no
                // JSON entry and no image parts.
                if (!offlineSigningHash.isNullOrEmpty()) {

                    signedRecipientsList.add(recipient)

                    
                    recipient.tabs?.let { tabsList ->
                        
                        var isSignTabAdded = false
                        var isInitialTabAdded = false

                        // Only the first non-empty signature/initials image is sent, unless signing in each location
                        tabsList.forEach { tab ->

                            when (tab.type) {
                                DSTabType.SIGNATURE -> {
                                    // With both each-location settings off, tabs are tried in
                                    // order until one is added. Example: signature values ["", "
                                    // ", "x", "y"] skip the first as empty; the second passes this
                                    // check, but the helper trims it and returns false, so the
                                    // flag stays false. The third is then added and the fourth
                                    // skipped. If either setting is on, every signature tab is
                                    // tried.
                                    if ((!isSignTabAdded && !tab.value.isNullOrEmpty()) || DSISharedPreferences(context).isSignInEachLocationEnabled() || recipient.signInEachLocation == true) {

                                        isSignTabAdded =
                                            addTabValueToMultipartTabsList(
                                                tab,
                                                multiPartTabsList
                                            )
                                    }
                                }

                                DSTabType.INITIALS ->{
                                    // Same rule as for signatures, with its own flag, so one
                                    // signature image and one initials image can both be sent.
                                    if ((!isInitialTabAdded && !tab.value.isNullOrEmpty()) || DSISharedPreferences(context).isSignInEachLocationEnabled() || recipient.signInEachLocation == true) {

                                        isInitialTabAdded =
                                            addTabValueToMultipartTabsList(
                                                tab,
                                                multiPartTabsList
                                            )
                                    }
                                }

                                else -> {} 
                            }
                        }
                    }
                    
                    // Photos are sent for every recipient that passed the hash check, no matter
                    // how many tabs were added.
                    if (recipient.signWithPhotoImage != null) {

                        
                        val signImageStream = ByteArrayOutputStream()
                        recipient.signWithPhotoImage?.compress(
                            Bitmap.CompressFormat.JPEG,
                            100,
                            signImageStream
                        )
                        val byteArray = signImageStream.toByteArray()
                        val signWithPhotoImageFile =
                            MultipartBody.Part.create(
                                headersOf(
                                    "Content-Disposition",
                                    "file; recipientId=\"" + recipient.recipientId + "\""
                                ),
                                RequestBody.create("image/jpeg".toMediaTypeOrNull(), byteArray)
                            )
                        multiPartTabsList.add(signWithPhotoImageFile)

                    }
                }
            }
        }

        // If no recipient qualified, the recipient list is empty and the call is still made.
        val envelopeDto = EnvelopeDto()
        val recipientRequest = envelopeDto.buildRecipientsToApi(envelope.envelopeId, signedRecipientsList)
        val recipientRequestJson = gson.toJson(recipientRequest)
        return wrapSingle(TAG, requestUuid) {
            getEnvelopeSyncApi(requestId.toLong()).updateEnvelopeWithRecipientAndTabs(
                headers,
                accountId,
                envelope.envelopeId,
                RequestBody.create("application/json".toMediaTypeOrNull(), recipientRequestJson),
                multiPartTabsList
            )
        }
    }

    /**
     * Maps the extension taken from the url to a MIME type through the platform table; for example
     * "/docs/a.pdf" gives "pdf" and then "application/pdf". Returns null when the table has no
     * entry.
     */
    private fun getMimeType(url: String?): String? {
        var type: String? = null
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        if (extension != null) {
            val mime = MimeTypeMap.getSingleton()
            type = mime.getMimeTypeFromExtension(extension)
        }
        return type
    }

    companion object {
        private val TAG = EnvelopeSyncService::class.java.simpleName
    }
}
