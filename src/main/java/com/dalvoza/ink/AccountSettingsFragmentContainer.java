/*
 * Builds the account settings screen: it embeds the manage-account child fragment, opens the user
 * info screen on tap, and drives the password row from a stored policy plus an account loader. The
 * arguments carry the logged-in user, which onCreate reads before any view work. Views are bound
 * in onCreateView, then onViewCreated adds the child fragment, sets the heading font and starts
 * the password loader when changes are allowed. Each onResume may look up the user's numeric
 * account ID through a login loader. Its result updates both the shared user object and
 * mAccountIdInt, which the user info click then passes on.
 */
package com.dalvoza.ink;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvoza.core.data.account.Account;
import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSFragment;
import com.dalvoza.dataaccess.AccountManager;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.ink.utils.DSUiUtils;
import com.dalvoza.persistence.ObjectPersistenceFactory;

import java.util.List;

public class AccountSettingsFragmentContainer extends DSFragment<AccountSettingsFragmentContainer.IASettingsContainer> implements ManageAccountFragment.IPurchaseContainers
{
    public static final String TAG = AccountSettingsFragmentContainer.class.getSimpleName();

    /**
     * Loader IDs must differ so the login lookup and the account load run as separate loaders in
     * this fragment's LoaderManager; only LOADER_ACCOUNT has callbacks in getLoaderCallbacks.
     */
    private static final int LOADER_LOGINACCOUNT = 5;
    private static final int LOADER_ACCOUNT = 6;

    private Fragment mManageAccountFrag;

    // User that is currently logged in
    private User mUser;

    /**
     * Numeric account ID found by fetchUserId; it starts empty so the user info intent gets an
     * empty string, not null, before the lookup completes.
     */
    private String mAccountIdInt = "";

    private TextView mAccountSettingsHeading;

    private View mUserSettings;
    private View mUserPassword;
    private TextView mSettingsPasswordSummary;

    /**
     * Packs the user into the arguments bundle so it survives fragment recreation; onCreate reads
     * it back with the same key.
     */
    public static AccountSettingsFragmentContainer newInstance(User user)
    {
        AccountSettingsFragmentContainer frag = new AccountSettingsFragmentContainer();
        Bundle args = new Bundle();
        args.putParcelable(SettingsFragment.EXTRA_USER, user);
        frag.setArguments(args);
        return frag;
    }

