// Stand-in for the drag-sort-listview library's com.mobeta.android.dslv.DragSortController (not
// served by Maven Central): names the drag handle of a DragSortListView's rows and makes the float
// view of the dragged row.
package com.mobeta.android.dslv;

import android.graphics.Point;
import android.view.View;

public class DragSortController implements DragSortListView.FloatViewManager {
    public static final int ON_DOWN = 0;
    public static final int ON_DRAG = 1;
    public static final int ON_LONG_PRESS = 2;
    public static final int CLICK_REMOVE = 0;
    public static final int FLING_REMOVE = 1;

    private final DragSortListView listView;
    private final int dragHandleId;
    private final int dragInitMode;
    private final int removeMode;

    public DragSortController(DragSortListView listView, int dragHandleId, int dragInitMode, int removeMode) {
        this.listView = listView;
        this.dragHandleId = dragHandleId;
        this.dragInitMode = dragInitMode;
        this.removeMode = removeMode;
    }

    public int getDragHandleId() {
        return dragHandleId;
    }

    public int getDragInitMode() {
        return dragInitMode;
    }

    public int getRemoveMode() {
        return removeMode;
    }

    /** The dragged row's view, made by the list's adapter. */
    @Override
    public View onCreateFloatView(int position) {
        if (listView.getAdapter() == null) {
            return null;
        }
        return listView.getAdapter().getView(position, null, listView);
    }

    @Override
    public void onDragFloatView(View floatView, Point location, Point touch) {
    }

    @Override
    public void onDestroyFloatView(View floatView) {
    }
}
