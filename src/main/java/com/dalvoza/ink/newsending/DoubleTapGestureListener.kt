/*
 * Turns taps on the document list into fragment actions. A double tap toggles zoom through the
 * controller and is ignored while a pinch zoom runs. The fragment's shared mHasDoubleTapped flag
 * picks the zoom direction. A confirmed single tap either leaves field-settings edit mode or, when
 * the list is idle, shows or hides the recipient and tag palettes depending on the toolbar. Where
 * the list sits in its scroll is passed along with the palette call.
 */
package com.dalvoza.ink.newsending

import android.graphics.PointF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

import com.dalvoza.ink.R

class DoubleTapGestureListener(
    private val controller: NewSendingTaggingFragment.DoubleTapController,
    private val fragment: NewSendingTaggingFragment,
    private val recyclerView: RecyclerView) : GestureDetector.SimpleOnGestureListener() {

    override fun onDoubleTap(e: MotionEvent): Boolean {
        // Returning false here means a double tap during a pinch neither zooms nor flips the
        // toggle flag.
        if (fragment.mIsZoomInProgress) {
            return false
        }
        fragment.mDocumentRecyclerView?.run {
            this.itemAnimator = DefaultItemAnimator()
        }
        // Alternates between zooming in and zooming back out
        if (fragment.mHasDoubleTapped) {
            controller.performZoom(PointF(e.x, e.y), -1.0F)
        } else {
            controller.performZoom(PointF(e.x, e.y), 2.0F)
        }
        // The flag is flipped only after a zoom call, so the next double tap takes the other
        // branch.
        fragment.mHasDoubleTapped = !fragment.mHasDoubleTapped
        return true
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        // Edit mode is left only if it is active, not required to stay and not locked. The tap
        // then goes no further.
        if (!fragment.mViewModel.shouldStayInEditMode() &&
            fragment.getInterface().editMode &&
            !fragment.mViewModel.isEditModeLocked) {
            fragment.unsetSelectedTab()
            fragment.getInterface().exitFieldSettingsEditMode()
            return false
        }
        // Palettes toggle only when the list is not scrolling and palette toggling is allowed.
        if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE &&
            !fragment.mViewModel.isPaletteToggleDisabled()) {
            fragment.activity?.run {
                // If no toolbar is found, or it is INVISIBLE, neither branch runs and nothing
                // changes.
                val toolbarContainer = findViewById<Toolbar>(R.id.toolbar)
                // Shows the palettes when the toolbar is hidden and hides them when it is visible
                if (toolbarContainer != null && toolbarContainer.visibility == View.GONE) {
                    // If canScrollVertically(1) is false, the list cannot move further down.
                    // Bottom is checked before top, so a list too short to scroll either way
                    // reports BOTTOM.
                    if (fragment.mDocumentRecyclerView?.canScrollVertically(1) == false) {
                        fragment.getInterface().showRecipientAndTagPalettes(
                            INewSendingTagging.DocumentScrollState.BOTTOM
                        )
                    } else if (fragment.mDocumentRecyclerView?.canScrollVertically(-1) == false) {
                        fragment.getInterface().showRecipientAndTagPalettes(
                            INewSendingTagging.DocumentScrollState.TOP
                        )
                    } else {
                        fragment.getInterface().showRecipientAndTagPalettes(
                            INewSendingTagging.DocumentScrollState.MIDDLE
                        )
                    }
                } else if (toolbarContainer != null && toolbarContainer.visibility == View.VISIBLE) {
                    if (fragment.mDocumentRecyclerView?.canScrollVertically(1) == false) {
                        fragment.getInterface().hideRecipientAndTagPalettes(
                            INewSendingTagging.DocumentScrollState.BOTTOM,
                            false
                        )
                    } else if (fragment.mDocumentRecyclerView?.canScrollVertically(-1) == false) {
                        fragment.getInterface().hideRecipientAndTagPalettes(
                            INewSendingTagging.DocumentScrollState.TOP,
                            false
                        )
                    } else {
                        fragment.getInterface().hideRecipientAndTagPalettes(
                            INewSendingTagging.DocumentScrollState.MIDDLE,
                            false
                        )
                    }
                }
            }
        }
        // Every path that reaches here returns false, even after toggling palettes.
        return false
    }
}
