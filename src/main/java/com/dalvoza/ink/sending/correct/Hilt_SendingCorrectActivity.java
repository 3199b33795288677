/*
 * The constructor registers a listener that runs inject as soon as a context is available. inject
 * casts the activity to Hilt's component manager and has the component, through
 * SendingCorrectActivity_GeneratedInjector, fill the activity's fields.
 */
package com.dalvoza.ink.sending.correct;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.dalvoza.ink.sending.home.SendingActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of SendingCorrectActivity: its members, with those of the SendingActivity above it, are injected once a context
 * is available.
 */
public abstract class Hilt_SendingCorrectActivity extends SendingActivity {
  private boolean injected = false;

  Hilt_SendingCorrectActivity() {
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

  /**
   * This override replaces the SendingActivity base's inject. Both constructors register a
   * listener that dispatches here, so the flag turns the second call into a no-op.
   */
  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((SendingCorrectActivity_GeneratedInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectSendingCorrectActivity(UnsafeCasts.<SendingCorrectActivity>unsafeCast(this));
    }
  }
}
