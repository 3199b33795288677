/*
 * Wraps a JSON array of Value items under the key values; clone and set return this type, so calls
 * chain without casts.
 */
package com.google.api.services.script.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

import java.util.List;

public final class ListValue extends GenericJson {

    @Key
    private List<Value> values;

    @Override
    public ListValue clone() {
        return (ListValue) super.clone();
    }

    @Override
    public ListValue set(String str, Object value) {
        return (ListValue) super.set(str, value);
    }
}
