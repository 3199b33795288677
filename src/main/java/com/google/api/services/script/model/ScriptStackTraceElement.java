/*
 * One frame of a script stack trace in JSON: the function name and its line number. The line
 * number is a boxed Integer, so it stays null when the key is absent.
 */
package com.google.api.services.script.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

public final class ScriptStackTraceElement extends GenericJson {

    @Key
    private String function;

    @Key
    private Integer lineNumber;

    @Override
    public ScriptStackTraceElement clone() {
        return (ScriptStackTraceElement) super.clone();
    }

    @Override
    public ScriptStackTraceElement set(String str, Object value) {
        return (ScriptStackTraceElement) super.set(str, value);
    }
}
