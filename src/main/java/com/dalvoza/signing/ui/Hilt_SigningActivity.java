package com.dalvoza.signing.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.dalvoza.core.ui.rewrite.BaseRewriteActivity;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of {@link SigningActivity} that injects its members once a context is available.
 */
public abstract class Hilt_SigningActivity extends BaseRewriteActivity {
    /**
     * Indicates that the {@link SigningActivity} is already injected. This flag prevents multiple
     * injections.
     */
    private boolean injected = false;

    /** Calls {@link #_initHiltInternal()} for initialization. */
    Hilt_SigningActivity() {
        // Registering from the constructor ensures the listener is in place before any context is
        // available, so no injection is missed.
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        // Inject once the context for this activity is available.
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    /**
     * May run more than once, from the context callback or from a direct call. The flag turns
     * every call after the first into a no-op.
     */
    @Override
    protected void inject() {
        if (!injected) {
            // The flag is set before injecting, so a nested call made during injection also skips.
            injected = true;
            ((SigningActivityComponent) ((dagger.hilt.internal.GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .injectSigningActivity(((SigningActivity) UnsafeCasts.unsafeCast(this)));
        }
    }

}
