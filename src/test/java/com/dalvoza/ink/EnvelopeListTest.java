/*
 * Checks, against a local stub server, that envelope lists, folder views, the filter sheet, search
 * and search history show what the server holds. One server is started for the whole class. Its
 * base URL goes into a system property before any screen is built, so the app sends its requests
 * to it. Static helpers send envelopes over the server's REST API, turn the main looper until a
 * condition holds, run loaders off the main thread and search view trees. PaymentsTest and
 * PhoneScreensTest call these helpers too, so changing their signatures or behaviour affects those
 * classes as well.
 */
package com.dalvoza.ink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Folder;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.dataaccess.FolderManager;
import com.dalvoza.forklift.Forklift;
import com.dalvoza.bizobj.TempFolder;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import start.DeviceApplication;
import start.SignedIn;
import stubserver.StubServer;

/** Envelope lists by folder, search and filter, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class EnvelopeListTest {
    /**
     * One server for the class, set in startServer and stopped in stopServer; every test in the
     * class shares it.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The base URL is read back from the server instead of being fixed, and it is in the
        // property before any test builds a screen that reads it.
        server = StubServer.start(0);
        System.setProperty(DeviceApplication.HOST_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        // Cleared so that a later test class, which sets its own server, does not inherit this
        // URL.
        System.clearProperty(DeviceApplication.HOST_PROPERTY);
        server.stop();
    }

    /** Sends an envelope as the user, through the server's REST API, to the given signer. */
    static String send(StubServer server, User user, String subject, String signer) throws Exception {
        return send(server, user, subject, signer, "sent");
    }

    /** Sends (status "sent") or saves as a draft (status "created") an envelope as the user. */
    static String send(StubServer server, User user, String subject, String signer, String status) throws Exception {
        // Posts to the account's envelopes collection: setDoOutput makes HttpURLConnection use
        // POST, and the bearer token is the user's OAuth token, so the envelope is created in that
        // user's account.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "restapi/v2.1/accounts/"
                + user.getAccountID() + "/envelopes").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", "Bearer " + user.getOAuthToken().getMToken());
        // One inline document named after the subject and one signer with id 1 make up the whole
        // envelope.
        String json = "{\"emailSubject\":\"" + subject + "\",\"status\":\"" + status + "\",\"documents\":[{\"documentId\":\"1\","
                + "\"name\":\"" + subject + ".pdf\",\"documentBase64\":\"JVBERi0xLjQKJSVFT0YK\"}],"
                + "\"recipients\":{\"signers\":[{\"recipientId\":\"1\",\"email\":\"" + signer + "\",\"name\":\"Signer\"}]}}";
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        // Reading the response sends the request; an error status makes getInputStream throw an
        // IOException, so a refused envelope fails the test here instead of returning an id.
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Only envelopeId is taken from the reply; PaymentsTest, for instance, turns it into a
        // UUID to load the envelope.
        return com.google.gson.JsonParser.parseString(body).getAsJsonObject().get("envelopeId").getAsString();
    }

    /** Turns the main looper until the condition holds (at most 30 s). */
    static boolean until(java.util.function.BooleanSupplier done) throws InterruptedException {
        return until(30_000, done);
    }

    /**
     * The do-while checks at least once, even for ms of 0, and idles the looper before each check
     * so posted callbacks land first; a false result is left to the caller, who may assert it or
     * ignore it.
     */
    static boolean until(long ms, java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            // The sleep gives background work time to progress between looper turns.
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** Home, as the launcher's splash hands on to it. */
    static HomeActivity openHome() {
        // The splash is built only for the intent it starts; Home is then built from that intent,
        // so it gets the same extras as on launch.
        android.app.Activity splash = Robolectric.buildActivity(com.dalvoza.onboarding.OnboardingSplash.class).setup().get();
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /** The subjects in a list view's rows, or null while it has no adapter. */
    static java.util.List<String> subjects(ListView list) {
        // Null, not an empty list, while the list or its adapter is missing, so callers can tell a
        // list still loading from one that loaded empty.
        if (list == null || list.getAdapter() == null) return null;
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items that are not Envelope objects are skipped, so only envelope rows are counted.
            if (list.getAdapter().getItem(i) instanceof Envelope) out.add(((Envelope) list.getAdapter().getItem(i)).getSubject());
        }
        return out;
    }

    /** The envelope list that the documents screen shows. */
    static ListView documentsList(HomeActivity home) {
        // The first ManageDocumentsContainerFragment that has a view wins; fragments without a
        // view are passed over, and null means the documents screen is not up yet.
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ManageDocumentsContainerFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.manage_documents_container_list).findViewById(android.R.id.list);
            }
        }
        return null;
    }

    /** The loader's final result, run off the main thread (as the app's callers run it) while the main looper turns. */
    static <T> T load(androidx.loader.content.Loader<com.dalvoza.forklift.ChainResult<T>> loader) throws Exception {
        // Forklift.getSync blocks, so it runs on a worker thread while this thread idles the main
        // looper, letting any main-thread work the loader waits on go ahead.
        java.util.concurrent.Future<com.dalvoza.forklift.ChainResult<T>> f =
                java.util.concurrent.Executors.newSingleThreadExecutor().submit(() -> Forklift.getSync(loader));
        long deadline = System.currentTimeMillis() + 60_000;
        while (!f.isDone() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // After 60 s without a result, f.get waits one second more and then throws
        // TimeoutException; the outer get unwraps the loader's ChainResult.
        return f.get(1, java.util.concurrent.TimeUnit.SECONDS).get();
    }

    @Test
    public void folderAndSearchListTheUsersEnvelopes() throws Exception {
        // This account sends both envelopes, so its out-for-signature search holds exactly these
        // two.
        User user = SignedIn.as(server, "ann.lee@example.com");
        send(server, user, "Lease renewal", "bob.ray@example.com");
        send(server, user, "Car loan", "bob.ray@example.com");

        // A TempFolder with only its search type set gives the out-for-signature search.
        TempFolder sent = new TempFolder();
        sent.setSearchType(Folder.SearchType.OUT_FOR_SIGNATURE);
        // With no search text, both sent envelopes come back.
        FolderManager.EnvelopeList all = load(DataAccessFactory.getFactory().folderManager(false, true)
                .getSearchFolderItems(user, sent, 0, 20, null, 0));
        assertEquals(2, all.size());

        // The lowercase text "lease" must find "Lease renewal", so matching ignores case, and "Car
        // loan" must be left out.
        FolderManager.EnvelopeList found = load(DataAccessFactory.getFactory().folderManager(false, true)
                .getSearchFolderItems(user, sent, 0, 20, "lease", 0));
        assertEquals(1, found.size());
        assertEquals("Lease renewal", found.get(0).getSubject());
    }

    @Test
    public void homeCardsFoldersAndSearchListTheServersEnvelopesOfThatKind() throws Exception {
        // The first account sends to the second; the second, signed in last, sends back, so Home
        // has one envelope to sign and one waiting on the other side.
        User bob = SignedIn.account(server, "bob.ray@example.com");
        send(server, bob, "Lease renewal", "kim.park@example.com");
        User kim = SignedIn.as(server, "kim.park@example.com");
        send(server, kim, "Consulting NDA", "bob.ray@example.com");

        HomeActivity home = openHome();
        ListView recent = home.findViewById(R.id.home_recent_documents_list_view);
        // Recent documents shows both envelopes; building row 0 checks that a row can be made for
        // an envelope.
        assertTrue(until(() -> recent.getAdapter() != null && recent.getAdapter().getCount() == 2));
        recent.getAdapter().getView(0, null, recent);

        // Action required must list only the envelope this account received.
        home.findViewById(R.id.home_action_required).performClick();
        assertTrue(until(() -> java.util.Arrays.asList("Lease renewal").equals(subjects(documentsList(home)))));
        documentsList(home).getAdapter().getView(0, null, documentsList(home));

        // Downloads must stay empty: first wait for an adapter, then give rows up to 5 s to
        // appear, so the empty check does not run before loading ends; that wait is expected to
        // time out, so its result is not checked.
        home.openFolder(Folder.SearchType.DOWNLOADS);
        assertTrue(until(() -> subjects(documentsList(home)) != null));
        until(5_000, () -> !subjects(documentsList(home)).isEmpty());
        assertEquals(java.util.Collections.emptyList(), subjects(documentsList(home)));

        // All documents must hold both envelopes.
        home.openFolder(Folder.SearchType.ALL);
        assertTrue(until(() -> subjects(documentsList(home)) != null && subjects(documentsList(home)).size() == 2));

        // the filter sheet: Waiting for others narrows the list, and the status line names it
        home.findViewById(R.id.documents_list_filter).performClick();
        // The filter sheet opens as a dialog, and it must be as wide as the window.
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(home.getWindow().getDecorView().getWidth(), sheet.getWidth());
        // Choosing Waiting for others and applying must leave only the envelope this account sent,
        // and the status line must start with that filter's label.
        withText(sheet, home.getString(R.string.Documents_WaitingForOthers)).performClick();
        sheet.findViewById(R.id.apply_button).performClick();
        assertTrue(until(() -> java.util.Arrays.asList("Consulting NDA").equals(subjects(documentsList(home)))));
        assertTrue(((android.widget.TextView) home.findViewById(R.id.filter_status_textview)).getText().toString()
                .startsWith(home.getString(R.string.Documents_WaitingForOthers)));

        // The search item and its SearchView exist only once the documents screen has set up the
        // toolbar menu, so the test waits for both.
        androidx.appcompat.widget.Toolbar bar = find(home.getWindow().getDecorView(), androidx.appcompat.widget.Toolbar.class);
        assertTrue(until(() -> bar.getMenu().findItem(R.id.manage_documents_list_search) != null
                && bar.getMenu().findItem(R.id.manage_documents_list_search).getActionView() instanceof androidx.appcompat.widget.SearchView));
        android.view.MenuItem search = bar.getMenu().findItem(R.id.manage_documents_list_search);
        search.expandActionView();
        // Each row holds a query and then the subjects it must give: "zebra" matches nothing, so
        // subList(1, 1) expects an empty list, while "consulting" must give only "Consulting NDA".
        // Passing true submits the query.
        for (String[] q : new String[][] {{"zebra"}, {"consulting", "Consulting NDA"}}) {
            ((androidx.appcompat.widget.SearchView) search.getActionView()).setQuery(q[0], true);
            assertTrue(q[0], until(() -> java.util.Arrays.asList(q).subList(1, q.length).equals(subjects(documentsList(home)))));
        }
    }

    /** The filter dialog is still open, with its choices, when the user comes back to the app. */
    @Test
    public void theFilterDialogIsStillOpenAfterTheAppWasInTheBackground() throws Exception {
        // Only the sign-in matters here; the dialog needs no envelopes.
        SignedIn.as(server, "ann.lee@example.com");
        android.app.Activity splash = Robolectric.buildActivity(com.dalvoza.onboarding.OnboardingSplash.class).setup().get();
        org.robolectric.android.controller.ActivityController<HomeActivity> home =
                Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        // The controller is kept so the same Home can be paused, stopped, saved and restarted; the
        // tag "filter" is how the dialog is found again afterwards.
        InboxFilterDialog.Companion.newInstance(SearchDateRange.LAST_SIX_MONTHS, Folder.SearchType.ALL, false)
                .show(home.get().getSupportFragmentManager(), "filter");
        shadowOf(Looper.getMainLooper()).idle();
        // Stopping and saving state, then restarting, mirrors a trip to the background; afterwards
        // a fragment under "filter" must exist and its dialog must be showing.
        home.pause().stop().saveInstanceState(new android.os.Bundle());
        shadowOf(Looper.getMainLooper()).idle();
        home.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        InboxFilterDialog dialog = (InboxFilterDialog) home.get().getSupportFragmentManager().findFragmentByTag("filter");
        assertTrue(dialog != null && dialog.getDialog().isShowing());
    }

    /** On a search history row, the delete icon deletes the entry and the row searches it. */
    @Test
    public void aHistoryRowsDeleteIconDeletesAndTheRowSearches() {
        // Listener calls are recorded in order, so both which calls were made and their order can
        // be asserted.
        java.util.List<String> calls = new java.util.ArrayList<>();
        app.ui.fragments.SearchHistoryAdapter adapter = new app.ui.fragments.SearchHistoryAdapter(
                new java.util.ArrayList<>(java.util.List.of("lease")), new app.ui.fragments.SearchHistoryAdapter.HistoryItemListener() {
                    @Override public void onItemClick(String text, int position) { calls.add("search " + text); }
                    @Override public void onItemDelete(String text, int position) { calls.add("delete " + text); }
                });
        // A bare FrameLayout on the application context serves as the parent for inflating one
        // row.
        app.ui.fragments.SearchHistoryAdapter.ViewHolder row = adapter.onCreateViewHolder(
                new android.widget.FrameLayout(org.robolectric.RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, 0);
        // Delete icon first, then the row itself: each click must give exactly one call, and the
        // row must still search the entry after the delete.
        row.itemView.findViewById(R.id.search_text_delete).performClick();
        row.itemView.performClick();
        assertEquals(java.util.List.of("delete lease", "search lease"), calls);
    }

    /**
     * Depth-first search for the first view whose text equals the given text exactly;
     * contentEquals takes any CharSequence, so styled text matches too. Returns null if nothing
     * matches.
     */
    static android.view.View withText(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.view.View f = withText(((android.view.ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * Depth-first, parent before children, so the root itself can match and the first match in
     * child order wins; PhoneScreensTest relies on this to pick a toolbar's first ImageView or
     * ImageButton.
     */
    public static <V extends android.view.View> V find(android.view.View v, Class<V> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                V f = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }
}
