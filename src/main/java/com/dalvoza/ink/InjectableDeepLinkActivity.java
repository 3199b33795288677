/*
 * Base activity that runs member injection once its context becomes available. The constructor
 * registers a listener that calls inject(), which casts the generated component to
 * DeepLinkEmailSignActivityInjector and passes this activity to injectDeepLinkEmailSignActivity,
 * so the concrete instance must be a DeepLinkEmailSignActivity.
 */
package com.dalvoza.ink;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class InjectableDeepLinkActivity extends DeepLinkRouterActivity {

  InjectableDeepLinkActivity() {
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

  private boolean injected11 = false;

  @Override
  protected void inject() {
    // The injected11 guard is set before injecting, so repeated calls have no effect.
    if (!injected11) {
      injected11 = true;
      ((DeepLinkEmailSignActivityInjector) ((GeneratedComponentManagerHolder)
          UnsafeCasts.unsafeCast(this)).generatedComponent())
              .injectDeepLinkEmailSignActivity((DeepLinkEmailSignActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
