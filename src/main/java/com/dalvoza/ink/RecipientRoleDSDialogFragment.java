/*
 * Shows a single-choice dialog of recipient roles built from
 * RecipientDialogFragment.RecipientRoles, with each entry styled as a name line over a description
 * line. The chosen index lives in mCurrentRole. It is seeded from saved state, or else from the
 * arguments' recipient position, and updated on each tap. OK returns it to the target fragment's
 * onActivityResult only when a role is chosen; otherwise a toast appears and the dialog stays
 * open. Cancel and the hardware back key cancel without a result, and a touch outside does not
 * close the dialog.
 */
package com.dalvoza.ink;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.dalvoza.common.DSDialogFragment;

import java.util.ArrayList;

public class RecipientRoleDSDialogFragment
    extends DSDialogFragment<RecipientRoleDSDialogFragment.IRecipientRoleDSDialogInterface>
{
    /**
     * Used as the fragment tag by show and showAllowingStateLoss, and as the prefix of PARAM_ROLE.
     */
    public static final String TAG                = RecipientRoleDSDialogFragment.class.getSimpleName();
    /**
     * Saved-state key for mCurrentRole, written only when a role has been chosen.
     */
    public static final String PARAM_ROLE         = TAG + ".role";

    /**
     * Position in the list built by onCreateDialog, or -1 when nothing is chosen.
     */
    private int                mCurrentRole;

    /**
     * Declares no methods, since the result goes to the target fragment's onActivityResult.
     */
    public interface IRecipientRoleDSDialogInterface
    {
    }

    public RecipientRoleDSDialogFragment()
    {
        super(IRecipientRoleDSDialogInterface.class);
    }

    /**
     * The caller's Bundle becomes the arguments. A
     * RecipientDialogFragment.PARAM_RECIPIENT_POSITION entry in it preselects a role; without one,
     * nothing is preselected.
     */
    public static RecipientRoleDSDialogFragment newInstance(Bundle params)
    {
        RecipientRoleDSDialogFragment rrddf = new RecipientRoleDSDialogFragment();
        rrddf.setArguments(params);
        return rrddf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The role stays -1 on a fresh create or when no role was saved, so onCreateDialog falls
        // back to the arguments.
        if (savedInstanceState != null)
        {
            mCurrentRole = savedInstanceState.getInt(
                PARAM_ROLE,
                -1);
        }
        else
        {
            mCurrentRole = -1;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // -1 is not stored, so a restore reads the -1 default.
        if(mCurrentRole > -1)
        {
            outState.putInt(
                PARAM_ROLE,
                mCurrentRole);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());

        ab.setTitle(R.string.Recipients_select_a_role);

        ArrayList<CharSequence> possibleRoles = new ArrayList<>();
        // Builds one entry per RecipientRoles value in declaration order, so list position i
        // matches values()[i].
        for(RecipientDialogFragment.RecipientRoles role : RecipientDialogFragment.RecipientRoles.values())
        {
            String roleName = "";
            String roleDescription = "";
            switch (role)
            {
                case REMOTE:
                {
                    roleName = getString(R.string.Recipients_remote_signer);
                    roleDescription = getString(R.string.Recipients_remote_signer_description);
                    break;
                }
                case IPS:
                {
                    roleName = getString(R.string.Recipients_in_person_signer);
                    roleDescription = getString(R.string.Recipients_in_person_signer_description);
                    break;
                }
                case CC:
                {
                    roleName = getString(R.string.Recipients_cc_signer);
                    roleDescription = getString(R.string.Recipients_cc_signer_description);
                    break;
                }
            }

            // roleDescription starts one character after roleName because of the "\n". With a
            // roleName of length 3 and a roleDescription of length 5, the subtext span covers 4
            // to 9.
            Spannable span = new SpannableString(roleName + "\n" + roleDescription);
            // The name gets the regular style and the description the subtext style, while the
            // "\n" between them stays unstyled.
            span.setSpan(new TextAppearanceSpan(getActivity(), R.style.TextAppearance_DocuSign_Regular), 0, roleName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new TextAppearanceSpan(getActivity(), R.style.TextAppearance_DocuSign_Subtext), roleName.length()+1, roleName.length()+1+roleDescription.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            possibleRoles.add(span);
        }

        final ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(
            getActivity(),
            R.layout.ds_checked_textview,
            possibleRoles);

        // Used only when no role came from saved state; after recreation the saved choice wins.
        // For example, saved 2 with arguments 0 checks item 2.
        int previouslySelectedPosition = getArguments().getInt(
            RecipientDialogFragment.PARAM_RECIPIENT_POSITION,
            -1);

        if (mCurrentRole == -1)
        {
            mCurrentRole = previouslySelectedPosition;
        }

        // A checked index of -1 starts with no item checked.
        ab.setSingleChoiceItems(
            adapter,
            mCurrentRole,
            new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(
                    DialogInterface dialog,
                    int which)
                {
                    // A tap only records the index; nothing is returned until OK.
                    mCurrentRole = which;
                }
            });

        // Left empty because onStart replaces this button's click listener. The button must still
        // be declared here so that getButton finds it there.
        ab.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });

        ab.setNegativeButton(
            getString(android.R.string.cancel),
            new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Cancelling closes the dialog without sending any result to the target.
                    dialog.cancel();
                }
            });

        ab.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                // back button on hardware keyboard
                boolean consumed = true;

                int keyAction = event.getAction();

                // Back cancels on key down only, while the matching key up is still consumed;
                // other keys return false and keep their default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    if (keyAction == KeyEvent.ACTION_DOWN)
                    {
                        dialog.cancel();
                    }
                }
                else
                {
                    consumed = false;
                }
                return consumed;
            }
        });

        AlertDialog dialog = ab.create();

        //Disallows dismiss dialog when touch out of it
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onStart()
    {
        // super.onStart() shows the dialog, which must happen before getButton below can return
        // the button.
        super.onStart();

        ((AlertDialog)getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With a role chosen, the index goes to the target fragment under
                // PARAM_RECIPIENT_POSITION with RESULT_OK, and the dialog is dismissed. The caller
                // must have set a target fragment. With -1, a toast appears and the dialog stays
                // open, because this listener replaced the builder's auto-dismissing one.
                if (mCurrentRole > -1)
                {
                    getTargetFragment().onActivityResult(
                        getTargetRequestCode(),
                        Activity.RESULT_OK,
                        new Intent()
                            .putExtra(
                                RecipientDialogFragment.PARAM_RECIPIENT_POSITION,
                                mCurrentRole));

                    dismiss();
                }
                else
                {
                    Toast.makeText(getActivity(), R.string.Recipients_EditRecipient_toast_select_signer_type, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Always uses TAG as the fragment tag.
     */
    public void showAllowingStateLoss(FragmentManager fm)
    {
        super.showAllowingStateLoss(
            fm,
            TAG);
    }

    /**
     * Always uses TAG as the fragment tag.
     */
    public void show(FragmentManager manager)
    {
        super.show(
            manager,
            TAG);
    }
}
