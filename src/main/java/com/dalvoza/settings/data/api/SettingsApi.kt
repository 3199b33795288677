/*
 * Declares Retrofit endpoints that fetch and store one user's settings and store account-wide
 * settings. Each call suspends until the HTTP exchange finishes. Ids are placed into the path with
 * encoded = true, so callers must pass ids that are already URL-safe.
 */
package com.dalvoza.settings.data.api

import com.dalvoza.settings.domain.models.AccountSettingsModel
import com.dalvoza.settings.domain.models.UserSettingsModelV2
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

interface SettingsApi {
    @GET("accounts/{accountId}/users/{userId}/settings?include_metadata=true")
    suspend fun getUserSettings(
        @Path(
            value = "accountId", encoded = true
        ) accountId: String,
        @Path(
            value = "userId",
            encoded = true
        ) userId: String
    ) : UserSettingsModelV2

    /**
     * Sends the whole model as the body and returns Unit, so any response body is ignored.
     */
    @PUT("accounts/{accountId}/users/{userId}/settings?include_metadata=true")
    suspend fun setUserSettings(
        @Path(
            value = "accountId", encoded = true
        ) accountId: String,
        @Path(
            value = "userId",
            encoded = true
        ) userId: String,
        @Body userSettings: UserSettingsModelV2
    )

    @PUT("accounts/{accountId}/settings")
    suspend fun setAccountSettings(
        @Path(
            value = "accountId", encoded = true
        ) accountId: String,
        @Body accountSettings: AccountSettingsModel
    )
}
