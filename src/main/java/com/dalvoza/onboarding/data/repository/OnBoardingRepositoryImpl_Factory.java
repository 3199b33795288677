/*
 * Builds a new OnBoardingRepositoryImpl on each get from the SharedPreferences the stored provider
 * returns; newInstance does the same for a caller that already holds the preferences.
 */
package com.dalvoza.onboarding.data.repository;

import android.content.SharedPreferences;

import dagger.internal.Providers;
import dagger.internal.Provider;

public final class OnBoardingRepositoryImpl_Factory implements Provider<OnBoardingRepositoryImpl> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public OnBoardingRepositoryImpl_Factory(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public OnBoardingRepositoryImpl get() {
    return newInstance(sharedPreferencesProvider.get());
  }

  public static OnBoardingRepositoryImpl_Factory create(
      javax.inject.Provider<SharedPreferences> sharedPreferencesProvider) {
    // The javax.inject provider is wrapped; the next overload keeps a dagger.internal.Provider as
    // given.
    return new OnBoardingRepositoryImpl_Factory(Providers.asDaggerProvider(sharedPreferencesProvider));
  }

  public static OnBoardingRepositoryImpl_Factory create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new OnBoardingRepositoryImpl_Factory(sharedPreferencesProvider);
  }

  /**
   * Passes sharedPrefs straight to the constructor with no null check of its own.
   */
  public static OnBoardingRepositoryImpl newInstance(SharedPreferences sharedPrefs) {
    return new OnBoardingRepositoryImpl(sharedPrefs);
  }
}
