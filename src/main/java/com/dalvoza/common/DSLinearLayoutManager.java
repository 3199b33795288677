/*
 * A linear layout manager that logs and swallows any IndexOutOfBoundsException raised during child
 * layout. Other exceptions still propagate.
 */
package com.dalvoza.common;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvoza.ink.utils.DSLog;

public class DSLinearLayoutManager extends LinearLayoutManager {

    private static final String TAG = "DSLinearLayoutManager";

    public DSLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            DSLog.i(TAG, "Exception in Recycler View", e);
        }
    }
}
