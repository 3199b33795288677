/*
 * Shows upgrade plan rows whose visibility and purchase-button prices come from a
 * PurchaseUpgradeViewModel, and sends each button tap into that view model's purchase flow.
 * onCreate builds and initializes the view model from the arguments set by newInstance.
 * onCreateView inflates the layout and wires every product that generateRow has a row for.
 * onResume subscribes to the purchase result so the host hears of a completed purchase through
 * IEvvaDor. Every subscription shares one CompositeSubscription, cleared in onDestroy before the
 * view model is destroyed, and loader callbacks are handed to the view model.
 */
package com.dalvoza.ink;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSDialogFragment;
import com.dalvoza.ink.models.PurchaseUpgradeViewModel;
import com.dalvoza.ink.utils.DSUiUtils;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Dialog whose rows offer the six upgrade products; the host must implement IEvvaDor to
 * learn when a purchase went through.
 */
public class PurchaseUpgradeFragment extends DSDialogFragment<PurchaseUpgradeFragment.IEvvaDor>
{
    /**
     * Prefix for the argument keys below.
     */
    public static final String TAG = UpgradeFragment.class.getSimpleName();

    /**
     * Arguments key for the User parcelable that newInstance stores and onCreate reads back.
     */
    public static final String PARAM_USER = TAG + ".User";
    /** Arguments key for whether the upgrade was opened from the home screen. */
    public static final String PARAM_SOURCE_HOME_UI = TAG + ".SourceHomeUI";
    /**
     * Created in onCreate, which the fragment lifecycle runs before onCreateView, onResume and
     * getLoaderCallbacks, all of which use it.
     */
    private PurchaseUpgradeViewModel mViewModel;
    /**
     * Bound in onCreateView and given the medium typeface by setFontStyle.
     */
    private TextView                 mUpgradeHeading;
    private TextView                 mLearnMoreTitle;

    /**
     * Passed to every ViewSubscriptions call in this class, in onCreateView, generateRow and
     * onResume, and cleared once in onDestroy.
     */
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    /**
     * Stores the user in a fresh arguments Bundle and leaves the home-screen flag unset, which
     * onCreate reads as false.
     */
    public static PurchaseUpgradeFragment newInstance(User u)
    {
        PurchaseUpgradeFragment puf = new PurchaseUpgradeFragment();

        Bundle b = new Bundle();
        b.putParcelable(PARAM_USER, u);
        puf.setArguments(b);

        return puf;
    }

    /**
     * As {@link #newInstance(User)}, also telling whether the upgrade was opened from the home
     * screen; the view model reports the purchase source from it.
     */
    public static PurchaseUpgradeFragment newInstance(User u, boolean isSourceHomeUI)
    {
        // Building on the one-argument factory means getArguments() is the Bundle that factory
        // just set, so it is not null here.
        PurchaseUpgradeFragment puf = newInstance(u);
        puf.getArguments().putBoolean(PARAM_SOURCE_HOME_UI, isSourceHomeUI);
        return puf;
    }

