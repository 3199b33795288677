/*
 * Supplies ZXingBarcodeDetector instances through the javax.inject Provider interface. Each get
 * call takes a Context from the wrapped provider and builds a new detector, caching none; the
 * static methods offer the same construction without a factory instance.
 */
package net.syvodor.snap.camera.barcode;

import android.content.Context;

import javax.inject.Provider;

public final class ZXingBarcodeDetector_Factory implements Provider<ZXingBarcodeDetector> {
  private final Provider<Context> contextProvider;

  public ZXingBarcodeDetector_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ZXingBarcodeDetector get() {
    return provideInstance(contextProvider);
  }

  public static ZXingBarcodeDetector_Factory create(Provider<Context> contextProvider) {
    return new ZXingBarcodeDetector_Factory(contextProvider);
  }

  public static ZXingBarcodeDetector provideInstance(Provider<Context> contextProvider) {
    // The Context is fetched again on every call.
    return new ZXingBarcodeDetector(contextProvider.get());
  }

  public static ZXingBarcodeDetector newZXingBarcodeDetector(Context context) {
    return new ZXingBarcodeDetector(context);
  }
}
