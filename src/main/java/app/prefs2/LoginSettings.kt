/*
 * Declares a setter and getter pair for the Svl flag on a clearable store.
 */
package app.prefs2

interface LoginSettings : ClearableStore {
    fun setSvlEnabled(value: Boolean)
    fun isSvlEnabled(): Boolean
}
