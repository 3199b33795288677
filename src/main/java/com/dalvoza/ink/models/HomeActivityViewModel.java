/*
 * Loads the signed-in user's billing plan and account in the background, stores them in the
 * DSApplication singleton, broadcasts two local intents and reports the outcome through two
 * LiveData flags. The plan-change broadcast reaches the receiver that super.init registers, so the
 * parent's subjects are refreshed from the stored values. After a successful load, the account's
 * custom fields are refreshed by a coroutine use case run as an Rx Single. init also ports offline
 * downloads and templates, choosing SDK or older paths by feature flags, from a SessionBridge
 * callback.
 */
package com.dalvoza.ink.models;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;
import androidx.work.WorkManager;
import androidx.work.OneTimeWorkRequest;

import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSUtil;
import com.dalvoza.common.ResumableLoader;
import com.dalvoza.common.Tuple;
import com.dalvoza.core.data.account.Account;
import com.dalvoza.core.data.billing.BillingConfig;
import com.dalvoza.core.data.billing.BillingPlan;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.forklift.ForkliftResults;
import com.dalvoza.ink.R;
import com.dalvoza.ink.offline.OfflineSigningHelper;

import app.config.FeatureFlag;
import app.envelope.customfields.CustomFieldsLoader;
import app.offline4.OfflineBridge;
import app.offline4.TemplateCacheManager;
import app.prefs2.SharedPrefsFactory;
import app.session.SessionBridge;
import app.envelope.AppLog;
import app.envelope.AppRestrictions;
import app.envelope.BillingPlanUtils;

import java.util.ArrayList;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.rx3.RxSchedulerKt;
import kotlinx.coroutines.rx3.RxSingleKt;

import kotlin.coroutines.EmptyCoroutineContext;

