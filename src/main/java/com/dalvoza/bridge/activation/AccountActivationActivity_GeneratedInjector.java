package com.dalvoza.bridge.activation;

/**
 * Contract for filling a AccountActivationActivity's dependency fields; the activity component implements it.
 */
public interface AccountActivationActivity_GeneratedInjector {
  void injectAccountActivationActivity(AccountActivationActivity activity);
}
