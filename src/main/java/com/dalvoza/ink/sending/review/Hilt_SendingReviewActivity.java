/*
 * Injects the review activity through Hilt as soon as its Context is available, taking the
 * component from the running activity, which is treated as a GeneratedComponentManager.
 */
package com.dalvoza.ink.sending.review;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.dalvoza.common.DSActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of SendingReviewActivity: its members, with those of the DSActivity above it, are injected once a context
 * is available.
 */
public abstract class Hilt_SendingReviewActivity extends DSActivity {
  private boolean injected = false;

  Hilt_SendingReviewActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // The listener is registered in the constructor so that it is in place before onCreate reports
    // the Context as available.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  protected void inject() {
    // With this flag, inject has effect only once, however many times it is called.
    if (!injected) {
      injected = true;
      ((SendingReviewActivity_GeneratedInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectSendingReviewActivity(UnsafeCasts.<SendingReviewActivity>unsafeCast(this));
    }
  }
}
