/*
 * Runs the SDK's login, session and logout flows: token login, the login screen, email and
 * password login, switching accounts, fetching account settings and consumer disclosure, and
 * clearing data. Every login path ends at proxyAuthenticationListener, which clears pending
 * subscriptions, caches an authentication telemetry event and then forwards to the caller's
 * authenticationListener. The network paths share one chain: the user info (or legacy login) call
 * builds an AuthUser, checkForPreviousUserInfo compares it with the stored user, and storeAuthUser
 * persists it. Optional consumer disclosure, account settings and signature fetches may follow
 * before success is reported. Subscriptions live in two CompositeDisposableHandler instances, so
 * one can be cleared without cancelling the other.
 */
package com.dalvoza.androidsdk.delegates

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.dalvoza.androidsdk.DSEnvironment
import com.dalvoza.androidsdk.DocuSign
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.network.model.DSMNetworkConfig
import com.dalvoza.androidsdk.core.telemetry.models.Status
import com.dalvoza.androidsdk.core.telemetry.models.TelemetryEventCategory
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.core.disposables.CompositeDisposableHandler
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.domain.AuthInfo
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.domain.db.repository.ConsumerDisclosureRepository
import com.dalvoza.androidsdk.domain.models.AuthSession
import com.dalvoza.androidsdk.domain.models.AuthUser
import com.dalvoza.androidsdk.domain.rest.model.Account
import com.dalvoza.androidsdk.domain.rest.model.UserInfo
import com.dalvoza.androidsdk.domain.rest.service.AccountService
import com.dalvoza.androidsdk.domain.rest.service.AuthenticationService
import com.dalvoza.androidsdk.domain.rest.service.LegacyAuthenticationService
import com.dalvoza.androidsdk.domain.rest.service.UserSignatureService
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.dsmodels.DSAccount
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.androidsdk.exceptions.DSAuthenticationException
import com.dalvoza.androidsdk.listeners.DSAuthenticationListener
import com.dalvoza.androidsdk.listeners.DSGetAccountSettingsListener
import com.dalvoza.androidsdk.listeners.DSGetConsumerDisclosureListener
import com.dalvoza.androidsdk.listeners.DSLogoutListener
import com.dalvoza.androidsdk.ui.activities.LoginActivity
import com.dalvoza.androidsdk.ui.activities.SwitchAccountActivity
import com.dalvoza.androidsdk.util.Utils
import api.model.AccountSettingsInformation
import api.model.ConsumerDisclosure
import model.LoginAccount
import api.model.LoginInformation
import okhttp3.ResponseBody
import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable

/**
 * Public class to provide access to authentication calls after DocuSign is initialized.
 */
class DSAuthenticationDelegate() : DSBaseDelegate(), IDisposableHandler {

    /**
     * Holds the login, settings, signature and logout subscriptions. The proxy listener empties it
     * on every login success or error, so each new login starts with none pending.
     */
    private val compositeDisposableHandler = CompositeDisposableHandler()

    /**
     * This holds consumer disclosure requests, which finish on their own after login reports success.
     */
    private val consumerDisclosureDisposableHandler = CompositeDisposableHandler()

    /**
     * Property for setting an instance of [DSAuthenticationListener]
     */
    var authenticationListener: DSAuthenticationListener? = null
        set(value) {
            // The setter also copies the value to DSMDomain, so code reading the listener from
            // there sees the same instance as this delegate.
            field = value
            DSMDomain.getInstance().authenticationListener = field
        }

    /**
     * The setter is private and is only assigned in init, so from then on this is non-null; login
     * relies on that when it passes it with !!.
     */
    internal var proxyAuthenticationListener: DSAuthenticationListener? = null
        private set(value) {
            field = value
            DSMDomain.getInstance().proxyAuthenticationListener = field
        }

    /**
     * The proxy wraps the caller's listener, so telemetry and disposable cleanup run once, at a
     * single point, for every login outcome.
     */
    init {
        proxyAuthenticationListener = object: DSAuthenticationListener {
            override fun onSuccess(user: DSUser) {

                // Clear all the disposables which is required for
                // the login API to get called every time user logs in
                clearAllDisposables()

                // The caller's listener is read when the result arrives, not when the proxy is
                // built, so the listener set by the most recent login call is the one notified.
                val proxyListener = authenticationListener

                val eventMap = HashMap<String, String>()
                var userInfo: AuthUser?

                try{
                    // Any failure to load the stored user is swallowed, so the success telemetry
                    // and the caller's onSuccess still run, just without time_to_live.
                    userInfo = AuthUtils.getAuthUser()
                }catch (ex: Exception){
                    userInfo = null
                }

                eventMap["auth_success"] = Status.YES.state
                // time_to_live is the remaining token life in whole seconds, sent only if the
                // expiry is still in the future. For example, an expiry 3,600,000 ms from now
                // gives "3600"; an expiry already past adds no key.
                userInfo?.authSession?.accessTokenExpiryTime?.let {
                    if(it > System.currentTimeMillis()) {
                        eventMap["time_to_live"] = ((it - System.currentTimeMillis())/ 1000).toString()
                    }
                }

                // Marked YES because this proxy path follows a network login. The token login that
                // reuses stored user info sends NO and does not go through this proxy.
                eventMap["called_user_info_api"] = Status.YES.state
                eventMap["clear_cache_flag"] = if(DocuSign.getInstance().clearCachedData){
                    Status.YES.state
                }else{
                    Status.NO.state
                }


                // The event is cached before the caller is told, so it is recorded even if the
                // caller's callback throws.
                DocuSign.getInstance().telemetryDelegate.cacheTelemetryEvent(TelemetryEventCategory.AUTHENTICATION.category, TelemetryEventCategory.AUTHENTICATION.event, eventMap)

                proxyListener?.onSuccess(user)
            }

            override fun onError(exception: DSAuthenticationException) {

                // Clear all the disposables which is required for
                // the login API to get called every time user logs in
                clearAllDisposables()

                val proxyListener = authenticationListener
                val errorEventMap = HashMap<String, String>()
                errorEventMap["auth_success"] = Status.NO.state
                errorEventMap["clear_cache_flag"] = if(DocuSign.getInstance().clearCachedData){
                    Status.YES.state
                }else{
                    Status.NO.state
                }

                // A null exception message is stored as an empty string, because the map holds
                // only non-null strings.
                errorEventMap["error_reason"] = exception.message?:""

                DocuSign.getInstance().telemetryDelegate.cacheTelemetryEvent(TelemetryEventCategory.AUTHENTICATION.category, TelemetryEventCategory.AUTHENTICATION.event, errorEventMap)

                proxyListener?.onError(exception)
            }
        }
    }

