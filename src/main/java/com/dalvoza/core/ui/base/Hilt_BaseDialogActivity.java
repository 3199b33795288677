package com.dalvoza.core.ui.base;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of BaseDialogActivity: its members, with those of the BaseActivity above it, are injected once a context
 * is available.
 */
public abstract class Hilt_BaseDialogActivity extends BaseActivity {
  private boolean injected = false;

  Hilt_BaseDialogActivity() {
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
    if (!injected) {
      injected = true;
      ((BaseDialogActivity_GeneratedInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectBaseDialogActivity(UnsafeCasts.<BaseDialogActivity>unsafeCast(this));
    }
  }
}
