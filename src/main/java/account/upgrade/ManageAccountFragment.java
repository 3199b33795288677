/*
 * Shows the signed-in user's billing plan, how many sends remain, the renewal date, any scheduled
 * downgrade, and links to manage or upgrade the plan. onCreate gets an AccountSettingsViewModel
 * and subscribes to four LiveData streams. refreshBillingData resets a three-flag load state to
 * all false and asks the view model to load the plan, the account and the plans list. Each
 * per-item observer switches between the error container and the main field, while
 * updateFromLoadState waits for all three flags and then fills the screen from DSApplication's
 * cached data. Upgrade offers live in a child PurchaseUpgradeFragment, which reports back through
 * the UpgradeListener callbacks.
 */
package account.upgrade;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import app.analytics.AnalyticsEvent;
import app.analytics.FeatureArea;

import account.settings.AccountSettingsViewModel;

import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSFragment;
import com.dalvoza.common.DSUtil;
import com.dalvoza.core.data.account.Account;
import com.dalvoza.core.data.billing.BillingPlan;
import com.dalvoza.ink.FeatureFlag;
import com.dalvoza.ink.R;

import app.envelope.BillingPlanUtils;
import app.envelope.AppLog;

import kotlin.Triple;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import storage.prefs.UserSessions;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Implements UpgradeListener so the embedded PurchaseUpgradeFragment can report a finished plan
 * load (onPlansReady) and pass a target plan name for a scheduled downgrade
 * (showDowngradeMessage).
 */
