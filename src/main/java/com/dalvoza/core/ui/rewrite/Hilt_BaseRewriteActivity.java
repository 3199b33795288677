/*
 * Hooks injection into activity creation. The constructor registers a context-available listener,
 * and when the context arrives that listener calls inject. inject casts the generated component to
 * BaseRewriteActivityInjector and passes this activity to it.
 */
package com.dalvoza.core.ui.rewrite;

import android.content.Context;

import com.dalvoza.core.ui.base.BaseActivity;

public abstract class Hilt_BaseRewriteActivity extends BaseActivity {
  private boolean injected = false;

  Hilt_BaseRewriteActivity() {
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
    // The flag turns later calls into no-ops, so each instance is injected at most once however
    // often inject runs.
    if (!injected) {
      injected = true;
      ((BaseRewriteActivityInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent()).injectBaseRewriteActivity((BaseRewriteActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }
}
