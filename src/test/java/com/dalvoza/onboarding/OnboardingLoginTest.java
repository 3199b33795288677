package com.dalvoza.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import com.dalvoza.common.DSApplication;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.forklift.Forklift;
import com.dalvoza.ink.HomeActivity;
import com.dalvoza.ink.R;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import storage.prefs.UserSessions;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import start.DeviceApplication;
import stubserver.StubServer;

/**
 * The welcome screen's login: its button opens the sign-in screen (AuthType 0, request 13), and the
 * user that screen hands back becomes the app's current user before home opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class OnboardingLoginTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(DeviceApplication.HOST_PROPERTY, server.baseUrl());
    }

    /** The data access factory outlives a test class in the shared sandbox; the app's own host switch rebuilds it for this server. */
    @Before
    public void useThisServer() {
        UserSessions.getHostStore(DSApplication.getInstance()).setRestHost(server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(DeviceApplication.HOST_PROPERTY);
        server.stop();
    }

    /** What the sign-in screen hands back: the server's sign-in page's code traded for a token, then the app's login. */
    private static User signInPage(String email) throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(server.baseUrl() + "oauth/auth?login_hint="
                + Uri.encode(email) + "&redirect_uri=ink%3A%2F%2Fauth").openConnection();
        page.setInstanceFollowRedirects(false);
        String code = Uri.parse(page.getHeaderField("Location")).getQueryParameter("code");
        HttpURLConnection exchange = (HttpURLConnection) new URL(server.baseUrl() + "oauth/token").openConnection();
        exchange.setDoOutput(true);
        exchange.getOutputStream().write(("grant_type=authorization_code&code=" + code).getBytes(StandardCharsets.UTF_8));
        String token = JsonParser.parseReader(new InputStreamReader(exchange.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject().get("access_token").getAsString();
        return Forklift.getSync(DataAccessFactory.getFactory().accountManager(false).loginAccount(token)).get().get(0);
    }

    @Test
    public void loginButtonOpensSignInAndItsUserBecomesCurrent() throws Exception {
        Activity welcome = Robolectric.buildActivity(OnboardingWelcome.class).setup().get();
        welcome.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult signIn = shadowOf(welcome).getNextStartedActivityForResult();
        assertEquals(13, signIn.requestCode);
        assertEquals(0, signIn.intent.getIntExtra("AuthType", 1));

        User user = signInPage("dee.fox@example.com");
        shadowOf(welcome).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("User", (Parcelable) user));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("dee.fox@example.com", DSApplication.getInstance().getCurrentUser().getEmail());
        assertEquals(HomeActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}
