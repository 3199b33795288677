/*
 * Declares the single method that injects a DHSpecificFragment's members.
 */
package com.dalvoza.dh.ui.view;

public interface SpecificFragmentInjector {
  void injectDHSpecificFragment(DHSpecificFragment arg0);
}
