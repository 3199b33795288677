/*
 * Declares one callback that is handed a DeepLinkSendingEnvelopeActivity to inject into.
 */
package com.dalvoza.ink;

public interface DeepLinkSendingEnvelopeInjector {

    void injectDeepLinkSendingEnvelopeActivity(DeepLinkSendingEnvelopeActivity activity);
}
