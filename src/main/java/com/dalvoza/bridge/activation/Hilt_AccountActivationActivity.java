/*
 * Base activity that registers a listener from its constructor, and once a context exists that
 * listener injects the activity's members through the component that generatedComponent returns.
 * The injected flag makes later calls of inject do nothing.
 */
package com.dalvoza.bridge.activation;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.dalvoza.ink.DSWebActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of AccountActivationActivity: a web screen hosting a AccountActivationFragment, whose members are injected once a context is
 * available.
 */
public abstract class Hilt_AccountActivationActivity extends DSWebActivity<AccountActivationFragment> {
  private boolean injected = false;

  Hilt_AccountActivationActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        // Runs on each context notification; the flag in inject limits it to a single injection.
        inject();
      }
    });
  }

  @Override
  protected void inject() {
    if (!injected) {
      // Set before the injection call, so a repeated or re-entrant call skips it.
      injected = true;
      ((AccountActivationActivity_GeneratedInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectAccountActivationActivity(UnsafeCasts.<AccountActivationActivity>unsafeCast(this));
    }
  }
}
