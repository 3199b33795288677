package accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.dalvoza.common.DSApplication;
import com.dalvoza.core.data.user.User;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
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

    @AfterClass
    public static void stopServer() {
        System.clearProperty(DeviceApplication.HOST_PROPERTY);
        server.stop();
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
        User bob = SignedIn.account(server, "bob.roe@example.com");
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
