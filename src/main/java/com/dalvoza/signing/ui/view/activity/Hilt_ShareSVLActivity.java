/*
 * Registers, from the constructor, a listener that calls inject() when a context becomes
 * available. inject() then passes this object, cast to ShareSVLActivity, to its component's
 * ShareSVLActivityInjector, and it does so only once.
 */
package com.dalvoza.signing.ui.view.activity;

import android.content.Context;

import com.dalvoza.core.ui.rewrite.BaseRewriteActivity;

/**
 * A wrapper around {@link BaseRewriteActivity} that injects members once a context is available.
 */
public abstract class Hilt_ShareSVLActivity extends BaseRewriteActivity {
  private boolean injected = false;

  Hilt_ShareSVLActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
      addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
              Hilt_ShareSVLActivity.this.inject();
          }
      });
  }

  @Override
  protected void inject() {
    // The runtime object must implement GeneratedComponentManager and its component must implement
    // ShareSVLActivityInjector, or these unchecked casts throw ClassCastException.
    if (!injected) {
      injected = true;
      ((ShareSVLActivityInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent()).injectShareSVLActivity((ShareSVLActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }
}
