/*
 * Dagger members injector for UserInfoActivity that reads one value from each provider and writes
 * it into the activity. The names differ from the fields they fill: userInfoStoreProvider supplies
 * an AccountProvider stored as accountInfo, and viewModelFactoryProvider supplies a UserProvider
 * stored as userInfo.
 */
package com.dalvoza.settings.ui.view.activity;

import javax.inject.Provider;
import dagger.MembersInjector;
import app.model.provider.AccountProvider;
import app.model.provider.UserProvider;

public final class UserInfoActivity_MembersInjector implements MembersInjector<UserInfoActivity> {
  private final Provider<AccountProvider> userInfoStoreProvider;

  private final Provider<UserProvider> viewModelFactoryProvider;

  public UserInfoActivity_MembersInjector(Provider<AccountProvider> userInfoStoreProvider, Provider<UserProvider> viewModelFactoryProvider) {
    this.userInfoStoreProvider = userInfoStoreProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<UserInfoActivity> create(Provider<AccountProvider> userInfoStoreProvider, Provider<UserProvider> viewModelFactoryProvider) {
    return new UserInfoActivity_MembersInjector(userInfoStoreProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(UserInfoActivity instance) {
    // get() runs on every injection, so the scope of each binding decides whether instances are
    // reused; neither setter reads the other field, so their order doesn't matter.
    injectUserInfoStore(instance, userInfoStoreProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectUserInfoStore(UserInfoActivity instance,
      AccountProvider userInfoStore) {
    instance.accountInfo = userInfoStore;
  }

  public static void injectViewModelFactory(UserInfoActivity instance,
      UserProvider viewModelFactory) {
    instance.userInfo = viewModelFactory;
  }
}
