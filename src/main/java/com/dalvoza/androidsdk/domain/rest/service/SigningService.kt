/*
 * Requests a recipient view URL so a recipient can sign an envelope online. getOnlineSigningUrl
 * fills a RecipientViewRequest from the recipient and the user, choosing the authentication method
 * and, for password auth, the user id. It then posts the request through an EnvelopesApi built
 * with a new trace token inside wrapSingle. The auth header and the token check both come from
 * AuthUtils.
 */
package com.dalvoza.androidsdk.domain.rest.service

import com.dalvoza.androidsdk.core.network.DSMSwaggerClientService
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.esign.api.EnvelopesApi

import kotlin.Pair

import java.util.UUID

import api.model.ViewUrl
import api.model.RecipientViewRequest

import io.reactivex.Single

class SigningService : DSMSwaggerClientService() {


    /**
     * Builds a new client for each call, so each request carries its own trace token.
     */
    internal fun getEnvelopesApi(traceToken: String): EnvelopesApi {
        return createSwaggerApiClient(traceToken).createService(EnvelopesApi::class.java)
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
    ): Single<ViewUrl> {

        val recipientViewRequest = RecipientViewRequest()
        recipientViewRequest.setRecipientId(recipient.recipientId.toString())
        // By default the password method is used, with the recipient's user id if it is non-empty
        // and otherwise the account user's id. For external authentication the email method is
        // used and no user id is set. For example, a recipient with a null user id falls back to
        // the user's id.
        if(!isAuthenticationExternal) {
            recipientViewRequest.setAuthenticationMethod(AUTHENTICATION_METHOD_PASSWORD)
            if(!recipient.userId.isNullOrEmpty()) {
                recipientViewRequest.setUserId(recipient.userId)
            } else {
                recipientViewRequest.setUserId(user.userId)
            }
        }
        else{
            recipientViewRequest.setAuthenticationMethod(AUTHENTICATION_METHOD_EMAIL)
        }
        recipientViewRequest.setUserName(recipient.signerName)
        recipientViewRequest.setEmail(recipient.email)
        recipientViewRequest.setClientUserId(recipient.clientUserId)
        // The return URL is the fixed constant below, not a value taken from the caller.
        recipientViewRequest.setReturnUrl(SIGNING_RETURN_URL)

        // The same id serves as the trace token for the client and as the request id for
        // wrapSingle.
        val requestId = UUID.randomUUID().toString()
        return wrapSingle(TAG, requestId) {
            getEnvelopesApi(requestId).viewsPostEnvelopeRecipientView(user.accountId, envelopeId, recipientViewRequest)
        }
    }

    override fun isAccessTokenOrApiPasswordValid(): Single<Boolean> =
        AuthUtils.isAccessTokenOrPasswordValid()

    override fun getSwaggerClientAuthenticationHeader(): Pair<String, String> =
        AuthUtils.getAuthenticationHeader()

    companion object {

        private val TAG = SigningService::class.java.simpleName

        // These are the fixed return URL and the two authentication method names written into the
        // view request.
        const val SIGNING_RETURN_URL = "https://signing-return.example/"
        const val AUTHENTICATION_METHOD_EMAIL = "Email"
        const val AUTHENTICATION_METHOD_PASSWORD = "Password"
    }
}
