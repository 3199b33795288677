/*
 * Fetches a recipient signing URL on the given dispatcher. If there is no account id, the result
 * is Idle. If the call throws anything, the error is logged and an error result is returned.
 * Otherwise the result is Success with the response's url.
 */
package app.signing

import app.json.toErrorResult
import app.util.logging.DsLogger
import app.model.provider.AccountProvider
import app.result.Result2
import app.signing.domain.SigningRepositoryContract
import com.dalvoza.signing.data.api.SigningApi
import com.dalvoza.signing.domain.models.EnvelopeViewRequestModel
import java.net.URL
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class SigningRepositoryImpl(
    private val dispatcher: CoroutineDispatcher,
    private val signingApi: SigningApi,
    private val dsLogger: DsLogger,
    private val accountInfo: AccountProvider,
) : SigningRepositoryContract {
    override suspend fun getRecipientSigningURL(
        envelopeId: String,
        model: EnvelopeViewRequestModel,
    ): Result2<URL> {
        // This is set inside withContext and read after it returns. It stays Idle on the early
        // return, or when the call succeeds with null.
        var response: Result2<URL> = Result2.Idle

        withContext(dispatcher) {
            val result =
                try {
                    // Without an account id there is nothing to request; the response stays idle
                    val accountId =
                        accountInfo.account?.accountId?.toString() ?: return@withContext

                    Result.success(signingApi.getRecipientURL(accountId, envelopeId, model))
                } catch (e: Throwable) {
                    Result.failure(e)
                }

            result.exceptionOrNull()?.let {
                response = it.toErrorResult()

                // If the error has no message, toString() on the null message logs the text
                // "null".
                dsLogger.logError(TAG, it.toErrorResult().error?.message.toString())
            }

            if (result.isSuccess) {
                // A successful call that returned null leaves the response at Idle.
                result.getOrNull()?.let {
                    response = Result2.Success(it.url)
                }
            }
        }

        return response
    }
}
