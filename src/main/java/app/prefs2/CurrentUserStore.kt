package app.prefs2

import com.dalvoza.core.data.user.User

/**
 * Manages the current user.
 */
interface CurrentUserStore : ClearableStore {
    /**
     * getCurrentUser is non-null, so implementations need a value even before setCurrentUser is
     * called.
     */
    fun getCurrentUser(): User
    fun setCurrentUser(value: User)
}
