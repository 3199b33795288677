package com.dalvoza.ink.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import com.dalvoza.common.DSApplication;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Executors;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import start.DeviceApplication;
import start.SignedIn;
import stubserver.StubServer;

/** Background work as WorkManager runs it: workers built by the app's own worker factory, run against the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class BackgroundWorkTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(DeviceApplication.HOST_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(DeviceApplication.HOST_PROPERTY);
        server.stop();
    }

    /** Builds a worker as WorkManager would, through the factory of the app's WorkManager configuration. */
    static Worker worker(Class<? extends Worker> type, Data input) {
        DSApplication application = DSApplication.getInstance();
        WorkerFactory factory = application.getWorkManagerConfiguration().getWorkerFactory();
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), input, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Executors.newSingleThreadExecutor(), null, factory, null, null);
        return (Worker) factory.createWorkerWithDefaultFallback(application, type.getName(), params);
    }

    @Test
    public void planRefreshStoresTheAccountsPlanAndAccount() throws Exception {
        SignedIn.as(server, "ann.lee@example.com");
        DSApplication application = DSApplication.getInstance();
        application.setBillingPlan(null);

        ListenableWorker.Result result = worker(DSBillingPlanWorker.class, Data.EMPTY).doWork();

        assertEquals(ListenableWorker.Result.success(), result);
        assertNotNull(application.getBillingPlan());
        assertNotNull(application.getBillingPlan().getName());
        assertNotNull(application.getAccount());
    }
}
