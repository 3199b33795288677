/*
 * Contract for a single on/off toggle that can also be cleared.
 */
package app.prefs2

interface ToggleSettings : ClearableStore {
    fun isToggleOn(): Boolean
    fun setToggleOn(value: Boolean)
}
