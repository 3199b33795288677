package com.dalvoza.signature.ui.view;

import com.dalvoza.ink.DrawSignatureFragment2;

/**
 * Contract for filling the flex-mode signature pad's (DrawSignatureFragment2's, which
 * SigningActivity shows in the lower half of a half-open foldable) dependency fields once it is
 * attached; the fragment component implements it.
 */
public interface FlexModeDrawSignatureOrInitialsFragment_GeneratedInjector {
  void injectFlexModeDrawSignatureOrInitialsFragment(DrawSignatureFragment2 drawSignatureFragment2);
}
