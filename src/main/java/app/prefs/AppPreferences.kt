/*
 * Hands out one Preferences DataStore shared across the process, built lazily by the
 * preferencesDataStore delegate; appPrefsDataStore is the only public path to it, because the
 * delegate is private.
 */
package app.prefs

import android.content.Context
import androidx.datastore.core.CorruptionException
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStore

fun Context.appPrefsDataStore(): DataStore<Preferences> {
    return generalAppPrefsDataStore
}

// A corrupted preferences file is replaced with empty preferences.
private val Context.generalAppPrefsDataStore: DataStore<Preferences> by preferencesDataStore(
    "Docusgin.App.Preferences",
    ReplaceFileCorruptionHandler { handleCorruption(it) }
)

/**
 * Every corruption maps to the same empty preferences, whatever the exception says; the handler
 * then writes them over the damaged file.
 */
private fun handleCorruption(it: CorruptionException): Preferences {
    return emptyPreferences()
}
