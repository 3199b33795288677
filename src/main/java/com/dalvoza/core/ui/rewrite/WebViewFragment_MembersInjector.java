/*
 * Sets a WebViewFragment's dsLogger field. The instance built by create or the constructor fetches
 * a DsLogger from its provider on each injectMembers call and passes it to the static
 * injectDependency, which only assigns the field.
 */
package com.dalvoza.core.ui.rewrite;

import app.util.logging.DsLogger;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class WebViewFragment_MembersInjector implements MembersInjector<WebViewFragment> {
  private final Provider<DsLogger> dsLoggerProvider;

  public WebViewFragment_MembersInjector(Provider<DsLogger> dsLoggerProvider) {
    this.dsLoggerProvider = dsLoggerProvider;
  }

  public static MembersInjector<WebViewFragment> create(Provider<DsLogger> dsLoggerProvider) {
    return new WebViewFragment_MembersInjector(dsLoggerProvider);
  }

  @Override
  public void injectMembers(WebViewFragment instance) {
    // The provider is queried once per injected instance, so whether fragments share a logger
    // depends on the provider's scoping.
    injectDependency(instance, dsLoggerProvider.get());
  }

  public static void injectDependency(WebViewFragment instance, DsLogger modelName) {
    instance.dsLogger = modelName;
  }

}
