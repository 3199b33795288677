package com.dalvoza.ink.sending.home;

/**
 * Contract for filling SendingAddRecipientsFragment's dependency fields once it is attached; the fragment component
 * implements it.
 */
public interface SendingAddRecipientsFragment_GeneratedInjector {
  void injectSendingAddRecipientsFragment(SendingAddRecipientsFragment sendingAddRecipientsFragment);
}