    /**
     * Public no-argument constructor, as Android needs to recreate the fragment; data reaches it
     * only through the arguments set by newInstance.
     */
    public PurchaseUpgradeFragment()
    {
        super(IEvvaDor.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The arguments must come from newInstance, since a missing user key is not handled here.
        // Without the home-screen flag the upgrade counts as opened elsewhere.
        User user = getArguments().getParcelable(PARAM_USER);

        mViewModel = new PurchaseUpgradeViewModel(
            getActivity(),
            this,
            savedInstanceState,
            user,
            getArguments().getBoolean(PARAM_SOURCE_HOME_UI, false));
        // init() runs right after construction, before the annual-pricing setting below.
        mViewModel.init();

        // Set on every create, including recreation from saved state.
        mViewModel.setConvertAnnualPricing(false);
    }

    /**
     * Picks the second label of a row in generateRow; ANNUAL is the starting value there.
     */
    public enum PaymentInterval
    {
        ANNUAL,
        MONTHLY
    };

    public enum UpgradeType
    {
        PERSONAL,
        STANDARD,
        REALESTATE
    };

    /**
     * Called only from the onResume subscription, and only when the view model emits true.
     */
    public interface IEvvaDor
    {
        void purchaseUpgradePurchaseOccurred();
    }

    /**
     * The host form of UpgradeDialogFragment, which also hears when the plans change size or the
     * discount banner's visibility changes.
     */
    public interface IUpgrade extends IEvvaDor
    {
        void purchaseUpgradePlanViewSizeChanged();

        void purchaseUpgradeVisibilityChanged(int visibility);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework adds the returned view itself.
        View v = inflater.inflate(R.layout.purchase_upgrade_fragment, container, false);

        mUpgradeHeading = v.findViewById(R.id.account_upgrade_title);
        mLearnMoreTitle = v.findViewById(R.id.account_upgrade_learn_more);

        mLearnMoreTitle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The cast requires the host activity to be a DSActivity; UpgradeActivity is
                // opened only when this check returns true.
                if (((DSActivity)getActivity()).isConnectedThrowToast())
                {
                    // The extra tags the launch with the fixed value "account_view".
                    startActivity(new Intent(getActivity(), UpgradeActivity.class).putExtra(
                        UpgradeActivity.REFERRING_CLASS_EXTRA,
                        "account_view"));
                }
            }
        });

        // Builds one row per Products value that generateRow has a row for.
        for (final PurchaseUpgradeViewModel.Products product : PurchaseUpgradeViewModel.Products.values())
        {
            generateRow(v, product);
        }

        // The root view's visibility follows shouldShowAnythingObservable, on top of each row's
        // own binding made in generateRow.
        ViewSubscriptions.subscribeVisibility(
            mCompositeSubscription,
            v,
            mViewModel.shouldShowAnythingObservable());

        // Runs after both title fields are bound above, since setFontStyle reads them.
        setFontStyle();
        return v;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The subscription joins the shared set, which is cleared only in onDestroy. A false value
        // is ignored, and a true one is passed on to the host through getInterface().
        ViewSubscriptions.subscribeTriggerAction(
            mCompositeSubscription,
            mViewModel.purchaseOccurredObservable(),
            new Action1<Boolean>()
        {
            @Override
            public void call(Boolean didPurchase)
            {
                if (didPurchase)
                {
                    getInterface().purchaseUpgradePurchaseOccurred();
                }
            }
        });
    }

    @Override
    public void onDestroy()
    {
        // Subscriptions are cleared before mViewModel.destroy(), so the fragment stops listening
        // before the view model is torn down.
        mCompositeSubscription.clear();
        mViewModel.destroy();
        super.onDestroy();
    }

    @Override
    public LoaderManager.LoaderCallbacks getLoaderCallbacks(int id)
    {
        // The view model supplies the callbacks for the given id, using this fragment's
        // LoaderManager.
        return mViewModel.getLoaderCallbacks(id, getLoaderManager());
    }

    private void setFontStyle()
    {
        DSUiUtils.setRobotoMediumTypeface(getActivity(), mUpgradeHeading);
        DSUiUtils.setRobotoMediumTypeface(getActivity(), mLearnMoreTitle);
    }

    /**
     * Wires one product's row: it finds the row in parentView, binds its visibility to the
     * product's enable observable, and shows the product's price observable on the row's purchase
     * button. A tap goes to purchase, and the row's two labels are set at the end. Products with
     * no case return before any view is touched. For example, MONTHLY_STANDARD uses
     * account_upgrade_plan_standard_monthly, with text1 set to the standard plan title and text2
     * to the monthly label.
     */
    private void generateRow(View parentView, final PurchaseUpgradeViewModel.Products product)
    {
        // pi starts as ANNUAL, and only the monthly cases change it.
        View row = null;
        // Only the handled cases reach the label code, and each of them overwrites planTitle.
        PaymentInterval pi = PaymentInterval.ANNUAL;
        String planTitle = "";
        switch (product)
        {
            case MONTHLY_PERSONAL:
            {
                row = parentView.findViewById(R.id.account_upgrade_plan_personal_monthly);
                pi = PaymentInterval.MONTHLY;

                // Every row has its own purchase_button, so the lookup is scoped to the row;
                // searching parentView would return the first matching button in the whole layout.
                final Button purchaseButtonPersonalMonthly = row.findViewById(R.id.purchase_button);

                // The enable observable shows or hides the whole row.
                ViewSubscriptions.subscribeVisibility(
                    mCompositeSubscription,
                    row,
                    mViewModel.personalMonthlyEnableObservable());

                // Each emitted price string becomes the button text.
                ViewSubscriptions.subscribeTriggerAction(
                    mCompositeSubscription,
                    mViewModel.personalMonthlyObservable(),
                    new Action1<String>()
                {
                    @Override
                    public void call(String price)
                    {
                        purchaseButtonPersonalMonthly.setText(price);
                    }
                });

                purchaseButtonPersonalMonthly.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        purchase(product);
                    }
                });

                // The monthly and yearly personal rows share this title; only text2 tells them
                // apart.
                planTitle = getString(R.string.Account_PersonalPlan_With_Edition);
                break;
            }
            case MONTHLY_STANDARD:
            {
                row = parentView.findViewById(R.id.account_upgrade_plan_standard_monthly);
                pi = PaymentInterval.MONTHLY;

                final Button purchaseButtonStandardMonthly = row.findViewById(R.id.purchase_button);

                ViewSubscriptions.subscribeVisibility(
                    mCompositeSubscription,
                    row,
                    mViewModel.standardMonthlyEnableObservable());

                ViewSubscriptions.subscribeTriggerAction(
                    mCompositeSubscription,
                    mViewModel.standardMonthlyObservable(),
                    new Action1<String>()
                {
                    @Override
                    public void call(String price)
                    {
                        purchaseButtonStandardMonthly.setText(price);
                    }
                });

                purchaseButtonStandardMonthly.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        purchase(product);
                    }
                });

                planTitle = getString(R.string.Account_StandardPlan_With_Edition);
                break;
            }
            case MONTHLY_REALESTATE:
            {
                row = parentView.findViewById(R.id.account_upgrade_plan_realestate_monthly);
                pi = PaymentInterval.MONTHLY;

                final Button purchaseButtonRealEstateMonthly = row.findViewById(R.id.purchase_button);

                ViewSubscriptions.subscribeVisibility(
                    mCompositeSubscription,
                    row,
                    mViewModel.realEstateMonthlyEnableObservable());

                ViewSubscriptions.subscribeTriggerAction(
                    mCompositeSubscription,
                    mViewModel.realEstateMonthlyObservable(),
                    new Action1<String>()
                {
                    @Override
                    public void call(String price)
                    {
                        purchaseButtonRealEstateMonthly.setText(price);
                    }
                });

                purchaseButtonRealEstateMonthly.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        purchase(product);
                    }
                });

                planTitle = getString(R.string.Account_RealEstatePlan_With_Edition);
                break;
            }
            // The yearly cases leave pi as ANNUAL.
            case YEARLY_PERSONAL:
            {
                row = parentView.findViewById(R.id.account_upgrade_plan_personal_annual);

                final Button purchaseButtonPersonalYearly = row.findViewById(R.id.purchase_button);

                ViewSubscriptions.subscribeVisibility(
                    mCompositeSubscription,
                    row,
                    mViewModel.personalYearlyEnableObservable());

                ViewSubscriptions.subscribeTriggerAction(
                    mCompositeSubscription,
                    mViewModel.personalYearlyObservable(),
                    new Action1<String>()
                {
                    @Override
                    public void call(String price)
                    {
                        purchaseButtonPersonalYearly.setText(price);
                    }
                });

                purchaseButtonPersonalYearly.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        purchase(product);
                    }
                });

                planTitle = getString(R.string.Account_PersonalPlan_With_Edition);
                break;
            }
            case YEARLY_STANDARD:
            {
                row = parentView.findViewById(R.id.account_upgrade_plan_standard_annual);

                final Button purchaseButtonStandardYearly = row.findViewById(R.id.purchase_button);

                ViewSubscriptions.subscribeVisibility(
                    mCompositeSubscription,
                    row,
                    mViewModel.standardYearlyEnableObservable());

                ViewSubscriptions.subscribeTriggerAction(
                    mCompositeSubscription,
                    mViewModel.standardYearlyObservable(),
                    new Action1<String>()
                {
                    @Override
                    public void call(String price)
                    {
                        purchaseButtonStandardYearly.setText(price);
                    }
                });

                purchaseButtonStandardYearly.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        purchase(product);
                    }
                });

                planTitle = getString(R.string.Account_StandardPlan_With_Edition);
                break;
            }
            case YEARLY_REALESTATE:
            {
                row = parentView.findViewById(R.id.account_upgrade_plan_realestate_annual);

                final Button purchaseButtonrealEstateYearly = row.findViewById(R.id.purchase_button);

                ViewSubscriptions.subscribeVisibility(
                    mCompositeSubscription,
                    row,
                    mViewModel.realEstateYearlyEnableObservable());

                ViewSubscriptions.subscribeTriggerAction(
                    mCompositeSubscription,
                    mViewModel.realEstateYearlyObservable(),
                    new Action1<String>()
                {
                    @Override
                    public void call(String price)
                    {
                        purchaseButtonrealEstateYearly.setText(price);
                    }
                });

                purchaseButtonrealEstateYearly.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        purchase(product);
                    }
                });

                planTitle = getString(R.string.Account_RealEstatePlan_With_Edition);
                break;
            }
            default:
                // The layout has no row for the other products (business pro, realtors).
                return;
        }

        // text1 and text2 are the platform ids inside each row layout. row is always set here,
        // because unhandled products returned earlier.
        TextView text1 = row.findViewById(android.R.id.text1);
        TextView text2 = row.findViewById(android.R.id.text2);
        text1.setText(planTitle);
        // For example, YEARLY_REALESTATE keeps ANNUAL, so text2 gets Upgrade_Product_Annual.
        if (pi.equals(PaymentInterval.MONTHLY))
        {
            text2.setText(getString(R.string.Upgrade_Product_Monthly));
        }
        else
        {
            text2.setText(getString(R.string.Upgrade_Product_Annual));
        }
    }

    /**
     * Sends a purchase-initiated event and an "upgrade"/"start" event labelled with the product's
     * enum name, such as "MONTHLY_PERSONAL". It then hands the purchase to the view model with the
     * current activity.
     */
    public void purchase(PurchaseUpgradeViewModel.Products product)
    {
        DSAnalyticsUtil.getTrackerInstance(getActivity()).sendPurchaseInitiatedEvent();
        DSAnalyticsUtil.getTrackerInstance(getActivity()).sendEvent(
            "upgrade",
            "start",
            product.name(),
            null);

        mViewModel.purchase(getActivity(), product);
    }
}
