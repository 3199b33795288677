/*
 * Implements the PDFTron pre-tool-manager listener as a pass-through: every gesture and key hook
 * returns false and onScrollChanged does nothing, so each event goes on to the ToolManager's
 * normal handling.
 */
package com.dalvoza.androidsdk.offline.ui.annotations

import android.view.KeyEvent
import android.view.MotionEvent

import com.pdftron.pdf.PDFViewCtrl
import com.pdftron.pdf.tools.ToolManager

class PdfTronClickDelegate : ToolManager.PreToolManagerListener {

    override fun onSingleTapConfirmed(event: MotionEvent?): Boolean = false

    override fun onDoubleTap(event: MotionEvent?): Boolean = false

    override fun onDown(event: MotionEvent?): Boolean = false

    override fun onUp(event: MotionEvent?, mode: PDFViewCtrl.u_2?): Boolean = false

    override fun onLongPress(event: MotionEvent?): Boolean = false

    override fun onMove(event1: MotionEvent?, event2: MotionEvent?, x: Float, y: Float): Boolean = false

    /**
     * This is the only hook with no result, so it cannot consume a scroll change and an empty body
     * is all it needs.
     */
    override fun onScrollChanged(left: Int, top: Int, oldLeft: Int, oldTop: Int) {
    }

    override fun onScale(x: Float, y: Float): Boolean = false

    override fun onScaleBegin(x: Float, y: Float): Boolean = false

    override fun onScaleEnd(x: Float, y: Float): Boolean = false

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean = false
}
