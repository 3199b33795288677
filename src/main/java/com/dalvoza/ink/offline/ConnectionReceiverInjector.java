/*
 * Declares one callback that hands a DSConnectionChangeReceiver instance over for dependency
 * injection.
 */
package com.dalvoza.ink.offline;

public interface ConnectionReceiverInjector {
    void injectDSConnectionChangeReceiver(DSConnectionChangeReceiver receiver);
}
