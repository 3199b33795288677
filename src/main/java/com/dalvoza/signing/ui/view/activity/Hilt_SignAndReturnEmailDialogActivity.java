/*
 * Injects a SignAndReturnEmailDialogActivity through its component once a context is available.
 * The constructor adds the listener, and the injected flag limits injection to the first call of
 * inject(), whichever caller makes it.
 */
package com.dalvoza.signing.ui.view.activity;

import android.content.Context;

import com.dalvoza.core.ui.base.BaseDialogActivity;

public abstract class Hilt_SignAndReturnEmailDialogActivity extends BaseDialogActivity {
  private boolean injected = false;

  /**
   * Package-private, so only classes in this package can extend it.
   */
  Hilt_SignAndReturnEmailDialogActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  protected void inject() {
    if (!injected) {
      // Flipped before injecting, so a repeated call to inject() from the base class is ignored.
      injected = true;
      ((SignAndReturnEmailDialogActivityInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent()).injectSignAndReturnEmailDialogActivity((SignAndReturnEmailDialogActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }
}
