/*
 * Asks the user, through a dialog built from a fixed layout, whether to save an envelope to Google
 * Drive, and reports the answer to the host through the IGoogleDriveUpload interface returned by
 * getInterface(). newInstance stores the envelope in the arguments bundle, and onCreateDialog
 * reads it back for the save button, which hands it to performUpload. The cancel button, a cancel
 * of the dialog and a back key press each call declineUpload instead. Both show methods add the
 * fragment under TAG.
 */
package com.dalvoza.ink;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.common.DSDialogFragment;

/**
 * GoogleDriveUploadDialogFragment
 *
 * Dialog to prompt to the user to upload the envelope to Google Drive
 */

public class GoogleDriveUploadDialogFragment extends DSDialogFragment<GoogleDriveUploadDialogFragment.IGoogleDriveUpload> {

    public static final String TAG = AllowScreenshotsDialogFragment.class.getSimpleName();
    public static final String PARAM_ENVELOPE = TAG + ".envelope";

    public GoogleDriveUploadDialogFragment()
    {
        super(GoogleDriveUploadDialogFragment.IGoogleDriveUpload.class);
    }

    /**
     * The envelope goes into the arguments rather than a field so that it can be read back in
     * onCreateDialog, including when the framework recreates the fragment from its saved
     * arguments.
     */
    public static GoogleDriveUploadDialogFragment newInstance(Envelope envelope)
    {
        GoogleDriveUploadDialogFragment fragment = new GoogleDriveUploadDialogFragment();
        Bundle dialogParams = new Bundle();
        dialogParams.putParcelable(PARAM_ENVELOPE, envelope);
        fragment.setArguments(dialogParams);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getParcelable returns null when the key is absent, so a fragment built without
        // newInstance passes null to performUpload.
        final Envelope envelope = getArguments().getParcelable(PARAM_ENVELOPE);

        View view;
        LayoutInflater inflater = LayoutInflater.from(getActivity().getApplicationContext());
        // Passing a null parent means the layout root's own layout parameters are not applied, and
        // the dialog decides how the view is sized.
        view = inflater.inflate(R.layout.google_drive_save_dialog_prompt, null);

        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(getString(R.string.GoogleAddOns_save_to_drive_cta), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getInterface().performUpload(envelope);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getInterface().declineUpload();
                    }
                })
                // Cancelling the dialog declines the upload.
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        getInterface().declineUpload();
                    }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Both the down and the up event of the back key are consumed, but only
                        // the down event declines. This keeps the dialog's default back handling,
                        // which would cancel it and run the cancel listener, from calling
                        // declineUpload a second time.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                dialog.dismiss();
                                getInterface().declineUpload();
                            }
                            return true;
                        }
                        return false;
                    }
                })
                .setCancelable(true)
                .create();
    }

    // Shows the upload dialog, allowing the commit to happen after the state is saved
    public void showAllowingStateLoss(FragmentManager transaction)
    {
        super.showAllowingStateLoss(transaction, TAG);
    }

    // Shows the upload dialog
    public void show(FragmentManager transaction)
    {
        super.show(transaction, TAG);
    }

    /**
     * The host implements this interface. performUpload receives the envelope read back from the
     * arguments.
     */
    public interface IGoogleDriveUpload
    {
        void performUpload(Envelope envelope);
        void declineUpload();
    }
}
