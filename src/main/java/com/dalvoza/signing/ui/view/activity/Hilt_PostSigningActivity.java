/*
 * Runs member injection once the activity first has a context. The constructor registers a
 * listener that calls inject(), and inject() hands this object to its component as a
 * PostSigningActivity.
 */
package com.dalvoza.signing.ui.view.activity;

import android.content.Context;

import com.dalvoza.core.ui.rewrite.BaseRewriteActivity;

public abstract class Hilt_PostSigningActivity extends BaseRewriteActivity {
  /**
   * Set before the component call, so a later inject() from the listener or from the base class
   * does nothing.
   */
  private boolean injected = false;

  Hilt_PostSigningActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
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
      ((PostSigningActivityInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent()).injectPostSigningActivity((PostSigningActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }
}
