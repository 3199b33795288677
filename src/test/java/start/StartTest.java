/*
 * Drives the app from its launcher intent against the stub server. Each test builds
 * OnboardingSplash, reads the intent it started and builds that activity itself, because
 * Robolectric starts none on its own. The server and the host property are set once for the class,
 * before any test's application is created, and tests that need a user call SignedIn.as first. The
 * public helpers home, next, view and tap follow the path a user takes: open home, find a view by
 * its text, tap it and let the main looper run what the tap posted.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.dalvoza.common.DSApplication;
import com.dalvoza.ink.DSPinActivity;
import com.dalvoza.ink.HomeActivity;
import com.dalvoza.ink.IdentityContainerFragment;
import com.dalvoza.ink.R;
import com.dalvoza.ink.SettingsContainerFragment;
import com.dalvoza.ink.ViewIdentityFragment;
import com.dalvoza.onboarding.OnboardingSecurityAskActivity;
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
        // Set before any test creates the application, since DeviceApplication.onCreate reads it.
        System.setProperty(DeviceApplication.HOST_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        // Cleared so that later classes in the same JVM start without this server's address.
        System.clearProperty(DeviceApplication.HOST_PROPERTY);
        server.stop();
    }

    private static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * Each call takes one intent off the activity's started queue, and gives null once the queue
     * is empty.
     */
    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Home as the launcher opens it for the signed-in user. */
    public static HomeActivity home() {
        Activity splash = Robolectric.buildActivity(OnboardingSplash.class, launcher()).setup().get();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next(splash)).setup().get();
        // Runs the work that the two activities posted to the main looper before the caller
        // inspects home.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** The shown view under root whose text (or a child's) is the given one, as the user taps it. */
    public static View view(View root, CharSequence text) {
        if (root instanceof TextView && text.toString().contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = view(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                // A clickable ancestor is returned instead of the text view, so a menu row whose
                // child reads Settings is the view tapped. The outermost such ancestor under root
                // wins, since each level up replaces the result when it has a click listener.
                return root.hasOnClickListeners() ? root : found;
            }
        }
        return null;
    }

    public static void tap(View view) throws InterruptedException {
        Thread.sleep(20); // the home menu drops a second tap within 15 ms
        view.performClick();
        // Lets the work that the click posted run before the caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shows(HomeActivity home, Class<? extends Fragment> type) {
        // Only a resumed instance counts, so a fragment still held by the manager but no longer
        // shown does not.
        return home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> type.isInstance(f) && f.isResumed());
    }

    @Test
    public void withNobodySignedInTheLauncherGoesThroughHomeToWelcome() {
        Activity splash = Robolectric.buildActivity(OnboardingSplash.class, launcher()).setup().get();
        Intent home = next(splash);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        Activity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        assertEquals(OnboardingWelcome.class.getName(), next(homeActivity).getComponent().getClassName());
        // Home finishes itself once it has sent the user on to Welcome.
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
        // No screen is started from home, so a signed-in user is not sent to onboarding.
        assertNull(next(homeActivity));
        assertEquals("ann.lee@example.com", DSApplication.getInstance().getCurrentUser().getEmail());
    }

    @Test
    public void homesMenuLeadsToSettingsAndTheProfileAndHomeLoadsThePlans() throws Exception {
        SignedIn.as(server, "ann.lee@example.com");
        HomeActivity home = home();
        View drawer = home.findViewById(R.id.homemenu_list);

        tap(view(drawer, home.getString(R.string.Settings_activity_label)));
        assertTrue(shows(home, SettingsContainerFragment.class));

        tap(home.findViewById(R.id.homemenu_name_touch_target));
        Fragment profile = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof IdentityContainerFragment).findFirst().get();
        // The profile counts as shown when the identity container's child in identity_container is
        // a ViewIdentityFragment.
        assertTrue(profile.getChildFragmentManager().findFragmentById(R.id.identity_container) instanceof ViewIdentityFragment);

        // the plans that the plans screen (PlanUpgradeActivity) lists, which home loads
        for (int i = 0; i < 500 && DSApplication.getInstance().getBillingPlansList().isEmpty(); i++) {
            Thread.sleep(10);
        }
        // The loop above waits up to 500 times 10 ms, five seconds in all, for the list to fill
        // while the test sleeps.
        assertFalse(DSApplication.getInstance().getBillingPlansList().isEmpty());
    }

    /** The launcher tapped while the app's task is open (the splash not its root): the splash opens no screen. */
    @Test
    public void theLauncherOverTheOpenTaskOpensNoScreenAgain() {
        org.robolectric.android.controller.ActivityController<OnboardingSplash> c = Robolectric.buildActivity(OnboardingSplash.class, launcher());
        // Changed before setup, so the splash's onCreate already sees itself as not the task's
        // root.
        shadowOf(c.get()).setIsTaskRoot(false);
        Activity splash = c.setup().get();
        assertNull(next(splash));
    }

    @Test
    public void aManagedDeviceThatRequiresAPinAsksForTheDeviceLockAtLaunch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The admin is only a component name given to the shadow DevicePolicyManager, which then
        // reports it as both active admin and profile owner.
        ComponentName admin = new ComponentName(app.getPackageName(), "emm.Admin");
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(dpm).setProfileOwner(admin);
        Bundle restrictions = new Bundle();
        restrictions.putBoolean("RequirePinCode", true);
        // Replaces the empty bundle that DeviceApplication installed with one that requires a PIN.
        shadowOf((RestrictionsManager) app.getSystemService(Context.RESTRICTIONS_SERVICE)).setApplicationRestrictions(restrictions);
        SignedIn.as(server, "ann.lee@example.com");

        Activity splash = Robolectric.buildActivity(OnboardingSplash.class, launcher()).setup().get();
        assertEquals(OnboardingSecurityAskActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    @Test
    public void aPinSetInTheAppIsAskedForAtTheNextLaunch() throws Exception {
        SignedIn.as(server, "ann.lee@example.com");
        Activity setPin = Robolectric.buildActivity(DSPinActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DSPinActivity.class).putExtra("type", 0)).setup().get();
        // Eight digits, the four-digit PIN twice over; the unlock below types it once, and the
        // screen finishing shows that it was accepted.
        type(setPin, "12341234");
        assertTrue(setPin.isFinishing());

        Activity splash = Robolectric.buildActivity(OnboardingSplash.class, launcher()).setup().get();
        Intent lock = null;
        // Drains every started intent and keeps the last one aimed at DSPinActivity; if none is,
        // lock stays null and the next line throws.
        for (Intent started; (started = next(splash)) != null; ) {
            lock = DSPinActivity.class.getName().equals(started.getComponent().getClassName()) ? started : lock;
        }
        assertEquals(4, lock.getIntExtra("type", -1));

        Activity unlock = Robolectric.buildActivity(DSPinActivity.class, lock).setup().get();
        type(unlock, "1234");
        assertTrue(unlock.isFinishing());
        // Home opened again after the unlock starts no lock screen.
        Activity again = Robolectric.buildActivity(HomeActivity.class, launcher().setClass(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        assertNull(next(again));
    }

    /** Types the digits on the PIN screen's keypad. */
    private static void type(Activity pin, String digits) {
        // Each key is found by its digit text; a digit with no matching key gives a
        // NullPointerException.
        for (char digit : digits.toCharArray()) {
            view(pin.getWindow().getDecorView(), String.valueOf(digit)).performClick();
        }
    }
}
