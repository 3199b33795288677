package com.dalvoza.core.ui.rewrite;

import app.util.logging.DsLogger;

public final class WebViewFragment_MembersInjector implements gj.a_2<WebViewFragment> {
  /**
   * Assigns the field directly with no null check, so a null logger is stored as given.
   */
  public static void injectDependency(WebViewFragment instance, DsLogger modelName) {
    instance.dsLogger = modelName;
  }

}
