package com.dalvoza.ink;

/**
 * Contract for filling a LoadDocActivity's dependency fields once it has a context; the activity
 * component implements it.
 */
public interface LoadDocActivity_GeneratedInjector {
  void injectLoadDocActivity(LoadDocActivity loadDocActivity);
}
