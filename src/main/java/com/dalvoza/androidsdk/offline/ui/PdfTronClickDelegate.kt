/*
 * No-op pre-tool-manager listener that ignores every touch, scale, scroll and key callback. All
 * ten Boolean handlers return false no matter which event, gesture distance or key they receive.
 * onScrollChanged, the only Unit handler, does nothing. The class keeps no state, so nothing here
 * depends on the order in which calls arrive.
 */
package com.dalvoza.androidsdk.offline.ui

import android.view.KeyEvent
import android.view.MotionEvent
import com.pdftron.pdf.PDFViewCtrl
import com.pdftron.pdf.tools.ToolManager

internal class PdfTronClickDelegate : ToolManager.PreToolManagerListener {
    override fun onDoubleTap(event: MotionEvent?): Boolean {
        return false
    }

    override fun onSingleTapConfirmed(event: MotionEvent?): Boolean {
        return false
    }

    override fun onDown(event: MotionEvent?): Boolean {
        return false
    }

    /**
     * previousMode is not read, so the result is false for every mode the view was in before the
     * touch ended.
     */
    override fun onUp(event: MotionEvent?, previousMode: PDFViewCtrl.u_2?): Boolean {
        return false
    }

    override fun onScrollChanged(horiz: Int, vert: Int, oldHoriz: Int, oldVert: Int) {
        // ignore
    }

    /**
     * Neither event nor either distance is read, so even a long drag still yields false.
     */
    override fun onMove(
        e1: MotionEvent?,
        e2: MotionEvent?,
        x_distance: Float,
        y_distance: Float
    ): Boolean {
        return false
    }

    override fun onLongPress(event: MotionEvent?): Boolean {
        return false
    }

    override fun onScaleBegin(middle_x: Float, middle_y: Float): Boolean {
        return false
    }

    override fun onScale(middle_x: Float, middle_y: Float): Boolean {
        return false
    }

    override fun onScaleEnd(middle_x: Float, middle_y: Float): Boolean {
        return false
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }
}
