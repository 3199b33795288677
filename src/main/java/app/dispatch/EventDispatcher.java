/*
 * Holds a primary target, a secondary target and a dispatch config along with a Handler on the
 * main thread's Looper; the class only stores these.
 */
package app.dispatch;

import android.os.Handler;
import android.os.Looper;

import config.DispatchConfig;

import secondary.SecondaryTarget;

import primary.PrimaryTarget;

public final class EventDispatcher {
  private final Handler handler;
  private final PrimaryTarget primaryTarget;
  private final SecondaryTarget secondaryTarget;
  private final DispatchConfig config;

  public EventDispatcher(PrimaryTarget targetPrimary, SecondaryTarget targetSecondary, DispatchConfig dispatchConfig) {
    // Bound to the main looper whichever thread builds the dispatcher.
    this.handler = new Handler(Looper.getMainLooper());
    this.primaryTarget = targetPrimary;
    this.secondaryTarget = targetSecondary;
    this.config = dispatchConfig;
  }
}
