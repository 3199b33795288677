package com.dalvoza.ink.sending.tagging;

import android.view.DragEvent;
import android.view.View;

import com.dalvoza.ink.utils.Logger;

/**
 * Drag listener of the sending tagging screens: the views it is set on stay drop targets for the
 * whole drag, and a drop is handed on to the tagging tab interface.
 */
public class SendingTagsDragListener implements View.OnDragListener {

    private static final String TAG = SendingTagsDragListener.class.getSimpleName();

    private final ITaggingTabInterface mTaggingTabListener;

    public SendingTagsDragListener(ITaggingTabInterface taggingTabListener) {
        mTaggingTabListener = taggingTabListener;
    }

    /**
     * Interface definition for receiving tab drop events.
     */
    public interface ITaggingTabInterface {

        /**
         * Sets tab drop event.
         *
         * @param dragEvent provides data about the drag event
         */
        void setTabDropEvent(DragEvent dragEvent);
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        if (dragEvent == null) {
            return false;
        }
        switch (dragEvent.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
            case DragEvent.ACTION_DRAG_EXITED:
            case DragEvent.ACTION_DRAG_ENTERED:
            case DragEvent.ACTION_DRAG_LOCATION:
            case DragEvent.ACTION_DRAG_ENDED:
                return true;
            case DragEvent.ACTION_DROP:
                mTaggingTabListener.setTabDropEvent(dragEvent);
                return true;
            default:
                Logger.warn(TAG, "Unknown action type received by OnDragListener.");
                return false;
        }
    }
}
