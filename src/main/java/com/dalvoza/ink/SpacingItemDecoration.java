package com.dalvoza.ink;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts a fixed gap, in pixels, between the items of a vertical list: each item gets the gap below
 * it, and the first item gets it above too, so the list starts and ends with the same gap.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpacing;

    public SpacingItemDecoration(int spacingInPixels) {
        mSpacing = spacingInPixels;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = mSpacing;
        }
        outRect.bottom = mSpacing;
    }
}
