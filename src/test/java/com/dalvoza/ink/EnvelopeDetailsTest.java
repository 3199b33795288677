package com.dalvoza.ink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataAccessFactory;
import java.util.Base64;
import java.util.UUID;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import start.DeviceApplication;
import start.SignedIn;
import stubserver.StubServer;

/** Job 5: an envelope's details and its documents, through the envelope and document managers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class EnvelopeDetailsTest {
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
    public void detailsAndTheCombinedDocumentComeFromTheServer() throws Exception {
        User user = SignedIn.as(server, "ann.lee@example.com");
        String id = EnvelopeListTest.send(server, user, "Lease renewal", "bob.ray@example.com");

        Envelope envelope = EnvelopeListTest.load(DataAccessFactory.getFactory().envelopeManager(false)
                .loadEnvelope(UUID.fromString(id), user, true, false, false, false, null, null));
        assertEquals("Lease renewal", envelope.getSubject());
        assertEquals("bob.ray@example.com", envelope.getRecipients().get(0).getEmail());

        Document document = EnvelopeListTest.load(DataAccessFactory.getFactory().documentManager(false)
                .getCombinedDocument(user, envelope, false, false));
        assertArrayEquals(Base64.getDecoder().decode("JVBERi0xLjQKJSVFT0YK"), document.getData());
    }
}
