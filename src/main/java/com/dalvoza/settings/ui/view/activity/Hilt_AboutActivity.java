/*
 * Base for AboutActivity that runs Hilt field injection once a Context becomes available: the
 * constructor registers a listener that calls inject().
 */
package com.dalvoza.settings.ui.view.activity;

import android.content.Context;

import com.dalvoza.core.ui.base.BaseDialogActivity;

public abstract class Hilt_AboutActivity extends BaseDialogActivity {
  private boolean injected = false;

  Hilt_AboutActivity() {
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
    // The injected flag turns repeated calls into no-ops, so fields are written once per instance.
    if (!injected) {
      injected = true;
      // Both casts require this activity to be a GeneratedComponentManager whose component
      // implements AboutActivityInjector.
      AboutActivityInjector injector = ((AboutActivityInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent());
      injector.injectAboutActivity((AboutActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }
}
