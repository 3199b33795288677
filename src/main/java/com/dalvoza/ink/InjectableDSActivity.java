/*
 * Base activity that runs member injection once its context becomes available. The constructor
 * registers a listener that calls inject(), which fetches the generated component and passes this
 * activity to injectDSSVLActivity. Both casts require the concrete instance to be a DSSVLActivity
 * and a GeneratedComponentManagerHolder.
 */
package com.dalvoza.ink;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.dalvoza.common.DSActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class InjectableDSActivity extends DSActivity {

  InjectableDSActivity() {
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

  private boolean injected = false;

  @Override
  protected void inject() {
    // The flag is set before injecting, so later inject() calls from any source do nothing.
    if (!injected) {
      injected = true;
      ((DSSVLActivityComponent) ((GeneratedComponentManagerHolder)
          UnsafeCasts.unsafeCast(this)).generatedComponent())
              .injectDSSVLActivity((DSSVLActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
