package com.dalvoza.bridge.activation;

/**
 * Contract for filling a WebSignUpActivity's dependency fields; the activity component implements it.
 */
public interface WebSignUpActivity_GeneratedInjector {
  void injectWebSignUpActivity(WebSignUpActivity activity);
}
