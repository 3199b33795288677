package com.dalvoza.settings.ui.view.activity;

import dagger.MembersInjector;
import app.model.provider.AccountProvider;
import app.model.provider.UserProvider;

/**
 * Both setters write fields directly: accountInfo and userInfo must stay non-private, reachable
 * from this package.
 */
public final class UserInfoActivity_MembersInjector implements MembersInjector<UserInfoActivity> {

  public static void injectUserInfoStore(UserInfoActivity instance,
      AccountProvider userInfoStore) {
    instance.accountInfo = userInfoStore;
  }

  public static void injectViewModelFactory(UserInfoActivity instance,
      UserProvider viewModelFactory) {
    instance.userInfo = viewModelFactory;
  }
}
