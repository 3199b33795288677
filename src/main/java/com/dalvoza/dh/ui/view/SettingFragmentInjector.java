/*
 * Declares the single method that injects a SettingsFragment2's members.
 */
package com.dalvoza.dh.ui.view;

public interface SettingFragmentInjector {
  void injectDHSettingFragment(SettingsFragment2 arg0);
}
