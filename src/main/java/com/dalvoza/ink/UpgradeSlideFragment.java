/*
 * Builds one pricing slide for a plan family and starts purchases through the host's
 * PurchaseUpgradeViewModel. onCreateView reads the plan family and feature wall type from the
 * arguments set by newInstance. It reorders and highlights the feature rows, fills the texts and
 * images for the family, and binds button prices and visibility to view model observables. Every
 * binding goes into one CompositeSubscription, and onDestroy releases it after destroying the view
 * model. Button clicks reach the view model through trackAndPurchase, except for US real estate,
 * where NarValidationDialogFragment must first report success to onValidated. onResume binds the
 * purchase-success and purchase-failure streams to the host callback and to the error view.
 */
package com.dalvoza.ink;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.analytics.FeatureArea;
import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsProperty;

import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSFragment;
import com.dalvoza.common.DSUtil;
import com.dalvoza.core.data.billing.BillingConfig;
import com.dalvoza.ink.models.PurchaseUpgradeViewModel;

import upgrade.UpgradeFlowState;

import app.envelope.AppLog;
import app.envelope.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * This class contains the UI for showing a pricing slide, and starting purchase processing.
 *  It uses an instance of PurchaseUpgradeViewModel to access the purchase prices and purchase processing.
 */
public class UpgradeSlideFragment extends DSFragment<UpgradeSlideFragment.UpgradeHost> implements NarValidationDialogFragment.NarValidationListener {

    /**
     * Contract the hosting component must implement; getInterface() returns it, and the same view
     * model is fetched from it in each lifecycle method, so the host must keep one view model for
     * this fragment's lifetime.
     */
    public interface UpgradeHost {
        PurchaseUpgradeViewModel getPurchaseViewModel();
        /**
         * Called only after purchaseOccurredObservable emits true; the fragment itself does not
         * close or navigate.
         */
        void onPurchaseCompleted();
    }

    /**
     * Tag used only by the error log in onValidated.
     */
    public static final String LOG_TAG = "og";

    /**
     * Keys are prefixed with the simple class name, so PLAN_FAMILY_KEY becomes
     * "UpgradeSlideFragment.planFamily"; readers and newInstance must use these constants to
     * match.
     */
    public static final String FEATURE_WALLS_TYPE_KEY = UpgradeSlideFragment.class.getSimpleName() + ".featureWallsType";
    public static final String REFERRING_CLASS_KEY = UpgradeSlideFragment.class.getSimpleName() + ".referringClass";
    public static final String PLAN_FAMILY_KEY = UpgradeSlideFragment.class.getSimpleName() + ".planFamily";

    /**
     * Passed to every ViewSubscriptions call in onCreateView and onResume, and unsubscribed once
     * in onDestroy.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    // We need to store these in the instance so the UI can be updated if/when there is an error.
    private LinearLayout contentLayout;
    /**
     * Assigned in onCreateView and toggled together by showPurchaseError, so a failure event must
     * not arrive before the view exists; onResume runs after onCreateView, which keeps that order.
     */
    private LinearLayout errorLayout;
    private LinearLayout buttonsLayout;


    /**
     * Sets the host type used to access the pricing helper property.
     */
    public UpgradeSlideFragment() {
        super(UpgradeHost.class);
    }

