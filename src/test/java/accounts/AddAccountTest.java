package accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import com.dalvoza.common.DSApplication;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.forklift.Forklift;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import storage.prefs.UserSessions;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import start.DeviceApplication;
import start.SignedIn;
import stubserver.StubServer;

/** A second user added beside the signed-in one, and switched to, through DSApplication's user sessions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class AddAccountTest {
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

    /** The sign-in page's code for the named user, traded for a token, then the app's own login. */
    private static User loginAccount(String email) throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(server.baseUrl() + "oauth/auth?login_hint="
                + Uri.encode(email) + "&redirect_uri=ink%3A%2F%2Fauth").openConnection();
        page.setInstanceFollowRedirects(false);
        String code = Uri.parse(page.getHeaderField("Location")).getQueryParameter("code");
        HttpURLConnection exchange = (HttpURLConnection) new URL(server.baseUrl() + "oauth/token").openConnection();
        exchange.setDoOutput(true);
        exchange.getOutputStream().write(("grant_type=authorization_code&code=" + code).getBytes(StandardCharsets.UTF_8));
        String token = JsonParser.parseReader(new InputStreamReader(exchange.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject().get("access_token").getAsString();
        List<User> users = Forklift.getSync(DataAccessFactory.getFactory().accountManager(false).loginAccount(token)).get();
        return users.get(0);
    }

    /** setCurrentUser waits for the previous user's logout task, which the main looper runs meanwhile. */
    private static void switchTo(DSApplication app, User user) throws InterruptedException {
        Thread thread = new Thread(() -> app.setCurrentUser(user));
        thread.start();
        long deadline = System.currentTimeMillis() + 60_000;
        while (thread.isAlive() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            thread.join(20);
        }
        assertFalse("the logout task ended", thread.isAlive());
    }

    @Test
    public void aSecondUserIsAddedAndBecomesCurrentWhileTheFirstStays() throws Exception {
        User bob = loginAccount("bob.roe@example.com");
        User ann = SignedIn.as(server, "ann.lee@example.com");
        DSApplication app = DSApplication.getInstance();

        switchTo(app, bob);

        List<String> ids = app.getAllUserIds();
        assertEquals(2, ids.size());
        assertTrue(ids.contains(ann.getUserID().toString()));
        assertTrue(ids.contains(bob.getUserID().toString()));
        assertEquals("bob.roe@example.com", app.getCurrentUser().getEmail());

        switchTo(app, app.getSelectedUser(ann.getUserID().toString()));
        assertEquals(ann.getUserID(), app.getCurrentUser().getUserID());
        assertEquals(2, app.getAllUserIds().size());
    }
}
