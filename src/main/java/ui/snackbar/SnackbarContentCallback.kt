/*
 * Fades the bar's content view in and out with the delay and duration the bar passes. Each call
 * first resets alpha to its start value, so an interrupted fade restarts from fully hidden or
 * fully shown.
 */
package ui.snackbar

import android.view.View
import com.google.android.material.snackbar.ContentViewCallback

internal class SnackbarContentCallback(private val content: View) : ContentViewCallback {
    override fun animateContentIn(delay: Int, duration: Int) {
        content.alpha = 0f
        content.animate().alpha(1f).setDuration(duration.toLong()).setStartDelay(delay.toLong())
    }

    override fun animateContentOut(delay: Int, duration: Int) {
        content.alpha = 1f
        content
            .animate()
            .alpha(0f)
            .setDuration(duration.toLong())
            .setStartDelay(delay.toLong())
    }
}
