/*
 * Uploads a recipient's initials bitmap or signature bitmap for an envelope through an EnvelopeApi
 * client built once from the default custom Retrofit. Both methods run the same steps. They build
 * common headers with a random request id, add the AuthUtils auth header and a Content-Type of
 * image/png, and convert the bitmap to bytes with BitmapUtils. The bytes are then sent as the
 * request body through wrapCompletable under that request id. The two methods differ only in the
 * EnvelopeApi method they call.
 */
package com.dalvoza.androidsdk.domain.rest.service

import android.graphics.Bitmap
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.exceptions.DSMCoreException
import com.dalvoza.androidsdk.core.network.DSMRetrofitService
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.domain.rest.api.EnvelopeApi
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.domain.util.BitmapUtils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import io.reactivex.Completable
import io.reactivex.Single
import java.util.UUID

internal class EnvelopeCustomService : DSMRetrofitService() {
    private val TAG = EnvelopeCustomService::class.java.simpleName

    /**
     * Built lazily on the first upload and reused by both methods for the life of this service
     * instance.
     */
    private val envelopeCustomApi: EnvelopeApi by lazy { initializeEnvelopeCustomApi() }

    private fun initializeEnvelopeCustomApi() =
        getDSCustomRetrofit().create(EnvelopeApi::class.java)

    override fun isAccessTokenOrApiPasswordValid(): Single<Boolean> =
        AuthUtils.isAccessTokenOrPasswordValid()

    @Throws(DSMCoreException::class)
    fun setRecipientInitialsImage(
        accountId: String, envelopeId: String,
        recipientId: String, image: Bitmap
    ): Completable {
        val context = DSMCore.getInstance().context

        val requestId = UUID.randomUUID().toString()
        // The same request id is used in the headers and in wrapCompletable for this one upload.
        val headers: MutableMap<String, String> = DSMUtils.getCommonApiHeaders(context, requestId)

        val authenticationHeader = AuthUtils.getAuthenticationHeader()
        val key = authenticationHeader.first
        val value = authenticationHeader.second
        headers[key] = value
        // Overrides any Content-Type entry the common headers may carry.
        headers["Content-Type"] = "image/png"

        // When the bitmap cannot be turned into bytes, no request is sent and Completable.complete() is
        // returned instead.
        val imageBytes = BitmapUtils.bitmapToBytes(image)

        if (imageBytes != null) {

            // The raw bytes are wrapped as an application/octet-stream body, separate from the
            // Content-Type header set above.
            val requestBody = RequestBody.create(
                "application/octet-stream".toMediaTypeOrNull(),
                imageBytes
            )

            return wrapCompletable(
                TAG, requestId
            ) {
                envelopeCustomApi.setRecipientInitialsImage(
                    headers, accountId,
                    envelopeId, recipientId, requestBody
                )
            }
        }
        return Completable.complete()
    }

    /**
     * Mirrors setRecipientInitialsImage step for step, but sends the bytes to
     * setRecipientSignatureImage.
     */
    @Throws(DSMCoreException::class)
    fun setRecipientSignatureImage(
        accountId: String, envelopeId: String,
        recipientId: String, image: Bitmap
    ): Completable {
        val context = DSMCore.getInstance().context

        val requestId = UUID.randomUUID().toString()
        val headers: MutableMap<String, String> = DSMUtils.getCommonApiHeaders(context, requestId)

        val authenticationHeader = AuthUtils.getAuthenticationHeader()
        val key = authenticationHeader.first
        val value = authenticationHeader.second
        headers[key] = value
        // As in the initials upload, this entry replaces any Content-Type from the common headers.
        headers["Content-Type"] = "image/png"

        val imageBytes = BitmapUtils.bitmapToBytes(image)
        // A null byte array skips the upload and falls through to Completable.complete().
        if (imageBytes != null) {
            val requestBody = RequestBody.create(
                "application/octet-stream".toMediaTypeOrNull(),
                imageBytes
            )
            return wrapCompletable(
                TAG, requestId
            ) {
                envelopeCustomApi.setRecipientSignatureImage(
                    headers, accountId,
                    envelopeId, recipientId, requestBody
                )
            }
        }
        return Completable.complete()
    }
}
