/*
 * Fills a PostSigningActivity's logger field. injectMembers pulls a DsLogger from the provider on
 * each call and passes it to the static injectLogger, which can also be called on its own with any
 * logger.
 */
package com.dalvoza.signing.ui.view.activity;

import dagger.MembersInjector;
import javax.inject.Provider;
import app.util.logging.DsLogger;

public final class PostSigningActivityMembersInjector implements dagger.MembersInjector<PostSigningActivity> {
  private final Provider<DsLogger> loggerProvider;

  public PostSigningActivityMembersInjector(Provider<DsLogger> loggerProvider) {
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<PostSigningActivity> create(Provider<DsLogger> loggerProvider) {
    return new PostSigningActivityMembersInjector(loggerProvider);
  }

  @Override
  public void injectMembers(PostSigningActivity instance) {
    injectLogger(instance, loggerProvider.get());
  }

  public static void injectLogger(PostSigningActivity instance, DsLogger logger) {
    // A plain field write, so logger must be visible from this package and is overwritten on each
    // injection.
    instance.logger = logger;
  }
}
