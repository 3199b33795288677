/*
 * Declares the single call that injects dependencies into a DSSVLActivity.
 */
package com.dalvoza.ink;

public interface DSSVLActivityComponent {
  void injectDSSVLActivity(DSSVLActivity activity);
}
