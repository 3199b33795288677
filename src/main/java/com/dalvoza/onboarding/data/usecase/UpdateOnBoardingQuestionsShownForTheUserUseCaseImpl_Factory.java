/*
 * Creates an UpdateOnBoardingQuestionsShownForTheUserUseCaseImpl from a coroutine dispatcher and
 * the onboarding repository. get resolves both providers on every call, dispatcher first, and
 * passes them to newInstance, so each call returns a new use case. The repository is typed as the
 * OnBoardingRepository interface, so whichever implementation the binding supplies is the one
 * used.
 */
package com.dalvoza.onboarding.data.usecase;

import com.dalvoza.onboarding.domain.repository.OnBoardingRepository;

import kotlinx.coroutines.CoroutineDispatcher;

import dagger.internal.Providers;
import dagger.internal.Provider;

public final class UpdateOnBoardingQuestionsShownForTheUserUseCaseImpl_Factory implements Provider<UpdateOnBoardingQuestionsShownForTheUserUseCaseImpl> {
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<OnBoardingRepository> onBoardingRepositoryProvider;

  public UpdateOnBoardingQuestionsShownForTheUserUseCaseImpl_Factory(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<OnBoardingRepository> onBoardingRepositoryProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.onBoardingRepositoryProvider = onBoardingRepositoryProvider;
  }

  @Override
  public UpdateOnBoardingQuestionsShownForTheUserUseCaseImpl get() {
    // No result is kept; a caller wanting one shared use case must keep the returned object
    // itself.
    return newInstance(dispatcherProvider.get(), onBoardingRepositoryProvider.get());
  }

  public static UpdateOnBoardingQuestionsShownForTheUserUseCaseImpl_Factory create(
      javax.inject.Provider<CoroutineDispatcher> dispatcherProvider,
      javax.inject.Provider<OnBoardingRepository> onBoardingRepositoryProvider) {
    // Both javax.inject providers are wrapped into dagger.internal.Provider before being stored;
    // the overload below skips the wrapping.
    return new UpdateOnBoardingQuestionsShownForTheUserUseCaseImpl_Factory(Providers.asDaggerProvider(dispatcherProvider), Providers.asDaggerProvider(onBoardingRepositoryProvider));
  }

  public static UpdateOnBoardingQuestionsShownForTheUserUseCaseImpl_Factory create(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<OnBoardingRepository> onBoardingRepositoryProvider) {
    return new UpdateOnBoardingQuestionsShownForTheUserUseCaseImpl_Factory(dispatcherProvider, onBoardingRepositoryProvider);
  }

  public static UpdateOnBoardingQuestionsShownForTheUserUseCaseImpl newInstance(
      CoroutineDispatcher dispatcher, OnBoardingRepository onBoardingRepository) {
    return new UpdateOnBoardingQuestionsShownForTheUserUseCaseImpl(dispatcher, onBoardingRepository);
  }
}
