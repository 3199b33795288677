/*
 * Shows a single-choice list of environment names, preselects the stored host, and on OK either
 * persists and reports a standard environment or reports a custom one. newInstance stores the auth
 * type, an account-server flag and the environment list as arguments. onCreateDialog filters that
 * list, finds the preselected row through getSelectedEnvironment, and keeps the current row in
 * mSelectedHostIndex, which the list listener updates and the OK handler reads. The last entry is
 * treated as the custom choice: every earlier row is saved as the compound host before
 * choseEnvironment is called, while the last row only passes its URL to chooseCustomEnvironment.
 */
package com.dalvoza.ink;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.dalvoza.common.DSDialogFragment;
import com.dalvoza.common.DocuSignEnvironment;
import com.dalvoza.persistence.ObjectPersistenceFactory;

import java.util.ArrayList;
import java.util.List;

public class ChooseEnvironmentDialogFragment extends DSDialogFragment<ChooseEnvironmentDialogFragment.IChooseEnvironment>
{

    public static final String EU1_URL = "eu1.docusign.net";
    public static final String TAG = ChooseEnvironmentDialogFragment.class.getSimpleName();
    public static final String EXTRA_ACCOUNT_SERVER = TAG + ".accountserver";
    public static final String EXTRA_ENVIRONMENTS = TAG + ".environments";

    /**
     * -1 means nothing is chosen; onCreateDialog replaces it with a row index before the list is
     * shown.
     */
    private int mSelectedHostIndex = -1;

    public ChooseEnvironmentDialogFragment() {
        super(IChooseEnvironment.class);
    }

    public static ChooseEnvironmentDialogFragment newInstance(int startingAuthType, Boolean accountServer, ArrayList<DocuSignEnvironment> environments)
    {
        ChooseEnvironmentDialogFragment cedf = new ChooseEnvironmentDialogFragment();
        Bundle b = new Bundle();
        // Read back in onCreateDialog with a default of 1, which is the auth type that removes eu1
        // entries.
        b.putInt("AuthType", startingAuthType);
        b.putBoolean(EXTRA_ACCOUNT_SERVER, accountServer);
        b.putParcelableArrayList(EXTRA_ENVIRONMENTS, environments);
        cedf.setArguments(b);
        return cedf;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        ArrayList<DocuSignEnvironment> environments = getArguments().getParcelableArrayList(EXTRA_ENVIRONMENTS);

        // Filter eu1.docusign.net out of environments for auth type 1
        if (getArguments() != null && getArguments().getInt("AuthType", 1) == 1) {
            // Decrementing i after a removal makes the loop revisit the same index, which now
            // holds the following element; for [A, eu1, B], removing index 1 leaves i at 0, the
            // loop advances to 1 and checks B.
            for (int i = 0; i < environments.size(); i++) {
                if (environments.get(i).getCompoundHost().contains(EU1_URL)) {
                    // Remove eu1.docusign.net
                    environments.remove(i--);
                }
            }
        }

        List<String> hostNames = getHostNames(environments);

        // Get the currently selected environment so that the selected value can be marked in the dialog
        DocuSignEnvironment selectedEnvironment = getSelectedEnvironment(environments);
        // When no environment matches, getSelectedEnvironment returns null and indexOf gives -1.
        mSelectedHostIndex = environments.indexOf(selectedEnvironment);

        // With no match, the last row, the custom entry, is preselected.
        if (mSelectedHostIndex == -1) {
            mSelectedHostIndex = environments.size() - 1;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.Authentication_choose_server_title));
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(getActivity(), R.layout.ds_checked_textview,
                hostNames.toArray(new String[hostNames.size()]));
        // Each tap only records the row; nothing is saved until OK is pressed.
        builder.setSingleChoiceItems(adapter, mSelectedHostIndex, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int item)
            {
                mSelectedHostIndex = item;
            }
        });
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Rows before the last are standard environments and are persisted, while the last
                // index takes the custom path; with four rows, indices 0 to 2 are saved and
                // reported, and index 3 calls chooseCustomEnvironment.
                if (mSelectedHostIndex < 0) {
                    Toast.makeText(getActivity(), R.string.Authentication_choose_server_no_server_chosen_error,
                            Toast.LENGTH_SHORT).show();
                }
                else if (mSelectedHostIndex < environments.size()-1) {
                    // The compound host is saved before the host is notified, so
                    // getSelectedEnvironment finds this entry the next time the dialog opens.
                    ObjectPersistenceFactory.buildIHost(getActivity()).setCompoundHost(environments.get(mSelectedHostIndex).getCompoundHost());
                    getInterface().choseEnvironment(environments.get(mSelectedHostIndex),
                            getArguments().getBoolean(EXTRA_ACCOUNT_SERVER, true));
                    dialog.cancel();
                }
                else if (mSelectedHostIndex < environments.size()) {
                    // getCorrectUrl receives the account-server flag, which defaults to true when
                    // the argument is absent.
                    getInterface().chooseCustomEnvironment(environments.get(mSelectedHostIndex).getCorrectUrl(getArguments().getBoolean(EXTRA_ACCOUNT_SERVER, true)));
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
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Names come out in list order, so row positions match indices into environments.
     */
    private List<String> getHostNames(List<DocuSignEnvironment> environments){
        List<String> hosts = new ArrayList<String>();
        for (DocuSignEnvironment environment: environments){
            hosts.add(environment.getEnvironmentName());
        }
        return hosts;
    }

    /**
     * A stored compound host must match exactly; only when none is stored is the plain host
     * matched by substring, returning the first environment that contains it. Returns null when
     * nothing matches, including when a compound host is stored but is not in the list.
     */
    private DocuSignEnvironment getSelectedEnvironment(List<DocuSignEnvironment> environments){
        String host = ObjectPersistenceFactory.buildIHost(getActivity()).getCompoundHost();
        if (host != null && !host.isEmpty()) {
            for (DocuSignEnvironment environment : environments) {
                if (environment.getCompoundHost().equals(host)) {
                    return environment;
                }
            }
        } else {
            host = ObjectPersistenceFactory.buildIHost(getActivity()).getHost();
            for (DocuSignEnvironment environment : environments) {
                if (environment.getCompoundHost().contains(host)) {
                    return environment;
                }
            }
        } return null;
    }

    public interface IChooseEnvironment
    {
        public void chooseCustomEnvironment(String theHost);

        public void choseEnvironment(DocuSignEnvironment productionDesignationsEnvironments, boolean bAccountServer);

        public void choseEnvironment(String string);
    }

}
