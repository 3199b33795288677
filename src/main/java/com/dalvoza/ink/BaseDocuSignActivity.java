package com.dalvoza.ink;

import android.content.Context;

import com.dalvoza.common.DSDialogActivity;

abstract class BaseDocuSignActivity extends DSDialogActivity {
  private boolean injected = false;

  BaseDocuSignActivity() {
    initOnContextAvailableListener();
  }

  private void initOnContextAvailableListener() {
    // Injection is wired in the constructor so that it runs as soon as a context is available,
    // before any field is used.
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        BaseDocuSignActivity.this.inject();
      }
    });
  }

  @Override
  protected void inject() {
    // The flag keeps injection to a single run however often inject is called. The cast requires
    // this activity to be an AuthenticationActivity.
    if (!injected) {
      injected = true;
      ((AuthenticationActivityInjector) ((dagger.hilt.internal.GeneratedComponentManager) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent())
          .injectAuthenticationActivity(((AuthenticationActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)));
    }
  }
}
