/*
 * Injects the activity's dependencies through the generated component once its context becomes
 * available, using a flag so that injection runs at most once.
 */
package com.dalvoza.common;

import android.content.Context;

import com.dalvoza.core.ui.base.BaseActivity;

abstract class Hilt_DSActivity extends BaseActivity {
    private boolean injected = false;

    Hilt_DSActivity() {
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_DSActivity.this.inject();
            }
        });
    }

    @Override
    protected void inject() {
        // inject may be reached both from the context listener and from other callers; this flag
        // makes every call after the first return without injecting again.
        if (this.injected) {
            return;
        }
        this.injected = true;
        ((DSActivity_GeneratedInjector) ((dagger.hilt.internal.GeneratedComponentManager) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent()).injectDSActivity((DSActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
}