    /**
     * Override of onCreate, nothing unique to do here.
     * @param savedInstanceState  Saved state from a previous invocation of this fragment.
     *                              If this is the first creation then it will be null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the slide for the plan family and subscribes to the view model's
     * price and availability observables to update the UI with that info.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                          any views in the fragment.
     * @param container          If non-null, this is the parent view that the fragment's
     *                          UI should be attached to.  The fragment should not add the view itself,
     *                          but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                          from a previous saved state as given here.
     * @return                  Information for the view that was created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.upgrade_slide, container, false);

        LinearLayout featuresContainer = view.findViewById(R.id.upgrade_features_container);

        TextView customerService = view.findViewById(R.id.customer_service_link);
        contentLayout = view.findViewById(R.id.upgrade_content_view);
        errorLayout = view.findViewById(R.id.upgrade_error_view);
        buttonsLayout = view.findViewById(R.id.upgrade_buttons_layout);

        // Rows are inflated separately and kept in a list so highlightFeatureRow can reorder them
        // before addFeatureRows attaches them; the list order becomes the on-screen order.
        ViewGroup featureRow1 = (ViewGroup) inflater.inflate(R.layout.upgrade_features_row_1, container, false);
        ViewGroup featureRow2 = (ViewGroup) inflater.inflate(R.layout.upgrade_features_row_2, container, false);
        ViewGroup featureRow3 = (ViewGroup) inflater.inflate(R.layout.upgrade_features_row_3, container, false);
        ViewGroup featureRow4 = (ViewGroup) inflater.inflate(R.layout.upgrade_features_row_4, container, false);

        // The default order is row 1 to row 4; highlighting may move one row to index 0.
        List<ViewGroup> featuresList = new ArrayList<>();
        featuresList.add(featureRow1);
        featuresList.add(featureRow2);
        featuresList.add(featureRow3);
        featuresList.add(featureRow4);

        TextView planFamilyName = view.findViewById(R.id.upgrade_plan_family_name);
        TextView planFamilyTagline = view.findViewById(R.id.upgrade_plan_family_tagline);

        // Row children are found on the row views rather than on the slide view, because the rows
        // are not yet attached to the slide's hierarchy at this point.
        TextView featureText1 = featureRow1.findViewById(R.id.upgrade_features_row_1_text_1);
        TextView featureText2 = featureRow1.findViewById(R.id.upgrade_features_row_1_text_2);

        TextView featureText3 = featureRow2.findViewById(R.id.upgrade_features_row_2_text_1);
        TextView featureText4 = featureRow2.findViewById(R.id.upgrade_features_row_2_text_2);

        TextView featureText5 = featureRow3.findViewById(R.id.upgrade_features_row_3_text_1);
        TextView featureText6 = featureRow3.findViewById(R.id.upgrade_features_row_3_text_2);

        TextView featureRow4Text1 = featureRow4.findViewById(R.id.upgrade_features_row_4_text_1);
        TextView featureRow4Text2 = featureRow4.findViewById(R.id.upgrade_features_row_4_text_2);

        // These views are final because the anonymous listeners and price actions below capture
        // them.
        final TextView monthlyOr = view.findViewById(R.id.upgrade_monthly_or);
        final Button annualPriceButton = view.findViewById(R.id.upgrade_button_annual);
        final Button monthlyPriceButton = view.findViewById(R.id.upgrade_button_monthly);

        ImageView imageView1 = featureRow1.findViewById(R.id.upgrade_features_row_1_image);
        ImageView imageView2 = featureRow2.findViewById(R.id.upgrade_features_row_2_image);
        ImageView imageView3 = featureRow3.findViewById(R.id.upgrade_features_row_3_image);
        ImageView imageView4 = featureRow4.findViewById(R.id.upgrade_features_row_4_image);

        // Visibility is bound to this layout rather than to the monthly button alone, so hiding it
        // removes the whole monthly area.
        LinearLayout monthlyButtonLayout = view.findViewById(R.id.upgrade_monthly_button_layout);

        // The plan family must be present in the arguments: a null value would make the switch
        // below throw a NullPointerException, so the fragment should be created through
        // newInstance.
        UpgradeActivity.PlanFamily planFamily = (UpgradeActivity.PlanFamily) getArguments().getSerializable(PLAN_FAMILY_KEY);

        // Defaults to "" because newInstance omits the key for an empty type; an empty value makes
        // highlightFeatureRow return early, so no row is highlighted.
        String featureWalls = getArguments().getString(FEATURE_WALLS_TYPE_KEY, "");

        // Rows are reordered and attached here; the setText and setImageDrawable calls below still
        // reach them through the held references, whatever their new position.
        addFeatureRows(featuresContainer, featureWalls, featuresList);

        customerService.setOnClickListener((View view1) -> { openSupportLink(view1); });

        // Each case sets the name, tagline, row texts, three row images, click handlers, price
        // texts and visibility bindings for its family; with no default case, any other value
        // leaves the layout as inflated.
        switch (planFamily) {
            case PERSONAL:


                planFamilyName.setText(R.string.Account_PersonalPlan);
                planFamilyTagline.setText(R.string.Account_PersonalPlan_Tagline);

                featureText1.setText(R.string.Account_PersonalPlan_Feature1_Text1);
                // The "5" is substituted into the string resource's format argument.
                featureText2.setText(getString(R.string.Account_PersonalPlan_Feature1_Text2, "5"));

                featureText3.setText(R.string.Account_PersonalPlan_Feature2_Text1);
                featureText4.setText(R.string.Account_PersonalPlan_Feature2_Text2);

                featureText5.setText(R.string.Account_PersonalPlan_Feature3_Text1);
                featureText6.setText(R.string.Account_PersonalPlan_Feature3_Text2);

                imageView1.setImageDrawable(getResources().getDrawable(2131231613));
                imageView2.setImageDrawable(getResources().getDrawable(2131231614));
                imageView3.setImageDrawable(getResources().getDrawable(2131231615));

                // Clicks go through trackAndPurchase, so analytics and the flow-state call happen
                // before the purchase starts.
                monthlyPriceButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackAndPurchase(PurchaseUpgradeViewModel.Products.MONTHLY_PERSONAL);
                    }
                });

                annualPriceButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackAndPurchase(PurchaseUpgradeViewModel.Products.YEARLY_PERSONAL);
                    }
                });

                // The monthly price string is wrapped in the Upgrade_MonthlyButtonText format,
                // while the yearly price is turned into a multi-size spannable by
                // buildAnnualButtonText.
                ViewSubscriptions.subscribeAndTrack(subscriptions, getInterface().getPurchaseViewModel().personalMonthlyObservable(), new Action1<String>() {
                    @Override
                    public void call(String value) {
                        monthlyPriceButton.setText(getString(R.string.Upgrade_MonthlyButtonText, value));
                    }
                });

                ViewSubscriptions.subscribeAndTrack(subscriptions, getInterface().getPurchaseViewModel().personalYearlyObservable(), new Action1<String>() {
                    @Override
                    public void call(String value) {
                        annualPriceButton.setText(buildAnnualButtonText(value));
                    }
                });

                // Buttons follow the view model's enable streams, so a product it reports as
                // unavailable has its button, or the monthly area, hidden.
                ViewSubscriptions.bindVisibilityAndTrack(subscriptions, annualPriceButton, getInterface().getPurchaseViewModel().personalYearlyEnableObservable());
                ViewSubscriptions.bindVisibilityAndTrack(subscriptions, monthlyButtonLayout, getInterface().getPurchaseViewModel().personalMonthlyEnableObservable());

                break;
            case STANDARD:
                planFamilyName.setText(R.string.Account_StandardPlan);
                planFamilyTagline.setText(R.string.Account_StandardPlan_Tagline);

                featureText1.setText(R.string.Account_StandardPlan_Feature1_Text1);
                featureText2.setText(R.string.Account_RealEstatePlan_Feature1_Text2);

                featureText3.setText(R.string.Account_StandardPlan_Feature2_Text1);
                featureText4.setText(getString(R.string.Account_StandardPlan_Feature2_Text2, "5"));

                imageView1.setImageDrawable(getResources().getDrawable(2131231623));
                imageView2.setImageDrawable(getResources().getDrawable(2131231624));

                featureText5.setText(R.string.Account_RealEstatePlan_Feature3_Text1);
                featureText6.setText(R.string.Account_RealEstatePlan_Feature3_Text2);
                imageView3.setImageDrawable(getResources().getDrawable(2131231625));

                // The listeners are held in locals and behave exactly like the inline ones in the
                // other cases.
                View.OnClickListener monthlyListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackAndPurchase(PurchaseUpgradeViewModel.Products.MONTHLY_STANDARD);
                    }
                };
                monthlyPriceButton.setOnClickListener(monthlyListener);

                View.OnClickListener annualListener =  new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackAndPurchase(PurchaseUpgradeViewModel.Products.YEARLY_STANDARD);
                    }
                };
                annualPriceButton.setOnClickListener(annualListener);

                ViewSubscriptions.subscribeAndTrack(subscriptions, getInterface().getPurchaseViewModel().standardMonthlyObservable(), new Action1<String>() {
                    @Override
                    public void call(String value) {
                        monthlyPriceButton.setText(getString(R.string.Upgrade_MonthlyButtonText, value));
                    }
                });

                ViewSubscriptions.subscribeAndTrack(subscriptions, getInterface().getPurchaseViewModel().standardYearlyObservable(), new Action1<String>() {
                    @Override
                    public void call(String value) {
                        annualPriceButton.setText(buildAnnualButtonText(value));
                    }
                });

                ViewSubscriptions.bindVisibilityAndTrack(subscriptions, annualPriceButton, getInterface().getPurchaseViewModel().standardYearlyEnableObservable());
                ViewSubscriptions.bindVisibilityAndTrack(subscriptions, monthlyButtonLayout, getInterface().getPurchaseViewModel().standardMonthlyEnableObservable());
                break;
            case REALESTATE:
                featureText1.setText(R.string.Account_BusinessProPlan_Feature4_Text2);
                featureText2.setText(R.string.Account_RealEstatePlan_Feature1_Text2);

                featureText3.setText(R.string.Account_RealEstatePlan_Feature2_Text1);
                featureText4.setText(R.string.Account_RealEstatePlan_Feature2_Text2);

                featureText5.setText(R.string.Account_RealEstatePlan_Feature3_Text1);
                featureText6.setText(R.string.Account_RealEstatePlan_Feature3_Text2);

                imageView1.setImageDrawable(getResources().getDrawable(2131231618));
                imageView2.setImageDrawable(getResources().getDrawable(2131231619));
                imageView3.setImageDrawable(getResources().getDrawable(2131231620));

                // Real estate splits by country: US users see the realtors plans, which require
                // validation before purchase; other users buy the real estate products directly.
                if (DSUtil.isCountryUS(getActivity())) {
                    monthlyPriceButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // No purchase happens here; the dialog gets the plan name, and
                            // onValidated later compares that same name to choose the product.
                            NarValidationDialogFragment.newInstance(BillingConfig.SuccessorPlans.MONTHLY_REALTORS.getPlanName())
                                    .showAllowingStateLoss(getChildFragmentManager(), NarValidationDialogFragment.TAG);
                        }
                    });

                    annualPriceButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NarValidationDialogFragment.newInstance(BillingConfig.SuccessorPlans.YEARLY_REALTORS.getPlanName())
                                    .showAllowingStateLoss(getChildFragmentManager(), NarValidationDialogFragment.TAG);
                        }
                    });

                    // These calls override the name, tagline and featureText3 set before the
                    // country check with the realtors variants.
                    planFamilyName.setText(R.string.Account_RealtorsPlan);
                    featureText3.setText(R.string.Account_RealtorsPlan_Feature2_Text1);
                    planFamilyTagline.setText(R.string.Account_RealtorsPlan_Tagline);

                    // The realtors price and enable streams replace the real estate ones for US
                    // users.
                    ViewSubscriptions.subscribeAndTrack(subscriptions, getInterface().getPurchaseViewModel().realtorsMonthlyObservable(), new Action1<String>() {
                        @Override
                        public void call(String value) {
                            monthlyPriceButton.setText(getString(R.string.Upgrade_MonthlyButtonText, value));
                        }
                    });

                    ViewSubscriptions.subscribeAndTrack(subscriptions, getInterface().getPurchaseViewModel().realtorsYearlyObservable(), new Action1<String>() {
                        @Override
                        public void call(String value) {
                            annualPriceButton.setText(buildAnnualButtonText(value));
                        }
                    });

                    ViewSubscriptions.bindVisibilityAndTrack(subscriptions, annualPriceButton, getInterface().getPurchaseViewModel().realtorsYearlyEnableObservable());
                    ViewSubscriptions.bindVisibilityAndTrack(subscriptions, monthlyButtonLayout, getInterface().getPurchaseViewModel().realtorsMonthlyEnableObservable());
                } else {
                    // Non-US users buy directly, with no validation dialog.
                    monthlyPriceButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            trackAndPurchase(PurchaseUpgradeViewModel.Products.MONTHLY_REALESTATE);
                        }
                    });

                    annualPriceButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            trackAndPurchase(PurchaseUpgradeViewModel.Products.YEARLY_REALESTATE);
                        }
                    });

                    planFamilyName.setText(R.string.Account_RealEstatePlan);
                    planFamilyTagline.setText(R.string.Account_RealEstatePlan_Tagline);
                    // This resets featureText3 to the same string set before the country check.
                    featureText3.setText(R.string.Account_RealEstatePlan_Feature2_Text1);

                    ViewSubscriptions.subscribeAndTrack(subscriptions, getInterface().getPurchaseViewModel().realEstateMonthlyObservable(), new Action1<String>() {
                        @Override
                        public void call(String value) {
                            monthlyPriceButton.setText(getString(R.string.Upgrade_MonthlyButtonText, value));
                        }
                    });

                    ViewSubscriptions.subscribeAndTrack(subscriptions, getInterface().getPurchaseViewModel().realEstateYearlyObservable(), new Action1<String>() {
                        @Override
                        public void call(String value) {
                            annualPriceButton.setText(buildAnnualButtonText(value));
                        }
                    });

                    ViewSubscriptions.bindVisibilityAndTrack(subscriptions, annualPriceButton, getInterface().getPurchaseViewModel().realEstateYearlyEnableObservable());
                    ViewSubscriptions.bindVisibilityAndTrack(subscriptions, monthlyButtonLayout, getInterface().getPurchaseViewModel().realEstateMonthlyEnableObservable());
                }
                break;
            // Business Pro offers only one purchase: the monthly button and its "or" separator are
            // hidden, and the annual button is reused to buy MONTHLY_BUSINESSPRO.
            case BUSINESSPRO:
                planFamilyName.setText(R.string.Account_BusinessProPlan);
                planFamilyTagline.setText(R.string.Account_BusinessProPlan_Tagline);

                featureText1.setText(R.string.Account_BusinessProPlan_Feature4_Text2);
                featureText2.setText(R.string.Account_BusinessProPlan_Feature1_Text2);

                featureText3.setText(R.string.Account_BusinessProPlan_Feature2_Text1);
                featureText4.setText(R.string.Account_BusinessProPlan_Feature2_Text2);

                featureText5.setText(R.string.Account_BusinessProPlan_Feature3_Text1);
                featureText6.setText(R.string.Account_BusinessProPlan_Feature3_Text2);

                imageView1.setImageDrawable(getResources().getDrawable(2131231623));
                imageView2.setImageDrawable(getResources().getDrawable(2131231609));
                imageView3.setImageDrawable(getResources().getDrawable(2131231610));

                // Only the button and the separator are hidden here; monthlyButtonLayout gets no
                // visibility binding in this case.
                monthlyPriceButton.setVisibility(View.GONE);
                monthlyOr.setVisibility(View.GONE);

                View.OnClickListener businessProListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackAndPurchase(PurchaseUpgradeViewModel.Products.MONTHLY_BUSINESSPRO);
                    }
                };
                annualPriceButton.setOnClickListener(businessProListener);

                ViewSubscriptions.subscribeAndTrack(subscriptions, getInterface().getPurchaseViewModel().businessProMonthlyObservable(), new Action1<String>() {
                    @Override
                    public void call(String value) {
                        // The monthly format is applied to the annual button and upper-cased with
                        // the default locale, instead of using buildAnnualButtonText.
                        annualPriceButton.setText(getString(R.string.Upgrade_MonthlyButtonText, value).toUpperCase());
                    }
                });

                // Only the reused annual button is bound to an enable stream in this case.
                ViewSubscriptions.bindVisibilityAndTrack(subscriptions, annualPriceButton, getInterface().getPurchaseViewModel().businessProMonthlyEnableObservable());
                break;
        }

        return view;
    }

    /**
     * Overrides default onDestroy by calling the view model's destroy method
     * and releasing the tracked subscriptions.
     */
    @Override
    public void onDestroy() {

        // The view model is destroyed first, then all tracked subscriptions are released, so no
        // price or purchase event reaches this fragment's views afterwards.
        getInterface().getPurchaseViewModel().destroy();

        subscriptions.unsubscribe();

        super.onDestroy();
    }

