/*
 * Builds the envelope and envelope-type Retrofit service interfaces from a Retrofit supplied by
 * the caller, so the base URL, client and converters come from whoever built it.
 */
package app.envelope.di

import com.dalvoza.envelope.data.api.EnvelopeApi
import com.dalvoza.envelope.data.api.EnvelopeTypeApi
import retrofit2.Retrofit

object EnvelopeApiProvider {

    fun provideEnvelopeApi(retrofit: Retrofit): EnvelopeApi =
        retrofit.create(EnvelopeApi::class.java)

    fun provideEnvelopeTypeApi(retrofit: Retrofit): EnvelopeTypeApi =
        retrofit.create(EnvelopeTypeApi::class.java)
}
