package app.prefs2

/**
 * Getters and setters pair by slot; clear comes from ClearableStore.
 */
interface IntPrefsAccessor : ClearableStore {
    fun setPrimaryInt(value: Int)

    fun getPrimaryInt(): Int

    fun getSecondaryInt(): Int

    fun getTertiaryInt(): Int

    fun setSecondaryInt(value: Int)

    fun setTertiaryInt(value: Int)
}
