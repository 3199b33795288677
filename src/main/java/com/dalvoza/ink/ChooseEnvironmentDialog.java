package com.dalvoza.ink;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.dalvoza.common.DSDialogFragment;

import app.prefs2.TextSettings;
import storage.prefs.UserSessions;

/**
 * Lists the environments that the host settings know (Production, Demo, Stage) and a last entry
 * for a custom one, preselecting the one that the stored host points at.
 *
 * Auth type 0 (a login through the account server) lists the account server URLs; any other type
 * lists the REST hosts. OK on a listed environment stores its name in the host settings and
 * reports its URL: onEnvironmentChanged when it differs from the stored host, onEnvironmentChosen
 * when it is the stored one. The custom entry asks for onAddAccountRequested with the stored host
 * and the create-account flag. Cancel reports onEnvironmentCancelled, a back press
 * onDismissRequested.
 */
public class ChooseEnvironmentDialog extends DSDialogFragment<ChooseEnvironmentDialog.ChooseEnvironmentListener>
{
    public interface ChooseEnvironmentListener
    {
        public void onEnvironmentChanged(String url);
        public void onEnvironmentChosen(String url);
        public void onDismissRequested();
        public void onAddAccountRequested(String defaultHost, boolean createAccount);
        public void onEnvironmentCancelled();
    }

    public static final String TAG = ChooseEnvironmentDialog.class.getSimpleName();
    public static final String AUTH_TYPE_KEY = TAG + ".authType";
    public static final String CREATE_ACCOUNT_KEY = TAG + ".isCreateAccount";
    private static final String STATE_SELECTED = TAG + ".selected";

    /** The environment names that the host settings store as the REST host name. */
    static final String[] ENVIRONMENT_NAMES = {"Production", "Demo", "Stage"};
    private static final int[] ACCOUNT_SERVER_URLS = {R.string.Environments_AS_Production,
            R.string.Environments_AS_Demo, R.string.Environments_AS_Stage};
    private static final int[] REST_URLS = {R.string.Environments_NA4, R.string.Environments_DEMO,
            R.string.Environments_STAGE};

    /** -1 means nothing is selected; OK in that state only shows an error toast. */
    private int mSelectedIndex = -1;

    public ChooseEnvironmentDialog()
    {
        super(ChooseEnvironmentListener.class);
    }

    public static ChooseEnvironmentDialog newInstance(int authType, boolean createAccount)
    {
        ChooseEnvironmentDialog fragment = new ChooseEnvironmentDialog();
        Bundle args = new Bundle();
        args.putInt(AUTH_TYPE_KEY, authType);
        args.putBoolean(CREATE_ACCOUNT_KEY, createAccount);
        fragment.setArguments(args);
        return fragment;
    }

    private boolean usesAccountServer()
    {
        return getArguments() != null && getArguments().getInt(AUTH_TYPE_KEY, 1) == 0;
    }

    private String getEnvironmentUrl(Context context, int index)
    {
        return context.getString(usesAccountServer() ? ACCOUNT_SERVER_URLS[index] : REST_URLS[index]);
    }

    private String getStoredHost(TextSettings hostStore)
    {
        return usesAccountServer() ? hostStore.getAccountServerHost() : hostStore.getRestHost();
    }

    /** Hosts are stored with a trailing slash and compared without case. */
    private static boolean sameHost(String a, String b)
    {
        if (a == null || b == null) {
            return false;
        }
        return stripSlash(a).equalsIgnoreCase(stripSlash(b));
    }

    private static String stripSlash(String host)
    {
        String trimmed = host.trim();
        return trimmed.endsWith("/") ? trimmed.substring(0, trimmed.length() - 1) : trimmed;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final Context context = getActivity();
        final TextSettings hostStore = UserSessions.getHostStore(context);
        final String storedHost = getStoredHost(hostStore);

        String[] items = new String[ENVIRONMENT_NAMES.length + 1];
        System.arraycopy(ENVIRONMENT_NAMES, 0, items, 0, ENVIRONMENT_NAMES.length);
        items[ENVIRONMENT_NAMES.length] = getString(R.string.Authentication_choose_env_custom_title);

        if (savedInstanceState != null) {
            mSelectedIndex = savedInstanceState.getInt(STATE_SELECTED, -1);
        } else {
            // A stored host that no listed environment has is a custom one: the last entry.
            mSelectedIndex = ENVIRONMENT_NAMES.length;
            for (int i = 0; i < ENVIRONMENT_NAMES.length; i++) {
                if (sameHost(getEnvironmentUrl(context, i), storedHost)) {
                    mSelectedIndex = i;
                    break;
                }
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.Authentication_choose_server_title));
        builder.setSingleChoiceItems(items, mSelectedIndex, (dialog, item) -> mSelectedIndex = item);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            ChooseEnvironmentListener listener = getInterface();
            if (mSelectedIndex < 0) {
                Toast.makeText(context, R.string.Authentication_choose_server_no_server_chosen_error,
                        Toast.LENGTH_SHORT).show();
            } else if (mSelectedIndex < ENVIRONMENT_NAMES.length) {
                String url = getEnvironmentUrl(context, mSelectedIndex);
                hostStore.setRestHostName(ENVIRONMENT_NAMES[mSelectedIndex]);
                if (listener != null) {
                    if (sameHost(url, storedHost)) {
                        listener.onEnvironmentChosen(url);
                    } else {
                        listener.onEnvironmentChanged(url);
                    }
                }
            } else if (listener != null) {
                listener.onAddAccountRequested(storedHost,
                        getArguments() != null && getArguments().getBoolean(CREATE_ACCOUNT_KEY, false));
            }
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
            ChooseEnvironmentListener listener = getInterface();
            if (listener != null) {
                listener.onEnvironmentCancelled();
            }
        });
        Dialog dialog = builder.create();
        // Outside taps are ignored, so only the buttons and the back key close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /** The back key closes the dialog without a choice. */
    @Override
    public void onCancel(@NonNull DialogInterface dialog)
    {
        super.onCancel(dialog);
        ChooseEnvironmentListener listener = getInterface();
        if (listener != null) {
            listener.onDismissRequested();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED, mSelectedIndex);
    }
}
