package com.dalvoza.onboarding.data.di;

import android.content.Context;
import android.content.SharedPreferences;

import providers.InputProvider;

import binding.ProviderAdapter;
import binding.ProvisionChecks;
import binding.ValueProvider;

public final class OnBoardingQuestionsModule_ProvidesOnBoardingPrefsFactory implements ValueProvider<SharedPreferences> {
  private final ValueProvider<Context> contextProvider;

  public OnBoardingQuestionsModule_ProvidesOnBoardingPrefsFactory(
      ValueProvider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    // Resolves the context on every call, so each get() goes back to the module.
    return providesOnBoardingPrefs(contextProvider.get());
  }

  public static OnBoardingQuestionsModule_ProvidesOnBoardingPrefsFactory create(
      InputProvider<Context> contextProvider) {
    // InputProvider overload; it is adapted so both overloads store a ValueProvider.
    return new OnBoardingQuestionsModule_ProvidesOnBoardingPrefsFactory(ProviderAdapter.adapt(contextProvider));
  }

  public static OnBoardingQuestionsModule_ProvidesOnBoardingPrefsFactory create(
      ValueProvider<Context> contextProvider) {
    return new OnBoardingQuestionsModule_ProvidesOnBoardingPrefsFactory(contextProvider);
  }

  public static SharedPreferences providesOnBoardingPrefs(Context context) {
    // The module's result goes through ProvisionChecks.checkProvided before it reaches callers.
    return ProvisionChecks.checkProvided(OnBoardingQuestionsModule.INSTANCE.providesOnBoardingPrefs(context));
  }
}
