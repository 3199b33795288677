package com.dalvoza.ink.sending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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

/** Sending (job 9): an envelope with a document and a signer is created through the app's envelope manager, then sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class SendEnvelopeTest {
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
    public void envelopeWithDocumentAndSignerIsCreatedAndSent() throws Exception {
        User user = SignedIn.as(server, "ann.lee@example.com");
        TempEnvelope draft = new TempEnvelope();
        draft.setStatus(Envelope.Status.CREATED);
        draft.setSubject("Please sign the lease");
        draft.setDocuments(Collections.singletonList(DocumentFactory.buildDocument(
                "%PDF-1.4\n1 0 obj<</Type/Page>>endobj\n%%EOF".getBytes(StandardCharsets.US_ASCII), "lease.pdf")));
        TempRecipient signer = new TempRecipient();
        signer.setType(Recipient.Type.Signer);
        signer.setName("Bob Ray");
        signer.setEmail("bob.ray@example.com");
        signer.setRoutingOrder(1);
        signer.setRecipientId("1");
        draft.setRecipients(Collections.singletonList(signer));

        Envelope created = ForkliftResults.loadSync(DataAccessFactory.getFactory().envelopeManager(false)
                .createEnvelope(draft, user, null, null)).get();
        assertNotNull(created.getID());

        ForkliftResults.loadSync(DataAccessFactory.getFactory().envelopeManager(false)
                .updateStatusAndDisableResponsiveDocument(created, Envelope.Status.SENT, user)).get();
        Envelope sent = ForkliftResults.loadSync(DataAccessFactory.getFactory().envelopeManager(false)
                .loadEnvelope(created.getID(), user, true, true, false, false, null, null)).get();
        assertEquals(Envelope.Status.SENT, sent.getStatus());
        assertEquals("Please sign the lease", sent.getSubject());
        assertEquals("bob.ray@example.com", sent.getRecipients().get(0).getEmail());
        assertEquals(1, sent.getDocuments().size());
    }

    /** Correcting a sent envelope: under its lock, a signer added in the correction is on the server's envelope. */
    @Test
    public void correctionAddsASignerToTheSentEnvelope() throws Exception {
        User user = SignedIn.as(server, "ann.lee@example.com");
        // A device with room for the documents it downloads (DownloadInterceptor checks).
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
        TempEnvelope draft = new TempEnvelope();
        draft.setSubject("Please sign the offer");
        draft.setDocuments(Collections.singletonList(DocumentFactory.buildDocument(
                "%PDF-1.4\n1 0 obj<</Type/Page>>endobj\n%%EOF".getBytes(StandardCharsets.US_ASCII), "offer.pdf")));
        draft.setRecipients(Collections.singletonList(signer("Bob Ray", "bob.ray@example.com", "1")));
        Envelope created = ForkliftResults.loadSync(DataAccessFactory.getFactory().envelopeManager(false)
                .createEnvelope(draft, user, null, null)).get();
        ForkliftResults.loadSync(DataAccessFactory.getFactory().envelopeManager(false)
                .updateStatusAndDisableResponsiveDocument(created, Envelope.Status.SENT, user)).get();

        EnvelopeLock lock = ForkliftResults.loadSync(DataAccessFactory.getFactory().envelopeLockManager(false)
                .createEnvelopeLock(created.getID(), user)).get();
        Envelope original = ForkliftResults.loadSync(DataAccessFactory.getFactory().envelopeManager(false)
                .loadEnvelope(created.getID(), user, true, true, false, false, lock, null)).get();
        TempEnvelope corrected = new TempEnvelope(original);
        List<Recipient> recipients = new ArrayList<>(original.getRecipients());
        recipients.add(signer("Cy Dee", "cy.dee@example.com", "2"));
        corrected.setRecipients(recipients);
        EnvelopeCorrectStatus status = new EnvelopeCorrectStatus(false, true, false, false, false, false, false);
        status.setDifferentRecipientLists(original.getRecipients(), corrected);
        ForkliftResults.loadSync(DataAccessFactory.getFactory().envelopeManager(false)
                .updateEnvelope(corrected, user, status, null, null)).get();

        Envelope after = ForkliftResults.loadSync(DataAccessFactory.getFactory().envelopeManager(false)
                .loadEnvelope(created.getID(), user, true, false, false, false, null, null)).get();
        assertEquals(2, after.getRecipients().size());
        assertEquals("cy.dee@example.com", after.getRecipients().get(1).getEmail());
    }

    private static TempRecipient signer(String name, String email, String id) {
        TempRecipient signer = new TempRecipient();
        signer.setType(Recipient.Type.Signer);
        signer.setName(name);
        signer.setEmail(email);
        signer.setRoutingOrder(Integer.parseInt(id));
        signer.setRecipientId(id);
        return signer;
    }
}
