package com.dalvoza.ink.offline;

import app.analytics.DsAnalytics;

public final class DSOfflineSigningActivityMembersInjector implements gj.a_2<DSOfflineSigningActivity> {

    /**
     * Sets only analyticsTracker, so that field must be visible within this package.
     */
    public static void injectUser(DSOfflineSigningActivity activity, DsAnalytics analyticsTracker) {
        activity.analyticsTracker = analyticsTracker;
    }
}
