/*
 * Declares two clearable boolean settings, each with a setter and getter.
 */
package app.prefs2

interface BoolStateAccessor : ClearableStore {
    fun setSvl(value: Boolean)

    fun isSvl(): Boolean

    fun setSvlEditingAllowed(value: Boolean)

    fun isSvlEditingAllowed(): Boolean
}
