package app.signing.api

import com.dalvoza.signing.data.api.SigningApi
import retrofit2.Retrofit

/* Creates the SigningApi service from a Retrofit instance */
object SigningApiFactory {
    /**
     * Retrofit generates the SigningApi implementation at runtime from its annotated interface.
     */
    fun createSigningApi(retrofit: Retrofit): SigningApi {
        return retrofit.create(SigningApi::class.java)
    }
}
