package app.envelope.di;

import android.content.Context;

import inject.BindingFactory;
import inject.ProvisionChecks;

public final class EnvelopeBaseUrlProvider implements BindingFactory {
  public static String provideEnvelopeBaseUrl(Context context) {
    // The base URL is read through the Context on every call.
    return ProvisionChecks.checkProvided(SummaryApiProvider.INSTANCE.getSummaryBaseUrl(context));
  }
}
