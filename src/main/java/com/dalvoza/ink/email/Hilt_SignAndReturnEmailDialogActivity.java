package com.dalvoza.ink.email;

import android.content.Context;

import contextaware.OnContextAvailableListener;

import com.dalvoza.core.ui.base.BaseDialogActivity;

import rj.c_2;
import rj.e_2;

/**
 * Base that injects the activity the first time a context becomes available. The injected flag
 * keeps injection to a single pass.
 */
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
    // Guards against a second injection when the listener fires again or a subclass calls inject()
    // directly.
    if (!injected) {
      injected = true;
      ((SignAndReturnEmailDialogActivityComponent) ((c_2) e_2.a(this)).generatedComponent()).injectSignAndReturnEmailDialogActivity((SignAndReturnEmailDialogActivity)  e_2.a(this));
    }
  }
}
