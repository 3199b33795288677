/*
 * Exercises the app's template manager against a stub REST server that stays up for the whole
 * class. Templates are created over plain HTTP with the signed-in user's bearer token and then
 * read back through DataAccessFactory's template manager. The first test lists templates and loads
 * one, checking its name, subject and role. The second fetches the raw v2.1 template JSON with
 * get, parses it with the Gson of a TemplateSynchronizerImpl subclass, and checks what
 * buildTemplate makes of the folder and role. startServer must run before either helper, because
 * post and get build their URLs from the server field.
 */
package com.dalvoza.dataaccess;

import static org.junit.Assert.assertEquals;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.core.data.user.User;
import com.dalvoza.forklift.ForkliftResults;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import com.dalvoza.restapi.TemplateSynchronizerImpl;
import com.dalvoza.restapi.models.TemplateResponseV21Model;
import com.google.gson.Gson;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import start.DeviceApplication;
import start.SignedIn;
import stubserver.StubServer;

/** Templates: the app's template manager lists the user's templates and loads one to use. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class TemplateManagerTest {
    /**
     * Static, so the one server started in startServer serves every test, and templates posted by
     * one test stay on it for the next.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        // The stub server's base URL is published under DeviceApplication.HOST_PROPERTY before any
        // test runs; stopServer clears the property before it stops the server.
        System.setProperty(DeviceApplication.HOST_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(DeviceApplication.HOST_PROPERTY);
        server.stop();
    }

    /**
     * Posts JSON to an account-relative path under restapi/v2.1 and fails the test unless the
     * answer is 201. For example, path "templates" with account 42 goes to baseUrl +
     * "restapi/v2.1/accounts/42/templates", so the base URL has to end with a slash.
     */
    static void post(User user, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "restapi/v2.1/accounts/"
                + user.getAccountID() + "/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer " + user.getOAuthToken().getMToken());
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        // getResponseCode sends the request and reads the status, so the body written above has
        // gone out by this line.
        assertEquals(201, c.getResponseCode());
        // The response body is opened and closed without being read.
        new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8).close();
    }

    @Test
    public void templateIsListedAndLoadedWithItsRolesAndDocument() throws Exception {
        User user = SignedIn.as(server, "ann.lee@example.com");
        // A small PDF-like text is turned into Base64, because the template JSON carries documents
        // as documentBase64 strings.
        String pdf = Base64.getEncoder().encodeToString("%PDF-1.4\n1 0 obj<</Type/Page>>endobj\n%%EOF".getBytes(StandardCharsets.US_ASCII));
        // One document with id 1 and one signer role, Client, with a sign-here tab on page 1 of
        // that document; loadTemplate's subject is checked later against the emailSubject given
        // here.
        post(user, "templates", "{\"name\":\"NDA\",\"emailSubject\":\"Please sign the NDA\","
                + "\"documents\":[{\"documentId\":\"1\",\"name\":\"nda.pdf\",\"documentBase64\":\"" + pdf + "\"}],"
                + "\"recipients\":{\"signers\":[{\"roleName\":\"Client\",\"routingOrder\":\"1\","
                + "\"tabs\":{\"signHereTabs\":[{\"documentId\":\"1\",\"pageNumber\":\"1\",\"xPosition\":\"100\",\"yPosition\":\"100\"}]}}]}}");

        // The listing call takes the owned-by-me filter, 0, 25, the text "NDA" and null as they
        // stand; loadSync wraps the manager's loader and get() hands back the list.
        TemplateManager.TemplateEnvelopeList list = ForkliftResults.loadSync(DataAccessFactory.getFactory().templateManager()
                .getTemplateDefinitions(user, TemplateManager.UserFilter.USER_FILTER_OWNED_BY_ME, 0, 25, "NDA", null)).get();
        // The other test posts a Lease template for the same email on the same server, so a count
        // of one holds only while this listing leaves that template out.
        assertEquals(1, list.size());
        assertEquals("NDA", list.get(0).getEnvelopeTemplateDefinition().getName());
        // listed with its recipients (include=recipients), which the templates list checks each row by
        assertEquals("Client", list.get(0).getRecipients().get(0).getRoleName());

        // The definition taken from the listing row is what identifies the template to
        // loadTemplate.
        Envelope template = ForkliftResults.loadSync(DataAccessFactory.getFactory().templateManager()
                .loadTemplate(list.get(0).getEnvelopeTemplateDefinition(), user)).get();
        assertEquals("Please sign the NDA", template.getSubject());
        assertEquals(1, template.getRecipients().size());
        assertEquals("Client", template.getRecipients().get(0).getRoleName());
    }

    /**
     * Sends a GET with the user's bearer token and returns the body after Gson's JsonParser has
     * parsed it and written it back out with toString, so a body that is not JSON fails here
     * rather than later.
     */
    static String get(User user, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "restapi/v2.1/accounts/"
                + user.getAccountID() + "/" + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + user.getOAuthToken().getMToken());
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).toString();
        }
    }

    /** The V2.1 template answer, read as the app reads it, builds the template in its folder. */
    @Test
    public void v21TemplateAnswerBuildsTheTemplateInItsFolder() throws Exception {
        User user = SignedIn.as(server, "ann.lee@example.com");
        post(user, "templates", "{\"name\":\"Lease\",\"recipients\":{\"signers\":[{\"roleName\":\"Tenant\"}]}}");
        Envelope listed = ForkliftResults.loadSync(DataAccessFactory.getFactory().templateManager()
                .getTemplateDefinitions(user, TemplateManager.UserFilter.USER_FILTER_OWNED_BY_ME, 0, 25, "Lease", null)).get().get(0);

        // The local subclass reaches getGson, so the answer below is parsed with the Gson that
        // TemplateSynchronizerImpl itself returns.
        class AppJson extends TemplateSynchronizerImpl {
            AppJson() throws Exception {
                // Built with the test application, the stub server's restapi URL and the key
                // "key"; only its Gson is used afterwards.
                super(RuntimeEnvironment.getApplication(), new URL(server.baseUrl() + "restapi/"), "key");
            }

            Gson gson() {
                return getGson();
            }
        }
        // The listed template's id picks the template, and include=recipients,tabs asks for its
        // recipients and tabs in the same answer.
        TemplateResponseV21Model answer = new AppJson().gson().fromJson(get(user, "templates/"
                + listed.getEnvelopeTemplateDefinition().getID() + "?include=recipients,tabs"), TemplateResponseV21Model.class);
        Envelope template = answer.buildTemplate(true);

        // The folder id from the listing row is compared, in its toString form, with the folder id
        // list that buildTemplate(true) gives, which must hold exactly that one entry.
        assertEquals(Collections.singletonList(listed.getEnvelopeTemplateDefinition().getFolderId().toString()),
                template.getEnvelopeTemplateDefinition().getFolderIds());
        assertEquals("Tenant", template.getRecipients().get(0).getRoleName());
    }
}
