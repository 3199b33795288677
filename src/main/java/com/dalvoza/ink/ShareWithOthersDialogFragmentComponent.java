/*
 * Component contract with one method that injects dependencies into a ShareWithOthersDialog.
 */
package com.dalvoza.ink;

public interface ShareWithOthersDialogFragmentComponent {

  void injectShareWithOthersDialogFragment(ShareWithOthersDialog fragment);
}
