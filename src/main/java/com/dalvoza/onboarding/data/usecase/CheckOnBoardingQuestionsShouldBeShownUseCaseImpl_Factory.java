package com.dalvoza.onboarding.data.usecase;

import com.dalvoza.onboarding.domain.repository.OnBoardingRepository;

import app.config3.EventHandler;

import providers.InputProvider;

import kotlinx.coroutines.CoroutineDispatcher;

import binding.ProviderAdapter;
import binding.ValueProvider;

public final class CheckOnBoardingQuestionsShouldBeShownUseCaseImpl_Factory implements ValueProvider<CheckOnBoardingQuestionsShouldBeShownUseCaseImpl> {
  private final ValueProvider<CoroutineDispatcher> dispatcherProvider;

  private final ValueProvider<OnBoardingRepository> onBoardingRepositoryProvider;

  private final ValueProvider<EventHandler> dsFeatureProvider;

  public CheckOnBoardingQuestionsShouldBeShownUseCaseImpl_Factory(
      ValueProvider<CoroutineDispatcher> dispatcherProvider,
      ValueProvider<OnBoardingRepository> onBoardingRepositoryProvider,
      ValueProvider<EventHandler> dsFeatureProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.onBoardingRepositoryProvider = onBoardingRepositoryProvider;
    this.dsFeatureProvider = dsFeatureProvider;
  }

  @Override
  public CheckOnBoardingQuestionsShouldBeShownUseCaseImpl get() {
    // Each get() reads all three providers and builds a new use case; any sharing of instances
    // depends on the providers.
    return newInstance(dispatcherProvider.get(), onBoardingRepositoryProvider.get(), dsFeatureProvider.get());
  }

  public static CheckOnBoardingQuestionsShouldBeShownUseCaseImpl_Factory create(
      InputProvider<CoroutineDispatcher> dispatcherProvider,
      InputProvider<OnBoardingRepository> onBoardingRepositoryProvider,
      InputProvider<EventHandler> dsFeatureProvider) {
    // Adapts each InputProvider to a ValueProvider. The argument order must match the constructor:
    // dispatcher, repository, dsFeature.
    return new CheckOnBoardingQuestionsShouldBeShownUseCaseImpl_Factory(ProviderAdapter.adapt(dispatcherProvider), ProviderAdapter.adapt(onBoardingRepositoryProvider), ProviderAdapter.adapt(dsFeatureProvider));
  }

  public static CheckOnBoardingQuestionsShouldBeShownUseCaseImpl_Factory create(
      ValueProvider<CoroutineDispatcher> dispatcherProvider,
      ValueProvider<OnBoardingRepository> onBoardingRepositoryProvider,
      ValueProvider<EventHandler> dsFeatureProvider) {
    return new CheckOnBoardingQuestionsShouldBeShownUseCaseImpl_Factory(dispatcherProvider, onBoardingRepositoryProvider, dsFeatureProvider);
  }

  /**
   * Builds the use case from already resolved values; get() delegates here so construction lives
   * in one place.
   */
  public static CheckOnBoardingQuestionsShouldBeShownUseCaseImpl newInstance(
      CoroutineDispatcher dispatcher, OnBoardingRepository onBoardingRepository,
      EventHandler dsFeature) {
    return new CheckOnBoardingQuestionsShouldBeShownUseCaseImpl(dispatcher, onBoardingRepository, dsFeature);
  }
}
