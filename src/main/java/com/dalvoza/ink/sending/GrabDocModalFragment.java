/*
 * The host creates the modal through a newInstance overload, and the arguments bundle carries the
 * excluded components, the title and the message until the dialog and its view are built.
 * onCreateView lays out the view in code and adds the SourceDialogFragment as a child into a
 * frame, only once. The child reports back through the SourceDialogListener methods: a choice or
 * the close button dismisses the modal, and the host is notified through IGrabDocModal, as it is
 * on a cancel.
 */
package com.dalvoza.ink.sending;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalvoza.common.DSDialogFragment;
import com.dalvoza.ink.R;
import com.dalvoza.ink.SourceDialogFragment;

import java.util.ArrayList;

/**
 * On large screens, the modal form of the document source picker: it hosts a
 * SourceDialogFragment, hands the chosen source to its host and tells it when it closes.
 * Components passed in are left out of the sources; a title and message, when given, head it.
 */
public class GrabDocModalFragment extends DSDialogFragment<GrabDocModalFragment.IGrabDocModal> implements SourceDialogFragment.SourceDialogListener {

    public static final String TAG = GrabDocModalFragment.class.getSimpleName();

    /**
     * The argument keys are prefixed with the class's simple name, as in
     * "GrabDocModalFragment.Title".
     */
    private static final String ARG_EXCLUDED_COMPONENTS = TAG + ".ExcludedComponents";
    private static final String ARG_TITLE = TAG + ".Title";
    private static final String ARG_MESSAGE = TAG + ".Message";

    public interface IGrabDocModal {
        void sourceSelected(Intent intent);

        void grabDocModalDismissed();
    }

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; the host
     * interface type is passed to DSDialogFragment.
     */
    public GrabDocModalFragment() {
        super(IGrabDocModal.class);
    }

    public static GrabDocModalFragment newInstance() {
        return newInstance(null, null, null);
    }

    public static GrabDocModalFragment newInstance(ArrayList<ComponentName> excludedComponents) {
        return newInstance(excludedComponents, null, null);
    }

    public static GrabDocModalFragment newInstance(ArrayList<ComponentName> excludedComponents, String title, String message) {
        GrabDocModalFragment fragment = new GrabDocModalFragment();
        Bundle args = new Bundle();
        // Null arguments are stored as null, and each null later means no exclusions, no title or
        // no message.
        args.putParcelableArrayList(ARG_EXCLUDED_COMPONENTS, excludedComponents);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        String title = requireArguments().getString(ARG_TITLE);
        if (title != null) {
            dialog.setTitle(title);
        }
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in code: an optional message on top, padded on every side but the
        // bottom, then the frame that holds the sources.
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        String message = requireArguments().getString(ARG_MESSAGE);
        if (message != null) {
            TextView messageView = new TextView(inflater.getContext());
            int padding = getResources().getDimensionPixelSize(R.dimen.normal16);
            messageView.setPadding(padding, padding, padding, 0);
            messageView.setText(message);
            root.addView(messageView);
        }
        FrameLayout sources = new FrameLayout(inflater.getContext());
        // The frame takes the id R.id.parent so the child transaction below can place the sources
        // into it.
        sources.setId(R.id.parent);
        root.addView(sources, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // After recreation the child fragment manager restores the existing SourceDialogFragment,
        // so a new one is added only when none is found under its tag.
        if (getChildFragmentManager().findFragmentByTag(SourceDialogFragment.TAG) == null) {
            ArrayList<ComponentName> excluded = requireArguments().getParcelableArrayList(ARG_EXCLUDED_COMPONENTS);
            // The list is converted to an array for the factory; a null list uses the no-argument
            // factory instead.
            SourceDialogFragment sourceDialogFragment = excluded != null
                    ? SourceDialogFragment.newInstance(excluded.toArray(new ComponentName[0]))
                    : SourceDialogFragment.newInstance();
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.parent, sourceDialogFragment, SourceDialogFragment.TAG)
                    .commit();
        }
        return root;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Cancelling with back or a touch outside reaches the host as grabDocModalDismissed.
        super.onCancel(dialog);
        getInterface().grabDocModalDismissed();
    }

    @Override
    public void sourceSelected(Intent intent) {
        // The host hears of the dismissal before it receives the chosen intent.
        // dismissAllowingStateLoss keeps the dismiss from throwing if the state is already saved.
        getInterface().grabDocModalDismissed();
        dismissAllowingStateLoss();
        getInterface().sourceSelected(intent);
    }

    /**
     * The child's own dismiss and cancel need no handling, because the modal reports its closing
     * itself through onCancel, sourceSelected and dismissDialog.
     */
    @Override
    public void sourceDialogDismissed(SourceDialogFragment sourceDialog) {
    }

    @Override
    public void sourceDialogCancelled(SourceDialogFragment sourceDialog) {
    }

    /**
     * The sources' close button closes the modal, and the host hears of it as of a cancel.
     */
    @Override
    public void dismissDialog() {
        // dismiss does not trigger onCancel, so the host is told here and hears of the close only
        // once.
        getInterface().grabDocModalDismissed();
        dismissAllowingStateLoss();
    }
}
