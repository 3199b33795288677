package com.dalvoza.settings.ui.view.activity;

import gj.a_2;
import app.model.provider.UserProvider;

public final class AboutActivity_MembersInjector implements a_2<AboutActivity> {

  /**
   * Writes userInfo directly, so that field cannot be private.
   */
  public static void injectViewModelFactory(AboutActivity instance, UserProvider viewModelFactory) {
    instance.userInfo = viewModelFactory;
  }
}
