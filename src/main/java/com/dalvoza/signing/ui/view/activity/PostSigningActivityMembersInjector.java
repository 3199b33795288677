package com.dalvoza.signing.ui.view.activity;

import app.util.logging.DsLogger;

public final class PostSigningActivityMembersInjector implements dagger.MembersInjector<PostSigningActivity> {
  /**
   * Assigns the field directly, with no check, so a null logger is stored as given.
   */
  public static void injectLogger(PostSigningActivity instance, DsLogger logger) {
    instance.logger = logger;
  }
}
