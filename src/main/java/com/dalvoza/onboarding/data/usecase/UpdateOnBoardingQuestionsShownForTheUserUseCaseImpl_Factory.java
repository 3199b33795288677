package com.dalvoza.onboarding.data.usecase;

import com.dalvoza.onboarding.domain.repository.OnBoardingRepository;

import providers.InputProvider;

import kotlinx.coroutines.CoroutineDispatcher;

import binding.ProviderAdapter;
import binding.ValueProvider;

public final class UpdateOnBoardingQuestionsShownForTheUserUseCaseImpl_Factory implements ValueProvider<UpdateOnBoardingQuestionsShownForTheUserUseCaseImpl> {
  private final ValueProvider<CoroutineDispatcher> dispatcherProvider;

  private final ValueProvider<OnBoardingRepository> onBoardingRepositoryProvider;

  public UpdateOnBoardingQuestionsShownForTheUserUseCaseImpl_Factory(
      ValueProvider<CoroutineDispatcher> dispatcherProvider,
      ValueProvider<OnBoardingRepository> onBoardingRepositoryProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.onBoardingRepositoryProvider = onBoardingRepositoryProvider;
  }

  @Override
  public UpdateOnBoardingQuestionsShownForTheUserUseCaseImpl get() {
    // Each call resolves the dispatcher and repository afresh and returns a new use case instance.
    return newInstance(dispatcherProvider.get(), onBoardingRepositoryProvider.get());
  }

  public static UpdateOnBoardingQuestionsShownForTheUserUseCaseImpl_Factory create(
      InputProvider<CoroutineDispatcher> dispatcherProvider,
      InputProvider<OnBoardingRepository> onBoardingRepositoryProvider) {
    // Adapts InputProviders to ValueProviders; the order, dispatcher then repository, must match
    // the constructor.
    return new UpdateOnBoardingQuestionsShownForTheUserUseCaseImpl_Factory(ProviderAdapter.adapt(dispatcherProvider), ProviderAdapter.adapt(onBoardingRepositoryProvider));
  }

  public static UpdateOnBoardingQuestionsShownForTheUserUseCaseImpl_Factory create(
      ValueProvider<CoroutineDispatcher> dispatcherProvider,
      ValueProvider<OnBoardingRepository> onBoardingRepositoryProvider) {
    return new UpdateOnBoardingQuestionsShownForTheUserUseCaseImpl_Factory(dispatcherProvider, onBoardingRepositoryProvider);
  }

  /**
   * Builds straight from resolved values; get() delegates here so construction lives in one place.
   */
  public static UpdateOnBoardingQuestionsShownForTheUserUseCaseImpl newInstance(
      CoroutineDispatcher dispatcher, OnBoardingRepository onBoardingRepository) {
    return new UpdateOnBoardingQuestionsShownForTheUserUseCaseImpl(dispatcher, onBoardingRepository);
  }
}
