/*
 * Dialog that lets the user type a custom host. The field is prefilled with the application's
 * current host and hinted with the default host passed to newInstance. OK accepts only text that
 * URLUtil treats as an HTTPS URL: it stores the text twice, joined by '|', as the compound host,
 * gives it to the parent through ISetCustomEnvironment, and closes. Any other text shows a toast
 * and leaves the dialog open.
 */
package com.dalvoza.ink;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AlertDialog;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSDialogFragment;
import com.dalvoza.persistence.ObjectPersistenceFactory;

/**
 * @class CustomEnvironmentDialogFragment <br>
 * <br>
 *        This class implements custom dialog via AlertDialog for custom
 *        settings. <br>
 */
public class CustomEnvironmentDialogFragment extends DSDialogFragment<CustomEnvironmentDialogFragment.ISetCustomEnvironment>
{

    public static final String TAG = CustomEnvironmentDialogFragment.class.getSimpleName();

    public static final String PARAM_DEFAULT_HOST = TAG + ".defaultHost";

    // This interface should be accomplished by the parent
    public interface ISetCustomEnvironment
    {
        void setEnvironment(String host);
    }

    /**
     * Constructor.
     */
    public CustomEnvironmentDialogFragment()
    {
        super(ISetCustomEnvironment.class);
    }

    /**
     * The default host is stored in the arguments bundle, so onCreateDialog can read it even after
     * the fragment is recreated.
     */
    public static CustomEnvironmentDialogFragment newInstance(String defaultHost)
    {
        CustomEnvironmentDialogFragment cedf = new CustomEnvironmentDialogFragment();

        Bundle b = new Bundle();

        b.putString(PARAM_DEFAULT_HOST, defaultHost);
        cedf.setArguments(b);

        return cedf;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Use the Builder class for convenient dialog
        // construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.Authentication_choose_env_custom_title);
        FrameLayout fl = new FrameLayout(getActivity());
        fl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // These values are pixels, not density-independent units.
        fl.setPadding(10, 10, 10, 10);

        final EditText inputText;
        inputText = new EditText(getActivity());
        inputText.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        fl.addView(inputText);
        inputText.setHint(getArguments().getString(PARAM_DEFAULT_HOST));
        inputText.setText(((DSApplication) getActivity().getApplication()).getHost());
        inputText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);

        builder.setView(fl);

        // The parent interface is fetched once when the dialog is built, and the OK handler
        // captures it.
        final ISetCustomEnvironment ce = getInterface();

        // Set up the buttons
        builder.setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
            }
        });
        // Empty listeners only make the builder create both buttons; their real handlers are set
        // in onShow.
        builder.setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
            }
        });

        // Create the AlertDialog object and return it
        final AlertDialog dialog = builder.create();

        // Buttons exist only once the dialog is shown. Replacing the OK button's own click
        // listener lets invalid input keep the dialog open, which a builder listener would not,
        // since the dialog closes after it runs.
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(final DialogInterface dialog)
            {
                Button button = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        if (URLUtil.isHttpsUrl(inputText.getText().toString()))
                        {
                            ObjectPersistenceFactory.buildIHost(getActivity()).setCompoundHost(inputText.getText().toString() + "|" + inputText.getText().toString());
                            ce.setEnvironment(inputText.getText().toString());
                            dialog.dismiss();
                        }
                        else
                        {
                            Toast.makeText(getActivity(), R.string.Authentication_choose_env_invalid_custom, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                button = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
                button.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                    }
                });
            }
        });

        return dialog;
    }

    public void showAllowingStateLoss(FragmentManager fm)
    {
        // Both show methods use TAG, so the dialog can be found under that tag.
        super.showAllowingStateLoss(fm, TAG);
    }

    public void show(FragmentManager manager)
    {
        super.show(manager, TAG);
    }
}
