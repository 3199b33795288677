package com.dalvoza.ink;

/**
 * Contract for filling an AuthenticationActivity's dependency fields once it has a context; the activity
 * component implements it.
 */
public interface AuthenticationActivity_GeneratedInjector {
  void injectAuthenticationActivity(AuthenticationActivity authenticationActivity);
}
