package com.dalvoza.core.ui.base;

/**
 * Contract for filling a BaseActivity's dependency fields once it has a context; the activity
 * component implements it.
 */
public interface BaseActivity_GeneratedInjector {
  void injectBaseActivity(BaseActivity baseActivity);
}
