/*
 * Lets a user whose account is pending activation check status, resend the activation email or
 * leave. Check and resend both log in with the stored email and password; a login that yields no
 * matching account, or fails, falls through to the create-account loader, which resends the
 * activation. A single matching account, or one picked in ChooseUserDialogFragment, goes back to
 * the caller under the "User" extra with RESULT_OK, and the cancel button returns RESULT_OK with a
 * null user.
 */
package com.dalvoza.ink;

import com.dalvoza.core.data.billing.BillingConfig;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSDialogActivity;
import com.dalvoza.dataaccess.AccountManager;
import com.dalvoza.dataaccess.AuthenticationException;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;

import java.util.ArrayList;
import java.util.List;

//------------------------------------------------------------------------------------------------------------------------
//  Screen shown while a newly created account is awaiting activation
//------------------------------------------------------------------------------------------------------------------------
public class AwaitingActivationActivity extends DSDialogActivity implements View.OnClickListener, ChooseUserDialogFragment.IChooseUser {

    // Loader
    protected static final int LOADER_SIGNIN = 0;
    /**
     * Each loader is destroyed after its result is handled, so the next click starts a new one
     * under the same ID.
     */
    protected static final int LOADER_CREATE = 1;

    // contents
    private TextView mEmail;
    private Button mResend;
    private Button mCheck;
    private Button mCancel;

    //----------------------------------------------------------------------------------------------------------------------
    // user info that is passed in that contains what is needed for resend and check call
    //----------------------------------------------------------------------------------------------------------------------
    private User mWaitingUser;

    //======================================================================================================================
    // Properties that override base class methods
    //----------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Run the actual create
        super.onCreate(savedInstanceState);
        setContentView(R.layout.awaitingactivation);

        String userEmail = "";
        // Without the "User" extra, mWaitingUser stays null and the email line is blank.
        mWaitingUser = (User)getIntent().getParcelableExtra("User");
        if (mWaitingUser != null)
            userEmail = mWaitingUser.getEmail();

        mEmail = findViewById(R.id.awaiting_activation_email);
        mResend = findViewById(R.id.awaiting_activation_resend);
        mCheck = findViewById(R.id.awaiting_activation_check);
        mCancel = findViewById(R.id.awaiting_activation_cancel);

