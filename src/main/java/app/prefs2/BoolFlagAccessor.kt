package app.prefs2

/**
 * Three setters share one getter, isFlagEnabled; clear comes from ClearableStore.
 */
interface BoolFlagAccessor : ClearableStore {
    fun setPrimaryFlag(value: Boolean)

    fun isFlagEnabled(defaultValue: Boolean): Boolean

    fun setSecondaryFlag(value: Boolean)

    fun setTertiaryFlag(value: Boolean)
}
