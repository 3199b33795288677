/*
 * Writes a DsLogger from its provider into a LoadDocActivity's dsLogger field. create wraps the
 * constructor, and injectMembers fetches a value on each call. The value goes in through the
 * static injectDsLogger, which a component can also call directly.
 */
package com.dalvoza.ink;

import app.util.logging.DsLogger;

public final class LoadDocActivity_MembersInjector implements dagger.MembersInjector<LoadDocActivity> {
  private final dagger.internal.Provider<DsLogger> dsLoggerProvider;

  public LoadDocActivity_MembersInjector(dagger.internal.Provider<DsLogger> dsLoggerProvider) {
    this.dsLoggerProvider = dsLoggerProvider;
  }

  public static dagger.MembersInjector<LoadDocActivity> create(dagger.internal.Provider<DsLogger> dsLoggerProvider) {
    return new LoadDocActivity_MembersInjector(dsLoggerProvider);
  }

  @Override
  public void injectMembers(LoadDocActivity instance) {
    injectDsLogger(instance, dsLoggerProvider.get());
  }

  public static void injectDsLogger(LoadDocActivity instance, DsLogger dsLogger) {
    instance.dsLogger = dsLogger;
  }
}
