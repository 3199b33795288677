package com.dalvoza.ink.sending.correct;

/**
 * Contract for filling SendingCorrectActivity's dependency fields once it is attached; the activity component
 * implements it.
 */
public interface SendingCorrectActivity_GeneratedInjector {
  void injectSendingCorrectActivity(SendingCorrectActivity sendingCorrectActivity);
}
