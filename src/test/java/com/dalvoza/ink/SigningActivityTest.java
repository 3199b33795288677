package com.dalvoza.ink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.ParcelUuid;
import android.webkit.WebView;
import com.dalvoza.core.data.user.User;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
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

/** Signing an envelope sent to the signed-in user: the app asks the server for the recipient's signing page. */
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

    /** A token for the user, from the server's sign-in as a browser gets it. */
    static String token(String email) throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(server.baseUrl() + "oauth/auth?login_hint="
                + android.net.Uri.encode(email) + "&redirect_uri=ink%3A%2F%2Fauth").openConnection();
        page.setInstanceFollowRedirects(false);
        String code = android.net.Uri.parse(page.getHeaderField("Location")).getQueryParameter("code");
        HttpURLConnection exchange = (HttpURLConnection) new URL(server.baseUrl() + "oauth/token").openConnection();
        exchange.setDoOutput(true);
        exchange.getOutputStream().write(("grant_type=authorization_code&code=" + code).getBytes(StandardCharsets.UTF_8));
        return JsonParser.parseReader(new InputStreamReader(exchange.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject().get("access_token").getAsString();
    }

    static JsonObject rest(User user, String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "restapi/v2.1/accounts/"
                + user.getAccountID() + "/" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Bearer " + token(user.getEmail()));
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** An envelope the user sent to herself, waiting for her signature. */
    static String sentToSelf(User user) throws Exception {
        return rest(user, "POST", "envelopes", "{\"emailSubject\":\"Please sign\",\"status\":\"sent\",\"recipients\":{\"signers\":"
                + "[{\"recipientId\":\"1\",\"routingOrder\":\"1\",\"name\":\"Ann Lee\",\"email\":\"" + user.getEmail() + "\"}]}}")
                .get("envelopeId").getAsString();
    }

    static WebView webView(android.view.View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    @Test
    public void signingAsksTheRecipientViewAndLoadsItsPage() throws Exception {
        User user = SignedIn.as(server, "ann.lee@example.com");
        // The app's sign-in page hands its token to the user (SignedIn leaves it out).
        user.setOAuthToken(new com.dalvoza.core.data.user.AccessToken("Bearer", token(user.getEmail()), null, 3600));
        String envelopeId = sentToSelf(user);
        // Opened from the envelope's details, which the app has loaded (and stored) before.
        com.dalvoza.forklift.Forklift.getSync(com.dalvoza.dataaccess.DataAccessFactory.getFactory().envelopeManager(false)
                .loadEnvelope(UUID.fromString(envelopeId), user, true, true, true, false, null, null)).get();

        SigningActivity activity = Robolectric.buildActivity(SigningActivity.class, SigningActivity.createIntent(
                RuntimeEnvironment.getApplication(), new ParcelUuid(UUID.fromString(envelopeId)), false)).setup().get();
        for (int i = 0; i < 50 && !"delivered".equals(rest(user, "GET", "envelopes/" + envelopeId, null).get("status").getAsString()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("delivered", rest(user, "GET", "envelopes/" + envelopeId, null).get("status").getAsString());
        WebView web = webView(activity.getWindow().getDecorView());
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("/signing/" + envelopeId + "/1?ticket="));
    }
}
