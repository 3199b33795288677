/*
 * Supplies the onboarding SharedPreferences by passing a Context, fetched from the stored provider
 * on each get, to OnBoardingQuestionsModule.providesOnBoardingPrefs. Nothing is cached here, so
 * every get calls the module again.
 */
package com.dalvoza.onboarding.data.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Providers;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class OnBoardingQuestionsModule_ProvidesOnBoardingPrefsFactory implements Provider<SharedPreferences> {
  private final Provider<Context> contextProvider;

  public OnBoardingQuestionsModule_ProvidesOnBoardingPrefsFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return providesOnBoardingPrefs(contextProvider.get());
  }

  public static OnBoardingQuestionsModule_ProvidesOnBoardingPrefsFactory create(
      javax.inject.Provider<Context> contextProvider) {
    // Wraps a javax.inject provider so it can be stored as a dagger.internal.Provider; the
    // overload below stores one unchanged.
    return new OnBoardingQuestionsModule_ProvidesOnBoardingPrefsFactory(Providers.asDaggerProvider(contextProvider));
  }

  public static OnBoardingQuestionsModule_ProvidesOnBoardingPrefsFactory create(
      Provider<Context> contextProvider) {
    return new OnBoardingQuestionsModule_ProvidesOnBoardingPrefsFactory(contextProvider);
  }

  public static SharedPreferences providesOnBoardingPrefs(Context context) {
    // Throws NullPointerException if the module returns null, rather than passing null on.
    return Preconditions.checkNotNullFromProvides(OnBoardingQuestionsModule.INSTANCE.providesOnBoardingPrefs(context));
  }
}
