package com.dalvoza.ink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Folder;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.dataaccess.FolderManager;
import com.dalvoza.forklift.Forklift;
import com.dalvoza.bizobj.TempFolder;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import start.DeviceApplication;
import start.SignedIn;
import stubserver.StubServer;

/** Job 4: envelope lists by folder, search and filter, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class EnvelopeListTest {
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

    /** Sends an envelope as the user, through the server's REST API, to the given signer. */
    static String send(StubServer server, User user, String subject, String signer) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "restapi/v2.1/accounts/"
                + user.getAccountID() + "/envelopes").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", "Bearer " + user.getOAuthToken().getMToken());
        String json = "{\"emailSubject\":\"" + subject + "\",\"status\":\"sent\",\"documents\":[{\"documentId\":\"1\","
                + "\"name\":\"" + subject + ".pdf\",\"documentBase64\":\"JVBERi0xLjQKJSVFT0YK\"}],"
                + "\"recipients\":{\"signers\":[{\"recipientId\":\"1\",\"email\":\"" + signer + "\",\"name\":\"Signer\"}]}}";
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return com.google.gson.JsonParser.parseString(body).getAsJsonObject().get("envelopeId").getAsString();
    }

    /** The loader's final result, run off the main thread (as the app's callers run it) while the main looper turns. */
    static <T> T load(androidx.loader.content.Loader<com.dalvoza.forklift.ChainResult<T>> loader) throws Exception {
        java.util.concurrent.Future<com.dalvoza.forklift.ChainResult<T>> f =
                java.util.concurrent.Executors.newSingleThreadExecutor().submit(() -> Forklift.getSync(loader));
        long deadline = System.currentTimeMillis() + 60_000;
        while (!f.isDone() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return f.get(1, java.util.concurrent.TimeUnit.SECONDS).get();
    }

    @Test
    public void folderAndSearchListTheUsersEnvelopes() throws Exception {
        User user = SignedIn.as(server, "ann.lee@example.com");
        send(server, user, "Lease renewal", "bob.ray@example.com");
        send(server, user, "Car loan", "bob.ray@example.com");

        TempFolder sent = new TempFolder();
        sent.setSearchType(Folder.SearchType.OUT_FOR_SIGNATURE);
        FolderManager.EnvelopeList all = load(DataAccessFactory.getFactory().folderManager(false, true)
                .getSearchFolderItems(user, sent, 0, 20, null, 0));
        assertEquals(2, all.size());

        FolderManager.EnvelopeList found = load(DataAccessFactory.getFactory().folderManager(false, true)
                .getSearchFolderItems(user, sent, 0, 20, "lease", 0));
        assertEquals(1, found.size());
        assertEquals("Lease renewal", found.get(0).getSubject());
    }
}
