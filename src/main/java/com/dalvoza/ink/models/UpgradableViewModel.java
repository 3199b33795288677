/*
 * Mirrors the user's account and billing plan into RxJava subjects and derives from them a
 * sends-remaining label, an upgrade flag and an NPS survey flag. The plan and account themselves
 * are held in a BillingViewModel taken from the hosting DSActivity, so the constructor rejects any
 * other context. init registers a local receiver for ACTION_PLAN_CHANGE that copies the
 * application-wide plan and account in through the setters. destroy unregisters it, so each init
 * needs a matching destroy. saveTo and restoreFrom keep no state.
 */
package com.dalvoza.ink.models;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;

import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSUtil;
import com.dalvoza.common.ResumableLoader;
import com.dalvoza.core.data.account.Account;
import com.dalvoza.core.data.billing.BillingPlan;
import com.dalvoza.core.data.user.User;
import com.dalvoza.ink.R;
import com.dalvoza.ink.FeatureFlag;

import app.envelope.BillingPlanUtils;
import signing.BillingViewModel;

import java.util.Locale;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class UpgradableViewModel extends ViewModel {
    protected User mUser;

    /**
     * Obtained from the hosting DSActivity through ViewModelProviders, so every view model of that
     * activity sees the same plan and account.
     */
    protected BillingViewModel mUpgradableArchViewModel;

    /**
     * BehaviorSubjects replay their latest value to new subscribers; the two Boolean subjects
     * start at false, and the others emit nothing until a value is pushed.
     */
    private final BehaviorSubject<Account> mAccountSubject = BehaviorSubject.create();
    private final BehaviorSubject<BillingPlan> mBillingPlanSubject = BehaviorSubject.create();
    private final BehaviorSubject<Boolean> mShouldShowUpgradeSubject = BehaviorSubject.create(false);
    private final BehaviorSubject<Boolean> mShouldStartNPSSurveySubject = BehaviorSubject.create(false);
    /**
     * Refreshed only by setAccount, not by setBillingPlan.
     */
    protected BehaviorSubject<String> mSendsRemainingSubject = BehaviorSubject.create();

    public static final int LOADER_FIRST_USER = 0;

    /**
     * Sets the plan before the account, so the label and upgrade flag computed in setAccount
     * already see the new plan.
     */
    private final BroadcastReceiver mPlanChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setBillingPlan(DSApplication.getInstance().getBillingPlan());
            setAccount(DSApplication.getInstance().getAccount());
        }
    };

    public UpgradableViewModel(final Context context, final ResumableLoader resumableLoader,
                                  final Bundle savedInstanceState, User user) {
        super(context, resumableLoader, savedInstanceState);
        
        mUser = user;

        // The check uses the context argument, because the parent keeps only the application
        // context and ViewModelProviders needs the activity itself.
        if(!(context instanceof DSActivity)) {
            throw new IllegalArgumentException(
                    "Cannot create ViewModel with " + context.getClass().getCanonicalName()
                            + ", need to create it with DSActivity context");
        } else {
            mUpgradableArchViewModel = ViewModelProviders.of((DSActivity) context).get(BillingViewModel.class);
        }
    }

    @Override
    public void init() {
        attachBroadcastReceiver();
    }

    @Override
    public void saveTo(Bundle outState) {
    }

    @Override
    public void restoreFrom(Bundle savedState) {
    }

    @Override
    public void destroy() {
        detachBroadcastReceiver();
        super.destroy();
    }

    public Account getAccount() {
        return mUpgradableArchViewModel.getAccount();
    }

    public BillingPlan getBillingPlan() {
        return mUpgradableArchViewModel.getBillingPlan();
    }

    public void setAccount(Account account) {
        // The BillingViewModel is updated first, because sendsRemaining and shouldShowUpgrade read
        // from it.
        mUpgradableArchViewModel.setAccount(account);
        mAccountSubject.onNext(account);
        mSendsRemainingSubject.onNext(sendsRemaining());
        mShouldShowUpgradeSubject.onNext(shouldShowUpgrade());
    }

    public void setBillingPlan(BillingPlan billingPlan) {
        mUpgradableArchViewModel.setBillingPlan(billingPlan);
        mBillingPlanSubject.onNext(billingPlan);
        mShouldShowUpgradeSubject.onNext(shouldShowUpgrade());
        mShouldStartNPSSurveySubject.onNext(shouldStartNPSSurvey());
    }

    /**
     * {@code shouldShowUpgrade} is true only when in-app upgrade is on, the plan is a freemium or
     * free trial plan and, with Google account hold enabled, the subscription is not in state 5.
     */
    boolean shouldShowUpgrade() {
        boolean shouldShowUpgrade = false;
        if (mUpgradableArchViewModel.getAccount() != null && getContext() != null) {
            Account account = mUpgradableArchViewModel.getAccount();
            BillingPlan plan = mUpgradableArchViewModel.getBillingPlan();

            // Example: a FREEMIUM plan for which BillingPlanUtils.isAppStorePlan returns false
            // passes both groups of conditions, so the result then depends only on the
            // account-hold flag and the subscription state.
            if (FeatureFlag.IN_APP_UPGRADE.on() && plan != null && account != null &&
                    ((plan.getPaymentMethod() == BillingPlan.PaymentMethod.APP_STORE &&
                    "1".equals(account.getSeatsAllowed())) || BillingPlanUtils.isLegacyAppStorePlan(account, plan) || !BillingPlanUtils.isAppStorePlan(account,plan)) &&
                    (plan.getPaymentMethod() == BillingPlan.PaymentMethod.FREEMIUM || plan.getPaymentMethod() == BillingPlan.PaymentMethod.FREE_TRIAL)) {
                shouldShowUpgrade = FeatureFlag.ENABLE_GOOGLE_ACCOUNT_HOLD.on()
                        && !(plan.getSubscriptionState().intValue() == 5);
            }
        }

        return shouldShowUpgrade;
    }

    private boolean shouldStartNPSSurvey() {
        // True whenever any billing plan is held.
        return (null != mUpgradableArchViewModel.getBillingPlan()) ? true :  false;
    }

    /**
     * Typed as Observable, so callers subscribe rather than push values.
     */
    public Observable<String> sendsRemainingObservable() {
        return mSendsRemainingSubject;
    }

    public Observable<Boolean> shouldShowUpgradeObservable() {
        return mShouldShowUpgradeSubject;
    }
    public Observable<Boolean> shouldStartNPSSurveyObservable() {
        return mShouldStartNPSSurveySubject;
    }

    protected String sendsRemaining() {
        // Empty when no account is held or after destroy has cleared the context.
        if(mUpgradableArchViewModel.getAccount() == null || getContext() == null) {
            return "";
        }
        int numberOfSends;
        Resources resources = getContext().getResources();
        Account.BillingPeriod billingPeriod = mUpgradableArchViewModel.getAccount().getBillingPeriod();

        if (billingPeriod.getEnvelopesAllowed() < 0) {
            numberOfSends = -1;
        } else {
            numberOfSends = Math.max(billingPeriod.getEnvelopesAllowed()
                            - billingPeriod.getEnvelopesSent(), 0);
        }

        // String representation of the number of sends remaining
        String readableSendsLeft = String.valueOf(numberOfSends);

        // Freemium wording: a zero count is shown as the localized R.string.no text unless the
        // locale is CJK, where the digit stays. The plural form is still chosen by the number,
        // here 0.
        if (BillingPlanUtils.isFreemiumPlan(mUpgradableArchViewModel.getAccount(), mUpgradableArchViewModel.getBillingPlan())) {
            if (numberOfSends == -1) {
                return getContext().getString(R.string.Account_UnlimitedSendsRemaining);
            }
            if (numberOfSends == 0) {
                Locale locale = getContext().getResources().getConfiguration().locale;
                // A null locale gets the same word as a non-CJK one.
                if (locale != null && !DSUtil.isLocaleCJK(locale)) {
                    readableSendsLeft = getContext().getResources().getString(R.string.no);
                } else if (locale == null) {
                    readableSendsLeft = getContext().getResources().getString(R.string.no);
                }
            }
            return resources.getQuantityString(R.plurals.Home_FreeSendsRemaining, numberOfSends, readableSendsLeft);
        }
        else if(numberOfSends == -1) {
            return getContext().getString(R.string.Account_UnlimitedSendsRemaining);
        } else {
            // Other plans show remaining and allowed sends; for example, 10 allowed and 4 sent
            // passes 6 and 10.
            return resources.getQuantityString(R.plurals.Home_SendsRemainingAsSendsLeft,
                    numberOfSends,
                    numberOfSends,
                    billingPeriod.getEnvelopesAllowed());
        }
    }

    /**
     * Registers BroadcastReceiver for ACTION_PLAN_CHANGE
     */
    private void attachBroadcastReceiver() {
        // Only ACTION_PLAN_CHANGE is received here, not ACTION_BILLING_PLAN_UPDATED.
        IntentFilter filter = new IntentFilter("com.dalvoza.ink.ACTION_PLAN_CHANGE");

        // Needs the context still set, so init must not run after destroy.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mPlanChangedReceiver, filter);
    }

    private void detachBroadcastReceiver() {
        // Runs before super.destroy clears the context that getInstance needs.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mPlanChangedReceiver);
    }

}
