/*
 * Drives DSApplication's multi-user sessions against a stub server: users are signed in, a second
 * one is added and switched to and back, account lists and pickers are loaded, and a user is
 * logged out from home. One server serves the whole class, and its base URL is set as the host
 * property before any test runs. Tests wait on asynchronous work by idling the main looper in
 * bounded loops.
 */
package accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import accountpicker.AccountPickerDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import com.dalvoza.common.DSApplication;
import com.dalvoza.core.data.user.User;
import com.dalvoza.ink.HomeActivity;
import com.dalvoza.ink.R;
import com.dalvoza.onboarding.OnboardingWelcome;
import java.util.ArrayList;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import start.DeviceApplication;
import start.SignedIn;
import start.StartTest;
import stubserver.StubServer;

/** A second user added beside the signed-in one, and switched to, through DSApplication's user sessions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class AddAccountTest {
    /**
     * Static, so it is started before the first test and stopped after the last.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(DeviceApplication.HOST_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        // The property is cleared first, so no later class is left pointing at a stopped server.
        System.clearProperty(DeviceApplication.HOST_PROPERTY);
        server.stop();
    }

    /** setCurrentUser waits for the previous user's logout task, which the main looper runs meanwhile. */
    private static void switchTo(DSApplication app, User user) throws InterruptedException {
        // setCurrentUser runs on its own thread so that the test thread stays free to idle the
        // main looper; called directly, it would block the very loop its wait depends on.
        Thread thread = new Thread(() -> app.setCurrentUser(user));
        thread.start();
        // Up to a minute in all; each 20 ms join ends a pass, so the looper is idled again between
        // checks.
        long deadline = System.currentTimeMillis() + 60_000;
        while (thread.isAlive() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            thread.join(20);
        }
        assertFalse("the logout task ended", thread.isAlive());
    }

    @Test
    public void aSecondUserIsAddedAndBecomesCurrentWhileTheFirstStays() throws Exception {
        // Both users exist before any switch; the one signed in with SignedIn.as is the current
        // one until switchTo.
        User bob = SignedIn.account(server, "bob.roe@example.com");
        User ann = SignedIn.as(server, "ann.lee@example.com");
        DSApplication app = DSApplication.getInstance();

        switchTo(app, bob);

        // Switching keeps the previous user stored: there are still two ids, one per user, and
        // only the current email changes.
        List<String> ids = app.getAllUserIds();
        assertEquals(2, ids.size());
        assertTrue(ids.contains(ann.getUserID().toString()));
        assertTrue(ids.contains(bob.getUserID().toString()));
        assertEquals("bob.roe@example.com", app.getCurrentUser().getEmail());

        // Switches back through getSelectedUser, the stored user looked up by its id string, not
        // the object made at sign-in.
        switchTo(app, app.getSelectedUser(ann.getUserID().toString()));
        assertEquals(ann.getUserID(), app.getCurrentUser().getUserID());
        assertEquals(2, app.getAllUserIds().size());
    }

    /** A list given in switch mode is the one loaded, the first time too. */
    @Test
    public void aListSetInSwitchModeIsLoaded() throws Exception {
        User ann = SignedIn.as(server, "ann.lee@example.com");
        AccountListViewModel model = new AccountListViewModel();
        // The list is one group holding one user; the model loads it on its own, so the loop below
        // waits for the success state.
        model.setAccountList(2, List.of(new ArrayList<>(List.of(ann))));
        // SuccessState is a single instance, so a reference comparison finds it; the loop stops
        // after 500 passes of 10 ms at most.
        for (int i = 0; i < 500 && model.getLoadState().getValue() != LoadState.SuccessState.INSTANCE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The first row of the first group must be that user, compared by id.
        assertEquals(ann.getUserID(), model.getGroupedAccounts().getValue().get(0).get(0).getUserId());
    }

    /** A picker given no list, as a caller may give it, says no account was found instead of crashing. */
    @Test
    public void aPickerGivenNoListSaysNoAccountWasFound() throws Exception {
        SignedIn.as(server, "ann.lee@example.com");
        HomeActivity home = StartTest.home();
        String noneFound = home.getString(R.string.accounts_none_found);
        for (DialogFragment picker : List.of(AccountPickerDialog.newInstance(null), SwitchAccountsDialogFragment.newInstance(null))) {
            // Reset for each picker, so the second check cannot pass on the first picker's toast.
            ShadowToast.reset();
            // showNow attaches the dialog at once, before the looper is idled for its result.
            picker.showNow(home.getSupportFragmentManager(), null);
            for (int i = 0; i < 500 && !noneFound.equals(ShadowToast.getTextOfLatestToast()); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(noneFound, ShadowToast.getTextOfLatestToast());
        }
    }

    /** With home open (its screens listen for the logout), a user added, then switched back to and logged out from home. */
    @Test
    public void fromHomeTheFirstUserIsSwitchedBackToThenLoggedOutToWelcome() throws Exception {
        User bob = SignedIn.account(server, "bob.roe@example.com");
        User ann = SignedIn.as(server, "ann.lee@example.com");
        DSApplication app = DSApplication.getInstance();
        // Home is built before the switch, so its screens are live when the current user changes.
        HomeActivity home = StartTest.home();
        switchTo(app, bob);

        // Opens the accounts dialog from the drawer row bearing the account title, then taps its
        // add-or-switch row.
        StartTest.tap(StartTest.view(home.findViewById(R.id.homemenu_list), home.getString(R.string.account_title)));
        Fragment accounts = home.getSupportFragmentManager().findFragmentByTag(SwitchAccountsDialogFragment.class.getSimpleName());
        StartTest.tap(accounts.getView().findViewById(R.id.add_or_switch_accounts_container));
        View annRow = null;
        // The rows load asynchronously, so the loop idles the looper until a view showing the
        // first user's name appears, for up to 500 passes.
        for (int i = 0; i < 500 && annRow == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            annRow = StartTest.view(accounts.getView(), ann.getUserName());
            Thread.sleep(10);
        }
        // Tapping that row makes the first user current at once and finishes this home.
        StartTest.tap(annRow);
        assertEquals(ann.getUserID(), app.getCurrentUser().getUserID());
        assertTrue(home.isFinishing());

        // StartTest.next gives the intent that the finishing home started; building it yields the
        // first user's home.
        HomeActivity annHome = Robolectric.buildActivity(HomeActivity.class, StartTest.next(home)).setup().get();
        StartTest.tap(StartTest.view(annHome.findViewById(R.id.homemenu_list), annHome.getString(R.string.Settings_activity_label)));
        // Signing out from the settings menu clears the current user; the next home built then
        // starts the welcome screen.
        shadowOf(annHome).clickMenuItem(R.id.settings_signout);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, app.getCurrentUser());
        Activity restarted = Robolectric.buildActivity(HomeActivity.class, StartTest.next(annHome)).setup().get();
        assertEquals(OnboardingWelcome.class.getName(), StartTest.next(restarted).getComponent().getClassName());
    }
}
