/*
 * Wraps the remote profile endpoints of ProfileApi behind ProfileService and turns each outcome
 * into a Result2. Each method first checks the account and then the user from the providers with
 * isEmptyId, and returns a Failure without making a request when either check fails. Otherwise it
 * switches to the injected dispatcher, reads both ids again as strings and calls the matching
 * ProfileApi method. A Throwable from that call becomes a Failure that keeps only its message.
 */
package wd

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.dalvoza.profile.data.api.ProfileApi
import com.dalvoza.profile.domain.models.ProfileModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import app.result.Result2
import app.model.provider.AccountProvider
import app.model.provider.UserProvider
import app.util4.isEmptyId
import app.profile.api.ProfileService

/**
 * The providers are queried again on every call and no id is stored here. The dispatcher decides
 * where the requests, and for images the decoding, run.
 */
class ProfileDataRemoteRepositoryImpl(
    private val profileApi: ProfileApi,
    private val accountInfo: AccountProvider,
    private val userInfo: UserProvider,
    private val dispatcher: CoroutineDispatcher
) : ProfileService {

    override suspend fun getProfile(): Result2<ProfileModel> {
        // The account is checked before the user. When both ids are empty, the Failure names the
        // account.
        return if (accountInfo.getAccount().isEmptyId()) {
            Result2.Failure(Exception("Account Id is Empty or Invalid"))
        } else if (userInfo.getUser().isEmptyId()) {
            Result2.Failure(Exception("User Id is Empty or Invalid"))
        } else {
            withContext(dispatcher) {
                try {
                    // If getAccount() returned null here, the safe call gives null and toString()
                    // turns it into the text "null", which would then be sent as the id.
                    val accountId = accountInfo.getAccount()?.accountId.toString()
                    val userId = userInfo.getUser()?.userID.toString()
                    val response = profileApi.getProfileApi(
                        accountId, userId
                    )
                    // The API response is returned unchanged as the ProfileModel.
                    Result2.Success(response)
                } catch (exception: Throwable) {
                    // Only the message survives; the original exception type and stack trace are
                    // dropped. A Throwable without a message yields an Exception whose message is
                    // null.
                    Result2.Failure(Exception(exception.message))
                }
            }
        }
    }

    override suspend fun getProfileImage(): Result2<Bitmap> {
        return if (accountInfo.getAccount().isEmptyId()) {
            Result2.Failure(Exception("Account Id is Empty or Invalid"))
        } else if (userInfo.getUser().isEmptyId()) {
            Result2.Failure(Exception("User Id is Empty or Invalid"))
        } else {
            withContext(dispatcher) {
                // The try is used as an expression, so response holds the API result when the call
                // succeeds.
                val response = try {
                    val accountId = accountInfo.getAccount()?.accountId.toString()
                    val userId = userInfo.getUser()?.userID.toString()
                    profileApi.getProfileImageApi(
                        accountId, userId
                    )
                } catch (exception: Throwable) {
                    // The labelled return leaves only the withContext block. Its value becomes the
                    // result of getProfileImage.
                    return@withContext Result2.Failure(Exception(exception.message))
                }
                // An undecodable body becomes a failure result; stream read errors are not caught
                val bitmap: Bitmap = BitmapFactory.decodeStream(response.byteStream())
                    ?: return@withContext Result2.Failure(Exception("Profile image could not be decoded"))
                // A Bitmap reaches this point only when decodeStream returned a non-null image.
                Result2.Success(bitmap)
            }
        }
    }

    /**
     * The caller builds the request body, and it is passed through without being inspected.
     */
    override suspend fun uploadProfileImage(body: RequestBody): Result2<Any> {
        return if (accountInfo.getAccount().isEmptyId()) {
            Result2.Failure(Exception("Account Id is Empty or Invalid"))
        } else if (userInfo.getUser().isEmptyId()) {
            Result2.Failure(Exception("User Id is Empty or Invalid"))
        } else {
            withContext(dispatcher) {
                try {
                    val accountId = accountInfo.getAccount()?.accountId.toString()
                    val userId = userInfo.getUser()?.userID.toString()
                    profileApi.putProfileImageApi(
                        accountId, userId, body
                    )
                    // Whatever putProfileImageApi returns is discarded. Success always carries
                    // Unit.
                    Result2.Success(Unit)
                } catch (exception: Throwable) {
                    Result2.Failure(Exception(exception.message))
                }
            }
        }
    }

    override suspend fun deleteProfileImage(): Result2<Any> {
        return if (accountInfo.getAccount().isEmptyId()) {
            Result2.Failure(Exception("Account Id is Empty or Invalid"))
        } else if (userInfo.getUser().isEmptyId()) {
            Result2.Failure(Exception("User Id is Empty or Invalid"))
        } else {
            withContext(dispatcher) {
                try {
                    val accountId = accountInfo.getAccount()?.accountId.toString()
                    val userId = userInfo.getUser()?.userID.toString()
                    profileApi.deleteProfileImageApi(
                        accountId, userId
                    )
                    // As with the upload, the API result is ignored. Reaching this line without an
                    // exception counts as success.
                    Result2.Success(Unit)
                } catch (exception: Throwable) {
                    Result2.Failure(Exception(exception.message))
                }
            }
        }
    }

    override suspend fun updateProfile(model: ProfileModel): Result2<Any> {
        return if (accountInfo.getAccount().isEmptyId()) {
            Result2.Failure(Exception("Account Id is Empty or Invalid"))
        } else if (userInfo.getUser().isEmptyId()) {
            Result2.Failure(Exception("User Id is Empty or Invalid"))
        } else {
            withContext(dispatcher) {
                try {
                    val accountId = accountInfo.getAccount()?.accountId.toString()
                    val userId = userInfo.getUser()?.userID.toString()
                    // The model is sent exactly as given. This method does not validate or copy
                    // it.
                    profileApi.putProfileApi(
                        accountId, userId, model
                    )
                    Result2.Success(Unit)
                } catch (exception: Throwable) {
                    Result2.Failure(Exception(exception.message))
                }
            }
        }
    }
}
