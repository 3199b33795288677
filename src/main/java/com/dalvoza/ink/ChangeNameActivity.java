/*
 * Dialog activity that lets the signed-in user change their account name. OK trims the typed name,
 * then rejects it if it is empty or holds forbidden character sequences. An unchanged name closes
 * the dialog with a cancel result. Otherwise a loader sends the change; on success the
 * application's current user is updated and returned with the new name, and on failure an error is
 * shown. The typed text is saved and restored when the activity is recreated.
 */
package com.dalvoza.ink;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.loader.content.Loader;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dalvoza.core.data.user.User;
import com.dalvoza.bizobj.UserDetails;
import com.dalvoza.bizobj.UserProfile;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSDialogActivity;
import com.dalvoza.dataaccess.SettingsManager;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;

/**
 * Change DocuSign name dialog.
 * A dialog shown in answer to the Change DocuSign name button. Lets the user
 * change the DocuSign name on their account.
 */
public class ChangeNameActivity extends DSDialogActivity implements View.OnClickListener
{
    /***********************************************************************************************
     * STATIC DATA
     **********************************************************************************************/
    public static final String TAG = ChangeNameActivity.class.getSimpleName();

    /**
     * Instance state
     */
    private static final String STATE_NAME = TAG + ".name";

    /**
     * Intent parameters for data being exchanged for this activity
     */
    protected static final String EXTRA_CURRENT_USER = TAG + ".currentUser";
    /**
     * Result extra holding the trimmed name that was accepted.
     */
    protected static final String EXTRA_NEW_NAME = TAG + ".newName";

    /*
     * Loader IDs
     */
    private static final int CHANGE_NAME_LOADER = 0;

    /***********************************************************************************************
     * INSTANCE DATA
     **********************************************************************************************/

    /**
     * The logged-in user
     */
    private User mUser;

    /**
     * Activity UI
     */
    private FrameLayout mLoadingSpinner;
    /**
     * Source of the typed name, and the text saved into and restored from STATE_NAME.
     */
    private EditText mName;

    /**
     * Null when the intent has no user profile; then the unchanged-name check is skipped and any
     * valid name is sent.
     */
    private UserDetails mUserDetails;

    /***********************************************************************************************
     * ANDROID METHODS
     **********************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.change_name_dialog);

        // The user taken from the application at creation and handed to the change-name loader.
        mUser = ((DSApplication) getApplication()).getCurrentUser();

        findViewById(R.id.change_name_ok).setOnClickListener(this);
        findViewById(R.id.change_name_cancel).setOnClickListener(this);

        mLoadingSpinner = findViewById(R.id.changepassword_name_change_processing);

        mName = findViewById(R.id.change_name_name_text);

        Intent i = getIntent();

        if (i != null)
        {
            // Get user details to compare against the existing name
            UserProfile userProfile = i.getParcelableExtra("identity.userProfile");

            if (userProfile != null)
            {
                mUserDetails = userProfile.getUserDetails();
            }
        }

        if (savedInstanceState != null)
        {
            // Restores the text typed before recreation, over whatever the layout set.
            mName.setText(savedInstanceState.getString(STATE_NAME));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putString(STATE_NAME, mName.getText().toString());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = false;

        switch (item.getItemId())
        {
            // Finishes without setting a result, so the caller receives the platform default,
            // RESULT_CANCELED.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.change_name_ok:
                updateName();
                break;
            case R.id.change_name_cancel:
                // Log analytics event
                DSAnalyticsUtil.getTrackerInstance(getApplicationContext()).sendEvent(
                        "name_change",
                        "cancel", null, null);

                // Cancel logs its own analytics event and then reports RESULT_CANCELED.
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }
    }

    /***********************************************************************************************
     * INSTANCE METHODS
     **********************************************************************************************/

