/*
 * Drives the service-protection handshake behind sign-up and builds the web sign-up link.
 * verifyAppCheck either reuses a cached, unexpired App Check token from SessionState or fetches a
 * new one through Firebase. Then startApprovalsSession opens a session and
 * completeAppCheckChallenge answers it with the token, and each success replaces
 * SessionState.userId with the server's returned state. submitSignUp and fetchUserStatus later
 * send that state as their token, so they rely on the handshake having run first. Outcomes reach
 * the UI through LiveData, and each failure also sends a telemetry event through logTelemetry.
 */
package com.dalvoza.onboarding

import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.EventType
import app.analytics.FeatureArea
import app.config.AppSettings
import app.config.FeatureFlag
import app.envelope.AppLog
import app.envelope.CountryUtils
import app.envelope.UrlHelper
import app.prefs2.TextSettings
import app.result.Result2
import app.session2.SessionState
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.core.data.billing.BillingConfig
import com.dalvoza.ink.R
import com.dalvoza.network.serviceProtection.data.ServiceProtectionRequest
import com.dalvoza.network.serviceProtection.data.ServiceProtectionResponse
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.appcheck.AppCheckToken
import com.google.firebase.appcheck.FirebaseAppCheck
import com.google.firebase.appcheck.debug.DebugAppCheckProviderFactory
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory
import kotlinx.coroutines.launch
import storage.prefs.UserSessions
import java.util.Calendar

/**
 * Takes no constructor arguments; it reads everything from DSApplication and global singletons
 * such as SessionState, which carries values between the calls below.
 */
class OnboardingSignUpViewModel() : ViewModel() {

    private val _userSignupStatus = MutableLiveData<String>()
    private val _isLoading = MutableLiveData<Boolean>()
    private val _showRetry = MutableLiveData<Boolean>()
    /**
     * Null means no rule-engine result yet. submitSignUp sets true on success and false on failure
     * or any other result, and clearRuleEngineDone puts it back to null.
     */
    private val _ruleEngineDone = MutableLiveData<Boolean?>()
    /**
     * Base client identifier; submitSignUp appends it to the system HTTP agent when one exists.
     */
    val userAgent = DSApplication.getInstance().getString(R.string.DocuSignAndroid) + "3.52.1"

    val userSignupStatus: LiveData<String> get() = _userSignupStatus
    val isLoading: LiveData<Boolean> get() = _isLoading
    val showRetry: LiveData<Boolean> get() = _showRetry
    val ruleEngineDone: LiveData<Boolean?> get() = _ruleEngineDone

    /**
     * Sends a request with challenge "None" and, on success, keeps the returned state and hands
     * the same request object to completeAppCheckChallenge. Result handling sits inside
     * runCatching, so an exception there, such as a failed cast of the response, is dropped and no
     * LiveData changes.
     */
    private fun startApprovalsSession() {
        viewModelScope.launch {
            val request = ServiceProtectionRequest(
                state = "",
                action = "ActionNewAccountSignup",
                challenge = "None"
            )

            val result = DSApplication.getInstance().serviceProtectionRepository.submitRequest(request)
            runCatching {
                when (result) {
                    is Result2.Success -> {
                        val response = result.data as ServiceProtectionResponse
                        SessionState.userId = response.state
                        completeAppCheckChallenge(request)
                    }
                    is Result2.Failure -> {
                        val data = hashMapOf(
                            Pair(
                                "ServiceProtectionError",
                                ("StartApprovalSessionFailed ${result.error?.message}")
                            )
                        )
                        logTelemetry(data)
                        // isLoading is set true whenever a path ends; verifyAppCheck set it false
                        // when the flow began.
                        _isLoading.value = true
                        _showRetry.value = true
                    }
                    else -> {
                        _isLoading.value = true
                    }
                }
            }
        }
    }

    /**
     * This runs from a complete listener, so the task is already finished. Listeners added to a
     * finished Task run right away, and only the one matching its outcome fires.
     */
    private fun onAppCheckTokenTask(task: Task<AppCheckToken>) {
        task.addOnSuccessListener { data ->
            onAppCheckToken(data)
        }

        task.addOnFailureListener { exception ->
            onAppCheckError(exception)
        }

        task.addOnCanceledListener {
            onAppCheckCanceled()
        }
    }

    /**
     * Caches the token in SessionState.userName and its expiry in timestamp so a later
     * verifyAppCheck can reuse them, then logs success and starts the session.
     */
    private fun onAppCheckToken(result: AppCheckToken) {
        SessionState.apply {
            userName = result.token
            timestamp = result.expireTimeMillis
        }

        val data = hashMapOf(
            Pair("ServiceProtectionError", "GetAppCheck Success")
        )
        logTelemetry(data)
        startApprovalsSession()
    }

    private fun onAppCheckError(error: Exception) {
        AppLog.logDebugAt(101, "OnboardingSignUpViewModel", "error" + error.message)
        val data = hashMapOf(
            Pair("ServiceProtectionError", ("GetAppCheckFailed ${error.message}"))
        )
        logTelemetry(data)
        _isLoading.value = true
        _showRetry.value = true
    }

