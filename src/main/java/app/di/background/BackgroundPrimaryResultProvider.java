/*
 * Supplies a WorkManager OneTimeWorkRequest.Builder by asking a WorkRequestFactory for its
 * msalRequest builder. get() takes a fresh factory from its Provider on each call and passes it to
 * the static method.
 */
package app.di.background;

import androidx.work.OneTimeWorkRequest;

import com.dalvoza.bridge.background.WorkRequestFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BackgroundPrimaryResultProvider implements Factory<OneTimeWorkRequest.Builder> {
  private final Provider<WorkRequestFactory> workRequestFactoryProvider;

  public BackgroundPrimaryResultProvider(Provider<WorkRequestFactory> workRequestFactoryProvider) {
    this.workRequestFactoryProvider = workRequestFactoryProvider;
  }

  @Override
  public OneTimeWorkRequest.Builder get() {
    return getPrimaryWorkResult(workRequestFactoryProvider.get());
  }

  public static OneTimeWorkRequest.Builder getPrimaryWorkResult(WorkRequestFactory workRequestFactory) {
    // checkNotNullFromProvides throws instead of returning null, so a null builder from
    // msalRequest fails here, not later when the request is enqueued.
    return Preconditions.checkNotNullFromProvides(workRequestFactory.msalRequest());
  }
}
