package app.profile.provider

import com.dalvoza.profile.data.api.ProfileApi
import retrofit2.Retrofit

/* Creates the ProfileApi service from a Retrofit instance */
object ProfileApiFactory {
    /**
     * Retrofit generates the ProfileApi implementation at runtime from its annotated interface,
     * using this instance's base URL.
     */
    fun createProfileApi(retrofit: Retrofit): ProfileApi = retrofit.create(ProfileApi::class.java)
}
