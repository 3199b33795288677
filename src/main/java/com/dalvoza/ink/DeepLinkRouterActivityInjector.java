/*
 * Declares one method that injects dependencies into a given DeepLinkRouterActivity.
 */
package com.dalvoza.ink;

public interface DeepLinkRouterActivityInjector {
  void injectDeepLinkRouterActivity(DeepLinkRouterActivity deepLinkRouterActivity);
}
