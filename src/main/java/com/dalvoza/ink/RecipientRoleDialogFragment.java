/*
 * Shows a single-choice list of recipient roles and sends the chosen index to the target fragment.
 * The selection is kept in selectedRole, where -1 means none. onCreate restores it from saved
 * state, onCreateDialog falls back to the position given in the arguments and updates it on each
 * tap, and onSaveInstanceState keeps it across recreation. onStart replaces the OK button's
 * handler, so the dialog closes only once a role is picked; the result then goes to the target
 * fragment's onActivityResult.
 */
package com.dalvoza.ink;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.dalvoza.common.DSDialogFragment;

import java.util.ArrayList;

/**
 * Dialog for choosing the role of a recipient.
 */
public class RecipientRoleDialogFragment extends DSDialogFragment<RecipientRoleDialogFragment.Host>
{
    public static final String TAG = "gc";
    /**
     * Key for the selection in saved state. The class's simple name is used as a prefix to keep it
     * apart from other keys in the same bundle.
     */
    public static final String ROLE_KEY = RecipientRoleDialogFragment.class.getSimpleName() + ".role";
    /**
     * Index into RecipientTypeOption.values(), or -1 when nothing is chosen.
     */
    private int selectedRole;

    public RecipientRoleDialogFragment()
    {
        super(Host.class);
    }

    public static RecipientRoleDialogFragment newInstance(Bundle bundle)
    {
        RecipientRoleDialogFragment fragment = new RecipientRoleDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A missing key also yields -1. That is the case when no role had been picked before the
        // state was saved.
        if (savedInstanceState != null)
            selectedRole = savedInstanceState.getInt(ROLE_KEY, -1);
        else
            selectedRole = -1;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.Recipients_select_a_role);

        // Items are added in enum order, so a list position equals the option's index in values().
        // That index is what selectedRole and the returned result carry.
        ArrayList<CharSequence> items = new ArrayList<>();

        //Gather items from enum
        for (RecipientEditDialog.RecipientTypeOption option : RecipientEditDialog.RecipientTypeOption.values()) {

            String mainItem;
            String subtext;

            //Simple switch to isolate the functionality as much as possible
            //simple method to translate the option to simple recipient type
            switch(option) {
                case REMOTE:
                    mainItem = getString(R.string.Recipients_remote_signer);
                    subtext = getString(R.string.Recipients_remote_signer_description);
                    break;
                case IPS:
                    mainItem = getString(R.string.Recipients_in_person_signer);
                    subtext = getString(R.string.Recipients_in_person_signer_description);
                    break;
                case CC:
                    mainItem = getString(R.string.Recipients_cc_signer);
                    subtext = getString(R.string.Recipients_cc_signer_description);
                    break;
                default:
                    mainItem = "";
                    subtext = "";
                    break;
            }

            // Title and description share one string, split by a newline. Example: with a
            // 6-character title, the title style covers 0 to 6, the newline sits at 6, and the
            // description style starts at 7.
            Spannable recipientRoleSpan = new SpannableString(mainItem + "\n" + subtext);
            recipientRoleSpan.setSpan(new TextAppearanceSpan(getActivity(),
                            R.style.TextAppearance_DocuSign_Regular),
                    0,
                    mainItem.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            recipientRoleSpan.setSpan(new TextAppearanceSpan(getActivity(),
                            R.style.TextAppearance_DocuSign_Subtext),
                    mainItem.length() + 1,
                    mainItem.length() + 1 + subtext.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            items.add(recipientRoleSpan);
        }

        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(
                getActivity(), R.layout.ds_checked_textview, items);

        // Use currently selected role (by default)
        // as the selection if there is no selection already
        Bundle bundle = getArguments();
        // The caller's current position, or -1 if the arguments carry none. The arguments bundle
        // itself must be set, as newInstance does.
        int currentRole = bundle.getInt(RecipientEditDialog.KEY_RECIPIENT_POSITION, -1);
        // Falls back to the argument only when nothing was restored, so a choice made before
        // recreation wins over the initial position.
        if (selectedRole == -1) {
            selectedRole = currentRole;
        }

        // A checked position of -1 shows the list with no row checked.
        builder.setSingleChoiceItems(adapter,
                selectedRole,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        selectedRole = which;
                    }
                });

        // A positive button has to be declared here for getButton in onStart to return one.
        builder.setPositiveButton(getString(android.R.string.ok),
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Replaced in onStart so the dialog stays open without a selection
                    }
                });

        builder.setNegativeButton(getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    } });

        // Back is consumed on both the down and up events but cancels only on down, so one press
        // cancels once. Any other key returns false and falls through to default handling.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dlg, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK)
                    return false;

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    dlg.cancel();
                }

                return true;
            }
        });


        Dialog dialog = builder.create();
        // A touch outside the dialog does not dismiss it.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Nothing is written for -1, so on restore the missing key gives onCreate's default of -1.
        if (selectedRole > -1) {
            outState.putInt(ROLE_KEY, selectedRole);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // super.onStart() shows the dialog, so its buttons exist by this point and getButton
        // returns the real positive button.
        final AlertDialog alertDialog = (AlertDialog) getDialog();
        final Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        View.OnClickListener onClickListener = new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // If no role is chosen, the dialog stays open and a toast asks for one.
                if (selectedRole > -1) {
                    // The result is delivered under the same key the caller used for the initial
                    // position. getTargetFragment() must have been set before the dialog was
                    // shown.
                    getTargetFragment().onActivityResult(getTargetRequestCode(),
                            Activity.RESULT_OK,
                            new Intent().putExtra(RecipientEditDialog.KEY_RECIPIENT_POSITION,
                                    selectedRole));
                    dismiss();
                } else {
                    Toast.makeText(getActivity(),
                            R.string.Recipients_EditRecipient_toast_select_a_role_type,
                            Toast.LENGTH_SHORT).show();
                }
            }
        };

        positiveButton.setOnClickListener(onClickListener);

    }

    /**
     * Shows the dialog under the fixed TAG, so the fragment manager can find it by that tag.
     */
    public void show(FragmentManager fragmentManager) {
        super.show(fragmentManager, TAG);
    }

    /**
     * Host type passed to super in the constructor; it requires no methods of the host.
     */
    public static interface Host
    {

    }
}
