/*
 * Declares one method that injects dependencies into a given HomeActivity.
 */
package com.dalvoza.ink;

public interface HomeActivityInjector {
  void injectHomeActivity(HomeActivity homeActivity);
}
