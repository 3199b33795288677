package com.dalvoza.ink;

import android.content.Context;

import com.dalvoza.common.DSDialogActivity;

abstract class CustomTabsAuthenticationActivityBase extends DSDialogActivity {
  private boolean injected = false;

  CustomTabsAuthenticationActivityBase() {
    initOnContextAvailableListener();
  }

  private void initOnContextAvailableListener() {
    // Injection is registered at construction so that it runs once a context is available.
    addOnContextAvailableListener(new b.b_2() {
      @Override
      public void onContextAvailable(Context context) {
        CustomTabsAuthenticationActivityBase.this.inject();
      }
    });
  }

  @Override
  protected void inject() {
    // The flag makes injection run once. The cast requires this activity to be a
    // CustomTabsAuthenticationActivity.
    if (!injected) {
      injected = true;
      ((CustomTabsAuthenticationActivityInjector) ((rj.c_2) rj.e_2.a(this)).generatedComponent())
          .injectCustomTabsAuthenticationActivity(((CustomTabsAuthenticationActivity) rj.e_2.a(this)));
    }
  }
}
