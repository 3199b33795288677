package ui

import androidx.appcompat.widget.Toolbar

/**
 * Holds the toolbar that a screen makes its action bar, so that the screen keeps one handle on it
 * for as long as it lives. [create] is the way to get one.
 */
class ToolbarHelper private constructor(val toolbar: Toolbar) {
    companion object {
        @JvmStatic
        fun create(toolbar: Toolbar): ToolbarHelper = ToolbarHelper(toolbar)
    }
}
