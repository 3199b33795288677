package app.di

import com.dalvoza.settings.data.api.SettingsApi
import retrofit2.Retrofit

/**
 * Creates the [SettingsApi] from the given [Retrofit] instance.
 */
object SettingsApiProvider {
  /**
   * Retrofit builds the implementation from the annotated methods declared on SettingsApi.
   */
  fun createSettingsApi(retrofit: Retrofit): SettingsApi {
    return retrofit.create(SettingsApi::class.java)
  }
}
