/*
 * Holds a nullable password-change flag, so null can be passed and returned as well as true and
 * false.
 */
package app.prefs2

interface PasswordChangeStore : ClearableStore {
    fun setAllowPasswordChange(flag: Boolean?)

    fun getAllowPasswordChange(): Boolean?
}
