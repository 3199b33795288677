/*
 * Suspend contract for one observable enabled flag, plus boolean flags read and written under keys
 * the caller supplies.
 */
package app.prefs2

import kotlinx.coroutines.flow.Flow

interface SettingsRepository {
    /**
     * Observe setting changes as a Flow.
     */
    suspend fun observeEnabled(): Flow<Boolean>

    suspend fun setEnabled(value: Boolean)

    suspend fun saveFlag(key: String, value: Boolean)

    suspend fun readFlag(key: String): Boolean
}
