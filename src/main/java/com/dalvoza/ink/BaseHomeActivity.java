/*
 * Gives the home activity its injected dependencies once a context first becomes available. The
 * constructor registers a context listener that calls inject(). inject() casts this activity to
 * Hilt's component manager and passes it to the component's injectHomeActivity.
 */
package com.dalvoza.ink;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.dalvoza.common.DSActivity;

abstract class BaseHomeActivity extends DSActivity {
  private boolean injected = false;

  BaseHomeActivity() {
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
    // The flag makes inject() run at most once per instance, even if the listener fires again.
    if (injected) {
      return;
    }
    injected = true;
    ((HomeActivityInjector) ((dagger.hilt.internal.GeneratedComponentManager) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent())
        .injectHomeActivity((HomeActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
  }
}
