/*
 * Drives document highlighting end to end on Robolectric against a stub server that stays up for
 * the class. open signs in, loads the account, sends an envelope whose PDF comes from pdf, sets
 * the highlighting preferences and remote-config defaults, and launches DHActivity. Tests wait
 * with await, which idles the main looper and sleeps until a fragment of the wanted type has a
 * view, and then check consent, key term counts, topics, analytics and the empty state. Other
 * tests build a results pager directly or run DHHighlightViewModel.filterHighlights on hand-made
 * data. forget resets the shared holders after each test so the next test starts without them.
 */
package com.dalvoza.dh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.prefs2.GeneralSettings;
import app.prefs2.SharedPrefsFactory;
import app.analytics.DsAnalytics;
import app.config3.EventHandler;
import app.rentemex.ClauseAdapter;
import app.telemetry.DsTelemetry;
import app.viewmodel2.DHHighlightViewModel;
import com.dalvoza.common.DSApplication;
import com.dalvoza.core.data.account.Account;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.forklift.Forklift;
import com.dalvoza.dh.ui.view.ConsentFragment;
import com.dalvoza.dh.ui.view.DHActivity;
import com.dalvoza.dh.domain.models.response.HighlightResponse;
import com.dalvoza.dh.domain.models.response.Marked;
import com.dalvoza.dh.domain.models.response.PageData;
import com.dalvoza.dh.domain.models.usecase.DHSpecificResponse;
import com.dalvoza.dh.ui.view.DHSpecificFragment;
import com.dalvoza.dh.ui.view.DHViewFragment;
import com.dalvoza.dh.ui.view.TermViewPagerFragment;
import analytics.events.OptimizelyData;
import com.dalvoza.envelope.domain.models.EnvelopeObject;
import com.dalvoza.ink.viewmodel.ManageDocFragmentViewModel;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import envelope.EnvelopeSupplier;
import highlight.HighlightManager;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import kotlin.Pair;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import start.DeviceApplication;
import start.SignedIn;
import stubserver.StubServer;

