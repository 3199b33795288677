/*
 * Declares one injection entry point for a GoogleAddonSendingActivity's dependencies.
 */
package com.dalvoza.ink;

public interface GoogleAddonSendingComponent {
  void injectGoogleAddonSendingActivity(GoogleAddonSendingActivity googleAddonSendingActivity);
}
