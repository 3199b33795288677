package com.dalvoza.ink.sending.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import app.binding.SimpleToolbarBinding;

/**
 * The sending screens' toolbar: inflates the simple sending toolbar layout into itself and shows
 * the title, navigation image and action label of the state it is given.
 */
public class SimpleSendingToolBar extends FrameLayout {
    private final SimpleToolbarBinding binding;

    public SimpleSendingToolBar(Context context) {
        this(context, null);
    }

    public SimpleSendingToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = SimpleToolbarBinding.inflate(LayoutInflater.from(context), this, true);
    }

    public void setToolbarUIState(SimpleToolbarAndActionUIState state) {
        binding.setUiState(state);
        binding.executePendingBindings();
    }
}
