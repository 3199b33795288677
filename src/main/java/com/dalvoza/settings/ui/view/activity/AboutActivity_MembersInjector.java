/*
 * Sets AboutActivity's injected fields from two providers: injectMembers reads one value from each
 * and hands it to a static setter. The provider called viewModelFactoryProvider supplies a
 * UserProvider that lands in the userInfo field, and the DsLogger goes into dsLogger.
 */
package com.dalvoza.settings.ui.view.activity;

import javax.inject.Provider;
import dagger.MembersInjector;
import app.model.provider.UserProvider;
import app.util.logging.DsLogger;

public final class AboutActivity_MembersInjector implements MembersInjector<AboutActivity> {
  private final Provider<UserProvider> viewModelFactoryProvider;

  private final Provider<DsLogger> dsLoggerProvider;

  public AboutActivity_MembersInjector(Provider<UserProvider> viewModelFactoryProvider,
      Provider<DsLogger> dsLoggerProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.dsLoggerProvider = dsLoggerProvider;
  }

  public static MembersInjector<AboutActivity> create(Provider<UserProvider> viewModelFactoryProvider,
      Provider<DsLogger> dsLoggerProvider) {
    return new AboutActivity_MembersInjector(viewModelFactoryProvider, dsLoggerProvider);
  }

  @Override
  public void injectMembers(AboutActivity instance) {
    // Providers are read on every injectMembers call, so whether instances are shared depends on
    // how each binding is scoped.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectDsLogger(instance, dsLoggerProvider.get());
  }

  public static void injectViewModelFactory(AboutActivity instance, UserProvider viewModelFactory) {
    instance.userInfo = viewModelFactory;
  }

  public static void injectDsLogger(AboutActivity instance, DsLogger dsLogger) {
    instance.dsLogger = dsLogger;
  }
}
