package com.dalvoza.ink;

/**
 * Contract for filling a ManageDocumentsContainerFragment's dependency fields after it is created.
 */
public interface ManageDocumentsContainerInjector {
  void injectManageDocumentsContainerFragment(ManageDocumentsContainerFragment
      manageDocumentsContainerFragment);
}
