/*
 * Shows a confirmation dialog that cannot be cancelled, so its continue button is the only way
 * out. Pressing continue records the choice and removes the dialog with a fragment transaction.
 * When the dialog is then dismissed while nested in a parent fragment, an empty fragment result is
 * posted under a fixed key for the parent to observe.
 */
package com.dalvoza.ink;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalvoza.common.DSDialogFragment;

/**
 * Dialog confirming that abuse was reported.
 */
public class ReportAbuseConfirmationDialog
        extends DSDialogFragment<ReportAbuseConfirmationDialog.ReportAbuseDialogListener> {
    public static final String TAG = "pc";

    /**
     * Set only by the continue button. onDismiss posts the result only when this is true, so other
     * dismissals send nothing.
     */
    private boolean continueClicked = false;
    private Button continueButton;

    public ReportAbuseConfirmationDialog() {
        super(ReportAbuseConfirmationDialog.ReportAbuseDialogListener.class);
    }

    private void onContinueClicked(View v) {
        continueClicked = true;
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(this);
        ft.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off dismissal by back press and outside touch, leaving continue as the exit.
        this.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ReportAbuseConfirmationDialog that = this;
        View rootView = inflater.inflate(
                R.layout.reporting_abuse_confirmation_dialog,
                container,
                false);

        continueButton = rootView.findViewById(R.id.continueButton);
        continueButton.setOnClickListener(that::onContinueClicked);

        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // No result is posted when the dialog has no parent fragment, even after continue was
        // pressed.
        if (getParentFragment() != null) {
            if (continueClicked) {
                Bundle bundle = new Bundle();
                getParentFragmentManager().setFragmentResult("REPORTABUSECONFIRMATIONDIALOGCLOSED", bundle);
            }
        }
    }

    public interface ReportAbuseDialogListener {
    }
}
