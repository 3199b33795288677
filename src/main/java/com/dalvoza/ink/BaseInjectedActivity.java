package com.dalvoza.ink;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.dalvoza.common.DSActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class BaseInjectedActivity extends DSActivity {
    private boolean injected = false;

    BaseInjectedActivity() {
        super();
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    /**
     * The guard makes injection run at most once, even if the context-available callback fires
     * again.
     */
    @Override
    protected void inject() {
        if (!injected) {
            injected = true;
            ManageTemplatesComponent componentBuilder =
                    ((ManageTemplatesComponent) ((GeneratedComponentManager)
                            UnsafeCasts.unsafeCast(this))
                            .generatedComponent());
            // The cast requires the concrete activity to be a ManageTemplatesActivity.
            componentBuilder.injectManageTemplatesActivity(
                    (ManageTemplatesActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
