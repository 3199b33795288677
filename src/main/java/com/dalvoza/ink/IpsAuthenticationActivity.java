package com.dalvoza.ink;

import android.content.Intent;
import android.os.Parcelable;
import androidx.appcompat.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.dalvoza.core.data.user.User;

/***
 * Activity used for Ips Single Sign On authentication
 */
public class IpsAuthenticationActivity extends AuthenticationActivity {
    /*** Extra key for the Ips single sign on login */
    public static final String EXTRA_IPS_SSO_AUTH = "IPSSSOLogin";

    /***
     * Returns the logged in user to the caller as the activity result.
     */
    @Override
    protected void finishUserLogin(User user) {
        // The cast requires User to be Parcelable, otherwise it throws ClassCastException. The
        // caller reads the user from the "User" extra.
        setResult(RESULT_OK, new Intent().putExtra("User", (Parcelable) user));
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Super inflates the menu first, so the items below can be found and hidden.
        super.onCreateOptionsMenu(menu);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(false);
            ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
        }
        // Host and login option choices do not apply to this single sign on flow.
        MenuItem item = menu.findItem(R.id.auth_menu_host);
        if (item != null){
            item.setVisible(false);
        }

        MenuItem loginOptionsItem = menu.findItem(R.id.auth_menu_login_options);
        if (loginOptionsItem != null){
            loginOptionsItem.setVisible(false);
        }

        // Returning true keeps the menu shown.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideChangeEnvironment();
    }
}