public class ManageAccountFragment extends DSFragment<ManageAccountFragment.ManageAccountContract>
        implements PurchaseUpgradeFragment.UpgradeListener {
    /**
     * Empty contract type; its class token is passed to the DSFragment constructor below.
     */
    public interface ManageAccountContract { }
    /**
     * Used as the log tag in showUpgradeOptionsFragment.
     */
    public static final String TAG = "i";

    private AccountSettingsViewModel viewModel;

    private TextView planName;
    private View accountContainer;
    private View renewalContainer;
    private TextView renewalDateValue;
    private View upgradeOptionsFragment;
    private View manageAccountField;
    private LinearLayout errorContainer;
    private ProgressBar progressBar;
    private View sendsRemainingContainer;
    private TextView sendsRemainingCount;
    /**
     * Set true by onPlansReady and never set back to false in this class, so every later
     * showUpgradeOptionsFragment call broadcasts a plan change and reloads the child's plan.
     */
    private boolean purchaseOccurred = false;
    private LinearLayout renewalDateLayout;
    private LinearLayout scheduledPlanChangeLayout;
    private TextView scheduledPlanName;
    private TextView scheduledPlanDate;
    private View managePlanWebLayout;
    private View viewPlanWebLayout;
    private TextView viewPlanWebButton;

    /**
     * Shown only for app-store plans whose product appears in the plans list, where it opens the
     * Play store.
     */
    protected TextView managePlanLink;

    public ManageAccountFragment() {
        super(ManageAccountContract.class);
    }

    /**
     * Branches on payment method. An app-store plan whose Play product ID is in the list shows the
     * renewal block, its date if one can be formatted, and the Play link. An app-store plan
     * without that product hides the renewal block. Any other method hides the renewal block and
     * shows the web manage link only for plans that are neither free nor trial. Neither link is
     * set back to GONE here, so each keeps the visibility the layout or an earlier call gave it.
     */
    private void updateManagePlanVisibility(BillingPlan localBillingPlan, List<String> billingPlansList) {
        if (localBillingPlan.getPaymentMethod() == BillingPlan.PaymentMethod.APP_STORE) {
            if (billingPlansList.contains(DSApplication.getInstance().getBillingPlanGooglePlayProductID())) {
                renewalContainer.setVisibility(View.VISIBLE);

                // Null when the plan has no expiration date or it cannot be converted, which hides
                // the date row.
                String dateString = this.formatExpirationDate(localBillingPlan.getExpirationDate());

                if (dateString != null) {
                    renewalDateLayout.setVisibility(View.VISIBLE);
                    renewalDateValue.setText(dateString);
                } else {
                    renewalDateLayout.setVisibility(View.GONE);
                }

                managePlanLink.setVisibility(View.VISIBLE);
                managePlanLink.setOnClickListener(this::onManageOnGooglePlayClick);
            } else {
                renewalContainer.setVisibility(View.GONE);
            }
        } else {
            renewalContainer.setVisibility(View.GONE);

            if (!BillingPlanUtils.isFreeOrTrialPlan(localBillingPlan)) {
                managePlanWebLayout.setVisibility(View.VISIBLE);
                managePlanWebLayout.findViewById(R.id.manage_plan_web_link).
                        setOnClickListener(this::onManageOnWebClick);
            }
        }
    }

    /**
     * All three must hold to embed the child upgrade fragment: the in-app upgrade flag is on; the
     * plan is free/trial or paid through Play; and the plan is account-hold eligible. For example,
     * with both flags on, a trial plan in subscription state 3 shows the child. When the upgrade
     * flag is off, the web "view plans" button is shown instead. When the flag is on but another
     * test fails, neither is shown.
     */
    private void updateUpgradeOptions(BillingPlan localBillingPlan, List<String> billingPlansList) {
        if (FeatureFlag.IN_APP_UPGRADE.on() &&
                (BillingPlanUtils.isFreeOrTrialPlan(localBillingPlan) ||
                        isPaidOnGooglePlay(localBillingPlan, billingPlansList)) &&
                isAccountHoldEligible(localBillingPlan)) {
            upgradeOptionsFragment.setVisibility(View.VISIBLE);
            // Runs on every completed load, so the child fragment is replaced into its container
            // each time.
            this.showUpgradeOptionsFragment();
        } else {
            if (!FeatureFlag.IN_APP_UPGRADE.on()) {
                viewPlanWebLayout.setVisibility(View.VISIBLE);
                viewPlanWebButton.setOnClickListener(this::onViewPlansClick);
            } else {
                viewPlanWebLayout.setVisibility(View.GONE);
            }

            upgradeOptionsFragment.setVisibility(View.GONE);
        }
    }

    /**
     * Converts a UTC string to a local Date through DSUtil and formats it with the default-locale
     * medium date style. Returns null for null input or when the conversion yields null. The
     * Calendar round trip keeps the same instant.
     */
    private String formatExpirationDate(String expirationUTCDate) {
        String expirationDate = null;
        if (expirationUTCDate == null) {
            return expirationDate;
        }
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        Date localDate = DSUtil.convertUTCToLocalTime(expirationUTCDate);
        if (localDate != null) {
            calendar.setTime(localDate);
            DateFormat df = DateFormat.getDateInstance();
            expirationDate = df.format(calendar.getTime());
        }
        return expirationDate;
    }

    /**
     * Same app-store and product-ID test as updateManagePlanVisibility, additionally gated by the
     * ENABLE_PAID_PAID flag.
     */
    private boolean isPaidOnGooglePlay(BillingPlan localBillingPlan, List<String> billingPlansList) {
        return FeatureFlag.ENABLE_PAID_PAID.on() &&
                Objects.equals(localBillingPlan.getPaymentMethod(), BillingPlan.PaymentMethod.APP_STORE) &&
                billingPlansList.contains(DSApplication.getInstance().getBillingPlanGooglePlayProductID());
    }

    /**
     * Requires the account-hold flag and a subscription state other than 5 or 6. intValue() is
     * called on the returned object, so a null state throws a NullPointerException.
     */
    private boolean isAccountHoldEligible(BillingPlan localBillingPlan) {
        return FeatureFlag.ENABLE_GOOGLE_ACCOUNT_HOLD.on() &&
                localBillingPlan.getSubscriptionState().intValue() != 6 &&
                localBillingPlan.getSubscriptionState().intValue() != 5;
    }

    /**
     * The triple holds three load flags, which refreshBillingData resets to all false. Only when
     * all three are true does the spinner give way to the content. The content is then read from
     * DSApplication rather than from the LiveData values. A null cached plan leaves the content
     * views untouched.
     */
    private void updateFromLoadState(Triple<Boolean, Boolean, Boolean> loadStates) {
        if (loadStates.getFirst() && loadStates.getSecond() && loadStates.getThird()) {
            progressBar.setVisibility(View.GONE);
            accountContainer.setVisibility(View.VISIBLE);

            BillingPlan localBillingPlan = DSApplication.getInstance().getBillingPlan();
            ArrayList<String> billingPlansList = DSApplication.getInstance().getBillingPlansList();

            if (localBillingPlan != null) {
                this.updateSendsRemaining(DSApplication.getInstance().getAccount(), localBillingPlan);
                this.updateUpgradeOptions(localBillingPlan, billingPlansList);
                this.updateManagePlanVisibility(localBillingPlan, billingPlansList);
            }
        } else {
            progressBar.setVisibility(View.VISIBLE);
            accountContainer.setVisibility(View.GONE);
        }
    }

    /**
     * A null plan shows the error container, hides the main field and sends the error analytics
     * event. A non-null plan restores the field. The name is only written when non-null, so a
     * previous name stays on screen otherwise.
     */
    private void updatePlan(@Nullable BillingPlan loadedPlan) {
        if (loadedPlan == null) {
            errorContainer.setVisibility(View.VISIBLE);
            manageAccountField.setVisibility(View.GONE);
            showErrorView();
            return;
        } else {
            errorContainer.setVisibility(View.GONE);
            manageAccountField.setVisibility(View.VISIBLE);
        }

        if (loadedPlan.getName() != null) {
            planName.setText(loadedPlan.getName());
        }
    }

    /**
     * Same error/field toggling as updatePlan, but without the analytics event. The plan, account
     * and list observers share these two views, so whichever fires last decides their visibility:
     * a null plan followed by a non-null account hides the error again.
     */
    private void updateAccount(@Nullable Account loadedAccount) {
        if (loadedAccount == null) {
            errorContainer.setVisibility(View.VISIBLE);
            manageAccountField.setVisibility(View.GONE);
            return;
        } else {
            errorContainer.setVisibility(View.GONE);
            manageAccountField.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null list is treated like a failed plan load, including the analytics event.
     */
    private void updateBillingPlansList(@Nullable ArrayList<String> billingPlansList) {
        if (billingPlansList == null) {
            errorContainer.setVisibility(View.VISIBLE);
            manageAccountField.setVisibility(View.GONE);
            showErrorView();
        } else {
            errorContainer.setVisibility(View.GONE);
            manageAccountField.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tries the Play store app URI first. ActivityNotFoundException means no app handles it, so
     * the same listing is opened as a web page instead.
     */
    private void onManageOnGooglePlayClick(View v) {
        DSAnalyticsUtil.getTrackerInstance(getContext()).
                track(AnalyticsEvent.Tap_Manage_On_Google_Play, FeatureArea.Menu);

        //open GPlay store page
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.dalvoza.ink")));
        } catch (ActivityNotFoundException exception) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.dalvoza.ink")));
        }
    }

    /**
     * Opens the account server host from the session host store, lowercased, as a URL. Does
     * nothing when the fragment is detached (no context) or when no activity resolves the intent.
     * The tap is tracked only when the page actually opens.
     */
    private void onManageOnWebClick(View v) {
        if (getContext() != null) {
            String webManageLink = UserSessions.getHostStore(getContext()).getAccountServerHost();
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(webManageLink.toLowerCase()));
            // Verify it resolves before opening the web page
            if (intent.resolveActivity(DSApplication.getInstance().getPackageManager()) != null) {
                DSAnalyticsUtil.getTrackerInstance(getContext()).
                        track(AnalyticsEvent.Tap_Manage_On_Web, FeatureArea.Menu);
                startActivity(intent);
            }
        }
    }

    /**
     * Opens a fixed pricing page. It is tracked with the same event as the web manage link, but
     * under the Upgrade area instead of Menu.
     */
    private void onViewPlansClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.vendor.example/products-and-pricing"));
        // Verify it resolves before opening the web page
        if (intent.resolveActivity(DSApplication.getInstance().getPackageManager()) != null) {
            DSAnalyticsUtil.getTrackerInstance(getContext()).
                    track(AnalyticsEvent.Tap_Manage_On_Web, FeatureArea.Upgrade);
            startActivity(intent);
        }
    }

    /**
     * Sends a billing-screen analytics event with two fixed fields. It is called for a failed plan
     * or plans-list load, not for a failed account load.
     */
    private void showErrorView() {
        HashMap<String, String> analyticsDataMap = new HashMap<>();
        analyticsDataMap.put("BillingStatus", "Error View");
        analyticsDataMap.put("BillingStatusDescription", "Account View Unavailable");

        BillingPlanUtils.sendBillingScreenEvent("settings_account_screen",
                analyticsDataMap);
    }

    /**
     * Child callback. Setting the flag before the reload means the next completed load's
     * showUpgradeOptionsFragment call broadcasts the plan change.
     */
    @Override
    public void onPlansReady() {
        this.purchaseOccurred = true;
        this.refreshBillingData();
    }

    /**
     * Hides the row when there is no context, no account or no billing period, and also when the
     * allowed count is negative. Otherwise it builds "remaining of allowed" plus a parenthesised
     * suffix: an always-free label for freemium plans, else a days-until-reset message.
     */
    public void updateSendsRemaining(Account account, BillingPlan currentBillingPlan) {
        Account.BillingPeriod billingPeriod;
        String sendsRemaining;

        if (getContext() == null || account == null || account.getBillingPeriod() == null) {
            sendsRemainingContainer.setVisibility(View.GONE);
            return;
        }

        billingPeriod = account.getBillingPeriod();

        if (billingPeriod.getEnvelopesAllowed() < 0) {
            sendsRemainingContainer.setVisibility(View.GONE);
            return;
        }

        if (billingPeriod.getEnvelopesAllowed() < 0) {
            sendsRemaining = getContext().getString(R.string.General_Unlimited);
        } else {
            // Clamped at zero. For example, allowed 5 and sent 7 gives max(-2, 0) = 0, so the text
            // reads 0 of 5.
            int remaining = Math.max(billingPeriod.getEnvelopesAllowed() - billingPeriod.getEnvelopesSent(), 0);
            sendsRemaining = getContext().getResources().getString(R.string.Account_CountOfCount,
                    remaining, billingPeriod.getEnvelopesAllowed());

            StringBuilder builder = new StringBuilder(sendsRemaining);
            if (BillingPlanUtils.isFreemiumPlan(account, currentBillingPlan)) {
                builder.append(" (")
                        .append(getContext().getResources().
                                getString(R.string.Signing_AlwaysFree))
                        .append(")");
            } else {
                // Picks the singular resource only for exactly one day. Any other count, including
                // 0, uses the plural form with the number filled in.
                int daysBeforeReset = account.getBillingPeriod().getDaysBeforeReset() == 1 ?
                        R.string.Account_ResetOneDay :
                        R.string.Account_ResetNumDays;

                builder.append(" (")
                        .append(getContext().getResources().
                                getString(daysBeforeReset, account.getBillingPeriod().
                                        getDaysBeforeReset()))
                        .append(")");
            }

            sendsRemaining = builder.toString();
        }

        sendsRemainingContainer.setVisibility(View.VISIBLE);
        sendsRemainingCount.setText(sendsRemaining);
    }

    /**
     * The planName parameter shadows the planName TextView field. The scheduled-change block is
     * hidden first, so any failed test below leaves it hidden. It is shown only for an app-store
     * plan that has downgrade info and a purchase date, whose requested product differs from the
     * current one, and whose request was created strictly after the purchase. It then shows the
     * target name and the current plan's expiration as the change date.
     */
    @Override
    public void showDowngradeMessage(String planName) {
        scheduledPlanChangeLayout.setVisibility(View.GONE);
        BillingPlan localBillingPlan = DSApplication.getInstance().getBillingPlan();

        if (getContext() != null && localBillingPlan != null &&
                localBillingPlan.getPaymentMethod() == BillingPlan.PaymentMethod.APP_STORE &&
                localBillingPlan.getDowngradeProductInfo() != null
                && localBillingPlan.getPurchaseDate() != null &&
                !localBillingPlan.getDowngradeProductInfo().getDowngradeRequestProductId().
                        equals(localBillingPlan.getProductId())) {
            Date downgradeDate = DSUtil.convertUTCToLocalTime(localBillingPlan.getDowngradeProductInfo().
                    getDowngradeRequestCreation());
            Date purchaseDate = DSUtil.convertUTCToLocalTime(localBillingPlan.getPurchaseDate());

            if (downgradeDate != null && purchaseDate != null) {
                java.util.Calendar downgradeCalendar = java.util.Calendar.getInstance();
                downgradeCalendar.setTime(downgradeDate);

                java.util.Calendar purchaseCalendar = java.util.Calendar.getInstance();
                purchaseCalendar.setTime(purchaseDate);

                //check for downgrades
                if (downgradeCalendar.after(purchaseCalendar)) {
                    scheduledPlanChangeLayout.setVisibility(View.VISIBLE);
                    scheduledPlanName.setText(planName);

                    String dateString = formatExpirationDate(localBillingPlan.getExpirationDate());
                    if (dateString != null) {
                        scheduledPlanDate.setVisibility(View.VISIBLE);
                        scheduledPlanDate.setText(getContext().getString(R.string.Account_Scheduled_Plan_Date,
                                dateString));
                    } else {
                        scheduledPlanDate.setVisibility(View.GONE);
                    }

                    Date purchaseExpirationDate = DSUtil.convertUTCToLocalTime(localBillingPlan.getExpirationDate());
                    if (purchaseExpirationDate != null) {
                        java.util.Calendar purchaseExpirationCalendar = java.util.Calendar.getInstance();
                        purchaseExpirationCalendar.setTime(purchaseExpirationDate);

                        // Only a future expiration gets a notification scheduled, passed as epoch
                        // milliseconds. A past date schedules nothing.
                        if (purchaseExpirationCalendar.after(java.util.Calendar.getInstance())) {
                            viewModel.scheduleNotification(purchaseExpirationDate.getTime());
                        }
                    }
                }
            }
        }
    }

    /**
     * The flags are reset before the loads start so the spinner shows until all three finish. All
     * three loads use the same current user.
     */
    public void refreshBillingData() {
        viewModel.getStateLiveData().setValue(new Triple<>(false, false, false));
        viewModel.loadBillingPlan(DSApplication.getInstance().getCurrentUser());
        viewModel.loadAccount(DSApplication.getInstance().getCurrentUser());
        viewModel.loadBillingPlansList(DSApplication.getInstance().getCurrentUser());
    }

    /**
     * Observers are bound to the fragment's own lifecycle, so LiveData delivers only once the
     * fragment is started, which is after onCreateView has bound the views.
     */
    public void initLiveDataObservers() {
        viewModel.getStateLiveData().observe(this, this::updateFromLoadState);
        viewModel.getBillingPlan().observe(this, this::updatePlan);
        viewModel.getAccount().observe(this, this::updateAccount);
        viewModel.getBillingPlansList().observe(this, this::updateBillingPlansList);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        // Scoped to this fragment, so the same view model instance survives configuration changes.
        viewModel = new ViewModelProvider(this).get(AccountSettingsViewModel.class);
        initLiveDataObservers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.manage_account_fragment, container, false);

        managePlanLink = rootView.findViewById(R.id.account_manage_plan);
        planName = rootView.findViewById(R.id.account_plan_name);
        sendsRemainingCount = rootView.findViewById(R.id.account_sends_remaining_count);
        sendsRemainingContainer = rootView.findViewById(R.id.account_sends_remaining);
        renewalDateValue = rootView.findViewById(R.id.account_renewal_date_value);
        renewalContainer = rootView.findViewById(R.id.account_renewal_container);
        accountContainer = rootView.findViewById(R.id.account_container);
        manageAccountField = rootView.findViewById(R.id.manage_account_field);
        progressBar = rootView.findViewById(R.id.account_progress);
        errorContainer = rootView.findViewById(R.id.account_error_container);
        upgradeOptionsFragment = rootView.findViewById(R.id.account_upgrade_options_fragment);
        renewalDateLayout = rootView.findViewById(R.id.renewal_date_layout);
        scheduledPlanChangeLayout = rootView.findViewById(R.id.scheduled_plan_change_layout);
        scheduledPlanName = rootView.findViewById(R.id.scheduled_plan_name);
        scheduledPlanDate = rootView.findViewById(R.id.scheduled_plan_date);
        managePlanWebLayout = rootView.findViewById(R.id.manage_plan_web_layout);
        viewPlanWebLayout = rootView.findViewById(R.id.view_plan_web_layout);
        viewPlanWebButton = rootView.findViewById(R.id.view_plan_web_button);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the renewal date row on ChromeOS on each resume. A later completed load can make
        // it visible again through updateManagePlanVisibility.
        if (DSUtil.isChromeOS()) {
            renewalDateLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Reuses the child found by its tag or creates a new one. After a purchase it sends a local
     * plan-change broadcast and asks the child to reload its plan. It then replaces the
     * container's content with the child and commits.
     */
    public void showUpgradeOptionsFragment() {

        PurchaseUpgradeFragment fragment =
                (PurchaseUpgradeFragment) getChildFragmentManager().findFragmentByTag(PurchaseUpgradeFragment.TAG);

        FragmentTransaction transaction = getChildFragmentManager().
                beginTransaction();
        if (fragment == null) {
            fragment = PurchaseUpgradeFragment.newInstance();
        }

        if (purchaseOccurred) {
            LocalBroadcastManager.getInstance(DSApplication.getInstance()).
                    sendBroadcast(new Intent().setAction("com.dalvoza.ink.ACTION_PLAN_CHANGE"));
            AppLog.logDebug(TAG, "on Purchase occurred refresh UI");
            fragment.loadBillingPlan();
        }

        transaction.replace(R.id.account_upgrade_options_fragment,
                fragment,
                PurchaseUpgradeFragment.TAG).
                commit();
    }
}
