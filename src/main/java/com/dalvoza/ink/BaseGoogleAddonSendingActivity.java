/*
 * Gives the sending activity its injected dependencies once a context first becomes available. The
 * constructor registers a context listener that calls inject(). inject() casts this activity to
 * Hilt's component manager and passes it to the component's injectGoogleAddonSendingActivity.
 */
package com.dalvoza.ink;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

abstract class BaseGoogleAddonSendingActivity extends GoogleAddonActivity {
  private boolean injected = false;

  BaseGoogleAddonSendingActivity() {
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
    // The flag makes inject() run at most once per instance, even if the listener fires again or a
    // subclass calls it directly.
    if (injected) {
      return;
    }
    injected = true;
    ((GoogleAddonSendingComponent) ((dagger.hilt.internal.GeneratedComponentManager) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent())
        .injectGoogleAddonSendingActivity((GoogleAddonSendingActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
  }
}
