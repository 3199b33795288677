package com.dalvoza.ink.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Injects DSConnectionChangeReceiver's members from the application's component on its first
 * broadcast.
 */
public abstract class Hilt_DSConnectionChangeReceiver extends BroadcastReceiver {
  private volatile boolean injected = false;

  private final Object injectedLock = new Object();

  protected void inject(Context context) {
    if (!injected) {
      synchronized (injectedLock) {
        if (!injected) {
          ((ConnectionReceiverInjector) BroadcastReceiverComponentManager.generatedComponent(context)).injectDSConnectionChangeReceiver(UnsafeCasts.<DSConnectionChangeReceiver>unsafeCast(this));
          injected = true;
        }
      }
    }
  }

  @CallSuper
  @Override
  public void onReceive(Context context, Intent intent) {
    inject(context);
  }
}
