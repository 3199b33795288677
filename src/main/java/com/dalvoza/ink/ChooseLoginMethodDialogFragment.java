/*
 * Lets the user pick one of three login methods from a single-choice list and reports the choice
 * as a login option constant. The stored override is turned into a list position by
 * adaptLogInOptionConstants. That mapping is its own inverse, so the same call also turns
 * positions back into constants. On OK the checked position is read from the dialog's ListView,
 * converted and passed to setLoginMethod; Cancel closes without a callback.
 */
package com.dalvoza.ink;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalvoza.common.DSDialogFragment;
import com.dalvoza.persistence.ObjectPersistenceFactory;

public class ChooseLoginMethodDialogFragment extends DSDialogFragment<ChooseLoginMethodDialogFragment.IChooseLoginMethod>
{
    public static final String TAG = ChooseLoginMethodDialogFragment.class.getSimpleName();
    public static final String EXTRA_ACCOUNT_SERVER = TAG + ".accountserver";

    /**
     * Holds a constant converted from a position; because the mapping is its own inverse, the same
     * value also serves as the list position when the dialog is built.
     */
    private int currentLoginMethod;

    public interface IChooseLoginMethod
    {
        void setLoginMethod(int selectedLoginMethod);
    }

    /**
     * Defaults the account-server flag to true.
     */
    public static ChooseLoginMethodDialogFragment newInstance(int startingAuthType)
    {
        return newInstance(startingAuthType, true);
    }

    public static ChooseLoginMethodDialogFragment newInstance(int startingAuthType, Boolean accountServer)
    {
        ChooseLoginMethodDialogFragment clmdf = new ChooseLoginMethodDialogFragment();
        Bundle b = new Bundle();
        b.putInt("AuthType", startingAuthType);
        b.putBoolean(EXTRA_ACCOUNT_SERVER, accountServer);
        clmdf.setArguments(b);
        return clmdf;
    }

    public ChooseLoginMethodDialogFragment()
    {
        super(IChooseLoginMethod.class);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.Authentication_choose_login_method));

        // This order fixes the positions: native is 0, SSO is 1 and none is 2, which the mapping
        // turns into the constants 2, 1 and 0.
        String[] logInOptions = new String[]{getString(R.string.Authentication_login_options_native_label_v2),
                                            getString(R.string.Authentication_login_options_sso_label),
                                            getString(R.string.Authentication_login_options_none_label)};

        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(getActivity(), R.layout.ds_checked_textview, logInOptions);

        // For example, a stored override of 0 becomes position 2, so the none row starts checked.
        currentLoginMethod = adaptLogInOptionConstants(ObjectPersistenceFactory.buildIAccountServerLogin(getActivity()).getAccountServerLoginOverride());

        builder.setSingleChoiceItems(adapter, currentLoginMethod, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int selectedLoginMethod)
            {
                //When the user selects new value but doesn't save it,
                // we must still remember this otherwise it won't be highlighted
                currentLoginMethod = adaptLogInOptionConstants(selectedLoginMethod);
            }
        });
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (dialog != null && dialog instanceof AlertDialog)
                {
                    ListView listView = ((AlertDialog) dialog).getListView();
                    if (listView != null)
                    {
                        // The checked position is read again rather than taken from
                        // currentLoginMethod; picking SSO at position 1 reports 1, and picking
                        // native at position 0 reports 2.
                        currentLoginMethod = adaptLogInOptionConstants(listView.getCheckedItemPosition());
                        getInterface().setLoginMethod(currentLoginMethod);
                    }
                    // Closes even when no ListView is found, in which case no method is reported.
                    dialog.cancel();
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }

        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    // Maps between list positions and login option constants (0 <-> 2, 1 <-> 1)
    private int adaptLogInOptionConstants(int selectedLoginMethod)
    {
        switch(selectedLoginMethod)
        {
            case 0:
                return 2;
            case 1:
                return 1;
            case 2:
                return 0;
        }
        // Values outside 0 to 2, such as -1 when no row is checked, pass through unchanged.
        return selectedLoginMethod;
    }
}
