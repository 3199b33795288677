package com.dalvoza.onboarding.data.usecase;

import kotlinx.coroutines.CoroutineDispatcher;

import providers.InputProvider;

import binding.ProviderAdapter;
import binding.ValueProvider;

import app.analytics.DsAnalytics;

public final class OnboardingQuestionsAnalyticsUseCaseImpl_Factory implements ValueProvider<OnboardingQuestionsAnalyticsUseCaseImpl> {
  private final ValueProvider<CoroutineDispatcher> dispatcherProvider;

  private final ValueProvider<DsAnalytics> dsAnalyticsProvider;

  public OnboardingQuestionsAnalyticsUseCaseImpl_Factory(
      ValueProvider<CoroutineDispatcher> dispatcherProvider,
      ValueProvider<DsAnalytics> dsAnalyticsProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.dsAnalyticsProvider = dsAnalyticsProvider;
  }

  @Override
  public OnboardingQuestionsAnalyticsUseCaseImpl get() {
    // Each call reads both providers and returns a new use case instance.
    return newInstance(dispatcherProvider.get(), dsAnalyticsProvider.get());
  }

  public static OnboardingQuestionsAnalyticsUseCaseImpl_Factory create(
      InputProvider<CoroutineDispatcher> dispatcherProvider,
      InputProvider<DsAnalytics> dsAnalyticsProvider) {
    // InputProvider inputs are adapted, so the factory only ever holds ValueProviders.
    return new OnboardingQuestionsAnalyticsUseCaseImpl_Factory(ProviderAdapter.adapt(dispatcherProvider), ProviderAdapter.adapt(dsAnalyticsProvider));
  }

  public static OnboardingQuestionsAnalyticsUseCaseImpl_Factory create(
      ValueProvider<CoroutineDispatcher> dispatcherProvider,
      ValueProvider<DsAnalytics> dsAnalyticsProvider) {
    return new OnboardingQuestionsAnalyticsUseCaseImpl_Factory(dispatcherProvider, dsAnalyticsProvider);
  }

  /**
   * Builds straight from resolved values; shared by get().
   */
  public static OnboardingQuestionsAnalyticsUseCaseImpl newInstance(
      CoroutineDispatcher dispatcher, DsAnalytics dsAnalytics) {
    return new OnboardingQuestionsAnalyticsUseCaseImpl(dispatcher, dsAnalytics);
  }
}
