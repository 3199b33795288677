/*
 * Injects SignAndReturnEmailDialogActivity's dependencies once its context becomes available. The
 * constructor registers a context-available listener, and that listener calls inject(), which asks
 * the activity's generated component to perform the injection.
 */
package com.dalvoza.ink.email;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.dalvoza.core.ui.base.BaseDialogActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SignAndReturnEmailDialogActivity extends BaseDialogActivity {
  private boolean injected = false;

  Hilt_SignAndReturnEmailDialogActivity() {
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
    // The flag limits injection to once per instance, even if inject() is called again.
    if (!injected) {
      injected = true;
      ((SignAndReturnEmailDialogActivityComponent) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectSignAndReturnEmailDialogActivity((SignAndReturnEmailDialogActivity)  UnsafeCasts.unsafeCast(this));
    }
  }
}
