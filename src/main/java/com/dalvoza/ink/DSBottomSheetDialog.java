package com.dalvoza.ink;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.resources7.AppResourceIds;

/**
 * The bottom sheet dialog that {@link DSDialogFragment2} builds; its fragments keep it to dismiss it.
 */
public class DSBottomSheetDialog extends BottomSheetDialog {

    public DSBottomSheetDialog(@NonNull Context context) {
        this(context, AppResourceIds.BottomSheetDialogTheme);
    }

    public DSBottomSheetDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
    }
}
