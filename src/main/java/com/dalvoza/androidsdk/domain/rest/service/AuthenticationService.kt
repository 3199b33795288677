/*
 * Builds token requests and a user-info request against the account server through a Retrofit
 * AuthApi. The authorization-code flow and the refresh-token flow both go through fetchAuthToken
 * with the same AuthUtils header map. They differ only in the form body that the two body-map
 * helpers build. User info is fetched with a bearer header layered on the common API headers.
 */
package com.dalvoza.androidsdk.domain.rest.service

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.exceptions.DSMCoreException
import com.dalvoza.androidsdk.core.network.DSMRetrofitService
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.domain.rest.api.AuthApi
import com.dalvoza.androidsdk.domain.rest.model.AuthToken
import com.dalvoza.androidsdk.domain.rest.model.UserInfo
import com.dalvoza.androidsdk.domain.util.AuthUtils
import io.reactivex.Observable
import io.reactivex.Single
import java.util.UUID

internal class AuthenticationService : DSMRetrofitService() {
    /**
     * Created once per service instance on first use, from accountServerRetrofit rather than from
     * a per-request client.
     */
    private val authApi: AuthApi by lazy { initAuthApi() }

    private fun initAuthApi() =
        accountServerRetrofit.create(AuthApi::class.java)

    internal fun getAuthApi() =
        authApi

    @Throws(DSMCoreException::class)
    fun getAuthTokenBodyMap(authCode: String): MutableMap<String, String> {
        return mutableMapOf<String, String>().apply {
            put(AUTHENTICATION_BODY_KEY_GRANT_TYPE, AUTHENTICATION_BODY_VALUE_AUTH_CODE_GRANT_TYPE)
            put(AUTHENTICATION_BODY_KEY_CODE, authCode)
            DSMCore.getInstance().redirectUri?.let { redirectUri ->
                put(AUTHENTICATION_BODY_KEY_REDIRECT_URI, redirectUri)
            }
        }
    }

    @Throws(DSMCoreException::class)
    fun getAuthTokenObservable(authCode: String): Observable<AuthToken> {
        return getAuthApi().fetchAuthToken(
            AuthUtils.authTokenHeaderMap,
            getAuthTokenBodyMap(authCode)
        )
    }

    /**
     * Unlike the auth-code body, this map never gets a redirect_uri: it holds only
     * grant_type=refresh_token and the token itself.
     */
    fun getAuthTokenWithRefreshTokenBodyMap(refreshToken: String): Map<String, String> {
        val params = mutableMapOf<String, String>()
        params[AUTHENTICATION_BODY_KEY_GRANT_TYPE] = AUTHENTICATION_BODY_VALUE_REFRESH_TOKEN_GRANT_TYPE
        params[AUTHENTICATION_BODY_KEY_REFRESH_TOKEN] = refreshToken
        return params
    }

    @Throws(DSMCoreException::class)
    fun getAuthTokenWithRefreshTokenObservable(refreshToken: String): Observable<AuthToken> {
        return getAuthApi().fetchAuthToken(
            AuthUtils.authTokenHeaderMap,
            getAuthTokenWithRefreshTokenBodyMap(refreshToken)
        )
    }

    /**
     * Starts from the common headers with a fresh random request id, then adds Authorization as
     * "Bearer <accessToken>", which replaces any Authorization entry those headers already held.
     */
    fun getAuthorizationHeader(accessToken: String): Map<String, String> {
        val context = DSMCore.getInstance().context
        val headers = DSMUtils.getCommonApiHeaders(context, UUID.randomUUID().toString())
        headers["Authorization"] = "Bearer $accessToken"
        return headers
    }

    fun getUserInfoObservable(accessToken: String): Observable<UserInfo> {
        return getAuthApi().fetchUserInfo(getAuthorizationHeader(accessToken))
    }

    override fun isAccessTokenOrApiPasswordValid(): Single<Boolean> {
        return AuthUtils.isAccessTokenOrPasswordValid()
    }

    companion object {
        const val AUTHENTICATION_BODY_VALUE_AUTH_CODE_GRANT_TYPE = "authorization_code"
        const val AUTHENTICATION_BODY_KEY_GRANT_TYPE = "grant_type"
        const val AUTHENTICATION_BODY_KEY_CODE = "code"
        const val AUTHENTICATION_BODY_KEY_REDIRECT_URI = "redirect_uri"

        const val AUTHENTICATION_BODY_KEY_REFRESH_TOKEN = "refresh_token"
        const val AUTHENTICATION_BODY_VALUE_REFRESH_TOKEN_GRANT_TYPE = "refresh_token"
    }
}
