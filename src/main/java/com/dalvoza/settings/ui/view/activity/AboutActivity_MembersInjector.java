package com.dalvoza.settings.ui.view.activity;

import javax.inject.Provider;
import dagger.MembersInjector;
import app.model.provider.UserProvider;

public final class AboutActivity_MembersInjector implements MembersInjector<AboutActivity> {
  private final Provider<UserProvider> viewModelFactoryProvider;

  public AboutActivity_MembersInjector(Provider<UserProvider> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<AboutActivity> create(Provider<UserProvider> viewModelFactoryProvider) {
    return new AboutActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(AboutActivity instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * Writes userInfo directly, so that field cannot be private.
   */
  public static void injectViewModelFactory(AboutActivity instance, UserProvider viewModelFactory) {
    instance.userInfo = viewModelFactory;
  }
}
