/*
 * A one-method contract: the implementation gets the activity instance and supplies its
 * dependencies.
 */
package com.dalvoza.ink;

/** Injects dependencies into DeepLinkEmailSignActivity. */
public interface DeepLinkEmailSignActivityInjector {
    void injectDeepLinkEmailSignActivity(DeepLinkEmailSignActivity deepLinkEmailSignActivity);
}
