/*
 * Lets the user type a server address, checks it, and passes it to the host's
 * CustomEnvironmentListener. newInstance stores a starting host and a create-account mode in the
 * arguments. onViewCreated fills the field from the argument host, then the stored login host,
 * then the store's default base URL, and wires the two buttons. The choose path shows a toast and
 * stops for an account host in create-account mode, a malformed URL or a non-https URL; otherwise
 * it records an analytics event and reports the URL. The actionTaken flag, set before each
 * dismiss, lets onDestroy report any other close as a cancel, except during a configuration
 * change.
 */
package com.dalvoza.ink;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsProperty;
import app.analytics.FeatureArea;
import app.envelope.AppLog;
import app.envelope.StringUtils;
import storage.prefs.UserSessions;

import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSDialogFragment;

import java.net.MalformedURLException;
import java.net.URL;

public class CustomEnvironmentDialog extends DSDialogFragment<CustomEnvironmentDialog.CustomEnvironmentListener>
{
    public interface CustomEnvironmentListener
    {
        public void onEnvironmentChosen(String url);
        public void onEnvironmentCancelled();
    }

    /**
     * Set once a button, or the missing-activity path, has already told the listener the outcome,
     * so onDestroy does not send a second cancel; onDestroy resets it afterwards.
     */
    private boolean actionTaken;

    /**
     * Argument keys are prefixed with the class's simple name, e.g.
     * "CustomEnvironmentDialog.defaultHost", so they stay distinct from other entries in the
     * Bundle.
     */
    public static final String DEFAULT_HOST_KEY = CustomEnvironmentDialog.class.getSimpleName() + ".defaultHost";
    public static final String CREATE_ACCOUNT_KEY = CustomEnvironmentDialog.class.getSimpleName() + ".isCreateAccount";
    /**
     * Fragment tag used by show(FragmentManager); the same value serves as the log tag when a URL
     * is entered.
     */
    public static final String TAG = "z";

    public CustomEnvironmentDialog()
    {
        // Passes the listener type to the base class; getInterface() below returns the object that
        // receives the choose and cancel callbacks.
        super(CustomEnvironmentListener.class);
    }

    private void onChooseClicked( EditText env, View view )
    {
        String enteredURL = env.getText().toString().trim();
        // newInstance always stores this flag; a missing key reads as false, meaning plain
        // environment selection.
        boolean createAccount = getArguments().getBoolean(CREATE_ACCOUNT_KEY, false);

        if (createAccount && enteredURL.toLowerCase().startsWith("https://account"))
        {
            Toast.makeText(getActivity(), getString(R.string.CreateAccount_AS_error), Toast.LENGTH_SHORT).show();
            return;
        }

        // normalize the entered url before validating
        enteredURL = StringUtils.withTrailingSlash(enteredURL);

        URL url;
        try {
            // new URL throws MalformedURLException for text with no known protocol, such as
            // "example.com/", which ends the method with the invalid-URL toast.
            url = new URL(enteredURL);
            AppLog.logDebug(TAG, "URL entered: " + url);
        } catch (MalformedURLException e) {
            Toast.makeText(getActivity(), R.string.Authentication_choose_env_invalid_custom, Toast.LENGTH_SHORT).show();
            return;
        }

        // reject anything that isn't an https url
        if( !URLUtil.isHttpsUrl(enteredURL) )
        {
            Toast.makeText(getActivity(), R.string.Authentication_choose_env_invalid_custom, Toast.LENGTH_SHORT).show();
            return;
        }

        // Only a URL that passed every check is tracked and reported, and the listener is called
        // before the dialog is dismissed.
        DSAnalyticsUtil.getTrackerInstance(getActivity()).track(
            AnalyticsEvent.Environment_Change,
            FeatureArea.Authentication,
            AnalyticsProperty.Change_Environment,
            enteredURL
        );
        getInterface().onEnvironmentChosen(enteredURL);

        // The flag must be set before dismissing, so that the onDestroy this triggers does not
        // also report a cancel.
        actionTaken = true;
        dismissAllowingStateLoss();
    }

    private void onCancelClicked( View view )
    {
        getInterface().onEnvironmentCancelled();

        // Same order as the choose path; without it the listener would receive
        // onEnvironmentCancelled twice.
        actionTaken = true;
        dismissAllowingStateLoss();
    }

    /**
     * defaultHost may be null or empty; onViewCreated then falls back to the stored hosts.
     */
    public static CustomEnvironmentDialog newInstance(String defaultHost, boolean createAccount)
    {
        CustomEnvironmentDialog fragment = new CustomEnvironmentDialog();
        Bundle args = new Bundle();
        args.putString(DEFAULT_HOST_KEY, defaultHost);
        args.putBoolean(CREATE_ACCOUNT_KEY, createAccount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Applies the no-title style and theme before the dialog is built in onCreateDialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Splash_Dark_Screen_White);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // fix no title hack... allows only the layout to show... not the framework
        if(dialog.getWindow() != null)
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_custom_environment, container);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // A destroy without a button choice, such as a back press, is reported as a cancel unless
        // it comes from a configuration change; the flag is then reset.
        if(!actionTaken && !(getActivity() != null && getActivity().isChangingConfigurations()))
            getInterface().onEnvironmentCancelled();

        actionTaken = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // With no activity, the dialog reports a cancel when a listener is available and dismisses
        // itself; setting the flag keeps onDestroy from reporting it again.
        if(getActivity() == null)
        {
            if (getInterface() != null)
                getInterface().onEnvironmentCancelled();

            actionTaken = true;
            dismissAllowingStateLoss();
        }

        final EditText editText = view.findViewById(R.id.custom_env_url);

        String defaultEnvironment = getArguments() != null ?
            getArguments().getString(DEFAULT_HOST_KEY) : "";

        if (TextUtils.isEmpty(defaultEnvironment)) {
            defaultEnvironment = UserSessions.getLoginHostStore(getActivity()).getRestHost();
        }

        if (TextUtils.isEmpty(defaultEnvironment)) {
            defaultEnvironment = UserSessions.getLoginHostStore(getActivity()).getDefaultBaseUrl();
        }
        editText.setText(TextUtils.isEmpty(defaultEnvironment) ? "https://" : defaultEnvironment);
        // Puts the cursor after the trimmed text, so typing continues after the filled-in host.
        editText.setSelection(editText.getText().toString().trim().length());

        view.findViewById(R.id.custom_env_choose).setOnClickListener(
            v -> onChooseClicked(editText, v)
        );

        view.findViewById(R.id.custom_env_cancel).setOnClickListener(
            view1 -> onCancelClicked(view1)
        );
    }

    public void show(FragmentManager fm)
    {
        // Shows the dialog with the class's fixed TAG as its fragment tag.
        super.show(fm, TAG);
    }
}
