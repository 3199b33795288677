/*
 * Keeps account session state in one SharedPreferences: flags for sign-in and loaded user info,
 * two free strings, and three id and name strings that saveSession writes together. isSessionReady
 * is true only when all three of those entries are non-empty. getUserId and getSessionId parse the
 * stored ids back into UUIDs, so they belong after a successful saveSession. clearSession drops
 * just those three entries, while clear empties the whole file. Every write goes through apply, so
 * the in-memory value changes at once and the disk write follows in the background.
 */
package app.prefs2

import android.content.SharedPreferences
import android.text.TextUtils
import java.util.UUID

/**
 * Stores the signed-in state, e-mail address, onboarding data and the stored user/account ids.
 */
class AccountPreferences(m_SharedPrefs: SharedPreferences) : SigningSession {

    private val prefs = m_SharedPrefs

    companion object {
        private const val HAS_SIGNED_IN = "HasLoggedIn"
        private const val SESSION_EMAIL = "EmailAddress"
        private const val SESSION_LABEL = "SaveOnboardingData"
        private const val SESSION_USER_ID = "StoredDBUserId"
        private const val SESSION_ACCOUNT_ID = "StoredDBAccountId"
        private const val SESSION_ACCOUNT_NAME = "StoredDBName"
        private const val USER_INFO_LOADED = "UserInfoLoaded"
    }

    override fun setUserInfoLoaded(value: Boolean) {
        val editor = prefs.edit()
        editor.putBoolean(USER_INFO_LOADED, value)
        editor.apply()
    }

    override fun setSessionActive(value: Boolean) {
        val editor = prefs.edit()
        editor.putBoolean(HAS_SIGNED_IN, value)
        editor.apply()
    }

    /**
     * Stores under the EmailAddress key, which is the entry getSessionStatus reads back.
     */
    override fun setSessionToken(value: String) {
        val editor = prefs.edit()
        editor.putString(SESSION_EMAIL, value)
        editor.apply()
    }

    override fun setSessionLabel(value: String) {
        val editor = prefs.edit()
        editor.putString(SESSION_LABEL, value)
        editor.apply()
    }

    /**
     * A saveSession call with a null argument removes that entry, because putString with null acts
     * as a remove, so this then returns false.
     */
    override fun isSessionReady(): Boolean {
        return !TextUtils.isEmpty(prefs.getString(SESSION_USER_ID, "")) &&
                !TextUtils.isEmpty(prefs.getString(SESSION_ACCOUNT_ID, "")) &&
                !TextUtils.isEmpty(prefs.getString(SESSION_ACCOUNT_NAME, ""))
    }

    override fun getSessionLabel(): String? {
        return prefs.getString(SESSION_LABEL, null)
    }

    override fun clear() {
        prefs.edit().clear().apply()
    }

    /**
     * The sign-in flag, e-mail, label and user-info flag stay in place.
     */
    override fun clearSession() {
        val editor = prefs.edit()
        editor.remove(SESSION_USER_ID)
        editor.remove(SESSION_ACCOUNT_ID)
        editor.remove(SESSION_ACCOUNT_NAME)
        editor.apply()
    }

    /**
     * Returns the name saved by saveSession, or an empty string when none is stored.
     */
    override fun getSessionToken(): String? {
        return prefs.getString(SESSION_ACCOUNT_NAME, "")
    }

    /**
     * UUID.fromString throws IllegalArgumentException when no account id has been saved, and
     * getUserId behaves the same for the user id.
     */
    override fun getSessionId(): UUID {
        return UUID.fromString(prefs.getString(SESSION_ACCOUNT_ID, ""))
    }

    override fun saveSession(userId: UUID?, accountId: UUID?, name: String?) {
        val editor = prefs.edit()
        editor.putString(SESSION_USER_ID, userId?.toString())
        editor.putString(SESSION_ACCOUNT_ID, accountId?.toString())
        editor.putString(SESSION_ACCOUNT_NAME, name)
        editor.apply()
    }

    override fun getSessionStatus(): String? {
        return prefs.getString(SESSION_EMAIL, "")
    }

    override fun isSessionLocked(): Boolean {
        return prefs.getBoolean(HAS_SIGNED_IN, false)
    }

    override fun getUserId(): UUID {
        return UUID.fromString(prefs.getString(SESSION_USER_ID, ""))
    }
}
