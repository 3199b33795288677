/*
 * Component contract with one method that injects dependencies into an IamDialogFragment.
 */
package com.dalvoza.ink;

public interface IamDialogFragmentComponent {

  void injectIAMDialogFragment(IamDialogFragment fragment);
}
