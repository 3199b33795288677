/*
 * Declares a clearable integer setting whose getter takes an enabled flag.
 */
package app.prefs2

interface IntFlagAccessor : ClearableStore {
    fun setServerLoginOverride(value: Int)

    fun getServerLoginOverride(isEnabled: Boolean): Int
}
