package com.dalvoza.androidsdk.domain.rest.api

import com.dalvoza.androidsdk.domain.rest.model.AuthToken
import com.dalvoza.androidsdk.domain.rest.model.UserInfo
import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/** The OAuth endpoints of the account server: the token exchange and the user info. */
interface AuthApi {
    @FormUrlEncoded
    @POST("oauth/token")
    fun fetchAuthToken(
        @HeaderMap headers: Map<String, String>,
        @FieldMap body: Map<String, String>
    ): Observable<AuthToken>

    @GET("oauth/userinfo")
    fun fetchUserInfo(@HeaderMap headers: Map<String, String>): Observable<UserInfo>
}
