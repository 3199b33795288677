package com.dalvoza.ink.sending.home;

/**
 * Contract for filling SendingDocListFragment's dependency fields once it is attached; the fragment component
 * implements it.
 */
public interface SendingDocListFragment_GeneratedInjector {
  void injectSendingDocListFragment(SendingDocListFragment sendingDocListFragment);
}
