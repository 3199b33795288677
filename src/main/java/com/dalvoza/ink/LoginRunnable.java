/*
 * Runs one login attempt on the fragment's loader, carrying the email and the optional previously
 * chosen user that LoginLoadCallback uses to pick an account.
 */
package com.dalvoza.ink;

import androidx.loader.app.LoaderManager;

import com.dalvoza.core.data.user.User;

class LoginRunnable implements Runnable
{
    final LoginFragment loginFragment;
    final String email;
    final User user;

    LoginRunnable(LoginFragment loginFragment, String email, User user)
    {
        this.loginFragment = loginFragment;
        this.email = email;
        this.user = user;
    }

    @Override
    public void run()
    {
        // if there's a previous loader make sure to reset it
        LoaderManager loaderManager = loginFragment.getLoaderManager();

        // Loader id 0 is reused on every attempt, so restartLoader discards the earlier load's
        // data and starts a new load; the callback is wrapped together with the logging-in
        // message.
        loaderManager.restartLoader(0, null, loginFragment.wrapLoaderDialog(
            0, loginFragment.getString(R.string.Login_logging_in),
            new LoginLoadCallback(this, email)
            ) 
        );
    }

}
