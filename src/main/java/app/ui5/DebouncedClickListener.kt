/*
 * Runs onTap for a click, then ignores clicks until delayMs later; with 500 ms, taps at 0 and 200
 * ms run once.
 */
package app.ui5

import android.view.View

class DebouncedClickListener(
    private val delayMs: Long,
    private val onTap: (View) -> Unit
) : View.OnClickListener {
    private var clickable = true
    private val enableClick = Runnable { clickable = true }

    override fun onClick(v: View) {
        if (clickable) {
            clickable = false
            v.postDelayed(enableClick, delayMs)
            onTap(v)
        }
    }
}
