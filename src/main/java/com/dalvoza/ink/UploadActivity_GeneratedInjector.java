package com.dalvoza.ink;

/**
 * Contract for filling a UploadActivity's dependency fields; the activity component implements it.
 */
public interface UploadActivity_GeneratedInjector {
  void injectUploadActivity(UploadActivity activity);
}
