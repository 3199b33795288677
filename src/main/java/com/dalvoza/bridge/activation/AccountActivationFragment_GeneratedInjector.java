package com.dalvoza.bridge.activation;

/**
 * Contract for filling a AccountActivationFragment's dependency fields; the fragment component implements it.
 */
public interface AccountActivationFragment_GeneratedInjector {
  void injectAccountActivationFragment(AccountActivationFragment fragment);
}
