// Stand-in for the social sign-in library's com.jalnoza.android.engage.types.JRDictionary (the
// Engage sign-in SDK, not served by any registry): a string-keyed map with typed getters.
package com.jalnoza.android.engage.types;

import java.util.HashMap;

public class JRDictionary extends HashMap<String, Object> {
    public String getAsString(String key) {
        return getAsString(key, null);
    }

    public String getAsString(String key, String defaultValue) {
        Object value = get(key);
        return value == null ? defaultValue : value.toString();
    }

    /** The dictionary under the key; with shouldCreateIfNotFound, an empty one is stored there when none is. */
    public JRDictionary getAsDictionary(String key, boolean shouldCreateIfNotFound) {
        Object value = get(key);
        if (value instanceof JRDictionary) {
            return (JRDictionary) value;
        }
        if (shouldCreateIfNotFound) {
            JRDictionary created = new JRDictionary();
            put(key, created);
            return created;
        }
        return null;
    }
}
