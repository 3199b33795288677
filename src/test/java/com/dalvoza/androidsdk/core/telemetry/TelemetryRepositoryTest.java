/*
 * Tests the telemetry repository over an in-memory Room database that is built before each test
 * and closed after it. The second constructor argument separates app events from SDK events. A
 * repository made with true neither sees nor deletes events cached by one made with false.
 * Reactive results are forced with blockingGet and blockingAwait, so each step finishes before the
 * next starts.
 */
package com.dalvoza.androidsdk.core.telemetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;

import com.dalvoza.androidsdk.core.telemetry.db.repository.TelemetryRepository;
import com.dalvoza.androidsdk.core.telemetry.models.DSMClientContext;
import com.dalvoza.androidsdk.core.telemetry.models.DSMTelemetryEvent;
import com.dalvoza.androidsdk.domain.db.DocuSignSdkDb;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Telemetry events go through the SDK's Room database (DocuSignSdkDb_Impl, TelemetryEventDao_Impl). */
@RunWith(RobolectricTestRunner.class)
public class TelemetryRepositoryTest {
    private DocuSignSdkDb db;

    @Before
    public void openDatabase() {
        // Room refuses queries on the main thread unless told otherwise, and the blocking calls
        // here run on the test's thread. Keeping the database in memory leaves nothing behind
        // between tests.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), DocuSignSdkDb.class)
                .allowMainThreadQueries().build();
    }

    @After
    public void closeDatabase() {
        db.close();
    }

    /**
     * Builds one event with a data map, a client context, a trace token and a number. The
     * read-back can then check fields beyond the top level.
     */
    private DSMTelemetryEvent event() {
        Map<String, String> data = new HashMap<>();
        data.put("screen_name", "signing");
        return new DSMTelemetryEvent(new DSMClientContext("demo", "na1", "AndroidSDK"),
                "Android SDK Button Tap", "button_tap", "type", data, "1.0", "trace-1", 5L);
    }

    @Test
    public void cachedEventIsReadBackWithItsData() {
        TelemetryRepository repository = new TelemetryRepository(db.telemetryEventDao(), false);
        // blockingGet waits for the insert to finish before the read that follows.
        repository.cacheEventSingle(event()).blockingGet();

        List<DSMTelemetryEvent> events = repository.getAllEventsSingle().blockingGet();
        assertEquals(1, events.size());
        // The data map, the client context's site and the trace token all come back as written, so
        // they survive storage.
        assertEquals("signing", events.get(0).getData().get("screen_name"));
        assertEquals("na1", events.get(0).getClientContext().getSite());
        assertEquals("trace-1", events.get(0).getTraceToken());
    }

    @Test
    public void appEventsAndSdkEventsAreKeptApart() {
        new TelemetryRepository(db.telemetryEventDao(), false).cacheEventSingle(event()).blockingGet();

        // This repository is made with true, so the event cached through a false repository is
        // invisible to it.
        TelemetryRepository appRepository = new TelemetryRepository(db.telemetryEventDao(), true);
        assertTrue(appRepository.getAllEventsSingle().blockingGet().isEmpty());
        // Deleting all through the app repository leaves the SDK event in place: a false
        // repository still counts 1.
        appRepository.deleteAllEventsCompletable().blockingAwait();
        assertEquals(1, new TelemetryRepository(db.telemetryEventDao(), false)
                .getAllEventsSingle().blockingGet().size());
    }
}
