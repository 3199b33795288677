/*
 * Logs a user in with email and password against a host chosen for each call, using the generated
 * authentication API. One Swagger client is created when the service is constructed. Each login
 * call then sets that client's base URL and headers before it builds the request, so the state
 * belongs to the instance and is shared by all calls on it. The request is wrapped without the
 * usual authentication check, because the credentials travel in a header.
 */
package com.dalvoza.androidsdk.domain.rest.service

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.exceptions.DSMCoreException
import com.dalvoza.androidsdk.core.network.DSMBaseService
import com.dalvoza.androidsdk.core.network.DSMSwaggerClientService
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.esign.api.AuthenticationApi

import kotlin.Pair

import java.util.UUID

import com.dalvoza.esign.client.ApiClient

import api.model.LoginInformation

import io.reactivex.Single

/**
 * Service layer for handling Legacy Authentication API calls.
 *
 */
internal class LegacyAuthenticationService @Throws(DSMCoreException::class) constructor() : DSMSwaggerClientService(){

    /**
     * Created once during construction, which is why the constructor may throw DSMCoreException.
     */
    private val swaggerClient: ApiClient = createSwaggerApiClient()

    /**
     * A new service is created from the shared client on each read.
     */
    internal val authenticationApi: AuthenticationApi
        get() = swaggerClient.createService(AuthenticationApi::class.java)

    override fun isAccessTokenOrApiPasswordValid(): Single<Boolean> =
        AuthUtils.isAccessTokenOrPasswordValid()

    override fun getSwaggerClientAuthenticationHeader(): Pair<String, String> =
        AuthUtils.getAuthenticationHeader()

    /**
     * Returning false turns off the base class default headers; login supplies its own set through
     * setSwaggerClientHeaders.
     */
    override fun useDefaultSwaggerClientHeaders(): Boolean {
        return false
    }

    /**
     * login
     *
     * @param email String
     * @param password String
     * @param host String
     * @return login information
     */
    @Throws(DSMCoreException::class)
    fun login(
        email: String,
        password: String,
        host: String
    ): Single<LoginInformation> {

        // The base URL must be set before the API call below is built, since both use the same
        // client.
        setSwaggerClientBaseUrl(
            swaggerClient,
            DSMUtils.appendRestApiPathToBaseUrl(host)
        )

        val requestId = UUID.randomUUID().toString()
        val headers = DSMUtils.getCommonApiHeaders(
            DSMCore.getInstance().context,
            requestId
        )

        // The credential header is built from the email and password and replaces token-based auth
        // for this request.
        headers["X-DocuSign-Authentication"] =
            DSMBaseService.getXDocuSignAuthenticationHeader(email, password)

        setSwaggerClientHeaders(swaggerClient, headers)

        // The API Single is created here as an argument, not inside a lambda, after the headers
        // are in place.
        return wrapSingleWithoutAuthenticationCheck(
            TAG, requestId,
            authenticationApi.loginInformationGetLoginInformation(true, false, true, "none")
        )
    }

    companion object {
        private val TAG = LegacyAuthenticationService::class.java.simpleName
    }
}
