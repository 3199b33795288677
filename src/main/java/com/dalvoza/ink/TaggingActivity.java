package com.dalvoza.ink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.widget.Spinner;

import com.dalvoza.core.data.account.Account;
import com.dalvoza.core.data.billing.BillingPlan;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.EnvelopeLock;
import com.dalvoza.bizobj.TempEnvelopeLock;
import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.ink.utils.DSBillingUtils;

/**
 * The activity for showing the Tagging view
 */

// Implements TaggingFragment interface methods for the activity for those parameters
// where both the fragment and the activity use them.
public class TaggingActivity extends DSActivity
    implements TaggingFragment.ITag,
               GenericConfirmationDSDialogFragment.IGenericConfirmationDSDialogInterface
{
    /**
     * Callers tell the three outcomes apart by result code: send is RESULT_OK, save is
     * RESULT_FIRST_USER, and anything else is reported as RESULT_CANCELED.
     */
    public static final int RESULT_SEND = RESULT_OK;
    public static final int RESULT_SAVE = RESULT_FIRST_USER;
    public static final String TAG = TaggingActivity.class.getSimpleName();
    public static final String EXTRA_USER = TAG + ".extraUser";
    /**
     * This is a compile-time constant, so it can be used as a case label in
     * genericConfirmationPositiveAction; the dialog is tagged with it and the tag is matched
     * there.
     */
    public static final String TAG_DIALOG_UPGRADE_ANDROID = ".upgradeAndroid";

    /**
     * Request code for the upgrade web view. onActivityResult consumes it without further action.
     */
    private static final int REQUEST_RELOAD_UPGRADE = 4;

    private TaggingFragment mTaggingFragment;
    private Spinner mSpinner;
    private Envelope mEnvelope;
    private Account mAccount;
    private BillingPlan mBillingPlan;

    // Flag indicating whether a result has been sent by this activity.
    private boolean mResultSent;

    /**
     * Refreshes the cached account and plan that getBillingPlanSendLimit and canUpgrade read. It
     * is registered only between onResume and onPause, so a change broadcast while paused is not
     * seen here.
     */
    protected final BroadcastReceiver mPlanChangedReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            mAccount = ((DSApplication) getApplication()).getAccount();
            mBillingPlan = ((DSApplication) getApplication()).getBillingPlan();
        }
    };

    private final BroadcastReceiver mUpdateEnvelopeLockReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The renewed lock is taken from the application's current envelope, which must be
            // non-null, and copied onto this activity's envelope. A null lock leaves the existing
            // lock in place, but validity is still checked.
            EnvelopeLock envelopeLock = ((DSApplication) getApplication()).getEnvelopeCache().getCurrentEnvelope().getEnvelopeLock();

            if (envelopeLock != null)
            {
                mEnvelope.setEnvelopeLock(new TempEnvelopeLock(envelopeLock));
            }
            checkForEnvelopeLockValidity();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Inflate the layout
        setContentView(R.layout.activity_fragment_container);

        // Find the toolbar view inside the activity layout
        Toolbar toolbar = findViewById(R.id.toolbar);

        // Sets the Toolbar to act as the ActionBar for this Activity window.
        // Make sure the toolbar exists in the activity and is not null
        if (toolbar != null)
        {
            setSupportActionBar(toolbar);
        }

        // Get the spinner from the toolbar layout
        mSpinner = findViewById(R.id.spinner_nav);

        // Get user and envelope from intent
        Intent i = getIntent();
        User user = i.getParcelableExtra(EXTRA_USER);
        // This key must match the one saveTaggingState puts in the result intent.
        mEnvelope = i.getParcelableExtra("com.dalvoza.ink.DSApplication.envelope");
        mResultSent = false;

        // Get the account information
        mAccount = ((DSApplication) getApplication()).getAccount();

        // Get the billing plan information
        mBillingPlan = ((DSApplication) getApplication()).getBillingPlan();

        // Default result = canceled
        setResult(RESULT_CANCELED);

        FragmentManager fm = getSupportFragmentManager();

        // Try to restore the fragment
        mTaggingFragment = (TaggingFragment) fm.findFragmentByTag(TaggingFragment.TAG);

        // After recreation the fragment manager restores the fragment under this tag. Adding
        // another here would stack a second copy.
        if (mTaggingFragment == null)
        {
            // If the fragment did not exist, we need a new one
            mTaggingFragment = TaggingFragment.newInstance(user, mEnvelope);

            // Add the fragment to this activity
            getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, mTaggingFragment, TaggingFragment.TAG)
                .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Show the back arrow icon in the top action bar
        ActionBar ab = getSupportActionBar();

        if (ab != null)
        {
            // The action bar is null when no toolbar was found in onCreate.
            ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Listen for subscription/upgrade changes
        IntentFilter filter = new IntentFilter("com.dalvoza.ink.ACTION_PLAN_CHANGE");
        // Receivers registered here must be unregistered in onPause, one for one.
        LocalBroadcastManager.getInstance(this).registerReceiver(mPlanChangedReceiver, filter);

        // Listen for renewal of envelope lock
        IntentFilter updateEnvelopeLockFilter = new IntentFilter("com.dalvoza.ink.ACTION_UPDATE_ENVELOPE_LOCK");
        LocalBroadcastManager.getInstance(this).registerReceiver(mUpdateEnvelopeLockReceiver, updateEnvelopeLockFilter);

        // The lock may have expired or failed while the activity was paused, so it is checked
        // again on every resume.
        checkForEnvelopeLockValidity();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Unregister broadcast receiver for billing plan changes
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPlanChangedReceiver);

        // Unregister EnvelopeLock renewal broadcast receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdateEnvelopeLockReceiver);
    }

    @Override
    public void onBackPressed()
    {
        // super is not called, so Back never finishes the activity by itself; the fragment decides
        // what happens.
        if (mTaggingFragment != null)
        {
            mTaggingFragment.backPressed();
        }
    }

    public Spinner getSpinner()
    {
        return mSpinner;
    }

    //This method basically checks to see if there are any errors on the envelope lock and if there
    //are then we assume something went wrong with the envelope or it expired, so it's time to back
    //out into the inbox.
    private void checkForEnvelopeLockValidity()
    {
        // mEnvelope must be non-null here; it comes from the intent extra or from the last
        // saveTaggingState.
        EnvelopeLock envelopeLock = mEnvelope.getEnvelopeLock();

        if ((envelopeLock != null) && ((envelopeLock.getErrorDetails() != null) || (envelopeLock.hasEnvelopeLockExpired())))
        {
            // The current envelope is returned as a cancel. mResultSent keeps onDestroy from
            // writing it back to the application.
            this.saveTaggingState(mEnvelope, RESULT_CANCELED);

            // Set result sent flag, then finish the activity
            mResultSent = true;
            finish();
        }
    }

    @Override
    public void doneTaggingSave(TaggingFragment tf, Envelope env)
    {
        // The result flag is set before finish so that onDestroy does not also store the envelope
        // in the application; the envelope travels back in the result intent instead.
        this.saveTaggingState(env, RESULT_SAVE);

        // Set result sent flag, then finish the activity
        mResultSent = true;
        finish();
    }

    @Override
    public void doneTaggingSend(TaggingFragment tf, Envelope env)
    {
        this.saveTaggingState(env, RESULT_SEND);

        // Set result sent flag, then finish the activity
        mResultSent = true;
        finish();
    }

    @Override
    public void doneTaggingCanceled(TaggingFragment tf, Envelope env)
    {
        this.saveTaggingState(env, RESULT_CANCELED);

        // Set result sent flag, then finish the activity
        mResultSent = true;
        finish();
    }

    @Override
    public void saveTaggingState(TaggingFragment tf, Envelope env)
    {
        // This records the envelope as a cancel but neither finishes nor sets mResultSent.
        // onDestroy will therefore still copy it into the application.
        this.saveTaggingState(env, RESULT_CANCELED);
    }

    @Override
    public int getBillingPlanSendLimit()
    {
        // Returns -1 when the account or its billing period is unknown; otherwise it returns the
        // envelopes remaining in the period.
        return (mAccount == null || mAccount.getBillingPeriod() == null) ? -1 : mAccount.getBillingPeriod().getEnvelopesRemaining();
    }

    @Override
    public void showSendLimitReached()
    {
        // The plan is read fresh from the application rather than from the cached mBillingPlan.
        BillingPlan billingPlan = ((DSApplication) getApplication()).getBillingPlan();
        // send event to analytics
        DSAnalyticsUtil.getTrackerInstance(this).sendEvent("feature_walls_send",
                "showDialog", "display_count",
                null);
        Bundle b = new Bundle();

        // Make the dialog tag specific to interaction
        b.putString(GenericConfirmationDSDialogFragment.PARAM_SPECIFIC_TAG, TAG_DIALOG_UPGRADE_ANDROID);
        b.putString(GenericConfirmationDSDialogFragment.PARAM_MESSAGE, getString(R.string.Upgrade_UsedAllFreeSendsWithCTA));

        if (DSBillingUtils.isFreePlan(mAccount, billingPlan))
        {
            int messageStringId = R.string.Upgrade_UsedAllSendsNoneLeftWithLimitMany;
            // A limit of exactly 1 selects the singular wording; for example, 1 gives the LimitOne
            // string and 5 gives LimitMany.
            if (mAccount.getBillingPeriod().getEnvelopesAllowed() == 1)
            {
                messageStringId = R.string.Upgrade_UsedAllSendsNoneLeftWithLimitOne;
            }
            // Set up the title and message for the dialog
            b.putString(GenericConfirmationDSDialogFragment.PARAM_TITLE, getString(R.string.Account_NoSendsRemainingAsSends));
            b.putString(GenericConfirmationDSDialogFragment.PARAM_MESSAGE, getString(messageStringId, String.valueOf(mAccount.getBillingPeriod().getEnvelopesAllowed())));
        }
        else
        {
            // Set up the title and message for the dialog
            b.putString(GenericConfirmationDSDialogFragment.PARAM_TITLE, getString(R.string.Account_NoSendsRemainingAsSends));
            b.putString(GenericConfirmationDSDialogFragment.PARAM_MESSAGE, getString(R.string.Upgrade_UsedAllSendsNoneLeftPaid, String.valueOf(mAccount.getBillingPeriod().getEnvelopesAllowed())));
        }

        // set up the CTAs for the dialog
        b.putString(GenericConfirmationDSDialogFragment.PARAM_POSITIVE_CTA, getString(R.string.Account_UpgradeYourPlan));
        b.putString(GenericConfirmationDSDialogFragment.PARAM_NEGATIVE_CTA, getString(android.R.string.cancel));

        // Display the dialog
        GenericConfirmationDSDialogFragment.newInstance(b).showAllowingStateLoss(getSupportFragmentManager());
    }

    @Override
    public boolean canUpgrade()
    {
        // All three conditions mirror the branch order in genericConfirmationPositiveAction, so a
        // dialog offered here has a path to follow.
        DSApplication dsApp = (DSApplication)getApplication();

        // If In-App Upgrade is enabled and the user is eligible for any upgrade then it is ok to let this happen
        return Feature.IN_APP_UPGRADE.on() && mAccount != null && mBillingPlan != null && (dsApp.isUpgradablePlan() || DSBillingUtils.isAppleAppStorePaidPlan(mAccount, mBillingPlan) || !DSBillingUtils.isMobileStorePaidPlan(mAccount, mBillingPlan));
    }

    // Stores the envelope and sets it in the result intent with the given result code.
    private void saveTaggingState(Envelope env, int result)
    {
        // Update the envelope
        mEnvelope = env;

        // Set result intent with the envelope
        setResult(result, new Intent().putExtra("com.dalvoza.ink.DSApplication.envelope", env));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // This runs when the activity ends without a result, for example through
        // saveTaggingState(tf, env) or a system destroy, so the edited envelope survives in the
        // application.
        if (!mResultSent)
        {
            // Persist the new tagged envelope.
            ((DSApplication) getApplication()).getEnvelopeCache().setCurrentEnvelope(mEnvelope);
        }
    }

    @Override
    /**
     * genericConfirmationPositiveAction
     * contains the behavior that should be done when the user confirms through the dialog
     * @param specificTag - String containing the specific tag for the dialog
     * specificTag is used to pass a specific identifier/message for that dialog fragment
     */
    public void genericConfirmationPositiveAction(String specificTag)
    {
        // A null specificTag throws here, because a switch on a String dereferences it.
        switch (specificTag)
        {
            case TAG_DIALOG_UPGRADE_ANDROID:
                // The upgrade path proceeds only when this check returns true.
                if (isConnectedThrowToast())
                {
                    // send event to analytics
                    DSAnalyticsUtil.getTrackerInstance(this).sendEvent("feature_walls_send",
                            "upgrade_plan_click", null, null);

                    DSApplication dsApp = (DSApplication) getApplication();
                    Account account = dsApp.getAccount();
                    BillingPlan billingPlan = dsApp.getBillingPlan();

                    // The branches are tried in this order: upgradable plan first, then the
                    // displayAppleUpgrade case, and otherwise the web upgrade.
                    if (dsApp.isUpgradablePlan())
                    {
                        // if upgradable plan, switch to Upgrade Activity
                        Intent upgradeActivityIntent = new Intent(TaggingActivity.this, UpgradeActivity.class);
                        upgradeActivityIntent.putExtra(UpgradeActivity.REFERRING_CLASS_EXTRA, "featureWalls");
                        upgradeActivityIntent.putExtra("FeatureWallsType", "sends");
                        startActivity(upgradeActivityIntent);
                    }
                    else if (DSBillingUtils.isAppleAppStorePaidPlan(account, billingPlan))
                    {
                        // show the apple alert dialog
                        displayAppleUpgrade();
                    }
                    else
                    {
                        // Launch upgrade web view
                        Intent upgradeWebActivityIntent = UpgradeWebActivity.getUpgradeIntent(this, true);
                        startActivityForResult(upgradeWebActivityIntent, REQUEST_RELOAD_UPGRADE);
                    }
                }
                break;

            // This tag must equal the specific tag set by the dialog that displayAppleUpgrade
            // shows.
            case ".upgradeApple":
                // Show upgrade using Apple alert
                Intent appleWebIntent = new Intent(Intent.ACTION_VIEW);
                appleWebIntent.setData(Uri.parse("https://support.apple.com/en-us/HT202039"));
                startActivity(appleWebIntent);
                break;
        }
    }

    @Override
    /**
     * genericConfirmationNeutralAction
     * contains the behavior that should be done when the user selects the neutral option through the dialog
     * @param specificTag - String containing the specific tag for the dialog
     * specificTag is used to pass a specific identifier/message for that dialog fragment
     */
    public void genericConfirmationNeutralAction(String specificTag)
    {
    }

    @Override
    /**
     * genericConfirmationNegativeAction
     * contains the behavior that should be done when the user denies through the dialog
     * @param specificTag - String containing the specific tag for the dialog
     * specificTag is used to pass a specific identifier/message for that dialog fragment
     */
    public void genericConfirmationNegativeAction(String specificTag)
    {
    }

    /**
     * Pass back behavior if the back action is triggered while the dialog is present
     * @param specificTag - String containing the specific tag for the dialog
     * specificTag is used to pass a specific identifier/message for that dialog fragment
     */
    @Override
    public void genericConfirmationBackPressed(String specificTag)
    {
        // no implementation needed
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            // The upgrade web result needs no handling here. Other request codes fall through to
            // super.
            case REQUEST_RELOAD_UPGRADE:
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
