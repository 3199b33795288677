/*
 * Groups three series of MetricsValue entries, for active users, failed executions and total
 * executions. Each is bound to the JSON key matching its field name.
 */
package com.google.api.services.script.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

import java.util.List;

public final class Metrics extends GenericJson {

    @Key
    private List<MetricsValue> activeUsers;

    @Key
    private List<MetricsValue> failedExecutions;

    @Key
    private List<MetricsValue> totalExecutions;

    @Override
    public Metrics clone() {
        return (Metrics) super.clone();
    }

    @Override
    public Metrics set(String str, Object value) {
        return (Metrics) super.set(str, value);
    }
}
