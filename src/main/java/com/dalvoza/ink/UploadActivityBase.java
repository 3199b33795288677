package com.dalvoza.ink;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.dalvoza.common.DSDialogActivity;

/**
 * Base for UploadActivity that injects its dependencies once, on the first context-available
 * callback.
 */
abstract class UploadActivityBase extends DSDialogActivity {
    private boolean injected = false;

    /**
     * Registering the listener in the constructor means injection runs before any later lifecycle
     * step can use the injected fields.
     */
    UploadActivityBase() {
        _initHiltInternal();
    }

    // Inject dependencies as soon as a context is available
    private void _initHiltInternal() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                UploadActivityBase.this.inject();
            }
        });
    }

    @Override
    protected void inject() {
        // The flag limits injection to a single run, however many times inject() is called.
        if (!injected) {
            injected = true;
            ((UploadActivityComponent) ((dagger.hilt.internal.GeneratedComponentManager) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .injectUploadActivity((UploadActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }
}
