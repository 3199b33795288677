package com.dalvoza.androidsdk.domain.util

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.network.DSMBaseService
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.core.util.Generated
import com.dalvoza.androidsdk.domain.AuthInfo
import com.dalvoza.androidsdk.domain.models.AuthSession
import com.dalvoza.androidsdk.domain.models.AuthUser
import com.dalvoza.androidsdk.domain.rest.model.Account
import com.dalvoza.androidsdk.domain.rest.model.UserInfo
import com.dalvoza.androidsdk.domain.rest.service.AuthenticationService
import com.dalvoza.androidsdk.exceptions.DSAuthenticationException
import kotlin.text.Charsets
import kotlin.Pair
import io.reactivex.Single
import java.util.UUID

private const val TAG =  "Auth"

const val ERROR_AUTHENTICATION_AUTHUSER_DATA_NULL = "DSAuthUser data is null"
const val ERROR_AUTHENTICATION_AUTHUSER_NULL = "DSAuthUser is null"
const val ERROR_AUTHENTICATION_USERINFO_NULL = "UserInfo is null"
const val ERROR_AUTHENTICATION_NO_VALID_SESSION = "Invalid, missing, or expired session"
const val ERROR_AUTHENTICATION_DATA_NOT_STORED = "Data is not stored"

@Generated
internal object AuthUtils {

    val authTokenHeaderMap: Map<String, String>
        get() {
            val headersMap = DSMUtils.getCommonApiHeaders(
                DSMCore.getInstance().context,
                UUID.randomUUID().toString()
            )
            headersMap["Content-Type"] =
                "application/x-www-form-URLencoded"
            headersMap["Authorization"] = oAuthHeader
            return headersMap
        }

    val oAuthHeader: String
        get() {
            val integratorKey = DSMCore.getInstance().integratorKey
            val clientSecret = when {
                !DSMCore.getInstance().clientSecret.isNullOrEmpty() ->
                    DSMCore.getInstance().clientSecret
                !DSMCore.getInstance().oauthClientId.isNullOrEmpty() ->
                    DSMCore.getInstance().oauthClientId
                else -> ""
            }
            val loginByteArray = "$integratorKey:$clientSecret".toByteArray(Charsets.UTF_8)
            return "Basic " +
                    Base64.encodeToString(loginByteArray, Base64.NO_WRAP)
        }

    fun getAuthUser(): AuthUser {
        val authUserData =
            DSMCore.getInstance().secureStore?.getData("DSAuthUser")
                ?: return throw DSAuthenticationException(ERROR_AUTHENTICATION_AUTHUSER_DATA_NULL)
                .also { DSMLog.e(TAG, ERROR_AUTHENTICATION_AUTHUSER_NULL) }

        val authUserString = String(authUserData, Charsets.UTF_8)

        val authUser =
            try {
                DSMUtils.getGson().fromJson(authUserString, AuthUser::class.java)
            } catch (ex: Exception) {
                DSMLog.d(TAG, ex)
                null
            }
                ?: return throw DSAuthenticationException(ERROR_AUTHENTICATION_AUTHUSER_NULL)
                .also { DSMLog.e(TAG, ERROR_AUTHENTICATION_AUTHUSER_NULL) }

        DSMCore.getInstance().accountId = authUser.user.accountId
        return authUser
    }

    fun getAuthenticationHeader(): Pair<String, String> {
        var header = Pair("", "")
        try {
            val authUser = getAuthUser()
            val authSession = authUser.authSession
            header = when {
                !TextUtils.isEmpty(authSession.accessToken) -> {
                    Pair(
                        "Authorization",
                        "Bearer " + authSession.accessToken
                    )
                }
                !authSession.isLegacyAuthExpired ->
                    authSession.apiPassword?.let { apiPassword ->
                        Pair(
                            "X-DocuSign-Authentication",
                            DSMBaseService.getXDocuSignAuthenticationHeader(
                                getAuthUser().user.email,
                                apiPassword
                            )
                        )
                    } ?: Pair("", "")
                else -> Pair("", "")
            }
        } catch (ex: Exception) {
            DSMLog.d(TAG, ex)
        }
        return header
    }

