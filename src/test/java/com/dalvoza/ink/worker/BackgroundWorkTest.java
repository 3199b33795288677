/*
 * Runs app workers the way WorkManager would, but synchronously: worker builds each one through
 * the WorkerFactory of the app's own WorkManager configuration, and the test calls doWork on the
 * calling thread. A StubServer is started once for the class and its address goes to the app
 * through a system property, so the workers' network calls reach it. One test checks that the
 * billing plan worker stores plan and account; the other finds the home screen widget through its
 * provider's meta-data, lets the widget update worker fill it and follows a click on it.
 */
package com.dalvoza.ink.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.XmlResourceParser;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import com.dalvoza.bizobj.Folder;
import com.dalvoza.common.DSApplication;
import com.dalvoza.ink.DocuSignAppWidgetProvider;
import com.dalvoza.ink.R;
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
        // The address is read back from the running server with baseUrl rather than fixed, so the
        // property can only be set after start.
        server = StubServer.start(0);
        System.setProperty(DeviceApplication.HOST_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        // Clearing the property keeps this server's address from reaching test classes that run
        // later in the same JVM.
        System.clearProperty(DeviceApplication.HOST_PROPERTY);
        server.stop();
    }

    /** Builds a worker as WorkManager would, through the factory of the app's WorkManager configuration. */
    static Worker worker(Class<? extends Worker> type, Data input) {
        // The app instance doubles as the worker's context in the factory call below.
        DSApplication application = DSApplication.getInstance();
        WorkerFactory factory = application.getWorkManagerConfiguration().getWorkerFactory();
        // A fresh random id and an empty tag list for each worker; the same factory is passed into
        // the parameters as well as used to create the worker.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), input, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Executors.newSingleThreadExecutor(), null, factory, null, null);
        // createWorkerWithDefaultFallback asks the app's factory first and falls back to building
        // the class by name; the cast holds for the Worker subclasses these tests pass.
        return (Worker) factory.createWorkerWithDefaultFallback(application, type.getName(), params);
    }

    @Test
    public void planRefreshStoresTheAccountsPlanAndAccount() throws Exception {
        SignedIn.as(server, "ann.lee@example.com");
        DSApplication application = DSApplication.getInstance();
        // Clearing the plan first means the non-null checks below can only pass if the worker
        // stored one.
        application.setBillingPlan(null);

        // doWork is called directly, so the worker has finished and its result is known when the
        // next line runs.
        ListenableWorker.Result result = worker(DSBillingPlanWorker.class, Data.EMPTY).doWork();

        assertEquals(ListenableWorker.Result.success(), result);
        assertNotNull(application.getBillingPlan());
        assertNotNull(application.getBillingPlan().getName());
        assertNotNull(application.getAccount());
    }

    /**
     * A launcher lists the widget from its provider's meta-data and places it; the worker fills in
     * the counts, the refresh button's receiver is there, and the awaiting count opens home's
     * Action required list.
     */
    @Test
    public void thePlacedWidgetShowsTheCountsAndOpensTheActionRequiredList() throws Exception {
        SignedIn.as(server, "ann.lee@example.com");
        DSApplication app = DSApplication.getInstance();
        // Lists the package's receivers that answer the widget update broadcast, with
        // GET_META_DATA so their meta-data is loaded; the first one is taken as the widget
        // provider.
        ActivityInfo receiver = app.getPackageManager().queryBroadcastReceivers(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setPackage(app.getPackageName()), android.content.pm.PackageManager.GET_META_DATA).get(0).activityInfo;
        XmlResourceParser info = receiver.loadXmlMetaData(app.getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        // The parser starts before the document; this skips to the root element so its attributes
        // can be read.
        while (info.next() != XmlResourceParser.START_TAG) { }
        // The initialLayout attribute is read in the Android resource namespace; 0 comes back when
        // it is absent, which fails the check.
        assertEquals(R.layout.docusign_appwidget, info.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0));
        // The refresh button's receiver must be declared in the manifest for the package manager
        // to resolve an explicit intent to it.
        assertEquals(1, app.getPackageManager().queryBroadcastReceivers(new Intent(app, WidgetUpdateWorker.WidgetUpdateReceiver.class), 0).size());

        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // Robolectric's shadow binds a new widget id to the provider and inflates the layout for
        // it.
        int id = shadowOf(widgets).createWidget(DocuSignAppWidgetProvider.class, R.layout.docusign_appwidget);
        // The worker fills in every placed widget, this one included.
        assertEquals(ListenableWorker.Result.success(), worker(WidgetUpdateWorker.class, Data.EMPTY).doWork());
        android.view.View widget = shadowOf(widgets).getViewFor(id);
        // Expects no envelopes awaiting signature in the stub server's data for this user.
        assertEquals("0", ((android.widget.TextView) widget.findViewById(R.id.widget_num_awaiting_sig)).getText().toString());
        widget.findViewById(R.id.widget_awaiting_sig_container).performClick();
        // The click fires the view's pending intent; Robolectric records the activity it would
        // start instead of launching it.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Folder.SearchType.ACTION_REQUIRED, opened.getSerializableExtra("DocumentsFilter"));
    }
}
