package com.dalvoza.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

/*
    This is a custom spinner that guarantees onItemSelected will be called no matter
    if the new selected position is the same.
 */
public class DSSpinner extends AppCompatSpinner {

    public DSSpinner(Context context) {
        super(context);
    }

    public DSSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DSSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setSelection(int position) {
        // Forwards with force set, so every plain setSelection notifies the listener.
        setSelection(position, false);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        // Forwards with force set, so every plain setSelection notifies the listener.
        setSelection(position, animate, true);
    }

    public void setSelection(int position, boolean animate, boolean force) {
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        // The base class does not notify when the position is unchanged, so the listener is called
        // directly when position was already selected.
        if (force && sameSelected) {
            AdapterView.OnItemSelectedListener onItemSelectedListener = getOnItemSelectedListener();
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
            }
        }
    }
}
