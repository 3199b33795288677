/*
 * Maps field names to Value entries under the JSON key fields, the object counterpart to
 * ListValue's array.
 */
package com.google.api.services.script.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

import java.util.Map;

public final class Struct extends GenericJson {

    @Key
    private Map<String, Value> fields;

    @Override
    public Struct clone() {
        return (Struct) super.clone();
    }

    @Override
    public Struct set(String str, Object value) {
        return (Struct) super.set(str, value);
    }
}
