package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.dalvoza.common.DSApplication;
import com.dalvoza.ink.HomeActivity;
import com.dalvoza.onboarding.OnboardingSplash;
import com.dalvoza.onboarding.OnboardingWelcome;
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
        SignedIn.as(server, "ann.lee@example.com");

        Activity splash = Robolectric.buildActivity(OnboardingSplash.class, launcher()).setup().get();
        Intent home = next(splash);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        Activity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        assertFalse(homeActivity.isFinishing());
        assertNull(next(homeActivity));
        assertEquals("ann.lee@example.com", DSApplication.getInstance().getCurrentUser().getEmail());
    }
}