import rx.Single;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class HomeActivityViewModel extends UpgradableViewModel {

    private static final String TAG = "HomeActivityViewModel";
    /**
     * Set by init; destroy unsubscribes it if it is still active.
     */
    private Subscription planAndAccountSubscription;

    /**
     * Posted only after a successful load and only when the stored account is non-null: true when
     * AppRestrictions.hasEmmPlan() returns true, otherwise false.
     */
    public MutableLiveData<Boolean> displayNoConfigurationToast = new MutableLiveData<>();
    /**
     * Posted true from an IO thread after the plan and account are stored and both broadcasts are
     * sent; never posted when the load fails.
     */
    public MutableLiveData<Boolean> billingPlanApiCompletion = new MutableLiveData<>();

    private CustomFieldsLoader checkAndRefreshAccountCustomFieldsUseCase;
    /**
     * This and the builder below are handed to OfflineBridge.syncCachedEnvelopes on the non-SDK
     * download path in portDownloads.
     */
    public WorkManager workManager;
    public OneTimeWorkRequest.Builder envelopeDownloadWorker;

    public HomeActivityViewModel(
            Context context,
            ResumableLoader resumableLoader,
            Bundle bundle,
            CustomFieldsLoader checkAndRefreshAccountCustomFieldsUseCase,
            WorkManager workManager,
            OneTimeWorkRequest.Builder envelopeDownloadWorker
    ) {
        // The user is always the application's current user; the parent constructor throws unless
        // context is a DSActivity.
        super(context, resumableLoader, bundle, DSApplication.getInstance().getCurrentUser());
        this.checkAndRefreshAccountCustomFieldsUseCase = checkAndRefreshAccountCustomFieldsUseCase;
        this.workManager = workManager;
        this.envelopeDownloadWorker = envelopeDownloadWorker;
    }

    /**
     * Unlike the parent's version, this has no freemium wording: a negative allowance means
     * unlimited, otherwise the count is clamped at zero. For example, 10 allowed and 3 sent gives
     * 7, while 5 allowed and 8 sent gives 0.
     */
    @Override
    protected String sendsRemaining() {
        // Empty when no account is held or after destroy has cleared the context.
        if (mUpgradableArchViewModel.getAccount() == null || getContext() == null) {
            return "";
        }
        int numberOfSends;
        Resources resources = getContext().getResources();
        Account.BillingPeriod billingPeriod = mUpgradableArchViewModel.getAccount().getBillingPeriod();

        if (billingPeriod.getEnvelopesAllowed() < 0) {
            // -1 is only a marker for the unlimited branch below.
            numberOfSends = -1;
        } else {
            numberOfSends = Math.max(billingPeriod.getEnvelopesAllowed() - billingPeriod.getEnvelopesSent(), 0);
        }

        if (numberOfSends == -1) {
            return getContext().getString(R.string.Account_UnlimitedSendsRemaining);
        } else {
            // The count picks the plural form and also fills the placeholder.
            return resources.getQuantityString(R.plurals.Home_SendsRemaining, numberOfSends, numberOfSends);
        }
    }


    /**
     * Fetches the user's billing plan and account.
     * If a call fails, the single calls onError().
     * Otherwise it calls onSuccess() with the billing plan and the account.
     */
    private Single<Tuple<BillingPlan, Account>> getBillingPlanAndAccountSingle(final User currentUser) {
        // Nothing runs until subscription, and every fetch blocks on get(), so the caller must
        // subscribe off the main thread; init uses the IO scheduler.
        return Single.create(subscriber -> {
            try {
                BillingPlan currentBillingPlan = ForkliftResults.from(
                        DataAccessFactory.getFactory().accountManager(false)
                                .getBillingPlan(currentUser,
                                        "2016-DocuSign-Mobile",
                                        BillingPlanUtils.decryptBillingKey())).get();

                Account currentAccount = ForkliftResults.from(DataAccessFactory.getFactory().accountManager(false).getAccount(currentUser)).get();

                // Fetch the Play Store billing plans only when none are held in the application scope yet.
                if (DSApplication.getInstance().getBillingPlansList().isEmpty()) {
                    ArrayList<String> billingPlansList = ForkliftResults.from(
                            DataAccessFactory.getFactory().accountManager(false)
                                    .getPlayStoreBillingPlansList(currentUser,
                                            "2016-DocuSign-Mobile",
                                            BillingPlanUtils.decryptBillingKey())).get();
                    // Stored before the STAGE check, so in STAGE the fetched list is immediately
                    // replaced.
                    DSApplication.getInstance().setBillingPlansList(billingPlansList);

                    // In the STAGE environment the successor plans are used as the billing plans list.
                    if (DSUtil.getEnvironment().equals("STAGE")) {
                        setBPListFromSuccessorPlans();
                    }
                }
                subscriber.onSuccess(Tuple.make(currentBillingPlan, currentAccount));
                // Analytics registration happens after the result is delivered and is skipped once
                // destroy has cleared the context.
                if (getContext() != null) {
                    DSAnalyticsUtil.getTrackerInstance(getContext()).registerPeopleAndSuperProperties();
                }
            } catch (Exception e) {
                // Any exception replaces the application's billing plans list with the successor
                // plan names, whatever list was held before, and then reports the error.
                setBPListFromSuccessorPlans();
                AppLog.logErrorThrowable(TAG, "Exception in getting account and billing details", e);
                subscriber.onError(e);
            }
        });
    }

    // Loads the profile image when connected and enabled in the settings.
    public Single<Bitmap> getProfileImage(final User currentUser, Context context) {
        // Emits null without a network call when offline or when the general setting turns the
        // call off; a fetched image is cached in DSApplication before it is emitted. The fetch
        // blocks, and the caller chooses the scheduler.
        return Single.create(subscriber -> {
            try {
                if (DSApplication.getInstance().isConnected() &&
                        SharedPrefsFactory.generalSettingsStore(context).getMakeProfileImageCall()) {
                    // Retrieve Profile Image from server.
                    Bitmap profileImage = ForkliftResults.from(
                            DataAccessFactory.getFactory().profileManager(false)
                                    .getProfileImage(currentUser)).get();
                    DSApplication.getInstance().setProfileImage(profileImage);
                    subscriber.onSuccess(profileImage);
                } else {
                    subscriber.onSuccess(null);
                }
            } catch (Exception e) {
                AppLog.logErrorThrowable(TAG, "Error in getting Profile Image", e);
                subscriber.onError(e);
            }
        });
    }

    @Override
    public void destroy() {
        // Cancels the pending load, if still active, before the parent unregisters the receiver
        // and clears the context.
        if(planAndAccountSubscription != null && !planAndAccountSubscription.isUnsubscribed()) {
            planAndAccountSubscription.unsubscribe();
        }

        super.destroy();
    }

    /**
     * @param user Current user
     */
    public void setUser(User user, boolean isTablet) {
        // Reloads only on tablets and only when the new user is not equal to the held one; the
        // user is stored either way, so the same user on a phone just replaces the reference.
        boolean hasChanged = mUser == null || !mUser.equals(user);
        mUser = user;
        if (hasChanged && isTablet) {
            init();
        }
    }

    @Override
    public void init() {
        // super.init registers the plan-change receiver even when the guard below returns early.
        super.init();

        // No load and no porting happen without a user, while the user awaits activation, or when
        // the account ID is missing or equals the all-zero ID.
        if(mUser == null || mUser.getM_IsAwaitingActivation() || mUser.getAccountID() == null || mUser.getAccountID().toString().equals("00000000-0000-0000-0000-000000000000")) {
            return;
        }

        // observeOn also uses the IO scheduler, so the callbacks run off the main thread, which is
        // why the LiveData values are set with postValue.
        planAndAccountSubscription = getBillingPlanAndAccountSingle(mUser).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new SingleSubscriber<Tuple<BillingPlan, Account>>() { // NOSONAR

                    @Override
                    public void onError(Throwable e) {
                        AppLog.logErrorThrowable(TAG, "Exception in getting billing and Account details", e);
                    }

                    @Override
                    public void onSuccess(Tuple<BillingPlan, Account> billingPlanAccountTuple) {
                        DSApplication.getInstance().setBillingPlan(billingPlanAccountTuple.a);
                        DSApplication.getInstance().setAccount(billingPlanAccountTuple.b);
                        // ACTION_PLAN_CHANGE reaches the receiver registered by super.init, which
                        // copies the stored plan and account into the parent's subjects.
                        LocalBroadcastManager.getInstance(getContext())
                                .sendBroadcast(new Intent().setAction("com.dalvoza.ink.ACTION_BILLING_PLAN_UPDATED"));
                        LocalBroadcastManager.getInstance(getContext())
                                .sendBroadcast(new Intent().setAction("com.dalvoza.ink.ACTION_PLAN_CHANGE"));
                        billingPlanApiCompletion.postValue(true);
                        if(DSApplication.getInstance().getAccount()!= null) {
                            if (AppRestrictions.hasEmmPlan()) {
                                displayNoConfigurationToast.postValue(true);
                            } else {
                                displayNoConfigurationToast.postValue(false);
                            }
                        }

                        // Reads the account just stored above and runs the suspend use case on the
                        // IO dispatcher with its flag set to true; subscribe() takes no callbacks,
                        // so the result is discarded.
                        RxSingleKt.rxSingle(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> {
                            return checkAndRefreshAccountCustomFieldsUseCase.execute(DSApplication.getInstance().getAccount().getAccountId().toString(), true, continuation);
                        }).subscribeOn(RxSchedulerKt.asScheduler(Dispatchers.getIO()))
                        .observeOn(RxSchedulerKt.asScheduler(Dispatchers.getMain()))
                        .subscribe();
                    }
                });
        // Starts right after the load is subscribed, without waiting for its result.
        portDownloads();
    }

    public void portDownloads() {
        boolean isOfflineSigningEnabled = OfflineSigningHelper.isOfflineSigningAvailable();

        // Nothing is ported when offline signing is unavailable; otherwise the work runs in the
        // callback given to SessionBridge.
        if (isOfflineSigningEnabled) {
            SessionBridge.INSTANCE.logInIfShouldWithCallback(getContext(), DSApplication.getInstance().getCurrentUser(), () -> {
                boolean useNewDownloadsSDK = DSApplication.getInstance().getDsFeature().isEnabled(FeatureFlag.OFFLINE_SIGNING_SDK);
                // OFFLINE_SIGNING_SDK chooses between moving downloads into the SDK and syncing
                // cached envelopes through WorkManager; templates are ported after either path.
                if (useNewDownloadsSDK) {
                    portOverDownloadsToSDK();
                } else {
                    OfflineBridge offlineBridge = OfflineBridge.INSTANCE;
                    offlineBridge.syncCachedEnvelopes(workManager, envelopeDownloadWorker);
                }

                portTemplates();
            });
        }
    }

    private void portOverDownloadsToSDK() {
        OfflineBridge offlineBridge = OfflineBridge.INSTANCE;
        // Order: publish downloads, clean up the cached envelopes, then run the port use case.
        offlineBridge.publishDownloadsInApp();
        offlineBridge.cleanUpCachedEnvelopes();

        DSApplication.getInstance().getPortEnvelopesUseCase().execute();
    }

    private void portTemplates() {
        // ENABLE_OFFLINE_TEMPLATES selects the SDK port; otherwise templates are re-downloaded
        // through the cache manager.
        boolean isOfflineTemplatesEnabled = DSApplication.getInstance().getDsFeature().isFeatureEnabled(FeatureFlag.ENABLE_OFFLINE_TEMPLATES);
        if (isOfflineTemplatesEnabled) {
            portOverTemplatesToSDK();
        } else {
            TemplateCacheManager.INSTANCE.redownloadTemplates();
        }
    }

    private void portOverTemplatesToSDK() {
        TemplateCacheManager templates = TemplateCacheManager.INSTANCE;
        // Envelope IDs are cached and their cleanup scheduled before the port use case runs.
        templates.cacheEnvelopeIds();
        templates.scheduleEnvelopeCleanup();

        DSApplication.getInstance().getPortTemplatesUseCase().execute();
    }

    // Uses the names of the successor plans as the billing plans list.
    private void setBPListFromSuccessorPlans() {
        ArrayList<String> billingPlansList;
        billingPlansList = new ArrayList<>();

        // Keeps the enum's declaration order; with no constants, the empty list still replaces the
        // held one.
        for (int i = 0; i < BillingConfig.SuccessorPlans.values().length; i++) {
            billingPlansList.add(BillingConfig.SuccessorPlans.values()[i].getPlanName());
        }
        DSApplication.getInstance().setBillingPlansList(billingPlansList);
    }
}
