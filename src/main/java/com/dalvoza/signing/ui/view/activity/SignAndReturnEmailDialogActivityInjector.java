/*
 * The component implements this, and Hilt_SignAndReturnEmailDialogActivity.inject() calls it to
 * fill the activity's fields.
 */
package com.dalvoza.signing.ui.view.activity;

public interface SignAndReturnEmailDialogActivityInjector {
  void injectSignAndReturnEmailDialogActivity(
      SignAndReturnEmailDialogActivity signAndReturnEmailDialogActivity);
}
