/*
 * Wires Hilt field injection into the activity. The constructor registers a listener that calls
 * inject() when a context becomes available, and inject() has the component from
 * generatedComponent() inject this object as a CustomTabsAuthenticationActivity.
 */
package com.dalvoza.ink;

import android.content.Context;

import com.dalvoza.common.DSDialogActivity;

abstract class CustomTabsAuthenticationActivityBase extends DSDialogActivity {
  private boolean injected = false;

  CustomTabsAuthenticationActivityBase() {
    initOnContextAvailableListener();
  }

  private void initOnContextAvailableListener() {
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        CustomTabsAuthenticationActivityBase.this.inject();
      }
    });
  }

  @Override
  protected void inject() {
    if (!injected) {
      // The flag is flipped before injecting, so later calls skip the component lookup.
      injected = true;
      ((CustomTabsAuthenticationActivityInjector) ((dagger.hilt.internal.GeneratedComponentManager) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent())
          .injectCustomTabsAuthenticationActivity(((CustomTabsAuthenticationActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)));
    }
  }
}
