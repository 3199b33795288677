/*
 * Arranges injection for DeepLinkRouterActivity. The constructor registers a listener that calls
 * inject once a context is available, and inject asks the activity's generated component to fill
 * in its fields.
 */
package com.dalvoza.ink;

import android.content.Context;

import com.dalvoza.common.DSActivity;

abstract class Hilt_DeepLinkRouterActivity extends DSActivity {
  private boolean injected = false;

  Hilt_DeepLinkRouterActivity() {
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
    // The flag turns every call after the first into a no-op.
    if (!injected) {
      injected = true;
      ((DeepLinkRouterActivityInjector) ((dagger.hilt.internal.GeneratedComponentManager) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent()).injectDeepLinkRouterActivity(((DeepLinkRouterActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)));
    }
  }
}
