package com.dalvoza.ink;

/**
 * Contract for filling a ManageDocumentsDetailsFragment's dependency fields; the fragment component implements it.
 */
public interface ManageDocumentsDetailsFragment_GeneratedInjector {
  void injectManageDocumentsDetailsFragment(ManageDocumentsDetailsFragment fragment);
}
