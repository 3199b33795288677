/*
 * End-to-end sending tests against a stub REST server that is started once for the class, with its
 * base URL passed to the app through a system property. Some tests call the data-access managers
 * directly, using ForkliftResults.loadSync and get() so that create, send, lock and reload run in
 * order. Others drive the real screens, using helpers that turn the main looper (idle, settle,
 * until), open the activity named by each captured intent (next, open), press buttons once their
 * debounce has passed, and find list rows by their text (rowWith, texts, tapRow). Results are read
 * back through the manager or through raw HTTP calls to the server (get, post). The remaining
 * tests exercise adapters, a diff callback, the envelope API and a parcel in isolation.
 */
package com.dalvoza.ink.sending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.dalvoza.ink.HomeActivity;
import com.dalvoza.ink.R;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import android.os.Environment;
import org.robolectric.shadows.ShadowStatFs;
import com.dalvoza.bizobj.DocumentFactory;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.TempEnvelope;
import com.dalvoza.bizobj.TempRecipient;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.forklift.ForkliftResults;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.dalvoza.bizobj.EnvelopeCorrectStatus;
import com.dalvoza.bizobj.EnvelopeLock;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import start.DeviceApplication;
import start.SignedIn;
import stubserver.StubServer;

/** Sending: an envelope with a document and a signer is created through the app's envelope manager, then sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class SendEnvelopeTest {
    /**
     * Static and shared by every test in the class, because the JUnit class hooks are static. The
     * post and get helpers build their URLs from it.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 is passed, so every URL here must come from baseUrl() rather than a fixed port.
        server = StubServer.start(0);
        // Set before any test runs. System properties are JVM-wide, so it stays visible to each
        // test until stopServer clears it.
        System.setProperty(DeviceApplication.HOST_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        // Cleared before the server stops, so nothing else running in the same JVM is pointed at a
        // server that is gone.
        System.clearProperty(DeviceApplication.HOST_PROPERTY);
        server.stop();
    }

    @Test
    public void envelopeWithDocumentAndSignerIsCreatedAndSent() throws Exception {
        // The returned User goes into every manager call. In post and get it also supplies the
        // account ID and bearer token.
        User user = SignedIn.as(server, "ann.lee@example.com");
        TempEnvelope draft = new TempEnvelope();
        draft.setStatus(Envelope.Status.CREATED);
        draft.setSubject("Please sign the lease");
        // A single document built from a few bytes of PDF text, named as the server will later
        // list it.
        draft.setDocuments(Collections.singletonList(DocumentFactory.buildDocument(
                "%PDF-1.4\n1 0 obj<</Type/Page>>endobj\n%%EOF".getBytes(StandardCharsets.US_ASCII), "lease.pdf")));
        TempRecipient signer = new TempRecipient();
        signer.setType(Recipient.Type.Signer);
        signer.setName("Bob Ray");
        signer.setEmail("bob.ray@example.com");
        // Routing order 1 and recipient ID "1" agree. The signer helper below derives both from
        // one string.
        signer.setRoutingOrder(1);
        signer.setRecipientId("1");
        draft.setRecipients(Collections.singletonList(signer));

        // createEnvelope is called without a lock or the last two arguments. loadSync plus get()
        // gives the created envelope before the next step starts.
        Envelope created = ForkliftResults.loadSync(DataAccessFactory.getFactory().envelopeManager(false)
                .createEnvelope(draft, user, null, null)).get();
        // The ID comes from the server, and both the status change and the reload below need it.
        assertNotNull(created.getID());

        // Sending is done as a status change of the created envelope to SENT.
        ForkliftResults.loadSync(DataAccessFactory.getFactory().envelopeManager(false)
                .updateStatusAndDisableResponsiveDocument(created, Envelope.Status.SENT, user)).get();
        // Reloaded from the server by ID, so the checks below compare what the server stored, not
        // the local draft.
        Envelope sent = ForkliftResults.loadSync(DataAccessFactory.getFactory().envelopeManager(false)
                .loadEnvelope(created.getID(), user, true, true, false, false, null, null)).get();
        assertEquals(Envelope.Status.SENT, sent.getStatus());
        assertEquals("Please sign the lease", sent.getSubject());
        assertEquals("bob.ray@example.com", sent.getRecipients().get(0).getEmail());
        assertEquals(1, sent.getDocuments().size());
    }

    /** On a device whose locale writes other digits (Persian), the document part names its ID in ASCII digits, so the
     *  server files it as the definition's one document. */
    @Test
    public void anEnvelopeCreatedUnderAPersianLocaleHasItsOneDocument() throws Exception {
        User user = SignedIn.as(server, "ann.lee@example.com");
        TempEnvelope draft = new TempEnvelope();
        draft.setStatus(Envelope.Status.CREATED);
        draft.setSubject("Please sign the loan");
        draft.setDocuments(Collections.singletonList(DocumentFactory.buildDocument(
                "%PDF-1.4\n1 0 obj<</Type/Page>>endobj\n%%EOF".getBytes(StandardCharsets.US_ASCII), "loan.pdf")));
        draft.setRecipients(Collections.singletonList(signer("Bob Ray", "bob.ray@example.com", "1")));
        // The JVM default locale is saved so it can be put back whether or not createEnvelope
        // throws.
        java.util.Locale before = java.util.Locale.getDefault();
        Envelope created;
        try {
            // Only createEnvelope runs under the Persian locale. The reload below runs under the
            // saved locale.
            java.util.Locale.setDefault(new java.util.Locale("fa", "IR"));
            created = ForkliftResults.loadSync(DataAccessFactory.getFactory().envelopeManager(false)
                    .createEnvelope(draft, user, null, null)).get();
        } finally {
            java.util.Locale.setDefault(before);
        }

        Envelope loaded = ForkliftResults.loadSync(DataAccessFactory.getFactory().envelopeManager(false)
                .loadEnvelope(created.getID(), user, true, true, false, false, null, null)).get();
        // A document filed under some other ID would give a count other than one.
        assertEquals(1, loaded.getDocuments().size());
    }

    /** Correcting a sent envelope: under its lock, a signer added in the correction is on the server's envelope. */
    @Test
    public void correctionAddsASignerToTheSentEnvelope() throws Exception {
        User user = SignedIn.as(server, "ann.lee@example.com");
        // A device with room for the documents it downloads (DownloadInterceptor checks).
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
        TempEnvelope draft = new TempEnvelope();
        // Unlike the first test, no status is set on this draft before it is created.
        draft.setSubject("Please sign the offer");
        draft.setDocuments(Collections.singletonList(DocumentFactory.buildDocument(
                "%PDF-1.4\n1 0 obj<</Type/Page>>endobj\n%%EOF".getBytes(StandardCharsets.US_ASCII), "offer.pdf")));
        draft.setRecipients(Collections.singletonList(signer("Bob Ray", "bob.ray@example.com", "1")));
        Envelope created = ForkliftResults.loadSync(DataAccessFactory.getFactory().envelopeManager(false)
                .createEnvelope(draft, user, null, null)).get();
        ForkliftResults.loadSync(DataAccessFactory.getFactory().envelopeManager(false)
                .updateStatusAndDisableResponsiveDocument(created, Envelope.Status.SENT, user)).get();

        // The lock is taken on the sent envelope and passed into the load that follows, so the
        // copy being corrected is loaded under it.
        EnvelopeLock lock = ForkliftResults.loadSync(DataAccessFactory.getFactory().envelopeLockManager(false)
                .createEnvelopeLock(created.getID(), user)).get();
        Envelope original = ForkliftResults.loadSync(DataAccessFactory.getFactory().envelopeManager(false)
                .loadEnvelope(created.getID(), user, true, true, false, false, lock, null)).get();
        // The corrected envelope starts as a copy of the one loaded under the lock.
        TempEnvelope corrected = new TempEnvelope(original);
        // Copied into a new list so that adding the second signer leaves the original's recipients
        // as they were, because setDifferentRecipientLists still compares against them.
        List<Recipient> recipients = new ArrayList<>(original.getRecipients());
        // Recipient ID "2" also gives routing order 2 through the signer helper.
        recipients.add(signer("Cy Dee", "cy.dee@example.com", "2"));
        corrected.setRecipients(recipients);
        EnvelopeCorrectStatus status = new EnvelopeCorrectStatus(false, true, false, false, false, false, false);
        // Given the original recipients and the corrected envelope, so the status passed to
        // updateEnvelope carries the recipient change.
        status.setDifferentRecipientLists(original.getRecipients(), corrected);
        ForkliftResults.loadSync(DataAccessFactory.getFactory().envelopeManager(false)
                .updateEnvelope(corrected, user, status, null, null)).get();

        // Reloaded without the lock, so the check reads the server's copy after the update.
        Envelope after = ForkliftResults.loadSync(DataAccessFactory.getFactory().envelopeManager(false)
                .loadEnvelope(created.getID(), user, true, false, false, false, null, null)).get();
        assertEquals(2, after.getRecipients().size());
        // The new signer is expected second, after the original one.
        assertEquals("cy.dee@example.com", after.getRecipients().get(1).getEmail());
    }

    /** By use, from home: the sent envelope's details, Correct, a signer added with a field on the correct
     *  screens and a new subject on the review; the correction reaches the server's envelope, each field once. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aSentEnvelopeCorrectedFromItsDetailsReachesTheServer() throws Exception {
        User mia = SignedIn.as(server, "mia.ross@example.com");
        // A device with room for the documents it downloads: the correct screen loads them anew under the envelope's lock.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
        // The sent envelope is created directly on the stub server, bypassing the app. It has one
        // base64-encoded PDF document and one signer, and post asserts the 201 answer.
        post(mia, "envelopes", "{\"emailSubject\":\"Office lease\",\"status\":\"sent\",\"documents\":[{\"documentId\":\"1\",\"name\":\"lease.pdf\","
                + "\"documentBase64\":\"" + java.util.Base64.getEncoder().encodeToString(PDF) + "\"}],"
                + "\"recipients\":{\"signers\":[{\"recipientId\":\"1\",\"email\":\"bob.ray@example.com\",\"name\":\"Bob Ray\"}]}}");
        // The OS's job scheduler runs the settings sync that the app enqueues (its correct rights).
        androidx.work.WorkerFactory workers = com.dalvoza.common.DSApplication.getInstance().getWorkManagerConfiguration().getWorkerFactory();
        ((androidx.work.Worker) workers.createWorkerWithDefaultFallback(RuntimeEnvironment.getApplication(), com.dalvoza.ink.worker.UserSettingsWorker.class.getName(),
                new androidx.work.WorkerParameters(java.util.UUID.randomUUID(), androidx.work.Data.EMPTY, Collections.emptyList(), new androidx.work.WorkerParameters.RuntimeExtras(),
                        0, 0, java.util.concurrent.Executors.newSingleThreadExecutor(), null, workers, null, null))).doWork();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home's list shows envelopes by subject, so the posted envelope's row is found by its
        // subject text.
        tapRow(home, "Office lease");
        // The details load asynchronously, so the test waits until the Correct button exists and
        // is shown before clicking it.
        until(() -> home.findViewById(R.id.correct) != null && home.findViewById(R.id.correct).isShown());
        home.findViewById(R.id.correct).performClick();
        // open starts the activity named by the intent Home started for a result, with Home as the
        // caller, as the OS would.
        Activity correct = open(next(home, ".SendingCorrectActivity"), home);
        // Waits until the document's name appears anywhere in the correct screen's views, which
        // shows the documents have loaded.
        until(() -> texts(correct.getWindow().getDecorView()).contains("lease.pdf"));
        // The first bottom-toolbar press moves from the documents to the recipients.
        press(correct, R.id.new_sending_bottom_toolbar_button);
        press(correct, R.id.add_another_recipient);
        // The add-recipient form opens as a dialog, so the latest dialog shown is the one filled
        // in.
        addSigner(ShadowDialog.getLatestDialog(), "Cy Dee", "cy.dee@example.com");
        press(correct, R.id.new_sending_bottom_toolbar_button);
        Activity tagging = open(next(correct, ".SendingTaggingActivity"), correct);
        // The recipient palette shows signers by first name and last initial, so those labels are
        // what the rows are matched on.
        placeSignatures(tagging, "Bob R.", "Cy D.");
        Activity review = open(next(tagging, ".SendingReviewActivity"), tagging);
        // The subject field may sit inside a wrapper view, and field() reaches its edit text
        // either way.
        field(review.getWindow().getDecorView(), R.id.review_subject).setText("Office lease, corrected");
        press(review, R.id.new_sending_bottom_toolbar_button);
        Activity upload = open(next(review, ".UploadActivity"), review);
        // The upload screen finishes itself once the upload ends. Its title at that point tells
        // whether the envelope was sent.
        until(upload::isFinishing);
        assertEquals(upload.getString(R.string.Upload_DocumentSent), upload.getTitle().toString());

        // The list query takes the first listed envelope's ID, which the next request fetches with
        // its recipients and tabs.
        String id = com.google.gson.JsonParser.parseString(get(mia, "envelopes?from_date=2000-01-01")).getAsJsonObject()
                .getAsJsonArray("envelopes").get(0).getAsJsonObject().get("envelopeId").getAsString();
        com.google.gson.JsonObject after = com.google.gson.JsonParser.parseString(get(mia, "envelopes/" + id + "?include=recipients,tabs")).getAsJsonObject();
        assertEquals("Office lease, corrected", after.get("emailSubject").getAsString());
        com.google.gson.JsonArray signers = after.getAsJsonObject("recipients").getAsJsonArray("signers");
        // Two signers are expected: the original one and the one added during the correction.
        assertEquals(2, signers.size());
        assertEquals("cy.dee@example.com", signers.get(1).getAsJsonObject().get("email").getAsString());
        for (com.google.gson.JsonElement signer : signers) { // one tab on the server for each field placed
            assertEquals(1, signer.getAsJsonObject().getAsJsonObject("tabs").getAsJsonArray("signHereTabs").size());
        }
    }

    /** A document added after another was removed gets an ID of its own, not that of one still held. */
    @Test
    public void aDocumentAddedAfterARemovalKeepsItsOwnId() throws Exception {
        byte[] pdf = "%PDF-1.4\n1 0 obj<</Type/Page>>endobj\n%%EOF".getBytes(StandardCharsets.US_ASCII);
        TempEnvelope draft = new TempEnvelope();
        com.dalvoza.bizobj.Document lease = DocumentFactory.buildDocument(pdf, "lease.pdf");
        com.dalvoza.bizobj.Document offer = DocumentFactory.buildDocument(pdf, "offer.pdf");
        // Two documents are added, then the first is removed, so the draft holds one document but
        // has already handed out two IDs.
        draft.addDocument(lease);
        draft.addDocument(offer);
        draft.deleteDocument(lease);
        com.dalvoza.bizobj.Document terms = DocumentFactory.buildDocument(pdf, "terms.pdf");
        draft.addDocument(terms);
        // The new document's ID must differ from the ID of the document still in the draft.
        assertTrue(offer.getID() != terms.getID());
    }

    /** Signer visibility enforced and the sender signing first: the signer after her is kept from the document without her fields. */
    @Test
    public void aSignerAfterTheSenderIsKeptFromDocumentsWithoutHerFields() throws Exception {
        User user = SignedIn.as(server, "ann.lee@example.com");
        // The general settings store is taken from the running application, so the visibility
        // settings below apply to the code under test.
        app.prefs2.GeneralSettings settings = app.prefs2.SharedPrefsFactory.generalSettingsStore(com.dalvoza.common.DSApplication.getInstance());
        settings.setAllowDocumentVisibility(true);
        // The mode string is passed exactly as the settings store keeps it.
        settings.setDocumentVisibility("MustSignToViewUnlessSender");
        byte[] pdf = "%PDF-1.4\n1 0 obj<</Type/Page>>endobj\n%%EOF".getBytes(StandardCharsets.US_ASCII);
        TempEnvelope draft = new TempEnvelope();
        com.dalvoza.bizobj.Document lease = DocumentFactory.buildDocument(pdf, "lease.pdf");
        com.dalvoza.bizobj.Document offer = DocumentFactory.buildDocument(pdf, "offer.pdf");
        draft.addDocument(lease);
        draft.addDocument(offer);
        // The sender is also the first signer, with ID and routing order 1, and her user ID ties
        // her to the signed-in account.
        TempRecipient sender = signer(user.getUserName(), user.getEmail(), "1");
        sender.setUserId(user.getUserID().toString());
        TempRecipient bob = signer("Bob Ray", "bob.ray@example.com", "2");
        // The second signer's only field is a SignHere on the second document, so the first
        // document has no field of his.
        com.dalvoza.bizobj.TempTab field = new com.dalvoza.bizobj.TempTab();
        field.setType(com.dalvoza.bizobj.Tab.Type.SignHere);
        field.setDocumentId(offer.getID());
        bob.setTabs(Collections.singletonList(field));
        // The list order puts the sender first and the second signer after her.
        draft.setRecipients(java.util.Arrays.asList(sender, bob));

        ((com.dalvoza.ink.sending.BuildEnvelopeCommonInterface) () -> null).setDocumentVisibilityData(draft);

        // Only the first document's ID, as a string, is expected to be excluded. The second
        // document carries his field and so stays visible to him.
        assertEquals(Collections.singletonList(String.valueOf(lease.getID())), bob.getExcludedDocuments());
    }

    /** On the tagging screen, once its page shows: a Signature field for each signer, then Next. */
    static void placeSignatures(Activity tagging, String... signers) throws InterruptedException {
        // Waits until the document list has at least one child, meaning the pages have laid out
        // and fields can be placed.
        until(() -> ((androidx.recyclerview.widget.RecyclerView) laidOut(tagging.getWindow().getDecorView())
                .findViewById(R.id.document_recycler_view)).getChildCount() > 0);
        // For each label, that signer is chosen in the recipient palette, then Signature in the
        // field palette. The looper turns after each click so the choice applies before the next
        // one.
        for (String signer : signers) {
            // The tree is measured and laid out again each time, because the palettes add or
            // change rows after each click.
            rowWith(laidOut(tagging.getWindow().getDecorView()).findViewById(R.id.recipient_palette_recycler_view), signer).performClick();
            idle(0);
            // The click goes to the row's palette_item_container, not the row itself.
            rowWith(laidOut(tagging.getWindow().getDecorView()).findViewById(R.id.tagging_palette_recycler_view), "Signature")
                    .findViewById(R.id.palette_item_container).performClick();
            idle(0);
        }
        press(tagging, R.id.new_sending_bottom_toolbar_button);
    }

    /** A one-page PDF, as the files app holds it. */
    static final byte[] PDF = ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
            + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 612 792]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.US_ASCII);

    /** The OS's part: a files app whose picker hands back a content uri of its provider (its bytes read as the resolver streams them). */
    public static class FilesProvider extends ContentProvider {
        /**
         * Returning true from onCreate lets the provider be set up by Robolectric.
         */
        @Override public boolean onCreate() { return true; }
        /**
         * The projection, selection and sort arguments are ignored, and one row is always
         * returned. For the URI whose last segment is Lease.pdf, the display name is "Lease.pdf"
         * and the size is PDF.length.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            c.addRow(new Object[]{uri.getLastPathSegment(), PDF.length});
            return c;
        }
        @Override public String getType(Uri uri) { return "application/pdf"; }
        /**
         * Writes do nothing. The picked bytes come from the input stream supplier registered on
         * the resolver, not from this provider.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Moves the paused main looper's clock forward by millis and runs every task that falls due.
     * With 0 it runs only the tasks already due.
     */
    static void idle(long millis) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis)); }

    /** Turns the main looper for the given real time, as background loads complete. */
    static void settle(long millis) throws InterruptedException {
        // Counts real time, not looper time. Between turns the thread sleeps 20 ms so background
        // threads can post their results, and this runs for the whole period even if nothing more
        // arrives.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle(0);
        }
    }

    /** Turns the main looper until the condition holds (at most 30 s). */
    static void until(BooleanSupplier done) throws InterruptedException {
        // The 30-second limit is real time, measured from the call.
        long end = System.currentTimeMillis() + 30_000;
        // The condition is checked first, so a condition that already holds returns without
        // turning the looper.
        while (!done.getAsBoolean()) {
            // Fails the test once the limit has passed instead of looping forever.
            assertTrue(System.currentTimeMillis() < end);
            // Each round moves the looper clock 100 ms so delayed tasks can fall due, then sleeps
            // 20 ms of real time for background work.
            idle(100);
            Thread.sleep(20);
        }
    }

    /** Opens the screen an intent names, as the OS does, for the caller's result. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent, Activity caller) throws Exception {
        // The activity class is looked up by the name in the intent's component, so the intent
        // must name a component. The intent is copied before being handed to the new activity.
        org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(
                (Class<T>) Class.forName(intent.getComponent().getClassName()), new Intent(intent));
        // Set before setup, so the new activity already sees its caller while it is created.
        shadowOf(c.get()).setCallingActivity(caller.getComponentName());
        // setup() takes the activity through create, start and resume and makes it visible.
        T a = c.setup().get();
        idle(0);
        return a;
    }

    /** The intent with which the activity started the named screen for a result. */
    static Intent next(Activity a, String screen) throws InterruptedException {
        // A one-element array, so the lambda can store the intent it finds.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // Each call takes the next intent started for a result, so intents for other screens are
        // used up and dropped. The leading dot in the screen name keeps ".SendingActivity" from
        // matching a class such as NewSendingActivity.
        until(() -> (started[0] = shadowOf(a).getNextStartedActivityForResult()) != null
                && started[0].intent.getComponent() != null && started[0].intent.getComponent().getClassName().endsWith(screen));
        return started[0].intent;
    }

    static void press(Activity a, int id) {
        idle(3100); // past the buttons' tap debounce
        // A hidden button fails here with its resource name in the message, instead of a click
        // that does nothing.
        assertTrue(a.getResources().getResourceEntryName(id) + " shown", a.findViewById(id).isShown());
        a.findViewById(id).performClick();
        idle(0);
    }

    static View laidOut(View v) {
        // Measures exactly 480 by 1600 pixels and then lays out, so list views create their child
        // rows before they are searched.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 1600);
        idle(0);
        return v;
    }

    /** The row, of a list within the view, that shows the text. */
    static View rowWith(View v, String text) {
        // Searches depth first. A view that is not a ViewGroup counts as having no children, and
        // the method returns null when nothing matches.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View child = ((ViewGroup) v).getChildAt(i);
            // A child counts as the row only when its parent is a list, it is shown, and its text
            // contains the given text. Otherwise the search goes on inside the child. The match is
            // on a substring and is case-sensitive.
            View row = (v instanceof android.widget.AbsListView || v instanceof androidx.recyclerview.widget.RecyclerView)
                    && child.isShown() && texts(child).contains(text) ? child : rowWith(child, text);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    static String texts(View v) {
        StringBuilder b = new StringBuilder();
        // Each text view adds its text and its error, each followed by a space. A view with no
        // error adds "null", so one showing Lease adds "Lease null ".
        if (v instanceof TextView) b.append(((TextView) v).getText()).append(' ').append(((TextView) v).getError()).append(' ');
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    static EditText field(View form, int id) {
        View v = form.findViewById(id);
        // Either the id names the edit text itself, or it names a wrapper whose inner view with
        // the id text is the edit text.
        return v instanceof EditText ? (EditText) v : (EditText) ((ViewGroup) v).findViewById(R.id.text);
    }

    /** Fills the add-recipient form (its role choice left at "needs to sign") and saves it. */
    static View addSigner(Dialog form, String name, String email) {
        View v = form.getWindow().getDecorView();
        ((EditText) v.findViewById(R.id.recipient_name).findViewById(R.id.searchable_text)).setText(name);
        field(v, R.id.recipient_email).setText(email);
        // Saving is done with the done button in the form's action bar. The decor view is returned
        // so that callers can read the form's texts.
        v.findViewById(R.id.actionbar_edit_identity_done).performClick();
        idle(0);
        return v;
    }

    static void post(User user, String path, String json) throws Exception {
        // Every path is under the account of the given user, and the user's token is sent as a
        // bearer token.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "restapi/v2.1/accounts/" + user.getAccountID() + "/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer " + user.getOAuthToken().getMToken());
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        // Reading the response code sends the request, and anything other than 201 Created fails
        // the test.
        assertEquals(201, c.getResponseCode());
    }

    static String get(User user, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "restapi/v2.1/accounts/" + user.getAccountID() + "/" + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + user.getOAuthToken().getMToken());
        // The whole body is read as UTF-8. For an error status, getInputStream throws instead of
        // returning a body.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** By use, from home's Request signatures: a PDF picked in the files app goes to two signers with a
     *  Signature field each; a signer without e-mail and an empty subject are refused on the way. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void requestSignaturesSendsAPickedPdfToTwoSignersWithTheirFields() throws Exception {
        User kim = SignedIn.as(server, "kim.park@example.com");
        // A system files-picker activity is registered with the package manager so an
        // ACTION_GET_CONTENT intent has somewhere to resolve.
        ComponentName picker = new ComponentName("com.android.documentsui", "com.android.documentsui.picker.PickActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(picker);
        // The filter accepts openable content of any type, so the app's get-content request
        // matches it.
        IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
        filter.addCategory(Intent.CATEGORY_OPENABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("*/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(picker, filter);
        // The provider is registered under the authority that the picked URI names.
        Robolectric.setupContentProvider(FilesProvider.class, "com.android.documentsui.files");
        Uri picked = Uri.parse("content://com.android.documentsui.files/docs/Lease.pdf");
        // The resolver streams PDF for the picked URI, so the app reads these bytes as the file.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(picked, () -> new java.io.ByteArrayInputStream(PDF));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits until the request button exists, in case Home fills its layout after setup.
        until(() -> home.findViewById(R.id.home_request_sign_v1) != null);
        home.findViewById(R.id.home_request_sign_v1).performClick();
        idle(0);
        // Home may start other screens first, so started intents are taken one by one until the
        // sending screen's.
        Intent request = shadowOf(home).getNextStartedActivity();
        while (!request.getComponent().getClassName().endsWith(".SendingActivity")) {
            request = shadowOf(home).getNextStartedActivity();
        }
        Activity sending = open(request, home);
        // The sending screen starts with a dialog listing document sources. The item whose intent
        // is ACTION_GET_CONTENT is the files option.
        ListView sources = ShadowDialog.getLatestDialog().findViewById(R.id.sources);
        for (int i = 0; i < sources.getAdapter().getCount(); i++) {
            if (Intent.ACTION_GET_CONTENT.equals(((Intent) sources.getAdapter().getItem(i)).getAction())) {
                // The item's view is built from the adapter and clicked, because the dialog's list
                // has not been laid out.
                sources.getAdapter().getView(i, null, sources).performClick();
            }
        }
        Intent load = next(sending, ".LoadDocActivity");
        Activity loadDoc = open(load, sending);
        // The picker's result, carrying the picked URI, is delivered to the load screen as
        // RESULT_OK.
        shadowOf(loadDoc).receiveResult(next(loadDoc, ".PickActivity"), Activity.RESULT_OK,
                new Intent().setData(picked));
        until(loadDoc::isFinishing);
        // The load screen's result code and data are passed back to the sending screen as the
        // answer to the intent that started it.
        shadowOf(sending).receiveResult(load, shadowOf(loadDoc).getResultCode(), shadowOf(loadDoc).getResultIntent());

        press(sending, R.id.new_sending_bottom_toolbar_button);
        // Chooses sending to other signers only, which opens the add-recipient form.
        press(sending, R.id.select_signers_only_others);
        Dialog form = ShadowDialog.getLatestDialog();
        // Saving with an empty e-mail must leave the form showing. The form's texts become the
        // failure message.
        assertTrue(texts(addSigner(form, "Bob Ray", "")), form.isShowing());
        // The same dialog is filled again, this time with an e-mail, and saved.
        addSigner(form, "Bob Ray", "bob.ray@example.com");
        press(sending, R.id.add_another_recipient);
        addSigner(ShadowDialog.getLatestDialog(), "Ann Lee", "ann.lee@example.com");
        press(sending, R.id.new_sending_bottom_toolbar_button);

        Activity tagging = open(next(sending, ".SendingTaggingActivity"), sending);
        // The labels are the two signers' palette names, first name and last initial.
        placeSignatures(tagging, "Bob R.", "Ann L.");

        Activity review = open(next(tagging, ".SendingReviewActivity"), tagging);
        EditText subject = field(review.getWindow().getDecorView(), R.id.review_subject);
        // The subject is cleared to check that sending is refused.
        subject.setText("");
        // Drains any intents already started for a result, so the check after the press sees only
        // what that press starts.
        while (shadowOf(review).getNextStartedActivityForResult() != null) { }
        press(review, R.id.new_sending_bottom_toolbar_button);
        // The error is read through texts(), which includes the field's error string.
        assertTrue(texts(review.findViewById(R.id.review_subject)).contains("Error SubjectRequired"));
        // Nothing is started while the subject is empty.
        assertEquals(null, shadowOf(review).getNextStartedActivityForResult());
        subject.setText("Lease for Bob and Ann");
        press(review, R.id.new_sending_bottom_toolbar_button);
        Activity upload = open(next(review, ".UploadActivity"), review);
        until(upload::isFinishing);

        String list = get(kim, "envelopes?from_date=2000-01-01");
        String id = com.google.gson.JsonParser.parseString(list).getAsJsonObject().getAsJsonArray("envelopes").get(0).getAsJsonObject().get("envelopeId").getAsString();
        com.google.gson.JsonObject sent = com.google.gson.JsonParser.parseString(get(kim, "envelopes/" + id + "?include=recipients,tabs")).getAsJsonObject();
        // The server's status must be "sent", not only the upload screen's title.
        assertEquals("sent", sent.get("status").getAsString());
        assertEquals("Lease for Bob and Ann", sent.get("emailSubject").getAsString());
        com.google.gson.JsonArray signers = sent.getAsJsonObject("recipients").getAsJsonArray("signers");
        assertEquals(2, signers.size());
        for (com.google.gson.JsonElement signer : signers) {
            // Each signer holds exactly one sign-here tab, one for each Signature field placed.
            assertEquals(1, signer.getAsJsonObject().getAsJsonObject("tabs").getAsJsonArray("signHereTabs").size());
        }
    }

    /** By use, from the templates list: the template's role gets its signer and the envelope made from the
     *  template is sent to that signer; an empty e-mail and an empty subject are each refused with the app's message. */
    @Test
    public void aTemplateFromTheListIsSentToItsSigner() throws Exception {
        User kim = SignedIn.as(server, "kim.park@example.com");
        // The template has one signer role with no name or e-mail, and one sign-here tab on page 1
        // of its one document.
        post(kim, "templates", "{\"name\":\"NDA\",\"emailSubject\":\"Please sign the NDA\","
                + "\"documents\":[{\"documentId\":\"1\",\"name\":\"nda.pdf\",\"documentBase64\":\"" + java.util.Base64.getEncoder().encodeToString(PDF) + "\"}],"
                + "\"recipients\":{\"signers\":[{\"recipientId\":\"1\",\"roleName\":\"Client\",\"routingOrder\":\"1\","
                + "\"tabs\":{\"signHereTabs\":[{\"documentId\":\"1\",\"pageNumber\":\"1\",\"xPosition\":\"100\",\"yPosition\":\"100\"}]}}]}}");
        com.dalvoza.bizobj.Setting.getAccountSettingsObservable().toBlocking().lastOrDefault(null); // as the settings worker reads them
        Activity templates = Robolectric.buildActivity(com.dalvoza.ink.ManageTemplatesActivity.class).setup().get();
        // The templates screen first lists folders, and My Templates must be tapped before
        // templates are shown.
        tapRow(templates, "My Templates");
        settle(5000); // the list's refresh, with the templates' recipients
        // The template's row is found by its name.
        tapRow(templates, "NDA");
        Activity build = open(next(templates, ".BuildTemplateActivity"), templates);

        ListView roles = build.findViewById(android.R.id.list);
        // Waits for the role list to show exactly the template's one role.
        until(() -> roles.getAdapter() != null && roles.getAdapter().getCount() == 1);
        idle(1100); // past the list's one-second tap debounce
        // performItemClick on position 0, with the view built by the adapter, opens the role's
        // recipient dialog.
        roles.performItemClick(roles.getAdapter().getView(0, null, roles), 0, 0);
        idle(0);
        Dialog form = ShadowDialog.getLatestDialog();
        View v = form.getWindow().getDecorView();
        ((EditText) v.findViewById(R.id.recipient_full_name)).setText("Carl Diaz");
        androidx.appcompat.widget.Toolbar bar = v.findViewById(R.id.toolbar);
        // The save is triggered through the toolbar's menu item, not a button.
        bar.getMenu().performIdentifierAction(R.id.save_template, 0);
        idle(0);
        assertTrue(form.isShowing());
        // The refusal is checked by the latest toast matching the app's valid-e-mail message.
        assertEquals(build.getString(R.string.Recipients_EditRecipient_toast_enter_a_valid_email), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) v.findViewById(R.id.recipient_email)).setText("carl.diaz@example.com");
        bar.getMenu().performIdentifierAction(R.id.save_template, 0);
        idle(0);
        // The review step is a fragment looked up by its tag, and its view holds the subject and
        // the send button.
        androidx.fragment.app.Fragment review = ((androidx.fragment.app.FragmentActivity) build).getSupportFragmentManager()
                .findFragmentByTag(com.dalvoza.ink.TemplateReviewFragment.TAG);
        EditText subject = field(review.requireView(), R.id.send_subject);
        subject.setText("");
        // Drains earlier intents started for a result, so the check after the send sees only what
        // that tap starts.
        while (shadowOf(build).getNextStartedActivityForResult() != null) { }
        review.requireView().findViewById(R.id.actionbar_text_button).performClick();
        idle(0);
        // The error must match the app's subject-required string.
        assertTrue(texts(review.requireView().findViewById(R.id.send_subject)).contains(build.getString(R.string.Error_SubjectRequired)));
        // Nothing is started while the subject is empty.
        assertEquals(null, shadowOf(build).getNextStartedActivityForResult());
        subject.setText("NDA for Carl");
        idle(3100); // past the send button's tap debounce
        review.requireView().findViewById(R.id.actionbar_text_button).performClick();
        // The upload is started by the template screen itself, so it is the caller for open.
        Activity upload = open(next(build, ".UploadActivity"), build);
        until(upload::isFinishing);

        String list = get(kim, "envelopes?from_date=2000-01-01");
        String id = com.google.gson.JsonParser.parseString(list).getAsJsonObject().getAsJsonArray("envelopes").get(0).getAsJsonObject().get("envelopeId").getAsString();
        com.google.gson.JsonObject sent = com.google.gson.JsonParser.parseString(get(kim, "envelopes/" + id + "?include=recipients")).getAsJsonObject();
        assertEquals("sent", sent.get("status").getAsString());
        assertEquals("NDA for Carl", sent.get("emailSubject").getAsString());
        // The role's one signer must now carry the e-mail entered in the dialog.
        assertEquals("carl.diaz@example.com", sent.getAsJsonObject("recipients").getAsJsonArray("signers").get(0).getAsJsonObject().get("email").getAsString());
    }

    /** By use, from the templates list: a row's View action previews the template, whose use-template link
     *  (with its word) opens the template's sending screen with its role. */
    @Test
    public void aTemplateIsPreviewedFromTheListAndUsed() throws Exception {
        User kim = SignedIn.as(server, "kim.park@example.com");
        // The template's single role is Tenant, which the sending screen must show.
        post(kim, "templates", "{\"name\":\"Lease\",\"emailSubject\":\"Please sign the lease\","
                + "\"documents\":[{\"documentId\":\"1\",\"name\":\"lease.pdf\",\"documentBase64\":\"" + java.util.Base64.getEncoder().encodeToString(PDF) + "\"}],"
                + "\"recipients\":{\"signers\":[{\"recipientId\":\"1\",\"roleName\":\"Tenant\",\"routingOrder\":\"1\"}]}}");
        Activity templates = Robolectric.buildActivity(com.dalvoza.ink.ManageTemplatesActivity.class).setup().get();
        tapRow(templates, "My Templates");
        settle(5000); // the list's refresh, with the templates' recipients
        // Taps the row's action icon rather than the row, which opens the preview.
        rowWith(laidOut(templates.getWindow().getDecorView()), "Lease").findViewById(R.id.templates_list_item_action_icon).performClick();
        // The preview is started with startActivity, not for a result, so it is taken with
        // getNextStartedActivity.
        Activity preview = open(shadowOf(templates).getNextStartedActivity(), templates);
        TextView use = preview.findViewById(R.id.use_template_link);
        until(use::isEnabled); // the template loaded
        // The preview's title is the template's name.
        assertEquals("Lease", preview.getTitle().toString());
        assertEquals(preview.getString(R.string.Templates_TemplatesUse), use.getText().toString());
        use.performClick();
        idle(0);
        // The template's sending screen is opened from the intent the use link started.
        Activity build = open(shadowOf(preview).getNextStartedActivity(), preview);
        ListView roles = build.findViewById(android.R.id.list);
        until(() -> roles.getAdapter() != null && roles.getAdapter().getCount() == 1);
        // The one role row is built from the adapter and read through texts(), so the check needs
        // no layout.
        assertTrue(texts(roles.getAdapter().getView(0, null, roles)).contains("Tenant"));
    }

    /** Deleting the middle of three radio options redraws the last one, whose numbered hint comes from its row. */
    @Test
    public void deletingAMiddleRadioOptionRenumbersTheOneAfterIt() {
        // Three tabs are made, and the new list is the old one with the middle tab removed.
        com.dalvoza.bizobj.TempTab a = new com.dalvoza.bizobj.TempTab(), b = new com.dalvoza.bizobj.TempTab(),
                c = new com.dalvoza.bizobj.TempTab();
        // Collects the position of every change callback. Insert, remove and move callbacks are
        // ignored.
        List<Integer> redrawn = new ArrayList<>();
        androidx.recyclerview.widget.DiffUtil.calculateDiff(new app.onboarding.TabsAdapter.TabsDiffCallback(
                new ArrayList<>(List.of(a, b, c)), new ArrayList<>(List.of(a, c))))
                .dispatchUpdatesTo(new androidx.recyclerview.widget.ListUpdateCallback() {
                    public void onInserted(int position, int count) {}
                    public void onRemoved(int position, int count) {}
                    public void onMoved(int fromPosition, int toPosition) {}
                    public void onChanged(int position, int count, Object payload) { redrawn.add(position); }
                });
        // The updates run from the end, so the last row is redrawn at row 2, before the middle row goes.
        assertEquals(List.of(2), redrawn);
    }

    /** Selecting a tab on the last of five pages redraws the first page, whose tab was selected before. */
    @Test
    public void selectingATabOnAFarPageRedrawsThePageOfTheTabBefore() {
        List<com.dalvoza.bizobj.Page> pages = new ArrayList<>();
        // Five pages of document 1, numbered 1 to 5, so page n is at adapter position n - 1.
        for (int n = 1; n <= 5; n++) {
            com.dalvoza.bizobj.TempPage page = new com.dalvoza.bizobj.TempPage();
            page.setDocumentId(1);
            page.setNumber(n);
            page.setWidth(612);
            page.setHeight(792);
            pages.add(page);
        }
        // One tab is on page 1 and the other on page 5, so selecting the second should redraw
        // positions 0 and 4.
        com.dalvoza.bizobj.TempTab first = new com.dalvoza.bizobj.TempTab(), last = new com.dalvoza.bizobj.TempTab();
        first.setDocumentId(1);
        first.setPageNumber(1);
        last.setDocumentId(1);
        last.setPageNumber(5);
        // A dynamic proxy whose every call returns null, so the listener works only for methods
        // with void or object results.
        com.dalvoza.ink.TabView.TabChangeListener none = (com.dalvoza.ink.TabView.TabChangeListener) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{com.dalvoza.ink.TabView.TabChangeListener.class}, (proxy, method, args) -> null);
        // Both adapters start with the first tab selected and are given the same pages and
        // arguments.
        com.dalvoza.ink.sending.tagging.SendingTaggingDocumentAdapter adapter = new com.dalvoza.ink.sending.tagging.SendingTaggingDocumentAdapter(
                RuntimeEnvironment.getApplication(), new TempEnvelope(), new TempRecipient(), pages, none, (tab, recipient) -> { }, first, new ArrayList<>(), false, null);
        com.dalvoza.ink.newsending.NewSendingTaggingDocumentAdapter newAdapter = new com.dalvoza.ink.newsending.NewSendingTaggingDocumentAdapter(
                RuntimeEnvironment.getApplication(), new TempEnvelope(), new TempRecipient(), pages, none, (tab, recipient) -> { }, first, new ArrayList<>(), false, null);
        List<Integer> redrawn = new ArrayList<>();
        // Records every position in each changed range. For example, a change from 4 with count 1
        // records 4.
        androidx.recyclerview.widget.RecyclerView.AdapterDataObserver observer = new androidx.recyclerview.widget.RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count) {
                for (int i = start; i < start + count; i++) redrawn.add(i);
            }
        };
        adapter.registerAdapterDataObserver(observer);
        // One observer is shared by both adapters, so the list is cleared between their checks.
        newAdapter.registerAdapterDataObserver(observer);
        adapter.setSelectedTab(last, null);
        // Position 0 is the page of the tab selected before, and position 4 is the page of the new
        // one.
        assertTrue(redrawn.contains(0) && redrawn.contains(4));
        redrawn.clear();
        newAdapter.setSelectedTab(last, null);
        assertTrue(redrawn.contains(0) && redrawn.contains(4));
    }

    /** Removing a recipient from an envelope asks the server to delete it. */
    @Test
    public void removingARecipientSendsADelete() throws Exception {
        String[] method = new String[1];
        // The interceptor never calls proceed. It records the request method and answers with an
        // empty 200 itself, so no request leaves the test.
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder().addInterceptor(chain -> {
            method[0] = chain.request().method();
            return new okhttp3.Response.Builder().request(chain.request()).protocol(okhttp3.Protocol.HTTP_1_1)
                    .code(200).message("OK").body(okhttp3.ResponseBody.create(new byte[0], null)).build();
        }).build();
        // The base URL is needed only for Retrofit to build request URLs, because the interceptor
        // answers every call.
        com.dalvoza.envelope.data.api.EnvelopeApi api = new retrofit2.Retrofit.Builder().baseUrl("http://localhost/")
                .client(client).build().create(com.dalvoza.envelope.data.api.EnvelopeApi.class);
        // The suspend API method is called from Java by passing runBlocking's continuation as its
        // last argument.
        kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> api.deleteRecipient("1", "2", "3", java.util.Map.of(), (kotlin.coroutines.Continuation) continuation));
        assertEquals("DELETE", method[0]);
    }

    /** A scanner configuration passed as a Parcelable keeps its settings. */
    @Test
    public void aScannerConfigurationKeepsItsSettingsThroughAParcel() {
        io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfiguration configuration =
                new io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfiguration();
        configuration.setCancelButtonTitle("Back");
        android.os.Parcel parcel = android.os.Parcel.obtain();
        configuration.writeToParcel(parcel, 0);
        // The parcel is rewound to the start before reading, otherwise createFromParcel would read
        // from the end.
        parcel.setDataPosition(0);
        // The camera configuration read back through CREATOR is compared with the original's.
        assertEquals(configuration.getCameraConfiguration(), io.gallero.sdk.ui.view.workflow.configuration
                .WorkflowScannerConfiguration.CREATOR.createFromParcel(parcel).getCameraConfiguration());
    }

    /** Taps the row of a list on the screen that shows the text. */
    static void tapRow(Activity a, String text) {
        View[] row = new View[1];
        try {
            // Lays out the screen again on each check, since rows appear only after layout.
            until(() -> (row[0] = rowWith(laidOut(a.getWindow().getDecorView()), text)) != null);
        } catch (InterruptedException e) {
            // until may throw InterruptedException, which is wrapped here because tapRow declares
            // no checked exceptions.
            throw new IllegalStateException(e);
        }
        // The row's parent must be an AbsListView. A row from a RecyclerView would fail this cast.
        android.widget.AbsListView list = (android.widget.AbsListView) row[0].getParent();
        int position = list.getPositionForView(row[0]);
        // The click goes through the list with the row's position and item ID, so the list's
        // item-click listener runs.
        list.performItemClick(row[0], position, list.getItemIdAtPosition(position));
        idle(0);
    }

    private static TempRecipient signer(String name, String email, String id) {
        TempRecipient signer = new TempRecipient();
        signer.setType(Recipient.Type.Signer);
        signer.setName(name);
        signer.setEmail(email);
        // The routing order is parsed from the ID, so "2" gives routing order 2. An ID that is not
        // a number would throw NumberFormatException.
        signer.setRoutingOrder(Integer.parseInt(id));
        signer.setRecipientId(id);
        return signer;
    }
}
