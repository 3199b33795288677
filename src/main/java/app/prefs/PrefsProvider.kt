/*
 * Gathers app-wide storage lookups in one object: callers pass a Context and get back either the
 * shared Preferences DataStore or the GeneralSettings from SharedPrefsFactory.
 */
package app.prefs

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import app.prefs2.GeneralSettings
import app.prefs2.SharedPrefsFactory

object PrefsProvider {
    fun preferencesDataStore(context: Context): DataStore<Preferences> {
        return context.appPrefsDataStore()
    }

    fun appRepository(context: Context): GeneralSettings {
        return SharedPrefsFactory.generalSettingsStore(context)
    }
}
