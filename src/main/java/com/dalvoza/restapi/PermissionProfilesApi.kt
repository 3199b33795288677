/*
 * Retrofit declaration for fetching one user's record within an account. The caller supplies every
 * header and passes both path ids as strings.
 */
package com.dalvoza.restapi

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Path

internal interface PermissionProfilesApi {

    @GET("/restapi/v2.1/accounts/{accountId}/users/{userId}")
    fun getSettings(@HeaderMap headers: Map<String, String>, @Path(value = "accountId") accountID: String, @Path(value = "userId") userId: String): Single<PermissionProfilesResp>
}
