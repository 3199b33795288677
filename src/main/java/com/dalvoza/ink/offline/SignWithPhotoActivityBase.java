package com.dalvoza.ink.offline;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.dalvoza.common.DSActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class SignWithPhotoActivityBase extends DSActivity {
  private boolean injected = false;

  /**
   * Registering in the constructor makes injection run as soon as the activity's context becomes
   * available.
   */
  SignWithPhotoActivityBase() {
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
    // Hilt SignWithPhotoActivity Inject
    if (!injected) {
      // The flag is set first, so a repeated callback does not inject twice.
      injected = true;
      ((SignWithPhotoActivityInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectSignWithPhotoActivity((SignWithPhotoActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
