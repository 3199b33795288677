/*
 * Declares the account REST calls for Retrofit. Each suspend function issues one GET under
 * accounts/{accountId} and returns the parsed body.
 */
package com.dalvoza.account.data.api

import com.dalvoza.account.domain.models.AccountResponse
import com.dalvoza.account.domain.models.SigningResource
import com.dalvoza.restapi.models.AccountBrandsModel
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The account, its brands and a brand's signing resources, for the account the user is in.
 */
interface AccountApi {

    /**
     * The path ids use encoded = true, so Retrofit inserts them unescaped. A slash in an id would
     * therefore add a path segment.
     */
    @GET("accounts/{accountId}")
    suspend fun getAccount(@Path(value = "accountId", encoded = true) accountId: String): AccountResponse

    @GET("accounts/{accountId}/brands")
    suspend fun getAccountBrands(@Path(value = "accountId", encoded = true) accountId: String): AccountBrandsModel

    /**
     * Both the account id and the brand id go into the path exactly as given.
     */
    @GET("accounts/{accountId}/brands/{brandId}/resources/signing")
    suspend fun getAccountBrandSigningResources(
        @Path(value = "accountId", encoded = true) accountId: String,
        @Path(value = "brandId", encoded = true) brandId: String
    ): SigningResource
}
