package app.prefs2

/**
 * Three setters share one getter, isCommentsEnabled; clear comes from ClearableStore.
 */
interface BoolFlagAccessor : ClearableStore {
    fun setExtensionsEnabled(flag: Boolean)

    fun isCommentsEnabled(allowGlobal: Boolean): Boolean

    fun setExtensionsCommentsEnabled(flag: Boolean)

    fun setHasExtensionsComments(flag: Boolean)
}