    fun getAccountId(): String {
        val authUser = try {
            getAuthUser()
        } catch (exception: DSAuthenticationException) {
            DSMLog.e(TAG, exception)
            null
        }
        return authUser?.user?.accountId.orEmpty()
    }

    fun getAccountName(): String = getLoggedInAccountName().orEmpty()

    fun isAccessTokenOrPasswordValid(): Single<Boolean> {
        val sharedPrefs = DSISharedPreferences(DSMCore.getInstance().context)
        return if (!sharedPrefs.isAuthNeeded()) {
            Single.just(true)
        } else {
            Single.create { singleObserve ->
                val success = try {
                    val authUser = getAuthUser()
                    if (hasValidAndActiveSession(authUser)) {
                        true
                    } else if (authUser.authSession.isLegacy) {
                        singleObserve.onError(DSAuthenticationException(
                            "Session has expired. Please log in again."))
                        return@create
                    } else {
                        authUser.authSession.refreshToken?.let {
                            refreshAuthToken(it)
                        } ?: run {
                            singleObserve.onError(
                                DSAuthenticationException(
                                    "Access token has expired and no refresh " +
                                            "token exists.")
                            )
                            return@create
                        }
                    }
                } catch (ex: DSAuthenticationException) {
                    singleObserve.onError(ex)
                    return@create
                }
                singleObserve.onSuccess(success)
            }
        }
    }

    fun setAuthUser(authUser: AuthUser, runFromUserInfoMethod: Boolean = false) {
        if (!runFromUserInfoMethod) {
            if (TextUtils.isEmpty(authUser.authSession.accessToken) &&
                TextUtils.isEmpty(authUser.authSession.apiPassword)
            ) {
                DSMLog.e(TAG, ERROR_AUTHENTICATION_NO_VALID_SESSION)
                throw DSAuthenticationException(ERROR_AUTHENTICATION_NO_VALID_SESSION)
            }
        }

        val authUserString = DSMUtils.getGson().toJson(authUser) ?: run {
            DSMLog.e(TAG, "AuthUser Data is null")
            throw DSAuthenticationException(ERROR_AUTHENTICATION_AUTHUSER_NULL)
        }

        val success =
            DSMCore.getInstance().secureStore?.setData(
                "DSAuthUser",
                authUserString.toByteArray(Charsets.UTF_8)
            )
        if (success != null && !success) {
            DSMLog.e(TAG, ERROR_AUTHENTICATION_DATA_NOT_STORED)
            throw DSAuthenticationException(ERROR_AUTHENTICATION_DATA_NOT_STORED)
        }

        DSMCore.getInstance().networkConfig.restBaseUrl = authUser.restBaseUrl

        DSMCore.getInstance().accountId = getAccountId()
        DSMCore.getInstance().accountName = getAccountName()
    }

    fun getUserInfo(context: Context): UserInfo? {
        return getUserInfo()
    }

    internal fun getUserInfo(): UserInfo? {
        val userInfoData =
            DSMCore.getInstance().secureStore?.getData("DSUserInfo")
                ?: run {
                    DSMLog.e(TAG, "UserInfo data is null")
                    return null
                }

        val userInfoString = String(userInfoData, Charsets.UTF_8)

        return try {
            DSMUtils.getGson().fromJson(userInfoString, UserInfo::class.java)
                ?: run {
                    DSMLog.e(TAG, "UserInfo is null")
                    return null
                }
        } catch (exception: Exception) {
            DSMLog.e(TAG, exception.message ?: "Exception message is null")
            return null
        }
    }

    internal fun refreshAuthToken(refreshToken: String): Boolean {
        val authServiceImpl = AuthenticationService()
        return try {
            val authTokenSingle = authServiceImpl.getAuthTokenWithRefreshTokenObservable(refreshToken)
            val authToken = authTokenSingle.blockingFirst()

            var success = false
            if (authToken != null) {
                val refreshedAuthSession = AuthSession(
                    authToken.access_token,
                    authToken.refresh_token,
                    getNormalizedExpiryTime(authToken.expires_in),
                    null
                )

                val oldAuthUser = getAuthUser()

                setAuthSession(refreshedAuthSession)

                val refreshedAuthUser =
                    AuthUser(oldAuthUser.user, refreshedAuthSession, oldAuthUser.restBaseUrl)

                try {
                    AuthUtils.setAuthUser(refreshedAuthUser)

                    DSMCore.getInstance().accountId =
                        getAccountId()
                    DSMCore.getInstance().accountName =
                        getAccountName()
                    success = true
                } catch (exception: DSAuthenticationException) {
                    DSMLog.e(TAG, "Error refreshing access token", exception)
                }
            }
            success
        } catch (exception: Exception) {
            DSMLog.e(TAG, "Error refreshing access token", exception)
            false
        }
    }

