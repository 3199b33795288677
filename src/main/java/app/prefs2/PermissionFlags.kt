package app.prefs2

/**
 * Granted and denied are separate members, each with its own getter and setter.
 */
interface PermissionFlags : ClearableStore {
    fun isPermissionGranted(): Boolean
    fun setPermissionGranted(value: Boolean)
    fun isPermissionDenied(): Boolean
    fun setPermissionDenied(value: Boolean)
}
