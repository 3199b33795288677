/*
 * Dagger factory that builds a new CcRecipientsViewModel on each get call. It asks the
 * Application, DsConfig and DsAnalytics providers for values in that order and passes them to the
 * constructor through proxyGet. create is a static shortcut for the constructor, and proxyGet lets
 * callers that already hold the three values build the view model without providers. Members such
 * as userInfo are not set in this factory.
 */
package signing.viewmodel;

import android.app.Application;

import app.analytics.DsAnalytics;

import app.config3.DsConfig;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProviderFactory implements Factory<CcRecipientsViewModel> {
  private final Provider<Application> paramProvider;

  private final Provider<DsConfig> optionalProvider;

  private final Provider<DsAnalytics> analyticsProvider;

  public ProviderFactory(Provider<Application> paramProvider, Provider<DsConfig> optionalProvider, Provider<DsAnalytics> analyticsProvider) {
    this.paramProvider = paramProvider;
    this.optionalProvider = optionalProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public CcRecipientsViewModel get() {
    // Asks each provider again on every call, so the view model receives whatever instances those
    // providers return at that moment.
    return proxyGet(paramProvider.get(), optionalProvider.get(), analyticsProvider.get());
  }

  public static ProviderFactory create(Provider<Application> paramProvider, Provider<DsConfig> optionalProvider, Provider<DsAnalytics> analyticsProvider) {
    return new ProviderFactory(paramProvider, optionalProvider, analyticsProvider);
  }

  public static CcRecipientsViewModel proxyGet(Application param, DsConfig optional, DsAnalytics analytics) {
    return new CcRecipientsViewModel(param, optional, analytics);
  }
}
