/*
 * One measured value over a time span, with the start and end kept as strings as they arrive in
 * JSON.
 */
package com.google.api.services.script.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

import java.math.BigInteger;

public final class MetricsValue extends GenericJson {

    @Key
    private String endTime;

    @Key
    private String startTime;

    @JsonString
    @Key
    private BigInteger value;

    @Override
    public MetricsValue clone() {
        return (MetricsValue) super.clone();
    }

    @Override
    public MetricsValue set(String str, Object value) {
        return (MetricsValue) super.set(str, value);
    }
}
