/*
 * Runs the settings screens against a stub HTTP server. Each test signs a user in through
 * SignedIn, builds the activity or fragment under Robolectric, taps views or menu items and idles
 * the main looper, then checks the started intents, dialogs and toasts, or what the server now
 * holds. One server serves all tests; its base URL is set as DeviceApplication's host property
 * before the first test and cleared after the last. The helper await repeats idling until a
 * condition holds or time runs out, and click taps a view and returns the activity it started.
 */
package account.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.android.camera.CropImage;
import com.dalvoza.bizobj.UserDB;
import com.dalvoza.core.data.account.TempAccount;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.ProfileManager;
import com.dalvoza.db.DaoSession;
import com.dalvoza.db.ProfileImageModel;
import com.dalvoza.db.ProfileImageModelDao;
import com.dalvoza.db.ProfileTable;
import com.dalvoza.forklift.ChainLoader;
import com.dalvoza.forklift.ForkliftResults;
import com.dalvoza.ink.AboutActivity;
import com.dalvoza.ink.AccountSettingsUserInfoActivity;
import com.dalvoza.ink.ChangePasswordActivity;
import com.dalvoza.ink.DSPinActivity;
import com.dalvoza.ink.Feature;
import com.dalvoza.ink.HomeActivity;
import com.dalvoza.ink.ManageAccountFragment;
import com.dalvoza.ink.R;
import com.dalvoza.ink.SettingsContainerFragment;
import com.dalvoza.ink.onboarding.DSOnboardingActivity;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import start.DeviceApplication;
import start.SignedIn;
import stubserver.StubServer;

