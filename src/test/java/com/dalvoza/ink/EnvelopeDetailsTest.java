/*
 * Tests, under Robolectric and against a local stub server, that an envelope's details and
 * combined document load through the data-access managers, and that home's details screen, the
 * document viewer, the void and delete menu actions, document-view cleanup and the report-abuse
 * dialog act on the server as expected. The class starts one server and points the app at it
 * through a system property. Each test signs in through SignedIn, creates envelopes with
 * EnvelopeListTest.send, then drives the screens. Shared static helpers wait for lists and menus,
 * press dialog buttons, reread envelopes from the server and collect visible text.
 */
package com.dalvoza.ink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Folder;
import com.dalvoza.bizobj.TempFolder;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.network.serviceProtection.data.ServiceProtectionReportAbuseRequest;
import app.result.Result2;
import kotlin.coroutines.Continuation;
import java.util.Base64;
import java.util.UUID;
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

/** An envelope's details and its documents, through the envelope and document managers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class EnvelopeDetailsTest {
    /**
     * Shared by every test in the class; static so the class-level setup and teardown can reach
     * it.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        // Published before any test runs, so every app network call made during the class goes to
        // the stub server.
        System.setProperty(DeviceApplication.HOST_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        // Cleared before the server stops, so classes that run later do not inherit this server's
        // URL.
        System.clearProperty(DeviceApplication.HOST_PROPERTY);
        server.stop();
    }

    @Test
    public void detailsAndTheCombinedDocumentComeFromTheServer() throws Exception {
        User user = SignedIn.as(server, "ann.lee@example.com");
        String id = EnvelopeListTest.send(server, user, "Lease renewal", "bob.ray@example.com");

        // Reads the envelope straight from the server, using the id that send returned.
        // EnvelopeListTest.load turns the manager's result into the envelope or fails the test.
        Envelope envelope = EnvelopeListTest.load(DataAccessFactory.getFactory().envelopeManager(false)
                .loadEnvelope(UUID.fromString(id), user, true, false, false, false, null, null));
        assertEquals("Lease renewal", envelope.getSubject());
        assertEquals("bob.ray@example.com", envelope.getRecipients().get(0).getEmail());

        Document document = EnvelopeListTest.load(DataAccessFactory.getFactory().documentManager(false)
                .getCombinedDocument(user, envelope, false, false));
        // The expected bytes come from decoding the same base64 PDF body that the tests in this
        // file upload, so the combined document must carry exactly that payload.
        assertArrayEquals(Base64.getDecoder().decode("JVBERi0xLjQKJSVFT0YK"), document.getData());
    }

    /** The details of the envelope with that subject, opened from home's recent list or a folder's list. */
    static android.view.View openDetails(HomeActivity home, String subject, java.util.function.Supplier<android.widget.ListView> list) throws Exception {
        // The first wait goes through the supplier, because the list view can be replaced while
        // home loads. The second wait then pins the one reference that is clicked, so the click
        // and the index refer to the same list.
        EnvelopeListTest.until(() -> list.get() != null && EnvelopeListTest.subjects(list.get()) != null && EnvelopeListTest.subjects(list.get()).contains(subject));
        android.widget.ListView recent = list.get();
        EnvelopeListTest.until(() -> EnvelopeListTest.subjects(recent) != null && EnvelopeListTest.subjects(recent).contains(subject));
        // Assumes the order of subjects matches adapter positions. The same index is passed as
        // both position and id.
        int i = EnvelopeListTest.subjects(recent).indexOf(subject);
        recent.performItemClick(recent.getAdapter().getView(i, null, recent), i, i);
        // The details count as open only once the recipient list has at least one child, which
        // shows the envelope's data has arrived and not just the layout.
        assertTrue(EnvelopeListTest.until(() -> home.findViewById(R.id.doc_details_recipient_list) != null
                && ((android.view.ViewGroup) home.findViewById(R.id.doc_details_recipient_list)).getChildCount() > 0));
        return home.findViewById(R.id.manage_documents_container_details);
    }

    /**
     * Waits until the toolbar has inflated the item, triggers it, then uses an always-false
     * condition as a fixed pause so the action can show its dialog.
     */
    static void menu(HomeActivity home, int item) throws Exception {
        EnvelopeListTest.until(() -> EnvelopeListTest.find(home.getWindow().getDecorView(), androidx.appcompat.widget.Toolbar.class).getMenu().findItem(item) != null);
        EnvelopeListTest.find(home.getWindow().getDecorView(), androidx.appcompat.widget.Toolbar.class).getMenu().performIdentifierAction(item, 0);
        EnvelopeListTest.until(2_000, () -> false);
    }

    /**
     * Handles both AppCompat and framework alert dialogs. The latest dialog must be one of the
     * two, or the cast fails.
     */
    static android.widget.Button positive() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Bypasses the screens so assertions see what the server actually recorded.
     */
    static Envelope onServer(User user, String id) throws Exception {
        return EnvelopeListTest.load(DataAccessFactory.getFactory().envelopeManager(false)
                .loadEnvelope(UUID.fromString(id), user, true, false, false, false, null, null));
    }

    @Test
    public void detailsShowTheEnvelopeVoidWithAReasonOpenItsDocumentAndDeleteADraft() throws Exception {
        // Bob's account must exist so that he is a known recipient of Kim's envelopes.
        SignedIn.account(server, "bob.ray@example.com");
        User kim = SignedIn.as(server, "kim.park@example.com");
        String nda = EnvelopeListTest.send(server, kim, "Consulting NDA", "bob.ray@example.com");
        String draft = EnvelopeListTest.send(server, kim, "Office move", "bob.ray@example.com", "created");

        HomeActivity home = openHome();
        java.util.List<String> texts = texts(openDetails(home, "Consulting NDA", () -> home.findViewById(R.id.home_recent_documents_list_view)));
        // Passing the full text list as the message shows everything that was visible if the check
        // fails.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("From: Kim Park", "Email: kim.park@example.com", "Signer", "bob.ray@example.com")));

        home.findViewById(R.id.view_doc).performClick();
        // Robolectric only records the intent that the click starts, so the viewer is built here
        // from that recorded intent. It passes whether the PDF renders or a conversion error is
        // shown.
        android.app.Activity viewer = Robolectric.buildActivity(com.dalvoza.ink.responsive.ViewDocumentActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertTrue(EnvelopeListTest.until(() -> viewer.findViewById(R.id.conversion_error_text) != null
                && (viewer.findViewById(R.id.conversion_error_text).isShown() || viewer.findViewById(R.id.pdf_document_view_pdf_view).isShown())));

        menu(home, R.id.manage_documents_details_void);
        // The first positive press confirms the void. A second dialog then asks for a reason, and
        // the next press submits it.
        positive().performClick();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        ((android.widget.EditText) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.void_document_reason_input)).setText("Terms changed");
        positive().performClick();
        // Polls the server, treating any load error as "not yet", until the voided reason is
        // stored.
        assertTrue(EnvelopeListTest.until(() -> {
            try { return "Terms changed".equals(onServer(kim, nda).getVoidedReason()); } catch (Exception e) { return false; }
        }));
        // A fresh home reloads the list, so the details show the voided state rather than the
        // earlier copy.
        HomeActivity again = openHome();
        android.view.View voided = openDetails(again, "Consulting NDA", () -> again.findViewById(R.id.home_recent_documents_list_view));
        assertTrue(texts(voided).toString(), EnvelopeListTest.until(() -> texts(voided).contains("Terms changed")));

        HomeActivity drafts = openHome();
        openDetails(drafts, "Office move", () -> drafts.findViewById(R.id.home_recent_documents_list_view));
        menu(drafts, R.id.manage_documents_details_delete);
        positive().performClick();
        // A search folder of type ALL covers every envelope, so the draft's absence shows the
        // delete reached the server.
        TempFolder all = new TempFolder();
        all.setSearchType(Folder.SearchType.ALL);
        assertTrue(EnvelopeListTest.until(() -> {
            try {
                return EnvelopeListTest.load(DataAccessFactory.getFactory().folderManager(false, true)
                        .getSearchFolderItems(kim, all, 0, 20, null, 0)).stream().noneMatch(e -> draft.equals(e.getID().toString()));
            } catch (Exception e) { return false; }
        }));
    }

    /** Asked to delete its files, a sent envelope's document view hands the document it loaded to the cleaner. */
    @Test
    public void theDocumentViewHandsTheDocumentItLoadedToTheCleaner() throws Exception {
        User user = SignedIn.as(server, "ann.lee@example.com");
        Envelope envelope = onServer(user, EnvelopeListTest.send(server, user, "Lease renewal", "bob.ray@example.com"));
        HomeActivity home = openHome();
        DocumentViewFragment view = DocumentViewFragment.newInstance(user, envelope, null, true);
        // Attached directly to the content view instead of being navigated to. The progress view
        // being hidden marks the end of the document load.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, view).commitNow();
        assertTrue(EnvelopeListTest.until(() -> !view.getView().findViewById(R.id.pdf_document_view_progress).isShown()));
        view.deleteCachedFiles();
        android.content.Intent clean = shadowOf(home).getNextStartedService();
        // The null check turns "no service started" into an assertion failure instead of a
        // NullPointerException.
        assertEquals(CleanerService.DELETE_CACHED_DOCUMENT, clean == null ? null : clean.getAction());
    }

    /** A report goes out with the boxes as they stand at Send; one that the service turns down is not confirmed, one that it takes is. */
    @Test
    public void aReportGoesOutAsTickedAtSendAndItsReceiptIsConfirmed() throws Exception {
        SignedIn.as(server, "ann.lee@example.com");
        java.util.List<ServiceProtectionReportAbuseRequest> sent = new java.util.ArrayList<>();
        // Swaps the application's private repository for a fake through reflection. The fake
        // records each request it receives.
        java.lang.reflect.Field service = com.dalvoza.common.DSApplication.class.getDeclaredField("serviceProtectionRepository");
        service.setAccessible(true);
        service.set(com.dalvoza.common.DSApplication.getInstance(), new protection.ServiceProtectionApi2() {
            // These two calls are not reached by the dialog in this test, so they return null.
            @Override public Object submitRequest(com.dalvoza.network.serviceProtection.data.ServiceProtectionRequest r, Continuation<? super Result2<?>> c) { return null; }
            @Override public Object getUserStatus(java.util.Map<String, String> h, Continuation<? super Result2<? extends com.dalvoza.network.responses.UserStatusResponse>> c) { return null; }
            @Override public Object reportAbuse(ServiceProtectionReportAbuseRequest r, Continuation<? super Result2<?>> c) {
                sent.add(r);
                // The first report fails as if offline and every later one succeeds. This lets one
                // dialog show both the refused case and the accepted case.
                return sent.size() == 1 ? new Result2.Failure(new java.io.IOException("offline"))
                        : new Result2.Success<>(new com.dalvoza.network.serviceProtection.data.ServiceProtectionReportAbuseResponse("t1"));
            }
        });
        HomeActivity home = openHome();
        ReportAbuseDialog report = ReportAbuseDialog.newInstance("sent", UUID.randomUUID().toString(), "1", "s1",
                "ann.lee@example.com", "a1", "u1", "a1", server.baseUrl());
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, report, ReportAbuseDialog.TAG).commitNow();
        android.widget.CheckBox contactMe = report.getView().findViewById(R.id.checkbox_contactme);
        contactMe.setChecked(true);
        report.getView().findViewById(R.id.send_button).performClick();
        // Send with only contact-me ticked and no reason chosen must not reach the service.
        assertTrue(sent.isEmpty());
        contactMe.setChecked(false);
        ((android.widget.RadioButton) report.getView().findViewById(R.id.reason_spam)).setChecked(true);
        report.getView().findViewById(R.id.send_button).performClick();
        // After the failed report, the pause gives any confirmation time to appear before the test
        // checks that none did.
        EnvelopeListTest.until(2_000, () -> false);
        assertEquals(null, report.getChildFragmentManager().findFragmentByTag(ReportAbuseConfirmationDialog.TAG));
        report.getView().findViewById(R.id.send_button).performClick();
        assertTrue(EnvelopeListTest.until(() -> report.getChildFragmentManager().findFragmentByTag(ReportAbuseConfirmationDialog.TAG) != null));
        // The first sent request reports contact-me as "false", so the boxes are read when Send is
        // pressed, not when they were ticked.
        assertEquals("false", sent.get(0).getContactMe());
    }

    static HomeActivity openHome() { return EnvelopeListTest.openHome(); }

    /**
     * Collects text depth-first in child order. A view that is not VISIBLE is skipped along with
     * its whole subtree, and buttons count because they are TextViews.
     */
    static java.util.List<String> texts(android.view.View v) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (v.getVisibility() != android.view.View.VISIBLE) return out;
        if (v instanceof android.widget.TextView) out.add(((android.widget.TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
