/*
 * Declares the single method through which a DHActivity receives its injected members.
 */
package com.dalvoza.dh.ui.view;

public interface ActivityInjector {
  void injectDHActivity(DHActivity arg0);
}
