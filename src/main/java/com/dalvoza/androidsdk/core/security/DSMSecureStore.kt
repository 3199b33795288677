/*
 * Interface for a key-to-bytes store whose default methods work on whatever SharedPreferences an
 * implementation returns, while implementers must supply setData and getData. With the default
 * null preferences, doesDataExist reports false and both clears do nothing.
 */
package com.dalvoza.androidsdk.core.security

import android.content.SharedPreferences
import android.text.TextUtils
import com.dalvoza.androidsdk.core.util.DSMLog

interface DSMSecureStore {

    fun getSharedPreferences(): SharedPreferences? = null

    /**
     * check if data associated with key exists
     * @param key
     * @return
     */
    fun doesDataExist(key: String): Boolean {
        val sharedPreferences = getSharedPreferences()
        return sharedPreferences?.contains(key) ?: false
    }

    /**
     * Removes the keys one at a time through clearData(key) and keeps "AppInstanceID".
     */
    fun clearData() {
        getSharedPreferences()?.all
            ?.keys?.forEach { key ->
                if (key != "AppInstanceID") {
                    clearData(key)
                }
            }
    }

    fun clearData(key: String) {
        if (TextUtils.isEmpty(key)) {
            DSMLog.e(TAG, "Key is empty")
            return
        }

        // apply() writes asynchronously, and the log runs only when no preferences are available.
        getSharedPreferences()?.edit()
            ?.remove(key)
            ?.apply() ?: DSMLog.e("Unable to clear data based on the key")
    }

    fun setData(key: String, data: ByteArray): Boolean

    fun getData(key: String): ByteArray?

    companion object {
        private var TAG = DSMSecureStore::class.java.simpleName
    }
}
