package com.dalvoza.androidsdk.ui.viewmodels

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.network.model.DSMNetworkConfig
import com.dalvoza.androidsdk.core.ui.livedata.DSMLiveDataWrapper
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.AuthInfo
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.domain.models.AuthSession
import com.dalvoza.androidsdk.domain.models.AuthUser
import com.dalvoza.androidsdk.domain.rest.model.Account
import com.dalvoza.androidsdk.domain.rest.model.UserInfo
import com.dalvoza.androidsdk.domain.rest.service.AccountService
import com.dalvoza.androidsdk.domain.rest.service.AuthenticationService
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.dsmodels.DSAccount
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.androidsdk.exceptions.DSAuthenticationException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

/**
 * View model class for [LoginActivity]
 */
internal class LoginActivityViewModel(
    private val authenticationService: AuthenticationService,
    accountService: AccountService,
    sharedPreferences: DSISharedPreferences
) : BaseAuthenticationViewModel(accountService, sharedPreferences) {

    private val TAG = LoginActivityViewModel::class.java.simpleName

    var isDialogShown: Boolean = false
    /**
     * Created on first access and then kept for the view model's life, so observers and
     * setLiveDataWrapperValue share one instance.
     */
    internal val userInfoLiveDataWrapper: MutableLiveData<DSMLiveDataWrapper<DSUser, DSAuthenticationException>> by lazy { initUserInfoLiveDataWrapper() }
    private var userInfo: UserInfo? = null

    private var newAuthUser: AuthUser? = null
    private var newBaseUri: String? = null

    private fun initUserInfoLiveDataWrapper(): MutableLiveData<DSMLiveDataWrapper<DSUser, DSAuthenticationException>> {
        return MutableLiveData()
    }

    /**
     * Builds the Authentication User from the user information and stores it
     * @param userInfo User Information
     */
    private fun processUserInfo(context: Context, userInfo: UserInfo, accountId: String? = null) {
        this.userInfo = userInfo
        // Account choice order: the account matching accountId, else accounts with is_default ==
        // true, else the first account, else null. For example, if accountId "A2" is not in the
        // list, a default account wins.
        var defaultAccountList: List<Account> = emptyList()
        // Filter the default accounts
        if (accountId != null) {
            defaultAccountList = userInfo.accounts
                .filter { it.account_id == accountId }
        }
        if (defaultAccountList.isEmpty()) {
            defaultAccountList = userInfo.accounts
                .filter { it.is_default == true }
        }

        val activeAccount: Account?
        if (defaultAccountList.isNotEmpty()) {
            // Pick the first default account
            activeAccount = defaultAccountList[0]
        } else {
            DSMLog.d(TAG, "There is no default account")
            // Pick the first account available if there are no default accounts
            activeAccount = if (userInfo.accounts.isNotEmpty()) {
                userInfo.accounts[0]
            } else {
                // No active account provided for the user
                null
            }
        }
        // Perform Domain to UI mapping of all accounts
        val idImageUrl = activeAccount?.account_id ?: ""
        // Only defaultAccountList is mapped into DSUser, so when activeAccount came from the
        // first-account fallback this list is empty.
        val accounts = ArrayList<DSAccount>(defaultAccountList.size)
        for (account in defaultAccountList) {
            accounts.add(DSAccount(
                account.account_name,
                account.account_id,
                account.is_default))
        }

        val user = DSUser(
            userInfo.sub,
            userInfo.name,
            userInfo.email,
            idImageUrl,
            accounts)

        // Applied by storeAuthUser, so a login rejected below leaves the old user's site in use.
        newBaseUri = activeAccount?.base_uri

        // A session set during this login (fetchAuthToken) takes priority over the one stored with
        // the cached user.
        val authSession = AuthInfo.authSession ?: AuthUtils.getAuthUser().authSession
        newAuthUser = AuthUser(user, authSession, activeAccount?.base_uri + "/restapi/")

        var authUser: AuthUser? = null

        // DSAuthenticationException here means no user is stored yet, as on first login, so the
        // account check below is skipped.
        try {
            authUser = AuthUtils.getAuthUser()
        } catch (e: DSAuthenticationException) {
            // No Auth User is present - this case is during login
        }

        // Did the user change from initial login
        if (authUser != null) {
            val cachedAccountId = authUser.user.accountId
            val userAccountId = newAuthUser?.user?.accountId
            // The comparison is case-insensitive. On a mismatch nothing is stored and observers
            // get the error instead.
            if (!userAccountId.equals(cachedAccountId, true)) {
                DSMLog.e(TAG, ERROR_AUTHENTICATION_LOGGED_IN_WITH_DIFFERENT_ACCOUNT)
                setLiveDataWrapperException(DSAuthenticationException(ERROR_AUTHENTICATION_LOGGED_IN_WITH_DIFFERENT_ACCOUNT))
                return
            }
        }

        storeAuthUser(context)
    }

    /**
     * Persists the auth user and then fetches the user's settings and consumer disclosure
     * if the auth user was successfully stored
     */
    private fun storeAuthUser(context: Context) {
        // Both values are set only by processUserInfo, so calling this earlier does nothing.
        if (userInfo == null || newAuthUser == null) {
            return
        }
        try {
            // A storage failure is reported and stops the flow, so settings and disclosure are
            // never fetched for an unstored user.
            AuthUtils.setUserInfoAndAuthUser(context, newAuthUser as AuthUser, userInfo as UserInfo)
        } catch (e: DSAuthenticationException) {
            setLiveDataWrapperException(e)
            return
        }

        // The active account's base_uri redirects later REST calls. Base "B" gives "B/restapi/",
        // while accountServerBaseUrl is kept. With no base_uri both settings stay unchanged.
        newBaseUri?.let {
            DSMCore.getInstance().telemetryDelegate.setSite(it)
            DSMCore.getInstance().networkConfig = DSMNetworkConfig(
                DSMCore.getInstance().networkConfig.accountServerBaseUrl,
                it + "/restapi/"
            )
        }

        newAuthUser?.let { authUser ->
            getSettings(authUser.user)
            getConsumerDisclosure(authUser.user)
        }
    }

    /**
     * Clears cached data from the DocuSign DB if present, otherwise from the secure store,
     * and then stores the auth user
     */
    fun clearCachedDataAndStoreAuthUser(context: Context) {
        // The database clear runs on the io scheduler. The user data is cleared and the new user
        // stored only after it completes, on the main thread, so old data cannot overwrite the new
        // user. The secure-store branch runs synchronously.
        if (DSMDomain.getInstance().docusignDb != null) {
            // There is Docusign DB data present - clear it
            val disposable = Completable.fromCallable { DSMDomain.getInstance().docusignDb?.clearAllData() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    AuthUtils.clearCachedUserData()
                    storeAuthUser(context)
                }, { error ->
                    setLiveDataWrapperException(DSAuthenticationException(error.message))
                })
            // Tracked so the pending clear and store are dropped when the disposables are cleared.
            addDisposableToCompositeDisposable(disposable)
        } else {
            // Clear the data in the secure store
            DSMCore.getInstance().secureStore?.clearData()
            storeAuthUser(context)
        }
    }

    /**
     * Runs a Chain of Rx Calls to get Authentication Token and User Information
     * then to persist all relevant User Information received
     * updates Live Data when an error occurs or the event finishes
     * @param authCode authorization code exchanged for the auth token
     * @param accountId the account id of the account being used, could be null
     */
    fun fetchAuthToken(context: Context, authCode: String, accountId: String? = null) {
        // Drops any earlier token request so only the latest auth code's result reaches the
        // LiveData.
        this.clearAllDisposables()

        val disposable = authenticationService.getAuthTokenObservable(authCode)
            .doOnNext{ authToken ->
                if (TextUtils.isEmpty(authToken.access_token))
                    setLiveDataWrapperException(DSAuthenticationException(ERROR_AUTHENTICATION_AUTHTOKEN_NULL))

                val accessToken = authToken.access_token
                val refreshToken = authToken.refresh_token
                // The session is stored before the user info request, so processUserInfo can read
                // it from AuthInfo.
                val optionalExpiresInTime = AuthUtils.getNormalizedExpiryTime(authToken.expires_in)
                val authSession = AuthSession(accessToken, refreshToken, optionalExpiresInTime, null)
                AuthUtils.setAuthSession(authSession)
            }.flatMap { authResponse ->
                authenticationService.getUserInfoObservable(authResponse.access_token.orEmpty())
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { info ->
                    processUserInfo(context, info, accountId)
                }
            ) { error ->
                DSMLog.e(TAG, error)
                // Failures from either the token or the user info request reach observers as one
                // DSAuthenticationException carrying the original message.
                setLiveDataWrapperException(DSAuthenticationException(error.message))
            }
        addDisposableToCompositeDisposable(disposable)
    }

    fun getUserInfoLiveDataWrapper(): MutableLiveData<DSMLiveDataWrapper<DSUser, DSAuthenticationException>> {
        return userInfoLiveDataWrapper
    }

    /**
     * Routes the base class's success, loading and error updates to this LiveData. Setting value
     * must happen on the main thread.
     */
    override fun setLiveDataWrapperValue(liveDataWrapper: DSMLiveDataWrapper<DSUser, DSAuthenticationException>) {
        userInfoLiveDataWrapper.value = liveDataWrapper
    }

    companion object {
        const val ERROR_AUTHENTICATION_AUTHTOKEN_RESPONSE_NULL = "AuthToken response is null"
        const val ERROR_AUTHENTICATION_USERINFO_RESPONSE_NULL = "UserInfo response is null"
        const val ERROR_AUTHENTICATION_AUTHTOKEN_NULL = "Auth token is null"
        const val ERROR_AUTHENTICATION_LOGGED_IN_WITH_DIFFERENT_ACCOUNT =
            "Logged in with different account"
    }
}
