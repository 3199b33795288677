/*
 * Creates the FolderApi Retrofit service from a Retrofit configured elsewhere.
 */
package app.envelope.di

import com.dalvoza.envelope.data.api.FolderApi
import retrofit2.Retrofit

object FolderApiProvider {
    fun provideFolderApi(retrofit: Retrofit): FolderApi {
        return retrofit.create(FolderApi::class.java)
    }
}
