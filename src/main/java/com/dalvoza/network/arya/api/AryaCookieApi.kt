package com.dalvoza.network.arya.api

import com.dalvoza.network.arya.data.AryaCookieResponse
import retrofit2.http.GET

/**
 * The arya cookie service: hands out the device's tracking id (DS_A) that the session, the app
 * settings and the request headers carry.
 */
interface AryaCookieApi {

    @GET("arya/cookie")
    suspend fun getResult(): AryaCookieResponse
}