    fun hasValidAndActiveSession(authUser: AuthUser?): Boolean {
        if (authUser == null) return false
        val authSession = authUser.authSession

        if (authSession.isLegacy && !authSession.isLegacyAuthExpired) {
            return true
        } else
            if (authSession.accessToken == null || authSession.accessTokenExpiryTime == null) {
                return false
            } else return System.currentTimeMillis() < authSession.accessTokenExpiryTime!!
    }

    fun setUserInfoAndAuthUser(context: Context, authUser: AuthUser, userInfo: UserInfo) {
        if (TextUtils.isEmpty(AuthInfo.authSession?.accessToken) &&
            TextUtils.isEmpty(AuthInfo.authSession?.apiPassword)
        ) {
            DSMLog.e(TAG, "Access token is empty")
            throw DSAuthenticationException(ERROR_AUTHENTICATION_NO_VALID_SESSION)
        }

        val authUserString = DSMUtils.getGson().toJson(authUser)
        if (authUserString == null) {
            DSMLog.e(TAG, "AuthUser Data is null")
            throw DSAuthenticationException(ERROR_AUTHENTICATION_AUTHUSER_NULL)
        }

        val authUserSuccess =
            DSMCore.getInstance().secureStore?.setData(
                "DSAuthUser",
                authUserString.toByteArray(Charsets.UTF_8)
            )
        if (authUserSuccess != null && !authUserSuccess) {
            DSMLog.e(TAG, ERROR_AUTHENTICATION_DATA_NOT_STORED)
            throw DSAuthenticationException(ERROR_AUTHENTICATION_DATA_NOT_STORED)
        }

        val userInfoString = DSMUtils.getGson().toJson(userInfo)
        if (userInfoString == null) {
            DSMLog.e(TAG, "Error converting user info object to json")
            throw DSAuthenticationException(ERROR_AUTHENTICATION_USERINFO_NULL)
        }

        val userInfoSuccess =
            DSMCore.getInstance().secureStore?.setData(
                "DSUserInfo",
                userInfoString.toByteArray(Charsets.UTF_8)
            )
        if (userInfoSuccess != null && !userInfoSuccess) {
            DSMLog.e(TAG, "Error storing user info object")
            throw DSAuthenticationException(ERROR_AUTHENTICATION_DATA_NOT_STORED)
        }

        DSMCore.getInstance().accountId =
            getAccountId()
        DSMCore.getInstance().accountName =
            getAccountName()
    }

    fun clearCachedUserData() {
        DSMCore.getInstance().secureStore?.clearData()
        DSMUtils.clearWebViewCookies()
    }

    fun setAuthSession(session: AuthSession) {
        AuthInfo.authSession = session
    }

    fun getLoggedInAccountName(): String? {
        return try {
            val userInfo = getUserInfo()
            val authUser = getAuthUser()
            userInfo?.let {
                val userInfoAccounts: List<Account>? = it.accounts
                userInfoAccounts?.find { account -> account.account_id == authUser.user.accountId }?.account_name
            }
        } catch (exception: DSAuthenticationException) {
            DSMLog.e(TAG, exception)
            null
        }
    }

    fun getNormalizedExpiryTime(expiresInSeconds: Int): Long {
        val currentTimeExpiration = (expiresInSeconds * 1000).toLong()
        val expiresInMillis =
            currentTimeExpiration - AuthInfo.tokenExpiryOffset

        var expiresOn: Long
        if (expiresInMillis > 0) {
            expiresOn = System.currentTimeMillis() + expiresInMillis
        } else {
            expiresOn = System.currentTimeMillis() + currentTimeExpiration
        }
        return expiresOn
    }
}
