package com.dalvoza.ink;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.resources7.AppResourceIds;

/**
 * Base of the bottom sheet fragments: the dialog it creates is a {@link DSBottomSheetDialog}, so a
 * subclass may cast the result of super.onCreateDialog to it.
 */
public abstract class DSDialogFragment2 extends BottomSheetDialogFragment {

    @Override
    public int getTheme() {
        return AppResourceIds.BottomSheetDialogTheme;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new DSBottomSheetDialog(requireContext(), getTheme());
    }
}
