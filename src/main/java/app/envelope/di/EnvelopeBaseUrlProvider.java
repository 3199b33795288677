/*
 * Supplies the String base URL for this Retrofit chain by asking
 * SummaryApiProvider.INSTANCE.getSummaryBaseUrl with the resolved Context. A null URL makes the
 * static method throw.
 */
package app.envelope.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class EnvelopeBaseUrlProvider implements Factory<String> {
  private final Provider<Context> contextProvider;

  public EnvelopeBaseUrlProvider(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public String get() {
    return provideEnvelopeBaseUrl(contextProvider.get());
  }

  public static String provideEnvelopeBaseUrl(Context context) {
    return Preconditions.checkNotNullFromProvides(SummaryApiProvider.INSTANCE.getSummaryBaseUrl(context));
  }
}
