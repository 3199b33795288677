/*
 * Drives a subscription-plan pricing and upgrade screen and the home-screen purchase check,
 * publishing each plan's price, savings percentage and enabled flag through RxJava
 * BehaviorSubjects that views subscribe to. init connects the Play Billing helper and registers a
 * handler: product details feed setProducts, which fills the price subjects, and toggleVisibility
 * then marks which plans are enabled. A finished purchase is reported to the server on an IO
 * thread, the refreshed plan and account are stored in the application object, and broadcasts go
 * out. A separate path, chosen when launched from the home screen or when no products arrive,
 * looks up existing Play purchases and decides whether to report, acknowledge or ignore each one.
 * The flags mShouldCheckChromebookOOAP and mShouldCheckPlanDowngrade, set only by the longer
 * constructor, select analytics labels and whether home-screen callbacks are driven.
 */
package com.dalvoza.ink.models;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsProperty;
import app.analytics.ConversionEvent;
import app.analytics.FeatureArea;
import app.analytics.FlowType;
import app.analytics.ParameterKey;

import account.upgrade.PurchaseUpgradeFragment;

import account.settings.UpgradeViewModel;

import com.android.billingclient.api.Purchase;
import com.dalvoza.bizobj.Product;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSUtil;
import com.dalvoza.common.ResumableLoader;
import com.dalvoza.core.data.account.Account;
import com.dalvoza.core.data.billing.BillingConfig;
import com.dalvoza.core.data.billing.BillingPlan;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ForkliftResults;
import com.dalvoza.ink.PlayBillingHelper;
import com.dalvoza.ink.R;
import com.dalvoza.ink.ViewSubscriptions;
import com.dalvoza.ink.worker.UserSettingsWorker;

import app.envelope.Analytics;
import app.envelope.AppLog;
import app.envelope.BillingPlanUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import upgrade.UpgradeFlowState;

/**
 * View model that owns the billing connection from init until destroy and keeps the last published
 * UI state in fields and subjects, so getters and subscribers see the latest values.
 */
public class PurchaseUpgradeViewModel extends ViewModel {
    /**
     * Written as the analytics Source value whenever the Chromebook perk check is active,
     * replacing the default source in failure and success metrics.
     */
    private static final String CHROME_BOOK_SOURCE = "chromebook_perk";
    /**
     * Broadcast locally after a successful server plan update so listeners can revalidate against
     * the new plan; public so receivers can register for the same action string.
     */
    public static final String ACTION_UPGRADE_BILLING_PLAN = "com.dalvoza.ink.ACTION_BILLING_PLAN";

    /**
     * Divisor that turns a yearly price into a per-month figure for the savings percentages; for
     * example a yearly price of 96.00 becomes 8.00.
     */
    private final int NO_OF_MONTHS = 12;
    /**
     * Enabled flags are written only through the matching setters, which also push the value to
     * the paired subject; shouldShowAnything ORs all of them, so one enabled plan is enough to
     * show the screen.
     */
    private boolean mBusinessProMonthlyEnabled;
    private boolean mBusinessProYearlyEnabled;
    private boolean mPersonalMonthlyEnabled;
    private boolean mPersonalYearlyEnabled;
    private boolean mRealEstateMonthlyEnabled;
    private boolean mRealEstateYearlyEnabled;
    private boolean mRealtorsMonthlyEnabled;
    private boolean mRealtorsYearlyEnabled;
    private boolean mStandardMonthlyEnabled;
    private boolean mStandardYearlyEnabled;
    /**
     * Null until setProducts runs; every lookup below treats null or empty as "no product" and
     * returns null, an empty string or a zero price.
     */
    private List<Product> mProducts;
    /**
     * User passed to every server call made after a purchase; set once by the constructor.
     */
    private User mUser;

    /**
     * Read only inside setProducts, so setConvertAnnualPricing must be called before products
     * arrive for the yearly prices to use the per-month format.
     */
    private boolean mConvertAnnualPricing = false;
    /**
     * Current connection-error state; while its isLoading flag is true, shouldShowAnything reports
     * false. Declared before the subjects so it is already non-null when they capture it as their
     * initial value.
     */
    private ViewSubscriptions.ResultState mUnableToConnect = ViewSubscriptions.ResultState.empty();
    /**
     * Last loading state pushed to mShouldShowVouchingPurchaseSubject; it is kept for the record
     * only, since the subject replays the value itself.
     */
    private ViewSubscriptions.LoadingState mVouchingProgress = ViewSubscriptions.LoadingState.empty();

    /**
     * Maps each plan tier and billing period to the store product id string that
     * Product.getProductId is compared against in all price and savings lookups.
     */
    public enum Products {
        MONTHLY_BUSINESSPRO("com.dalvoza.android.monthlybusinesspro2018"),
        MONTHLY_PERSONAL("com.dalvoza.android.monthlypersonal032016"),
        MONTHLY_REALESTATE("com.dalvoza.android.monthlyrealestate022016"),
        MONTHLY_REALTORS("com.dalvoza.android.monthlyrealtor2018"),
        MONTHLY_STANDARD("com.dalvoza.android.monthlystandard032016"),
        YEARLY_BUSINESSPRO("com.dalvoza.android.yearlybusinesspro24"),
        YEARLY_PERSONAL("com.dalvoza.android.yearlypersonal022016"),
        YEARLY_REALESTATE("com.dalvoza.android.yearlyrealestate022016"),
        YEARLY_REALTORS("com.dalvoza.android.yearlyrealtor2018"),
        YEARLY_STANDARD("com.dalvoza.android.yearlystandard022016");

        private final String productId;

        Products(String s) {
            productId = s;
        }

        /**
         * Static accessor used by the lookups; returns the id string captured by the constructor.
         */
        static String getProductId2(Products products) {
            return products.productId;
        }
    }

