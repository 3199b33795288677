/*
 * Carries the single Value returned by a script run, bound to the JSON key returnValue. Clone and
 * set return this type.
 */
package com.google.api.services.script.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

public final class ScriptExecutionResult extends GenericJson {

    @Key
    private Value returnValue;

    @Override
    public ScriptExecutionResult clone() {
        return (ScriptExecutionResult) super.clone();
    }

    @Override
    public ScriptExecutionResult set(String str, Object value) {
        return (ScriptExecutionResult) super.set(str, value);
    }
}
