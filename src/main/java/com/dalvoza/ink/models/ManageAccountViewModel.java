/*
 * Drives the manage-account screen by loading the account and then the billing plan, and turning
 * them into display strings and visibility flags published through BehaviorSubjects. init starts
 * only the account loader. A successful account load stores the account and chains the billing
 * loader, while a failure sets the unable-to-load flag. Each setter (account, plan,
 * unable-to-load) calls updateVisible, which recomputes every flag from the current state instead
 * of patching single flags. Until an account arrives or a failure is flagged, the screen is in the
 * loading state.
 */
package com.dalvoza.ink.models;

import android.content.Context;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.dalvoza.core.data.account.Account;
import com.dalvoza.core.data.billing.BillingPlan;
import com.dalvoza.core.data.user.User;
import com.dalvoza.common.ResumableLoader;
import com.dalvoza.dataaccess.AccountManager;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.core.data.billing.BillingConfig;
import com.dalvoza.ink.Feature;
import com.dalvoza.ink.R;
import com.dalvoza.ink.utils.DSBillingUtils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Class extending {@link UpgradableViewModel} that is responsible for managing and retrieving
 * the all the data necessary for the {@link ManageAccountFragment}
 */
public class ManageAccountViewModel extends UpgradableViewModel {
   /**
    * Loader ids; LOADER_BILLING is started only after the account load succeeds.
    */
   private static final int LOADER_ACCOUNT = 0;
   private static final int LOADER_BILLING = 1;

   private BehaviorSubject<String> mPlanNameSubject = BehaviorSubject.create();
   private BehaviorSubject<String> mRenewalDateSubject = BehaviorSubject.create();
   /**
    * Initial values match the state before any data: loading shown and account container hidden.
    */
   private BehaviorSubject<Boolean> mShouldShowLoadingSubject = BehaviorSubject.create(true);
   private BehaviorSubject<Boolean> mShouldShowAccountContainerSubject =
         BehaviorSubject.create(false);
   private BehaviorSubject<Boolean> mShouldShowAccountViewSubject = BehaviorSubject.create(false);
   private BehaviorSubject<Boolean> mShouldShowUpgradeContainerSubject =
         BehaviorSubject.create(true);
   private BehaviorSubject<Boolean> mShouldShowErrorSubject = BehaviorSubject.create(false);
   private BehaviorSubject<Boolean> mShouldShowRenewalSubject = BehaviorSubject.create(true);
   private BehaviorSubject<Boolean> mShouldShowManageSubscriptionSubject =
         BehaviorSubject.create(true);

   /**
    * Set when the account load fails and cleared each time account loader callbacks are created.
    */
   private boolean mUnableToLoad = false;

   public ManageAccountViewModel(
         Context context, ResumableLoader resumableLoader, Bundle inState, User user) {
      super(context, resumableLoader, inState, user);
   }

   @Override
   public void setAccount(Account account) {
      super.setAccount(account);
      // The renewal date depends on the account's plan start and end dates, so it is re-emitted
      // here.
      mRenewalDateSubject.onNext(renewalDate());
      mPlanNameSubject.onNext(planName());
      updateVisible();
   }

   @Override
   public void setBillingPlan(BillingPlan plan) {
      super.setBillingPlan(plan);
      // Re-emitted alongside the plan even though the date itself depends only on the account; the
      // plan affects renewal visibility through isUpgradedPlan.
      mRenewalDateSubject.onNext(renewalDate());
      updateVisible();
   }

   public void setUnableToLoad(boolean unableToLoad) {
      mUnableToLoad = unableToLoad;
      updateVisible();
   }

   private void updateVisible() {
      // Example: with no account and no failure, loading is true, so containers, the account view
      // and the upgrade container are all false. After a failure, loading is false, containers and
      // the error are true, and the account view is false.
      mShouldShowLoadingSubject.onNext(shouldShowLoading());
      mShouldShowAccountContainerSubject.onNext(shouldShowContainers());
      mShouldShowAccountViewSubject.onNext(
            shouldShowContainers() && !shouldShowUnableToLoad());
      mShouldShowUpgradeContainerSubject.onNext(
            shouldShowContainers() && shouldShowUpgrade());
      mShouldShowErrorSubject.onNext(shouldShowUnableToLoad());
      mShouldShowRenewalSubject.onNext(shouldShowRenewal());
      mShouldShowManageSubscriptionSubject.onNext(isUpgradedPlan());
      // mSendsRemainingSubject comes from the parent; the text is built by the override below.
      mSendsRemainingSubject.onNext(sendsRemaining());
   }