    /**
     * Override of the resume that subscribes to events that indicate a purchase has been made
     * or that there was an error in the purchase, then takes the appropriate action.
     */
    @Override
    public void onResume() {
        // These subscriptions join the same composite as the onCreateView bindings and are
        // released in onDestroy, not on pause.
        super.onResume();

        // Notify the host once a purchase has occurred
        ViewSubscriptions.subscribeAndTrack(subscriptions, getInterface().getPurchaseViewModel().purchaseOccurredObservable(), new Action1<Boolean>() {
            @Override
            public void call(Boolean purchaseOccurred) {
                // A false emission is ignored; only true notifies the host.
                if (purchaseOccurred) {
                    UpgradeSlideFragment.this.getInterface().onPurchaseCompleted();
                }
            }
        });

        // Show or hide the error view when a purchase fails
        ViewSubscriptions.subscribeAndTrack(subscriptions, getInterface().getPurchaseViewModel().showPurchaseFailedErrorObservable(), (Boolean showError) -> { showPurchaseError(showError); });
    }

    /**
     * Override of the save to record data for the view model.
     *
     * @param outState  Bundle in which to place any state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The view model writes its own state into the same bundle after the superclass has filled
        // it.
        getInterface().getPurchaseViewModel().saveTo(outState);
    }

    /**
     * After validation of the plan name has succeeded,  get the appropriate product and start the purchase flow.
     * @param planName    Name of the plan being purchased.
     */
    @Override
    public void onValidated(String planName) {
        // Plan names are matched ignoring case against the names handed to
        // NarValidationDialogFragment in the US real estate branch: the monthly name maps to
        // MONTHLY_REALTORS and the yearly name to YEARLY_REALTORS.
        if (planName.equalsIgnoreCase(BillingConfig.SuccessorPlans.MONTHLY_REALTORS.getPlanName())) {
            trackAndPurchase(PurchaseUpgradeViewModel.Products.MONTHLY_REALTORS);
        } else if (planName.equalsIgnoreCase(BillingConfig.SuccessorPlans.YEARLY_REALTORS.getPlanName())) {
            trackAndPurchase(PurchaseUpgradeViewModel.Products.YEARLY_REALTORS);
        } else {
            // Any other plan name is only logged, and no purchase starts.
            AppLog.logError(LOG_TAG, "NAR membership validation is performed only for REALTORS plan");
        }
    }

