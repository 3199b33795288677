/*
 * ShareSVLActivity's injection entry point, implemented by the component and called from
 * Hilt_ShareSVLActivity.inject().
 */
package com.dalvoza.signing.ui.view.activity;

public interface ShareSVLActivityInjector {
  void injectShareSVLActivity(ShareSVLActivity shareSVLActivity);
}
