/*
 * Keeps boolean settings in a Preferences DataStore: one shared flag, observed as a Flow and
 * written by setEnabled, plus one flag per user id under keys built by keyForUser. Every read
 * falls back to false, and every write swallows exceptions through runCatching.
 */
package app.prefs2

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

class GenericAppPrefsStore(
    private val dataStore: DataStore<Preferences>
) : SettingsRepository {
    companion object {
        private val ROOT_DETECTED_KEY = booleanPreferencesKey("root_detected")
    }

    override suspend fun observeEnabled(): Flow<Boolean> {
        return dataStore.data
            .map { preferences ->
                preferences[ROOT_DETECTED_KEY] ?: false
            }
            // A failing store reads as "not detected"
            .catch {
                emit(false)
            }
    }

    override suspend fun saveFlag(userId: String, value: Boolean) {
        // A failed edit is discarded, so the caller gets no signal that the value was not saved.
        runCatching {
            dataStore.edit { prefs ->
                prefs[keyForUser(userId)] = value
            }
        }
    }

    override suspend fun readFlag(userId: String): Boolean {
        // Only the first snapshot is read, so an empty flow, a missing key or a thrown error all
        // give false.
        return runCatching {
            dataStore.data.firstOrNull()?.get(keyForUser(userId)) ?: false
        }.getOrDefault(false)
    }

    override suspend fun setEnabled(enabled: Boolean) {
        runCatching {
            dataStore.edit { prefs ->
                prefs[ROOT_DETECTED_KEY] = enabled
            }
        }
    }

    private fun keyForUser(userId: String): Preferences.Key<Boolean> {
        // Each user id gets its own key, so id "42" maps to a key ending in "-42" and different
        // ids never share a flag.
        return booleanPreferencesKey("whatsapp_tool_tip_shown-$userId")
    }
}
