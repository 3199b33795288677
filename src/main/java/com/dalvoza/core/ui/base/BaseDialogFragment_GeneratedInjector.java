package com.dalvoza.core.ui.base;

/**
 * Contract for filling BaseDialogFragment's dependency fields once it is attached; the fragment component
 * implements it.
 */
public interface BaseDialogFragment_GeneratedInjector {
  void injectBaseDialogFragment(BaseDialogFragment baseDialogFragment);
}
