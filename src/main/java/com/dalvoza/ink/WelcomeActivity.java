/*
 * Shows five welcome slides in a pager that advances by itself every ten seconds, and sends the
 * login and signup buttons to AuthenticationActivity. A loader decides whether the global-login
 * option is offered. It starts in onCreate when the device is online, and the connectivity
 * receiver starts it again when a connection appears; its answer is kept in mShouldShowGlobalLogin
 * and passed along on login. A successful authentication either finishes this activity with the
 * User extra or, for a user still awaiting activation, opens AwaitingActivationActivity, whose
 * result leads to activationSucceeded, activationCanceled or finish. onStart finishes at once when
 * the application already has a current user who is not awaiting activation.
 */
package com.dalvoza.ink;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Toast;

import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.dataaccess.SettingsManager;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.ink.utils.DSLog;
import com.dalvoza.persistence.ObjectPersistenceFactory;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * First screen of the application that users will see. Guides users through
 * basic features with pretty pictures. Please note that this activity doesn't
 * finish() when a logout happens.
 */
public class WelcomeActivity extends DSActivity implements
        WelcomeFragment.IPaper, View.OnClickListener {
    public final static String TAG = WelcomeActivity.class.getSimpleName();
    /**
     * Loader id used both by the startOrResumeLoader calls and by the switch in
     * getLoaderCallbacks, so all of them must stay in step.
     */
    private static final int LOADER_GET_SHOULD_SHOW_GLOBAL_LOGIN = 0;
    /**
     * Request codes that onActivityResult uses to tell the authentication result from the
     * awaiting-activation result.
     */
    private static final int REQUEST_AUTHENTICATE = 4;
    private static final int REQUEST_AWAITING_AUTHENTICATION = 5;
    private ViewPager mViewPager;
    private CirclePageIndicator mIndicator;
    private BroadcastReceiver mConnectivityReceiver;
    /**
     * Cached connectivity state; it is set in onCreate and changed only by the receiver while the
     * activity is resumed, and it gates both the login button and the loader start.
     */
    private boolean mHasConnection;
    private Timer mTimer;
    /**
     * Stays false until the loader reports, and drops back to false if the load fails, so login
     * falls back to the native option.
     */
    private boolean mShouldShowGlobalLogin = false;
    /**
     * Set just before AwaitingActivationActivity is started and cleared when its result arrives,
     * so onStart does not launch it a second time while that flow is open.
     */
    private boolean mAwaitingActivationShown = false;

    /**
     * Create fragments and start on the first page.
     *
     * @param savedInstanceState saved View data from before rotation
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        // The loader is only started when online; if the app starts offline, the receiver
        // registered in onResume starts it once a connection appears.
        mHasConnection = ((DSApplication) getApplication()).isConnected();
        if (mHasConnection) {
            startOrResumeLoader(LOADER_GET_SHOULD_SHOW_GLOBAL_LOGIN);
        }

        if (!getResources().getBoolean(R.bool.welcome_on_tablet)) {
            // if we're on a phone, lock it into portrait mode
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Order of insertion fixes the pager positions: 0 is the splash slide and 1 to 4 are the
        // numbered slides.
        List<WelcomeFragment> slides = new ArrayList<WelcomeFragment>();
        slides.add(WelcomeSplashFragment.newInstance(
                getString(R.string.Welcome_splash_slogan),
                R.drawable.ic_logo_docusign));
        slides.add(WelcomeFragment.newInstance(
                getString(R.string.Welcome_slide_01_title),
                getString(R.string.Welcome_slide_01_text),
                R.drawable.welcome_slide_01));
        slides.add(WelcomeFragment.newInstance(
                getString(R.string.Welcome_slide_02_title),
                getString(R.string.Welcome_slide_02_text),
                R.drawable.welcome_slide_02));
        slides.add(WelcomeFragment.newInstance(
                getString(R.string.Welcome_slide_03_title),
                getString(R.string.Welcome_slide_03_text),
                R.drawable.welcome_slide_03));
        slides.add(WelcomeFragment.newInstance(
                getString(R.string.Welcome_slide_04_title),
                getString(R.string.Welcome_slide_04_text),
                R.drawable.welcome_slide_04));

        this.mViewPager = findViewById(R.id.welcome_pager);
        this.mViewPager.setAdapter(new WelcomeSlidesPager(
                getSupportFragmentManager(), slides));
        // The first tick fires after 10000 ms and then every 10000 ms, on the Timer's own
        // background thread, which is why NextSlideTask posts its work to the UI thread.
        this.mTimer = new Timer();
        this.mTimer.schedule(new NextSlideTask(), 10000, 10000);

        this.mIndicator = findViewById(R.id.welcome_pager_indicator);
        // The indicator is bound after the adapter is set, so it reads the real page count.
        this.mIndicator.setViewPager(this.mViewPager);

        ((Button) findViewById(R.id.welcome_button_login))
                .setOnClickListener(this);
        ((Button) findViewById(R.id.welcome_button_signup))
                .setOnClickListener(this);

        final ScrollView scrollView = findViewById(R.id.parent_sv);
        // Posting defers fullScroll until the ScrollView has been laid out; called directly, it
        // would run before the child heights are known.
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Check if we need to show the AwaitingActivationActivity or exit.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Only a non-null user triggers anything; with no user the welcome screen simply stays.
        User cu = ((DSApplication) getApplication()).getCurrentUser();
        if (cu != null) {
            if (cu.getM_IsAwaitingActivation()) {
                if (!mAwaitingActivationShown) {
                    showAwaitingActivation(cu);
                }
            } else {
                // Returns the application's current user to the caller, the same object the null
                // check just tested.
                this.setResult(Activity.RESULT_OK,
                        new Intent().putExtra("User",
                                (Parcelable) ((DSApplication) getApplication())
                                        .getCurrentUser()));
                this.finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is built on every resume and removed in onPause, so registration and
        // unregistration stay paired one to one.
        this.mConnectivityReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Only changes of state are acted on: offline to online sets the flag and restarts
                // the loader, online to offline only clears the flag, and repeated broadcasts with
                // no change do nothing.
                if (!mHasConnection
                        && ((DSApplication) getApplication()).isConnected()) {
                    mHasConnection = true;
                    startOrResumeLoader(LOADER_GET_SHOULD_SHOW_GLOBAL_LOGIN);
                } else if (mHasConnection
                        && !((DSApplication) getApplication()).isConnected()) {
                    mHasConnection = false;
                }
            }
        };
        this.registerReceiver(this.mConnectivityReceiver, new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.unregisterReceiver(this.mConnectivityReceiver);
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer before the activity is torn down so no NextSlideTask touches the pager
        // afterwards.
        this.mTimer.cancel();
        super.onDestroy();
    }

    /**
     * Get the callbacks for the given loader.
     *
     * @param loaderId Loader ID.
     */
    @Override
    protected LoaderManager.LoaderCallbacks getLoaderCallbacks(int loaderId) {
        LoaderManager.LoaderCallbacks callbacks;

        // Only the global-login loader id gets its own callbacks here; any other id is resolved by
        // the superclass.
        switch (loaderId) {
            case LOADER_GET_SHOULD_SHOW_GLOBAL_LOGIN:
                callbacks = new SettingsManager.GetShouldShowGlobalLogin() {
                    @Override
                    public void onLoadFinished(Loader<ChainResult<Boolean>> loader,
                                               ChainResult<Boolean> data) {
                        try {
                            // data.get() throws ChainLoaderException when the load failed, and
                            // that case leaves the option hidden.
                            WelcomeActivity.this.mShouldShowGlobalLogin = data
                                    .get().booleanValue();
                        } catch (ChainLoaderException ex) {
                            WelcomeActivity.this.mShouldShowGlobalLogin = false;
                        }
                    }
                };
                break;
            default:
                callbacks = super.getLoaderCallbacks(loaderId);
        }

        return callbacks;
    }

    /**
     * Take care of a handled activity's returned values.
     *
     * @param requestCode the code that the activity was started with
     * @param resultCode  the result from the started activity
     * @param data        the intent with returned data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Only RESULT_OK is handled for REQUEST_AUTHENTICATE; any other result leaves the welcome
        // screen as it is.
        switch (requestCode) {
            case REQUEST_AUTHENTICATE:
                // The user has successfully authenticated themselves.
                if (resultCode == Activity.RESULT_OK) {
                    // The user is logged in and ready for the next steps
                    User user = data.getParcelableExtra("User");
                    ((DSApplication) this.getApplication())
                            .setCurrentUser(user);

                    // The user is stored as the current user before this branch, so onStart and
                    // later screens see it either way.
                    if (user.getM_IsAwaitingActivation()) {
                        showAwaitingActivation(user);
                    } else {
                        // If there is a awaitingactivation dialog displayed,
                        // make it go away
                        AwaitingActivationFragment aaf = (AwaitingActivationFragment) getSupportFragmentManager()
                                .findFragmentByTag("AwaitingActivationFragment");
                        // The dialog is looked up by tag and may not exist, hence the null check.
                        if (aaf != null) {
                            aaf.dismiss();
                        }

                        this.setResult(Activity.RESULT_OK,
                                new Intent().putExtra("User", (Parcelable) user));
                        this.finish();
                    }
                }

                break;

            case REQUEST_AWAITING_AUTHENTICATION:
                // Cleared first so that a later onStart may show the activation screen again.
                mAwaitingActivationShown = false;
                if (resultCode == Activity.RESULT_OK) {
                    User newUser = data.getParcelableExtra("User");
                    // RESULT_OK without a User means the user cancelled activation, RESULT_OK with
                    // a User means the account is now active, and any other result code closes
                    // this activity.
                    if (newUser == null) {
                        activationCanceled();
                    } else {
                        activationSucceeded(newUser);
                    }
                } else {
                    this.finish();
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Sets the guard flag before starting the activity so that a following onStart sees it already
     * shown.
     */
    private void showAwaitingActivation(User user) {
        Intent awaitingActivationIntent = new Intent(this,
                AwaitingActivationActivity.class);
        awaitingActivationIntent.putExtra("User", (Parcelable) user);
        mAwaitingActivationShown = true;
        startActivityForResult(awaitingActivationIntent,
                REQUEST_AWAITING_AUTHENTICATION);
    }

    /**
     * Select the fragment to change to when you hit the login or signup
     * buttons.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.welcome_button_login:
                // Uses the cached flag from the receiver rather than asking the application again.
                if (!mHasConnection) {
                    // Connection check, show message
                    Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.dsapplication_cannot_connect),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // The analytics label records which login variant was offered, not whether login
                // succeeded.
                if (mShouldShowGlobalLogin) {
                    DSAnalyticsUtil
                            .getTrackerInstance(this)
                            .sendEvent("welcome",
                                    "account_server_login_option",
                                    "account_server_login", null);
                } else {
                    DSAnalyticsUtil
                            .getTrackerInstance(this)
                            .sendEvent("welcome",
                                    "account_server_login_option",
                                    "native_login", null);
                }
                // AuthType 0 is the login path and carries the global-login choice; signup below
                // uses AuthType 1 without it, and both share REQUEST_AUTHENTICATE, so their
                // results are handled alike.
                startActivityForResult(
                        new Intent(this, AuthenticationActivity.class)
                                .putExtra("AuthType", 0)
                                .putExtra("ShowGlobalLogin",
                                        mShouldShowGlobalLogin),
                        REQUEST_AUTHENTICATE);
                break;

            case R.id.welcome_button_signup:
                DSAnalyticsUtil.getTrackerInstance(this).sendEvent("welcome",
                        "signup_button", null, null);
                startActivityForResult(
                        new Intent(this, AuthenticationActivity.class)
                                .putExtra("AuthType", 1),
                        REQUEST_AUTHENTICATE);
                break;
        }
    }

    /**
     * Marks the device as having logged in, makes the user current and returns it with
     * NewActivation set to true, so the caller can tell a fresh activation from a plain login.
     */
    public void activationSucceeded(User user) {
        Toast.makeText(WelcomeActivity.this,
                R.string.AwaitingActivation_activated, Toast.LENGTH_SHORT)
                .show();
        ObjectPersistenceFactory.buildILogin(getApplication())
                .setHasLoggedIn(true);
        ((DSApplication) getApplication()).setCurrentUser(user);

        Intent i = new Intent();
        i.putExtra("User", (Parcelable) user);
        i.putExtra("NewActivation", true);
        setResult(Activity.RESULT_OK, i);
        this.finish();
    }

    /**
     * If the user canceled AwaitingActivationActivity, we just set the User to
     * null so when the Welcome Activity is started again, it doesn't go into
     * the AwaitingActivationActivity again.
     */
    public void activationCanceled() {
        ((DSApplication) this.getApplication()).setCurrentUser(null);
    }

    /**
     * Picks the next page and wraps to the start: with 5 slides, page 2 goes to 3, while page 4
     * gives 4+1=5, which is not below 5, so i stays 0 and the pager returns to the splash slide.
     */
    public class NextSlideTask extends TimerTask {
        public void run() {
            WelcomeActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    int i = 0;
                    if (WelcomeActivity.this.mViewPager.getCurrentItem() + 1 < mViewPager
                            .getAdapter().getCount()) {
                        i = WelcomeActivity.this.mViewPager.getCurrentItem() + 1;
                    }
                    try {
                        // If the change is refused during a fragment transaction, this tick is
                        // skipped and the next tick ten seconds later tries again.
                        WelcomeActivity.this.mViewPager.setCurrentItem(i, true);
                    } catch (IllegalStateException ex) {
                        // Changing the pager from the timer task can fail
                        // while a fragment transaction is in process.
                        DSLog.d(
                                TAG,
                                "Can't change pager due to fragment transaction in process, come again later.");
                    }
                }
            });
        }
    }

    /**
     * Serves the same fragment instances it was given instead of creating new ones; being static,
     * it holds no reference to the activity.
     */
    public static class WelcomeSlidesPager extends FragmentPagerAdapter {
        List<WelcomeFragment> mSlides;

        public WelcomeSlidesPager(FragmentManager fm,
                                  List<WelcomeFragment> slides) {
            super(fm);
            this.mSlides = slides;
        }

        @Override
        public int getCount() {
            return this.mSlides.size();
        }

        @Override
        public Fragment getItem(int position) {
            return this.mSlides.get(position);
        }
    }

    @Override
    protected boolean shouldFinishOnLogout() {
        return false;
    }
}
