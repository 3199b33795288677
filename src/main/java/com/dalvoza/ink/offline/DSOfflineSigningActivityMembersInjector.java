/*
 * Fills the analytics field of a DSOfflineSigningActivity through Dagger's MembersInjector
 * contract. injectMembers takes one DsAnalytics from the held provider on each call and passes it
 * to injectUser, which writes it straight into the activity.
 */
package com.dalvoza.ink.offline;

import app.analytics.DsAnalytics;

public final class DSOfflineSigningActivityMembersInjector implements dagger.MembersInjector<DSOfflineSigningActivity> {
  private final dagger.internal.Provider<DsAnalytics> analyticsTrackerProvider;

  public DSOfflineSigningActivityMembersInjector(dagger.internal.Provider<DsAnalytics> analyticsTrackerProvider) {
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  public static dagger.MembersInjector<DSOfflineSigningActivity> create(dagger.internal.Provider<DsAnalytics> analyticsTrackerProvider) {
    return new DSOfflineSigningActivityMembersInjector(analyticsTrackerProvider);
  }

  @Override
  public void injectMembers(DSOfflineSigningActivity instance) {
    injectUser(instance, analyticsTrackerProvider.get());
  }


    /**
     * Sets only analyticsTracker. The field is written directly, so it cannot be private to the
     * activity.
     */
    public static void injectUser(DSOfflineSigningActivity activity, DsAnalytics analyticsTracker) {
        activity.analyticsTracker = analyticsTracker;
    }
}
