package com.dalvoza.androidsdk.core.security

import android.content.Context

/**
 * Provides the secure store for values that need to be encrypted
 */
object DSMSecureStoreFactory {

    /**
     * Initializes secure store for shared preference variable
     * @param context Application's context
     */
    fun initialize(context: Context): DSMSecureStore {
        // Every call hands back the store from SecureStoreMarshmallowAndAbove, whatever the
        // context.
        return SecureStoreMarshmallowAndAbove.getInstance(context)
    }
}
