/*
 * Shows a dialog of subscription plan cards, lets the user buy one, and reports billing results to
 * a host listener. onCreate obtains the UpgradeViewModel, and onCreateView finds the views,
 * subscribes to the model's product, loading and update-result streams, then asks the model to
 * connect its billing client. Each product list goes through showPlans, which decides for each
 * product whether it is a cheaper plan to hide and binds the matching card. Purchase buttons lead
 * to onPlanSelected, which either starts the purchase or first shows a NarMembershipDialog whose
 * onValidated callback resumes it with the stored product. A failed billing update swaps the plan
 * cards for an error panel.
 */
package account.upgrade;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.dalvoza.bizobj.Product;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSDialogFragment;
import com.dalvoza.common.DSUtil;
import com.dalvoza.core.data.billing.BillingConfig;
import com.dalvoza.core.data.billing.BillingPlan;
import com.dalvoza.ink.FeatureFlag;
import com.dalvoza.ink.NarMembershipDialog;
import com.dalvoza.ink.R;
import com.dalvoza.ink.upgrade.view.PlanUpgradeActivity;

import account.settings.UpgradeViewModel;

import app.envelope.AppLog;
import app.envelope.BillingPlanUtils;

import app.ui5.DebouncedClickListener;

import kotlin.Unit;

import upgrade.UpgradeFlowState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * The generic argument and the class passed to super let getInterface() return the host's
 * UpgradeListener, which receives plans-ready and downgrade-message callbacks.
 */