    private fun onAppCheckCanceled() {
        val data = hashMapOf(
            Pair("ServiceProtectionError", ("GetAppCheckCanceled"))
        )
        logTelemetry(data)
        _isLoading.value = true
        _showRetry.value = true
    }

    /**
     * Reuses the request object from startApprovalsSession, so action stays
     * "ActionNewAccountSignup" while state, features and challenge are replaced. The token sent is
     * whatever SessionState.userName holds, either fresh from onAppCheckToken or reused by
     * verifyAppCheck.
     */
    private fun completeAppCheckChallenge(request: ServiceProtectionRequest) {
        viewModelScope.launch {
            request.apply {
                state = SessionState.userId
                features = hashMapOf(
                    Pair("AppCheckToken", SessionState.userName)
                )
                challenge = "AppCheck"
            }

            val response = DSApplication.getInstance().serviceProtectionRepository.submitRequest(request)
            runCatching {
                when (response) {
                    is Result2.Success -> {
                        val data = response.data as ServiceProtectionResponse
                        SessionState.userId = data.state
                        // Only this success path clears showRetry, which marks the handshake as
                        // complete.
                        _showRetry.value = false
                        _isLoading.value = true
                    }
                    is Result2.Failure -> {
                        val data = hashMapOf(
                            Pair(
                                "ServiceProtectionError",
                                "CompleteAppCheckChallengeFailed ${response.error?.message}"
                            )
                        )
                        logTelemetry(data)
                        _isLoading.value = true
                        _showRetry.value = true
                    }
                    else -> {
                        _isLoading.value = true
                    }
                }
            }
        }
    }

