package protection

import android.content.Context
import app.network.di.ServiceProtectionNetwork
import app.result.Result2
import app.util.logging.DsLogger
import com.dalvoza.ink.BuildConfig
import com.dalvoza.network.responses.UserStatusResponse
import com.dalvoza.network.serviceProtection.data.ServiceProtectionReportAbuseRequest
import com.dalvoza.network.serviceProtection.data.ServiceProtectionRequest
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.HeaderMap

/**
 * The service-protection calls of the sign-up and report-abuse screens (DSApplication hands it out
 * as serviceProtectionRepository), made on the protect host of the configured environment, on the
 * given dispatcher. Each answer comes back as Result2: the response on success, the exception,
 * logged, on failure.
 */
class ServiceProtectionRepository(
    private val context: Context,
    private val dispatcher: CoroutineDispatcher,
    private val logger: DsLogger
) : ServiceProtectionApi2 {

    /** The user-status call, beside the approvals and report-abuse APIs of the network module. */
    private interface UserStatusApi {
        @GET("/api/1.0/user-status")
        suspend fun getUserStatus(@HeaderMap headers: Map<String, String>): UserStatusResponse
    }

    /** Built per call: the environment, and so the protect host, may change between calls. */
    private fun retrofit(): Retrofit =
        ServiceProtectionNetwork.createDefaultRetrofit(ServiceProtectionNetwork.getProtectBaseUrl(context))

    override suspend fun submitRequest(request: ServiceProtectionRequest): Result2<*> =
        call("submitRequest") {
            val body = Gson().toJson(request).toRequestBody(JSON)
            ServiceProtectionNetwork.createServiceProtectionApi(retrofit())
                .approvalsSession(BuildConfig.INTEGRATOR_KEY, body)
        }

    override suspend fun reportAbuse(request: ServiceProtectionReportAbuseRequest): Result2<*> =
        call("reportAbuse") {
            ServiceProtectionNetwork.createReportAbuseApi(retrofit()).serviceProtectionReportAbuse(request)
        }

    override suspend fun getUserStatus(headers: Map<String, String>): Result2<UserStatusResponse> =
        call("getUserStatus") {
            retrofit().create(UserStatusApi::class.java).getUserStatus(headers)
        }

    private suspend fun <T : Any> call(name: String, block: suspend () -> T): Result2<T> =
        withContext(dispatcher) {
            try {
                Result2.Success(block())
            } catch (e: Exception) {
                logger.error(TAG, "$name failed: ${e.message}", e)
                Result2.Failure(e)
            }
        }

    private companion object {
        const val TAG = "ServiceProtectionRepository"
        val JSON = "application/json".toMediaType()
    }
}
