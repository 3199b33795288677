package com.dalvoza.db;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.loader.content.Loader;

import com.dalvoza.forklift.ChainLoader;
import com.dalvoza.forklift.ChainResult;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * ChainLoader with an internal BroadcastReceiver to reset the Loader when the user logs out of the app.
 */
public abstract class DatabaseAsyncChainLoader<T> extends ChainLoader<T> {

    @NonNull
    private final BroadcastReceiver mLogoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context pContext, Intent pIntent) {
            // Reset the Loader when the user logs out
            reset();
        }
    };

    /**
     * The receiver is registered on construction and removed only in onAbandon. A loader that is
     * never abandoned keeps receiving the logout broadcast.
     */
    public DatabaseAsyncChainLoader(@NonNull Context pContext, @NonNull Loader<ChainResult<T>> pCallbacks) {
        super(pContext, pCallbacks);

        // Create an intent filter for the Logout Action
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction("com.dalvoza.ink.ACTION_LOGOUT");
        actionFilter.setPriority(2);

        // Register the Receiver for the Logout action
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mLogoutReceiver, actionFilter);
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mLogoutReceiver);
    }

    @Override
    protected void onAbandon() {
        // Unregister before the base onAbandon so that a logout broadcast can no longer call
        // reset() on an abandoned loader.
        unregisterReceiver();
        super.onAbandon();
    }
}
