/*
 * Builds the host settings store over a private shared-preferences file, passing the application
 * context even when the caller hands in an activity or other context.
 */
package app.host

import android.content.Context
import app.prefs2.TextSettings

object HostSettingsFactory {
    @JvmStatic
    fun createHostSettings(applicationContext: Context): TextSettings {
        return HostSettingsImpl(
            applicationContext.applicationContext,
            applicationContext.applicationContext.getSharedPreferences(
                "DocuSign.Host",
                Context.MODE_PRIVATE
            )
        )
    }
}