    /**
     * Records the sign-up tap with New_Welcome set, then also sends the tracker's separate sign-up
     * tap event.
     */
    fun trackSignUpTapped() {
        val properties: MutableMap<AnalyticsProperty, String> = mutableMapOf()
        properties[AnalyticsProperty.New_Welcome] = "true"

        DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance()).apply {
            track(
                AnalyticsEvent.Tap_Sign_Up_Splash,
                FeatureArea.Account_Creation,
                properties
            )
            sendSignUpTapEvent()
        }
    }

    /**
     * Adds shared context keys to the caller's map in place, overwriting any entries with the same
     * names, then sends the map as one SCREEN event.
     */
    fun logTelemetry(dataMap: HashMap<String, String>) {
        dataMap["Feature"] = "ServiceProtection"
        dataMap["Screen"] = "sign_up_screen"
        // Holds Date.toString text in the device's default time zone rather than a number.
        dataMap["event_time_millis"] = Calendar.getInstance().time.toString()
        // With no account this stores the text "null", because toString is called on the nullable
        // result.
        dataMap["AccountID"] = DSApplication.getInstance().account?.accountId.toString()
        dataMap["TemporaryAccountID"] = AppSettings.advertisingId
        dataMap["DeviceName"] = Build.MODEL
        dataMap["OSVersion"] = Build.VERSION.RELEASE
        DSApplication.getInstance().dsTelemetryLogger.sendSingleTelemetryEvent(
            EventType.SCREEN.category, EventType.SCREEN.eventName, dataMap
        )
    }

    fun clearRuleEngineDone() {
        _ruleEngineDone.value = null
    }

    /**
     * Reports the current user's base URL alongside the host store's REST host so a host change
     * can be recorded; either value may be null.
     */
    fun logWebSignupUrl(textSettings: TextSettings?) {
        // Previous
        val currentEnv = DSApplication.getInstance().currentUser?.baseURL
        // New
        val newEnv = textSettings?.getRestHost()
        val accountId = DSApplication.getInstance().currentUser?.accountID?.toString()
        UrlHelper.sendRestHostChangeTelemetry(currentEnv, newEnv, accountId, "", "Onboarding getWebSignupUrl")
    }

    /**
     * Sends the sign-up form to the rule-engine challenge using the session state from the
     * handshake, and reports the outcome through ruleEngineDone. On success SessionState.active
     * takes the response's done flag.
     */
    fun submitSignUp(firstName: String, lastName: String, email: String, countryCode: String) {
        val parameters = HashMap<String, String>()
        parameters["firstName"] = firstName
        parameters["lastName"] = lastName
        parameters["emailAddress"] = email
        parameters["countryCode"] = countryCode
        // The plan follows the REST host chosen in the host store.
        parameters["planId"] = BillingConfig.getPlanId(UserSessions.getHostStore(DSApplication.getInstance()).getRestHost())
        val userAgent = System.getProperty("http.agent")
        // With a system agent "X" the value becomes "X/" followed by this.userAgent; without one,
        // only this.userAgent is sent.
        if (userAgent != null) {
            parameters["userAgent"] = "${userAgent}/${this.userAgent}"
        } else {
            parameters["userAgent"] = this.userAgent
        }

        viewModelScope.launch {

            val request = ServiceProtectionRequest(
                state = SessionState.userId,
                action = "ActionNewAccountSignup",
                challenge = "ActionRuleEngine",
                features = parameters
            )

            val result = DSApplication.getInstance().serviceProtectionRepository.submitRequest(request)
            runCatching {
                when (result) {
                    is Result2.Success -> {
                        val response = result.data as ServiceProtectionResponse
                        SessionState.apply {
                            userId = response.state
                            active = response.done
                        }
                        _ruleEngineDone.value = true
                    }
                    is Result2.Failure -> {
                        val data = hashMapOf(
                            Pair(
                                "ServiceProtectionError",
                                ("CompleteRuleEngineChallengeFailed ${result.error?.message}")
                            )
                        )
                        logTelemetry(data)
                        _ruleEngineDone.value = false
                    }
                    else -> {
                        _ruleEngineDone.value = false
                    }
                }
            }
        }
    }

    /**
     * Any exception while reading the host store or building the URI skips the inline return, so
     * the function yields an empty string.
     */
    fun buildSignUpUrl(countryCode: String): String {
        runCatching {
            val textSettings = UserSessions.getHostStore(DSApplication.getInstance())
            logWebSignupUrl(textSettings)
            val uri = Uri.parse(textSettings.accountServerHost + "sign-up").buildUpon()
                .appendQueryParameter("client_id", "<CLIENT_ID>")
                .appendQueryParameter("distributor_code", "<DISTRIBUTOR_CODE>")
                .appendQueryParameter("plan_id", BillingConfig.getPlanId(textSettings.getRestHost()))
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("redirect_uri", "https://www.esign.example/applanding/account-activated")
                .appendQueryParameter("signup_redirect_uri", "docusign://oauth/signup")
                .appendQueryParameter("ui_flavors", "no_footer no_advertisement")
                .appendQueryParameter("referrer_name", AppSettings.advertisingId)
                .appendQueryParameter("referrer_code", "Android")
                .appendQueryParameter("country", countryCode)
                .appendQueryParameter(
                    "scope",
                    "signature extended dtr models_read public_dms_document_read user_read service_protection_api"
                )
            // region is added only against the production environment, and it is derived from the
            // same country code.
            if (DSApplication.getInstance().isRestProductionEnvironment) {

                uri.appendQueryParameter("region", CountryUtils.getRegionCode(countryCode))
            }

            return uri.build().toString()
        }
        return ""
    }

    /**
     * Marks loading as false, then picks where the token comes from. Reuse needs a non-empty
     * token, a non-zero timestamp still in the future and the ENABLE_SIGNUP_SP_TOKEN flag. For
     * example, an expiry of 1,000,000 ms checked at 999,000 ms leaves 1,000 > 0, so the cached
     * token is used.
     */
    fun verifyAppCheck(context: Context) {
        _isLoading.value = false
        val sessionState = SessionState

        //If appCheckToken and its timestamp is there, then send request with the same token else,
        // regenerate the appcheck then send request
        if (sessionState.userName.isNotEmpty() && sessionState.timestamp != 0L
            && (sessionState.timestamp - System.currentTimeMillis() > 0)
            && DSApplication.getInstance().dsFeature.isFeatureEnabled(FeatureFlag.ENABLE_SIGNUP_SP_TOKEN)
        ) {
            // The telemetry below is sent once the session coroutine is launched, not once it
            // finishes.
            startApprovalsSession()
            val data = hashMapOf(
                Pair("ServiceProtectionError", ("Using same App Check Token"))
            )
            logTelemetry(data)
        } else {
            // Debuggable builds install the debug provider and others use Play Integrity.
            // getAppCheckToken(false) lets Firebase return a cached token instead of forcing a
            // refresh.
            FirebaseApp.initializeApp(context)
            val firebaseAppCheck = FirebaseAppCheck.getInstance()
            if (DSApplication.isDebuggable()) {
                firebaseAppCheck.installAppCheckProviderFactory(DebugAppCheckProviderFactory.getInstance())
            } else {
                firebaseAppCheck.installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance())
            }
            firebaseAppCheck.getAppCheckToken(false)
                .addOnCompleteListener { task ->
                    onAppCheckTokenTask(task)
                }
        }
    }


    /**
     * Queries the sign-up status for an email using SessionState.userId as the token, so it
     * expects the handshake to have stored a state. A failure posts the literal "failed"; any
     * other result leaves the value unchanged.
     */
    fun fetchUserStatus(email: String) {
        viewModelScope.launch {
            val params = mutableMapOf<String, String>()
            params["token"] = SessionState.userId
            params["email"] = email
            val result = DSApplication.getInstance().serviceProtectionRepository.getUserStatus(params)
            runCatching {
                when (result) {
                    is Result2.Success -> {
                        _userSignupStatus.value = result.data.user_signup_status
                    }
                    is Result2.Failure -> {
                        _userSignupStatus.value = "failed"
                        val data = hashMapOf(
                            Pair(
                                "ServiceProtectionError",
                                ("UserStatusAPIFailed ${result.error?.message}")
                            )
                        )
                        logTelemetry(data)
                    }
                    else -> {}
                }
            }
        }
    }

}
