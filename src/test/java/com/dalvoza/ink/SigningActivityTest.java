package com.dalvoza.ink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.ParcelUuid;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataAccessFactory;
import dagger.hilt.android.EntryPointAccessors;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import start.DeviceApplication;
import start.SignedIn;
import stubserver.StubServer;

/** Job 6: signing an envelope sent to the signed-in user, on the app's signing screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class SigningActivityTest {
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

    /** The envelope's status as the server holds it. */
    static String status(User user, String envelopeId) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "restapi/v2.1/accounts/"
                + user.getAccountID() + "/envelopes/" + envelopeId).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + user.getOAuthToken().getMToken());
        return com.google.gson.JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().get("status").getAsString();
    }

    @Test
    public void theSigningScreenOpensTheSignersSession() throws Exception {
        User user = SignedIn.as(server, "ann.lee@example.com");
        String id = EnvelopeListTest.send(server, user, "Please sign", user.getEmail());
        // The envelope's details screen has loaded (and stored) the envelope before signing opens.
        EnvelopeListTest.load(DataAccessFactory.getFactory().envelopeManager(true).loadEnvelope(UUID.fromString(id), user,
                true, false, false, false, null, EntryPointAccessors.fromApplication(RuntimeEnvironment.getApplication(),
                        UploadEnvelopeService.CustomFieldsEntryPoint.class).envelopeCustomFieldsManager()));

        SigningActivity activity = Robolectric.buildActivity(SigningActivity.class, SigningActivity.createIntent(
                RuntimeEnvironment.getApplication(), new ParcelUuid(UUID.fromString(id)), false)).setup().get();
        // The screen asks the server for the signer's session off the main thread, then opens its
        // page in a web view of its own.
        String page = null;
        for (int i = 0; i < 200 && page == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            WebView web = webView(activity.getWindow().getDecorView());
            page = web == null ? null : shadowOf(web).getLastLoadedUrl();
        }
        assertEquals("delivered", status(user, id));
        assertTrue(page, page.startsWith(server.baseUrl() + "signing/" + id + "/1?ticket="));
    }

    /** Sent to someone before their first sign-in: once signed in, they are the envelope's signer (its details offer Sign). */
    @Test
    public void aSignerWhoSignsInLaterIsTheRecipient() throws Exception {
        User sender = SignedIn.as(server, "bob.ray@example.com");
        String id = EnvelopeListTest.send(server, sender, "Lease", "new.signer@example.com");
        User signer = SignedIn.as(server, "new.signer@example.com");
        com.dalvoza.bizobj.Envelope envelope = EnvelopeListTest.load(DataAccessFactory.getFactory().envelopeManager(false)
                .loadEnvelope(UUID.fromString(id), signer, true, false, false, false, null, null));
        assertTrue(envelope.getRecipients().get(0).isUser(signer));
    }

    static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }
}
