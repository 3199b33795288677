/*
 * Covers the welcome screen's login and sign-up, the sign-in page in DSOAuthActivity, activation,
 * home's onboarding questions and the drop-down views those screens use, all under Robolectric
 * with a StubServer. The browser is played in code: browser sends one request to the server
 * without following redirects and returns the Location header, and redirect hands such a URL to
 * the web view client's shouldOverrideUrlLoading. The PostingWebView shadow stores what the
 * sign-up screen posts so browser can send it. The helpers until, idle and shownMessage turn the
 * main looper and read the latest showing dialog, since much of this work finishes after the
 * test's own calls.
 */
package com.dalvoza.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import com.dalvoza.common.DSApplication;
import com.dalvoza.core.data.user.AccessToken;
import com.dalvoza.core.data.user.User;
import com.dalvoza.core.ui.view.DSExposedDropDownMenuV2WithCustomAdapter;
import com.dalvoza.core.ui.view.DSTextInputLayout;
import com.dalvoza.core.ui.view.ExposedDropDownMenu;
import com.dalvoza.ink.AuthenticationActivity;
import com.dalvoza.ink.DSOAuthActivity;
import com.dalvoza.ink.HomeActivity;
import com.dalvoza.ink.HomeListAdapter;
import com.dalvoza.ink.R;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import start.DeviceApplication;
import start.SignedIn;
import stubserver.StubServer;

