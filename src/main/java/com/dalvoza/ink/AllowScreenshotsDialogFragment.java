/*
 * Confirms a change to the screenshot setting: the message depends on whether the switch was
 * turned on or off, confirming stores the flag and relaunches the host activity, and cancelling
 * tells the host to flip its switch back. The flag travels in the arguments under PARAM_ENABLED,
 * and the host implements IAllowScreenshots for the cancel path.
 */
package com.dalvoza.ink;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AlertDialog;

import com.dalvoza.common.DSDialogFragment;
import com.dalvoza.persistence.ObjectPersistenceFactory;

public class AllowScreenshotsDialogFragment extends DSDialogFragment<AllowScreenshotsDialogFragment.IAllowScreenshots> {

    public static final String TAG = AllowScreenshotsDialogFragment.class.getSimpleName();
    public static final String PARAM_ENABLED = TAG + ".enabled";

    public static AllowScreenshotsDialogFragment newInstance(Boolean isScreenshotEnabled)
    {
        AllowScreenshotsDialogFragment adf = new AllowScreenshotsDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(PARAM_ENABLED, isScreenshotEnabled);
        adf.setArguments(args);
        return adf;
    }

    public AllowScreenshotsDialogFragment() {
        super(IAllowScreenshots.class);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        String message = getString(R.string.Settings_user_screenshot_enabled); // by default assume true
        // A missing flag is read as enabled here, so the enabled message shows.
        Boolean isScreenshotEnabled = getArguments().getBoolean(PARAM_ENABLED, true);
        if(!isScreenshotEnabled){// switch turned off
            message = getString(R.string.Settings_user_screenshot_disabled);
        }

        AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.Widget_DocuSign_Dialog_Alert)
                .setMessage(message)
                .setPositiveButton(getString(R.string.Settings_user_screenshot_dialog_confirm_label), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Persists the flag from the arguments, then finishes the host activity
                        // and starts it again with its own intent.
                        ObjectPersistenceFactory.buildIScreenshot(getActivity().getApplicationContext()).setScreenshot(getArguments().getBoolean(PARAM_ENABLED, false));
                        Intent intent = getActivity().getIntent();
                        getActivity().finish();
                        getActivity().startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel(), unlike dismiss, triggers onCancel, which is how the host's
                        // switch gets reverted.
                        dialog.cancel();
                    }
                })
                .create();

        // Touches outside do not cancel, so the switch is reverted only by the cancel button or a
        // back press.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Reached from the cancel button or back press; the confirm button dismisses without
        // calling this.
        getInterface().toggleScreenshotSwitch();
    }

    /**
     * Both show helpers register the dialog under TAG.
     */
    public void showAllowingStateLoss (FragmentManager fragmentManager)
    {
        super.showAllowingStateLoss(fragmentManager, TAG);
    }

    public void show (FragmentManager fragmentManager)
    {
        super.show(fragmentManager, TAG);
    }

    public static interface IAllowScreenshots{
        void toggleScreenshotSwitch();
    }
}
