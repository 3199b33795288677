/*
 * Fills two fields of a SignAndReturnEmailDialogActivity from Dagger providers. injectMembers asks
 * each provider for a value on every call and assigns userInfo first, then dsLogger, through
 * static setters that also work alone. create builds the same object as the constructor.
 */
package com.dalvoza.signing.ui.view.activity;

import app.model.provider.UserProvider;
import app.util.logging.DsLogger;

public final class SignAndReturnEmailDialogActivityMembersInjector implements dagger.MembersInjector<SignAndReturnEmailDialogActivity> {
  /**
   * Source for the activity's userInfo field, read on every injectMembers call rather than once at
   * construction.
   */
  private final dagger.internal.Provider<UserProvider> userInfoProvider;

  private final dagger.internal.Provider<DsLogger> dsLoggerProvider;

  public SignAndReturnEmailDialogActivityMembersInjector(dagger.internal.Provider<UserProvider> userInfoProvider, dagger.internal.Provider<DsLogger> dsLoggerProvider) {
    this.userInfoProvider = userInfoProvider;
    this.dsLoggerProvider = dsLoggerProvider;
  }

  public static dagger.MembersInjector<SignAndReturnEmailDialogActivity> create(dagger.internal.Provider<UserProvider> userInfoProvider, dagger.internal.Provider<DsLogger> dsLoggerProvider) {
    return new SignAndReturnEmailDialogActivityMembersInjector(userInfoProvider, dsLoggerProvider);
  }

  @Override
  public void injectMembers(SignAndReturnEmailDialogActivity instance) {
    // Both get() calls happen per injection, so whether two activities share an instance depends
    // on how each provider is bound.
    injectUserInfo(instance, userInfoProvider.get());
    injectDsLogger(instance, dsLoggerProvider.get());
  }

  public static void injectUserInfo(SignAndReturnEmailDialogActivity instance,
      UserProvider userInfo) {
    // A direct field write, so userInfo must be reachable from this package.
    instance.userInfo = userInfo;
  }

  public static void injectDsLogger(SignAndReturnEmailDialogActivity instance, DsLogger dsLogger) {
    instance.dsLogger = dsLogger;
  }
}
