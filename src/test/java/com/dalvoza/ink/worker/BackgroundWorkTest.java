package com.dalvoza.ink.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.net.Uri;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import com.dalvoza.common.DSApplication;
import com.dalvoza.core.data.user.AccessToken;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.forklift.Forklift;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import storage.prefs.UserSessions;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import start.DeviceApplication;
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

    /**
     * Signs in as start.SignedIn does, and keeps the session's token on the user as the app's own
     * sign-in does (SignedIn leaves the user without one, so every authenticated call fails).
     */
    static User signIn(String email) throws Exception {
        // The app's host setting rebuilds its data access for this server (androidx.startup runs
        // the initializer that builds it only once a process, for the first test class's server).
        UserSessions.getHostStore(DSApplication.getInstance()).setRestHost(server.baseUrl());
        HttpURLConnection page = (HttpURLConnection) new URL(server.baseUrl() + "oauth/auth?login_hint="
                + Uri.encode(email) + "&redirect_uri=ink%3A%2F%2Fauth").openConnection();
        page.setInstanceFollowRedirects(false);
        String code = Uri.parse(page.getHeaderField("Location")).getQueryParameter("code");
        HttpURLConnection exchange = (HttpURLConnection) new URL(server.baseUrl() + "oauth/token").openConnection();
        exchange.setDoOutput(true);
        exchange.getOutputStream().write(("grant_type=authorization_code&code=" + code).getBytes(StandardCharsets.UTF_8));
        JsonObject token = JsonParser.parseReader(new InputStreamReader(exchange.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        List<User> users = Forklift.getSync(DataAccessFactory.getFactory().accountManager(false)
                .loginAccount(token.get("access_token").getAsString())).get();
        User user = users.get(0);
        user.setOAuthToken(new AccessToken("Bearer", token.get("access_token").getAsString(),
                token.get("refresh_token").getAsString(), token.get("expires_in").getAsLong()));
        DSApplication.getInstance().clearDBToLogInNewUser(user);
        return DSApplication.getInstance().getCurrentUser();
    }

    @Test
    public void planRefreshStoresTheAccountsPlanAndAccount() throws Exception {
        signIn("ann.lee@example.com");
        DSApplication application = DSApplication.getInstance();
        application.setBillingPlan(null);

        ListenableWorker.Result result = worker(DSBillingPlanWorker.class, Data.EMPTY).doWork();

        assertEquals(ListenableWorker.Result.success(), result);
        assertNotNull(application.getBillingPlan());
        assertNotNull(application.getBillingPlan().getName());
        assertNotNull(application.getAccount());
    }
}
