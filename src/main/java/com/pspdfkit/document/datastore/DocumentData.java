package com.pspdfkit.document.datastore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.framework.jni.Converters;
import com.pspdfkit.framework.jni.NativeDocumentData;
import com.pspdfkit.framework.jni.NativeDocumentDataStore;

import java.util.List;

/**
 * Class that represents a cache of document specific meta data.
 * <br>
 * Stores integers, floats, strings and lists of these, each under a string key.
 */
public class DocumentData {

    @NonNull private final NativeDocumentDataStore nativeDataStore;

    @NonNull private final NativeDocumentData      nativeData;

    /**
     * Package-private, so entries come only from DocumentDataStore.getDataForDocument, which
     * passes the native store together with the entry it returned.
     */
    DocumentData(@NonNull NativeDocumentDataStore dataStore, @NonNull NativeDocumentData data) {
        nativeDataStore = dataStore;
        nativeData = data;
    }

    /**
     * Returns all keys that are saved for this entry.
     *
     * @return A list of keys that can be queried.
     */
    @NonNull
    public List<String> getKeys() {
        return nativeData.getKeys();
    }

    /**
     * Returns the integer for a given key, or <code>0</code> if no integer is stored for the key.
     *
     * @see #getInt(String, int)
     */
    public int getInt(@NonNull String key) {
        // A stored 0 and a missing key both return 0 here; use getKeys to tell them apart.
        return getInt(key, 0);
    }

    /**
     * Returns the integer for a given key, or the <code>defaultValue</code> if no integer is stored for the key.
     *
     * @see #getInt(String)
     * @see #getFloat(String)
     * @see #getFloat(String, float)
     */
    public int getInt(@NonNull String key, int defaultValue) {
        // The native lookup returns a boxed value, and null means no integer is stored under the
        // key, so the default is used.
        Integer value = nativeData.getInt(key);
        return value != null ? value.intValue() : defaultValue;
    }

    /**
     * Returns the float for a given key, or <code>0.0</code> if no float is stored for the key.
     *
     * @see #getFloat(String, float)
     * @see #getInt(String)
     * @see #getInt(String, int)
     */
    public float getFloat(@NonNull String key) {
        // As with getInt, a stored 0.0 cannot be told apart from a missing key through this
        // overload.
        return getFloat(key, 0.0f);
    }

    /**
     * Returns the float for a given key, or the <code>defaultValue</code> if no float is stored for the key.
     *
     * @see #getFloat(String)
     * @see #getInt(String)
     * @see #getInt(String, int)
     */
    public float getFloat(@NonNull String key, float defaultValue) {
        // Null means no float is stored under the key.
        Float value = nativeData.getFloat(key);
        return value != null ? value.floatValue() : defaultValue;
    }

    /**
     * @see #putString(String, String)
     */
    @Nullable
    public String getString(@NonNull String key) {
        // Unlike getInt and getFloat, there is no default overload; callers must handle null when
        // nothing is stored.
        return nativeData.getString(key);
    }

    /**
     * @see #putIntList(String, List)
     */
    @Nullable
    public List<Integer> getIntList(@NonNull String key) {
        return nativeData.getIntList(key);
    }

    /**
     * @see #putFloatList(String, List)
     */
    @Nullable
    public List<Float> getFloatList(@NonNull String key) {
        return nativeData.getFloatList(key);
    }

    /**
     * @see #putStringList(String, List)
     */
    @Nullable
    public List<String> getStringList(@NonNull String key) {
        return nativeData.getStringList(key);
    }

    /**
     * @see #getString(String)
     */
    public void putString(@NonNull String key, @Nullable String value) {
        nativeData.putString(key, value);
    }

    /**
     * @see #getInt(String)
     * @see #getInt(String, int)
     */
    public void putInt(@NonNull String key, int value) {
        nativeData.putInt(key, value);
    }

    /**
     * @see #getFloat(String)
     * @see #getFloat(String, float)
     */
    public void putFloat(@NonNull String key, float value) {
        nativeData.putFloat(key, value);
    }

    /**
     * @see #getStringList(String)
     */
    public void putStringList(@NonNull String key, @Nullable List<String> value) {
        // The list is converted with Converters.listToArrayList before it is handed to the native
        // entry. The same applies to the other two list setters.
        nativeData.putStringList(key, Converters.listToArrayList(value));
    }

    /**
     * @see #getIntList(String)
     */
    public void putIntList(@NonNull String key, @Nullable List<Integer> value) {
        nativeData.putIntList(key, Converters.listToArrayList(value));
    }

    /**
     * @see #getFloatList(String)
     */
    public void putFloatList(@NonNull String key, @Nullable List<Float> value) {
        nativeData.putFloatList(key, Converters.listToArrayList(value));
    }

    /**
     * Removes all data associated with this entry.
     */
    public void clear() {
        // Clears only this entry's data, not the whole datastore.
        nativeData.clear();
    }

}
