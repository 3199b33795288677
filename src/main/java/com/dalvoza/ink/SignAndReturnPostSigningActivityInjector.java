package com.dalvoza.ink;

import app.config3.EventHandler;
import app.config3.Matcher2;

public final class SignAndReturnPostSigningActivityInjector implements dagger.MembersInjector<SignAndReturnPostSigningActivity> {
  /**
   * Assigns the activity's fields directly, so helper and navigator cannot be private, and these
   * run only after the activity exists.
   */
  public static void injectHelper(SignAndReturnPostSigningActivity instance, EventHandler helper) {
    instance.helper = helper;
  }

  public static void injectNavigator(SignAndReturnPostSigningActivity instance, Matcher2 navigator) {
    instance.navigator = navigator;
  }
}
