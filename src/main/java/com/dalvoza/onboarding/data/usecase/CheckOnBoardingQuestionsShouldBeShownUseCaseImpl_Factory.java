/*
 * Creates a CheckOnBoardingQuestionsShouldBeShownUseCaseImpl from three dependencies: a coroutine
 * dispatcher, the onboarding repository and an event handler. get resolves all three providers, in
 * that order, on every call and passes them to newInstance, so each call yields a new use case and
 * none is cached. The two create overloads differ only in whether the providers must first be
 * wrapped as dagger.internal.Provider.
 */
package com.dalvoza.onboarding.data.usecase;

import com.dalvoza.onboarding.domain.repository.OnBoardingRepository;

import app.config3.EventHandler;

import kotlinx.coroutines.CoroutineDispatcher;

import dagger.internal.Providers;
import dagger.internal.Provider;

public final class CheckOnBoardingQuestionsShouldBeShownUseCaseImpl_Factory implements Provider<CheckOnBoardingQuestionsShouldBeShownUseCaseImpl> {
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<OnBoardingRepository> onBoardingRepositoryProvider;

  private final Provider<EventHandler> dsFeatureProvider;

  public CheckOnBoardingQuestionsShouldBeShownUseCaseImpl_Factory(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<OnBoardingRepository> onBoardingRepositoryProvider,
      Provider<EventHandler> dsFeatureProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.onBoardingRepositoryProvider = onBoardingRepositoryProvider;
    this.dsFeatureProvider = dsFeatureProvider;
  }

  @Override
  public CheckOnBoardingQuestionsShouldBeShownUseCaseImpl get() {
    return newInstance(dispatcherProvider.get(), onBoardingRepositoryProvider.get(), dsFeatureProvider.get());
  }

  public static CheckOnBoardingQuestionsShouldBeShownUseCaseImpl_Factory create(
      javax.inject.Provider<CoroutineDispatcher> dispatcherProvider,
      javax.inject.Provider<OnBoardingRepository> onBoardingRepositoryProvider,
      javax.inject.Provider<EventHandler> dsFeatureProvider) {
    // Each javax.inject provider is wrapped separately; a caller that already holds
    // dagger.internal.Provider values reaches the overload below, which stores them unwrapped.
    return new CheckOnBoardingQuestionsShouldBeShownUseCaseImpl_Factory(Providers.asDaggerProvider(dispatcherProvider), Providers.asDaggerProvider(onBoardingRepositoryProvider), Providers.asDaggerProvider(dsFeatureProvider));
  }

  public static CheckOnBoardingQuestionsShouldBeShownUseCaseImpl_Factory create(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<OnBoardingRepository> onBoardingRepositoryProvider,
      Provider<EventHandler> dsFeatureProvider) {
    return new CheckOnBoardingQuestionsShouldBeShownUseCaseImpl_Factory(dispatcherProvider, onBoardingRepositoryProvider, dsFeatureProvider);
  }

  /**
   * Static so a caller already holding the three values can build the use case directly, bypassing
   * the providers.
   */
  public static CheckOnBoardingQuestionsShouldBeShownUseCaseImpl newInstance(
      CoroutineDispatcher dispatcher, OnBoardingRepository onBoardingRepository,
      EventHandler dsFeature) {
    return new CheckOnBoardingQuestionsShouldBeShownUseCaseImpl(dispatcher, onBoardingRepository, dsFeature);
  }
}
