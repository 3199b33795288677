package com.dalvoza.onboarding.data.repository;

import android.content.SharedPreferences;

import providers.InputProvider;

import binding.ProviderAdapter;
import binding.ValueProvider;

public final class OnBoardingRepositoryImpl_Factory implements ValueProvider<OnBoardingRepositoryImpl> {
  private final ValueProvider<SharedPreferences> sharedPreferencesProvider;

  public OnBoardingRepositoryImpl_Factory(ValueProvider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public OnBoardingRepositoryImpl get() {
    // Reads the provider on every call, so each get() builds a new OnBoardingRepositoryImpl.
    return newInstance(sharedPreferencesProvider.get());
  }

  public static OnBoardingRepositoryImpl_Factory create(
      InputProvider<SharedPreferences> sharedPreferencesProvider) {
    // Adapts an InputProvider so both create overloads store a ValueProvider.
    return new OnBoardingRepositoryImpl_Factory(ProviderAdapter.adapt(sharedPreferencesProvider));
  }

  public static OnBoardingRepositoryImpl_Factory create(
      ValueProvider<SharedPreferences> sharedPreferencesProvider) {
    return new OnBoardingRepositoryImpl_Factory(sharedPreferencesProvider);
  }

  /**
   * Builds the repository straight from preferences, without a provider; get() delegates here.
   */
  public static OnBoardingRepositoryImpl newInstance(SharedPreferences sharedPrefs) {
    return new OnBoardingRepositoryImpl(sharedPrefs);
  }
}
