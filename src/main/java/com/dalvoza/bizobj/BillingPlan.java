package com.dalvoza.bizobj;

import android.os.Parcelable;
import androidx.annotation.Nullable;

import com.dalvoza.core.data.billing.BillingConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the billing plan of an account.
 */
public abstract class BillingPlan implements Parcelable {

    public abstract String getName();

    public abstract String getPlanId();

    public abstract PaymentMethod getPaymentMethod();

    public abstract PaymentCycle getPaymentCycle();

    public abstract List<? extends SuccessorPlan> getSuccessorPlans();

    /** The Google Play product IDs of the known successor plans */
    public List<String> getGooglePlaySuccessorPlanIds() {
        // Builds a new list on every call, so callers may change it.
        List<String> gPlans = new ArrayList<>();
        for(SuccessorPlan s : getSuccessorPlans()) {
            for(AppStoreProduct p : s.getAppStoreProducts()) {
                // Case-sensitive exact match. A null marketplace throws here.
                if(p.getMarketPlace().contentEquals("googleplay_app_store")) {
                    // Only this lookup lowercases the plan ID. getCurrentPlanGooglePlayProductID
                    // passes the ID unchanged.
                    String plan = s.getPlanId().toLowerCase();
                    if(BillingConfig.SuccessorPlans.fromId(plan) != null) {
                        // Every Google Play product of a known successor plan is added, so one
                        // plan can add several IDs.
                        gPlans.add(p.getProductId());
                    }
                }
            }
        }
        return gPlans;
    }

    /**
     * Maps the current plan ID to its Google Play product ID, or returns null
     * if the plan has no matching successor plan.
     */
    @Nullable
    public String getCurrentPlanGooglePlayProductID() {
        String googlePlayProductID = null;
        String planPurchasedfromAppStructure = getPlanId();

        // A null or empty plan ID returns null without any lookup.
        if (planPurchasedfromAppStructure != null && !planPurchasedfromAppStructure.isEmpty()) {
            BillingConfig.SuccessorPlans successorPlans =
                BillingConfig.SuccessorPlans.fromId(planPurchasedfromAppStructure);
            if (successorPlans != null) {
                // The result comes from the BillingConfig enum name, not from getSuccessorPlans().
                googlePlayProductID = successorPlans.getName();
            }
        }

        return googlePlayProductID;
    }

    public boolean isPlanPurchasedFromAppStore() {
        String planPurchasedfromAppStructure = getPlanId();
        boolean isMobileApp = false;

        if (planPurchasedfromAppStructure != null && !planPurchasedfromAppStructure.isEmpty()) {
            // Counts as an app store purchase if either the current or the legacy table knows the
            // ID.
            if (BillingConfig.SuccessorPlans.fromId(planPurchasedfromAppStructure) != null ||
                    BillingConfig.LegacySuccessorPlans.fromId(planPurchasedfromAppStructure) != null ) {
                isMobileApp = true;
            }
        }
        return isMobileApp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public enum PaymentMethod {
        CREDIT_CARD,
        PURCHASE_ORDER,
        PREMIUM,
        FREEMIUM,
        FREE_TRIAL,
        APP_STORE
    }

    public enum PaymentCycle {
        MONTHLY,
        ANNUALLY
    }
}
