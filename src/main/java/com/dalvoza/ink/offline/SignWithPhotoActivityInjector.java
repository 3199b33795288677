/*
 * Declares the single hook through which a component injects a SignWithPhotoActivity.
 */
package com.dalvoza.ink.offline;

public interface SignWithPhotoActivityInjector {
    void injectSignWithPhotoActivity(SignWithPhotoActivity activity);
}