    /**
     * Price, discount and savings subjects have no initial value, so subscribers receive nothing
     * until setProducts emits; as BehaviorSubjects they replay the latest string to anyone
     * subscribing afterwards.
     */
    private final BehaviorSubject<String> mPersonalMonthlySubject = BehaviorSubject.create();
    private final BehaviorSubject<String> mPersonalYearlySubject = BehaviorSubject.create();
    private final BehaviorSubject<String> mPersonalMonthlyDiscountSubject = BehaviorSubject.create();
    private final BehaviorSubject<String> mStandardMonthlySubject = BehaviorSubject.create();
    private final BehaviorSubject<String> mStandardYearlySubject = BehaviorSubject.create();
    private final BehaviorSubject<String> mStandardMonthlyDiscountSubject = BehaviorSubject.create();
    private final BehaviorSubject<String> mStandardSavePercentage = BehaviorSubject.create();
    private final BehaviorSubject<String> mRealEstateMonthlySubject = BehaviorSubject.create();
    private final BehaviorSubject<String> mRealEstateYearlySubject = BehaviorSubject.create();
    private final BehaviorSubject<String> mRealEstateMonthlyDiscountSubject = BehaviorSubject.create();
    private final BehaviorSubject<String> mRealEstateSavePercentage = BehaviorSubject.create();
    private final BehaviorSubject<String> mRealtorsMonthlySubject = BehaviorSubject.create();
    private final BehaviorSubject<String> mRealtorsYearlySubject = BehaviorSubject.create();
    private final BehaviorSubject<String> mRealtorsMonthlyDiscountSubject = BehaviorSubject.create();
    private final BehaviorSubject<String> mBusinessProMonthlySubject = BehaviorSubject.create();
    private final BehaviorSubject<String> mBusinessProYearlySubject = BehaviorSubject.create();
    private final BehaviorSubject<String> mBusinessProMonthlyDiscountSubject = BehaviorSubject.create();
    private final BehaviorSubject<String> mBusinessProSavePercentage = BehaviorSubject.create();
    private final BehaviorSubject<String> mRealtorsSavePercentage = BehaviorSubject.create();
    private final BehaviorSubject<String> mPersonalSavePercentage = BehaviorSubject.create();
    /**
     * Subjects seeded at field initialization take the field values of that moment: the boolean
     * plan flags are still false and the result and loading states are the empty ones created
     * above.
     */
    private final BehaviorSubject<ViewSubscriptions.ResultState> mShouldShowUnableToConnectSubject = BehaviorSubject.create(mUnableToConnect);
    private final BehaviorSubject<Boolean> mShouldShowErrorViewSubject = BehaviorSubject.create(false);
    private final BehaviorSubject<Boolean> mPersonalMonthlyEnabledSubject = BehaviorSubject.create(mPersonalMonthlyEnabled);
    private final BehaviorSubject<Boolean> mPersonalYearlyEnabledSubject = BehaviorSubject.create(mPersonalYearlyEnabled);
    private final BehaviorSubject<Boolean> mStandardMonthlyEnabledSubject = BehaviorSubject.create(mStandardMonthlyEnabled);
    private final BehaviorSubject<Boolean> mStandardYearlyEnabledSubject = BehaviorSubject.create(mStandardYearlyEnabled);
    private final BehaviorSubject<Boolean> mRealEstateMonthlyEnabledSubject = BehaviorSubject.create(mRealEstateMonthlyEnabled);
    private final BehaviorSubject<Boolean> mRealEstateYearlyEnabledSubject = BehaviorSubject.create(mRealEstateYearlyEnabled);
    private final BehaviorSubject<Boolean> mRealtorsMonthlyEnabledSubject = BehaviorSubject.create(mRealtorsMonthlyEnabled);
    private final BehaviorSubject<Boolean> mRealtorsYearlyEnabledSubject = BehaviorSubject.create(mRealtorsYearlyEnabled);
    private final BehaviorSubject<Boolean> mBusinessProMonthlyEnabledSubject = BehaviorSubject.create(mBusinessProMonthlyEnabled);
    /**
     * Starts true so the screen is shown until the first updateVisible call computes the real
     * answer.
     */
    private final BehaviorSubject<Boolean> mShouldShowAnythingSubject = BehaviorSubject.create(true);
    /**
     * Emits true after a purchase is acknowledged successfully; it never goes back to false within
     * this model.
     */
    private final BehaviorSubject<Boolean> mPurchaseOccurredSubject = BehaviorSubject.create(false);
    private final BehaviorSubject<ViewSubscriptions.LoadingState> mShouldShowVouchingPurchaseSubject = BehaviorSubject.create(mVouchingProgress);

    /**
     * Null until init; destroy and purchase check for null, so both are harmless if init never
     * ran.
     */
    private PlayBillingHelper billingRepository;
    /**
     * Only set when the context is a DSActivity; otherwise it stays null and is passed as null to
     * the billing helper's initialize.
     */
    private Activity currentActivity;
    /**
     * When true, existing purchases are checked for the Chromebook perk case in the purchase query
     * path.
     */
    private boolean mShouldCheckChromebookOOAP;
    /**
     * When true, existing purchases are checked for the deferred downgrade acknowledgement in the
     * query path.
     */
    private boolean mShouldCheckPlanDowngrade;
    /**
     * Only set by the longer constructor; every call through it is guarded by a null check, except
     * the premium-user dialog call in the perk branch.
     */
    private HomeScreenUICallbacks mHomeScreenUIListener;
    /**
     * Reported as the prior plan in success metrics; filled by purchase() or by the downgrade
     * branch from the current billing plan, and stays empty otherwise.
     */
    private String priorPlanName = "";
    /**
     * When true, onPurchaseReadyWithProducts skips publishing prices and always queries existing
     * purchases instead.
     */
    private boolean mIsSourceHomeScreen;

    /**
     * Implemented by the home screen to show or hide its spinner and to show the outcome dialogs
     * for the purchase checks run from there.
     */
    public interface HomeScreenUICallbacks {
        void showLoading(boolean isLoading);
        void showSuccessDialog();
        void showPremiumUserDialog();
    }

    /**
     * Ends the billing connection before the base class cleanup; if init never ran the helper is
     * null and only the base destroy runs.
     */
    @Override
    public void destroy() {
        if (billingRepository != null) {
            billingRepository.endConnection();
        }
        super.destroy();
    }

    /**
     * It can be either Chrombook perk purchase or Plan upgrade from Plan Downgrade flow
     * Conditions to validate coming from HomeScreen
     * ObfuscatedAccountId should be empty and Plan Product Id should be MONTHLY_PERSONAL
     */
    private boolean isValidChromebookPerkPurchase(Purchase purchase) {
        return purchase.getProducts().size() > 0
                && purchase.getProducts().get(0).equals(BillingConfig.SuccessorPlans.MONTHLY_PERSONAL.getPlanName())
                && purchase.getAccountIdentifiers() != null
                && (purchase.getAccountIdentifiers().getObfuscatedAccountId() == null || purchase.getAccountIdentifiers().getObfuscatedAccountId().isEmpty());
    }

    /**
     * Plain getters hand views the subjects themselves, typed as Observable so callers can
     * subscribe but are not meant to emit; each replays its latest value on subscribe.
     */
    public Observable<String> businessProMonthlyDiscountObservable() {
        return mBusinessProMonthlyDiscountSubject;
    }

    public Observable<Boolean> businessProMonthlyEnableObservable() {
        return mBusinessProMonthlyEnabledSubject;
    }

    public Observable<String> businessProMonthlyObservable() {
        return mBusinessProMonthlySubject;
    }

    public Observable<String> businessProSavePercentageObservable() {
        return mBusinessProSavePercentage;
    }

    public Observable<String> businessProYearlyObservable() {
        return mBusinessProYearlySubject;
    }

    /**
     * Scans every product and keeps the last matching monthly and yearly prices; a tier missing
     * from the list leaves its price at 0.
     */
    private String getBusinessSavings() {
        float monthlyPrice = 0.0F;
        float yearlyPricePerMonth = 0.0F;

        if (mProducts != null && !mProducts.isEmpty()) {
            for (Product product : mProducts) {
                if (Objects.equals(product.getProductId(), Products.getProductId2(Products.MONTHLY_BUSINESSPRO))) {
                    monthlyPrice = product.getPrice();
                } else if (Objects.equals(product.getProductId(), Products.getProductId2(Products.YEARLY_BUSINESSPRO))) {
                    yearlyPricePerMonth = product.getPrice() / NO_OF_MONTHS;
                }
            }
        }
        // With a monthly price of 10.00 and a yearly price of 96.00, the per-month yearly price is
        // 8.00 and the result is "20".
        return getPercentage(monthlyPrice, yearlyPricePerMonth);
    }

