package com.dalvoza.ink.signing;

/**
 * Contract for filling a DSSigningApiFragmentImpl's dependency fields; the fragment component implements it.
 */
public interface DSSigningApiFragmentImpl_GeneratedInjector {
  void injectDSSigningApiFragmentImpl(DSSigningApiFragmentImpl fragment);
}
