/*
 * Shows a user's name, email, server URL and numeric account ID in a settings fragment.
 * newInstance stores the user as a parcelable argument, and onCreate reads it back. If that user
 * has an OAuth token but no numeric ID, onResume posts a LoginAccount load. The load's results are
 * matched by account ID, and the matching numeric ID is stored on the user, kept in mAccountIdInt,
 * and written to the view if it exists. onCreateView shows the user's own ID and falls back to
 * mAccountIdInt only when that is empty.
 */
package com.dalvoza.ink;

import android.os.Bundle;
import android.os.Handler;
import androidx.loader.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSFragment;
import com.dalvoza.dataaccess.AccountManager;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.ink.utils.DSLog;

import java.util.List;

/**
 * This fragment presents the user settings.
 */
public class AccountSettingsFragment extends DSFragment<AccountSettingsFragment.IAccountSettings>
{
    public static final String TAG = AccountSettingsFragment.class.getSimpleName();

    /**
     * Loader IDs
     */
    private static final int LOADER_LOGINACCOUNT = 5;

    /**
     * The key is built from the class name, so it is the same one in newInstance and onCreate.
     */
    private static final String PARAM_USER = TAG + ".user";
    private User m_User;

    private TextView serverText;
    private TextView accountIdText;
    private TextView emailText;
    private TextView userNameText;
    /**
     * Holds the numeric ID from the latest LoginAccount result, so a view built after the load
     * finished can still show it.
     */
    private String mAccountIdInt;

    public interface IAccountSettings
    {
        void userSettingsBackedOut(AccountSettingsFragment caller);
    }

    /**
     * Create a new fragment for the given user.
     */
    static AccountSettingsFragment newInstance(User user)
    {
        // The user goes into the arguments bundle rather than a field, so onCreate can read it
        // back from there whenever the fragment is created.
        AccountSettingsFragment asf = new AccountSettingsFragment();
        Bundle b = new Bundle();
        b.putParcelable(PARAM_USER, user);
        asf.setArguments(b);
        return asf;
    }

    public AccountSettingsFragment()
    {
        super(IAccountSettings.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Read here so that m_User is set before onCreateView and onResume use it; it is null if
        // the argument is missing.
        m_User = getArguments().getParcelable(PARAM_USER);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Load the numeric account ID if the user does not have one yet
        if ((m_User != null) 
                && ((m_User.getAccountIdInt() == null)
                    || m_User.getAccountIdInt().isEmpty())
                && (m_User.getOAuthToken() != null))
        {
            // The Handler is created on the thread running onResume, so the loader starts on that
            // thread's looper after onResume has returned, not inside it.
            new Handler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Every resume that still finds no numeric ID restarts the load. The
                    // loading-user-info string is passed to wrapLoaderDialog together with the
                    // LoginAccount action built from the token.
                    getLoaderManager().restartLoader(LOADER_LOGINACCOUNT, null,
                        wrapLoaderDialog(LOADER_LOGINACCOUNT,
                                getString(R.string.Login_loading_user_info),
                                new AccountManager.LoginAccount(m_User.getOAuthToken().getToken())
                        {
                            @Override
                            public void onLoadFinished(
                                    Loader<ChainResult<List<User>>> loader,
                                    ChainResult<List<User>> results)
                            {
                                try
                                {
                                    // get throws ChainLoaderException when the chain failed. The
                                    // catch below does nothing, so a failed load leaves both the
                                    // user and the view unchanged.
                                    List<User> user = results.get();
                                    if (user != null)
                                    {
                                        setNumericUserId(results.get());
                                    }
                                }
                                catch (ChainLoaderException e)
                                {
                                }
                            }
                        }));
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        View layout = inflater.inflate(R.layout.fragment_account_settings,
                container, false);

        userNameText = layout.findViewById(R.id.act_settings_name);
        emailText = layout.findViewById(R.id.act_settings_email);
        accountIdText = layout.findViewById(R.id.act_settings_account_id);
        serverText = layout.findViewById(R.id.act_settings_server);

        if (m_User != null)
        {
            userNameText.setText(m_User.getUserName());
            emailText.setText(m_User.getEmail());
            serverText.setText(m_User.getBaseURL());

            // Use the saved value if it exists, else use the value gotten from LoginAccount
            // Action
            if (((m_User.getAccountIdInt() == null) || m_User.getAccountIdInt().isEmpty()) &&
                    (mAccountIdInt != null) && !mAccountIdInt.isEmpty())
            {
                accountIdText.setText(mAccountIdInt);
            }
            else
            {
                accountIdText.setText(m_User.getAccountIdInt());
            }
        }
        else
        {
            DSLog.w(TAG, "Current user is null");
        }

        return layout;
    }

    /**
     * Set the numeric user ID for the user.
     * 
     */
    private void setNumericUserId(List<User> userId)
    {
        // Stops at the first user whose string account ID equals the current user's; if none
        // matches, nothing changes.
        for (User tempUser : userId)
        {
            if (tempUser.getAccountID().equals(m_User.getAccountID()))
            {
                // Storing the ID on the user makes the onResume check fail next time, so the load
                // is not repeated for this user.
                m_User.setAccountIDInt(tempUser.getAccountIdInt());
                mAccountIdInt = tempUser.getAccountIdInt();

                // The load can finish before onCreateView has run. In that case only the fields
                // are set, and onCreateView later reads them.
                if (accountIdText != null)
                {
                    accountIdText.setText(mAccountIdInt);
                }
                break;
            }
        }
    }
}
