/*
 * Base for the OnboardingWelcome activity that fills its dependencies once its context becomes
 * available: the constructor registers a listener that calls inject, which hands this activity to
 * the component's OnboardingWelcomeInjector.
 */
package com.dalvoza.onboarding;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.dalvoza.common.DSActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_OnboardingWelcome extends DSActivity {
  private boolean injected = false;

  Hilt_OnboardingWelcome() {
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    this.addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  protected void inject() {
    if (!injected) {
      // Set before injecting, so any later call, even after an injection that threw, does nothing.
      injected = true;
      ((OnboardingWelcomeInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectOnboardingWelcome((OnboardingWelcome) UnsafeCasts.unsafeCast(this));
    }
  }
}
