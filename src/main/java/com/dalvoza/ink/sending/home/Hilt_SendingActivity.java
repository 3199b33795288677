package com.dalvoza.ink.sending.home;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.dalvoza.ink.BuildActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of SendingActivity: its members, with those of the BuildActivity above it, are injected once a context
 * is available.
 */
public abstract class Hilt_SendingActivity extends BuildActivity {
  private boolean injected = false;

  Hilt_SendingActivity() {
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
      ((SendingActivity_GeneratedInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectSendingActivity(UnsafeCasts.<SendingActivity>unsafeCast(this));
    }
  }
}
