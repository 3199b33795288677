package com.dalvoza.ink;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Injects LoadDocActivity's fields once, on the first context-available callback.
 */
abstract class Hilt_LoadDocActivity extends SignaturePromptingActivity {
  private boolean injected = false;

  Hilt_LoadDocActivity() {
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
    if (!injected) {
      injected = true;
      ((LoadDocActivity_GeneratedInjector) ((dagger.hilt.internal.GeneratedComponentManager) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent())
          .injectLoadDocActivity((LoadDocActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }
}
