/*
 * Fills a WebSignUpActivity's dependency fields through its generated component once a context
 * becomes available. The constructor registers a listener that calls inject, and the injected flag
 * turns every later call into a no-op, so the fields are filled at most once.
 */
package com.dalvoza.bridge.activation;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.dalvoza.ink.DSWebActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of WebSignUpActivity: a web screen hosting a WebSignUpFragment, whose members are injected once a context is
 * available.
 */
public abstract class Hilt_WebSignUpActivity extends DSWebActivity<WebSignUpFragment> {
  private boolean injected = false;

  Hilt_WebSignUpActivity() {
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
      // The flag is raised before the component call, so a second inject call, even one made
      // during injection, is skipped.
      injected = true;
      ((WebSignUpActivity_GeneratedInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectWebSignUpActivity(UnsafeCasts.<WebSignUpActivity>unsafeCast(this));
    }
  }
}
