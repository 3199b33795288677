/*
 * Sets the EventHandler and Matcher2 fields of a SignAndReturnPostSigningActivity for Dagger. The
 * injector holds one provider for each type. On every injectMembers call it asks each provider for
 * a value and assigns it through the static helpers, which other code can also call with values it
 * already has.
 */
package com.dalvoza.ink;

import app.config3.EventHandler;
import app.config3.Matcher2;

public final class SignAndReturnPostSigningActivityInjector implements dagger.MembersInjector<SignAndReturnPostSigningActivity> {
  /**
   * Whether get() returns a fresh or a shared instance depends on how the binding is scoped, not
   * on this class.
   */
  private final dagger.internal.Provider<EventHandler> helperProvider;

  private final dagger.internal.Provider<Matcher2> navigatorProvider;

  public SignAndReturnPostSigningActivityInjector(dagger.internal.Provider<EventHandler> helperProvider, dagger.internal.Provider<Matcher2> navigatorProvider) {
    this.helperProvider = helperProvider;
    this.navigatorProvider = navigatorProvider;
  }

  /**
   * Static factory that matches the constructor, for callers that expect create().
   */
  public static dagger.MembersInjector<SignAndReturnPostSigningActivity> create(dagger.internal.Provider<EventHandler> helperProvider, dagger.internal.Provider<Matcher2> navigatorProvider) {
    return new SignAndReturnPostSigningActivityInjector(helperProvider, navigatorProvider);
  }

  @Override
  public void injectMembers(SignAndReturnPostSigningActivity instance) {
    // Helper first, then navigator. The two assignments do not depend on each other, so their
    // order has no effect.
    injectHelper(instance, helperProvider.get());
    injectNavigator(instance, navigatorProvider.get());
  }

  /**
   * Assigns the activity's fields directly, so dsFeature and dsVersion cannot be private, and these
   * run only after the activity exists.
   */
  public static void injectHelper(SignAndReturnPostSigningActivity instance, EventHandler helper) {
    instance.dsFeature = helper;
  }

  public static void injectNavigator(SignAndReturnPostSigningActivity instance, Matcher2 navigator) {
    // A Matcher2 is stored in the field named dsVersion, as the field is declared.
    instance.dsVersion = navigator;
  }
}