    /**
     * Adds the feature rows to the container, highlighted row first.
     * @param featuresContainer   Container receiving the rows.
     * @param feature             Feature wall type used to pick the highlighted row.
     * @param featuresList        Feature row views.
     */
    private void addFeatureRows(LinearLayout featuresContainer, String feature, List<ViewGroup> featuresList) {
        // A null container, a null list or an empty list adds nothing, and any throwable during
        // highlighting or adding is caught and dropped, so the slide can show without some or all
        // of its rows.
        if (featuresContainer != null && featuresList != null && featuresList.size() >= 1) {
            try {
                // Highlighting runs first because it may reorder the list, and adding afterwards
                // makes the view order match the list order.
                highlightFeatureRow(feature, featuresList);

                for (ViewGroup featureRow : featuresList) {
                    featuresContainer.addView(featureRow);
                }
            } catch (Throwable t) {}
        }
    }

    /**
     * Creates the fragment for a plan family.
     * @param planFamily          Plan to pay for.
     * @param referringClass      Name of referring class.
     * @param featureWallsType    Name of feature wall type.
     * @return                    the new fragment.
     */
    public static UpgradeSlideFragment newInstance(UpgradeActivity.PlanFamily planFamily, String referringClass, String featureWallsType) {
        // Both strings must be non-null, since isEmpty is called on them; the plan family is
        // always stored.
        UpgradeSlideFragment upgradeSlideFragment = new UpgradeSlideFragment();
        Bundle args = new Bundle();
        args.putSerializable(PLAN_FAMILY_KEY, planFamily);
        // Empty strings are not stored, and readers default to "", so an absent key and an empty
        // value behave the same.
        if (!featureWallsType.isEmpty()) {
            args.putString(FEATURE_WALLS_TYPE_KEY, featureWallsType);
        }

        if (!referringClass.isEmpty()) {
            args.putString(REFERRING_CLASS_KEY, referringClass);
        }
        upgradeSlideFragment.setArguments(args);
        return upgradeSlideFragment;
    }

