/*
 * An immutable holder pairing a string key and a description with a value of any type; all three
 * are fixed in the constructor and only read through getters, with no null checks.
 */
package com.dalvoza.ink;

public class LabeledValue<T> {

    private final String key;
    private final T value;
    private final String description;

    public LabeledValue(String key, T value, String description) {
        this.key = key;
        this.value = value;
        this.description = description;
    }

    public T getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    public String getKey() {
        return key;
    }
}
