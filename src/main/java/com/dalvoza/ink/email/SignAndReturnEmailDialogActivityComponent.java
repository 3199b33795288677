/*
 * Declares how the generated component injects a SignAndReturnEmailDialogActivity.
 */
package com.dalvoza.ink.email;

public interface SignAndReturnEmailDialogActivityComponent {

  void injectSignAndReturnEmailDialogActivity(SignAndReturnEmailDialogActivity signAndReturnEmailDialogActivity);
}
