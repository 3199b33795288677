/*
 * Declares the single method that injects a ConsentFragment's members.
 */
package com.dalvoza.dh.ui.view;

public interface ConsentFragmentInjector {
  void injectDHConsentFragment(ConsentFragment arg0);
}
