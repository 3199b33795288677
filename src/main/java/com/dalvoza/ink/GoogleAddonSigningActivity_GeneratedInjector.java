package com.dalvoza.ink;

/**
 * Contract for filling a GoogleAddonSigningActivity's dependency fields; the activity component implements it.
 */
public interface GoogleAddonSigningActivity_GeneratedInjector {
  void injectGoogleAddonSigningActivity(GoogleAddonSigningActivity activity);
}
