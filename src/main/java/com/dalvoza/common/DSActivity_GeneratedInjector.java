package com.dalvoza.common;

/**
 * Contract for filling a DSActivity's dependency fields once it has a context; the activity
 * component implements it.
 */
public interface DSActivity_GeneratedInjector {
  void injectDSActivity(DSActivity dSActivity);
}
