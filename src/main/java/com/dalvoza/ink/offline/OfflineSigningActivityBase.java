package com.dalvoza.ink.offline;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.dalvoza.ink.SigningActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class OfflineSigningActivityBase extends SigningActivity {
  private boolean injected = false;

  /**
   * Registering in the constructor makes injection run as soon as the activity's context becomes
   * available.
   */
  OfflineSigningActivityBase() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  protected void inject() {
    // Hilt DSOfflineSigningActivity Inject
    if (!injected) {
      // The flag is set first, so a repeated callback does not inject twice.
      injected = true;
      ((OfflineSigningActivityInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectDSOfflineSigningActivity((DSOfflineSigningActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
