package com.dalvoza.ink;

/**
 * Injection entry point that fills in the given documents list (CustomFieldsFragment, the later
 * form of ManageDocumentsListFragment).
 */
public interface ManageDocumentsListInjector {
  void injectManageDocumentsListFragment(CustomFieldsFragment fragment);
}
