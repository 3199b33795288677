package app.prefs2

/**
 * A preferences store whose values can be wiped together.
 */
interface ClearableStore {
    fun clear()
}