    public AccountSettingsFragmentContainer() {
        super(IASettingsContainer.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Read in onCreate so mUser is set before onCreateView, onViewCreated and onResume use it.
        mUser = getArguments().getParcelable(SettingsFragment.EXTRA_USER);
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState)
    {
        View layout = inflater.inflate(R.layout.fragment_account_settings_container, container, false);

        mAccountSettingsHeading = layout.findViewById(R.id.account_settings_heading);

        mUserSettings = layout.findViewById(R.id.settings_user);
        // Reads mUser and mAccountIdInt at click time, not at view creation, so a lookup that
        // finished after the view was built is still passed on.
        mUserSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AccountSettingsUserInfoActivity.class);
                intent.putExtra(AccountSettingsUserInfoActivity.PARAM_USER, (Parcelable) mUser);
                intent.putExtra(AccountSettingsUserInfoActivity.PARAM_USER_ID, mAccountIdInt);
                startActivity(intent);
            }
        });

        mUserPassword = layout.findViewById(R.id.settings_password);
        mSettingsPasswordSummary = layout.findViewById(R.id.settings_password_summary);

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, but fetchUserId does nothing once mUser carries a non-empty
        // numeric ID.
        fetchUserId();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Runs after onCreateView, so the container and password views already exist for the child
        // fragment and the password row.
        setupFragments();
        setFontStyle();
        setupPasswordContainer();
    }

    private void setupPasswordContainer()
    {
        // Check user's password change policy
        Boolean userAccountAllowPasswordChange = ObjectPersistenceFactory.buildIAllowPasswordChange(getActivity()).getAllowPasswordChange();
        // When changes are allowed, the row stays disabled with a retrieving summary until the
        // account loader decides; otherwise the row is removed from layout with GONE and no loader
        // starts.
        if (userAccountAllowPasswordChange) {
            // Disable and rename this button until we determine rights
            mUserPassword.setEnabled(false);
            mSettingsPasswordSummary.setText(R.string.Settings_RetrievingPasswordRequirements);

            startOrResumeLoader(LOADER_ACCOUNT);
        }
        else {
            mUserPassword.setVisibility(View.GONE);
        }
    }

    @Override
    public LoaderManager.LoaderCallbacks getLoaderCallbacks(int loaderID) {
        // Returns null for any ID but LOADER_ACCOUNT; the login lookup builds its own callbacks
        // inside fetchUserId.
        LoaderManager.LoaderCallbacks loaderCallbacks = null;
        switch (loaderID) {
            case LOADER_ACCOUNT:
                loaderCallbacks = new AccountManager.GetAccount(mUser, true) {
                    @Override
                    public void onLoadFinished(
                            Loader<ChainResult<Account>> loader,
                            ChainResult<Account> result) {
                        Account account = null;
                        // A failed load leaves account null, and that null is what the feature
                        // check receives.
                        try {
                            account = result.get();
                        } catch (ChainLoaderException ex) {
                        }

                        final Account acct = account;

                        // The row is enabled and given a click handler only when the
                        // change-password feature reports on for this account; otherwise it stays
                        // disabled with a not-accessible summary.
                        if (Feature.CHANGE_PASSWORD.account(acct).on()) {
                            mUserPassword.setEnabled(true);
                            mSettingsPasswordSummary.setText(R.string.Settings_changepassword_summary_v3);
                            mUserPassword.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent settingsIntent = new Intent (getActivity().getApplicationContext(), ChangePasswordActivity.class);
                                    startActivity(settingsIntent);
                                }
                            });
                        } else {
                            mUserPassword.setEnabled(false);
                            mSettingsPasswordSummary.setText(R.string.Settings_changepassword_summary_not_accessable);
                        }
                    }
                };
                break;

        }

        return loaderCallbacks;
    }

    private void fetchUserId() {
        // The lookup runs only when there is a user without a numeric ID (null or empty), a loader
        // manager, and an OAuth token string to log in with.
        if (mUser != null &&
                (mUser.getAccountIDInt() == null || mUser.getAccountIDInt().isEmpty()) &&
                getLoaderManager() != null &&
                mUser.getOAuthToken() != null &&
                mUser.getOAuthToken().getToken() != null) {
            // Posting to a new Handler, bound to the calling thread's looper, defers the loader
            // restart until after onResume returns.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // restartLoader discards any earlier loader with this ID, so each qualifying
                    // resume starts a fresh login behind the loading dialog from wrapLoaderDialog.
                    getLoaderManager().restartLoader(
                            LOADER_LOGINACCOUNT,
                            null,
                            wrapLoaderDialog(
                                    LOADER_LOGINACCOUNT,
                                    getString(R.string.Login_loading_user_info),
                                    new AccountManager.LoginAccount(mUser.getOAuthToken().getToken()) {
                                        @Override
                                        public void onLoadFinished(Loader<ChainResult<List<User>>> loader, ChainResult<List<User>> result) {
                                            try {
                                                // A null result or a ChainLoaderException leaves the
                                                // ID unset, so the next resume tries again.
                                                if (result.get() != null) {
                                                    setNumericUserId(result.get());
                                                }
                                            } catch (ChainLoaderException e) {
                                            }
                                        }
                                    }));
                }
            });
        }
    }

    /**
     * Matches users by account ID and copies the numeric ID from the first match into both mUser
     * and mAccountIdInt; with three users where the second matches, the third is never checked,
     * and with no match both stay unchanged.
     */
    private void setNumericUserId(List<User> users) {
        for (User tempUser : users) {
            if (tempUser.getAccountID().equals(mUser.getAccountID())) {
                mUser.setAccountIDInt(tempUser.getAccountIDInt());
                mAccountIdInt = tempUser.getAccountIDInt();
                break;
            }
        }
    }

    private void setupFragments()
    {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Reuses a child fragment already registered under the tag, such as one restored after
        // recreation, instead of creating a second; replace keeps exactly one in the container.
        mManageAccountFrag = fm.findFragmentByTag(ManageAccountFragment.TAG);
        if(mManageAccountFrag == null) {
            mManageAccountFrag = ManageAccountFragment.newInstance(mUser);
        }
        ft.replace(R.id.manage_account_container, mManageAccountFrag, ManageAccountFragment.TAG);
        ft.commit();
    }

    private void setFontStyle() {
        DSUiUtils.setRobotoMediumTypeface(getActivity(), mAccountSettingsHeading);
    }

    /**
     * Interface type handed to the DSFragment constructor; it declares no methods.
     */
    public static interface IASettingsContainer{

    }
}
