package com.dalvoza.ink;

import app.highlight.HighlightRepository;

import dagger.internal.DaggerGenerated;

/**
 * Sets the document highlighting repository of a ManageDocumentsDetailsFragment, which its menu's
 * highlighting check hands to ManageDocFragmentViewModel; the component calls it from outside the
 * package.
 */
@DaggerGenerated
public final class ManageDocumentsDetailsFragment_MembersInjector {
  private ManageDocumentsDetailsFragment_MembersInjector() {
  }

  public static void injectDhCallbackHandler(ManageDocumentsDetailsFragment instance, HighlightRepository dhCallbackHandler) {
    instance.dhCallbackHandler = dhCallbackHandler;
  }
}
