package com.dalvoza.ink;

import android.content.Context;

import b.b_2;

import com.dalvoza.common.DSActivity;

import rj.c_2;
import rj.e_2;

abstract class BaseInjectedActivity extends DSActivity {
    private boolean injected = false;

    BaseInjectedActivity() {
        super();
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        addOnContextAvailableListener(new b_2() {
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
                    ((ManageTemplatesComponent) ((c_2)
                            e_2.a(this))
                            .generatedComponent());
            // The cast requires the concrete activity to be a ManageTemplatesActivity.
            componentBuilder.injectManageTemplatesActivity(
                    (ManageTemplatesActivity) e_2.a(this));
        }
    }
}