   @Override
   boolean shouldShowUpgrade() {
      // Stays false unless the account, its billing period and a context are all present.
      boolean shouldShow = false;

      if (getAccount() != null && getAccount().getBillingPeriod() != null && this.getContext() != null) {
         Account.BillingPeriod billingPeriod = getAccount().getBillingPeriod();

         int sendsRemaining;

         if (billingPeriod.getEnvelopesAllowed() < 0) {
            // A negative allowance means unlimited, which is encoded as -1 and kept separate from
            // the clamped counts.
            sendsRemaining = -1; // unlimited
         } else {
            // Clamped at zero: allowed 5 and sent 7 gives 0, not -2.
            sendsRemaining = Math.max(
                  billingPeriod.getEnvelopesAllowed() -
                        billingPeriod.getEnvelopesSent(),
                  0);
         }

         // Requires the feature flag and at least one successor plan, then any one of three cases:
         // a free plan; a paid plan with at most one send left that is not unlimited (1 remaining
         // gives true, -1 gives false); or a free-trial plan. The && operators bind tighter than
         // the || operators.
         shouldShow = Feature.IN_APP_UPGRADE.on() &&
               getBillingPlan() != null &&
               !getBillingPlan().getGooglePlaySuccessorPlanIds().isEmpty() &&
               (
                     DSBillingUtils.isFreePlan(getAccount(), getBillingPlan()) ||
                           !DSBillingUtils.isFreePlan(getAccount(), getBillingPlan()) &&
                                 sendsRemaining <= 1 && sendsRemaining != -1 ||
                           DSBillingUtils.isFreeTrialPlan(getAccount(), getBillingPlan())
               );
      }

      return shouldShow;
   }

   public Observable<String> planNameObservable() {
      return mPlanNameSubject;
   }

   public Observable<String> renewalDateObservable() {
      return mRenewalDateSubject;
   }

   public Observable<Boolean> shouldShowLoadingObservable() {
      return mShouldShowLoadingSubject;
   }

   public Observable<Boolean> shouldShowAccountContainerObservable() {
      return mShouldShowAccountContainerSubject;
   }

   public Observable<Boolean> shouldShowAccountViewObservable() {
      return mShouldShowAccountViewSubject;
   }

   public Observable<Boolean> shouldShowUpgradeContainerObservable() {
      return mShouldShowUpgradeContainerSubject;
   }

   public Observable<Boolean> shouldShowErrorObservable() {
      return mShouldShowErrorSubject;
   }

   public Observable<Boolean> shouldShowRenewalDateObservable() {
      return mShouldShowRenewalSubject;
   }

   public Observable<Boolean> shouldShowManageSubscriptionObservable() {
      return mShouldShowManageSubscriptionSubject;
   }

   public User getUser() {
      return mUser;
   }

   public String planName() {
      // Empty string when there is no account or the account has no plan name.
      String name = "";
      if (getAccount() != null
            && getAccount().getPlanName() != null) {
         name = getAccount().getPlanName();
      }
      return name;
   }

   @Override
   public String sendsRemaining() {
      // Empty when the account or billing period is missing, or when the allowance is unlimited
      // and there is no context.
      String result = "";

      if (getAccount() != null &&
            getAccount().getBillingPeriod() != null) {
         Account.BillingPeriod billingPeriod = getAccount().getBillingPeriod();
         if (billingPeriod.getEnvelopesAllowed() < 0) {
            if (this.getContext() != null) {
               result = this.getContext().getString(R.string.General_Unlimited);
            }
         } else {
            // Example: allowed 10 and sent 3 gives 7, and both 7 and 10 are formatted into
            // Account_CountOfCount.
            int envelopesRemaining = Math.max(
                  billingPeriod.getEnvelopesAllowed() -
                        billingPeriod.getEnvelopesSent(),
                  0);
            StringBuilder remainingText = new StringBuilder(
                  getContext().getResources().getString(R.string.Account_CountOfCount,
                        envelopesRemaining,
                        billingPeriod.getEnvelopesAllowed()));
            // Free plans get the always-free suffix. Other plans get a reset countdown, using the
            // singular resource only when exactly one day is left.
            if (DSBillingUtils.isFreePlan(getAccount(), getBillingPlan())) {
               remainingText.append(" (");
               remainingText.append(
                     getContext().getResources().getString(R.string.Signing_AlwaysFree));
               remainingText.append(")");
            } else {
               int numberOfDays = getAccount().getBillingPeriod().getDaysBeforeReset();
               int stringRes = (numberOfDays == 1) ?
                     R.string.Account_ResetOneDay :
                     R.string.Account_ResetNumDays;

               remainingText.append(" (");

               remainingText.append(getContext().getResources().getString(stringRes,
                     getAccount().getBillingPeriod().getDaysBeforeReset()));
               remainingText.append(")");
            }
            result = remainingText.toString();
         }
      }
      return result;
   }

