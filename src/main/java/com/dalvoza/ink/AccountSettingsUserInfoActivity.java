/*
 * Shows read-only details of a user, namely name, email, server URL and numeric account ID, taken
 * from the intent that launched it. onCreate sets the layout, reads the extras, then fills the
 * views; the up arrow closes the screen.
 */
package com.dalvoza.ink;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSDialogActivity;

public class AccountSettingsUserInfoActivity extends DSDialogActivity
{
    public static final String TAG = AccountSettingsUserInfoActivity.class.getSimpleName();
    /**
     * Extra keys; the settings container fragment sends the user and its looked-up numeric ID
     * under these.
     */
    public static final String PARAM_USER = ".User";
    public static final String PARAM_USER_ID = ".UserId";

    private User mUser;
    private String mAccountIdInt;

    // Information Display Container
    private TextView mUserNameText;
    private TextView mEmailText;
    private TextView mAccountIdText;
    private TextView mServerText;

    /**
     * A null intent leaves mUser and mAccountIdInt null, and setCustomView then leaves the text
     * views untouched.
     */
    private void getInfoFromBundle(Intent intent) {
        if (intent != null) {
            mUser = intent.getParcelableExtra(PARAM_USER);
            mAccountIdInt = intent.getStringExtra(PARAM_USER_ID);
        }
    }

    private void setCustomView() {
        mUserNameText = findViewById(R.id.act_settings_name);
        mEmailText = findViewById(R.id.act_settings_email);
        mAccountIdText = findViewById(R.id.act_settings_account_id);
        mServerText = findViewById(R.id.act_settings_server);

        if (mUser != null) {
            mUserNameText.setText(mUser.getUserName());
            mEmailText.setText(mUser.getEmail());
            mServerText.setText(mUser.getBaseURL());

            // The passed-in ID is shown only when the user object has no numeric ID (null or
            // empty) and the extra is non-empty; a user ID of "" with extra "4821" shows 4821,
            // while a user ID of "77" shows 77 whatever the extra holds.
            if ((mUser.getAccountIdInt() == null || mUser.getAccountIdInt().isEmpty()) &&
                    mAccountIdInt != null &&
                    !mAccountIdInt.isEmpty()) {
                mAccountIdText.setText(mAccountIdInt);
            } else {
                mAccountIdText.setText(mUser.getAccountIdInt());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_account_settings);
        // The layout must be set before views are looked up, and the extras read before
        // setCustomView uses them.
        getInfoFromBundle(getIntent());
        setCustomView();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Shows the back-arrow indicator only, without the app icon.
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            // Up closes this screen; other items go to the base class.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
