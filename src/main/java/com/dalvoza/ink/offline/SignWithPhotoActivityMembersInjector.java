/*
 * Fills the analytics field of a SignWithPhotoActivity through Dagger's MembersInjector contract.
 * injectMembers takes one DsAnalytics from the held provider on each call and passes it to
 * injectUser, which writes it straight into the activity.
 */
package com.dalvoza.ink.offline;

import app.analytics.DsAnalytics;

public final class SignWithPhotoActivityMembersInjector implements dagger.MembersInjector<SignWithPhotoActivity> {
  private final dagger.internal.Provider<DsAnalytics> analyticsTrackerProvider;

  public SignWithPhotoActivityMembersInjector(dagger.internal.Provider<DsAnalytics> analyticsTrackerProvider) {
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  public static dagger.MembersInjector<SignWithPhotoActivity> create(dagger.internal.Provider<DsAnalytics> analyticsTrackerProvider) {
    return new SignWithPhotoActivityMembersInjector(analyticsTrackerProvider);
  }

  @Override
  public void injectMembers(SignWithPhotoActivity instance) {
    injectUser(instance, analyticsTrackerProvider.get());
  }


    /**
     * Sets only analyticsTracker. The field is written directly, so it cannot be private to the
     * activity.
     */
    public static void injectUser(SignWithPhotoActivity activity, DsAnalytics analyticsTracker) {
        activity.analyticsTracker = analyticsTracker;
    }
}