    /**
     * Moves the row tagged with the feature wall type to the top and highlights the first row.
     * @param featureWallsType      Type of feature wall.
     * @param featuresList          List of all of the features.
     */
    private void highlightFeatureRow(String featureWallsType, List<ViewGroup> featuresList) {
        // With no rows or no feature wall type, the method returns early: nothing is reordered and
        // no row is highlighted.
        if (featuresList == null || featuresList.size() < 1
                || featureWallsType == null || featureWallsType.equals("")) {
            return;
        }

        // -1 means that no row's tag matched the type.
        int featureIndex = -1;

        // The first row whose tag string equals the type, ignoring case, wins; for example, type
        // "sends" with the third row tagged "SENDS" gives index 2.
        for (int i = 0; i < featuresList.size(); i++) {
            ViewGroup viewGroup = featuresList.get(i);
            if (viewGroup != null && viewGroup.getTag() != null &&
                    featureWallsType.equalsIgnoreCase(viewGroup.getTag().toString())) {
                featureIndex = i;
                break;
            }
        }

        // The matched row moves to the front: index 2 in [r1,r2,r3,r4] is removed, giving
        // [r1,r2,r4], then re-inserted at 0, giving [r3,r1,r2,r4]. Index 0 or no match leaves the
        // order unchanged.
        if (featureIndex != -1 && featureIndex != 0) {
            ViewGroup selectedFeatureRow = featuresList.remove(featureIndex);
            featuresList.add(0, selectedFeatureRow);
        }

        // Whatever row ends up first is highlighted, so a non-empty type with no matching tag
        // still highlights the original first row.
        ViewGroup featureViewGroup = featuresList.get(0);
        featureViewGroup.setBackgroundColor( ContextCompat.getColor(getActivity(), R.color.ds_more_lighter_grey));

        ViewGroup holderNestedLinearLayout;

        // Only direct children that are tagged LinearLayouts with the tag "titleSubTitleContainer"
        // (any case) get their texts restyled; every other child maps to null and is skipped.
        for (int j = 0; j < featureViewGroup.getChildCount(); j++) {
            // Nested LinearLayout container for title / subtitle
            holderNestedLinearLayout = featureViewGroup.getChildAt(j) != null &&
                    featureViewGroup.getChildAt(j) instanceof LinearLayout && featureViewGroup.getChildAt(j).getTag() != null
                    ? (LinearLayout) featureViewGroup.getChildAt(j)
                    : null;
            if (holderNestedLinearLayout != null &&
                    holderNestedLinearLayout.getTag() != null &&
                    holderNestedLinearLayout.getTag().toString() != null &&
                    holderNestedLinearLayout.getTag().toString().equalsIgnoreCase("titleSubTitleContainer")) {

                // Each child of the container must carry a tag, because its tag is read before the
                // TextView check; non-TextView children are then skipped.
                for (int k = 0; k < holderNestedLinearLayout.getChildCount(); k++) {
                    View childView = holderNestedLinearLayout.getChildAt(k);
                    String holder = childView.getTag().toString();
                    if (!(childView instanceof TextView)) {
                        continue;
                    }

                    // Children tagged "title" get the font from ViewUtils.applyFont, and those
                    // tagged "subtitle" get a darker color and a new typeface; other tags are left
                    // as they are.
                    if (holder.equalsIgnoreCase("title")) {
                        ViewUtils.applyFont(getActivity(),(TextView) childView);
                    } else if (holder.equalsIgnoreCase("subtitle")) {
                        ((TextView) childView).setTextColor(ContextCompat.getColor(getActivity(), R.color.ds_more_attractive_dark_grey));
                        ((TextView) childView).setTypeface(Typeface.create("font/ds_indigo_style.xml", Typeface.NORMAL));
                    }
                }
            }
        }
    }

