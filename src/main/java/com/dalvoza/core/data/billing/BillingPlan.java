package com.dalvoza.core.data.billing;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dalvoza.bizobj.AppStoreProduct;
import com.dalvoza.bizobj.SuccessorPlan;

import java.util.ArrayList;
import java.util.List;

/**
 * The billing plan of an account, as the billing service gives it: the plan, how it is paid, and
 * for a plan bought in the app store its product, receipt dates, subscription state and a
 * requested downgrade.
 */
public abstract class BillingPlan implements Parcelable {

    public abstract String getName();

    public abstract String getPlanId();

    public abstract PaymentMethod getPaymentMethod();

    public abstract PaymentCycle getPaymentCycle();

    /** The store's last subscription notification type for the plan (e.g. 5 on hold, 6 in grace). */
    public abstract Integer getSubscriptionState();

    /** The app store receipt's expiration date, a UTC date string; null when none. */
    public abstract String getExpirationDate();

    /** The app store receipt's purchase date, a UTC date string; null when none. */
    public abstract String getPurchaseDate();

    /** The app store product of the plan; null when it was not bought in the store. */
    public abstract String getProductId();

    public abstract String getCurrencyCode();

    /** The downgrade that the user asked for; null when none. */
    public abstract DowngradeProductInfo getDowngradeProductInfo();

    public abstract List<? extends SuccessorPlan> getSuccessorPlans();

    /** The Google Play product IDs of the known successor plans */
    public List<String> getGooglePlaySuccessorPlanIds() {
        // Builds a new list on every call, so callers may change it.
        List<String> gPlans = new ArrayList<>();
        for (SuccessorPlan s : getSuccessorPlans()) {
            for (AppStoreProduct p : s.getAppStoreProducts()) {
                if (p.getMarketPlace().contentEquals("googleplay_app_store")) {
                    String plan = s.getPlanId().toLowerCase();
                    if (BillingConfig.SuccessorPlans.fromId(plan) != null) {
                        gPlans.add(p.getProductId());
                    }
                }
            }
        }
        return gPlans;
    }

    /**
     * The Google Play product of the current plan: the successor plan that its plan id names,
     * else, for a plan bought in the app store, the product that the plan carries; null when
     * neither is known.
     */
    @Nullable
    public String getCurrentPlanGooglePlayProductID() {
        String planId = getPlanId();

        if (planId != null && !planId.isEmpty()) {
            BillingConfig.SuccessorPlans successorPlan = BillingConfig.SuccessorPlans.fromId(planId);
            if (successorPlan != null) {
                return successorPlan.getName();
            }
        }
        if (getPaymentMethod() == PaymentMethod.APP_STORE) {
            return getProductId();
        }
        return null;
    }

    public boolean isPlanPurchasedFromAppStore() {
        String planId = getPlanId();

        if (planId != null && !planId.isEmpty()) {
            // Counts as an app store purchase if either the current or the legacy table knows the
            // ID.
            if (BillingConfig.SuccessorPlans.fromId(planId) != null ||
                    BillingConfig.LegacySuccessorPlans.fromId(planId) != null) {
                return true;
            }
        }
        return getPaymentMethod() == PaymentMethod.APP_STORE;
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
