package com.dalvoza.signature.ui.view;

/**
 * Contract for filling the draw signature or initials dialog's (SignatureDialogFragment's)
 * dependency fields once it is attached; the fragment component implements it.
 */
public interface DrawSignatureOrInitialsFragment_GeneratedInjector {
  void injectDrawSignatureOrInitialsFragment(SignatureDialogFragment signatureDialogFragment);
}