/**
 * The welcome screen's login: its button opens the sign-in screen (AuthType 0, request 13), and the
 * user that screen hands back becomes the app's current user before home opens. The sign-in page
 * trades its redirect's code; sign-up and its activation link take a new user home. A browser's part
 * (the server's pages and their redirects) is played against the server replacement.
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
        // setup takes the activity through create, start and resume so its views exist and take
        // clicks.
        Activity welcome = Robolectric.buildActivity(OnboardingWelcome.class).setup().get();
        welcome.findViewById(R.id.btn_login).performClick();
        // Turns the main looper so anything the click posts there runs before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult signIn = shadowOf(welcome).getNextStartedActivityForResult();
        assertEquals(13, signIn.requestCode);
        // The default of 1 differs from the expected 0, so the check fails when the extra is
        // missing.
        assertEquals(0, signIn.intent.getIntExtra("AuthType", 1));

        User user = SignedIn.account(server, "dee.fox@example.com");
        // The cast picks the Parcelable overload of putExtra; the result is delivered as the
        // sign-in screen would deliver it.
        shadowOf(welcome).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("User", (Parcelable) user));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("dee.fox@example.com", DSApplication.getInstance().getCurrentUser().getEmail());
        assertEquals(HomeActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void signInPageTradesTheRedirectsCodeAndTellsOfARefusalOrAWrongCode() throws Exception {
        Activity signIn = Robolectric.buildActivity(AuthenticationActivity.class, new Intent().putExtra("AuthType", 0)).setup().get();
        // The sign-in screen starts the web page for a result; that one intent is reused for each
        // of the three pages below.
        Intent page = shadowOf(signIn).getNextStartedActivityForResult().intent;

        // Adds login_hint to the page's start URL, requests it at the server without following
        // redirects and feeds the returned Location, a callback carrying a code, to the page.
        Activity good = redirect(page, browser(Uri.parse(page.getStringExtra("com.dalvoza.ink.DSWebActivity.StartURL"))
                .buildUpon().appendQueryParameter("login_hint", "eve.hart@example.com").toString(), null));
        // Trading the code happens after the redirect is handled, so the test waits for the page
        // to finish.
        until(good::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(good).getResultCode());
        assertEquals("eve.hart@example.com", ((User) shadowOf(good).getResultIntent().getParcelableExtra(DSOAuthActivity.EXTRA_USER)).getEmail());

        // A code the server never issued fails the trade: the page shows the failure dialog and
        // stays open.
        Activity wrongCode = redirect(page, "docusign://oauth/cb?code=not-a-code-the-server-gave");
        assertDialogSays(R.string.Login_failed_alert);
        assertFalse(wrongCode.isFinishing());

        // A redirect with an error finishes with an AccessToken result that carries the error
        // code.
        Activity refused = redirect(page, "docusign://oauth/cb?error=access_denied");
        assertEquals(AccessToken.Error.access_denied,
                ((AccessToken) shadowOf(refused).getResultIntent().getParcelableExtra(DSOAuthActivity.EXTRA_ERROR)).getErrorCode());
        // Forwards the refusal to the sign-in screen as the OS would deliver the page's result.
        shadowOf(signIn).receiveResult(page, shadowOf(refused).getResultCode(), shadowOf(refused).getResultIntent());
        idle();
        assertDialogSays(R.string.Login_failed_alert);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(signIn.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(signIn).getResultCode());
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void signUpAndItsActivationLinkTakeTheNewUserHome() throws Exception {
        Activity welcome = Robolectric.buildActivity(OnboardingWelcome.class).setup().get();
        welcome.findViewById(R.id.btn_sign_up).performClick();
        idle();
        // Sign-up is built from the intent the welcome screen's button started.
        Activity signUp = Robolectric.buildActivity(OnboardingSignUp.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        DSTextInputLayout firstName = signUp.findViewById(R.id.signup_first_name);
        ((DSTextInputLayout) signUp.findViewById(R.id.signup_last_name)).setText("Moss");
        ((DSTextInputLayout) signUp.findViewById(R.id.signup_email)).setText("lee.moss@example.com");
        signUp.findViewById(R.id.btn_sign_up).performClick();
        idle();
        // With the first name empty the form shows an error and nothing is posted, so the shadow's
        // url stays null.
        assertTrue(firstName.hasError());
        assertNull(PostingWebView.url);
        firstName.setText("Lee");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));   // the button takes one tap in 5 s
        signUp.findViewById(R.id.btn_sign_up).performClick();
        idle();

        // The screen posts its form through a web view kept out of the window: the browser's part.
        WebView web = (WebView) field(signUp, "mInvisibleWebView");
        // Posts the stored form to the stored URL at the server and takes where the server sends
        // the browser next.
        String back = browser(PostingWebView.url, new String(PostingWebView.data, StandardCharsets.UTF_8));
        // A true return means the screen handled the redirect itself instead of loading it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back));
        Intent waiting = shadowOf(signUp).getNextStartedActivity();
        assertEquals(OnboardingActivation.class.getName(), waiting.getComponent().getClassName());
        assertNotNull(waiting.getParcelableExtra(".extraWaitingUser"));
        Activity activation = Robolectric.buildActivity(OnboardingActivation.class, waiting).setup().get();
        assertFalse(activation.isFinishing());
        // ActivationState marks activation as pending once the waiting screen is up.
        assertTrue(ActivationState.isActivationRequired());

        // The e-mail's activation link, opened in the browser, lands on the sign-up's redirect_uri
        // with a code, which the OS hands to the activation screen; here on a device that kept no
        // sign-up e-mail (the link opened after a reinstall).
        app.prefs2.SharedPrefsFactory.loginStore(DSApplication.getInstance()).setSessionToken("");
        // The server's activate endpoint is called with the query from the sign-up's redirect;
        // where it redirects becomes a browsable VIEW intent, as the OS would build for a tapped
        // link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(browser(server.baseUrl() + "activate?" + Uri.parse(back).getEncodedQuery(), null)))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // resolveActivity checks that the manifest's intent filters send such a link to the
        // activation screen.
        assertEquals(OnboardingActivation.class.getName(), link.resolveActivity(signUp.getPackageManager()).getClassName());
        Activity done = Robolectric.buildActivity(OnboardingActivation.class, link).setup().get();
        // The code is traded after creation, so the test waits for the screen to finish.
        until(done::isFinishing);
        assertEquals("Lee Moss", DSApplication.getInstance().getCurrentUser().getUserName());
        assertEquals(HomeActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ActivationState.isActivationRequired());
    }

    /** Where the feature flag offers them, home opens the onboarding questions once for the user; their send choice starts sending. */
    @Test
    public void homeOpensTheOnboardingQuestionsOnceAndTheirSendChoiceStartsSending() throws Exception {
        String flag = RuntimeEnvironment.getApplication().getString(R.string.remote_config_android_enable_onboarding_questions);
        // Sets the flag and its _debug twin to true as Remote Config defaults; the end of the test
        // clears the defaults again.
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().setDefaultsAsync(java.util.Map.of(flag, "true", flag + "_debug", "true"));
        SignedIn.as(server, "gus.hale@example.com");
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowActivity.IntentForResult[] questions = new ShadowActivity.IntentForResult[1];
        // Each call takes one recorded start, so earlier starts are skipped; a ComponentName
        // prints as ComponentInfo{package/class}, hence the closing brace in the suffix.
        until(() -> (questions[0] = shadowOf(home).getNextStartedActivityForResult()) != null
                && String.valueOf(questions[0].intent.getComponent()).endsWith(".OnBoardingQuestionsActivity}"));
        // The result is delivered as the questions screen would return it; the test expects this
        // value to lead to sending.
        shadowOf(home).receiveResult(questions[0].intent, Activity.RESULT_OK, new Intent().putExtra("onboarding_result", 100));
        Intent next;
        do {
            // Takes recorded starts one at a time until SendingActivity shows up or none are left;
            // none left leaves next null and fails below.
            next = shadowOf(home).getNextStartedActivity();
        } while (next != null && !String.valueOf(next.getComponent()).endsWith(".SendingActivity}"));
        assertNotNull(next);

        // A second home for the same user has about 2 s (100 turns of the looper, 20 ms apart) to
        // open the questions if it were going to.
        Activity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        for (int i = 0; i < 100; i++, Thread.sleep(20)) {
            idle();
        }
        // Takes every start this home made for a result; none may be the questions screen.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(again).getNextStartedActivityForResult()) != null; ) {
            assertFalse(String.valueOf(started.intent.getComponent()).endsWith(".OnBoardingQuestionsActivity}"));
        }
        // Clears the defaults so later tests don't see the flag switched on.
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().setDefaultsAsync(java.util.Map.of());
    }

    /** The sign-up's country list read from XML holds one placeholder and its entries. */
    @Test
    public void aDropDownReadFromXmlHoldsItsEntriesOnce() {
        // The Material theme is what the material drop-down views expect from their context.
        ContextThemeWrapper themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.google.android.material.R.style.Theme_MaterialComponents_Light);
        DSExposedDropDownMenuV2WithCustomAdapter<app.envelope.Country> countries = new DSExposedDropDownMenuV2WithCustomAdapter<>(themed,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.entries, "@array/Identity_countries_array").build());
        // The item count matches the array's length, so entries read from XML are not counted
        // twice.
        assertEquals(themed.getResources().getStringArray(R.array.Identity_countries_array).length, countries.getItemsCount());
    }

    /** The rows of the sign-up's country list read from XML show the entries' names. */
    @Test
    public void aDropDownReadFromXmlShowsItsEntriesInItsRows() throws Exception {
        ContextThemeWrapper themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.google.android.material.R.style.Theme_MaterialComponents_Light);
        DSExposedDropDownMenuV2WithCustomAdapter<app.envelope.Country> countries = new DSExposedDropDownMenuV2WithCustomAdapter<>(themed,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.entries, "@array/Identity_countries_array").build());
        // Row 1 shows the array's first entry, since row 0 holds the placeholder and every entry
        // moves down by one.
        TextView row = (TextView) ((android.widget.Adapter) field(countries, "adapter")).getView(1, null, countries);
        assertEquals(themed.getResources().getStringArray(R.array.Identity_countries_array)[0], row.getText().toString());
    }

    /** The drop-downs, made in code, take their items and show the one picked. */
    @Test
    public void aDropDownMadeInCodeShowsThePickedItem() {
        ContextThemeWrapper themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.google.android.material.R.style.Theme_MaterialComponents_Light);
        ExposedDropDownMenu menu = new ExposedDropDownMenu(themed);
        menu.setItems(java.util.List.of("Personal", "Business"));
        menu.refreshAdapter();
        // Index 1 selects the second item, whose label must show in the text field.
        menu.selectItem(1);
        assertEquals("Business", menu.getBinding().exposedDropDownMenu.getText().toString());
        DSExposedDropDownMenuV2WithCustomAdapter<app.envelope.Country> countries = new DSExposedDropDownMenuV2WithCustomAdapter<>(themed);
        countries.setAdapter(new HomeListAdapter(themed, new java.util.ArrayList<>(java.util.List.of(new app.envelope.Country("DE", "Germany")))));
        countries.setSelectedIndex(0);
        assertEquals("Germany", countries.getSelected().getLabel());
        // An index of -1 clears the selection, and getSelected then gives null.
        countries.setSelectedIndex(-1);
        assertNull(countries.getSelected());
    }

    /** The business follow-up, whose industry list has no entries attribute, and a drop-down read from XML without entries open with no items. */
    @Test
    public void dropDownsReadFromXmlWithoutEntriesOpenWithNoItems() {
        ContextThemeWrapper themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.google.android.material.R.style.Theme_MaterialComponents_Light);
        // Inflated with no parent, so only the layout's own attributes shape the selector.
        onboarding.binding.BusinessUseFollowUpBinding screen = onboarding.binding.BusinessUseFollowUpBinding.inflate(android.view.LayoutInflater.from(themed), null, false);
        assertEquals(0, screen.selector.getItems().size());
        DSExposedDropDownMenuV2WithCustomAdapter<app.envelope.Country> countries = new DSExposedDropDownMenuV2WithCustomAdapter<>(themed,
                Robolectric.buildAttributeSet().addAttribute(R.attr.exposed_customizable_drop_down_menu_mark_mandatory, "true").build());
        assertEquals(0, countries.getItemsCount());
    }

    /** The social sign-in's array map holds values of the function's result type. */
    @Test
    public void anArrayMappedToAnotherTypeHoldsTheMappedValues() {
        // The String class argument sets the element type of the returned array, so the result is
        // a real String[].
        String[] names = com.jalnoza.android.engage.utils.CollectionUtils.map(new Integer[]{1, 2}, String.class, n -> "#" + n);
        assertEquals(java.util.List.of("#1", "#2"), java.util.List.of(names));
    }

    /** A JavaScript alert on the sign-in page shows the page's message and no unrelated title. */
    @Test
    public void anAlertOnTheSignInPageShowsItsMessage() throws Exception {
        Activity signIn = Robolectric.buildActivity(AuthenticationActivity.class, new Intent().putExtra("AuthType", 0)).setup().get();
        DSOAuthActivity page = Robolectric.buildActivity(DSOAuthActivity.class, shadowOf(signIn).getNextStartedActivityForResult().intent).setup().get();
        WebView web = page.getFragment().getWebView();
        // Plays the page's alert with an empty URL and a JsResult whose reply is ignored.
        shadowOf(web).getWebChromeClient().onJsAlert(web, "", "Check your e-mail", new JsResult(result -> { }));
        idle();
        assertEquals("Check your e-mail", shownMessage());
        // The title view is empty, so only the page's message shows.
        assertEquals("", ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }

    /** The browser engine's part of the web view that posts the sign-up form: keeps what it was handed. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Static so the test can read them after the shadow instance is gone; each post replaces
         * the last.
         */
        static String url;
        static byte[] data;

        @Implementation
        protected void postUrl(String url, byte[] data) {
            // Nothing is loaded: the arguments are only stored, for browser to send.
            PostingWebView.url = url;
            PostingWebView.data = data;
        }
    }

    /** Opens the sign-in page and sends its web view where the server's page would send it. */
    private static Activity redirect(Intent page, String url) {
        // Each call builds a new page activity from the same intent, so each redirect starts from
        // a fresh page.
        DSOAuthActivity a = Robolectric.buildActivity(DSOAuthActivity.class, page).setup().get();
        WebView web = a.getFragment().getWebView();
        // True means the app took the URL itself; false would let the web view load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        return a;
    }

    /** The browser's part: requests the page (posting the form, if any) and returns where it sends the browser. */
    private static String browser(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Without following redirects the Location header stays readable; getHeaderField sends the
        // request.
        c.setInstanceFollowRedirects(false);
        if (form != null) {
            // Writing a body turns the request into a POST; with no form it stays a GET.
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        return c.getHeaderField("Location");
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's runtime class, so the field must be declared
        // there, not in a superclass.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Waits for a dialog with that message (a progress dialog may show first). */
    private static void assertDialogSays(int message) throws InterruptedException {
        String expected = RuntimeEnvironment.getApplication().getString(message);
        until(() -> expected.equals(shownMessage()));
        assertEquals(expected, shownMessage());
    }

    private static String shownMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a dialog still showing counts; its message sits in the view with id
        // android.R.id.message.
        TextView message = d != null && d.isShowing() ? d.findViewById(android.R.id.message) : null;
        return message == null ? null : message.getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the main looper until the condition holds, for at most 20 s. */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // Turns the looper, sleeps 20 ms and tries again, giving up after 20 s without failing;
        // callers assert afterwards.
        for (long end = System.currentTimeMillis() + 20_000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
        }
    }
}
