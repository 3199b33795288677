package com.dalvoza.common;

import android.content.res.Configuration;
import android.os.Bundle;

import app.envelope.ViewUtils;

/**
 * Base of the screens that show as a dialog window where their theme says so (dialog themes, or
 * dialog-when-large themes on large screens), sized by the "forceOverrideWidth" and
 * "forceOverrideHeight" extras when given.
 */
public abstract class DSDialogActivity extends DSActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.applyDialogWindowStyle(this);
    }

    /** The window is sized again when the screen size changes, on rotation or resize. */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewUtils.applyDialogWindowStyle(this);
    }
}