        mEmail.setText(userEmail);
        mResend.setOnClickListener(this);
        mCheck.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Up shows a close icon; choosing it returns RESULT_CANCELED, unlike the cancel button.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);

        return true;
    }
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case android.R.id.home:
                this.setResult(RESULT_CANCELED);
                this.finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }
    //----------------------------------------------------------------------------------------------------------------------
    // Loader
    //-----------------------------------------------------------------------------------------------------------------------
    @Override
    protected LoaderManager.LoaderCallbacks getLoaderCallbacks(int loaderID) {

        // Returns null for IDs other than these two; both callbacks are wrapped by
        // wrapLoaderDialog with a progress message.
        LoaderManager.LoaderCallbacks loaderCallbacks = null;

        switch (loaderID) {
            //--------------------------------------------------------------------------------------------------------------
            // Login loader
            //--------------------------------------------------------------------------------------------------------------
            case LOADER_SIGNIN:
                loaderCallbacks = wrapLoaderDialog(
                        LOADER_SIGNIN,
                        getString(R.string.AwaitingActivation_checking),
                        new AccountManager.LoginAccount(mWaitingUser.getEmail(), mWaitingUser.getM_Password()) {
                            @Override
                            public void onLoadFinished(
                                    Loader<ChainResult<List<User>>> loader,
                                    ChainResult<List<User>> result) {
                                // Handling is posted to a Handler so the chooser dialog, finish()
                                // and loader starts run after onLoadFinished returns rather than
                                // inside it.
                                Handler handler = new Handler();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            List<User> users = result.get();
                                            //The user might be created successfully and be returned, but they may be awaiting activation still.
                                            List<User> matchingUsers = new ArrayList<User>();
                                            // Keeps only users whose account name equals the
                                            // waiting user's, ignoring case; "Sales" and "SALES"
                                            // match.
                                            for(User user: users){
                                                if(mWaitingUser.getAccountName().equalsIgnoreCase(user.getAccountName())){
                                                    matchingUsers.add(user);
                                                }
                                            }
                                            // A single match goes to chooseUserChosen with a null
                                            // fragment, which that method never reads; two or more
                                            // show the chooser allowing state loss.
                                            if(matchingUsers.size() == 0){
                                                //Still awaiting activation, even though the call succeeded, so restart.
                                                startOrResumeLoader(LOADER_CREATE);
                                            }else if(matchingUsers.size() == 1){
                                                //Just one user? no need to choose.
                                                chooseUserChosen(null, matchingUsers.get(0));
                                            }else {
                                                //Need to choose which to activate now.
                                                ChooseUserDialogFragment cudf = ChooseUserDialogFragment.newInstance(matchingUsers);
                                                cudf.showAllowingStateLoss(getSupportFragmentManager(), null);
                                            }
                                        } catch (ChainLoaderException ex) {
                                            // Any ChainLoaderException falls through to
                                            // LOADER_CREATE, but only an AuthenticationException
                                            // also shows the still-waiting toast.
                                            if(ex instanceof AuthenticationException){
                                                Toast.makeText(getApplicationContext(), R.string.AwaitingActivation_still_waiting, Toast.LENGTH_LONG).show();
                                            }

                                            // If the account wasn't activated, the service throws
                                            // an exception.
                                            // We don't want to display that to the user. If they
                                            // try again before activated, then at least the code
                                            // will patiently wait for it instead of throwing an
                                            // exception
                                            startOrResumeLoader(LOADER_CREATE);
                                        } finally {
                                            // Runs on every outcome, including after the chooser
                                            // is shown or a resend starts, so a later check starts
                                            // a fresh login.
                                            getSupportLoaderManager().destroyLoader(loader.getId());
                                        }
                                    }
                                });
                            }
                        });
                break;

            //--------------------------------------------------------------------------------------------------------------
            // create account loader (for resending the email)
            //--------------------------------------------------------------------------------------------------------------
            case LOADER_CREATE:
                // Host and advertising ID are read when these callbacks are built and go into the
                // create request below.
                String host = ((DSApplication)getApplication()).getHost();
                String advertisingId = getAdvertisingId();

                // The waiting user's awaiting-activation flag selects both plan and source string:
                // true uses the DEFAULT plan for this host with the plain source, false uses the
                // NO_ACTIVATION plan with the -NoActivation source.
                loaderCallbacks = wrapLoaderDialog(
                        LOADER_CREATE,
                        getString(R.string.AwaitingActivation_resending),
                        new AccountManager.CreateAccount(
                                mWaitingUser,
                                mWaitingUser.getM_IsAwaitingActivation() ?
                                        BillingConfig.StandardPlans.DEFAULT.withHost(host).getPlanId() :
                                        BillingConfig.StandardPlans.NO_ACTIVATION.withHost(host).getPlanId(),
                                mWaitingUser.getM_IsAwaitingActivation() ? "DocuSignIt" : "DocuSignIt-NoActivation",
                                "DISTRIBUTOR_PASSWORD_PLACEHOLDER",
                                advertisingId) {
                            @Override
                            public void onLoadFinished(
                                    Loader<ChainResult<User>> loader,
                                    ChainResult<User> result) {
                                Handler handler = new Handler();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // get() is called only to surface a failure; any
                                            // exception, not just ChainLoaderException, gives the
                                            // fixed failure toast instead of the resent one.
                                            result.get();
                                            Toast.makeText(getApplicationContext(),
                                                    R.string.AwaitingActivation_resent,
                                                    Toast.LENGTH_LONG).show();
                                        }
                                        catch  (Exception ex) {
                                            Toast.makeText(getApplicationContext(), "Activation could not be resent", Toast.LENGTH_LONG).show();
                                        }
                                        finally {
                                            // Destroying the finished loader lets the next resend
                                            // run a new request.
                                            getSupportLoaderManager().destroyLoader(loader.getId());
                                        }
                                    }
                                });
                            }
                        });
                break;
        }

        return loaderCallbacks;
    }

    //----------------------------------------------------------------------------------------------------------------------
    // Events
    //----------------------------------------------------------------------------------------------------------------------
    // called when the resend or check button is clicked
    //----------------------------------------------------------------------------------------------------------------------
    @Override
    public void onClick(View view) {

        // Resend and check share one path: both start the login loader, and a resend happens only
        // when that login finds no match or fails.
        switch (view.getId()) {
            case R.id.awaiting_activation_resend:
            case R.id.awaiting_activation_check:
                // With no connection, only a short toast shows and no loader starts.
                if (!((DSApplication)getApplication()).isConnected())
                    Toast.makeText(this,
                            getString(R.string.dsapplication_cannot_connect),
                            Toast.LENGTH_SHORT).show();
                else
                    startOrResumeLoader(LOADER_SIGNIN);
                break;
            case R.id.awaiting_activation_cancel:
                // Returns RESULT_OK with a null user, whereas the up button returns
                // RESULT_CANCELED with no data.
                setResult(RESULT_OK, new Intent().putExtra("User", (Parcelable)null));
                finish();
                break;
        }
    }
    //----------------------------------------------------------------------------------------------------------------------
    // Returns the newly chosen user.
    //----------------------------------------------------------------------------------------------------------------------
    @Override
    public void chooseUserChosen(ChooseUserDialogFragment chooseUserDialogFragment, User user) {
        // Also reached from the chooser dialog; the fragment argument is unused, and the chosen
        // user goes back under the same "User" key that onCreate reads.
        setResult(RESULT_OK, new Intent().putExtra("User", (Parcelable)user));
        finish();
    }
}
