package signing.viewmodel;

import android.app.Application;

import analytics.AnalyticsTracker;

import app.config3.AppConfig;

public final class ProviderFactory implements sj.d_2 {
  /**
   * Builds a new CcRecipientsViewModel on every call from the three arguments.
   */
  public static CcRecipientsViewModel proxyGet(Application param, AppConfig optional, AnalyticsTracker analytics) {
    return new CcRecipientsViewModel(param, optional, analytics);
  }
}
