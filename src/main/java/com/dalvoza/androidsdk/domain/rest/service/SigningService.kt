package com.dalvoza.androidsdk.domain.rest.service

import com.dalvoza.androidsdk.core.network.DSMSwaggerClientService
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.esign.api.EnvelopesApi

import kotlin.Pair

import java.util.UUID

import api.model.h8
import api.model.u5_2

import io.reactivex.Single

class SigningService : DSMSwaggerClientService() {


    /**
     * A new client is created on every call, tagged with the given trace token.
     */
    internal fun getEnvelopesApi(traceToken: String): EnvelopesApi {
        return createSwaggerApiClient(traceToken).e(EnvelopesApi::class.java)
    }

    /**
     *
     * @param user DSUser
     * @param envelopeId String
     * @param recipient DSEnvelopeRecipient
     * @param isAuthenticationExternal Boolean
     * @return the recipient view URL
     */
    fun getOnlineSigningUrl(
        user: DSUser,
        envelopeId: String,
        recipient: DSEnvelopeRecipient,
        isAuthenticationExternal: Boolean=false
    ): Single<h8> {

        // Password is the authentication method unless authentication is external, in which case
        // it is Email. Only the non-external path passes a user id.
        val recipientViewRequest = u5_2()
        recipientViewRequest.d(recipient.recipientId.toString())
        if(!isAuthenticationExternal) {
            recipientViewRequest.a(AUTHENTICATION_METHOD_PASSWORD)
            // The recipient's own userId takes precedence. Null or empty falls back to the
            // signed-in user's id.
            if(!recipient.userId.isNullOrEmpty()) {
                recipientViewRequest.f(recipient.userId)
            } else {
                recipientViewRequest.f(user.userId)
            }
        }
        else{
            recipientViewRequest.a(AUTHENTICATION_METHOD_EMAIL)
        }
        recipientViewRequest.g(recipient.signerName)
        recipientViewRequest.c(recipient.email)
        recipientViewRequest.b(recipient.clientUserId)
        recipientViewRequest.e(SIGNING_RETURN_URL)

        // The same id is passed to wrapSingle and used as the trace token, so the log tag and the
        // request trace match.
        val requestId = UUID.randomUUID().toString()
        return wrapSingle(TAG, requestId) {
            getEnvelopesApi(requestId).viewsPostEnvelopeRecipientView(user.accountId, envelopeId, recipientViewRequest)
        }
    }

    override val isAccessTokenOrApiPasswordValid: Single<Boolean>?
        get() = AuthUtils.isAccessTokenOrPasswordValid

    override val swaggerClientAuthenticationHeader: Pair<String, String>
        get() = AuthUtils.getAuthenticationHeader()

    companion object {

        private val TAG = SigningService::class.java.simpleName

        const val SIGNING_RETURN_URL = "https://signing-return.example/"
        const val AUTHENTICATION_METHOD_EMAIL = "Email"
        const val AUTHENTICATION_METHOD_PASSWORD = "Password"
    }
}
