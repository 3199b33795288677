// Stand-in for the drag-sort-listview library's com.mobeta.android.dslv.DragSortListView (not
// served by Maven Central): a ListView whose rows can be dragged to a new place while dragging is
// enabled. A drag starts on a row's drag handle (the controller's handle id, or the whole row
// without a controller); the drop listener hears the row's old and new position. The float view
// manager is asked for its float view and told of each move; the row itself is not drawn moving.
package com.mobeta.android.dslv;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface DragListener {
        void drag(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    public interface DragSortListener extends DropListener, DragListener, RemoveListener {
    }

    public interface FloatViewManager {
        View onCreateFloatView(int position);

        void onDragFloatView(View floatView, Point location, Point touch);

        void onDestroyFloatView(View floatView);
    }

    private DropListener dropListener;
    private DragListener dragListener;
    private RemoveListener removeListener;
    private FloatViewManager floatViewManager;
    private boolean dragEnabled = true;

    private int dragFrom = INVALID_POSITION;
    private int dragTo = INVALID_POSITION;
    private View floatView;
    private final Point floatPoint = new Point();
    private final Point touchPoint = new Point();

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** An adapter that listens for drops, drags or removals is registered for them. */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof DropListener) {
            setDropListener((DropListener) adapter);
        }
        if (adapter instanceof DragListener) {
            setDragListener((DragListener) adapter);
        }
        if (adapter instanceof RemoveListener) {
            setRemoveListener((RemoveListener) adapter);
        }
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setDragListener(DragListener listener) {
        dragListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        removeListener = listener;
    }

    public void setDragSortListener(DragSortListener listener) {
        setDropListener(listener);
        setDragListener(listener);
        setRemoveListener(listener);
    }

    public void setFloatViewManager(FloatViewManager manager) {
        floatViewManager = manager;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    /** Removes the row at the position through the remove listener. */
    public void removeItem(int which) {
        // Rows leave the list only through this call, because the controller's remove mode is
        // never read and no click or fling removal is done by touch; in the library, rows can also
        // be removed by touch once removal is enabled.
        if (removeListener != null) {
            removeListener.remove(which);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A drag starts on the down event whatever the controller's drag init mode, unlike the
        // library, where ON_LONG_PRESS waits for a long press and ON_DRAG waits for a move.
        if (dragEnabled && ev.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragFrom == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition(x, y);
                if (position != INVALID_POSITION && position != dragTo) {
                    if (dragListener != null) {
                        dragListener.drag(dragTo, position);
                    }
                    dragTo = position;
                }
                if (floatViewManager != null && floatView != null) {
                    floatPoint.set(x, y);
                    touchPoint.set(x, y);
                    floatViewManager.onDragFloatView(floatView, floatPoint, touchPoint);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dropListener != null && dragTo != INVALID_POSITION && dragTo != dragFrom) {
                    dropListener.drop(dragFrom, dragTo);
                }
                stopDrag();
                return true;
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                return true;
            default:
                return true;
        }
    }

    private boolean startDrag(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return false;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null || !onDragHandle(row, x, y)) {
            return false;
        }
        dragFrom = position;
        dragTo = position;
        if (floatViewManager != null) {
            floatView = floatViewManager.onCreateFloatView(position);
        }
        return true;
    }

    private boolean onDragHandle(View row, int x, int y) {
        if (!(floatViewManager instanceof DragSortController)) {
            return true;
        }
        int handleId = ((DragSortController) floatViewManager).getDragHandleId();
        View handle = handleId != 0 ? row.findViewById(handleId) : row;
        if (handle == null) {
            return false;
        }
        Rect rect = new Rect();
        handle.getHitRect(rect);
        // The handle's rectangle is relative to its parent; walk up to the row.
        View parent = (View) handle.getParent();
        while (parent != null && parent != row) {
            rect.offset(parent.getLeft(), parent.getTop());
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
        rect.offset(row.getLeft(), row.getTop());
        return rect.contains(x, y);
    }

    private void stopDrag() {
        if (floatViewManager != null && floatView != null) {
            floatViewManager.onDestroyFloatView(floatView);
        }
        floatView = null;
        dragFrom = INVALID_POSITION;
        dragTo = INVALID_POSITION;
    }
}
