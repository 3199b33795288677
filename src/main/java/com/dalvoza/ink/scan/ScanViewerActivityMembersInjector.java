package com.dalvoza.ink.scan;

import app.config3.EventHandler;

public final class ScanViewerActivityMembersInjector implements gj.a_2<ScanViewerActivity> {
  /**
   * Assigns the handler straight to the activity's sharedSelection field.
   */
  public static void injectDependency(ScanViewerActivity receiver, EventHandler handler) {
    receiver.sharedSelection = handler;
  }
}
