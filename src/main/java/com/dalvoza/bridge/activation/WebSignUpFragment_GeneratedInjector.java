package com.dalvoza.bridge.activation;

/**
 * Contract for filling a WebSignUpFragment's dependency fields; the fragment component implements it.
 */
public interface WebSignUpFragment_GeneratedInjector {
  void injectWebSignUpFragment(WebSignUpFragment fragment);
}