/**
 * Document highlighting, from a document's details through the consent step to the key
 * terms that the server finds in the document.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class DocumentHighlightingTest {
    /**
     * Shared by every test in the class, so envelopes sent by earlier tests stay on it.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        // Published under DeviceApplication.HOST_PROPERTY before any test runs, and cleared in
        // stopServer before the server stops.
        System.setProperty(DeviceApplication.HOST_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(DeviceApplication.HOST_PROPERTY);
        server.stop();
    }

    /** What the test set on the app's process-wide holders goes, so the next test starts without it. */
    @After
    public void forget() {
        // Undoes the account that open stores; the next two lines clear the current envelope and
        // replace the flag defaults with an empty map.
        DSApplication.getInstance().setAccount(null);
        EnvelopeObject.setCurrentEnvelope(null);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of());
    }

    /** A one-page PDF whose content stream shows the given lines. */
    static String pdf(String... lines) {
        // The text object selects font F1 at size 12 and starts at 72, 720; after each shown line,
        // "0 -20 Td" moves the text position 20 units down.
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 72 720 Td");
        for (String line : lines) {
            // Each line adds 15 characters plus its own length, so "Rent" adds 19.
            text.append(" (").append(line).append(") Tj 0 -20 Td");
        }
        // The stream Length is the text length plus 3 for the " ET" appended after it: with no
        // lines the text is "BT /F1 12 Tf 72 720 Td", 22 characters, which gives Length 25. The
        // catalog, page tree, page and content stream refer to each other as objects 1 to 4.
        String pdf = "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
                + "2 0 obj << /Type /Pages /Kids [3 0 R] /Count 1 >> endobj\n"
                + "3 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R >> endobj\n"
                + "4 0 obj << /Length " + (text.length() + 3) + " >> stream\n" + text + " ET\nendstream endobj\n%%EOF\n";
        // ISO-8859-1 maps each character to one byte, so a Length counted in characters matches
        // the stream's bytes for Latin-1 text; the result goes into the documentBase64 field as
        // Base64.
        return Base64.getEncoder().encodeToString(pdf.getBytes(StandardCharsets.ISO_8859_1));
    }

    /**
     * Sends an envelope with status sent, one document and one signer, and returns envelopeId from
     * the JSON answer. The request is a POST because output is enabled and no method is set.
     */
    static String send(User user, String documentBase64) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "restapi/v2.1/accounts/"
                + user.getAccountID() + "/envelopes").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", "Bearer " + user.getOAuthToken().getToken());
        c.getOutputStream().write(("{\"emailSubject\":\"Flat\",\"status\":\"sent\",\"documents\":[{\"documentId\":\"1\","
                + "\"name\":\"Flat.pdf\",\"documentBase64\":\"" + documentBase64 + "\"}],\"recipients\":{\"signers\":"
                + "[{\"recipientId\":\"1\",\"email\":\"bob.ray@example.com\",\"name\":\"Bob\"}]}}").getBytes(StandardCharsets.UTF_8));
        // Reading the body sends the request; a status that is not a success makes getInputStream
        // throw an IOException, which fails the test.
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return com.google.gson.JsonParser.parseString(body).getAsJsonObject().get("envelopeId").getAsString();
    }

    /** Turns the main looper until the activity shows a fragment of the given type, for at most 20 s. */
    static <T extends Fragment> T await(DHActivity activity, Class<T> type) throws InterruptedException {
        // The wait is bounded at 20 seconds; on timeout the method returns null, and callers turn
        // that into an assertNotNull failure.
        long deadline = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < deadline) {
            // Idling runs whatever is queued on the paused main looper, fragment transactions
            // included, before the fragments are checked.
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // A fragment counts only once its view exists, so callers can call requireView
                // straight away.
                if (type.isInstance(f) && f.getView() != null) {
                    return type.cast(f);
                }
            }
            // The sleep gives work on other threads time to post its results to the main looper.
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * Signs in, loads the account as the home screen's plan refresh does, sends an envelope holding
     * the given PDF and opens highlighting on it from the document's details, with the account
     * allowing highlighting, remote config turning on key terms and the given consent stored.
     */
    static ActivityController<DHActivity> open(User user, String documentBase64, String consent) throws Exception {
        // The account load runs on its own thread while this thread keeps idling the main looper,
        // so any step of the load posted to the main thread can run while the test waits.
        ExecutorService loader = Executors.newSingleThreadExecutor();
        Future<ChainResult<Account>> account = loader.submit(() ->
                Forklift.getSync(DataAccessFactory.getFactory().accountManager(false).getAccount(user)));
        // shutdown lets the executor's thread end once its single task is done.
        loader.shutdown();
        for (long deadline = System.currentTimeMillis() + 20_000; !account.isDone() && System.currentTimeMillis() < deadline; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // get with a one-second limit throws TimeoutException if the load did not finish within
        // the 20-second loop above; the ChainResult's get then gives the Account.
        DSApplication.getInstance().setAccount(account.get(1, TimeUnit.SECONDS).get());
        // The envelope id returned has to be a UUID string, because UUID.fromString parses it
        // below.
        String id = send(user, documentBase64);
        GeneralSettings settings = SharedPrefsFactory.INSTANCE.generalSettingsStore(DSApplication.getInstance());
        // The tests below pass "OPT_OUT" when they expect the consent step and "OPT_IN" when they
        // go straight to key terms.
        settings.setAllowDocumentHighlighting(true);
        settings.setUserHasOptInConsent(consent);
        String flag = DSApplication.getInstance().getString(com.dalvoza.ink.R.string.remote_config_dh_specific);
        // Both the flag and its "_debug" variant default to "true"; the flag name is read from the
        // app's string resource rather than written out.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of(flag, "true", flag + "_debug", "true"));
        // The document's details screen names its envelope and opens highlighting.
        new ManageDocFragmentViewModel().setCurrentEnvelopeId(UUID.fromString(id));
        // The DH_Source extra, "Doc Details", gives the launch the document-details origin.
        Intent intent = new Intent(DSApplication.getInstance(), DHActivity.class).putExtra("DH_Source", "Doc Details");
        // setup drives the activity through create, start and resume before the controller is
        // returned.
        return Robolectric.buildActivity(DHActivity.class, intent).setup();
    }

    @Test
    public void onConsentTheDocumentsKeyTermsComeFromTheServer() throws Exception {
        User user = SignedIn.as(server, "ann.lee@example.com");
        // The first line mentions Rent once and the second mentions both Rent and Security
        // Deposit, which gives the counts checked below: Rent 2, Security Deposit 1. Consent
        // starts as OPT_OUT, so the consent step appears.
        ActivityController<DHActivity> controller = open(user,
                pdf("The monthly Rent is 900 dollars.", "The Security Deposit is one month of Rent."), "OPT_OUT");
        GeneralSettings settings = SharedPrefsFactory.INSTANCE.generalSettingsStore(DSApplication.getInstance());

        ConsentFragment consent = await(controller.get(), ConsentFragment.class);
        assertNotNull("the consent step is shown", consent);
        // Tapping add on the consent step is followed by two checks below: the stored consent
        // becomes OPT_IN, and the key-terms setting is saved on the server.
        consent.requireView().findViewById(com.dalvoza.ink.R.id.dh_consent_add_button).performClick();

        DHSpecificFragment shown = await(controller.get(), DHSpecificFragment.class);
        assertNotNull("the key terms screen is shown", shown);
        RecyclerView terms = shown.requireView().findViewById(com.dalvoza.ink.R.id.dh_specific_clause_rv);
        ClauseAdapter adapter = (ClauseAdapter) terms.getAdapter();
        // Each pair is a term and its count, in the adapter's order.
        assertEquals(List.of(new Pair<>("Rent", 2), new Pair<>("Security Deposit", 1)), adapter.getClausePairs());
        TextView header = shown.requireView().findViewById(com.dalvoza.ink.R.id.header_text);
        // The header is expected to name the document type, here Lease; the assertion message
        // shows the actual header if it fails.
        assertTrue(header.getText().toString(), header.getText().toString().contains("Lease"));
        assertEquals("OPT_IN", settings.getUserHasOptInConsent());
        // Reads the account settings straight from the stub server, to confirm the consent reached
        // the server and not only the local preferences.
        HttpURLConnection saved = (HttpURLConnection) new URL(server.baseUrl() + "restapi/v2.1/accounts/"
                + user.getAccountID() + "/settings").openConnection();
        saved.setRequestProperty("Authorization", "Bearer " + user.getOAuthToken().getToken());
        assertEquals("true", com.google.gson.JsonParser.parseString(new String(saved.getInputStream().readAllBytes(),
                StandardCharsets.UTF_8)).getAsJsonObject().get("enableKeyTermsSuggestionsByDocumentType").getAsString());
        // Tearing the activity down in lifecycle order ends it within the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void aDocumentWithoutKeyTermsShowsThatNoneWereFound() throws Exception {
        User user = SignedIn.as(server, "ann.lee@example.com");
        // The text holds none of the terms, and consent is already OPT_IN, so the key terms screen
        // is awaited directly.
        ActivityController<DHActivity> controller = open(user, pdf("Minutes of the garden club meeting."), "OPT_IN");

        DHSpecificFragment shown = await(controller.get(), DHSpecificFragment.class);
        assertNotNull("the key terms screen is shown", shown);
        // The empty state is visible and shows the no-key-terms string, while the clause list is
        // GONE rather than merely empty.
        assertEquals(View.VISIBLE, shown.requireView().findViewById(com.dalvoza.ink.R.id.no_terms).getVisibility());
        assertEquals(DSApplication.getInstance().getString(com.dalvoza.ink.R.string.dh_no_key_terms_found_text), ((TextView)
                shown.requireView().findViewById(com.dalvoza.ink.R.id.no_key_terms_head_text)).getText().toString());
        assertEquals(View.GONE, shown.requireView().findViewById(com.dalvoza.ink.R.id.dh_specific_clause_rv).getVisibility());
        controller.pause().stop().destroy();
    }

    /** The first TextView under the view that shows the given text, or null. */
    static TextView find(View view, String text) {
        // Depth-first search: a view is checked before its children, and children in index order,
        // so the first match in that order wins. contentEquals compares against the CharSequence
        // without converting it to a String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void choosingATopicTheDocumentHasNoKeyTermsOfShowsThatTopic() throws Exception {
        User user = SignedIn.as(server, "ann.lee@example.com");
        ActivityController<DHActivity> controller = open(user, pdf("The monthly Rent is 900 dollars."), "OPT_IN");
        DHSpecificFragment shown = await(controller.get(), DHSpecificFragment.class);
        assertNotNull("the key terms screen is shown", shown);

        // The topics open (as the header's document type opens them where the server's version links
        // it), and the user picks one that the lease has no key terms of.
        controller.get().showTopicsDialog(HighlightManager.Companion.getSpecificResponse().getTopics());
        // The dialog is built on the main looper, so the latest dialog is polled for up to 5 s
        // until one of its views shows "Loan Agreement"; topic stays null if none does.
        TextView topic = null;
        for (long deadline = System.currentTimeMillis() + 5_000; topic == null && System.currentTimeMillis() < deadline; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog topics = ShadowDialog.getLatestDialog();
            topic = topics == null ? null : find(topics.getWindow().getDecorView(), "Loan Agreement");
            Thread.sleep(20);
        }
        assertNotNull("the topics offer Loan Agreement", topic);
        topic.performClick();

        String shownHeader = "";
        // The header is polled for up to 20 s, since the chosen topic's screen arrives only after
        // the looper has run its work.
        for (long deadline = System.currentTimeMillis() + 20_000; !shownHeader.contains("Loan Agreement")
                && System.currentTimeMillis() < deadline; ) {
            shadowOf(Looper.getMainLooper()).idle();
            // await is called on each pass, so if a new DHSpecificFragment has replaced the
            // earlier one, the new one is read.
            DHSpecificFragment now = await(controller.get(), DHSpecificFragment.class);
            shownHeader = ((TextView) now.requireView().findViewById(com.dalvoza.ink.R.id.header_text)).getText().toString();
            Thread.sleep(20);
        }
        assertTrue(shownHeader, shownHeader.contains("Loan Agreement"));
        controller.pause().stop().destroy();
    }

    /** An opted-in user opens a found passage's detail and then gives it a thumbs up: only the thumbs up is tracked as an upvote. */
    @Test
    public void aThumbsUpOnAPassageIsTrackedAsAnUpvoteAndOpeningItIsNot() throws Exception {
        User user = SignedIn.as(server, "ann.lee@example.com");
        ActivityController<DHActivity> controller = open(user, pdf("The monthly Rent is 900 dollars."), "OPT_IN");
        assertNotNull("the key terms screen is shown", await(controller.get(), DHSpecificFragment.class));
        // openSearch takes the term "Rent", false, 0 and true as they stand.
        controller.get().openSearch("Rent", false, 0, true);
        DHViewFragment results = await(controller.get(), DHViewFragment.class);
        assertNotNull("the passages of Rent are shown", results);
        List<String> events = new java.util.ArrayList<>();
        // A dynamic proxy stands in for analytics: calls whose first argument is OptimizelyData
        // have their event name recorded, and every other call returns null. It is set after the
        // results screen appears, so events from before then are not seen.
        results.setDsAnalytics((DsAnalytics) Proxy.newProxyInstance(DsAnalytics.class.getClassLoader(), new Class<?>[] {DsAnalytics.class},
                (proxy, method, args) -> args != null && args[0] instanceof OptimizelyData ? events.add(((OptimizelyData) args[0]).getEvent()) : null));
        View page = null;
        // Sleeping in the loop's update step sets the poll interval at 20 ms; the page is the
        // first TermViewPagerFragment child whose view exists.
        for (long deadline = System.currentTimeMillis() + 20_000; page == null && System.currentTimeMillis() < deadline; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            page = results.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof TermViewPagerFragment)
                    .map(Fragment::getView).filter(v -> v != null).findFirst().orElse(null);
        }
        assertNotNull("a passage's page is shown", page);

        // Opening the passage's detail must record nothing, so events is still empty once the
        // looper has run.
        page.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), events);
        // The thumbs up sits in full_data_view, opened by the tap above, and is found through the
        // activity; the one event it records is the upvote.
        controller.get().findViewById(com.dalvoza.ink.R.id.full_data_view).findViewById(com.dalvoza.ink.R.id.thumbs_up).performClick();
        assertEquals(List.of("upvote_suggested_term"), events);
        controller.pause().stop().destroy();
    }

    /** The taps on the result pages of ResultsHost: the page numbers handed to its listener. */
    static final List<Integer> tapped = new java.util.ArrayList<>();

    /** A results screen's pager as DHViewFragment builds it: one page, "Rent" on page 3. */
    public static class ResultsHost extends Fragment {
        /**
         * onCreateView builds the pager each time it runs, recreation included, so the data and
         * its listener, tapped::add, are attached again.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            com.dalvoza.ink.documenthighlighting.network.model.response.Marked marked =
                    new com.dalvoza.ink.documenthighlighting.network.model.response.Marked();
            // Page 3 is set both on the marked page and on the TermViewPager, and it is the number
            // the shown page and the tap are checked against.
            marked.setPageNumber(3);
            // The TermViewPager takes 3, "Rent", 1, the marked page and tapped::add, which appends
            // each tapped page number to the static list.
            java.util.ArrayList<com.dalvoza.ink.documenthighlighting.DHViewFragment.TermViewPager> data = new java.util.ArrayList<>(List.of(
                    new com.dalvoza.ink.documenthighlighting.DHViewFragment.TermViewPager(3, "Rent", 1, marked, tapped::add)));
            ViewPager pager = new ViewPager(requireContext());
            // Android restores a view's saved state only when the view has an id, so the pager
            // carries term_pager to come back after recreate.
            pager.setId(com.dalvoza.ink.R.id.term_pager);
            // The adapter gets the child fragment manager, so its pages are child fragments of
            // ResultsHost, which is where the test looks for them after recreation.
            pager.setAdapter(new com.dalvoza.ink.documenthighlighting.DHViewFragment.TermViewPagerAdapter(
                    new com.dalvoza.ink.documenthighlighting.DHViewModel(), getChildFragmentManager(), data, requireContext()));
            return pager;
        }
    }

    /** A result page that the system re-creates (the device turned) shows its term and page again, and a tap on it still goes to that page. */
    @Test
    public void aResultPageKeepsItsTermAndItsTapThroughRecreation() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow adds the host at once under the tag "results", the tag used to find it again
        // after recreation.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ResultsHost(), "results").commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // recreate destroys the activity and builds a new one from its saved state, as a rotation
        // does.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The first child fragment of the restored host is the single result page.
        View page = controller.get().getSupportFragmentManager().findFragmentByTag("results").getChildFragmentManager()
                .getFragments().get(0).requireView();
        // The term is shown in double quotes, and the page as "Page " plus its number.
        assertEquals("\"Rent\"", ((TextView) page.findViewById(com.dalvoza.ink.R.id.search_term_text_result)).getText().toString());
        assertEquals("Page 3", ((TextView) page.findViewById(com.dalvoza.ink.R.id.search_page_number)).getText().toString());
        // Emptied here because tapped is static and outlives each test; after this, the only entry
        // is the one this click adds.
        tapped.clear();
        page.performClick();
        assertEquals(List.of(3), tapped);
    }

    /** A stand-in for a collaborator that the call under test does not use. */
    @SuppressWarnings("unchecked")
    static <T> T unused(Class<T> type) {
        // Every call returns null, so a method with a primitive return type would fail on
        // unboxing; the helper suits only collaborators that the tested call never touches.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> null);
    }

    /** A marked page of the given document whose one highlight falls under the given clause. */
    static Marked marked(String documentId, String clause) {
        // One PageData holding a single clause.
        PageData data = new PageData();
        data.setClauses(List.of(clause));
        Marked marked = new Marked();
        marked.setDocumentId(documentId);
        marked.setPageData(List.of(data));
        return marked;
    }

    /** A searched term is looked for under every entry of the response, and each entry's matches are kept. */
    @Test
    public void aTermSearchedKeepsTheMatchesOfEveryEntry() {
        // LinkedHashMap keeps insertion order, so the entries are iterated Lease 1 first, the same
        // order the assertion lists.
        Map<String, HighlightResponse> entries = new LinkedHashMap<>();
        for (String documentId : List.of("1", "2")) {
            HighlightResponse response = new HighlightResponse();
            // Each entry holds two markings of its own document, one under Rent and one under
            // Security Deposit, so a search for Rent should keep one from each entry: ids 1 and 2.
            response.setMarked(List.of(marked(documentId, "Rent"), marked(documentId, "Security Deposit")));
            entries.put("Lease " + documentId, response);
        }
        // All four collaborators are null-returning proxies, because filterHighlights is expected
        // not to call them.
        DHHighlightViewModel viewModel = new DHHighlightViewModel(unused(EventHandler.class), unused(DsAnalytics.class),
                unused(DsTelemetry.class), unused(EnvelopeSupplier.class));

        // DHSpecificResponse takes "Lease", an empty map, the entries, an empty list and "1" in
        // the constructor's order.
        HighlightResponse found = viewModel.filterHighlights(
                new DHSpecificResponse("Lease", Map.of(), entries, List.of(), "1"), "Rent");
        assertEquals(List.of("1", "2"), found.getMarked().stream().map(Marked::getDocumentId).collect(Collectors.toList()));
    }
}