/** The settings tabs, the user info and change-password screens, About's licences, and the profile's name and form. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class SettingsScreensTest {
    /**
     * Static so one server serves the class; the date-format test stops it and then starts it
     * again, reassigning this field.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started on port 0; port() later gives the number actually used, which the date-format
        // test needs in order to restart on it.
        server = StubServer.start(0);
        System.setProperty(DeviceApplication.HOST_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        // Cleared before the stop, so later test classes are not left naming a stopped server.
        System.clearProperty(DeviceApplication.HOST_PROPERTY);
        server.stop();
    }

    /**
     * Returns the condition's last value instead of failing, so callers assert on it. Example:
     * with 5_000 ms and a condition that holds after three passes, the loop idles and sleeps three
     * times (about 60 ms) and returns true; if it never holds, the loop stops at the deadline and
     * returns false.
     */
    private static boolean await(BooleanSupplier condition, long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Idling runs the work posted to the main thread, which the conditions mostly wait on;
            // the sleep gives background threads time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /**
     * Taps the view, runs what the tap posted, then returns the next activity the given activity
     * started, or null if it started none.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric removes the intent from its queue here, so each call sees the next started
        // activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void settingsTabsBindTheirRowsAndTheUserRowShowsTheSignedInUser() throws Exception {
        User user = SignedIn.as(server, "ann.lee@example.com");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // commitNow attaches the settings fragment at once, so its rows exist before the looper is
        // idled.
        home.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, SettingsContainerFragment.newInstance(user)).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // General tab (ButterKnife's injector over fragment_settings): its rows start their screens.
        assertEquals(AboutActivity.class.getName(), click(home, R.id.settings_about).getComponent().getClassName());
        // The set-PIN row must start the PIN screen with an int extra "type" of 0; the default of
        // -1 makes a missing extra fail.
        Intent pin = click(home, R.id.settings_set_pin);
        assertEquals(DSPinActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals(0, pin.getIntExtra("type", -1));

        // Account tab: the account's plan view sits in its container; the user row opens the user's info.
        assertTrue(await(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(f ->
                f.getChildFragmentManager().getFragments().stream().anyMatch(c -> c.getChildFragmentManager()
                        .findFragmentById(R.id.manage_account_container) instanceof ManageAccountFragment)), 5_000));
        // The user row's intent is built into the info activity, whose email and name fields must
        // match the signed-in user.
        Intent info = click(home, R.id.settings_user);
        Activity shown = Robolectric.buildActivity(AccountSettingsUserInfoActivity.class, info).setup().get();
        assertEquals(user.getEmail(), ((TextView) shown.findViewById(R.id.act_settings_email)).getText().toString());
        assertEquals(user.getUserName(), ((TextView) shown.findViewById(R.id.act_settings_name)).getText().toString());
    }

    @Test
    public void changePasswordRefusesAMismatchedConfirmationAndSendsAMatchingOne() throws Exception {
        SignedIn.as(server, "ann.lee@example.com");
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) activity.findViewById(R.id.changepassword_current_password)).setText("secret1");
        ((TextView) activity.findViewById(R.id.changepassword_new_password)).setText("newpass1");
        ((TextView) activity.findViewById(R.id.changepassword_confirm_password)).setText("newpass2");
        // The confirmation differs from the new password, so the screen refuses without a request:
        // it shows the mismatch toast and stays open.
        activity.findViewById(R.id.changepassword_ok).performClick();
        assertEquals(activity.getString(R.string.CreateAccount_passwords_do_not_match), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A matching confirmation goes to the server, whose answer closes the screen.
        ((TextView) activity.findViewById(R.id.changepassword_confirm_password)).setText("newpass1");
        // With matching fields the request goes to the server, and the screen finishes only after
        // the answer arrives, hence the wait of up to ten seconds.
        activity.findViewById(R.id.changepassword_ok).performClick();
        assertTrue(await(activity::isFinishing, 10_000));
    }

    @Test
    public void aboutShowsTheLicencesOfTheLibrariesTheAppTakes() throws Exception {
        SignedIn.as(server, "ann.lee@example.com");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The licence row starts a screen with the HTML under this extra key.
        String html = click(about, R.id.about_license).getStringExtra("com.dalvoza.ink.DSActivity.html");
        // The HTML is the assertion message, so a failure prints what was shown.
        assertTrue(html, html.contains("com.jakewharton: butterknife"));
    }

    @Test
    public void aProfileNameChangeReachesTheServerAndStaysAfterDoneWithTheForm() throws Exception {
        User user = SignedIn.as(server, "kim.park@example.com");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.openProfile(false);
        // The privacy labels are filled when the profile has come from the server.
        assertTrue(await(() -> home.findViewById(R.id.email) != null
                && user.getEmail().contentEquals(((TextView) home.findViewById(R.id.email)).getText())
                && ((TextView) home.findViewById(R.id.show_identity_option_text_label)).length() > 0, 10_000));
        // Edit mode must be on before the name container can be tapped; the tap opens the name
        // dialog, read back as the latest dialog.
        shadowOf(home).clickMenuItem(R.id.identity_menu_edit);
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.edit_identity_name_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView name = dialog.findViewById(R.id.name_change_edit_text);

        // A single space is refused with the empty-name toast, and the same field is then filled
        // again.
        name.setText(" ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(home.getString(R.string.Identity_empty_name), ShadowToast.getTextOfLatestToast());
        name.setText("Kim Park-Lee");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new name is checked on the server itself, by its JSON field, before the edit label
        // is checked to show it.
        assertTrue(await(() -> profile(user).contains("\"userName\":\"Kim Park-Lee\""), 10_000));
        TextView editName = home.findViewById(R.id.edit_identity_name_container_layout);
        assertTrue(await(() -> "Kim Park-Lee".contentEquals(editName.getText()), 10_000));

        ((TextView) home.findViewById(R.id.identity_title_wrapper)).setText("Broker");
        ((TextView) home.findViewById(R.id.identity_company_wrapper)).setText("Park and Co");
        ((TextView) home.findViewById(R.id.identity_city_wrapper)).setText("Austin");
        // Done saves the form and leaves edit mode; the name container disappearing marks the
        // close.
        shadowOf(home).clickMenuItem(R.id.edit_identity_menu_done);
        assertTrue(await(() -> home.findViewById(R.id.edit_identity_name_container) == null, 10_000));
        String saved = profile(user);
        // The saved name is split at its space: a name "A B-C" gives first name "A" and last name
        // "B-C", the hyphen staying in the last name; the title, company and city typed above must
        // be stored as well.
        for (String field : new String[]{"\"userName\":\"Kim Park-Lee\"", "\"firstName\":\"Kim\"", "\"lastName\":\"Park-Lee\"",
                "\"jobTitle\":\"Broker\"", "\"companyName\":\"Park and Co\"", "\"city\":\"Austin\""}) {
            assertTrue(saved, saved.contains(field));
        }
        // Done closes the profile: the drawer and the profile opened again show the new name and the form.
        assertEquals("Kim Park-Lee", ((TextView) home.findViewById(R.id.homemenu_name)).getText().toString());
        // Reopened, the profile must show the stored name and title again.
        home.openProfile(false);
        assertTrue(await(() -> home.findViewById(R.id.firstLast) != null
                && "Kim Park-Lee".contentEquals(((TextView) home.findViewById(R.id.firstLast)).getText())
                && "Broker".contentEquals(((TextView) home.findViewById(R.id.title)).getText()), 10_000));
    }

    /** The user's image under another account is shown as the server gives it and leaves the user's own stored image as it was. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anotherAccountsProfileImageLeavesTheUsersOwnStoredImage() throws Exception {
        User user = SignedIn.as(server, "ann.lee@example.com");
        // The user's own database session, where the user's own image row is stored before the
        // load.
        DaoSession session = UserDB.INSTANCE.getDBSession(user);
        Bitmap own = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        own.eraseColor(Color.RED);
        // A red 2×2 image is stored as the user's own; blue is what the remote source returns.
        ProfileImageModel.createAndInsert(own, user, session);
        Bitmap other = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        other.eraseColor(Color.BLUE);
        Context context = RuntimeEnvironment.getApplication();
        // A dynamic proxy answers every ProfileManager call with a loader returning the blue
        // bitmap, so no image request reaches the server.
        ProfileManager remote = (ProfileManager) Proxy.newProxyInstance(ProfileManager.class.getClassLoader(),
                new Class<?>[]{ProfileManager.class}, (proxy, method, args) -> new ChainLoader<Bitmap>(context, null) {
                    @Override
                    public Bitmap doLoad() {
                        return other;
                    }
                });

        // A fresh random UUID is given as the second argument, so it matches no id the user
        // already has.
        Bitmap shown = ForkliftResults.of(new ProfileTable(context, remote, true).getProfileImage(user, UUID.randomUUID())).get();
        assertEquals(Color.BLUE, shown.getPixel(0, 0));
        // The stored row, queried by the user's id string, must still be red: the remote result is
        // shown but not written over it.
        assertEquals(Color.RED, session.getProfileImageModelDao().queryBuilder()
                .where(ProfileImageModelDao.Properties.UserId.eq(user.getUserID().toString())).unique().getImage().getPixel(0, 0));
    }

    /** Without camera permission the profile photo comes from the gallery: the picked image is copied for the cropper. */
    @Test
    public void aProfilePhotoPickedWithoutCameraPermissionGoesToTheCropper() throws Exception {
        SignedIn.as(server, "lee.ross@example.com");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Registers a gallery activity for the image GET_CONTENT intent, so the picker has a
        // target to resolve.
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "com.example.gallery.Pick";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE).setType("image/*"), gallery);
        // Maps the png extension to its type, so the picked file's type can be looked up from its
        // name.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        // The picked file; its bytes are compared with the cropper's copy at the end.
        File photo = new File(home.getCacheDir(), "photo.png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        home.openProfile(false);
        assertTrue(await(() -> home.findViewById(R.id.email) != null, 10_000));
        shadowOf(home).clickMenuItem(R.id.identity_menu_edit);
        shadowOf(Looper.getMainLooper()).idle();

        // The profile image's touch target starts the picker; the test answers it with RESULT_OK
        // and the file's URI, as a gallery would.
        Intent chooser = click(home, R.id.edit_identity_profileImage_touch_target);
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(Looper.getMainLooper()).idle();
        Intent crop = shadowOf(home).getNextStartedActivity();
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        // The cropper's output extra names the copy; reading it through the content resolver must
        // give the file's exact bytes.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (InputStream copied = home.getContentResolver().openInputStream(output)) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), copied.readAllBytes());
        }
    }

    /** The onboarding slides that settings opens, re-created as on a rotation, still show their titles. */
    @Test
    public void onboardingSlidesRecreatedKeepTheirTitles() {
        org.robolectric.android.controller.ActivityController<DSOnboardingActivity> intro =
                Robolectric.buildActivity(DSOnboardingActivity.class).setup();
        // recreate takes the activity through the configuration-change path, so the slides come
        // back from saved state.
        intro.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Every restored slide must still show a non-empty title.
        for (androidx.fragment.app.Fragment slide : intro.get().getSupportFragmentManager().getFragments()) {
            assertFalse(((TextView) slide.requireView().findViewById(R.id.on_boarding_title)).getText().toString().isEmpty());
        }
    }

    /** Listing the features that are on leaves each its own parameters: the password change keeps the account it was given. */
    @Test
    public void listingTheFeaturesOnKeepsThePasswordChangesAccount() {
        // CHANGE_PASSWORD gets an account of its own before allOn runs over all the features, and
        // it must still report on afterwards.
        Feature.CHANGE_PASSWORD.account(new TempAccount());
        Feature.ALL.allOn();
        assertTrue(Feature.CHANGE_PASSWORD.on());
    }

    /** A date format whose store fails (the network has dropped) as the user leaves settings breaks nothing. */
    @Test
    public void aSettingsStoreThatFailsAsTheUserLeavesSettingsBreaksNothing() throws Exception {
        User user = SignedIn.as(server, "ann.lee@example.com");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SettingsContainerFragment settings = SettingsContainerFragment.newInstance(user);
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // Opens the date-format dialog; its list is taken from the latest dialog.
        click(home, R.id.settings_date_format);
        ListView formats = ShadowDialog.getLatestDialog().findViewById(R.id.choose_date_format_listview);
        // The port is saved before the stop, so the server can come back on the same port that the
        // host property names.
        int port = server.port();
        server.stop();
        try {
            // Picks the item at index 4, passing the adapter's own view, position and id, while
            // the server is down, so the store fails.
            formats.performItemClick(formats.getAdapter().getView(4, null, formats), 4, 4);
            Thread.sleep(2_000); // the store fails on its own thread before the user leaves
            // commitNow removes settings at once, after the failed store, so the teardown runs
            // with the failure already reported.
            home.getSupportFragmentManager().beginTransaction().remove(settings).commitNow();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // In finally so the server is back even if a step throws, since the tests that follow
            // need it.
            server = StubServer.start(port);
        }
        // Home still being resumed shows that the failure neither crashed nor finished it.
        assertTrue(home.getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED));
    }

    /**
     * Reads the user's profile JSON straight from the stub server with the user's bearer token.
     * IOException is wrapped as unchecked so that await's lambdas, which cannot throw checked
     * exceptions, can call this.
     */
    private static String profile(User user) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "restapi/v2.1/accounts/"
                    + user.getAccountID() + "/users/" + user.getUserID() + "/profile").openConnection();
            c.setRequestProperty("Authorization", "Bearer " + user.getOAuthToken().getMToken());
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }
}
