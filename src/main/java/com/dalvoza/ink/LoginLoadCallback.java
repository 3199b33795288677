package com.dalvoza.ink;

import android.text.TextUtils;

import androidx.loader.content.Loader;

import app.prefs2.SharedPrefsFactory;

import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.AccountManager;
import com.dalvoza.forklift.ChainResult;

import java.util.Collections;
import java.util.List;

/**
 * Handles the account lookup for one login attempt and chooses between selection, auto-login and
 * failure.
 */
class LoginLoadCallback extends AccountManager.LoginAccount
{
    final private LoginRunnable runnable;

    LoginLoadCallback(LoginRunnable runnable, String email)
    {
        super(email);
        this.runnable = runnable;
    }

    @Override
    public void onLoadFinished(
        Loader<ChainResult<List<User>>> objectLoader,
        ChainResult<List<User>> listChainResult)
    {
        try
        {
            LoginRunnable rn = runnable;
            List<User> users = listChainResult.getData();

            // Do we have more than one user?
            if (users.size() > 1)
            {
                // Did we previously select an account?
                if (rn.user != null)
                {
                    // See if we have the account we previously selected
                    for (User user : users)
                    {
                        // We need both userID AND accountID to match for a proper user.
                        if (user.getUserID().equals(rn.user.getUserID()) &&
                                user.getAccountIDInt().equals(rn.user.getAccountIDInt()))
                        {
                            // we have the user we previously selected...
                            // send along to be selected again.
                            rn.loginFragment.getInterface().onAccountSelected(
                                rn.loginFragment, Collections.singletonList(user), rn.email);
                            // our work here is done.
                            return;
                        }
                    }

                    // We did not find them in the list of users...
                    // Inform them of the problem
                    rn.loginFragment.showLoginFailedDialog();
                }
                else
                {
                    LoginFragment.LoginFragmentListener callback = rn.loginFragment.getInterface();
                    callback.onAccountSelected(rn.loginFragment, users, rn.email);
                }
            }
            // User has one result, so select automatically
            else
            {
                // Without a password, log in directly with this user
                if (TextUtils.isEmpty(users.get(0).getM_Password()))
                {
                    // loginWithUser passes its user into the next LoginRunnable, so a second
                    // passwordless single result fails here instead of looping.
                    if (rn.user != null)
                    {
                        rn.loginFragment.showLoginFailedDialog();
                    }
                    else
                    {
                        rn.loginFragment.loginWithUser(rn.email, users.get(0));
                    }
                }
                // With a password, mark as logged in and report the accounts
                else
                {
                    // Marks the session as logged in before the listener gets the accounts.
                    SharedPrefsFactory.loginStore(rn.loginFragment.getActivity().getApplication()).setSessionActive(true);
                    rn.loginFragment.getInterface().onAccountsFound(rn.loginFragment, users);
                }
            }
        }
        catch (Exception e)
        {
            runnable.loginFragment.showLoginFailedDialog();
        }
    }

}
