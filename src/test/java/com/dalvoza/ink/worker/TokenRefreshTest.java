package com.dalvoza.ink.worker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.dalvoza.common.DSApplication;
import com.dalvoza.core.data.user.AccessToken;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.forklift.Forklift;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import start.DeviceApplication;
import start.SignedIn;
import stubserver.StubServer;

/**
 * The app's own token refresh: a REST call with an expired token fails and starts
 * DSOAuthRefreshWorker, whose account server client trades the refresh token at the server for a
 * new token that the user carries from then on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class TokenRefreshTest {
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

    @Test
    public void anExpiredTokenIsRefreshedAndTheNewOneServes() throws Exception {
        User user = SignedIn.as(server, "ann.lee@example.com");
        AccessToken signedIn = user.getOAuthToken();
        user.setOAuthToken(new AccessToken(signedIn.getMTokenType(), signedIn.getMToken(), signedIn.getMRefreshToken(), 0));
        try {
            Forklift.getSync(DataAccessFactory.getFactory().settingsManager().getSignatureAdoptionSettings(user)).get();
            fail("a call with an expired token is sent");
        } catch (Exception expected) {
            // The call fails at once; the refresh runs in the background.
        }

        // The flag is set while the refresh runs and cleared (null) when it has ended either way.
        long deadline = System.currentTimeMillis() + 30_000;
        while (DSOAuthRefreshWorker.tokenRefreshing != null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull("the refresh ended", DSOAuthRefreshWorker.tokenRefreshing);
        User current = DSApplication.getInstance().getCurrentUser();
        assertNotEquals(signedIn.getMToken(), current.getOAuthToken().getMToken());
        assertFalse(current.getOAuthToken().hasExpired());
        Forklift.getSync(DataAccessFactory.getFactory().settingsManager().getSignatureAdoptionSettings(current)).get();
    }
}
