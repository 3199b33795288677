package com.dalvoza.ink;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.dalvoza.common.DSDialogFragment;

/**
 * GenericConfirmationDSDialogFragment
 *
 * A confirmation dialog that can handle a Message, Title, CTA Text, and Positive,
 * Negative, Neutral Actions
 *
 * Default parameters:
 *  SetView: Empty
 *  Message: value: Empty
 *  Title: value: Empty
 *  Positive button CTA Text: value: android.R.string.ok
 *  Neutral button CTA Text: value: Empty (no neutral button is shown)
 *  Negative button CTA Text: value: Empty (no negative button is shown)
 *
 * Steps for using this dialog fragment:
 * Bundle bundle = new Bundle();
 * bundle.putInt(GenericConfirmationDSDialogFragment.PARAM_VIEW_ID, R.layout.xxx);
 * bundle.putString(GenericConfirmationDSDialogFragment.PARAM_MESSAGE, "my message");
 * bundle.putString(GenericConfirmationDSDialogFragment.PARAM_TITLE, "my title");
 * bundle.putString(GenericConfirmationDSDialogFragment.PARAM_NEUTRAL_CTA, "neutral cta");
 * bundle.putString(GenericConfirmationDSDialogFragment.PARAM_POSITIVE_CTA, "positive cta");
 * bundle.putString(GenericConfirmationDSDialogFragment.PARAM_NEGATIVE_CTA, "negative cta");
 * bundle.putString(GenericConfirmationDSDialogFragment.PARAM_SPECIFIC_TAG, "specific tag");
 * GenericConfirmationDSDialogFragment confirmationFragment = GenericConfirmationDSDialogFragment.newInstance(bundle);
 *
 * For displaying the Dialog use: confirmationFragment.show(getSupportFragmentManager())
 * or confirmationFragment.showAllowingStateLoss(getSupportFragmentManager())
 *
 * When implementing the calling class make sure to implement IGenericConfirmationDSDialogInterface,
 * for determine which action was selected the onAction functions are called and the tag passed in
 * as an argument use an indicator of which action occurred and which action wasn't triggered
 */

public class GenericConfirmationDSDialogFragment extends DSDialogFragment<GenericConfirmationDSDialogFragment.IGenericConfirmationDSDialogInterface> {

    /**
     * Every key is prefixed with the class's simple name so these entries can share a caller's
     * Bundle with other keys. TAG is also the fragment tag and the default callback tag.
     */
    public static final String TAG = GenericConfirmationDSDialogFragment.class.getSimpleName();
    public static final String PARAM_VIEW_ID = TAG + ".view";
    public static final String PARAM_MESSAGE = TAG + ".message";
    public static final String PARAM_POSITIVE_CTA = TAG + ".positiveCTA";
    public static final String PARAM_NEUTRAL_CTA = TAG + ".neutralCTA";
    public static final String PARAM_NEGATIVE_CTA = TAG + ".negativeCTA";
    public static final String PARAM_SPECIFIC_TAG = TAG + ".specificTag";
    public static final String PARAM_TITLE = TAG + ".title";

    /**
     * The framework recreates fragments through this public no-argument constructor. All settings
     * therefore travel in the arguments Bundle rather than in fields.
     */
    public GenericConfirmationDSDialogFragment() {
        super(IGenericConfirmationDSDialogInterface.class);
    }

    /**
     * dialogParams must not be null, because onCreateDialog reads getArguments() without checking
     * it.
     */
    public static GenericConfirmationDSDialogFragment newInstance(Bundle dialogParams) {
        GenericConfirmationDSDialogFragment fragment = new GenericConfirmationDSDialogFragment();
        fragment.setArguments(dialogParams);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This changes the host activity's window, not just the dialog's, so the soft keyboard
        // stays hidden after the dialog closes.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // Every callback receives this value. A caller that shows several of these dialogs from
        // one host sets PARAM_SPECIFIC_TAG to tell them apart; otherwise every callback gets TAG.
        final String tag = getArguments().getString(PARAM_SPECIFIC_TAG, TAG);

        // -1 means no custom layout was supplied.
        if (getArguments().getInt(PARAM_VIEW_ID, -1) != -1) {
            LayoutInflater inflater = LayoutInflater.from(getActivity().getApplicationContext());
            alertDialogBuilder.setView(inflater.inflate(getArguments().getInt(PARAM_VIEW_ID), null));
        }
        // A missing key, a null value and an empty string all mean no message. The same rule
        // applies to the title, neutral and negative texts below.
        if (!getArguments().getString(PARAM_MESSAGE, "").equals("")) {
            alertDialogBuilder.setMessage(getArguments().getString(PARAM_MESSAGE));
        }
        if (!getArguments().getString(PARAM_TITLE, "").equals("")) {
            alertDialogBuilder.setTitle(getArguments().getString(PARAM_TITLE));
        }

        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                getInterface().genericConfirmationPositiveAction(tag);
            }
        };
        // Unlike the neutral and negative buttons, the positive button is always added. Its label
        // falls back to the system OK text when no CTA is supplied.
        alertDialogBuilder.setPositiveButton(getArguments().getString(PARAM_POSITIVE_CTA, getString(android.R.string.ok)), positiveListener);

        if (!getArguments().getString(PARAM_NEUTRAL_CTA, "").equals("")) {
            DialogInterface.OnClickListener neutralListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    getInterface().genericConfirmationNeutralAction(tag);
                }
            };
            alertDialogBuilder.setNeutralButton(getArguments().getString(PARAM_NEUTRAL_CTA, getString(android.R.string.ok)), neutralListener);
        }

        if (!getArguments().getString(PARAM_NEGATIVE_CTA, "").equals("")) {
            DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    getInterface().genericConfirmationNegativeAction(tag);
                }
            };
            alertDialogBuilder.setNegativeButton(getArguments().getString(PARAM_NEGATIVE_CTA, getString(android.R.string.cancel)), negativeListener);
        }

        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                getInterface().genericConfirmationBackPressed(tag);
            }
        };

        alertDialogBuilder.setOnCancelListener(cancelListener);

        DialogInterface.OnKeyListener backButtonListener = new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key is consumed on both key down and key up, so the dialog's default
                // back handling never runs. The listener acts only on ACTION_DOWN, giving one
                // reaction per press.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        dialog.cancel();
                        getInterface().genericConfirmationBackPressed(tag);
                    }
                    return true;
                }
                return false;
            }
        };

        alertDialogBuilder.setOnKeyListener(backButtonListener);

        AlertDialog alertDialog = alertDialogBuilder.create();
        // Touching outside never closes the dialog. It stays cancelable, so the back key and the
        // buttons' cancel() calls still work.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);

        return alertDialog;
    }

    // Shows the Generic Confirmation dialog, allowing the commit to happen after the state is saved
    public void showAllowingStateLoss(FragmentManager transaction)
    {
        // All instances share TAG as their fragment tag, whatever PARAM_SPECIFIC_TAG holds.
        super.showAllowingStateLoss(transaction, TAG);
    }

    // Shows the Generic Confirmation dialog
    public void show(FragmentManager transaction)
    {
        super.show(transaction, TAG);
    }

    /**
     * The host activity implements this interface. Each method receives the tag resolved from
     * PARAM_SPECIFIC_TAG, or TAG when none was given.
     */
    public interface IGenericConfirmationDSDialogInterface
    {
        public void genericConfirmationPositiveAction(String tag);
        public void genericConfirmationNegativeAction(String tag);
        public void genericConfirmationNeutralAction(String tag);
        public void genericConfirmationBackPressed(String tag);
    }
}
