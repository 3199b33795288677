/*
 * Injects a DHActivity's members once its context becomes available, through a listener that the
 * constructor registers.
 */
package com.dalvoza.dh.ui.view;

import android.content.Context;

import com.dalvoza.core.ui.rewrite.BaseRewriteActivity;

public abstract class Hilt_DHActivity extends BaseRewriteActivity {
  private boolean injected6 = false;

  Hilt_DHActivity() {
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
    // injected6 makes repeat calls, from the listener or elsewhere, return without injecting
    // again; the cast requires this to be a DHActivity.
    if (!injected6) {
      injected6 = true;
      ((ActivityInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent()).injectDHActivity(((DHActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)));
    }
  }
}
