/*
 * Declares the one call through which Hilt_FullScreenDialogFragment hands a
 * FullScreenDialogFragment to its generated component.
 */
package com.dalvoza.core.ui.rewrite;

public interface FullScreenDialogFragmentInjector {

  public void injectFullScreenDialogFragment(FullScreenDialogFragment fragment);

}
