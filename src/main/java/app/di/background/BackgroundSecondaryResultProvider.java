/*
 * Supplies a WorkManager OneTimeWorkRequest.Builder from the WorkRequestFactory's
 * rootDetectionRequest builder. get() resolves the factory Provider on each call and passes it to
 * the static method.
 */
package app.di.background;

import androidx.work.OneTimeWorkRequest;

import com.dalvoza.bridge.background.WorkRequestFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BackgroundSecondaryResultProvider implements Factory<OneTimeWorkRequest.Builder> {
  private final Provider<WorkRequestFactory> workRequestFactoryProvider;

  public BackgroundSecondaryResultProvider(Provider<WorkRequestFactory> workRequestFactoryProvider) {
    this.workRequestFactoryProvider = workRequestFactoryProvider;
  }

  @Override
  public OneTimeWorkRequest.Builder get() {
    return getSecondaryWorkResult(workRequestFactoryProvider.get());
  }

  public static OneTimeWorkRequest.Builder getSecondaryWorkResult(WorkRequestFactory workRequestFactory) {
    // A null builder from rootDetectionRequest makes checkNotNullFromProvides throw, so consumers
    // of this binding never receive null.
    return Preconditions.checkNotNullFromProvides(workRequestFactory.rootDetectionRequest());
  }
}