    /**
     * Helper function for opening the support link.
     * @param view        Current view.
     */
    private void openSupportLink(View view) {
        Intent openLink = new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.vendor.example/home"));
        // The link is opened only if some activity can handle the view intent; otherwise the tap
        // does nothing, instead of startActivity throwing ActivityNotFoundException.
        if (openLink.resolveActivity(DSApplication.getInstance().getPackageManager()) != null) {
            startActivity(openLink);
        }
    }

    /**
     * Builds the annual button text with its differently sized parts.
     * @param annualCost          Cost for input plan.
     * @return                    Output Spannable used to format specific features.
     */
    private Spannable buildAnnualButtonText(String annualCost) {
        String saveText = "";

        // The formatted first line is split at its first space: the text before it becomes the
        // large lead, and the rest becomes the middle part.
        String annualPriceButtonText = getString(R.string.Upgrade_AnnualButtonTextLine1, annualCost);

        try {
            // indexOf returns -1 when there is no space, which makes substring(0, -1) throw and
            // sends control to the catch block.
            saveText = annualPriceButtonText.substring(0, annualPriceButtonText.indexOf(' '));
            annualPriceButtonText = annualPriceButtonText.substring(annualPriceButtonText.indexOf(' ') + 1);
        } catch (StringIndexOutOfBoundsException e) {
            // No space: the whole text becomes the first part
            saveText = annualPriceButtonText;
            // For example, with a line of "$9" the text becomes "$9 \nSave", and the middle span
            // covers only the added space.
            annualPriceButtonText = "";
        }

        String saveTag = getString(R.string.Upgrade_AnnualButtonTextLine2);
        // The layout is lead, space, remainder, newline, save tag. For example, "$9 per year" with
        // the tag "Save" gives "$9 per year\nSave", 16 characters long.
        Spannable sb = new SpannableString(saveText + " " + annualPriceButtonText + "\n" + saveTag);

        // Sizes are in dp, because the second AbsoluteSizeSpan argument is true; the lead [0,2) in
        // the example is 16dp.
        sb.setSpan(new AbsoluteSizeSpan(16, true), 0, saveText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The 14dp span covers the space plus the remainder, [2,11) in the example, since 2 + 8 +
        // 1 = 11.
        sb.setSpan(new AbsoluteSizeSpan(14, true), saveText.length(), saveText.length() + annualPriceButtonText.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The 10dp span covers the newline and the save tag, [11,16) in the example, since 2 + 8 +
        // 4 + 2 = 16, which is the string's full length.
        sb.setSpan(new AbsoluteSizeSpan(10, true), saveText.length() + annualPriceButtonText.length() + 1,
                                                   saveText.length() + annualPriceButtonText.length() + saveTag.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return sb;
    }

    /**
     * Tracks the feature wall that led to the purchase and
     * launches the purchase view model's purchase functionality.
     * @param product           Name of the subscription product.
     */
    private void trackAndPurchase(PurchaseUpgradeViewModel.Products product) {
        // The flow-state call runs before analytics and the purchase on every attempt, whichever
        // button started it.
        UpgradeFlowState.onPurchaseStart();
        // Only the exact, case-sensitive values "templates" and "sends" log a feature wall event;
        // any other value, or none, logs nothing, and the purchase starts in every case.
        String walls = getArguments().getString(FEATURE_WALLS_TYPE_KEY, "");
        if (!walls.isEmpty()) {
            if (walls.equals("templates")) {

                DSAnalyticsUtil.getTrackerInstance(getActivity())
                        .track( AnalyticsEvent.Feature_Wall_Template,
                                FeatureArea.Sending,
                                AnalyticsProperty.Type, "UPGRADE_PLAN_START");
            } else if (walls.equals("sends")) {
                DSAnalyticsUtil.getTrackerInstance(getActivity())
                        .track(AnalyticsEvent.Feature_Wall_Sending,
                                FeatureArea.Sending,
                                AnalyticsProperty.Type, "UPGRADE_PLAN_START");
            }
        }
        // This call returns nothing to the fragment; it reacts to the result only through the
        // observables subscribed in onResume.
        getInterface().getPurchaseViewModel().purchase(getActivity(), product);
    }

    /**
     * Shows an error to the customer if the purchase was unable to be processed.
     * @param showError     Whether to show the error.
     */
    private void showPurchaseError(Boolean showError) {
        // true hides the content and buttons and shows the error view; false restores them, so
        // exactly one of the two states is visible.
        if (showError) {
            contentLayout.setVisibility(View.GONE);
            buttonsLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            buttonsLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        }
    }
}
