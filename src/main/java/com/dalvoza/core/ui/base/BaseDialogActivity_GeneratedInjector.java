package com.dalvoza.core.ui.base;

/**
 * Contract for filling BaseDialogActivity's dependency fields once it is attached; the activity component
 * implements it.
 */
public interface BaseDialogActivity_GeneratedInjector {
  void injectBaseDialogActivity(BaseDialogActivity baseDialogActivity);
}
