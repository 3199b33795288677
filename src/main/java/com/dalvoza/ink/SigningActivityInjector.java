package com.dalvoza.ink;

/**
 * Contract for filling a SigningActivity's dependency fields after it is created.
 */
public interface SigningActivityInjector {
  void injectSigningActivity(SigningActivity signingActivity);
}
