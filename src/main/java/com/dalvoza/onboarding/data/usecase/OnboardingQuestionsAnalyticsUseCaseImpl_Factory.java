/*
 * Creates an OnboardingQuestionsAnalyticsUseCaseImpl from a coroutine dispatcher and a DsAnalytics
 * instance. get asks both providers, dispatcher first, on every call and builds a new use case
 * through newInstance; nothing is cached. create accepts either javax.inject providers, which it
 * wraps, or dagger.internal providers, which it stores as given.
 */
package com.dalvoza.onboarding.data.usecase;

import kotlinx.coroutines.CoroutineDispatcher;

import dagger.internal.Providers;
import dagger.internal.Provider;

import app.analytics.DsAnalytics;

public final class OnboardingQuestionsAnalyticsUseCaseImpl_Factory implements Provider<OnboardingQuestionsAnalyticsUseCaseImpl> {
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<DsAnalytics> dsAnalyticsProvider;

  public OnboardingQuestionsAnalyticsUseCaseImpl_Factory(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<DsAnalytics> dsAnalyticsProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.dsAnalyticsProvider = dsAnalyticsProvider;
  }

  @Override
  public OnboardingQuestionsAnalyticsUseCaseImpl get() {
    // Whether the dispatcher and analytics objects are shared between use cases depends on how the
    // supplying providers are scoped.
    return newInstance(dispatcherProvider.get(), dsAnalyticsProvider.get());
  }

  public static OnboardingQuestionsAnalyticsUseCaseImpl_Factory create(
      javax.inject.Provider<CoroutineDispatcher> dispatcherProvider,
      javax.inject.Provider<DsAnalytics> dsAnalyticsProvider) {
    return new OnboardingQuestionsAnalyticsUseCaseImpl_Factory(Providers.asDaggerProvider(dispatcherProvider), Providers.asDaggerProvider(dsAnalyticsProvider));
  }

  public static OnboardingQuestionsAnalyticsUseCaseImpl_Factory create(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<DsAnalytics> dsAnalyticsProvider) {
    return new OnboardingQuestionsAnalyticsUseCaseImpl_Factory(dispatcherProvider, dsAnalyticsProvider);
  }

  /**
   * Lets a caller that already holds both values build the use case without providers.
   */
  public static OnboardingQuestionsAnalyticsUseCaseImpl newInstance(
      CoroutineDispatcher dispatcher, DsAnalytics dsAnalytics) {
    return new OnboardingQuestionsAnalyticsUseCaseImpl(dispatcher, dsAnalytics);
  }
}
