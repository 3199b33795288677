/*
 * Fetches Transactions eligibility and console links from a remote API and returns them as Result2
 * values. Each public call checks stored account (and, for links, user) ids first, then runs the
 * API call on the injected dispatcher inside runCatching. Every outcome that reaches the API is
 * logged through dsLogger and reported to telemetry through trackEvent, which adds shared fields
 * to a per-call map.
 */
package app.transactions.repository

import android.content.Context
import app.util.logging.DsLogger
import app.telemetry.DsTelemetry
import app.analytics.EventType
import app.json.toErrorResult
import app.messaging.MessageFormatter
import app.model.provider.AccountProvider
import app.model.provider.UserProvider
import app.prefs2.SharedPrefsFactory
import app.result.Result2
import app.transactions.domain.TransactionsRepository
import app.util4.accountIdText
import app.util4.isEmptyId
import app.util4.userIdText
import com.dalvoza.transactions.data.api.TransactionsApi
import com.dalvoza.transactions.domain.models.ConsoleLinkRequest
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.util.Calendar
import java.util.UUID

class TransactionsRepositoryImpl(
    private val appContext: Context,
    private val dispatcher: CoroutineDispatcher,
    private val transactionsApi: TransactionsApi,
    private val tokenRefreshAuthenticator: MessageFormatter,
    private val accountInfo: AccountProvider,
    private val userInfo: UserProvider,
    private val dsLogger: DsLogger,
    private val dsTelemetry: DsTelemetry
) : TransactionsRepository {

    private val transactionsSettingsApiName = "Transactions Settings API"
    private val consoleLinkApiName = "Console Links Transactions API"

    /**
     * Builds one telemetry record per API call. A null error means success; otherwise the error
     * text is recorded.
     */
    private fun trackEvent(
        error: String?,
        correlationToken: String?,
        apiName: String,
        map: HashMap<String, String>?
    ) {
        // A map passed in is filled in place, so the caller's map also receives these keys.
        val data = map ?: HashMap<String, String>()
        data["Feature"] = "Transactions"
        // Stores the current Date's toString text, not a numeric millisecond count.
        data["event_time_millis"] = Calendar.getInstance().time.toString()

        correlationToken?.let { data["X-DocuSign-CorrelationToken"] = it }
        // Becomes an empty string when there is no user or no user id.
        data["UserID"] = userInfo.getUser()?.userID?.toString().orEmpty()
        data["ApiName"] = apiName

        // Only one of "success" or "error" is ever set on a record.
        if (error == null) {
            data["success"] = "Yes"
        } else {
            data["error"] = error
        }

        dsTelemetry.track(EventType.SCREEN.category, EventType.SCREEN.eventName, data)
    }

    /**
     * Returns Failure at once when the account id is empty, with no API call and no telemetry. The
     * admin flag is read from general settings for the request and again for telemetry.
     */
    override suspend fun isEligibleForTransactions(planId: String, region: String): Result2<Boolean> {
        if (accountInfo.getAccount().isEmptyId())
            return Result2.Failure(Exception("Account Id is Empty or Invalid"))

        return withContext(dispatcher) {
            // Any exception from the API call becomes a Failure through toErrorResult after it is
            // tracked with its message.
            runCatching {
                transactionsApi.isEligible(
                    accountInfo.getAccount().accountIdText(),
                    planId,
                    userInfo.getUser().userIdText(),
                    region,
                    SharedPrefsFactory.generalSettingsStore(appContext).getIsAdmin()
                )

            }.fold(
                onSuccess = {
                    dsLogger.info("Transactions Settings", it.isEligibleForTransactions.toString())
                    val map = hashMapOf<String, String>()
                    map["value"] = it.isEligibleForTransactions.toString()
                    map["PlanId"] = planId
                    map["IsAdmin"] = SharedPrefsFactory.generalSettingsStore(appContext).getIsAdmin().toString()
                    trackEvent(null, null, transactionsSettingsApiName, map)
                    Result2.Success(it.isEligibleForTransactions)
                },
                onFailure = {
                    val map = hashMapOf<String, String>()
                    map["PlanId"] = planId
                    map["IsAdmin"] = SharedPrefsFactory.generalSettingsStore(appContext).getIsAdmin().toString()
                    trackEvent(it.message, null, transactionsSettingsApiName, map)
                    dsLogger.info("Transactions Settings", it.toString())
                    it.toErrorResult()
                }
            )
        }
    }

    /**
     * Checks the account id, then the user id. Either failing returns Failure before any network
     * call or telemetry.
     */
    override suspend fun fetchConsoleLink(source: String): Result2<String> {
        if (accountInfo.getAccount().isEmptyId())
            return Result2.Failure(Exception("Account Id is Empty or Invalid"))
        if (userInfo.getUser().isEmptyId())
            return Result2.Failure(Exception("User Id is Empty or Invalid"))

        return withContext(dispatcher) {
            //correlationToken to track the events in telemetry
            val correlationToken: String = UUID.randomUUID().toString()
            runCatching {
                val headers: HashMap<String, String> = hashMapOf()
                headers["X-DocuSign-CorrelationToken"] = correlationToken
                // If getUser returns null, the block yields null. onSuccess then returns Success
                // with an empty string.
                userInfo.getUser()?.let {
                    tokenRefreshAuthenticator.format(it, headers)
                    // Headers go to the formatter with the user before the request, so anything it
                    // adds is sent with the call.
                    transactionsApi.fetchConsoleLink(
                        headers,
                        accountInfo.getAccount().accountIdText(),
                        ConsoleLinkRequest(source)
                    )
                }

            }.fold(
                onSuccess = {
                    val consoleLink = it?.consoleLinkUri
                    dsLogger.info("Console Uri", consoleLink.orEmpty())
                    trackEvent(null, correlationToken, consoleLinkApiName, null)
                    Result2.Success(consoleLink.orEmpty())
                },
                onFailure = {
                    trackEvent(it.message, correlationToken, consoleLinkApiName, null)
                    dsLogger.error("Console link error", it.toString())
                    it.toErrorResult()
                }
            )
        }
    }

}
