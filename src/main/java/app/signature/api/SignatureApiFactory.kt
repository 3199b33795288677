/*
 * Has Retrofit generate a SignatureApi implementation from the interface.
 */
package app.signature.api

import com.dalvoza.signature.data.api.SignatureApi
import retrofit2.Retrofit

object SignatureApiFactory {
    internal fun createSignatureApi(retrofit: Retrofit): SignatureApi {
        return retrofit.create(SignatureApi::class.java)
    }
}
