// Stand-in for PDFTron's com.pdftron.pdf.tools.ToolManager (PDFNet tools, not served by any
// registry): the listener types and the setting that the app calls.
package com.pdftron.pdf.tools;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.pdftron.pdf.Annot;
import com.pdftron.pdf.PDFViewCtrl;

/**
 * Only stores the free-text auto-resize flag and declares the listener types; unlike PDFTron's
 * ToolManager, it is bound to no PDFViewCtrl and runs no tools.
 */
public class ToolManager {
    private boolean autoResizeFreeText;

    public enum ToolMode {
        PAN, TEXT_CREATE, ANNOT_EDIT
    }

    public interface BasicAnnotationListener {
        void onAnnotationSelected(Annot annot, int mode);

        void onAnnotationUnselected();

        boolean onInterceptAnnotationHandling(Annot annot, Bundle extra, ToolMode toolMode);

        boolean onInterceptDialog(AlertDialog dialog);
    }

    public interface PreToolManagerListener {
        boolean onSingleTapConfirmed(MotionEvent event);

        boolean onDoubleTap(MotionEvent event);

        boolean onDown(MotionEvent event);

        boolean onUp(MotionEvent event, PDFViewCtrl.u_2 priorEventMode);

        boolean onLongPress(MotionEvent event);

        boolean onMove(MotionEvent event1, MotionEvent event2, float x, float y);

        void onScrollChanged(int left, int top, int oldLeft, int oldTop);

        boolean onScale(float x, float y);

        boolean onScaleBegin(float x, float y);

        boolean onScaleEnd(float x, float y);

        boolean onKeyUp(int keyCode, KeyEvent event);
    }

    public void setAutoResizeFreeText(boolean autoResize) {
        this.autoResizeFreeText = autoResize;
    }

    public boolean isAutoResizeFreeText() {
        return autoResizeFreeText;
    }
}
