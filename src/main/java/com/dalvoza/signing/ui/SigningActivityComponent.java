/*
 * Entry point that Hilt_SigningActivity.inject calls once per activity instance.
 */
package com.dalvoza.signing.ui;

public interface SigningActivityComponent {
  void injectSigningActivity(SigningActivity activity);
}
