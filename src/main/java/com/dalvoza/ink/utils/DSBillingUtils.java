package com.dalvoza.ink.utils;

import com.dalvoza.core.data.account.Account;
import com.dalvoza.core.data.billing.BillingPlan;

import app.envelope.BillingPlanUtils;

/**
 * The plan checks of the older upgrade screens, under their older names. Each one hands on to
 * BillingPlanUtils, which the newer screens use, for the account and plan that DSApplication
 * holds.
 */
public final class DSBillingUtils {

    private DSBillingUtils() {
    }

    /** True for a freemium or free trial plan; a missing plan counts as freemium. */
    public static boolean isFreePlan(Account account, BillingPlan plan) {
        return BillingPlanUtils.isFreemiumPlan(account, plan) || BillingPlanUtils.isFreeTrialPlan(account, plan);
    }

    /** True for a free trial plan; a missing plan is no trial. */
    public static boolean isFreeTrialPlan(Account account, BillingPlan plan) {
        return BillingPlanUtils.isFreeTrialPlan(account, plan);
    }

    /** True for a paid plan bought in Apple's App Store: an app store plan that is no Play plan. */
    public static boolean isAppleAppStorePaidPlan(Account account, BillingPlan plan) {
        return BillingPlanUtils.isLegacyAppStorePlan(account, plan);
    }

    /** True for a paid plan bought in a mobile app store, Apple's or Google Play. */
    public static boolean isMobileStorePaidPlan(Account account, BillingPlan plan) {
        return BillingPlanUtils.isAppStorePlan(account, plan);
    }

    /** True when the plan can't be upgraded in the app: a paid plan bought in a mobile app store. */
    public static boolean isUpgradeRestricted(Account account, BillingPlan plan) {
        return BillingPlanUtils.isAppStorePlan(account, plan);
    }

    /** True when the send limit dialog offers an upgrade: a freemium or free trial plan. */
    public static boolean hasUpgradeOption(Account account, BillingPlan plan) {
        return isFreePlan(account, plan);
    }
}
