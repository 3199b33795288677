package com.dalvoza.restapi.models;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * One response-time telemetry event of a REST call. The app queues these and sends the ones
 * collected so far, as JSON, in a header of the next request.
 */
public class KazmonEventRequestModel {

    public final String eventName;
    public final String eventSource;
    public final long applicationInstanceId;
    public final String clientTransactionId;
    public final HashMap<String, String> data;

    public KazmonEventRequestModel(String eventName, String eventSource, long applicationInstanceId,
                                   String clientTransactionId, HashMap<String, String> data) {
        this.eventName = eventName;
        this.eventSource = eventSource;
        this.applicationInstanceId = applicationInstanceId;
        this.clientTransactionId = clientTransactionId;
        this.data = data;
    }

    /**
     * The current time in UTC, ISO 8601 with milliseconds, e.g. 2024-05-01T10:15:30.250Z.
     */
    public static String generateUTCTimestamp() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /**
     * The measurements of one call; values that are null are left out.
     */
    public static HashMap<String, String> generateDataMap(String serviceName, String restVersion, String timeTrack,
                                                          String timestamp, String url, String requestType,
                                                          long requestContentLength, long responseContentLength,
                                                          int status, UUID accountId) {
        HashMap<String, String> data = new HashMap<>();
        putIfSet(data, "ServiceName", serviceName);
        putIfSet(data, "RestVersion", restVersion);
        putIfSet(data, "TimeTrack", timeTrack);
        putIfSet(data, "Timestamp", timestamp);
        putIfSet(data, "Url", url);
        putIfSet(data, "RequestType", requestType);
        data.put("RequestContentLength", String.valueOf(requestContentLength));
        data.put("ResponseContentLength", String.valueOf(responseContentLength));
        data.put("Status", String.valueOf(status));
        putIfSet(data, "AccountId", accountId == null ? null : accountId.toString());
        return data;
    }

    private static void putIfSet(HashMap<String, String> data, String key, String value) {
        if (value != null) {
            data.put(key, value);
        }
    }
}
