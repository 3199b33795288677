/*
 * Holds process-wide launch flags that ActivityLifecycleTracker updates as activities start and
 * stop.
 */
package app.ui5

object LaunchState {
    var isStopped: Boolean = false
    var isLaunchedFromBackground: Boolean = false
    private var appInForeground = false
    fun setAppInForeground(appInForeground: Boolean) {
        this.appInForeground = (appInForeground)
    }
}
