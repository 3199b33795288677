package com.dalvoza.common;

import com.dalvoza.restapi.models.KazmonEventRequestModel;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import platform.core.telemetry.TelemetryLogger;

/**
 * Queues the app's telemetry events on the application; the next REST call carries them to the
 * server in its client instrumentation header, as it does the response-time events.
 */
public class DSTelemetryLogger implements TelemetryLogger {
    /** The options key under which a caller may give the transaction that the event belongs to. */
    public static final String OPTION_TRANSACTION_ID = "TransactionId";

    /** Queues the event as sendSingleTelemetryEvent does, then tells the callback it was taken. */
    @Override
    public void logEvent(String category, String name, Map<String, String> data, EventCallback callback) {
        sendSingleTelemetryEvent(category, name, data);
        if (callback != null) {
            callback.success();
        }
    }

    public void sendSingleTelemetryEvent(String category, String eventName, Map<String, String> data) {
        sendSingleTelemetryEvent(category, eventName, data, new HashMap<>());
    }

    public void sendSingleTelemetryEvent(String category, String eventName, Map<String, String> data, Map<String, String> options) {
        DSApplication app = DSApplication.getInstance();
        if (app == null) {
            return;
        }
        String transactionId = options != null && options.get(OPTION_TRANSACTION_ID) != null
                ? options.get(OPTION_TRANSACTION_ID) : UUID.randomUUID().toString();
        HashMap<String, String> eventData = data != null ? new HashMap<>(data) : new HashMap<>();
        app.addKazmonEvent(new KazmonEventRequestModel(eventName, category, app.getApplicationInstanceId(),
                transactionId, eventData));
    }
}
