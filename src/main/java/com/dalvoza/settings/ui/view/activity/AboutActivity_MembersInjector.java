package com.dalvoza.settings.ui.view.activity;

import dagger.MembersInjector;
import app.model.provider.UserProvider;

public final class AboutActivity_MembersInjector implements MembersInjector<AboutActivity> {

  /**
   * Writes userInfo directly, so that field cannot be private.
   */
  public static void injectViewModelFactory(AboutActivity instance, UserProvider viewModelFactory) {
    instance.userInfo = viewModelFactory;
  }
}
