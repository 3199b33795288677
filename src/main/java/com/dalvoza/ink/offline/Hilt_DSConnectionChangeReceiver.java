/*
 * Injects the receiver's fields before the subclass handles any broadcast. A double-checked flag
 * under a private lock makes this happen at most once per instance.
 */
package com.dalvoza.ink.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.CallSuper;
import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of {@link DSConnectionChangeReceiver} that injects its members, through the application
 * component's {@link ConnectionReceiverInjector}, on the first broadcast it receives.
 */
public abstract class Hilt_DSConnectionChangeReceiver extends BroadcastReceiver {
  /**
   * The field is volatile, so the unlocked first check in another thread sees a completed
   * injection.
   */
  private volatile boolean injected = false;

  private final Object injectedLock = new Object();

  @CallSuper
  @Override
  public void onReceive(Context context, Intent intent) {
    inject(context);
  }

  protected void inject(Context context) {
    if (!injected) {
      synchronized (injectedLock) {
        if (!injected) {
          ((ConnectionReceiverInjector) BroadcastReceiverComponentManager.generatedComponent(context)).injectDSConnectionChangeReceiver(UnsafeCasts.<DSConnectionChangeReceiver>unsafeCast(this));
          // The flag is set only after injection returns, so if injection throws, the next
          // broadcast tries again.
          injected = true;
        }
      }
    }
  }
}
