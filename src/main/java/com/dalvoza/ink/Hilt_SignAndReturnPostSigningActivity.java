/*
 * Injects the dependencies of SignAndReturnPostSigningActivity, a dialog-style activity built on
 * BaseDialogActivity, through its generated Hilt component. The constructor registers a listener
 * that calls inject once a context is available.
 */
package com.dalvoza.ink;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.dalvoza.core.ui.base.BaseDialogActivity;

public abstract class Hilt_SignAndReturnPostSigningActivity extends BaseDialogActivity {
  private boolean injected = false;

  Hilt_SignAndReturnPostSigningActivity() {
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
    // Only the first call injects, so a second context callback or a direct call does nothing.
    if (!injected) {
      injected = true;
      ((SignAndReturnPostSigningInjector) ((dagger.hilt.internal.GeneratedComponentManager) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent()).injectSignAndReturnPostSigningActivity(((SignAndReturnPostSigningActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)));
    }
  }
}
