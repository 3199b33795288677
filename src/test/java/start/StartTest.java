package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import com.dalvoza.common.DSApplication;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.forklift.Forklift;
import com.dalvoza.ink.HomeActivity;
import com.dalvoza.onboarding.OnboardingSplash;
import com.dalvoza.onboarding.OnboardingWelcome;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import stubserver.StubServer;

/** The app from its launcher, as DSApplication and the manifest join it, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class StartTest {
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

    private static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void withNobodySignedInTheLauncherGoesThroughHomeToWelcome() {
        Activity splash = Robolectric.buildActivity(OnboardingSplash.class, launcher()).setup().get();
        Intent home = next(splash);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        Activity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        assertEquals(OnboardingWelcome.class.getName(), next(homeActivity).getComponent().getClassName());
        assertEquals(true, homeActivity.isFinishing());
    }

    @Test
    public void aUserSignedInThroughTheAppsLoginStaysHome() throws Exception {
        // The sign-in page's part (a browser's, with the server's stand-in sign-in): a code for the
        // named user, traded for its token.
        HttpURLConnection page = (HttpURLConnection) new URL(server.baseUrl()
                + "oauth/auth?login_hint=ann.lee%40example.com&redirect_uri=ink%3A%2F%2Fauth").openConnection();
        page.setInstanceFollowRedirects(false);
        String code = Uri.parse(page.getHeaderField("Location")).getQueryParameter("code");
        HttpURLConnection exchange = (HttpURLConnection) new URL(server.baseUrl() + "oauth/token").openConnection();
        exchange.setDoOutput(true);
        exchange.getOutputStream().write(("grant_type=authorization_code&code=" + code).getBytes(StandardCharsets.UTF_8));
        String token = JsonParser.parseReader(new InputStreamReader(exchange.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject().get("access_token").getAsString();
        List<User> users = Forklift.getSync(DataAccessFactory.getFactory().accountManager(false).loginAccount(token)).get();
        DSApplication.getInstance().clearDBToLogInNewUser(users.get(0));

        Activity splash = Robolectric.buildActivity(OnboardingSplash.class, launcher()).setup().get();
        Intent home = next(splash);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        Activity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        assertFalse(homeActivity.isFinishing());
        assertNull(next(homeActivity));
        assertEquals("ann.lee@example.com", DSApplication.getInstance().getCurrentUser().getEmail());
    }
}
