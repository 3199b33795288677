package app.prefs2

import java.util.UUID

/**
 * Manages the signing session state.
 */
interface SigningSession : ClearableStore {
    fun getSessionId(): UUID?
    fun getUserId(): UUID?
    fun getSessionToken(): String?
    fun getSessionLabel(): String?
    fun getSessionStatus(): String?
    fun isSessionLocked(): Boolean
    fun isSessionReady(): Boolean
    fun setSessionActive(value: Boolean)
    /** Set once the logged-in user's account information has been fetched. */
    fun setUserInfoLoaded(value: Boolean)
    fun setSessionToken(value: String)
    fun setSessionLabel(value: String)
    /**
     * Ids and label may be null here, while setSessionToken and setSessionLabel take non-null
     * strings.
     */
    fun saveSession(userId: UUID?, sessionId: UUID?, label: String?)
    fun clearSession()
}
