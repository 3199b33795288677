/*
 * Builds the upgrade screen for one plan family: a title and tagline, up to four feature rows, and
 * monthly and annual purchase buttons. Their prices and visibility follow observables from the
 * host's PurchaseUpgradeViewModel. newInstance stores the plan family, the referring class and the
 * feature-wall type as arguments; onCreateView reads them, orders and highlights the feature rows,
 * then fills in texts, icons and click handlers for that family. Every RxJava subscription,
 * including the purchase one made in onResume, goes into one CompositeSubscription that onDestroy
 * clears after destroying the view model. A button click runs purchase, which logs analytics and
 * hands the product to the view model; a true purchase result is then reported to the host through
 * IUpgrade.
 */
package com.dalvoza.ink;

import android.graphics.Typeface;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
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

import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSFragment;
import com.dalvoza.ink.models.PurchaseUpgradeViewModel;
import com.dalvoza.ink.models.PurchaseUpgradeViewModel.Products;
import com.dalvoza.ink.utils.DSUiUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class UpgradeFragment extends DSFragment<UpgradeFragment.IUpgrade>
{
    /**
     * Callbacks the host must provide: the shared view model that supplies prices, visibility and
     * purchase results, and a notification that fires once that model reports a completed
     * purchase.
     */
    public interface IUpgrade
    {
        PurchaseUpgradeViewModel getViewModel();
        void purchaseUpgradePurchaseOccurred();
    }

    /**
     * These tags are compared, ignoring case, with view tags inside the highlighted feature row;
     * TEXTVIEW_CONTAINER picks the LinearLayout whose TextView children are restyled.
     */
    private static final String TEXTVIEW_TITLE_TAG = "title";
    private static final String TEXTVIEW_SUB_TITLE_TAG = "subtitle";
    private static final String TEXTVIEW_CONTAINER = "titleSubTitleContainer";

    /**
     * Format arguments substituted into feature subtitle strings for the personal and standard
     * plans.
     */
    private static final String PERSONAL_PLAN_SENDS = "5";
    private static final String STANDARD_PLAN_FIELDS = "5";

    /**
     * Owns every subscription this fragment creates, so one clear() in onDestroy releases them
     * together.
     */
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    public static final String TAG = UpgradeFragment.class.getSimpleName();

    public UpgradeFragment()
    {
        // Passes the callback interface to the base fragment, which backs the getInterface() calls
        // below.
        super(IUpgrade.class);
    }

    // Fragment argument keys
    public static final String PARAM_SLIDE_UPGRADE_PLAN_FAMILY = TAG + ".planFamily";
    public static final String PARAM_FEATURE_WALLS_TYPE = TAG + ".featureWallsType";
    public static final String PARAM_REFERRING_CLASS = TAG + ".referringClass";

    /**
     * Returns an instance of UpgradeFragment
     *
     * @param planFamily the upgrade plan family, cannot be null.
     * @param referringClassName the class that brought the user to the upgrade view.
     * @param featureWalls the feature wall type whose row is highlighted, may be empty.
     * @return an instance of UpgradeFragment
     */
    public static UpgradeFragment newInstance(UpgradeActivity.PlanFamily planFamily,
                                              String referringClassName,
                                              String featureWalls)
    {
        // A new instance is configured only through its arguments Bundle, so the values survive
        // the fragment being recreated.
        UpgradeFragment ipf = new UpgradeFragment();

        Bundle b = new Bundle();
        b.putSerializable(PARAM_SLIDE_UPGRADE_PLAN_FAMILY, planFamily);
        // Both strings are dereferenced with isEmpty, so callers must pass non-null values. Empty
        // values are left out, and readers then fall back to "" through getString's default.
        if (!featureWalls.isEmpty())
        {
            b.putString(PARAM_FEATURE_WALLS_TYPE, featureWalls);
        }
        if (!referringClassName.isEmpty())
        {
            b.putString(PARAM_REFERRING_CLASS, referringClassName);
        }

        ipf.setArguments(b);

        return ipf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reports to the host only when the view model emits true; the subscription is tracked in
        // the shared composite until onDestroy clears it.
        ViewSubscriptions.subscribeAndTrack(mCompositeSubscription,
                getInterface().getViewModel().purchaseOccurredObservable(), new Action1<Boolean>() {
            @Override
            public void call(Boolean didPurchase) {
                if (didPurchase) {
                    getInterface().purchaseUpgradePurchaseOccurred();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment returns this view and the
        // framework attaches it.
        View layout = inflater.inflate(R.layout.upgrade_slide, container, false);

        LinearLayout featuresContainer = layout.findViewById(R.id.upgrade_features_container);

        // Rows are inflated unattached so that addFeatureRows can add them to the container in the
        // order chosen by sortHighlightFeatureRows.
        ViewGroup features1 = (ViewGroup) inflater.inflate(R.layout.upgrade_features_row_1, container, false);
        ViewGroup features2 = (ViewGroup) inflater.inflate(R.layout.upgrade_features_row_2, container, false);
        ViewGroup features3 = (ViewGroup) inflater.inflate(R.layout.upgrade_features_row_3, container, false);
        ViewGroup features4 = (ViewGroup) inflater.inflate(R.layout.upgrade_features_row_4, container, false);

        // The list starts in order row 1 to row 4 and is reordered in place before the rows are
        // added.
        List<ViewGroup> featureList = new ArrayList<ViewGroup>();
        featureList.add(features1);
        featureList.add(features2);
        featureList.add(features3);
        featureList.add(features4);

        // Loads the medium typeface from the app's assets for the "or" label and the monthly
        // button.
        Typeface robotoMedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_medium.ttf");

        // set up the UI elements of the current fragment.
        TextView planFamilyName = layout.findViewById(R.id.upgrade_plan_family_name);
        TextView planFamilyTagline = layout.findViewById(R.id.upgrade_plan_family_tagline);

        TextView row1FeatureText = features1.findViewById(R.id.upgrade_features_row_1_text_1);
        TextView row1FeatureSubtext = features1.findViewById(R.id.upgrade_features_row_1_text_2);

        TextView row2FeatureText = features2.findViewById(R.id.upgrade_features_row_2_text_1);
        TextView row2FeatureSubtext = features2.findViewById(R.id.upgrade_features_row_2_text_2);

        TextView row3FeatureText = features3.findViewById(R.id.upgrade_features_row_3_text_1);
        TextView row3FeatureSubtext = features3.findViewById(R.id.upgrade_features_row_3_text_2);

        TextView row4FeatureText = features4.findViewById(R.id.upgrade_features_row_4_text_1);
        TextView row4FeatureSubtext = features4.findViewById(R.id.upgrade_features_row_4_text_2);

        TextView monthlyOr = layout.findViewById(R.id.upgrade_monthly_or);
        monthlyOr.setTypeface(robotoMedium);

        // Declared final so the anonymous click listeners and price subscribers below can update
        // these buttons.
        final Button annualButton = layout.findViewById(R.id.upgrade_button_annual);
        final Button monthlyButton = layout.findViewById(R.id.upgrade_button_monthly);
        monthlyButton.setTypeface(robotoMedium);

        ImageView row1Image = features1.findViewById(R.id.upgrade_features_row_1_image);
        ImageView row2Image = features2.findViewById(R.id.upgrade_features_row_2_image);
        ImageView row3Image = features3.findViewById(R.id.upgrade_features_row_3_image);
        ImageView row4Image = features4.findViewById(R.id.upgrade_features_row_4_image);

        LinearLayout monthlyUpgradeButtonLayout = layout.findViewById(R.id.upgrade_monthly_button_layout);


        // planFamily picks the switch branch below. featureWallsType defaults to "" when
        // newInstance left it out; the rows then keep their original order and no row is
        // highlighted.
        UpgradeActivity.PlanFamily planFamily = (UpgradeActivity.PlanFamily) getArguments().getSerializable(PARAM_SLIDE_UPGRADE_PLAN_FAMILY);
        String featureWallsType = getArguments().getString(PARAM_FEATURE_WALLS_TYPE,"");

        // Rows are added before the switch fills them. The TextView and ImageView references above
        // still point into the same row views, so reordering does not change which text lands in
        // which row.
        addFeatureRows(featuresContainer, featureWallsType, featureList);
        // Each branch sets texts and icons for rows 1 to 3 only, wires both buttons to that
        // family's products, and binds prices and visibility to that family's observables. Row 4
        // keeps what its layout defines, and the default branch leaves these views unfilled.
        switch (planFamily)
        {
            case PERSONAL:
                planFamilyName.setText(R.string.Account_PersonalPlan);
                planFamilyTagline.setText(R.string.Account_PersonalPlan_Tagline);

                row1FeatureText.setText(R.string.Account_PersonalPlan_Feature1_Text1);
                // PERSONAL_PLAN_SENDS fills the format placeholder of the row 1 subtitle.
                row1FeatureSubtext.setText(getString(R.string.Account_PersonalPlan_Feature1_Text2, PERSONAL_PLAN_SENDS));

                row2FeatureText.setText(R.string.Account_PersonalPlan_Feature2_Text1);
                row2FeatureSubtext.setText(R.string.Account_PersonalPlan_Feature2_Text2);

                row3FeatureText.setText(R.string.Account_PersonalPlan_Feature3_Text1);
                row3FeatureSubtext.setText(R.string.Account_PersonalPlan_Feature3_Text2);

                // Set the icons
                row1Image.setImageDrawable(getResources().getDrawable(R.drawable.ic_upgrade_personal_1));
                row2Image.setImageDrawable(getResources().getDrawable(R.drawable.ic_upgrade_personal_2));
                row3Image.setImageDrawable(getResources().getDrawable(R.drawable.ic_upgrade_personal_3));

                // These should also be generalized
                monthlyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        purchase(Products.MONTHLY_PERSONAL);
                    }
                });
                annualButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        purchase(Products.YEARLY_PERSONAL);
                    }
                });

                // Each price emission rewrites the button label, so the text keeps up with later
                // price updates from the view model.
                ViewSubscriptions.subscribeAndTrack(mCompositeSubscription,
                        getInterface().getViewModel().personalMonthlyObservable(), new Action1<String>() {
                            @Override
                            public void call(String price) {
                                monthlyButton.setText(getString(R.string.Upgrade_MonthlyButtonText, price));
                            }
                        });

                ViewSubscriptions.subscribeAndTrack(mCompositeSubscription,
                        getInterface().getViewModel().personalYearlyObservable(), new Action1<String>() {
                            @Override
                            public void call(String price) {
                                // The annual label is a Spannable with three text sizes, built by
                                // generateAnnualButtonText.
                                annualButton.setText(generateAnnualButtonText(price));
                            }
                        });

                // Ties the visibility of the annual button, and below it the monthly button
                // layout, to the family's enable observables, tracking both subscriptions in the
                // shared composite.
                ViewSubscriptions.bindVisibilityAndTrack(mCompositeSubscription,
                        annualButton, getInterface().getViewModel().personalYearlyEnableObservable());

                ViewSubscriptions.bindVisibilityAndTrack(mCompositeSubscription,
                        monthlyUpgradeButtonLayout, getInterface().getViewModel().personalMonthlyEnableObservable());

                break;

            case STANDARD:
                planFamilyName.setText(R.string.Account_StandardPlan);
                planFamilyTagline.setText(R.string.Account_StandardPlan_Tagline);

                row1FeatureText.setText(R.string.Account_StandardPlan_Feature1_Text1);
                // The standard family takes its row 1 subtitle and its row 3 texts from the
                // RealEstate string resources.
                row1FeatureSubtext.setText(R.string.Account_RealEstatePlan_Feature1_Text2);

                row2FeatureText.setText(R.string.Account_StandardPlan_Feature2_Text1);
                // STANDARD_PLAN_FIELDS fills the format placeholder of the row 2 subtitle.
                row2FeatureSubtext.setText(getString(R.string.Account_StandardPlan_Feature2_Text2, STANDARD_PLAN_FIELDS));

                // Set the icons
                row1Image.setImageDrawable(getResources().getDrawable(R.drawable.ic_upgrade_standard_1));
                row2Image.setImageDrawable(getResources().getDrawable(R.drawable.ic_upgrade_standard_2));

                row3FeatureText.setText(R.string.Account_RealEstatePlan_Feature3_Text1);
                row3FeatureSubtext.setText(R.string.Account_RealEstatePlan_Feature3_Text2);

                // Set the icons
                row3Image.setImageDrawable(getResources().getDrawable(R.drawable.ic_upgrade_standard_3));

                // These should also be generalized
                monthlyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        purchase(Products.MONTHLY_STANDARD);
                    }
                });
                annualButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        purchase(Products.YEARLY_STANDARD);
                    }
                });

                // Same price and visibility bindings as the personal branch, against the
                // standard-plan observables.
                ViewSubscriptions.subscribeAndTrack(mCompositeSubscription,
                        getInterface().getViewModel().standardMonthlyObservable(), new Action1<String>() {
                            @Override
                            public void call(String price) {
                                monthlyButton.setText(getString(R.string.Upgrade_MonthlyButtonText, price));
                            }
                        });

                ViewSubscriptions.subscribeAndTrack(mCompositeSubscription,
                        getInterface().getViewModel().standardYearlyObservable(), new Action1<String>() {
                            @Override
                            public void call(String price) {
                                annualButton.setText(generateAnnualButtonText(price));
                            }
                        });

                ViewSubscriptions.bindVisibilityAndTrack(mCompositeSubscription,
                        annualButton, getInterface().getViewModel().standardYearlyEnableObservable());

                ViewSubscriptions.bindVisibilityAndTrack(mCompositeSubscription,
                        monthlyUpgradeButtonLayout, getInterface().getViewModel().standardMonthlyEnableObservable());

                break;

            case REALESTATE:
                planFamilyName.setText(R.string.Account_RealEstatePlan);
                planFamilyTagline.setText(R.string.Account_RealEstatePlan_Tagline);

                row1FeatureText.setText(R.string.Account_RealEstatePlan_Feature1_Text1);
                row1FeatureSubtext.setText(R.string.Account_RealEstatePlan_Feature1_Text2);

                row2FeatureText.setText(R.string.Account_RealEstatePlan_Feature2_Text1);
                row2FeatureSubtext.setText(R.string.Account_RealEstatePlan_Feature2_Text2);

                row3FeatureText.setText(R.string.Account_RealEstatePlan_Feature3_Text1);
                row3FeatureSubtext.setText(R.string.Account_RealEstatePlan_Feature3_Text2);

                // Set the icons
                row1Image.setImageDrawable(getResources().getDrawable(R.drawable.ic_upgrade_realestate_1));
                row2Image.setImageDrawable(getResources().getDrawable(R.drawable.ic_upgrade_realestate_2));
                row3Image.setImageDrawable(getResources().getDrawable(R.drawable.ic_upgrade_realestate_3));

                // These should also be generalized
                monthlyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        purchase(Products.MONTHLY_REALESTATE);
                    }
                });
                annualButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        purchase(Products.YEARLY_REALESTATE);
                    }
                });

                // Same price and visibility bindings, against the real-estate observables.
                ViewSubscriptions.subscribeAndTrack(mCompositeSubscription,
                        getInterface().getViewModel().realEstateMonthlyObservable(), new Action1<String>() {
                            @Override
                            public void call(String price) {
                                monthlyButton.setText(getString(R.string.Upgrade_MonthlyButtonText, price));
                            }
                        });

                ViewSubscriptions.subscribeAndTrack(mCompositeSubscription,
                        getInterface().getViewModel().realEstateYearlyObservable(), new Action1<String>() {
                            @Override
                            public void call(String price) {
                                annualButton.setText(generateAnnualButtonText(price));
                            }
                        });

                ViewSubscriptions.bindVisibilityAndTrack(mCompositeSubscription,
                        annualButton, getInterface().getViewModel().realEstateYearlyEnableObservable());

                ViewSubscriptions.bindVisibilityAndTrack(mCompositeSubscription,
                        monthlyUpgradeButtonLayout, getInterface().getViewModel().realEstateMonthlyEnableObservable());

                break;

            default:
                break;
        }

        return layout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Lets the view model write its own state into the outgoing bundle after the base fragment
        // has saved its state.
        getInterface().getViewModel().saveTo(outState);
    }

    @Override
    public void onDestroy()
    {
        // The view model is destroyed first, then every subscription is dropped, and only then
        // does the base fragment's onDestroy run.
        getInterface().getViewModel().destroy();
        mCompositeSubscription.clear();
        super.onDestroy();
    }

    /**
     * Adds the rows to parent in list order after sortHighlightFeatureRows has moved the matching
     * row to the top. Nothing is added when parent or rows is null or rows is empty.
     */
    private void addFeatureRows(LinearLayout parent, String featureWallType, List<ViewGroup> rows)
    {
        if (parent == null || rows == null || rows.size() < 1)
        {
            return;
        }

        // Anything thrown while sorting or adding is caught and ignored, so onCreateView still
        // returns its layout; rows added before the throw stay in parent.
        try
        {
            // sorts the features and makes sure that the most important feature row is on top
            sortHighlightFeatureRows(featureWallType, rows);

            for (ViewGroup row : rows)
            {
                parent.addView(row);
            }
        }
        catch (Throwable pEx)
        {}

    }

    /**
     * Moves the first row whose tag equals featureWallType, ignoring case, to index 0, then
     * highlights whatever row ends up at index 0. Returns without changes when rows is null or
     * empty or featureWallType is null or "".
     */
    private void sortHighlightFeatureRows(String featureWallType, List<ViewGroup> rows)
    {
        if (rows == null || rows.size() < 1 || featureWallType == null || featureWallType.equals(""))
        {
            return;
        }

        int rowToBeDeleted = -1;

        for(int i = 0; i < rows.size(); i++)
        {
            ViewGroup row = rows.get(i);
            if(row != null && row.getTag() != null && featureWallType.equalsIgnoreCase(row.getTag().toString()))
            {
                rowToBeDeleted = i;
                break;
            }
        }

        // Example: with rows [r1, r2, r3, r4] and a match at index 2, remove returns r3 and leaves
        // [r1, r2, r4]; inserting at 0 gives [r3, r1, r2, r4]. A match at 0, or no match, leaves
        // the order unchanged.
        if (rowToBeDeleted != -1 && rowToBeDeleted != 0)
        {
            rows.add(0, rows.remove(rowToBeDeleted));
        }

        // Row 0 is highlighted even when no tag matched, as long as featureWallType is non-empty.
        // It gets the light grey background, and the texts in its container are restyled.
        ViewGroup row = rows.get(0);
        row.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.ds_more_lighter_grey));
        for(int i = 0; i < row.getChildCount(); i++)
        {
            View view = row.getChildAt(i);
            // Only direct LinearLayout children that carry a tag are examined; every other child
            // is skipped.
            if(view == null || !(view instanceof LinearLayout) || view.getTag() == null)
            {
                continue;
            }
            LinearLayout parent = (LinearLayout) view;
            String parentTag = parent.getTag().toString();
            if (parentTag == null || !parentTag.equalsIgnoreCase(TEXTVIEW_CONTAINER))
            {
                continue;
            }
            for(int j = 0; j < parent.getChildCount(); j++)
            {
                View child = parent.getChildAt(j);
                // The tag is read before the type check, so every child of the tagged container is
                // expected to carry a tag.
                String childTag = child.getTag().toString();
                if (!(child instanceof TextView))
                {
                    continue;
                }
                // A "title" TextView gets the medium typeface; a "subtitle" one gets the darker
                // grey colour and the normal sans-serif face.
                if (childTag.equalsIgnoreCase(TEXTVIEW_TITLE_TAG))
                {
                    DSUiUtils.setRobotoMediumTypeface(getActivity(), (TextView)child);
                }
                else if (childTag.equalsIgnoreCase(TEXTVIEW_SUB_TITLE_TAG))
                {
                    ((TextView)child).setTextColor(ContextCompat.getColor(getActivity(), R.color.ds_more_attractive_dark_grey));
                    ((TextView)child).setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                }
            }
        }
    }

    /**
     * Formats Upgrade_AnnualButtonTextLine1 with the price and splits it at the first space. It
     * then appends Upgrade_AnnualButtonTextLine2 after a newline and sizes the three parts at 16,
     * 14 and 10 dp.
     */
    private Spannable generateAnnualButtonText(String price) {
        String line1 = getString(R.string.Upgrade_AnnualButtonTextLine1, price);
        String line1a;
        String line1b = "";
        try {
            // With no space, indexOf returns -1 and substring(0, -1) throws, so the catch keeps
            // the whole line as line1a and line1b stays "".
            line1a = line1.substring(0, line1.indexOf(' '));
            line1b = line1.substring(line1.indexOf(' ') + 1);
        } catch (StringIndexOutOfBoundsException e) {
            // in case there is no ' ' in line1
            line1a = line1;
        }
        String line2 = getString(R.string.Upgrade_AnnualButtonTextLine2);

        // The total length is line1a + 1 + line1b + 1 + line2, which equals the end index of the
        // last span.
        Spannable span = new SpannableString(line1a + ' ' + line1b + '\n' + line2);
        // Example: if line1 were "$9 a year" and line2 had 5 characters, line1a is "$9" at 16dp (0
        // to 2). The 14dp span runs from 2 to 9, covering the space and "a year". The 10dp span
        // runs from 9 to 15, covering the newline and line2.
        span.setSpan(new AbsoluteSizeSpan(16, true), 0, line1a.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(14, true), line1a.length(), line1a.length() + line1b.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(10, true), line1a.length() + line1b.length()+1, line1a.length() + line1b.length() + line2.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return span;
    }

    /**
     * Adds the error-dialog subscription to the shared composite so it is released with the others
     * in onDestroy.
     */
    private void subscribeDialogVisibility(DSActivity activity, Observable<ViewSubscriptions.ErrorState> observable) {
        mCompositeSubscription.add(
            ViewSubscriptions
                .subscribeShowErrorDialog(activity,observable));
    }

    /**
     * Starts the purchaseUpgrade process.
     */
    private void purchase(Products product) {
        // The referring class defaults to "" when newInstance left it out. It is sent as the
        // event's second argument, with the product's enum name as the third.
        String referringClass = getArguments().getString(PARAM_REFERRING_CLASS,"");
        DSAnalyticsUtil.getTrackerInstance(getActivity()).sendPurchaseInitiatedEvent();
        DSAnalyticsUtil.getTrackerInstance(getActivity()).sendEvent("upgrade",
                referringClass, product.name(), null);

        String featureWallsType = getArguments().getString(PARAM_FEATURE_WALLS_TYPE, "");
        // Feature-wall events need an exact, case-sensitive match on "templates" or "sends"; any
        // other value adds no extra event.
        if (!featureWallsType.isEmpty() ) {
            if (featureWallsType.equals("templates")) {
                DSAnalyticsUtil.getTrackerInstance(getActivity()).sendEvent("feature_walls_template",
                        "upgrade_plan_start", product.name(), null);
            } else if (featureWallsType.equals("sends")) {
                DSAnalyticsUtil.getTrackerInstance(getActivity()).sendEvent("feature_walls_send",
                        "upgrade_plan_start", product.name(), null);
            }
        }

        // The purchase itself is delegated to the view model; its result comes back through
        // purchaseOccurredObservable, which is subscribed in onResume.
        getInterface().getViewModel().purchase(getActivity(), product);
    }

}
