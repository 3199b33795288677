package app.prefs2

/**
 * A single on/off setting, plus whatever ClearableStore requires.
 */
interface LoginSettings : ClearableStore {
    fun setLoggedIn(value: Boolean)
    fun isLoggedIn(): Boolean
}
