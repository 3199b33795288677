package com.dalvoza.ink.sending.home;

/**
 * Contract for filling SendingRecipientListFragment's dependency fields once it is attached; the fragment component
 * implements it.
 */
public interface SendingRecipientListFragment_GeneratedInjector {
  void injectSendingRecipientListFragment(SendingRecipientListFragment sendingRecipientListFragment);
}
