package app.prefs2

/**
 * Each state has its own setter and getter; clear comes from ClearableStore.
 */
interface BoolStateAccessor : ClearableStore {
    fun setPrimaryState(value: Boolean)

    fun isPrimaryState(): Boolean

    fun setSecondaryState(value: Boolean)

    fun isSecondaryState(): Boolean
}