    /**
     * Supplies no loader callbacks for any id; data arrives through the billing helper's callbacks
     * instead.
     */
    @Override
    public LoaderManager.LoaderCallbacks getLoaderCallbacks(int id, LoaderManager loaderManager) {
        return null;
    }

    public User getUser() {
        return mUser;
    }

    /**
     * Short constructor used when no home-screen callbacks are needed; both check flags stay false
     * and the listener stays null.
     */
    public PurchaseUpgradeViewModel(Context context, ResumableLoader loader, Bundle savedState, User user, boolean isSourceHomeUI) {
        super(context, loader, savedState);

        mUser = user;
        // instanceof already rejects null, so the extra null test does not change the outcome.
        if (context != null && context instanceof DSActivity) {
            currentActivity = (DSActivity) context;
        }

        mIsSourceHomeScreen = isSourceHomeUI;
    }

    /**
     * Chains to the short constructor and then sets the home-screen listener and both check flags,
     * which decide analytics labels and whether home-screen callbacks run.
     */
    public PurchaseUpgradeViewModel(Context context, ResumableLoader loader, Bundle savedState, User user, HomeScreenUICallbacks homeScreenCallbacks, boolean shouldCheckChromebookOOAP, boolean shouldCheckPlanDowngrade, boolean isSourceHomeUI) {
        this(context, loader, savedState, user, isSourceHomeUI);

        mShouldCheckChromebookOOAP = shouldCheckChromebookOOAP;
        mShouldCheckPlanDowngrade =  shouldCheckPlanDowngrade;
        mHomeScreenUIListener = homeScreenCallbacks;
        mIsSourceHomeScreen = isSourceHomeUI;
    }

    /**
     * Keeps nothing in the bundle, so after recreation all state comes again from init and the
     * billing callbacks.
     */
    @Override
    public void restoreFrom(Bundle data) {

    }

    /**
     * Writes nothing, matching restoreFrom.
     */
    @Override
    public void saveTo(Bundle data) {

    }

