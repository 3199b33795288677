/*
 * Implements the signature repository on top of a remote signature API. Each public method first
 * checks that the current account and user from the providers have non-empty ids. It then runs the
 * API call on the injected dispatcher and wraps the outcome in a Result2, catching thrown errors
 * and turning them into Failure values instead of letting them propagate. Images go up as PNG
 * bytes in octet-stream bodies and come back decoded with BitmapFactory. Fetching the current
 * signature chains a list call, a default-id pick and two image requests that fill one shared
 * CurrentSignatureAndInitials holder.
 */
package app.signature

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import app.json.toException
import app.model.provider.AccountProvider
import app.model.provider.UserProvider
import app.result.Result2
import app.util4.accountIdText
import app.util4.isEmptyId
import app.util4.userIdText

import com.dalvoza.signature.data.api.SignatureApi
import com.dalvoza.signature.domain.models.CurrentSignatureAndInitials
import com.dalvoza.signature.domain.models.SignType
import com.dalvoza.signature.domain.models.SignatureResponse

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody

import signing.util.getDefaultSignatureId
import signing.util.toImageKey
import signing.util.toPngBytes


/**
 * The providers are read again on every call, not cached, so a change of account or user between
 * calls is picked up by the next request.
 */
internal class SignatureRepositoryImpl(
    private val signatureApi: SignatureApi,
    private val accountInfo: AccountProvider,
    private val userInfo: UserProvider,
    private val dispatcher: CoroutineDispatcher
) : SignatureRepository {

    override suspend fun deleteSignatureAndInitials(signatureId: String): Result2<Boolean> {
        return when {
            // Account is checked before user, so when both ids are empty the caller sees the
            // account message; neither check touches the network.
            accountInfo.getAccount().isEmptyId() -> Result2.Failure(Exception("Account Id is Empty or Invalid"))
            userInfo.getUser().isEmptyId() -> Result2.Failure(Exception("User Id is Empty or Invalid"))
            else -> {
                // Idle is only a placeholder: both the try and the catch branch overwrite it
                // before it is returned.
                var result: Result2<Boolean> = Result2.Idle
                withContext(dispatcher) {
                    try {
                        // Success(true) is set only when this call returns without throwing; the
                        // API's return value is not inspected.
                        signatureApi.deleteSignatureAndInitials(
                            accountInfo.getAccount().accountIdText(),
                            userInfo.getUser().userIdText(),
                            signatureId
                        )
                        result = Result2.Success(true)
                    } catch (t: Throwable) {
                        // Any throwable from the call becomes a Failure through toException
                        // instead of escaping the coroutine.
                        result = Result2.Failure(t.toException())
                    }
                }
                result
            }
        }
    }

    override suspend fun deleteSignatureOrInitials(
        signatureId: String,
        signType: SignType
    ): Result2<SignatureResponse> {
        return when {
            accountInfo.getAccount().isEmptyId() -> Result2.Failure(Exception("Account Id is Empty or Invalid"))
            userInfo.getUser().isEmptyId() -> Result2.Failure(Exception("User Id is Empty or Invalid"))
            else -> {
                var result: Result2<SignatureResponse> = Result2.Idle
                withContext(dispatcher) {
                    try {
                        // signType is mapped with toImageKey so one endpoint serves both signature
                        // and initials; the response object becomes the Success value as is.
                        signatureApi.deleteSignatureOrInitials(
                            accountInfo.getAccount().accountIdText(),
                            userInfo.getUser().userIdText(),
                            signatureId,
                            signType.toImageKey()
                        ).also {
                            result = Result2.Success(it)
                        }
                    } catch (t: Throwable) {
                        result = Result2.Failure(t.toException())
                    }
                }
                result
            }
        }
    }

    /**
     * Uploads for a recipient rather than the signed-in user: recipientId takes the place of the
     * user id in the call, yet the user id must still be non-empty to get past the checks.
     */
    override suspend fun setRecipientSignatureOrInitials(
        recipientId: String,
        signatureId: String,
        signType: SignType,
        bitmap: Bitmap
    ): Result2<SignatureResponse> {
        return when {
            accountInfo.getAccount().isEmptyId() -> Result2.Failure(Exception("Account Id is Empty or Invalid"))
            userInfo.getUser().isEmptyId() -> Result2.Failure(Exception("User Id is Empty or Invalid"))
            else -> {
                var result: Result2<SignatureResponse> = Result2.Idle
                withContext(dispatcher) {
                    try {
                        // The bitmap is encoded to PNG bytes inside the dispatcher block, so
                        // encoding also runs on the dispatcher, and an encoding error lands in the
                        // same catch as a failed request.
                        val body = RequestBody.create("application/octet-stream".toMediaType(), bitmap.toPngBytes())
                        signatureApi.setRecipientSignatureOrInitials(
                            accountInfo.getAccount().accountIdText(),
                            recipientId,
                            signatureId,
                            signType.toImageKey(),
                            body
                        ).also {
                            result = Result2.Success(it)
                        }
                    } catch (t: Throwable) {
                        result = Result2.Failure(t.toException())
                    }
                }
                result
            }
        }
    }

    override suspend fun getCurrentSignatureAndInitials(): Result2<CurrentSignatureAndInitials> {
        return when {
            accountInfo.getAccount().isEmptyId() -> Result2.Failure(Exception("Account Id is Empty or Invalid"))
            userInfo.getUser().isEmptyId() -> Result2.Failure(Exception("User Id is Empty or Invalid"))
            else -> {
                var result: Result2<CurrentSignatureAndInitials> = Result2.Idle
                withContext(dispatcher) {
                    // Only the message of a failing throwable is kept in the Failure below, unlike
                    // the other methods, which convert it with toException.
                    runCatching {
                        signatureApi.getSignatureList(
                            accountInfo.getAccount().accountIdText(),
                            userInfo.getUser().userIdText()
                        )
                    }.onFailure { t ->
                        result = Result2.Failure(Exception(t.message))
                    }.onSuccess { response ->
                        when {
                            // An empty userSignatures list yields a Failure before any image
                            // request is made.
                            response.userSignatures.isEmpty() -> result = Result2.Failure(Exception("No signature attached to profile"))
                            else -> {
                                val signatureId = response.userSignatures.getDefaultSignatureId()
                                // The chosen default id goes to getSignatureOrInitialsImage, which
                                // repeats the id checks and opens its own withContext nested
                                // inside this one; its Result2 becomes this method's result
                                // unchanged.
                                result = getSignatureOrInitialsImage(signatureId, signType = SignType.SIGNATURE)
                            }
                        }
                    }
                }
                result
            }
        }
    }

    override suspend fun addOrUpdateSignature(
        signatureId: String,
        signType: SignType,
        bitmap: Bitmap
    ): Result2<SignatureResponse> {
        return when {
            accountInfo.getAccount().isEmptyId() -> Result2.Failure(Exception("Account Id is Empty or Invalid"))
            userInfo.getUser().isEmptyId() -> Result2.Failure(Exception("User Id is Empty or Invalid"))
            else -> {
                var result: Result2<SignatureResponse> = Result2.Idle
                withContext(dispatcher) {
                    try {
                        val body = RequestBody.create("application/octet-stream".toMediaType(), bitmap.toPngBytes())
                        // Arguments are positional, and here the image key comes before the
                        // signature id, unlike in the other calls, so any change to the API's
                        // parameter list must keep this order in step.
                        signatureApi.addOrUpdateSignature(
                            accountInfo.getAccount().accountIdText(),
                            signType.toImageKey(),
                            signatureId,
                            userInfo.getUser().userIdText(),
                            body
                        ).also {
                            result = Result2.Success(it)
                        }
                    } catch (t: Throwable) {
                        result = Result2.Failure(t.toException())
                    }
                }
                result
            }
        }
    }

    // Loads the initials image into the given holder; clears it when the request fails
    suspend fun getInitialsHelper(
        signatureId: String,
        currentSignatureAndInitials: CurrentSignatureAndInitials
    ) {
        // There is no dispatcher switch here; when called from getSignatureOrInitialsImage it runs
        // inside that method's withContext block.
        runCatching {
            signatureApi.getSignatureOrInitialsImage(
                accountInfo.getAccount().accountIdText(),
                userInfo.getUser().userIdText(),
                signatureId,
                SignType.INITIALS.toImageKey()
            )
        }.onFailure {
            currentSignatureAndInitials.initBitmap = null
        }.onSuccess {
            // If the body is null or its bytes cannot be decoded, decodeStream yields null, so
            // initBitmap ends up null just as on a failed request.
            val bitmap = BitmapFactory.decodeStream(it?.byteStream())
            currentSignatureAndInitials.initBitmap = bitmap
        }
    }

    override suspend fun getSignatureOrInitialsImage(
        signatureId: String,
        signType: SignType
    ): Result2<CurrentSignatureAndInitials> {
        return when {
            accountInfo.getAccount().isEmptyId() -> Result2.Failure(Exception("Account Id is Empty or Invalid"))
            userInfo.getUser().isEmptyId() -> Result2.Failure(Exception("User Id is Empty or Invalid"))
            else -> {
                val result: Result2<CurrentSignatureAndInitials> = Result2.Idle
                // The holder starts with both bitmaps null and is filled in place by the requests
                // below; this same instance is what gets returned.
                val currentSignatureAndInitials = CurrentSignatureAndInitials(
                    signatureId,
                    null,
                    null
                )
                withContext(dispatcher) {
                    runCatching {
                        signatureApi.getSignatureOrInitialsImage(
                            accountInfo.getAccount().accountIdText(),
                            userInfo.getUser().userIdText(),
                            signatureId,
                            SignType.SIGNATURE.toImageKey()
                        )
                    }.onFailure {
                        // Initials are fetched whether or not the signature image request
                        // succeeded, so the initials bitmap can be present while sigBitmap stays
                        // null.
                        getInitialsHelper(signatureId, currentSignatureAndInitials)
                    }.onSuccess {
                        val bitmap = BitmapFactory.decodeStream(it?.byteStream())
                        currentSignatureAndInitials.sigBitmap = bitmap
                        getInitialsHelper(signatureId, currentSignatureAndInitials)
                    }
                }
                // Success is returned whenever the id checks pass; request failures show only as
                // null bitmaps. For example, if the signature request throws and the initials
                // request succeeds, the result is Success with sigBitmap null and initBitmap set.
                Result2.Success(currentSignatureAndInitials)
            }
        }
    }
}
