package com.dalvoza.ink.newsending

import android.view.DragEvent
import android.view.View

import com.dalvoza.ink.utils.Logger

class NewSendingTagsDragListener(
        private val mTaggingTabListener: ITaggingTabInterface
) : View.OnDragListener {

    /**
     * Interface definition for receiving tab drop events.
     */
    interface ITaggingTabInterface {

        /**
         * Sets tab drop event.
         *
         * @param dragEvent provides data about the drag event
         */
        fun setTabDropEvent(dragEvent: DragEvent)
    }

    override fun onDrag(
            view: View?,
            dragEvent: DragEvent?
    ): Boolean {
        // Nothing can be done without an event, so it is reported as unhandled.
        if (dragEvent == null) {
            return false
        }
        when (dragEvent.action) {
            // Returning true for ACTION_DRAG_STARTED keeps this view receiving the rest of this
            // drag. With false it would get no drop.
            DragEvent.ACTION_DRAG_EXITED,
            DragEvent.ACTION_DRAG_STARTED -> {
                return true
            }
            DragEvent.ACTION_DRAG_ENTERED,
            DragEvent.ACTION_DRAG_LOCATION -> {
                /*
                 * When drag event at a location(DragEvent.ACTION_DRAG_LOCATION) or changing of drag
                 * location(DragEvent.ACTION_DRAG_ENTERED) over a target, return true.
                 */
                return true
            }
            // The drop is the only action passed on to the listener.
            DragEvent.ACTION_DROP -> {
                // When drag shadow is dropped return true.
                mTaggingTabListener.setTabDropEvent(dragEvent)
                // Returning true marks the drop as accepted, which the drag source sees as the
                // result in ACTION_DRAG_ENDED.
                return true
            }
            DragEvent.ACTION_DRAG_ENDED ->
                /*
                 * When drag event ends(DragEvent.ACTION_DRAG_ENDED) over a target return true.
                 */
                return true
            else -> {
                // Unknown actions are logged and then reported as unhandled below.
                Logger.warn(NewSendingTaggingActivity.TAG, "Unknown action type received by OnDragListener.")
            }
        }
        return false
    }
}
