/*
 * Supplies GoogleVisionBarcodeDetector instances through the javax.inject Provider interface. Each
 * get call takes a Context from the wrapped provider and builds a new detector, caching none,
 * while the static methods offer the same construction without a factory instance.
 */
package net.syvodor.snap.camera.barcode;

import android.content.Context;

import javax.inject.Provider;

public final class GoogleVisionBarcodeDetector_Factory implements Provider<GoogleVisionBarcodeDetector> {
  private final Provider<Context> contextProvider;

  public GoogleVisionBarcodeDetector_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public GoogleVisionBarcodeDetector get() {
    return provideInstance(contextProvider);
  }

  public static GoogleVisionBarcodeDetector_Factory create(Provider<Context> contextProvider) {
    return new GoogleVisionBarcodeDetector_Factory(contextProvider);
  }

  public static GoogleVisionBarcodeDetector provideInstance(Provider<Context> contextProvider) {
    // The Context is fetched again on every call, never stored.
    return new GoogleVisionBarcodeDetector(contextProvider.get());
  }

  public static GoogleVisionBarcodeDetector newGoogleVisionBarcodeDetector(Context context) {
    return new GoogleVisionBarcodeDetector(context);
  }
}
