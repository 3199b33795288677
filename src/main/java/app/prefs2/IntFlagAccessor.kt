package app.prefs2

/**
 * The read takes a Boolean argument; clear comes from ClearableStore.
 */
interface IntFlagAccessor : ClearableStore {
    fun setIntFlag(value: Int)

    fun resolveIntFlag(flag: Boolean): Int
}