    /**
     * Verifies the name typed and starts name update operation
     */
    private void updateName()
    {
        // Get the name from the text box
        String errorMsg = null;
        // Trimming first means a name of only spaces, such as "   ", becomes "" and gets the
        // enter-a-name message.
        String name = mName.getText().toString().trim();

        if (name.length() == 0)
        {
            errorMsg = getString(R.string.ChangeName_EnterAName);
        }

        // Only check the characters if a name was entered.
        if (errorMsg == null)
        {
            // Character checks run only on a non-empty name, so at most one message is shown.
            errorMsg = detectProblemWithName(name);
        }

        if (errorMsg != null)
        {
            // A rejected name keeps the dialog open, so the user can edit it.
            Toast.makeText(this.getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
        }
        else
        {
            // For example, a stored name of "Ann Lee" typed as " Ann Lee " trims to an equal
            // string, so no request is sent and the result is cancel.
            if (mUserDetails != null && name.equals(mUserDetails.getUserName()))
            {
                setResult(RESULT_CANCELED);
                finish();
            }
            else
            {
                // Show the spinner
                mLoadingSpinner.setVisibility(View.VISIBLE);

                // restartLoader replaces any earlier loader with this id, so a later OK starts a
                // new request instead of reusing an old result.
                getSupportLoaderManager().restartLoader(
                        CHANGE_NAME_LOADER,
                        null,
                        new SettingsManager.ChangeName(mUser, name)
                        {
                            @Override
                            public void onLoadFinished(Loader<ChainResult<Void>> loader, ChainResult<Void> result)
                            {
                                try
                                {
                                    // Rethrows the loader's failure as ChainLoaderException, which
                                    // sends control to the catch branch.
                                    result.get();
                                    String newUserName = name;
                                    // Log analytics success event.
                                    DSAnalyticsUtil.getTrackerInstance(getApplicationContext()).sendEvent(
                                            "name_change",
                                            "success", null, null);

                                    // Stores the new name on the loader's user object and makes
                                    // that object the application's current user.
                                    m_User.setUserName(newUserName);
                                    ((DSApplication) getApplication()).setCurrentUser(m_User);

                                    // Hide the spinner
                                    mLoadingSpinner.setVisibility(View.GONE);

                                    // The toast is built on the application context and shown
                                    // after finish, so it can stay on screen after the dialog
                                    // closes.
                                    Toast successToast = Toast.makeText(getApplicationContext(),
                                            getString(R.string.NameChange_NameChangeSuccessful), Toast.LENGTH_LONG);

                                    // Returns the updated user and the new name to the caller.
                                    setResult(RESULT_OK, new Intent().putExtra(EXTRA_CURRENT_USER, (Parcelable) m_User)
                                            .putExtra(EXTRA_NEW_NAME, name));
                                    finish();
                                    successToast.show();
                                }
                                catch (ChainLoaderException ex)
                                {
                                    String error = ex.getMessage();

                                    DSAnalyticsUtil
                                            .getTrackerInstance(getApplicationContext())
                                            .sendEvent("name_change",
                                                    "failure", null,
                                                    null);

                                    // Show the error dialog
                                    showErrorDialog(error, null);

                                    // A failed change also ends the dialog with RESULT_CANCELED,
                                    // after the error dialog has been requested.
                                    setResult(RESULT_CANCELED);
                                    finish();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Verifies the name
     * 
     * @param name The name to verify
     * @return An error message if the name contains illegal characters, otherwise null.
     */
    protected String detectProblemWithName(String name)
    {
        // Returns an error for any '<', '>', "&#" or "&\"" in the name; for example, "Ann <Lee>"
        // is rejected, while "Ann & Lee" passes because its '&' is followed by a space.
        String errorMsg = (name.toString().indexOf('<') != -1 || name.toString().indexOf('>') != -1
                || name.toString().indexOf("&#") != -1 || name.toString().indexOf("&\"") != -1) ? getString(R.string.IllegalCharacters_II)
                : null;
        return errorMsg;
    }

    /**
     * Perform necessary clean-up when the activity is destroyed.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // A request still running when the activity is destroyed is abandoned, so its result is
        // not delivered.
        final Loader<Object> nameLoader = getSupportLoaderManager().getLoader(CHANGE_NAME_LOADER);

        if (nameLoader != null && nameLoader.isStarted())
        {
            getSupportLoaderManager().getLoader(CHANGE_NAME_LOADER).abandon();
        }
    }
}
