/*
 * Declares the single hook through which a component injects a DSOfflineSigningActivity.
 */
package com.dalvoza.ink.offline;

public interface OfflineSigningActivityInjector {
    void injectDSOfflineSigningActivity(DSOfflineSigningActivity activity);
}