    /**
     * The stored user blocks the new login only if its account id differs from the new one,
     * compared ignoring case. In that case, with clearCachedData on, local data is wiped and the
     * new user is stored; with it off, the login fails. With no stored user, or the same account,
     * the new user is stored at once.
     */
    private fun checkForPreviousUserInfo(context: Context, authUser: AuthUser, userInfo: UserInfo?, legacyAccountList: List<LoginAccount>?, authListener: DSAuthenticationListener?) {
        var existingAuthUser: AuthUser? = null

        try {
            // Only DSAuthenticationException is caught, and it is treated as "no previous user".
            existingAuthUser = AuthUtils.getAuthUser()
        } catch (e: DSAuthenticationException) {
            existingAuthUser = null
        }

        val duplicateAuthUserMessage = "Error in Authentication. In order to log in with a new account, set setClearCachedData to true on an instance of DocuSign class."

        when {
            existingAuthUser != null && !authUser.user.accountId.equals(existingAuthUser.user.accountId, true) -> {
                if (DocuSign.getInstance().clearCachedData) {
                    if (DSMDomain.getInstance().docusignDb != null) {

                        // The database is cleared on the io scheduler. The cached user is cleared
                        // and the new user stored only after that completes, back on the main
                        // thread, so the new user's data is not wiped by the clear.
                        val clearCache: Disposable = Completable.fromCallable { DSMDomain.getInstance().docusignDb?.clearAllData() }
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    // Passed a null listener, so no logout callback fires during a
                                    // login.
                                    clearCachedUserData(context, null)
                                    storeAuthUser(context, authUser, userInfo, legacyAccountList, authListener)
                                }, { error ->
                                    DSMLog.e(TAG, error)
                                    authListener?.onError(DSAuthenticationException(error.message))
                                })

                        // Tracked so the proxy's clearAllDisposables can cancel it once the login
                        // reports its result.
                        addDisposableToCompositeDisposable(clearCache)

                    } else {
                        // Clear secure store
                        val secureStore = DSMCore.getInstance().secureStore
                        if (secureStore != null) {
                            // Without a database only the secure store is wiped, and this happens
                            // synchronously before the new user is stored.
                            secureStore.clearData()
                        }
                        storeAuthUser(context, authUser, userInfo, legacyAccountList, authListener)
                    }
                } else {
                    // Reported through the proxy rather than authListener, so the telemetry event
                    // and disposable cleanup still happen for this rejected login.
                    proxyAuthenticationListener?.onError(DSAuthenticationException(duplicateAuthUserMessage))
                }
            }

