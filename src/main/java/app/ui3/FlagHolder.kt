/*
 * Holds one process-wide flag that only updateEnabled can change.
 */
package app.ui3

object FlagHolder {

    var isEnabled: Boolean = false
        private set

    fun updateEnabled(enabled: Boolean): Boolean {
        isEnabled = enabled
        return enabled
    }

}