    /**
     * Must run before purchase or destroy can reach the billing helper; it resets the error state
     * first so a stale connection error is cleared before the new connection reports anything.
     */
    @Override
    public void init() {
        // Goes through setUnableToConnect so updateVisible recomputes the show-anything flag at
        // once.
        setUnableToConnect(ViewSubscriptions.ResultState.empty());

        // The helper comes from the application instance, not from the activity, so it is not tied
        // to the activity context.
        billingRepository = PlayBillingHelper.Companion.obtain(DSApplication.getInstance());
        // The label passed here names the screen for the helper; the handler below receives every
        // billing outcome for this view model.
        billingRepository.initialize(currentActivity, "plans_pricing_screen", new PlayBillingHelper.PurchaseHandler() {

            /**
             * Acknowledge Purchase success through Google Play
             */
            @Override
            public void onAcknowledgeProductComplete(com.dalvoza.bizobj.Purchase purchase, boolean status, Purchase googlePurchase) {
                // Called after Play acknowledgement, which follows the server update made in
                // onPurchaseFinished when a Play purchase was supplied.
                AppLog.logDebug(PurchaseUpgradeFragment.TAG, "onAcknowledgeProductComplete status" + status);
                // Clears the progress indicator whether acknowledgement succeeded or failed.
                setVouchingProgress(ViewSubscriptions.LoadingState.empty());
                // On success, metrics are logged before mPurchaseOccurredSubject fires, so
                // priorPlanName still holds the old plan when the events are sent.
                if (status) {
                    logSuccessMetrics(purchase);
                    mPurchaseOccurredSubject.onNext(true);
                    // check if Chromebook perk or Plan Downgrade then post success
                    if ((mShouldCheckChromebookOOAP || mShouldCheckPlanDowngrade) && mHomeScreenUIListener != null) {
                        mHomeScreenUIListener.showSuccessDialog();
                    }
                } else {
                    // On failure only the home-screen spinner is cleared; no error state is
                    // published for the pricing screen.
                    if ((mShouldCheckChromebookOOAP || mShouldCheckPlanDowngrade) && mHomeScreenUIListener != null) {
                        stopHomeUIProgressDialog();
                    }
                }
            }

            @Override
            public void onBillingClientInvalidResponseCodes(String message, boolean isRecoverable) {
                // The home screen shows only a spinner, so it is just hidden; the pricing screen
                // instead gets an error result holding the Play Store error text and the helper's
                // message.
                if (mHomeScreenUIListener != null) {
                    stopHomeUIProgressDialog();//From home screen we are showing only progress bar.
                } else if (getContext() != null) {
                    setUnableToConnect(new ViewSubscriptions.ResultState(true, getContext().getString(R.string.Error_CommunicatingWithPlayStore), message));
                }
            }

            /**
             * Find if Purchase is successful from PUT Billing
             */
            @Override
            public void onPurchaseFinished(final com.dalvoza.bizobj.Purchase purchase, boolean isPurchaseSuccessful, final Purchase googlePurchase) {
                // A null purchase is ignored entirely, so no progress indicator is shown for it.
                if(purchase == null) return;

                // Shows the progress indicator before the server work starts on the IO thread;
                // later steps or the acknowledgement callback clear it.
                setVouchingProgress(new ViewSubscriptions.LoadingState(true, getContext().getString(R.string.Common_Loading)));
                // Runs the blocking server calls on Schedulers.io and observes on the main thread;
                // each get() below waits for its call to finish before the next step.
                rx.Completable.create(new rx.Completable.OnSubscribe() {
                    @Override
                    public void call(rx.CompletableSubscriber subscriber) {
                        try {
                            // Maps the bought product id to a successor plan; when there is none,
                            // nothing more is done for this purchase.
                            BillingConfig.SuccessorPlans successorPlans = BillingConfig.SuccessorPlans.fromName(purchase.getProduct().getProductId());
                            if (successorPlans != null) {
                                // Reports the purchase to the server for the mapped plan id; a
                                // failure here throws ChainLoaderException and skips every later
                                // step, including the plan refresh and broadcasts.
                                ForkliftResults.from(DataAccessFactory.getFactory().accountManager(false).updateBillingPlan(mUser, purchase, null, "APP_ID_PLACEHOLDER", BillingPlanUtils.decryptBillingKey(), successorPlans.getPlanId())).get();
                                // A successful update resets the shared attempt counter that the
                                // downgrade branch checks before retrying.
                                UpgradeViewModel.setAttemptCount(0);

                                HashMap<String, String> details = new HashMap<>();
                                details.put("response_code", "PUTBilling Success");
                                details.put("BillingStatusDescription", "Upgrade success");
                                // The same home-screen condition used throughout picks the event
                                // source label: home_screen when a check flag is set and a
                                // listener exists, otherwise plans_pricing_screen.
                                if ((mShouldCheckChromebookOOAP || mShouldCheckPlanDowngrade) && mHomeScreenUIListener != null) {
                                    BillingPlanUtils.sendBillingApiEvent("home_screen", details);
                                } else {
                                    BillingPlanUtils.sendBillingApiEvent("plans_pricing_screen", details);
                                }
                                // Reads the plan back from the server so the application object
                                // holds what the server recorded, not a locally assumed plan.
                                BillingPlan updatedBillingPlan = ForkliftResults.from(DataAccessFactory.getFactory()
                                        .accountManager(false)
                                        .getBillingPlan(mUser, "APP_ID_PLACEHOLDER", BillingPlanUtils.decryptBillingKey())).get();

                                DSApplication.getInstance().setBillingPlan(updatedBillingPlan);

                                // With a Play purchase, handlePurchase goes on to acknowledge it
                                // and onAcknowledgeProductComplete clears the progress; without
                                // one there is no acknowledgement step, so progress is cleared
                                // here.
                                if (googlePurchase != null) {
                                    billingRepository.handlePurchase(googlePurchase);
                                } else {
                                    setVouchingProgress(ViewSubscriptions.LoadingState.empty());
                                }

                                // The account is refreshed after the plan because the plan change
                                // can alter account data that other screens read.
                                Account updatedAccount = ForkliftResults.from(DataAccessFactory.getFactory().accountManager(false).getAccount(mUser)).get();
                                DSApplication.getInstance().setAccount(updatedAccount);

                                // broadcast to all active activities that billing plan just changed
                                LocalBroadcastManager.getInstance(DSApplication.getInstance()).sendBroadcast(new Intent().setAction("com.dalvoza.ink.ACTION_PLAN_CHANGE"));

                                // broadcast all bundle activity instances for validation change due to plan change event
                                LocalBroadcastManager.getInstance(DSApplication.getInstance()).sendBroadcast(new Intent().setAction(ACTION_UPGRADE_BILLING_PLAN));

                                // Asks the settings worker to sync, with the two flags as its
                                // options.
                                UserSettingsWorker.requestSyncWithOptions(false, true);
                                // Clears any failure view left by an earlier attempt.
                                mShouldShowErrorViewSubject.onNext(false);
                            }
                        } catch (ChainLoaderException e) {
                            // A server failure clears progress first; the error view and metrics
                            // follow only when a context is still available.
                            setVouchingProgress(ViewSubscriptions.LoadingState.empty());
                            if (getContext() != null) {
                                // Logging metrics here also hides the home spinner when the
                                // Chromebook check is active.
                                logFailureMetrics(purchase, e);
                                mShouldShowErrorViewSubject.onNext(true);
                                setUnableToConnect(new ViewSubscriptions.ResultState(true, getContext().getString(R.string.Error_VerifyingPurchaseData), getContext().getString(R.string.Error_DSCouldNotValidatePurchase)));
                            }

                            // Increase Count in case of a PUT Billing failure
                            UpgradeViewModel.setAttemptCount(UpgradeViewModel.getAttemptCount() + 1);

                            // From homeScreen there is not indeterminate message to take action. Hence we are hiding progress bar.
                            if (mShouldCheckChromebookOOAP || mShouldCheckPlanDowngrade) {
                                if (mHomeScreenUIListener != null) {
                                    stopHomeUIProgressDialog();
                                }
                            }
                        } catch (Exception e) {
                            // Any other exception only clears progress; no error view, metrics or
                            // attempt count change follow.
                            setVouchingProgress(ViewSubscriptions.LoadingState.empty());
                        }
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe();
            }

            @Override
            public void onPurchaseReadyWithProducts(ArrayList<Product> productList) {
                // The plan is read once at the start and used by every branch below, including
                // inside the purchase query callback.
                BillingPlan plan = DSApplication.getInstance().getBillingPlan();

                // Check if we need to get Running Purchases from Google or return control to activity from where it will be called.
                if (!productList.isEmpty() && !mIsSourceHomeScreen) {
                    setProducts(productList);
                    // Enabled flags depend on the stored billing plans list, so toggleVisibility
                    // runs only once a billing plan is known.
                    if (plan != null) {
                        toggleVisibility();
                    }
                } else {
                    // Queries existing Play purchases; the lambda decides per purchase whether to
                    // report, acknowledge or ignore it.
                    billingRepository.queryPurchases((billingResult, purchases) -> {
                        // response code 0 means the query succeeded
                        if (billingResult.getResponseCode() == 0) {
                            if (!purchases.isEmpty()) {
                                for (Purchase purchase : purchases) {
                                    // Purchases that are not ready or carry no account identifiers
                                    // only hide the spinner; each ready one sends its own
                                    // home_screen event after its branch finishes.
                                    if (isPurchaseReadyToAcknowledge(purchase) && purchase.getAccountIdentifiers() != null) {
                                        HashMap<String, String> details = new HashMap<>();
                                        details.put("BillingStatus", "Purchase Found");

                                        // The spinner is started before branching, so every branch
                                        // below must either stop it or lead to a callback that
                                        // stops it.
                                        startHomeUIProgressDialog();//start progress dialog before following another path

                                        // The perk branch needs both a matching perk purchase and
                                        // the Chromebook flag; otherwise the downgrade flag is
                                        // tried next.
                                        if (isValidChromebookPerkPurchase(purchase) && mShouldCheckChromebookOOAP) {
                                            trackPriorPlanBeforeUpgrading(plan);
                                            //if the current plan is FREE or TRIAL then PUT Billing else show PremiumUserDialog
                                            if (plan != null && BillingPlanUtils.isFreeOrTrialPlan(plan)) {
                                                details.put("BillingStatusDescription", "Chromebook Perk Purchase");
                                                billingRepository.notifyPurchaseFinished(purchase);
                                            } else {
                                                // A paid plan, or no known plan, means the perk is
                                                // not applied and the user is told they already have
                                                // a premium plan.
                                                mHomeScreenUIListener.showPremiumUserDialog();
                                            }
                                        } else if (mShouldCheckPlanDowngrade) {
                                            // Records the current plan as the prior plan before
                                            // acting, so the later success metrics report it.
                                            if (plan != null) {
                                                HashMap<AnalyticsProperty, String> properties = new HashMap<>();
                                                properties.put(AnalyticsProperty.Prior_plan, plan.getName());
                                                priorPlanName = plan.getName();
                                                DSAnalyticsUtil.getTrackerInstance(getContext()).track(AnalyticsEvent.Acknowledge_Downgrade, FeatureArea.Upgrade, properties);
                                            }
                                            // check if acknowledge is truly deferred or not
                                            if (billingRepository.isSameAsBackendProduct(purchase)) {
                                                // already PUT Billing and now acknowledging present purchase
                                                details.put("BillingStatusDescription", "PUTBilling success, acknowledging now");
                                                billingRepository.handlePurchase(purchase);
                                            } else {
                                                // The purchase's account id is compared with a hash
                                                // of the signed-in account id, matched ignoring
                                                // case; with no account or no account id the hash
                                                // stays empty and no real id matches it.
                                                String accountId = "";
                                                Account docusignAccount = DSApplication.getInstance().getAccount();
                                                if (docusignAccount != null && docusignAccount.getAccountId() != null) {
                                                    accountId = DSUtil.hash(docusignAccount.getAccountId().toString());
                                                }
                                                String obfuscatedAccountId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
                                                // check account id from purchase and docusign account, if matches then do PUT Billing else skip
                                                if (UpgradeViewModel.getAttemptCount() < 3 && obfuscatedAccountId != null && obfuscatedAccountId.equalsIgnoreCase(accountId)) {
                                                    details.put("BillingStatusDescription", "invoke PUTBilling");
                                                    billingRepository.notifyPurchaseFinished(purchase);
                                                } else {//Don't take any action, stop the spinner.
                                                    // The description names the mismatched id only when
                                                    // ids differ; when the attempt limit alone blocks
                                                    // the update, no description is added.
                                                    if (obfuscatedAccountId != null && !obfuscatedAccountId.equalsIgnoreCase(accountId)) {
                                                        details.put("BillingStatusDescription", "Logged in with different AccountId, purchase Account Id is " + obfuscatedAccountId);
                                                    }
                                                    stopHomeUIProgressDialog();
                                                }
                                            }
                                        } else {
                                            stopHomeUIProgressDialog();//for any other use cases
                                        }
                                        // Sent for every ready purchase, with a description only
                                        // on the branches that set one.
                                        BillingPlanUtils.sendBillingScreenEvent("home_screen", details);
                                    } else {
                                        // Also taken for purchases that lack account identifiers.
                                        stopHomeUIProgressDialog();//when purchase is not ready to acknowledge
                                    }
                                }
                            } else {
                                // An empty purchase list hides the spinner; a failed query only
                                // logs and leaves the spinner as it is.
                                stopHomeUIProgressDialog();//if no running purchase found
                            }
                        } else {
                            AppLog.logDebug(PurchaseUpgradeFragment.TAG, "Error retrieving Purchases");
                        }
                    });
                }
            }
        });
    }

    /**
     * Getters for the personal tier subjects, each replaying its latest value to new subscribers.
     */
    public Observable<String> personalMonthlyDiscountObservable() {
        return mPersonalMonthlyDiscountSubject;
    }

    public Observable<Boolean> personalMonthlyEnableObservable() {
        return mPersonalMonthlyEnabledSubject;
    }

    public Observable<String> personalMonthlyObservable() {
        return mPersonalMonthlySubject;
    }

    public Observable<String> personalSavePercentageObservable() {
        return mPersonalSavePercentage;
    }

    public Observable<Boolean> personalYearlyEnableObservable() {
        return mPersonalYearlyEnabledSubject;
    }

    public Observable<String> personalYearlyObservable() {
        return mPersonalYearlySubject;
    }

    /**
     * Savings as a whole-number string: monthly 10.00 and per-month yearly 8.00 give (2 / 10) *
     * 100 = 20, so "20". When both prices are 0 the division yields NaN and Math.round returns 0,
     * so "0".
     */
    private String getPercentage(float monthlyPrice, float yearlyPricePerMonth) {
        return "" + Math.round(((monthlyPrice - yearlyPricePerMonth) / monthlyPrice) * 100);
    }

    /**
     * Same scan as the other savings helpers, for the personal monthly and yearly product ids.
     */
    private String getPersonalSavings() {
        float monthlyPrice = 0.0F;
        float yearlyPricePerMonth = 0.0F;

        if (mProducts != null && !mProducts.isEmpty()) {
            for (Product product : mProducts) {
                if (Objects.equals(product.getProductId(), Products.getProductId2(Products.MONTHLY_PERSONAL))) {
                    monthlyPrice = product.getPrice();
                } else if (Objects.equals(product.getProductId(), Products.getProductId2(Products.YEARLY_PERSONAL))) {
                    yearlyPricePerMonth = product.getPrice() / NO_OF_MONTHS;
                }
            }
        }
        return getPercentage(monthlyPrice, yearlyPricePerMonth);
    }

    /**
     * Returns the first product whose id matches the enum's id, or null when the list is null,
     * empty or has no match.
     */
    private Product getProduct(Products productId) {
        if (mProducts == null) {
            return null;
        } else if (!mProducts.isEmpty()) {
            for (Product product : mProducts) {
                if (Objects.equals(product.getProductId(), Products.getProductId2(productId))) {
                    return product;
                }
            }
        }
        return null;
    }

    /**
     * Same scan as the other savings helpers, for the real estate product ids.
     */
    private String getRealEstateSavings() {
        float monthlyPrice = 0.0F;
        float yearlyPricePerMonth = 0.0F;

        if (mProducts != null && !mProducts.isEmpty()) {
            for (Product product : mProducts) {
                if (Objects.equals(product.getProductId(), Products.getProductId2(Products.MONTHLY_REALESTATE))) {
                    monthlyPrice = product.getPrice();
                } else if (Objects.equals(product.getProductId(), Products.getProductId2(Products.YEARLY_REALESTATE))) {
                    yearlyPricePerMonth = product.getPrice() / NO_OF_MONTHS;
                }
            }

        }
        return getPercentage(monthlyPrice, yearlyPricePerMonth);
    }

    /**
     * Same scan as the other savings helpers, for the realtors product ids.
     */
    private String getRealtorsSavings() {
        float monthlyPrice = 0.0F;
        float yearlyPricePerMonth = 0.0F;

        if (mProducts != null && !mProducts.isEmpty()) {
            for (Product product : mProducts) {
                if (Objects.equals(product.getProductId(), Products.getProductId2(Products.MONTHLY_REALTORS))) {
                    monthlyPrice = product.getPrice();
                } else if (Objects.equals(product.getProductId(), Products.getProductId2(Products.YEARLY_REALTORS))) {
                    yearlyPricePerMonth = product.getPrice() / NO_OF_MONTHS;
                }
            }

        }

        return getPercentage(monthlyPrice, yearlyPricePerMonth);
    }

    /**
     * Same scan as the other savings helpers, for the standard product ids.
     */
    private String getStandardSavings() {
        float monthlyPrice = 0.0F;
        float yearlyPricePerMonth = 0.0F;

        if (mProducts != null && !mProducts.isEmpty()) {
            for (Product product : mProducts) {
                if (Objects.equals(product.getProductId(), Products.getProductId2(Products.MONTHLY_STANDARD))) {
                    monthlyPrice = product.getPrice();
                } else if (Objects.equals(product.getProductId(), Products.getProductId2(Products.YEARLY_STANDARD))) {
                    yearlyPricePerMonth = product.getPrice() / NO_OF_MONTHS;
                }
            }
        }
        return getPercentage(monthlyPrice, yearlyPricePerMonth);
    }

    /**
     * An unacknowledged purchase is always ready; an acknowledged one is ready only when it
     * differs from the product the backend already has.
     */
    private boolean isPurchaseReadyToAcknowledge(Purchase purchase) {
        if (!purchase.isAcknowledged()) {
            return true;
        } else {
            return !billingRepository.isSameAsBackendProduct(purchase);
        }
    }

    /**
     * Builds one params map and sends it twice: Upgrade_Failure first, then, for the downgrade
     * flow, Acknowledge_Downgrade with Status added, so only the second event carries a status.
     */
    private void logFailureMetrics(com.dalvoza.bizobj.Purchase purchase, ChainLoaderException e) {
        Map<AnalyticsProperty, String> params = new HashMap<>();
        params.put(AnalyticsProperty.Source, "Acme");
        // The exception message is sent as the failure text and again as the error detail below.
        params.put(AnalyticsProperty.Failure, e.getMessage());
        if (purchase != null && purchase.getProduct() != null) {
            params.put(AnalyticsProperty.Plan_Name_Attempt, purchase.getProduct().getProductDescription());
        }
        // For the Chromebook flow the spinner is hidden here, and the default source is
        // overwritten with the perk source.
        if (mShouldCheckChromebookOOAP) {
            stopHomeUIProgressDialog(); // hide indeterminate progress bar, on Failure
            params.put(AnalyticsProperty.Source, CHROME_BOOK_SOURCE);
        }
        DSAnalyticsUtil.getTrackerInstance(getContext()).track(AnalyticsEvent.Upgrade_Failure, FeatureArea.Upgrade, params);
        if (mShouldCheckPlanDowngrade) { // posting analytics from downgrade consent flow
            params.put(AnalyticsProperty.Status, "Failure");
            DSAnalyticsUtil.getTrackerInstance(getContext()).track(AnalyticsEvent.Acknowledge_Downgrade, FeatureArea.Upgrade, params);
        }

        HashMap<String, String> details = new HashMap<>();
        details.put("response_code", "PUTBilling Failure");
        details.put("error", e.getMessage());

        // Same source-label choice as the success path, so success and failure events for one flow
        // share a label.
        if ((mShouldCheckChromebookOOAP || mShouldCheckPlanDowngrade) && mHomeScreenUIListener != null) {
            BillingPlanUtils.sendBillingApiEvent("home_screen", details);
        } else {
            BillingPlanUtils.sendBillingApiEvent("plans_pricing_screen", details);
        }
    }

    /**
     * Sends the purchase to the tracker, marks the upgrade flow as succeeded, logs a conversion
     * event and tracks the plan change; every step reads the product, so the purchase's product
     * must be non-null.
     */
    private void logSuccessMetrics(com.dalvoza.bizobj.Purchase purchase) {
        DSAnalyticsUtil.getTrackerInstance(getContext()).sendPurchaseEvent(
                purchase.getProduct().getCurrency().getCurrencyCode(),
                String.valueOf(purchase.getProduct().getPrice()),
                purchase.getProduct().getProductId(),
                purchase.getProduct().getProductDescription()
        );
        // Updates shared upgrade-flow state before any screen reacts to mPurchaseOccurredSubject.
        UpgradeFlowState.onPurchaseSuccess();
        Bundle bundle = new Bundle();
        bundle.putString("Category", FlowType.Upgrade.name());
        bundle.putString(ParameterKey.Plan_Name.name(), purchase.getProduct().getProductDescription());
        Analytics.logEvent(DSApplication.getInstance(), ConversionEvent.Upgraded_Plan.name(), bundle);
        // priorPlanName is whatever purchase() or the downgrade branch last stored, or empty if
        // neither ran.
        Map<AnalyticsProperty, String> params = new HashMap<>();
        params.put(AnalyticsProperty.Prior_plan, priorPlanName);
        params.put(AnalyticsProperty.Plan_Name, purchase.getProduct().getProductDescription());
        params.put(AnalyticsProperty.Currency_Code, purchase.getProduct().getPriceCurrencyCode());
        if (mShouldCheckChromebookOOAP) {
            params.put(AnalyticsProperty.Source, CHROME_BOOK_SOURCE);
        }
        DSAnalyticsUtil.getTrackerInstance(getContext()).track(AnalyticsEvent.Upgraded_Plan, FeatureArea.Upgrade, params);

        // Status is added after Upgraded_Plan has been sent, so only the Acknowledge_Downgrade
        // event carries it.
        if (mShouldCheckPlanDowngrade) { // posting analytics from downgrade consent flow
            params.put(AnalyticsProperty.Status, "Success");
            DSAnalyticsUtil.getTrackerInstance(getContext()).track(AnalyticsEvent.Acknowledge_Downgrade, FeatureArea.Upgrade, params);
        }

        // Billing screen event recording the acknowledgement, labelled with the same source choice
        // as elsewhere.
        HashMap<String, String> details = new HashMap<>();
        details.put("BillingStatus", "Acknowledge Success");
        details.put("BillingStatusDescription", "Google Acknowledge success");
        if ((mShouldCheckChromebookOOAP || mShouldCheckPlanDowngrade) && mHomeScreenUIListener != null) {
            BillingPlanUtils.sendBillingScreenEvent("home_screen", details);
        } else {
            BillingPlanUtils.sendBillingScreenEvent("plans_pricing_screen", details);
        }
    }

    /**
     * Returns the product's yearly price in its per-month string form, or an empty string when the
     * product is not loaded.
     */
    private String productAnnualToMonthlyCost(Products productId) {
        if (mProducts != null && !mProducts.isEmpty()) {
            for (Product product : mProducts) {
                if (Objects.equals(product.getProductId(), Products.getProductId2(productId))) {
                    return product.getAnnualToMonthlyPriceString();
                }
            }
        }

        return "";
    }

    /**
     * Returns the product's display price string, or an empty string when it is absent, so a
     * subject emits "" rather than nothing for a missing plan.
     */
    private String productCost(Products productId) {
        if (mProducts != null && !mProducts.isEmpty()) {
            for (Product product : mProducts) {
                if (Objects.equals(product.getProductId(), Products.getProductId2(productId))) {
                    return product.getPriceString();
                }
            }
        }
        return "";
    }

    /**
     * Each enabled setter stores the flag and emits it; the field matters because
     * shouldShowAnything reads the fields, not the subjects.
     */
    private void setBusinessProMonthlyEnabled(boolean isEnabled) {
        mBusinessProMonthlyEnabled = isEnabled;
        mBusinessProMonthlyEnabledSubject.onNext(mBusinessProMonthlyEnabled);
    }

    private void setPersonalMonthlyEnabled(boolean isEnabled) {
        mPersonalMonthlyEnabled = isEnabled;
        mPersonalMonthlyEnabledSubject.onNext(mPersonalMonthlyEnabled);
    }

    private void setPersonalYearlyEnabled(boolean isEnabled) {
        mPersonalYearlyEnabled = isEnabled;
        mPersonalYearlyEnabledSubject.onNext(mPersonalYearlyEnabled);
    }

    /**
     * Matches the product id exactly against the successor plan names; ids that match none,
     * including any yearly business pro id, change no flag.
     */
    private void setProductEnablability(String productId, boolean isEnabled) {
        if (productId.contentEquals(BillingConfig.SuccessorPlans.MONTHLY_PERSONAL.getPlanName())) {
            setPersonalMonthlyEnabled(isEnabled);
        } else if (productId.contentEquals(BillingConfig.SuccessorPlans.YEARLY_PERSONAL.getPlanName())) {
            setPersonalYearlyEnabled(isEnabled);
        } else if (productId.contentEquals(BillingConfig.SuccessorPlans.MONTHLY_STANDARD.getPlanName())) {
            setStandardMonthlyEnabled(isEnabled);
        } else if (productId.contentEquals(BillingConfig.SuccessorPlans.YEARLY_STANDARD.getPlanName())) {
            setStandardYearlyEnabled(isEnabled);
        } else if (productId.contentEquals(BillingConfig.SuccessorPlans.MONTHLY_REALESTATE.getPlanName())) {
            setRealEstateMonthlyEnabled(isEnabled);
        } else if (productId.contentEquals(BillingConfig.SuccessorPlans.YEARLY_REALESTATE.getPlanName())) {
            setRealEstateYearlyEnabled(isEnabled);
        } else if (productId.contentEquals(BillingConfig.SuccessorPlans.MONTHLY_REALTORS.getPlanName())) {
            setRealtorsMonthlyEnabled(isEnabled);
        } else if (productId.contentEquals(BillingConfig.SuccessorPlans.YEARLY_REALTORS.getPlanName())) {
            setRealtorsYearlyEnabled(isEnabled);
        } else if (productId.contentEquals(BillingConfig.SuccessorPlans.MONTHLY_BUSINESSPRO.getPlanName())) {
            setBusinessProMonthlyEnabled(isEnabled);
        }
    }

    /**
     * Stores the list in the application object and here, then emits every price; the field must
     * be set before the emits because each lookup reads mProducts.
     */
    private void setProducts(List<Product> productsList) {
        // Publishes the Play Store list to the application object so other screens see the same
        // products.
        DSApplication.getInstance().setBillingPlansListFromPlayStore(productsList);

        mProducts = productsList;

        mBusinessProMonthlySubject.onNext(productCost(Products.MONTHLY_BUSINESSPRO));

        mPersonalMonthlySubject.onNext(productCost(Products.MONTHLY_PERSONAL));

        mRealEstateMonthlySubject.onNext(productCost(Products.MONTHLY_REALESTATE));

        mRealtorsMonthlySubject.onNext(productCost(Products.MONTHLY_REALTORS));

        mStandardMonthlySubject.onNext(productCost(Products.MONTHLY_STANDARD));

        // With conversion on, yearly prices show as per-month strings and no discount or business
        // pro yearly values are emitted; with it off, yearly prices show as full prices and the
        // per-month figures go to the discount subjects.
        if (mConvertAnnualPricing) {
            mPersonalYearlySubject.onNext(productAnnualToMonthlyCost(Products.YEARLY_PERSONAL));

            mRealEstateYearlySubject.onNext(productAnnualToMonthlyCost(Products.YEARLY_REALESTATE));

            mRealtorsYearlySubject.onNext(productAnnualToMonthlyCost(Products.YEARLY_REALTORS));

            mStandardYearlySubject.onNext(productAnnualToMonthlyCost(Products.YEARLY_STANDARD));

            mStandardSavePercentage.onNext(getStandardSavings());

            mRealEstateSavePercentage.onNext(getRealEstateSavings());

            mRealtorsSavePercentage.onNext(getRealtorsSavings());

            mPersonalSavePercentage.onNext(getPersonalSavings());
        } else {
            mPersonalYearlySubject.onNext(productCost(Products.YEARLY_PERSONAL));

            mRealEstateYearlySubject.onNext(productCost(Products.YEARLY_REALESTATE));

            mRealtorsYearlySubject.onNext(productCost(Products.YEARLY_REALTORS));

            mStandardYearlySubject.onNext(productCost(Products.YEARLY_STANDARD));

            mStandardSavePercentage.onNext(getStandardSavings());

            mRealEstateSavePercentage.onNext(getRealEstateSavings());

            mRealtorsSavePercentage.onNext(getRealtorsSavings());

            mPersonalSavePercentage.onNext(getPersonalSavings());

            mPersonalMonthlyDiscountSubject.onNext(productAnnualToMonthlyCost(Products.YEARLY_PERSONAL));

            mRealEstateMonthlyDiscountSubject.onNext(productAnnualToMonthlyCost(Products.YEARLY_REALESTATE));

            mRealtorsMonthlyDiscountSubject.onNext(productAnnualToMonthlyCost(Products.YEARLY_REALTORS));

            mStandardMonthlyDiscountSubject.onNext(productAnnualToMonthlyCost(Products.YEARLY_STANDARD));

            // Yearly Business Pro plan is published only when it is available
            if (BillingPlanUtils.isBusinessProYearlyAvailable()) {
                mBusinessProSavePercentage.onNext(getBusinessSavings());

                mBusinessProYearlySubject.onNext(productCost(Products.YEARLY_BUSINESSPRO));

                mBusinessProMonthlyDiscountSubject.onNext(productAnnualToMonthlyCost(Products.YEARLY_BUSINESSPRO));
            }
        }
        // Recomputes visibility; the flags may still be all false here until toggleVisibility
        // runs.
        updateVisible();
    }

    private void setRealEstateMonthlyEnabled(boolean isEnabled) {
        mRealEstateMonthlyEnabled = isEnabled;
        mRealEstateMonthlyEnabledSubject.onNext(mRealEstateMonthlyEnabled);
    }

    private void setRealEstateYearlyEnabled(boolean isEnabled) {
        mRealEstateYearlyEnabled = isEnabled;
        mRealEstateYearlyEnabledSubject.onNext(mRealEstateYearlyEnabled);
    }

    private void setRealtorsMonthlyEnabled(boolean isEnabled) {
        mRealtorsMonthlyEnabled = isEnabled;
        mRealtorsMonthlyEnabledSubject.onNext(mRealtorsMonthlyEnabled);
    }

    private void setRealtorsYearlyEnabled(boolean isEnabled) {
        mRealtorsYearlyEnabled = isEnabled;
        mRealtorsYearlyEnabledSubject.onNext(mRealtorsYearlyEnabled);
    }

    private void setStandardMonthlyEnabled(boolean isEnabled) {
        mStandardMonthlyEnabled = isEnabled;
        mStandardMonthlyEnabledSubject.onNext(mStandardMonthlyEnabled);
    }

    private void setStandardYearlyEnabled(boolean isEnabled) {
        mStandardYearlyEnabled = isEnabled;
        mStandardYearlyEnabledSubject.onNext(mStandardYearlyEnabled);
    }

    /**
     * Every error state change goes through here so the show-anything flag is recomputed with it.
     */
    private void setUnableToConnect(ViewSubscriptions.ResultState result) {
        mUnableToConnect = result;
        updateVisible();
    }

    /**
     * Emits the state at once so the view can show or hide its progress indicator.
     */
    private void setVouchingProgress(ViewSubscriptions.LoadingState progress) {
        mVouchingProgress = progress;
        mShouldShowVouchingPurchaseSubject.onNext(progress);
    }

    /**
     * True only when no connection error is loading and at least one plan flag is set; a fresh
     * model with all flags false gives false.
     */
    private boolean shouldShowAnything() {
        boolean showPlanAvailable = mPersonalMonthlyEnabled
                || mPersonalYearlyEnabled
                || mStandardMonthlyEnabled
                || mStandardYearlyEnabled
                || mRealEstateMonthlyEnabled
                || mRealEstateYearlyEnabled
                || mRealtorsMonthlyEnabled
                || mRealtorsYearlyEnabled
                || mBusinessProMonthlyEnabled
                || mBusinessProYearlyEnabled;
        return !shouldShowUnableToConnect().isLoading() && showPlanAvailable;
    }

    private ViewSubscriptions.ResultState shouldShowUnableToConnect() {
        return mUnableToConnect;
    }

    public Observable<String> standardMonthlyDiscountObservable() {
        return mStandardMonthlyDiscountSubject;
    }

    public Observable<Boolean> standardMonthlyEnableObservable() {
        return mStandardMonthlyEnabledSubject;
    }

    public Observable<String> standardMonthlyObservable() {
        return mStandardMonthlySubject;
    }

    public Observable<String> standardSavePercentageObservable() {
        return mStandardSavePercentage;
    }

    public Observable<Boolean> standardYearlyEnableObservable() {
        return mStandardYearlyEnabledSubject;
    }
    
    public Observable<String> standardYearlyObservable() {
        return mStandardYearlySubject;
    }

    /**
     * Marks each loaded product as enabled when the application's billing plans list contains its
     * id, then recomputes visibility; with no products loaded only the recompute happens.
     */
    public void toggleVisibility() {
        if (mProducts != null) {
            for (Product product : mProducts) {
                // a product is enabled when the billing plans list contains it
                boolean isEnabled = DSApplication.getInstance().getBillingPlansList().contains(product.getProductId());
                setProductEnablability(product.getProductId(), isEnabled);
            }
        }
        // Runs even with no products, so the visibility subjects always reflect the current flags.
        updateVisible();
    }

    /**
     * Hide loading spinner on Home UI.
     */
    private void stopHomeUIProgressDialog() {
        // Hiding and showing the home spinner both do nothing without a listener, so the pricing
        // screen path can call them freely.
        if (mHomeScreenUIListener != null) {
            mHomeScreenUIListener.showLoading(false);
        }
    }

    /**
     * Start loading spinner on Home UI.
     */
    private void startHomeUIProgressDialog() {
        if (mHomeScreenUIListener != null) {
            mHomeScreenUIListener.showLoading(true);
        }
    }

    /**
     * Start an upgrade flow on the selected in-app plan.
     */
    public void purchase(FragmentActivity activity, Products plan) {
        // Stores the current plan name as the prior plan before the purchase starts, so success
        // metrics can report it.
        BillingPlan plan_prior = DSApplication.getInstance().getBillingPlan();
        if (plan_prior != null) {
            priorPlanName = plan_prior.getName();
        }
        // Finds the loaded product for the chosen plan; if products have not arrived yet, or the
        // billing helper is not initialized, nothing is started.
        Product product = getProduct(plan);
        if(billingRepository != null && product != null) {
            billingRepository.purchaseProduct(activity, product);
        }
    }

    /**
     * Pushes both the error state and the computed show-anything flag, in that order.
     */
    private void updateVisible() {
        mShouldShowUnableToConnectSubject.onNext(shouldShowUnableToConnect());
        mShouldShowAnythingSubject.onNext(shouldShowAnything());
    }

    public Observable<Boolean> purchaseOccurredObservable() {
        return mPurchaseOccurredSubject;
    }

    /**
     * Sends a Billing event with the current plan name, its payment method when known, and the
     * perk source; a null plan sends nothing.
     */
    private void trackPriorPlanBeforeUpgrading(BillingPlan plan) {
        if (plan != null ) {

            Map<AnalyticsProperty, String> params = new HashMap<>();
            params.put(AnalyticsProperty.Plan_Name, plan.getName());

            if (plan.getPaymentMethod() != null)
                params.put(AnalyticsProperty.Payment_Method, plan.getPaymentMethod().toString());

            params.put(AnalyticsProperty.Source, CHROME_BOOK_SOURCE);

            DSAnalyticsUtil.getTrackerInstance(getContext()).track(AnalyticsEvent.Billing, FeatureArea.Upgrade, params);
        }
    }
    /**
     * Only affects the next setProducts call; already published prices are not recomputed.
     */
    public void setConvertAnnualPricing(boolean convertAnnualPricing) {
        mConvertAnnualPricing = convertAnnualPricing;
    }

    public Observable<Boolean> realEstateMonthlyEnableObservable() {
        return mRealEstateMonthlyEnabledSubject;
    }

    public Observable<String> realEstateMonthlyDiscountObservable() {
        return mRealEstateMonthlyDiscountSubject;
    }

    public Observable<String> realEstateMonthlyObservable() {
        return mRealEstateMonthlySubject;
    }

    public Observable<String> realEstateSavePercentageObservable() {
        return mRealEstateSavePercentage;
    }

    public Observable<Boolean> realEstateYearlyEnableObservable() {
        return mRealEstateYearlyEnabledSubject;
    }

    public Observable<String> realEstateYearlyObservable() {
        return mRealEstateYearlySubject;
    }

    public Observable<String> realtorsMonthlyDiscountObservable() {
        return mRealtorsMonthlyDiscountSubject;
    }

    public Observable<Boolean> realtorsMonthlyEnableObservable() {
        return mRealtorsMonthlyEnabledSubject;
    }

    public Observable<String> realtorsMonthlyObservable() {
        return mRealtorsMonthlySubject;
    }

    public Observable<String> realtorsSavePercentageObservable() {
        return mRealtorsSavePercentage;
    }

    public Observable<Boolean> realtorsYearlyEnableObservable() {
        return mRealtorsYearlyEnabledSubject;
    }
    public Observable<String> realtorsYearlyObservable() {
        return mRealtorsYearlySubject;
    }

    /**
     * Emits whether the screen should show any plans, recomputed on each updateVisible.
     */
    public Observable<Boolean> shouldShowAnythingObservable() {
        return mShouldShowAnythingSubject;
    }

    /**
     * Emits the loading state shown while a purchase is being reported to the server and
     * acknowledged.
     */
    public Observable<ViewSubscriptions.LoadingState> shouldShowPuchaseProgressObservable() {
        return mShouldShowVouchingPurchaseSubject;
    }

    /**
     * Emits true after a server failure and false after a successful server update.
     */
    public Observable<Boolean> showPurchaseFailedErrorObservable() {
        return mShouldShowErrorViewSubject;
    }

    /**
     * Emits the current connection error state, replayed to new subscribers.
     */
    public Observable<ViewSubscriptions.ResultState> shouldShowUnableToConnectObservable() {
        return mShouldShowUnableToConnectSubject;
    }
}
