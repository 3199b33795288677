/*
 * The component implements this, and Hilt_PostSigningActivity.inject() calls it to fill a
 * PostSigningActivity's fields.
 */
package com.dalvoza.signing.ui.view.activity;

public interface PostSigningActivityInjector {
  void injectPostSigningActivity(PostSigningActivity postSigningActivity);
}