   public String renewalDate() {
      String dateString = "";
      if (getAccount() != null) {
         // The renewal date is the plan start plus one year when a plan end date exists, otherwise
         // plus one month; a start of 10 January with no end date gives 10 February.
         Calendar calendar = Calendar.getInstance();
         calendar.setTime(getAccount().getPlanStartDate());
         int calType = getAccount().getPlanEndDate() != null
               ? Calendar.YEAR
               : Calendar.MONTH;
         calendar.add(calType, 1);
         // A computed date that is not in the future leaves the string empty, which also hides the
         // renewal row through shouldShowRenewal.
         if (calendar.getTime().after(new Date())) {
            dateString = DateFormat.getDateInstance().format(calendar.getTime());
         }
      }
      return dateString;
   }

   public boolean shouldShowLoading() {
      // Loading lasts only while the account is missing and no failure is flagged; a failure ends
      // loading so the error view can show.
      return !shouldShowUnableToLoad() && getAccount() == null;
   }

   public boolean shouldShowContainers() {
      // Containers show once loading ends, whether the load succeeded or failed.
      return !shouldShowLoading();
   }

   public boolean shouldShowSendPurchaseOptions() {
      // Needs a loaded account with a finite allowance (greater than -1) and a plan that lists
      // successor ids.
      return
            !shouldShowLoading() &&
                  !shouldShowUnableToLoad() &&
                  getAccount() != null &&
                  getAccount().getBillingPeriod() != null &&
                  getAccount().getBillingPeriod().getEnvelopesAllowed() > -1 &&
                  getBillingPlan() != null &&
                  !getBillingPlan().getGooglePlaySuccessorPlanIds().isEmpty();
   }

   boolean shouldShowUnableToLoad() {
      return mUnableToLoad;
   }

   boolean shouldShowRenewal() {
      return !renewalDate().isEmpty() && isUpgradedPlan();
   }

   boolean isUpgradedPlan() {
      // A plan counts as upgraded when its id matches either a current or a legacy successor plan.
      return getBillingPlan() != null &&
            (BillingConfig.SuccessorPlans.fromId(getBillingPlan().getPlanId()) != null ||
                  BillingConfig.LegacySuccessorPlans.fromId(getBillingPlan().getPlanId()) != null);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void init() {
      super.init();

      // Only the account loader starts here; the billing load is chained from its success.
      startOrResumeLoader(LOADER_ACCOUNT);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public LoaderManager.LoaderCallbacks getLoaderCallbacks(
         final int id,
         final LoaderManager loaderManager) {
      DataAccessFactory.DAFLoaderCallback callback;

      switch (id) {
         case LOADER_ACCOUNT:
            // Clears any earlier failure when the callbacks are created, so a retry with no
            // account shows loading again.
            setUnableToLoad(false);
            callback = new AccountManager.GetAccount(mUser, false) {
               @Override
               public void onLoadFinished(Loader<ChainResult<Account>> objLoader,
                     ChainResult<Account> accountResult) {
                  try {
                     Account account = accountResult.get();
                     setAccount(account);
                     // The billing plan is fetched only after a successful account load.
                     startOrResumeLoader(LOADER_BILLING);
                  } catch (ChainLoaderException ex) {
                     setUnableToLoad(true);
                  } finally {
                     // Destroyed on success and failure alike, so a later init begins a new load.
                     loaderManager.destroyLoader(objLoader.getId());
                  }
               }
            };
            break;
         case LOADER_BILLING:
            callback = new AccountManager.GetBillingPlan(mUser, false) {
               @Override
               public void onLoadFinished(Loader<ChainResult<BillingPlan>> objLoader,
                     ChainResult<BillingPlan> planResult) {
                  // Stays null when the load fails.
                  BillingPlan plan = null;
                  try {
                     plan = planResult.get();
                  } catch (ChainLoaderException ex) {
                     // The finally block still runs after this return, so a failed load publishes
                     // a null plan and destroys the loader.
                     return;
                  }
                  finally {
                     setBillingPlan(plan);
                     loaderManager.destroyLoader(objLoader.getId());
                  }
               }
            };
            break;
         default:
            // Unknown ids yield null; they are not passed to the parent class.
            callback = null;
      }

      return callback;
   }
}
