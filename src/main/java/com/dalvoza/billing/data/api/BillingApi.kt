/*
 * Declares Retrofit suspend calls for an account's billing plan: reading it with downgrade
 * information, replacing it with a PutBillingModel body, and listing all billing plans. Every call
 * takes its request headers as a map supplied by the caller.
 */
package com.dalvoza.billing.data.api

import com.dalvoza.billing.domain.models.BillingModel
import com.dalvoza.billing.domain.models.BillingPlansListModel
import com.dalvoza.billing.domain.models.PutBillingModel
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.PUT
import retrofit2.http.Path

interface BillingApi {

    /**
     * With encoded = true, accountId goes into the path as given, so the caller must pass it
     * already URL-encoded.
     */
    @PUT("accounts/{accountId}/billing_plan")
    suspend fun putBillingPlanApi(@HeaderMap headers: Map<String,String>, @retrofit2.http.Path(value = "accountId", encoded = true) accountId: String, @Body body: PutBillingModel)

    @GET("accounts/{accountId}/billing_plan?include_successor_plans=false&include_downgrade_information=true&include_credit_card_information=false")
    suspend fun getBillingApi(@HeaderMap headers: Map<String, String>, @Path(value = "accountId", encoded = true) accountId: String): BillingModel

    @GET("billing_plans")
    suspend fun getBillingPlansListApi(@HeaderMap headers: Map<String, String>): BillingPlansListModel
}
