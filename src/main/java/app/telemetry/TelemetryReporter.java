/*
 * The reporter's one piece of shared state is cachedEvents, guarded by locking on the list itself.
 * trackEvent takes the whole cache in one locked step, appends the new event and enqueues them all
 * outside the lock, while cacheTelemetryEvent only appends. Each send is an asynchronous Retrofit
 * call whose outcome is only logged, so an event that fails is not cached again.
 */
package app.telemetry;

import android.os.Build;

import androidx.annotation.NonNull;

import app.config.AppSettings;
import app.util.logging.DsLogger;

import com.dalvoza.telemetry.retrofit.TelemetryApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import telemetry.event.ClientContext;
import telemetry.event.EventData;
import telemetry.event.TelemetryEvent;

/**
 * Sends the app's telemetry (what TelemetryTracker hands on) to the telemetry service: an event
 * that carries a trace token is sent at once, and the events cached before it go out with it; an
 * event without one is only cached.
 */
public class TelemetryReporter {
    private static final String TAG = "TelemetryReporter";
    private static final String APPLICATION = "Android";
    private static final String EVENT_TYPE = "App";

    private final TelemetryApi telemetryApi;
    private final DsLogger logger;
    private final List<TelemetryEvent> cachedEvents = new ArrayList<>();

    public TelemetryReporter(TelemetryApi telemetryApi, DsLogger logger) {
        this.telemetryApi = telemetryApi;
        this.logger = logger;
    }

    public void trackEvent(String category, String event, HashMap<String, String> attributes, String traceToken) {
        List<TelemetryEvent> pending;
        // Copying and clearing under one lock means a concurrent cacheTelemetryEvent lands in
        // either this batch or the next, so the drain neither loses an event nor sends it twice.
        synchronized (cachedEvents) {
            pending = new ArrayList<>(cachedEvents);
            cachedEvents.clear();
        }
        // The new event goes last: with A and B cached, tracking C enqueues A, B and C in that
        // order, though completion order depends on the network.
        pending.add(buildEvent(category, event, attributes, traceToken));
        for (TelemetryEvent telemetryEvent : pending) {
            send(telemetryEvent);
        }
    }

    public void cacheTelemetryEvent(String category, String event, HashMap<String, String> attributes) {
        TelemetryEvent telemetryEvent = buildEvent(category, event, attributes, null);
        synchronized (cachedEvents) {
            cachedEvents.add(telemetryEvent);
        }
    }

    /** The events cached and not sent yet, oldest first. */
    public List<TelemetryEvent> getCachedEvents() {
        synchronized (cachedEvents) {
            // Returns a copy behind an unmodifiable wrapper, so callers can't change the cache and
            // don't see later additions.
            return Collections.unmodifiableList(new ArrayList<>(cachedEvents));
        }
    }

    private TelemetryEvent buildEvent(String category, String event, Map<String, String> attributes, String traceToken) {
        // Copying the map keeps the caller's later changes out of the event; null attributes give
        // an empty map.
        Map<String, String> dataPoints = attributes != null ? new HashMap<>(attributes) : new HashMap<String, String>();
        ClientContext clientContext = new ClientContext(AppSettings.INSTANCE.getEnvironment(), null, APPLICATION);
        // The device field is the manufacturer and the model joined by one space.
        return new TelemetryEvent(clientContext, category, event, EVENT_TYPE, new EventData(null, dataPoints),
                AppSettings.INSTANCE.getAppVersion(), traceToken, Build.MANUFACTURER + " " + Build.MODEL);
    }

    private void send(final TelemetryEvent telemetryEvent) {
        telemetryApi.sendTelemetry(Collections.<String, String>emptyMap(), telemetryEvent).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                // A reply outside the 2xx range is logged with its status code only.
                if (!response.isSuccessful()) {
                    logger.error(TAG, "Telemetry was refused: HTTP " + response.code());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                logger.error(TAG, "Telemetry could not be sent", t);
            }
        });
    }
}
