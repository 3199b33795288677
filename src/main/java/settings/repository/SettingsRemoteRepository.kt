package settings.repository

import app.result.Result2
import com.dalvoza.settings.domain.models.AccountSettingsModel

/**
 * Saves the current user's account settings on the server (SettingsRemoteRepositoryImpl).
 */
interface SettingsRemoteRepository {
    suspend fun updateSettings(accountSettings: AccountSettingsModel?): Result2<*>
}
