package com.dalvoza.core.ui.base;

/**
 * Contract for filling BaseFragment's dependency fields once it is attached; the fragment component
 * implements it.
 */
public interface BaseFragment_GeneratedInjector {
  void injectBaseFragment(BaseFragment baseFragment);
}