public class PurchaseUpgradeFragment extends DSDialogFragment<PurchaseUpgradeFragment.UpgradeListener> implements
        NarMembershipDialog.NarMembershipListener {

    private UpgradeViewModel viewModel;
    public static final String TAG = "u0";
    /**
     * Set once per product inside the showPlans loop and read right after by bindPlanCard, so it
     * only holds the verdict for the product being bound.
     */
    private boolean isDowngrade;
    /**
     * Remembered when a Realtors plan is picked so onValidated can start its purchase after the
     * membership dialog returns.
     */
    private Product selectedProduct;

    public PurchaseUpgradeFragment() {
        super(UpgradeListener.class);
    }

    /**
     * Implemented by the host. onPlansReady fires after a successful billing update, and
     * showDowngradeMessage receives text such as "<plan title>, <monthly label>".
     */
    public interface UpgradeListener {
        void onPlansReady();

        void showDowngradeMessage(String downgradePlan);
    }

    private Button viewPlansButton;
    private FrameLayout plansLayout;
    private ProgressBar progressBar;
    private TextView customerServiceLink;

    private View personalMonthlyPlan;
    private View standardMonthlyPlan;
    private View realEstateMonthlyPlan;
    private View businessProMonthlyPlan;

    private View personalAnnualPlan;
    private View standardAnnualPlan;
    private View realtorsAnnualPlan;

    private TextView learnMoreLink;
    private TextView footerContent;
    private View apiErrorContainer;

    /**
     * The argument bundle is empty; no state is passed in, and everything is loaded from the view
     * model after the view is created.
     */
    public static PurchaseUpgradeFragment newInstance() {
        PurchaseUpgradeFragment fragment = new PurchaseUpgradeFragment();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    // Bind the plan datum to the view
    private void bindPlanCard(View planView, final Product product, String planTitle) {

        if (!isDowngrade) {
            planView.setVisibility(View.VISIBLE);
            bindPurchaseButton(planView, product);
            showDowngradeNotice(product, planTitle);
        } else {
            planView.setVisibility(View.GONE);
            return;
        }

        TextView planHeadingTextView = planView.findViewById(android.R.id.text1);
        TextView planPeriodTextView = planView.findViewById(android.R.id.text2);
        planHeadingTextView.setText(planTitle);
        if (product.getSubscriptionPeriod().equalsIgnoreCase("P1M")) {
            planPeriodTextView.setText(getString(R.string.Upgrade_Product_Monthly));
        } else {
            planPeriodTextView.setText(getString(R.string.Upgrade_Product_Annual));
        }
    }

    /**
     * An empty list returns at once and leaves whatever the cards showed before. Products whose id
     * matches none of the successor plan names are skipped without touching any view.
     */
    private void showPlans(ArrayList<Product> products) {
        if (!products.isEmpty()) {

            BillingPlan currentBillingPlan = DSApplication.getInstance().getBillingPlan();
            String googlePlayProductId = DSApplication.getInstance().getBillingPlanGooglePlayProductID();

            // The paid footer and hidden learn-more link apply only when the current plan exists,
            // was paid through the app store, and its Google Play product id is in the billing
            // plans list; every other case, including no plan, shows the unpaid footer.
            if (currentBillingPlan != null && Objects.equals(currentBillingPlan.getPaymentMethod(), BillingPlan.PaymentMethod.APP_STORE) &&
                    DSApplication.getInstance().getBillingPlansList().contains(googlePlayProductId)) {
                learnMoreLink.setVisibility(View.GONE);
                footerContent.setText(getString(R.string.Account_Footer_Paid_Content));
            } else {
                footerContent.setText(getString(R.string.Account_Footer_UnPaid_Content));
                learnMoreLink.setVisibility(View.VISIBLE);
            }

            // Finds the product the user is currently subscribed to by case-insensitive id, so its
            // price can be compared with each other product; it stays null when there is no
            // current id or no match.
            Product googlePlayProduct = null;
            if (googlePlayProductId != null) {
                for (Product product : products) {
                    if (product.getProductId().equalsIgnoreCase(googlePlayProductId)) {
                        googlePlayProduct = product;
                        break;
                    }
                }
            }

            for (Product product : products) {
                // With the flag off, a product counts as a downgrade only when a current product
                // exists, the ids differ and its price is lower. For example, current price 20 and
                // candidate price 10 marks the candidate as a downgrade, hiding its card, while a
                // candidate at 30 stays visible. With the flag on, nothing is hidden.
                if (!FeatureFlag.ENABLE_PAID_PAID_DOWNGRADE.on()) {
                    isDowngrade = (googlePlayProduct != null
                            && !product.getProductId().equalsIgnoreCase(googlePlayProductId)
                            && ( product.getPrice() < googlePlayProduct.getPrice()));
                } else {
                    isDowngrade = false;
                }

                if (product.getProductId().contentEquals(BillingConfig.SuccessorPlans.MONTHLY_PERSONAL.getPlanName())) {
                    bindPlanCard(personalMonthlyPlan, product, getString(R.string.Account_PersonalPlan_With_Edition));

                } else if (product.getProductId().contentEquals(BillingConfig.SuccessorPlans.YEARLY_PERSONAL.getPlanName())) {
                    bindPlanCard(personalAnnualPlan, product, getString(R.string.Account_PersonalPlan_With_Edition));

                } else if (product.getProductId().contentEquals(BillingConfig.SuccessorPlans.MONTHLY_STANDARD.getPlanName())) {
                    bindPlanCard(standardMonthlyPlan, product, getString(R.string.Account_StandardPlan_With_Edition));

                } else if (product.getProductId().contentEquals(BillingConfig.SuccessorPlans.YEARLY_STANDARD.getPlanName())) {
                    bindPlanCard(standardAnnualPlan, product, getString(R.string.Account_StandardPlan_With_Edition));

                } else if (product.getProductId().contentEquals(BillingConfig.SuccessorPlans.MONTHLY_REALESTATE.getPlanName())) {
                    // Outside the US the real-estate plans fill the realEstateMonthlyPlan and
                    // realtorsAnnualPlan cards; in the US those same cards are filled by the
                    // Realtors plans below, so each card is bound by at most one product per
                    // country.
                    if (getActivity() != null && !DSUtil.isCountryUS(getActivity())) {
                        bindPlanCard(realEstateMonthlyPlan, product, getString(R.string.Account_RealEstatePlan_With_Edition));
                    }
                } else if (product.getProductId().contentEquals(BillingConfig.SuccessorPlans.YEARLY_REALESTATE.getPlanName())) {
                    if (getActivity() != null && !DSUtil.isCountryUS(getActivity())) {
                        bindPlanCard(realtorsAnnualPlan, product, getString(R.string.Account_RealEstatePlan_With_Edition));
                    }
                } else if (product.getProductId().contentEquals(BillingConfig.SuccessorPlans.MONTHLY_REALTORS.getPlanName())) {
                    if (getActivity() != null && DSUtil.isCountryUS(getActivity())) {
                        // Realtors cards are bound inline rather than through bindPlanCard, so the
                        // period label is fixed to monthly here and annual in the yearly branch
                        // instead of being read from the subscription period.
                        if (isDowngrade) {
                            realEstateMonthlyPlan.setVisibility(View.GONE);
                        } else {
                            realEstateMonthlyPlan.setVisibility(View.VISIBLE);
                            bindPurchaseButton(realEstateMonthlyPlan, product);
                            TextView planHeadingTextView = realEstateMonthlyPlan.findViewById(android.R.id.text1);
                            TextView planPeriodTextView = realEstateMonthlyPlan.findViewById(android.R.id.text2);
                            planHeadingTextView.setText(getString(R.string.Account_RealtorsPlan_With_Edition));
                            planPeriodTextView.setText(getString(R.string.Upgrade_Product_Monthly));
                            showDowngradeNotice(product, getString(R.string.Account_RealtorsPlan_With_Edition));
                        }
                    }
                } else if (product.getProductId().contentEquals(BillingConfig.SuccessorPlans.YEARLY_REALTORS.getPlanName())) {
                    if (getActivity() != null && DSUtil.isCountryUS(getActivity())) {
                        if (isDowngrade) {
                            realtorsAnnualPlan.setVisibility(View.GONE);
                        } else {
                            realtorsAnnualPlan.setVisibility(View.VISIBLE);
                            bindPurchaseButton(realtorsAnnualPlan, product);
                            TextView planHeadingTextView = realtorsAnnualPlan.findViewById(android.R.id.text1);
                            TextView planPeriodTextView = realtorsAnnualPlan.findViewById(android.R.id.text2);
                            planHeadingTextView.setText(getString(R.string.Account_RealtorsPlan_With_Edition));
                            planPeriodTextView.setText(getString(R.string.Upgrade_Product_Annual));
                            showDowngradeNotice(product, getString(R.string.Account_RealtorsPlan_With_Edition));
                        }
                    }
                } else if (product.getProductId().contentEquals(BillingConfig.SuccessorPlans.MONTHLY_BUSINESSPRO.getPlanName())) {
                    bindPlanCard(businessProMonthlyPlan, product, getString(R.string.Account_BusinessProPlan_With_Edition));
                }
            }
        }
    }

    /**
     * Progress bar and plan layout are always toggled as a pair, so exactly one of them is visible
     * after any call.
     */
    private void setLoading(Boolean loading) {
        if (loading) {
            progressBar.setVisibility(View.VISIBLE);
            plansLayout.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            plansLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Observers are tied to the fragment's own lifecycle, and the callbacks write to the view
     * fields, so this runs only after onCreateView has looked those views up.
     */
    private void initLiveDataObservers() {
        viewModel.getProductsListLiveData().observe(this, this::showPlans);
        viewModel.getLoadingLiveData().observe(this, this::setLoading);
        viewModel.getUpdateSuccessLiveData().observe(this, this::onBillingCheckResult);
    }

    /**
     * Connecting the billing client is what eventually feeds the product, loading and
     * update-result streams observed above; it receives null if the fragment is not attached.
     */
    public void loadBillingPlan() {
        viewModel.connectBillingClient(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the same model instance survives configuration changes while
        // the fragment does.
        viewModel = new ViewModelProvider(this).get(UpgradeViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(
                R.layout.purchase_upgrade_fragment,
                container,
                false);

        plansLayout = contentView.findViewById(R.id.plans_layout);
        progressBar = contentView.findViewById(R.id.purchase_progress);

        businessProMonthlyPlan = contentView.findViewById(R.id.account_upgrade_plan_businessPro_monthly);
        personalMonthlyPlan = contentView.findViewById(R.id.account_upgrade_plan_personal_monthly);
        realEstateMonthlyPlan = contentView.findViewById(R.id.account_upgrade_plan_realestate_monthly);
        standardMonthlyPlan = contentView.findViewById(R.id.account_upgrade_plan_standard_monthly);
        personalAnnualPlan = contentView.findViewById(R.id.account_upgrade_plan_personal_annual);
        realtorsAnnualPlan = contentView.findViewById(R.id.account_upgrade_plan_realestate_annual);
        standardAnnualPlan = contentView.findViewById(R.id.account_upgrade_plan_standard_annual);

        learnMoreLink = contentView.findViewById(R.id.account_upgrade_learn_more);
        apiErrorContainer = contentView.findViewById(R.id.account_api_error_container);
        customerServiceLink = contentView.findViewById(R.id.customer_service_link);
        viewPlansButton = contentView.findViewById(R.id.view_plans_button);
        footerContent = contentView.findViewById(R.id.account_footer_content);

        // Observers are registered before the billing connection starts, so results produced by
        // the connection reach showPlans, setLoading and onBillingCheckResult.
        initLiveDataObservers();
        loadBillingPlan();

        learnMoreLink.setOnClickListener(this::onLearnMoreClicked);
        return contentView;
    }

    /**
     * Returns Unit (as null) to match the Kotlin function type DebouncedClickListener expects.
     * Logs an analytics event, then hides the error panel and shows the plan layout again without
     * reloading products.
     */
    private Unit onViewPlansClicked(View view) {
        HashMap<String, String> details = new HashMap<>();
        details.put("BillingStatus", "API Error View");
        details.put("BillingStatusDescription", "View Plans clicked");
        BillingPlanUtils.sendBillingScreenEvent("settings_account_screen", details);
        apiErrorContainer.setVisibility(View.GONE);
        plansLayout.setVisibility(View.VISIBLE);
        return null;
    }

    private void openSupportPage(View view) {
        String supportPageURL = "https://support.vendor.example/home";
        Uri webPageUri = Uri.parse(supportPageURL);
        Intent intent = new Intent(Intent.ACTION_VIEW, webPageUri);

        // Starting the activity only when some app can resolve the view intent avoids an exception
        // on devices with no browser.
        if (intent.resolveActivity(DSApplication.getInstance().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void startPurchase(Product product) {
        // A detached fragment has no activity to launch billing with, so the click is dropped and
        // no analytics event is sent.
        if (getActivity() != null) {
            DSAnalyticsUtil.getTrackerInstance(getActivity()).sendPurchaseInitiatedEvent();
            viewModel.launchPurchase(getActivity(), product);
        }
    }

    private void onLearnMoreClicked(View view) {
        // The upgrade screen opens only when the connectivity check returns true, and it is tagged
        // with source "account_view".
        if (DSApplication.getInstance().isConnectedThrowToast()) {
            startActivity(new Intent(getActivity(), PlanUpgradeActivity.class).putExtra("KEY_SOURCE", "account_view"));
        }
    }

    /**
     * Returns null as Unit for the Kotlin click callback. Realtors plans are held in
     * selectedProduct and sent to the membership dialog, whose onValidated starts the purchase;
     * all other plans are purchased immediately. State loss is allowed so the dialog can be shown
     * even after state is saved.
     */
    private Unit onPlanSelected(Product planDetails, View view) {
        UpgradeFlowState.trackPlanSelected();
        String yearlyrealtorPlan = BillingConfig.SuccessorPlans.YEARLY_REALTORS.getPlanName();
        String monthlyrealtorPlan = BillingConfig.SuccessorPlans.MONTHLY_REALTORS.getPlanName();

        // Realtors plans need a NAR membership check before the purchase starts
        if (planDetails.getProductId().contentEquals(yearlyrealtorPlan)
                || planDetails.getProductId().contentEquals(monthlyrealtorPlan)) {
            selectedProduct = planDetails;
            NarMembershipDialog.newInstance(planDetails.getProductId())
                    .showAllowingStateLoss(getChildFragmentManager(), NarMembershipDialog.TAG);
        } else {
            startPurchase(planDetails);
        }
        return null;
    }

    /**
     * Called with the update-success stream value. On failure the error panel replaces the plan
     * layout, and its two link listeners are installed only here, with the View Plans button
     * debounced to one click per 1000 ms.
     */
    private void onBillingCheckResult(Boolean updateSuccess) {
        if (updateSuccess) {
            getInterface().onPlansReady();
        } else {
            apiErrorContainer.setVisibility(View.VISIBLE);
            plansLayout.setVisibility(View.GONE);
            viewPlansButton.setOnClickListener(new DebouncedClickListener(1000L, this::onViewPlansClicked));
            customerServiceLink.setOnClickListener(this::openSupportPage);
        }
    }

    /**
     * The card of the plan the user already owns, matched by case-insensitive id, shows the
     * current-plan marker instead of a buy button. Other cards show the price string as button
     * text and start the selection flow on click, ignoring repeat taps within 1000 ms.
     */
    private void bindPurchaseButton(View planView, final Product product) {
        final Button purchaseButton = planView.findViewById(R.id.purchase_button);
        LinearLayout currentPlanLayout = planView.findViewById(R.id.current_plan_layout);

        if (product.getProductId().equalsIgnoreCase(DSApplication.getInstance().getBillingPlanGooglePlayProductID())) {
            currentPlanLayout.setVisibility(View.VISIBLE);
            purchaseButton.setVisibility(View.GONE);
        } else {
            currentPlanLayout.setVisibility(View.GONE);
            purchaseButton.setVisibility(View.VISIBLE);
            purchaseButton.setText(product.getPriceString());

            purchaseButton.setOnClickListener(new DebouncedClickListener(1000L, view -> onPlanSelected(product, view)));
        }
    }

    /**
     * Runs for every visible card, but only the product whose id matches the current plan's
     * pending downgrade request id triggers the host message; no current plan or no pending
     * downgrade sends nothing. The message joins the title and period, for example a monthly
     * product yields "<title>, <monthly label>".
     */
    private void showDowngradeNotice(final Product selectedProduct, String productName) {
        BillingPlan currentBillingPlan = DSApplication.getInstance().getBillingPlan();
        if (currentBillingPlan != null && currentBillingPlan.getDowngradeProductInfo() != null &&
                selectedProduct.getProductId().equalsIgnoreCase(currentBillingPlan.getDowngradeProductInfo().getDowngradeRequestProductId())) {
            if (selectedProduct.getSubscriptionPeriod().equalsIgnoreCase("P1M")) {
                getInterface().showDowngradeMessage(productName + ", " + getString(R.string.Upgrade_Product_Monthly));
            } else {
                getInterface().showDowngradeMessage(productName + ", " + getString(R.string.Upgrade_Product_Annual));
            }
        }
    }

    @Override
    public void onValidated(String value) {
        Product product = selectedProduct;
        if (product != null) {
            startPurchase(product);
        } else {
            AppLog.logError(TAG, "NAR membership validation is performed only for REALTORS plan");
        }
    }
}
