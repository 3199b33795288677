package com.dalvoza.ink;

/**
 * Injection entry point that fills in the given ManageDocumentsListFragment.
 */
public interface ManageDocumentsListInjector {
  void injectManageDocumentsListFragment(ManageDocumentsListFragment fragment);
}
