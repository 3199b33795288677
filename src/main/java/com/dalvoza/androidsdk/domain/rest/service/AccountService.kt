package com.dalvoza.androidsdk.domain.rest.service

import com.dalvoza.androidsdk.core.network.DSMSwaggerClientService
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.esign.api.AccountsApi
import api.model.e1_2
import api.model.n_2
import io.reactivex.Completable
import io.reactivex.Single
import java.util.UUID

internal class AccountService : DSMSwaggerClientService() {
    private val TAG = AccountService::class.java.simpleName

    /**
     * A new API client is built on every call, tagged with that call's request id.
     */
    private fun getAccountsApi(requestId: String): AccountsApi {
        return createSwaggerApiClient(requestId).e<AccountsApi>(AccountsApi::class.java)
    }

    fun getAccountConsumerDisclosure(id: String): Single<e1_2> {

        // Each call gets its own random request id, and the same id goes to wrapSingle and to the
        // client it wraps.
        val requestId = UUID.randomUUID().toString()

        return wrapSingle(TAG, requestId) { getAccountsApi(requestId).consumerDisclosureGetConsumerDisclosure(id, null) }
    }

    fun getAccountSettings(id: String): Single<n_2> {
        val requestId = UUID.randomUUID().toString()

        return wrapSingle(TAG, requestId) { getAccountsApi(requestId).settingsGetSettings(id) }
    }

    fun putAccountSettings(id: String, accountSettingsInformation: n_2): Completable{
        val requestId = UUID.randomUUID().toString()

        return wrapCompletable(TAG, requestId) { getAccountsApi(requestId).settingsPutSettings(id, accountSettingsInformation) }
    }

    /**
     * The authentication header comes from AuthUtils, so every service using it sends the same
     * credentials.
     */
    override fun getSwaggerClientAuthenticationHeader(): kotlin.Pair<String, String> {
        return AuthUtils.getAuthenticationHeader()
    }

    override fun isAccessTokenOrApiPasswordValid(): Single<Boolean> {
        return AuthUtils.isAccessTokenOrPasswordValid()
    }
}
