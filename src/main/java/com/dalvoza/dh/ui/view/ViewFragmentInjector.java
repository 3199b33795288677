/*
 * Declares the single method that injects a DHViewFragment's members.
 */
package com.dalvoza.dh.ui.view;

public interface ViewFragmentInjector {
  void injectDHViewFragment(DHViewFragment arg0);
}