            else -> {
                storeAuthUser(context, authUser, userInfo, legacyAccountList, authListener)
            }
        }
    }

    /**
     * Used by the database-clearing logout. It drops the in-memory session first, then clears the
     * cached user through clearCachedUserData, which notifies the listener.
     */
    private fun clearAuthSessionAndCachedUserData(context: Context, listener: DSLogoutListener?) {
        AuthInfo.authSession = null
        clearCachedUserData(context, listener)
    }

    /**
     * Logout without clearing the database: it wipes the tokens and apiPassword but writes the
     * AuthUser back, so the user record stays stored. It then drops the in-memory session and
     * WebView cookies and always reports success, even when the user could not be loaded.
     */
    private fun clearUserSessionData(context: Context, listener: DSLogoutListener?) {
        try {
            val authUser = AuthUtils.getAuthUser()
            val authSession = authUser.authSession
            authSession.accessToken = null
            authSession.refreshToken = null
            authSession.apiPassword = null
            AuthUtils.setAuthUser(authUser, true)
        } catch (e: Exception) {
            // The session is cleared below even if the auth user can't be loaded
        }
        AuthInfo.authSession = null
        DSMUtils.clearWebViewCookies()

        listener?.onSuccess()
    }

    /**
     * Function is used to fetch account settings
     * A getAccountSettingsListener should be passed so that response can be given back to merchant
     */
    private fun getAccountSettings(context: Context, listener: DSAuthenticationListener?, getAccountSettingsListener: DSGetAccountSettingsListener? = null) {
        // A non-null listener means the call comes from a login; the public settings call passes
        // null. On success both listeners are told; on failure during a login the user is logged
        // back out first.
        val user: DSUser

        try {
            val authUser = AuthUtils.getAuthUser()
            user = authUser.user
        } catch (e: Exception) {
            getAccountSettingsListener?.onError("Failed to load settings as part of login ${e.message}")
            return
        }

        AccountService()
                .getAccountSettings(user.accountId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: SingleObserver<AccountSettingsInformation> {

                    // Captured in onSubscribe so that each terminal callback can remove exactly
                    // this subscription from the shared handler.
                    var settingsDisposable: Disposable? = null

                    override fun onSubscribe(disposable: Disposable) {
                        settingsDisposable = disposable
                        addDisposableToCompositeDisposable(disposable)
                    }

                    override fun onSuccess(t: AccountSettingsInformation) {
                        // The settings are written to shared preferences before the offline
                        // signing flag is read from them.
                        DSISharedPreferences(context).storeAccountSettingsValues(t)

                        if(DSISharedPreferences(context).getEnablePreConfiguredSignatureInOfflineSigning()) {
                            // With the flag on, success is deferred: getUserSignature reports
                            // onSuccess to both listeners once the signature images are fetched or
                            // the fetch fails.
                            getUserSignature(listener, getAccountSettingsListener)
                        }else{
                            listener?.onSuccess(user)
                            getAccountSettingsListener?.onSuccess()
                        }

                        settingsDisposable?.let {
                            removeDisposableFromCompositeDisposable(it)
                        }
                    }

                    override fun onError(e: Throwable) {
                        DSMLog.e(TAG, "Failed to load settings as part of login", e)
                        // Only during a login (listener non-null) is the session undone. logout
                        // with clearDatabase false runs clearUserSessionData synchronously, so the
                        // tokens are already wiped when onError is delivered below.
                        if (listener != null) {
                            // logout
                            logout(context, false, object: DSLogoutListener {
                                override fun onSuccess() {
                                    DSMLog.d(TAG, "Logged back out successfully")
                                }

                                override fun onError(exception: DSAuthenticationException) {
                                    DSMLog.e(TAG, "Unable to log back out")
                                }
                            })
                        }
                        listener?.onError(DSAuthenticationException("Failed to load settings as part of login ${e.message}"))
                        getAccountSettingsListener?.onError("Failed to load settings as part of login ${e.message}")

                        settingsDisposable?.let {
                            removeDisposableFromCompositeDisposable(it)
                        }
                    }
                })
    }

    /**
     * Function is used to fetch consumer disclosure
     * Automatically called on login only if includeConsumerDisclosureWhileLogin is set to true
     */
    private fun getConsumerDisclosure(context: Context, getConsumerDisclosureListener: DSGetConsumerDisclosureListener? = null) {
        // Only the subscription, not the results, is kept in consumerDisclosureDisposableHandler.
        // With no observeOn, the save and the listener callbacks are not moved to the main thread.
        val user: DSUser

        try {
            val authUser = AuthUtils.getAuthUser()
            user = authUser.user
        } catch (e: Exception) {
            getConsumerDisclosureListener?.onError("Error in fetching consumer disclosure ${e.message}")
            return
        }

        AccountService()
            .getAccountConsumerDisclosure(user.accountId)
            .subscribeOn(Schedulers.io())
            .subscribe(object : SingleObserver<ConsumerDisclosure> {

                var consumerDisclosureDisposable: Disposable? = null

                override fun onSubscribe(disposable: Disposable) {
                    consumerDisclosureDisposable = disposable
                    consumerDisclosureDisposableHandler.addDisposableToCompositeDisposable(disposable)
                }

                override fun onSuccess(response: ConsumerDisclosure) {

                    // The disclosure is saved before the listener hears of success, so a listener
                    // reading the repository sees the new data.
                    ConsumerDisclosureRepository().saveConsumerDisclosureToDb(response)

                    getConsumerDisclosureListener?.onSuccess()

                    consumerDisclosureDisposable?.let {
                        consumerDisclosureDisposableHandler.removeDisposableFromCompositeDisposable(it)
                    }
                }

                override fun onError(error: Throwable) {
                    DSMLog.e(TAG, "error in fetching consumer disclosure ${error.message}", error)
                    getConsumerDisclosureListener?.onError("Error in fetching consumer disclosure ${error.message}")
                    consumerDisclosureDisposable?.let {
                        consumerDisclosureDisposableHandler.removeDisposableFromCompositeDisposable(it)
                    }
                }
            })
    }

    /**
     * Builds a UserInfo from legacy login accounts so the legacy login can be stored like a token
     * login. Fields not available from the legacy data are left as empty strings.
     */
    private fun getUserInfoFromLegacyUserInfo(authUser: AuthUser, accounts: List<LoginAccount>): UserInfo {
        val userAccounts = ArrayList<Account>()

        for (loginAccount in accounts) {
            val accountId = loginAccount.accountIdGuid
            // Kotlin's toBoolean is true only for "true", ignoring case, so null or any other text
            // marks the account as not default.
            val isDefault = loginAccount.isDefault?.toBoolean()?:false
            val accountName = loginAccount.name
            val restBaseUrl = DSMUtils.getBaseUrlFromLegacyBaseUrl(loginAccount.baseUrl)

            userAccounts.add(Account(accountId, isDefault, accountName, restBaseUrl))
        }

        val name = authUser.user.name
        val email = authUser.user.email

        return UserInfo("", name, "", "", "", email, userAccounts)
    }

    // function to call user signature end-point
    internal fun getUserSignature(authenticationListener: DSAuthenticationListener?, getAccountSettingsListener: DSGetAccountSettingsListener? = null) {
        val user: DSUser

        try {
            val authUser = AuthUtils.getAuthUser()
            user = authUser.user
        } catch (e: Exception) {
            getAccountSettingsListener?.onError(e.message)
            return
        }

        UserSignatureService()
            .getUserSignatures(user.accountId, user.userId)
            .flatMap { userSignaturesInformation ->

                // Take the first signature marked as default
                val recipientSignature = userSignaturesInformation
                    .recipientSignatureData
                    ?.filter {
                        // Only the exact string "true" matches, and the first matching signature
                        // is used.
                        it.isDefaultSignature == "true"
                    }
                    ?.firstOrNull()

                if (recipientSignature != null) {
                    return@flatMap UserSignatureService().getUserSignatureImage(user.accountId,
                        user.userId,
                        "signature_image",
                        recipientSignature.signatureId)
                        .flatMap { body ->

                            // Store body.bytes() to secure store.
                            // Check for nullable safety as storing user signature is not required for the flow to continue
                            val secureStore = DSMCore.getInstance().secureStore
                            // bytes() reads the whole body into memory. Storing it is optional; a
                            // missing secure store just skips this step.
                            val bytes = body.bytes()
                            if (bytes != null && secureStore != null) {
                                secureStore.setData("UserSignature", bytes)
                            }

                            // The initials image is requested with the same signatureId, and its
                            // body becomes the result of the whole chain, stored in onSuccess
                            // below.
                            UserSignatureService().getUserSignatureImage(user.accountId,
                                user.userId,
                                "initials_image",
                                recipientSignature.signatureId)
                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.newThread())
                }

                null


            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: SingleObserver<ResponseBody> {

                var userSignatureDisposable: Disposable? = null

                override fun onSubscribe(d: Disposable) {
                    userSignatureDisposable = d
                    addDisposableToCompositeDisposable(d)
                }

                // Reached only after both image calls succeed. Because this is observed on the
                // main thread, the listener callbacks run there.
                override fun onSuccess(response: ResponseBody) {

                    // Store body.bytes() to secure store.
                    // Check for nullable safety as storing user initials is not required for the flow to continue
                    val secureStore = DSMCore.getInstance().secureStore
                    val bytes = response.bytes()
                    if (bytes != null && secureStore != null) {
                        secureStore.setData("UserInitials", bytes)
                    }

                    authenticationListener?.onSuccess(user)
                    getAccountSettingsListener?.onSuccess()

                    userSignatureDisposable?.let {
                        removeDisposableFromCompositeDisposable(it)
                    }
                }

                // Any failure in the chain, whether the signatures list or either image, still
                // reports success to both listeners, so the login completes without signature
                // data.
                override fun onError(e: Throwable) {
                    DSMLog.d(TAG, e)
                    authenticationListener?.onSuccess(user)
                    getAccountSettingsListener?.onSuccess()

                    userSignatureDisposable?.let {
                        removeDisposableFromCompositeDisposable(it)
                    }
                }

            })
    }

    /**
     * A stored user counts as complete only when the user id, account id, name and email are all
     * non-empty, which is what token login needs before it skips the user info call.
     */
    private fun isAuthUserNotEmpty(authUser: AuthUser?): Boolean {

        if (authUser == null) {
            return false
        }

        val user = authUser.user
        return user.userId.isNotEmpty() && user.accountId.isNotEmpty() && user.name.isNotEmpty() && user.email.isNotEmpty()
    }

    /**
     * Stores a session with the new tokens before calling the user info endpoint. The result is
     * then turned into an AuthUser and checked against any stored user. The userInfo argument
     * passed here is non-null, so storeAuthUser takes the token branch.
     */
    private fun loginWithAccessToken(accessToken: String, refreshToken: String?, accessTokenExpiryTime: Int, context: Context, authenticationListener: DSAuthenticationListener, userAccountId: String? = null) {

        val normalizedExpiryTime = AuthUtils.getNormalizedExpiryTime(accessTokenExpiryTime)

        AuthUtils.setAuthSession(AuthSession(accessToken, refreshToken, normalizedExpiryTime, null))
        val userInfoDisposable = AuthenticationService()
            .getUserInfoObservable(accessToken)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ userInfo ->

                if(userInfo == null) {
                    DSMLog.e(TAG, "UserInfo is null")
                    authenticationListener.onError(DSAuthenticationException("Unable to authenticate using provided access token"))
                } else {
                    val authUser = processUserInfo(userInfo, userAccountId)
                    checkForPreviousUserInfo(context, authUser, userInfo, null, authenticationListener)
                }
            }, { error ->
                DSMLog.e(TAG, error)

                authenticationListener.onError(DSAuthenticationException("Unable to authenticate using provided access token"))
            })

        addDisposableToCompositeDisposable(userInfoDisposable)
    }

    /**
     * Picks the account used for the login. Example: with accounts A (default) and B, a
     * userAccountId of "B" selects B; "C" or null falls back to the defaults and selects A. With
     * no match and no default, the first account is used, or none if the list is empty.
     */
    private fun processUserInfo(userInfo: UserInfo, userAccountId: String? = null): AuthUser {
        // Get the user accounts, first by account id, then the default ones
        var userAccounts: List<Account> = emptyList()
        if (userAccountId != null) {
            userAccounts = userInfo.accounts.filter {
                it.account_id == userAccountId
            }
        }
        if (userAccounts.isEmpty()) {
            userAccounts = userInfo.accounts.filter {
                it.is_default
            }
        }
        val userAccount = if (userAccounts.isNotEmpty()) {
            userAccounts[0]
        } else {
            DSMLog.d(TAG, "There is no default account")
            if (userInfo.accounts.isNotEmpty()) {
                userInfo.accounts[0]
            } else {
                null
            }
        }

        // Create a DSAccount list
        val accountList = ArrayList<DSAccount>(userAccounts.size)
        for (account in userAccounts) {
            val dsAccount = DSAccount(account.account_name, account.account_id, account.is_default)
            accountList.add(dsAccount)
        }

        // Create a DSUser
        val user = DSUser(userInfo.sub, userInfo.name, userInfo.email, userAccount?.account_id?:"", accountList)

        val baseUrl = userAccount?.base_uri
        // Set site if base url is not null
        baseUrl?.let {
            // A chosen account's base_uri B sets the telemetry site and makes B/restapi/ the
            // network config's REST base, keeping the account server URL.
            DocuSign.getInstance().telemetryDelegate.setSite(it)
            DSMCore.getInstance().networkConfig = DSMNetworkConfig(DSMCore.getInstance().networkConfig.accountServerBaseUrl, "$it/restapi/")
        }


        // Create and return AuthUser
        return AuthUser(user, getAuthSession(), "$baseUrl/restapi/")
    }

    /**
     * userInfo is checked first, so a token login takes the first branch even if accounts were
     * given. If both are null, neither branch runs and no listener is called.
     */
    private fun storeAuthUser(context: Context, authUser: AuthUser, userInfo: UserInfo?, accounts: List<LoginAccount>?, listener: DSAuthenticationListener?) {

        when {
            userInfo != null -> {
                storeAuthUserForAccessToken(context, userInfo, authUser, listener)
            }
            accounts != null -> {
                storeAuthUserForApi(context, authUser, accounts, listener)
            }
        }
    }

    /**
     * Persists the user and user info before any follow-up call, because getConsumerDisclosure and
     * getAccountSettings load the stored user to get the account id.
     */
    private fun storeAuthUserForAccessToken(context: Context, userInfo: UserInfo, authUser: AuthUser, listener: DSAuthenticationListener?) {

        // Store the user information and User auth
        try {
            AuthUtils.setUserInfoAndAuthUser(context, authUser, userInfo)
        } catch (e: DSAuthenticationException) {
            listener?.onError(e)
            return
        }

        //fetch and store consumer disclosure if enabled in shared preferences
        if(DSISharedPreferences(context).getIncludeConsumerDisclosureWhileLogin()) {
            // Fire-and-forget with no listener: success or failure does not change the login
            // result.
            getConsumerDisclosure(context)
        }

        // When account settings are included, success is reported from getAccountSettings, or from
        // getUserSignature, rather than here.
        if (DSISharedPreferences(context).getIncludeAccountSettingsWhileLogin()) {
            getAccountSettings(context, listener)
        } else {
            listener?.onSuccess(authUser.user)
        }
    }

    private fun storeAuthUserForApi(context: Context, authUser: AuthUser, accounts: List<LoginAccount>, listener: DSAuthenticationListener?) {

        try {
            // Only DSAuthenticationException is caught here; other exceptions from building or
            // storing propagate to the caller.
            val userInfo = getUserInfoFromLegacyUserInfo(authUser, accounts)
            AuthUtils.setUserInfoAndAuthUser(context, authUser, userInfo)
        } catch (e: DSAuthenticationException) {
            listener?.onError(e)
            return
        }

        //fetch consumer disclosure from API if enabled in shared preferences
        if(DSISharedPreferences(context).getIncludeConsumerDisclosureWhileLogin()) {
            getConsumerDisclosure(context)
        }

        if (DSISharedPreferences(context).getIncludeAccountSettingsWhileLogin()) {
            getAccountSettings(context, listener)
        } else {
            listener?.onSuccess(authUser.user)
        }
    }

    /**
     * Throws whatever AuthUtils.getAuthUser throws when there is no in-memory session and no
     * stored user.
     */
    internal fun getAuthSession(): AuthSession {
        return AuthInfo.authSession ?: AuthUtils.getAuthUser().authSession
    }

    /**
     * Falls back to the default REST environment when no user is stored.
     */
    internal fun getRestBaseUrl(): String? {
        return try {
            AuthUtils.getAuthUser().restBaseUrl
        } catch (e: DSAuthenticationException) {
            DSEnvironment.getDefaultRestEnvironment()
        }
    }

    /**
     * Returns true if there is an active session established, false otherwise.
     */
    fun isSessionActive(context: Context): Boolean {
        // The anonymous objects supply the enclosing class and method names through reflection,
        // tagging the measurement that postProcess closes with the same id.
        val performanceId = DSMCore.getInstance().monitoringAgent?.preProcess(object {}.javaClass.enclosingClass?.simpleName, object {}.javaClass.enclosingMethod?.name)
        val isActive = try {
            val authUser = AuthUtils.getAuthUser()
            // A missing stored user counts as inactive, not as an error.
            AuthUtils.hasValidAndActiveSession(authUser)
        } catch (e: DSAuthenticationException) {
            false
        }
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
        return isActive
    }

    /**
     * Logs in with the given access token. If there is already a valid session, it is used instead.
     * @param accessToken accessToken is the token for authentication
     * @param refreshToken refreshToken is the token for re authentication
     * @param accessTokenExpiryTime accessTokenExpiryTime is the time after the access token is valid user will have to re login
     * @param context It can be the application's or an activity's context.
     * @param listener Authentication Listener
     * @param  userAccountId is the account id of the user
     */
    fun login(accessToken: String, refreshToken: String?, accessTokenExpiryTime: Int, context: Context, listener: DSAuthenticationListener, userAccountId: String? = null) {
        // Reuses a valid stored session. Otherwise, if a complete stored user and user info exist
        // and clearCachedData is off, it swaps in the new tokens without calling user info.
        // Failing that, it does a full network login. The 60000 ms offset is what AuthInfo uses
        // for tokens from this path.
        val performanceId = DSMCore.getInstance().monitoringAgent?.preProcess(object {}.javaClass.enclosingClass?.simpleName, object {}.javaClass.enclosingMethod?.name)
        DSISharedPreferences(context).setAuthNeeded(true)
        // Giving Token Expiry offset for the new flow
        AuthInfo.tokenExpiryOffset = 60000L

        // Set first, so that the proxy, which reads it when called, forwards to this listener.
        authenticationListener = listener
        try {
            val authUser = AuthUtils.getAuthUser()
            if (AuthUtils.hasValidAndActiveSession(authUser)) {
                proxyAuthenticationListener?.onSuccess(authUser.user)
                return
            }
            val userInfo = AuthUtils.getUserInfo(context)

            val docuSign = DocuSign.getInstance()
            // The user info call is skipped only when clearing is off, because with it on
            // checkForPreviousUserInfo may need to wipe the cache.
            if (!docuSign.clearCachedData && isAuthUserNotEmpty(authUser) && userInfo != null) {

                val authSession = AuthSession(accessToken, refreshToken, AuthUtils.getNormalizedExpiryTime(accessTokenExpiryTime), null)
                AuthUtils.setAuthSession(authSession)
                // Keeps the stored user and REST base URL; only the session is replaced.
                val newAuthUser = AuthUser(authUser.user, authSession, authUser.restBaseUrl)

                try {
                    AuthUtils.setUserInfoAndAuthUser(context, newAuthUser, userInfo)

                    // Created an Analytics event to capture the details
                    val eventMap = HashMap<String, String>()
                    eventMap["auth_success"] = Status.YES.state
                    // Here time_to_live is the expiry argument as given, not the seconds remaining
                    // that the proxy computes.
                    eventMap["time_to_live"] = accessTokenExpiryTime.toString()
                    eventMap["called_user_info_api"] = Status.NO.state
                    eventMap["clear_cache_flag"] = if(docuSign.clearCachedData){
                        Status.YES.state
                    }else{
                        Status.NO.state
                    }

                    DSMCore.getInstance().telemetryDelegate?.cacheTelemetryEvent(TelemetryEventCategory.AUTHENTICATION.category, TelemetryEventCategory.AUTHENTICATION.event, eventMap)

                    // The listener is called directly, bypassing the proxy, so only the event
                    // above is cached and pending disposables are not cleared.
                    listener.onSuccess(authUser.user)
                    return
                }catch (exception: DSAuthenticationException){
                    // A storage failure is only logged; control falls through to the network login
                    // below.
                    DSMLog.e(TAG,"Error while storing UserInfo and AuthUser in login without UserInfo call")
                }
            }
        } catch (e: DSAuthenticationException) {
            DSMLog.e(TAG, "No logged in user or invalid access token")
        }

        // Reached when there is no stored user, the session is not valid, the stored data is
        // incomplete, clearing is requested, or storing failed.
        loginWithAccessToken(accessToken, refreshToken, accessTokenExpiryTime, context, proxyAuthenticationListener!!, userAccountId)

        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
    }

    /**
     * This function generates the AuthSession and based on that generates the AuthUser.
     * @param loginInformation The login information returned by the legacy login call.
     * @param accessTokenExpiryTime The expiry time of the access token.
     * @param userAccount The account id of the user.
     */
    private fun processLegacyUserInfo(loginInformation: LoginInformation, accessTokenExpiryTime: Int?, userAccount: String? = null): AuthUser {

        val loginAccounts = loginInformation.loginAccounts
        val filteredLoginAccounts = if (userAccount != null) {
            loginAccounts.filter {
                it.accountId.equals(userAccount)
            }
        } else {
            emptyList<LoginAccount>()
        }

        val finalLoginAccounts = if (filteredLoginAccounts.isEmpty()) {
            loginAccounts.filter {
                it.isDefault.equals("true", true)
            }
        } else {
            filteredLoginAccounts
        }


        val defaultAccount = if (finalLoginAccounts.isNotEmpty()) {
            finalLoginAccounts[0]
        } else {
            DSMLog.d(TAG, "There is no default account")
            val allLoginAccounts = loginInformation.loginAccounts
            if (!allLoginAccounts.isNullOrEmpty()) allLoginAccounts[0] else null
        }

        if(defaultAccount == null) {
            throw DSAuthenticationException("There is no default account")
        }

        val userId = defaultAccount.userId
        val userName = defaultAccount.userName
        val userEmail = defaultAccount.email
        val accountIdGuid = defaultAccount.accountIdGuid

        if (userId == null || userName == null || userEmail == null || accountIdGuid == null) {
            throw DSAuthenticationException("Default account is missing required values")
        }

        // Populate list of accounts.
        val accountList = ArrayList<DSAccount>(finalLoginAccounts.size)
        for (account in finalLoginAccounts) {
            val dsAccount = DSAccount(account.name,
                account.accountId,
                account.isDefault.equals("true"))
            accountList.add(dsAccount)
        }

        val user = DSUser(defaultAccount.userId,
            defaultAccount.userName,
            defaultAccount.email,
            defaultAccount.accountIdGuid,
            accountList)

        // create new auth user.
        val restApiBaseUrl = defaultAccount.baseUrl

        val tokenExpiry = accessTokenExpiryTime?.let {
            AuthUtils.getNormalizedExpiryTime(it)
        }

        // Legacy sessions carry no access or refresh token; only the expiry and clientUserId are
        // kept.
        val authSession = AuthSession(null, null, tokenExpiry, loginInformation.clientUserId)

        // The legacy base URL is converted to a plain base URL, then the REST API path is
        // appended.
        val newAuthUser = AuthUser(user, authSession, DSMUtils.appendRestApiPathToBaseUrl(DSMUtils.getBaseUrlFromLegacyBaseUrl(restApiBaseUrl!!)))

        // The session is set in memory here; the user is stored once the previous-user check
        // passes.
        AuthInfo.authSession = newAuthUser.authSession

        return newAuthUser
    }

    /**
     * Fetch the logged in user associated with the given instance of docusign.
     */
    fun getLoggedInUser(context: Context): DSUser {
        val performanceId = DSMCore.getInstance().monitoringAgent?.preProcess(object {}.javaClass.enclosingClass?.simpleName, object {}.javaClass.enclosingMethod?.name)
        val user = AuthUtils.getAuthUser().user

        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)

        return user
    }

    /**
     * Fetch the name of the logged in account associated with the given instance of docusign.
     */
    fun getLoggedInAccountName(context: Context): String? {
        val performanceId = DSMCore.getInstance().monitoringAgent?.preProcess(object {}.javaClass.enclosingClass?.simpleName, object {}.javaClass.enclosingMethod?.name)
        var accountName: String? = null
        try {
            val userInfo = AuthUtils.getUserInfo(context)
            val loggedInAccountId = getLoggedInUser(context).accountId
            accountName = userInfo?.accounts?.firstOrNull {
                it.account_id == loggedInAccountId
            }?.account_name
        } catch (e: DSAuthenticationException) {
            DSMLog.e(TAG, e)
        }

        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)

        return accountName
    }

    /**
     * Gets the Account Settings
     */
    fun getAccountSettingsFromAPI(context: Context, accountSettingsListener: DSGetAccountSettingsListener) {
        val performanceId = DSMCore.getInstance().monitoringAgent?.preProcess(object {}.javaClass.enclosingClass?.simpleName, object {}.javaClass.enclosingMethod?.name)

        // Note: sending authListener as null because we only want to send data back for responding to getAccountSettings API call
        getAccountSettings(context, null, accountSettingsListener)

        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
    }

    /**
     * getConsumerDisclosure() fetches the consumer disclosure from the API.
     * This function can be used in any screen after logging in.
     */
    fun getConsumerDisclosureFromAPI(context: Context, consumerDisclosureListener: DSGetConsumerDisclosureListener) {
        val performanceId = DSMCore.getInstance().monitoringAgent?.preProcess(object {}.javaClass.enclosingClass?.simpleName, object {}.javaClass.enclosingMethod?.name)
        getConsumerDisclosure(context, consumerDisclosureListener)
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
    }

    /**
     * Starts the login screen unless there is already an active session.
     *
     * @param requestCode The request code for onActivityResult to send back status of login.
     * @param context It can be the application's or an activity's context.
     * @param listener Authentication Listener
     * @param email Email of the DocuSign user. This is optional - can be null.
     * @param userAccountId is the account id of the user
     */
    @JvmOverloads
    fun login(requestCode: Int, context: Context, listener: DSAuthenticationListener?, email: String? = null, userAccountId: String? = null) {
        val performanceId = DSMCore.getInstance().monitoringAgent?.preProcess(object {}.javaClass.enclosingClass?.simpleName, object {}.javaClass.enclosingMethod?.name)
        DSISharedPreferences(context).setAuthNeeded(true)
        // Giving Token Expiry offset for the old user password flow
        AuthInfo.tokenExpiryOffset = 1800000L

        try {
            authenticationListener = listener
            val authUser = AuthUtils.getAuthUser()
            if(AuthUtils.hasValidAndActiveSession(authUser)) {
                proxyAuthenticationListener?.onSuccess(authUser.user)
                return
            }

        } catch (e: DSAuthenticationException) {
            DSMLog.e(TAG, "No logged in user or invalid access token")
        }

        val clientId = DocuSign.getInstance().oauthClientId
        val redirectUri = DocuSign.getInstance().redirectUri

        if (clientId.isNullOrEmpty() || redirectUri.isNullOrEmpty()) {
            val clientIdMissingError = DSAuthenticationException("Client ID and Redirect URI cannot be null.")
            DSMLog.e(TAG, "Cannot start login activity without client id and redirect URI", clientIdMissingError)
            proxyAuthenticationListener?.onError(clientIdMissingError)
        } else {
            val integratorKey = DocuSign.getInstance().integratorKey
            // A client secret is required only when the integrator key equals the OAuth client id,
            // ignoring case.
            if (!integratorKey.isNullOrEmpty() && integratorKey.equals(DocuSign.getInstance().oauthClientId, true) &&
                (DocuSign.getInstance().clientSecret == null || DocuSign.getInstance().clientSecret.isNullOrEmpty()) ) {
                val clientSecretMissingError = DSAuthenticationException("Client Secret cannot be null.")
                DSMLog.e(TAG, "Cannot start login activity without client secret", clientSecretMissingError)
                proxyAuthenticationListener?.onError(clientSecretMissingError)
            } else {

                // An Activity can receive the result through startActivityForResult; any other
                // context only starts the screen.
                val isSubClassOfActivity = (context is Activity)
                val loginIntent = Intent(context, LoginActivity::class.java)
                    .putExtra("email", email)
                    .putExtra("userAccountID", userAccountId)

                if (isSubClassOfActivity)
                    (context as Activity).startActivityForResult(loginIntent, requestCode)
                else
                    context.startActivity(loginIntent)

                DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
            }
        }

    }

    /**
     * Login using user's email and password.
     * This implementation will be used internally (not a public API)
     *
     * @param email Email of the DocuSign user.
     * @param password Password of the DocuSign user.
     * @param host The base url for a merchant's DocuSign account.
     * @param accessTokenExpiryTime The expiry time of the access token.
     * @param context context for storing and fetching AuthUser
     * @param listener Authentication Listener
     * @param ACCOUNT_ID is the account id of the user
     */
    internal fun login(email: String, password: String, host: String, accessTokenExpiryTime: Int?, context: Context, listener: DSAuthenticationListener?, ACCOUNT_ID: String? = null) {
        val performanceId = DSMCore.getInstance().monitoringAgent?.preProcess(object {}.javaClass.enclosingClass?.simpleName, object {}.javaClass.enclosingMethod?.name)
        DSISharedPreferences(context).setAuthNeeded(true)
        // Giving Token Expiry offset for the old user password flow
        AuthInfo.tokenExpiryOffset = 1800000L

        val site = Utils.getSite(host)
        try {
            authenticationListener = listener
            val authUser = AuthUtils.getAuthUser()
            // The site is set here and again after the try, so it is set whether or not this block
            // returns early.
            site?.let { DocuSign.getInstance().telemetryDelegate.setSite(it) }
            when {
                AuthUtils.hasValidAndActiveSession(authUser) -> {
                    if (authUser.user.email.equals(email, true)) {
                        proxyAuthenticationListener?.onSuccess(authUser.user)
                    } else {
                        proxyAuthenticationListener?.onError(DSAuthenticationException("There is already a different user logged in."))
                    }
                    return
                }
            }
        } catch (e: DSAuthenticationException) {
            DSMLog.e(TAG, "No logged in user or invalid access token")
        }
        site?.let { DocuSign.getInstance().telemetryDelegate.setSite(it) }

        val authenticationService = LegacyAuthenticationService()

        try {
            val loginDisposable = authenticationService.login(email, password, host)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { loginInformation ->
                        try {
                            val authUser = processLegacyUserInfo(loginInformation, accessTokenExpiryTime, ACCOUNT_ID)
                            // Passes null userInfo and the legacy accounts, so storeAuthUser takes
                            // the legacy branch.
                            checkForPreviousUserInfo(context, authUser, null, loginInformation.loginAccounts, proxyAuthenticationListener)
                        } catch (e: DSAuthenticationException) {
                            DSMLog.e(TAG, "Error logging in with legacy methodology")
                            proxyAuthenticationListener?.onError(e)
                        }
                    },
                    { error ->
                        proxyAuthenticationListener?.onError(DSAuthenticationException(error.message))
                    }
                )
            addDisposableToCompositeDisposable(loginDisposable)
        } catch (e: Exception) {
            DSMLog.e(TAG, "Error logging in with legacy methodology", e)
            proxyAuthenticationListener?.onError(DSAuthenticationException(e.message))
        }

        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)

    }

    /**
     * This starts the switch account activity.
     *
     * @param requestCode The request code for onActivityResult to send back status of login.
     * @param context Context of caller.
     * @param listener Authentication Listener.
     *
     */
    fun switchAccount(requestCode: Int, context: Context, listener: DSAuthenticationListener?) {
        val performanceId = DSMCore.getInstance().monitoringAgent?.preProcess(object {}.javaClass.enclosingClass?.simpleName, object {}.javaClass.enclosingMethod?.name)
        authenticationListener = listener
        if (context is Activity)
            (context as Activity).startActivityForResult(Intent(context, SwitchAccountActivity::class.java), requestCode)
        else
            context.startActivity(Intent(context, SwitchAccountActivity::class.java))

        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
    }

    /**
     * Logs out the current logged in user.
     *
     * @param clearDatabase Indicate if the data in database should be cleared or not.
     * @param context Context of caller.
     * @param listener Listener that should be notified about logout transaction.
     */
    fun logout(context: Context, clearDatabase: Boolean, listener: DSLogoutListener?) {
        val performanceId = DSMCore.getInstance().monitoringAgent?.preProcess(object {}.javaClass.enclosingClass?.simpleName, object {}.javaClass.enclosingMethod?.name)

        if (clearDatabase && DSMDomain.getInstance().docusignDb != null) {
            Completable.fromCallable {
                DSMDomain.getInstance().docusignDb?.clearAllData()
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : CompletableObserver {

                    var logoutDisposable: Disposable? = null

                    override fun onSubscribe(d: Disposable) {
                        logoutDisposable = d
                        addDisposableToCompositeDisposable(d)
                    }

                    override fun onError(e: Throwable) {
                        // The database clear failed, but the session and cached user are still
                        // cleared and the listener is told of success.
                        clearAuthSessionAndCachedUserData(context, listener)
                        logoutDisposable?.let {
                            removeDisposableFromCompositeDisposable(it)
                        }
                    }

                    override fun onComplete() {
                        clearAuthSessionAndCachedUserData(context, listener)
                        logoutDisposable?.let {
                            removeDisposableFromCompositeDisposable(it)
                        }
                    }

                })
        } else {
            clearUserSessionData(context, listener)
        }

        // These run right after the database clear is scheduled, so monitoring stops before that
        // clear finishes.
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)

        DSMCore.getInstance().monitoringAgent?.clear()

    }

    /**
     * Clear the cached data for the currently logged in user.
     * For the user to be able to log in via the SDK the user needs to clear cached user data before logging in with a new user.
     */
    fun clearCachedUserData(context: Context, logoutListener: DSLogoutListener?) {
        val performanceId = DSMCore.getInstance().monitoringAgent?.preProcess(object {}.javaClass.enclosingClass?.simpleName, object {}.javaClass.enclosingMethod?.name)

        AuthUtils.clearCachedUserData()
        logoutListener?.onSuccess()

        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
    }

    /**
     * All the subscriptions this class tracks go through this handler, except consumer disclosure
     * requests, which use their own handler.
     */
    override fun addDisposableToCompositeDisposable(disposable: Disposable) {
        compositeDisposableHandler.addDisposableToCompositeDisposable(disposable)
    }

    override fun removeDisposableFromCompositeDisposable(disposable: Disposable): Boolean {
        return compositeDisposableHandler.removeDisposableFromCompositeDisposable(disposable)
    }

    /**
     * Cancels only subscriptions in compositeDisposableHandler; consumer disclosure requests keep
     * running.
     */
    override fun clearAllDisposables() {
        compositeDisposableHandler.clearAllDisposables()
    }

    companion object {
        /**
         * Log tag shared by every log call in this class.
         */
        private val TAG = DSAuthenticationDelegate::class.java.simpleName
    }
}
