package com.dalvoza.ink.sending.tagging;

/**
 * Contract for filling SendingTaggingActivity's dependency fields once it is attached; the activity component
 * implements it.
 */
public interface SendingTaggingActivity_GeneratedInjector {
  void injectSendingTaggingActivity(SendingTaggingActivity sendingTaggingActivity);
}
