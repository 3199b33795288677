package com.dalvoza.ink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import androidx.fragment.app.FragmentManager;
import com.dalvoza.common.DSApplication;
import com.dalvoza.core.data.user.User;
import com.google.gson.JsonParser;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import start.DeviceApplication;
import start.SignedIn;
import stubserver.StubServer;

/** Links into the app: the manifest routes them to the link screens, which check the link first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class DeepLinkTest {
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

    private static ResolveInfo resolve(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
    }

    /** The server's answer to the user's GET (no body) or POST of its envelopes' path. */
    private static String http(User user, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "restapi/v2.1/accounts/" + user.getAccountID() + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + user.getOAuthToken().getMToken());
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The link of the signing e-mail that the server sends the envelope's signer: v1- + envelope id + the signer's GUID. */
    private static String signingLink(User sender, String id) throws Exception {
        String guid = JsonParser.parseString(http(sender, "/envelopes/" + id + "/recipients", null)).getAsJsonObject()
                .getAsJsonArray("signers").get(0).getAsJsonObject().get("recipientIdGuid").getAsString();
        return server.baseUrl() + "signing/emails/v1-" + (id + guid).replace("-", "");
    }

    /** Opens the link screen with the link as the OS hands it, and returns what it starts once it closes. */
    private static Intent follow(Class<? extends Activity> screen, String link) throws InterruptedException {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(RuntimeEnvironment.getApplication(), screen);
        Activity activity = Robolectric.buildActivity(screen, view).setup().get();
        for (long deadline = System.currentTimeMillis() + 20000; !activity.isFinishing() && System.currentTimeMillis() < deadline; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void signingAndSendingLinksOpenTheirScreens() {
        assertEquals(DeepLinkEmailSignActivity.class.getName(),
                resolve("https://demo.ink.invalid/signing/emails/v1-" + "ab".repeat(32)).activityInfo.name);
        assertEquals(DeepLinkSendingEnvelopeActivity.class.getName(),
                resolve("https://na4.ink.invalid/prepare/0d5f6a3e-4c1b-4d7e-9a8f-2b3c4d5e6f70").activityInfo.name);
    }

    @Test
    public void aSigningLinkWithoutAValidTokenCloses() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://demo.ink.invalid/signing/emails/not-a-token"))
                .setClass(RuntimeEnvironment.getApplication(), DeepLinkEmailSignActivity.class);
        Activity activity = Robolectric.buildActivity(DeepLinkEmailSignActivity.class, link).setup().get();
        assertTrue(activity.isFinishing());
    }

    /** The signing e-mail's link of the app's server (its token names the envelope and recipient) opens signing. */
    @Test
    public void aSigningLinkToTheAppsServerOpensItsEnvelopeForSigning() throws Exception {
        User bob = SignedIn.account(server, "bob.ray@example.com");
        SignedIn.as(server, "kim.park@example.com");
        String id = EnvelopeListTest.send(server, bob, "Lease renewal", "kim.park@example.com");

        Intent signing = follow(DeepLinkEmailSignActivity.class, signingLink(bob, id));

        assertEquals(SigningActivity.class.getName(), signing.getComponent().getClassName());
        assertEquals(id, String.valueOf(signing.getParcelableExtra("com.dalvoza.ink.EXTRA_ENVELOPE_ID")));
    }

    /** The signing link of a signer who has signed, while another signer has not, opens the documents list and not signing. */
    @Test
    public void aSigningLinkOfASignerWhoHasSignedOpensTheListNotSigning() throws Exception {
        User bob = SignedIn.account(server, "bob.ray@example.com");
        SignedIn.as(server, "kim.park@example.com");
        String id = JsonParser.parseString(http(bob, "/envelopes", "{\"emailSubject\":\"Lease\",\"status\":\"sent\",\"documents\":"
                + "[{\"documentId\":\"1\",\"name\":\"Lease.pdf\",\"documentBase64\":\"JVBERi0xLjQKJSVFT0YK\"}],\"recipients\":{\"signers\":"
                + "[{\"recipientId\":\"1\",\"email\":\"kim.park@example.com\",\"name\":\"Kim Park\",\"status\":\"completed\"},"
                + "{\"recipientId\":\"2\",\"email\":\"ann.lee@example.com\",\"name\":\"Ann Lee\"}]}}")).getAsJsonObject().get("envelopeId").getAsString();

        Intent opened = follow(DeepLinkEmailSignActivity.class, signingLink(bob, id));

        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(com.dalvoza.bizobj.Folder.SearchType.ALL, opened.getSerializableExtra("DocumentsFilter"));
    }

    /** A link to a draft of the user's own opens home at the draft's first sending step. */
    @Test
    public void aDraftLinkOpensHomeAtTheDraftsSendingStep() throws Exception {
        User kim = SignedIn.as(server, "kim.park@example.com");
        String draft = JsonParser.parseString(http(kim, "/envelopes", "{\"emailSubject\":\"Offer\",\"status\":\"created\",\"documents\":"
                + "[{\"documentId\":\"1\",\"name\":\"Offer.pdf\",\"documentBase64\":\"JVBERi0xLjQKJSVFT0YK\"}],\"recipients\":{\"signers\":"
                + "[{\"recipientId\":\"1\",\"email\":\"bob.ray@example.com\",\"name\":\"Bob Ray\"}]}}")).getAsJsonObject().get("envelopeId").getAsString();

        Intent home = follow(DeepLinkSendingEnvelopeActivity.class, "https://na4.ink.invalid/prepare/" + draft);

        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(DeepLinkSendingEnvelopeActivity.EnvelopeFlowStep.DOCUMENTS, home.getSerializableExtra("forwardEnvelopeFlowStep"));
    }

    /** A sending link's screen that is recreated (the phone turned) before anyone has signed in opens again. */
    @Test
    public void aSendingLinkScreenRecreatedBeforeSignInOpensAgain() {
        ActivityController<DeepLinkSendingEnvelopeActivity> link = Robolectric.buildActivity(DeepLinkSendingEnvelopeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://na4.ink.invalid/prepare/0d5f6a3e-4c1b-4d7e-9a8f-2b3c4d5e6f70"))).setup();

        link.recreate();

        assertTrue(link.get().getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED));
    }

    /** A signing link that the app answers with a question is handled once: coming back to its screen asks nothing again. */
    @Test
    public void aSigningLinkIsHandledOnceWhenTheUserComesBackToIt() throws Exception {
        User bob = SignedIn.account(server, "bob.ray@example.com");
        SignedIn.as(server, "kim.park@example.com");
        String id = EnvelopeListTest.send(server, bob, "Lease renewal", "ann.lee@example.com");
        ActivityController<DeepLinkEmailSignActivity> link = Robolectric.buildActivity(DeepLinkEmailSignActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(signingLink(bob, id)))).setup();
        FragmentManager fragments = link.get().getSupportFragmentManager();
        assertTrue(EnvelopeListTest.until(() -> fragments.findFragmentByTag(GenericConfirmationDSDialogFragment.TAG) != null));

        // the user leaves the app and comes back to the link's screen a little later
        link.pause().stop().restart().start().resume();
        EnvelopeListTest.until(2000, () -> false);

        assertEquals(1, fragments.getFragments().stream().filter(f -> f instanceof GenericConfirmationDSDialogFragment).count());
    }

    /** A link to a draft that home has listed (the app holds a copy of it) resumes the server's draft, with its document. */
    @Test
    public void aDraftLinkToAListedDraftResumesItWithItsDocument() throws Exception {
        User kim = SignedIn.as(server, "kim.park@example.com");
        String draft = EnvelopeListTest.send(server, kim, "Offer", "bob.ray@example.com", "created");
        ListView recent = EnvelopeListTest.openHome().findViewById(R.id.home_recent_documents_list_view);
        assertTrue(EnvelopeListTest.until(() -> recent.getAdapter() != null && recent.getAdapter().getCount() > 0));

        // the link's screen takes each load's delivery as it comes, as a phone's idle main thread does while the server answers
        Activity link = Robolectric.buildActivity(DeepLinkSendingEnvelopeActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://na4.ink.invalid/prepare/" + draft))).create().start().get();
        EnvelopeListTest.until(20000, link::isFinishing);

        assertEquals(1, DSApplication.getInstance().getEnvelopeCache().getCurrentEnvelope().getDocuments().size());
    }

    /** A pick whose document can't be fetched (the network has dropped) hands nothing back: the picker stays open. */
    @Test
    public void aPickWhoseDocumentCannotBeFetchedHandsNothingBack() throws Exception {
        User kim = SignedIn.as(server, "kim.park@example.com");
        http(kim, "/envelopes", "{\"emailSubject\":\"Deed\",\"status\":\"sent\",\"documents\":[{\"documentId\":\"1\",\"name\":"
                + "\"Deed.pdf\",\"documentBase64\":\"JVBERi0xLjQKJSVFT0YK\"}],\"recipients\":{\"signers\":[{\"recipientId\":\"1\","
                + "\"email\":\"bob.ray@example.com\",\"name\":\"Bob Ray\",\"status\":\"completed\"}]}}");
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class).setup().get();
        ListView list = picker.findViewById(android.R.id.list);
        assertTrue(EnvelopeListTest.until(() -> java.util.Arrays.asList("Deed").equals(EnvelopeListTest.subjects(list))));
        int port = server.port();
        server.stop();
        try {
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            EnvelopeListTest.until(20_000, () -> picker.isFinishing() || !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        } finally {
            server = StubServer.start(port);
        }
        assertFalse(picker.isFinishing());
    }
}
