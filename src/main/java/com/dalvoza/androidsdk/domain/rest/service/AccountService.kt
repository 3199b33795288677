package com.dalvoza.androidsdk.domain.rest.service

import com.dalvoza.androidsdk.core.network.DSMSwaggerClientService
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.esign.api.AccountsApi
import api.model.e1_2
import api.model.n_2
import qk.b_2
import qk.o_2
import java.util.UUID

internal class AccountService : DSMSwaggerClientService() {
    private val TAG = AccountService::class.java.simpleName

    /**
     * A new API client is built on every call, tagged with that call's request id.
     */
    private fun getAccountsApi(requestId: String): AccountsApi {
        return createSwaggerApiClient(requestId).e<AccountsApi>(AccountsApi::class.java)
    }

    fun getAccountConsumerDisclosure(id: String): o_2<e1_2> {

        // Each call gets its own random request id, and the same id goes to wrapSingle and to the
        // client it wraps.
        val requestId = UUID.randomUUID().toString()

        return wrapSingle(TAG, requestId) { getAccountsApi(requestId).consumerDisclosureGetConsumerDisclosure(id, null) }
    }

    fun getAccountSettings(id: String): o_2<n_2> {
        val requestId = UUID.randomUUID().toString()

        return wrapSingle(TAG, requestId) { getAccountsApi(requestId).settingsGetSettings(id) }
    }

    fun putAccountSettings(id: String, accountSettingsInformation: n_2): b_2{
        val requestId = UUID.randomUUID().toString()

        return wrapCompletable(TAG, requestId) { getAccountsApi(requestId).settingsPutSettings(id, accountSettingsInformation) }
    }

    /**
     * The authentication header comes from AuthUtils, so every service using it sends the same
     * credentials.
     */
    override fun getSwaggerClientAuthenticationHeader(): im.n_2<String, String> {
        return AuthUtils.getAuthenticationHeader()
    }

    override fun isAccessTokenOrApiPasswordValid(): o_2<Boolean> {
        return AuthUtils.isAccessTokenOrPasswordValid()
    }
}
