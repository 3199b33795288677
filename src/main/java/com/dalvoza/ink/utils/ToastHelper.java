/*
 * Shows a string resource as a toast, always with Toast.LENGTH_SHORT, so callers pass no duration.
 */
package com.dalvoza.ink.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts from string resources.
 */
public final class ToastHelper {
    private ToastHelper() {
    }

    public static void show(Context context, int messageResId) {
        Toast.makeText(context, messageResId, Toast.LENGTH_SHORT).show();
    }
}
