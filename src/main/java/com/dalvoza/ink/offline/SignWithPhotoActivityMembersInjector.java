package com.dalvoza.ink.offline;

import app.analytics.DsAnalytics;

public final class SignWithPhotoActivityMembersInjector implements gj.a_2<SignWithPhotoActivity> {

    /**
     * Sets only analyticsTracker, so that field must be visible within this package.
     */
    public static void injectUser(SignWithPhotoActivity activity, DsAnalytics analyticsTracker) {
        activity.analyticsTracker = analyticsTracker;
    }
}
