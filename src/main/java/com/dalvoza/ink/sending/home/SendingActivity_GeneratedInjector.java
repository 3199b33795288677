package com.dalvoza.ink.sending.home;

/**
 * Contract for filling SendingActivity's dependency fields once it is attached; the activity component
 * implements it.
 */
public interface SendingActivity_GeneratedInjector {
  void injectSendingActivity(SendingActivity sendingActivity);
}
