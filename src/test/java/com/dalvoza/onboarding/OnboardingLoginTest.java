package com.dalvoza.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import com.dalvoza.common.DSApplication;
import com.dalvoza.core.data.user.User;
import com.dalvoza.ink.HomeActivity;
import com.dalvoza.ink.R;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import start.DeviceApplication;
import start.SignedIn;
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

    @AfterClass
    public static void stopServer() {
        System.clearProperty(DeviceApplication.HOST_PROPERTY);
        server.stop();
    }

    @Test
    public void loginButtonOpensSignInAndItsUserBecomesCurrent() throws Exception {
        Activity welcome = Robolectric.buildActivity(OnboardingWelcome.class).setup().get();
        welcome.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult signIn = shadowOf(welcome).getNextStartedActivityForResult();
        assertEquals(13, signIn.requestCode);
        assertEquals(0, signIn.intent.getIntExtra("AuthType", 1));

        User user = SignedIn.account(server, "dee.fox@example.com");
        shadowOf(welcome).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("User", (Parcelable) user));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("dee.fox@example.com", DSApplication.getInstance().getCurrentUser().getEmail());
        assertEquals(HomeActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}
