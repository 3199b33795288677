package app.envelope

import com.dalvoza.common.DSApplication
import com.dalvoza.core.data.user.User
import telemetry.event.TrackedEvent
import java.util.HashMap
import java.util.UUID

/**
 * Util class that provides set of methods to log telemetry steps.
 */
object AuthSessionTelemetry {
    private var accountId: String? = null
    private var userId: String? = null
    /**
     * This is set only by resetSession, on the "initiate_login" step. Reading it earlier throws
     * UninitializedPropertyAccessException, which each reader catches.
     */
    private lateinit var temporaryAccountId: String

    private fun generateUuid(): String {
        return UUID.randomUUID().toString()
    }

    /*
     * Internal method used to reset session variables.
     */
    private fun resetSession() {
        temporaryAccountId = generateUuid()
        userId = null
        accountId = null
    }

    /*
     * Method to share session [User] information.
     */
    @JvmStatic
    fun logAccountChoice(user: User) {
        val propertiesLog = HashMap<String, String>()
        // Without an earlier login step, the event is sent without TemporaryAccountID rather than
        // failing.
        try {
            propertiesLog["TemporaryAccountID"] = temporaryAccountId
        } catch (uie: UninitializedPropertyAccessException) {
            AppLog.logErrorCore(101, "AuthSessionUtils", "temporaryAccountId unexpectedly uninitialized, no account back-tracing possible", uie, 1)
        }

        // Missing ids become "", so the !! below cannot fail. A non-null accountId makes later
        // steps send the real ids instead of the temporary one.
        userId = user.userID?.toString() ?: ""
        accountId = user.accountID?.toString() ?: ""

        propertiesLog["NextUserID"] = userId !!
        propertiesLog["NextAccountID"] = accountId !!
        sendStep("account_choice_received", propertiesLog)
    }

    /*
     * Logs the account id and REST host of each user.
     */
    @JvmStatic
    fun logUserInfo(users: List<User>) {
        val propertiesLog = HashMap<String, String>()
        var i = 0
        // Keys are numbered from 1 in list order, e.g. AccountID_1 and Rest_Host_1. An empty list
        // sends the step with no account entries.
        for (userBizObj in users) {
            i++
            propertiesLog["AccountID_$i"] = userBizObj.accountID?.toString() ?: ""
            propertiesLog["Rest_Host_$i"] = userBizObj.baseURL ?: ""
        }
        sendStep("user_info_received", propertiesLog)
    }

    /*
     * Logs the navigation outcome as a step; unknown outcomes are not logged.
     */
    @JvmStatic
    fun logNavigation(outcome: Int) {
        val state: String
        var sendAnalytics = false
        // Outcomes 1 to 4 become steps such as "Navigation STARTED". Any other value sends
        // nothing.
        when (outcome) {
            1 -> {
                state = "STARTED"
                sendAnalytics = true
            }
            2 -> {
                state = "FINISHED"
                sendAnalytics = true
            }
            3 -> {
                state = "FAILED"
                sendAnalytics = true
            }
            4 -> {
                state = "ABORTED"
                sendAnalytics = true
            }
            else -> state = ""
        }

        if (sendAnalytics) sendStep("Navigation $state")
    }

    /*
     * Logs a step by name.
     */
    @JvmStatic
    fun logStepName(step: String) {
        sendStep(step)
    }

    /*
     * Sending method that sends shared properties and event time as a telemetry event. Some values such as
     * user and account ids will only be available as the interaction progresses.
     *
     * Until an account is chosen, the temporary account id is sent as the account id.
     */
    @JvmStatic
    fun sendStep(
        step: String,
        initialProperties: HashMap<String, String>? = null
    ) {
        // A map passed in by the caller is filled in place, not copied.
        val properties = initialProperties ?: HashMap()
        properties["Step"] = step
        properties["event_time_millis"] =
            System.currentTimeMillis().toString()

        // The reset runs before the ids are added, so the login step itself carries the fresh
        // temporary id and no earlier account.
        if (step == "initiate_login") {
            resetSession()
        }

        if (accountId != null) {
            // userId is only ever set or cleared together with accountId, so it is non-null here.
            properties["UserID"] = userId !!
            properties["AccountID"] = accountId !!
        } else { // using session id
            try {
                properties["AccountID"] = temporaryAccountId
            } catch (uie: UninitializedPropertyAccessException) {
                AppLog.logErrorCore(101, "AuthSessionUtils", "temporaryAccountId unexpectedly uninitialized for step $step", uie, 1)
                // A random id keeps the event sendable, but it links to no other step.
                properties["AccountID"] = generateUuid()
            }
        }
        DSApplication.getInstance().dsTelemetryLogger.sendSingleTelemetryEvent(TrackedEvent.STEP.category,
                TrackedEvent.STEP.eventName,
                properties)
    }
}
