package com.dalvoza.ink;

import android.content.Context;

import b.b_2;

import com.dalvoza.common.DSActivity;

import rj.c_2;
import rj.e_2;

abstract class BaseSigningActivity extends DSActivity {
  private boolean injected = false;

  /**
   * Registering in the constructor makes injection run as soon as the activity's context becomes
   * available.
   */
  BaseSigningActivity() {
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new b_2() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  protected void inject() {
    // Hilt SigningActivity Inject
    if (!injected) {
      // The flag is set first, so a repeated callback does not inject twice.
      injected = true;
      ((SigningActivityInjector) ((c_2) e_2.a(this)).generatedComponent()).injectSigningActivity((SigningActivity) e_2.a(this));
    }
  }
}
