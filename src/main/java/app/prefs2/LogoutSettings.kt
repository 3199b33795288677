/*
 * Contract for a clearable store holding one boolean logout flag.
 */
package app.prefs2

interface LogoutSettings : ClearableStore {
    fun setLogoutFlag(f: Boolean)
    fun isLogoutFlag(): Boolean
}
