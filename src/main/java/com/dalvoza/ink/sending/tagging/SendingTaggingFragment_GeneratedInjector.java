package com.dalvoza.ink.sending.tagging;

/**
 * Contract for filling SendingTaggingFragment's dependency fields once it is attached; the fragment component
 * implements it.
 */
public interface SendingTaggingFragment_GeneratedInjector {
  void injectSendingTaggingFragment(SendingTaggingFragment sendingTaggingFragment);
}
