/*
 * Stand-in for the REST API's envelope endpoints: create (JSON or multipart with documents, from
 * a template, or as a copy), list and search by folder, details, documents and page images,
 * recipients and their tabs, send, correct, resend, void, the recipient signing view with a
 * plain signing page (finish or decline), the signing e-mail's link, offline-signing uploads, envelope locks, folders and
 * the recycle bin, custom fields, dashboard counts, plus the side services that read envelopes
 * (document summary, envelope types). Every answer comes from the envelopes stored in Store.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class EnvelopeRoutes {

    /** The recipient kinds of an envelope definition; carbon copies take no action. */
    static final String[] RECIPIENT_TYPES = {"signers", "agents", "editors", "intermediaries", "carbonCopies",
            "certifiedDeliveries", "inPersonSigners", "seals", "witnesses", "notaries"};

    private static final String ENVELOPE = "accounts/{accountId}/envelopes/{envelopeId}";

    private final StubServer server;
    private final Store store;

    EnvelopeRoutes(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.on("POST", "accounts/{accountId}/envelopes", this::create);
        server.on("GET", "accounts/{accountId}/envelopes", this::list);
        server.on("PUT", "accounts/{accountId}/envelopes/status", this::list);
        server.on("GET", ENVELOPE, r -> withEnvelope(r, e -> StubServer.Response.ok(details(r, e))));
        server.on("PUT", ENVELOPE, r -> withEnvelope(r, e -> update(r, e)));
        server.on("POST", ENVELOPE + "/views/recipient", r -> withEnvelope(r, e -> recipientView(r, e)));
        server.open("GET", "signing/{envelopeId}/{recipientId}", this::signingPage);
        server.open("GET", "emails/{token}", this::emailSign);

        server.on("GET", ENVELOPE + "/recipients", r -> withEnvelope(r, e -> StubServer.Response.ok(recipients(e, "true".equals(r.query("include_tabs"))))));
        server.on("PUT", ENVELOPE + "/recipients", r -> withEnvelope(r, e -> updateRecipients(r, e, recipientBody(r, e))));
        server.on("POST", ENVELOPE + "/recipients", r -> withEnvelope(r, e -> addRecipients(r, e)));
        server.on("DELETE", ENVELOPE + "/recipients", r -> withEnvelope(r, e -> deleteRecipients(e, ids(r.json()))));
        server.on("DELETE", ENVELOPE + "/recipients/{recipientId}", r -> withEnvelope(r, e -> deleteRecipients(e, Set.of(r.var("recipientId")))));
        server.on("GET", ENVELOPE + "/recipients/{recipientId}/tabs", r -> withRecipient(r, (e, rec) -> StubServer.Response.ok(Store.object(rec, "tabs"))));
        server.on("POST", ENVELOPE + "/recipients/{recipientId}/tabs", r -> withRecipient(r, (e, rec) -> putTabs(r, e, rec, true)));
        server.on("PUT", ENVELOPE + "/recipients/{recipientId}/tabs", r -> withRecipient(r, (e, rec) -> putTabs(r, e, rec, false)));
        server.on("DELETE", ENVELOPE + "/recipients/{recipientId}/tabs", r -> withRecipient(r, (e, rec) -> deleteTabs(r, e, rec)));
        server.on("GET", ENVELOPE + "/recipients/{recipientId}/consumer_disclosure", r -> withRecipient(r, (e, rec) -> disclosure(e)));
        // The langCode in the path is ignored: this stub always answers with one fixed English
        // disclosure, while the service gives the consumer disclosure in the language that was
        // asked for.
        server.on("GET", ENVELOPE + "/recipients/{recipientId}/consumer_disclosure/{langCode}", r -> withRecipient(r, (e, rec) -> disclosure(e)));
        server.on("GET", ENVELOPE + "/recipients/{recipientId}/signature", r -> withRecipient(r, (e, rec) -> recipientSignature(e, rec)));
        server.on("GET", ENVELOPE + "/recipients/{recipientId}/{imageType}", r -> withRecipient(r, (e, rec) -> {
            Store.Document image = e.documents.get("recipient-" + r.var("recipientId") + "-" + r.var("imageType"));
            return image == null ? StubServer.Response.error(404, "NO_SIGNATURE_IMAGE", "The recipient has no " + r.var("imageType"))
                    : new StubServer.Response(200, image.contentType != null ? image.contentType : "image/png", image.bytes);
        }));
        server.on("PUT", ENVELOPE + "/recipients/{recipientId}/{imageType}", r -> withRecipient(r, (e, rec) -> {
            Store.Document image = new Store.Document();
            image.bytes = r.body;
            image.contentType = r.contentType;
            e.documents.put("recipient-" + r.var("recipientId") + "-" + r.var("imageType"), image);
            rec.addProperty(r.var("imageType").startsWith("initials") ? "initialsImageUri" : "signatureImageUri",
                    "/restapi/v2.1/" + r.path);
            JsonObject o = new JsonObject();
            o.addProperty("signatureName", Store.str(rec, "name"));
            o.addProperty("signatureId", Store.str(rec, "recipientIdGuid"));
            o.addProperty("signatureImageUri", "/restapi/v2.1/" + r.path);
            return StubServer.Response.ok(o);
        }));

        server.on("GET", ENVELOPE + "/documents", r -> withEnvelope(r, e -> StubServer.Response.ok(documents(r, e))));
        server.on("PUT", ENVELOPE + "/documents", r -> withEnvelope(r, e -> putDocuments(r, e)));
        server.on("DELETE", ENVELOPE + "/documents", r -> withEnvelope(r, e -> {
            for (JsonElement d : Store.array(r.json(), "documents")) {
                e.documents.remove(Store.str(d.getAsJsonObject(), "documentId"));
            }
            touch(e);
            return StubServer.Response.ok(documents(r, e));
        }));
        // The app asks for a template's combined document on the envelope's path, under the template's id (DocumentSynchronizerImpl.getDocument).
        server.on("GET", ENVELOPE + "/documents/{documentId}", r -> withEnvelopeOrTemplate(r, e -> document(r, e)));
        server.on("PUT", ENVELOPE + "/documents/{documentId}", r -> withEnvelope(r, e -> {
            Store.Document d = e.documents.computeIfAbsent(r.var("documentId"), k -> new Store.Document());
            d.documentId = r.var("documentId");
            d.name = d.name != null ? d.name : "Document " + d.documentId;
            d.bytes = r.body;
            d.contentType = r.contentType;
            touch(e);
            return StubServer.Response.ok(documents(r, e));
        }));
        server.on("GET", ENVELOPE + "/documents/{documentId}/tabs", r -> withEnvelope(r, e -> StubServer.Response.ok(documentTabs(e, r.var("documentId")))));
        server.on("POST", ENVELOPE + "/documents/{documentId}/tabs", r -> withEnvelope(r, e -> prefill(r, e, true)));
        server.on("PUT", ENVELOPE + "/documents/{documentId}/tabs", r -> withEnvelope(r, e -> prefill(r, e, true)));
        server.on("DELETE", ENVELOPE + "/documents/{documentId}/tabs", r -> withEnvelope(r, e -> prefill(r, e, false)));
        server.on("GET", ENVELOPE + "/documents/{documentId}/pages/{page}/page_image", r -> withEnvelope(r, e -> pageImage(r, e)));
        server.on("GET", ENVELOPE + "/documents/{documentId}/suggested_tabs", r -> withEnvelope(r, e -> StubServer.Response.ok(new JsonObject())));
        server.on("GET", ENVELOPE + "/suggested_tabs", r -> withEnvelope(r, e -> StubServer.Response.ok(new JsonObject())));

        server.on("GET", ENVELOPE + "/custom_fields", r -> withEnvelope(r, e -> StubServer.Response.ok(Store.object(e.def, "customFields"))));
        server.on("POST", ENVELOPE + "/custom_fields", r -> withEnvelope(r, e -> customFields(r, e, true)));
        server.on("PUT", ENVELOPE + "/custom_fields", r -> withEnvelope(r, e -> customFields(r, e, true)));
        server.on("DELETE", ENVELOPE + "/custom_fields", r -> withEnvelope(r, e -> customFields(r, e, false)));

        server.on("POST", ENVELOPE + "/lock", r -> withEnvelope(r, e -> lock(r, e, true)));
        server.on("PUT", ENVELOPE + "/lock", r -> withEnvelope(r, e -> lock(r, e, false)));
        server.on("GET", ENVELOPE + "/lock", r -> withEnvelope(r, e -> e.lock == null || expired(e.lock)
                ? StubServer.Response.error(400, "EDIT_LOCK_ENVELOPE_NOT_LOCKED", "The envelope is not locked.")
                : StubServer.Response.ok(e.lock)));
        server.on("DELETE", ENVELOPE + "/lock", r -> withEnvelope(r, e -> {
            if (e.lock == null) {
                return StubServer.Response.error(400, "EDIT_LOCK_ENVELOPE_NOT_LOCKED", "The envelope is not locked.");
            }
            JsonObject old = e.lock;
            e.lock = null;
            return StubServer.Response.ok(old);
        }));

        server.on("GET", "accounts/{accountId}/folders", this::folders);
        server.on("GET", "accounts/{accountId}/folders/{folderId}", this::folderItems);
        server.on("PUT", "accounts/{accountId}/folders/{folderId}", this::moveToFolder);
        server.on("GET", "accounts/{accountId}/users/{userId}/reports/dashboard", this::dashboard);
        server.on("GET", "devx-iam/v1/accounts/{accountId}/art/document/{documentId}/sender-summary", this::summary);
        server.on("POST", "devx-iam/v1/accounts/{accountId}/art/document/{documentId}/feedback", r -> StubServer.Response.empty(200));
        server.on("GET", "models-registry/v1/accounts/{accountId}/models/com.dalvoza.esign.envelopetypes/versions/latest", this::envelopeTypes);
        server.on("GET", "api/proxy/models-registry/v1/accounts/{accountId}/models/com.dalvoza.esign.envelopetypes/versions/latest", this::envelopeTypes);
    }

    // ---------------------------------------------------------------------------------------------
    // Access

    interface EnvelopeAction {
        StubServer.Response apply(Store.Entity e) throws Exception;
    }

    interface RecipientAction {
        StubServer.Response apply(Store.Entity e, JsonObject recipient) throws Exception;
    }

    /** The envelope of the path when the caller sent it or is one of its recipients. */
    private StubServer.Response withEnvelope(StubServer.Request r, EnvelopeAction action) throws Exception {
        synchronized (store) {
            Store.Entity e = store.envelopes.get(r.var("envelopeId"));
            if (e == null || !(e.owner == r.user || isRecipient(e, r.user))) {
                return StubServer.Response.error(404, "ENVELOPE_DOES_NOT_EXIST", "The envelope " + r.var("envelopeId") + " does not exist.");
            }
            return action.apply(e);
        }
    }

    private StubServer.Response withEnvelopeOrTemplate(StubServer.Request r, EnvelopeAction action) throws Exception {
        synchronized (store) {
            Store.Entity t = store.templates.get(r.var("envelopeId"));
            return t != null && TemplateRoutes.visible(t, r.user) ? action.apply(t) : withEnvelope(r, action);
        }
    }

    private StubServer.Response withRecipient(StubServer.Request r, RecipientAction action) throws Exception {
        return withEnvelope(r, e -> {
            JsonObject rec = recipient(e, r.var("recipientId"));
            if (rec == null) {
                return StubServer.Response.error(400, "INVALID_RECIPIENT_ID", "No recipient " + r.var("recipientId") + " in the envelope.");
            }
            return action.apply(e, rec);
        });
    }

    static List<JsonObject> allRecipients(JsonObject def) {
        List<JsonObject> list = new ArrayList<>();
        JsonObject recipients = Store.object(def, "recipients");
        for (String type : RECIPIENT_TYPES) {
            if (recipients.has(type) && recipients.get(type).isJsonArray()) {
                for (JsonElement x : recipients.getAsJsonArray(type)) {
                    list.add(x.getAsJsonObject());
                }
            }
        }
        return list;
    }

    private static JsonObject recipient(Store.Entity e, String id) {
        for (JsonObject rec : allRecipients(e.def)) {
            if (id.equals(Store.str(rec, "recipientId")) || id.equalsIgnoreCase(String.valueOf(Store.str(rec, "recipientIdGuid")))) {
                return rec;
            }
        }
        return null;
    }

    static String recipientEmail(JsonObject rec) {
        String email = Store.str(rec, "email");
        return email != null ? email : Store.str(rec, "hostEmail");
    }

    /** True when the user is a recipient of an envelope that was sent. */
    static boolean isRecipient(Store.Entity e, Store.User u) {
        if ("created".equals(Store.str(e.def, "status"))) {
            return false;
        }
        for (JsonObject rec : allRecipients(e.def)) {
            String email = recipientEmail(rec);
            if (u.userId.equalsIgnoreCase(String.valueOf(Store.str(rec, "userId"))) || (email != null && email.equalsIgnoreCase(u.email))) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------------------------------------
    // Create and update

    /**
     * POST envelopes: a JSON definition or a multipart body (definition, then one part per
     * document). templateId/templateRoles copy a template's documents and recipients; an
     * envelopeId alone copies that envelope. status "sent" sends at once; else a draft.
     */
    private StubServer.Response create(StubServer.Request r) throws Exception {
        List<Store.Document> uploaded = new ArrayList<>();
        JsonObject def = definition(r, uploaded);
        synchronized (store) {
            Store.Entity e = new Store.Entity(r.user);
            String source = Store.str(def, "envelopeId");
            if (source != null && store.envelopes.containsKey(source)) {
                Store.Entity from = store.envelopes.get(source);
                JsonObject copy = from.def.deepCopy();
                if (!def.has("copyRecipientData") || !def.get("copyRecipientData").getAsBoolean()) {
                    for (JsonObject rec : allRecipients(copy)) {
                        rec.remove("tabs");
                    }
                }
                def = copy;
                def.addProperty("status", "created");
                e.documents.putAll(from.documents);
            } else if (Store.str(def, "templateId") != null) {
                Store.Entity t = store.templates.get(Store.str(def, "templateId"));
                if (t == null) {
                    return StubServer.Response.error(400, "TEMPLATE_ID_INVALID", "No template " + Store.str(def, "templateId"));
                }
                applyTemplate(def, t);
                e.documents.putAll(t.documents);
            }
            e.def = def;
            def.addProperty("envelopeId", e.id);
            def.addProperty("uri", "/envelopes/" + e.id);
            String now = Store.now();
            def.addProperty("createdDateTime", now);
            def.addProperty("lastModifiedDateTime", now);
            JsonObject sender = new JsonObject();
            sender.addProperty("userName", r.user.name());
            sender.addProperty("userId", r.user.userId);
            sender.addProperty("accountId", r.user.accountId);
            sender.addProperty("email", r.user.email);
            def.add("sender", sender);
            readDocuments(def, e, uploaded);
            normalizeRecipients(e);
            String wanted = Store.str(def, "status");
            def.addProperty("status", "created");
            store.envelopes.put(e.id, e);
            if ("sent".equals(wanted)) {
                send(e);
            }
            JsonObject o = new JsonObject();
            o.addProperty("envelopeId", e.id);
            o.addProperty("uri", "/envelopes/" + e.id);
            o.addProperty("statusDateTime", Store.str(def, "statusChangedDateTime") != null ? Store.str(def, "statusChangedDateTime") : now);
            o.addProperty("status", Store.str(def, "status"));
            return StubServer.Response.json(201, o);
        }
    }

    /** The envelope definition of a JSON or multipart body; multipart documents go to uploaded. */
    static JsonObject definition(StubServer.Request r, List<Store.Document> uploaded) {
        if (r.contentType == null || !r.contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            return r.json();
        }
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(r.contentType);
        if (!m.find()) {
            return new JsonObject();
        }
        byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        JsonObject def = null;
        List<byte[]> parts = split(r.body, delimiter);
        for (byte[] part : parts) {
            int headerEnd = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            if (headerEnd < 0) {
                continue;
            }
            String headers = new String(part, 0, headerEnd, StandardCharsets.ISO_8859_1);
            byte[] content = Arrays.copyOfRange(part, headerEnd + 4, part.length);
            if (def == null && headers.toLowerCase(Locale.ROOT).contains("application/json")) {
                def = com.google.gson.JsonParser.parseString(new String(content, StandardCharsets.UTF_8)).getAsJsonObject();
                continue;
            }
            Store.Document d = new Store.Document();
            d.documentId = headerValue(headers, "documentId");
            d.name = headerValue(headers, "filename");
            // Offline signing sends tab images (tabId) and signing photos (recipientId) as parts
            // too: they are kept beside the documents, not listed as documents.
            if (headerValue(headers, "tabId") != null) {
                d.name = "tab-" + headerValue(headers, "tabId");
            } else if (headerValue(headers, "recipientId") != null && d.documentId == null) {
                d.name = "recipient-" + headerValue(headers, "recipientId") + "-photo";
            }
            Matcher type = Pattern.compile("(?i)Content-Type:\\s*([^\\r\\n]+)").matcher(headers);
            d.contentType = type.find() ? type.group(1).trim() : "application/pdf";
            d.bytes = content;
            uploaded.add(d);
        }
        return def != null ? def : new JsonObject();
    }

    private static String headerValue(String headers, String name) {
        Matcher m = Pattern.compile("(?i)" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    /** The parts between delimiters, less the CRLF that ends each part. */
    private static List<byte[]> split(byte[] body, byte[] delimiter) {
        List<byte[]> parts = new ArrayList<>();
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next >= 2 && body[next - 2] == '\r' && body[next - 1] == '\n' ? next - 2 : next;
            parts.add(Arrays.copyOfRange(body, start, Math.max(start, end)));
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Documents of the definition (documentBase64) and of the multipart parts, by id. */
    static void readDocuments(JsonObject def, Store.Entity e, List<Store.Document> uploaded) {
        if (def.has("documents") && def.get("documents").isJsonArray()) {
            for (JsonElement x : def.getAsJsonArray("documents")) {
                JsonObject meta = x.getAsJsonObject();
                String id = Store.str(meta, "documentId") != null ? Store.str(meta, "documentId") : String.valueOf(e.documents.size() + 1);
                Store.Document d = e.documents.computeIfAbsent(id, k -> new Store.Document());
                d.documentId = id;
                d.name = Store.str(meta, "name") != null ? Store.str(meta, "name") : d.name;
                String b64 = Store.str(meta, "documentBase64");
                if (b64 != null) {
                    d.bytes = Base64.getMimeDecoder().decode(b64);
                }
                meta.remove("documentBase64");
                d.meta = meta;
            }
            def.remove("documents");
        }
        for (Store.Document up : uploaded) {
            if (up.documentId == null && up.name != null && (up.name.startsWith("tab-") || up.name.startsWith("recipient-"))) {
                e.documents.put(up.name, up);
                continue;
            }
            String id = up.documentId != null ? up.documentId : String.valueOf(e.documents.size() + 1);
            Store.Document d = e.documents.computeIfAbsent(id, k -> new Store.Document());
            d.documentId = id;
            d.name = d.name != null ? d.name : up.name;
            d.contentType = up.contentType;
            d.bytes = up.bytes;
        }
    }

    /** Fills each template role into the template's recipient of the same roleName. */
    private static void applyTemplate(JsonObject def, Store.Entity template) {
        JsonObject recipients = Store.object(template.def, "recipients").deepCopy();
        JsonArray roles = def.has("templateRoles") ? def.getAsJsonArray("templateRoles") : new JsonArray();
        for (JsonObject rec : allRecipientsOf(recipients)) {
            for (JsonElement x : roles) {
                JsonObject role = x.getAsJsonObject();
                if (String.valueOf(Store.str(role, "roleName")).equalsIgnoreCase(String.valueOf(Store.str(rec, "roleName")))) {
                    Store.merge(rec, role);
                }
            }
        }
        def.add("recipients", recipients);
        def.remove("templateRoles");
        for (String field : new String[]{"emailSubject", "emailBlurb"}) {
            if (!def.has(field) && template.def.has(field)) {
                def.add(field, template.def.get(field));
            }
        }
    }

    private static List<JsonObject> allRecipientsOf(JsonObject recipients) {
        JsonObject holder = new JsonObject();
        holder.add("recipients", recipients);
        return allRecipients(holder);
    }

    /** Gives each recipient an id, a GUID, a routing order, a status and its user id, and each of its tabs its ids. */
    private void normalizeRecipients(Store.Entity e) {
        int next = 1;
        for (JsonObject rec : allRecipients(e.def)) {
            try {
                next = Math.max(next, Integer.parseInt(Store.str(rec, "recipientId")) + 1);
            } catch (NumberFormatException ignored) {
                // ids that are not numbers keep their own value
            }
        }
        for (JsonObject rec : allRecipients(e.def)) {
            if (Store.str(rec, "recipientId") == null) {
                rec.addProperty("recipientId", String.valueOf(next++));
            }
            if (Store.str(rec, "recipientIdGuid") == null) {
                rec.addProperty("recipientIdGuid", UUID.randomUUID().toString());
            }
            if (Store.str(rec, "routingOrder") == null) {
                rec.addProperty("routingOrder", "1");
            }
            if (Store.str(rec, "status") == null) {
                rec.addProperty("status", "created");
            }
            String email = recipientEmail(rec);
            Store.User u = email == null ? null : store.usersByEmail.get(email.toLowerCase(Locale.ROOT));
            if (u != null && Store.str(rec, "userId") == null) {
                rec.addProperty("userId", u.userId);
            }
            // As the service answers: each tab with its own id and its recipient's.
            JsonObject tabs = rec.has("tabs") && rec.get("tabs").isJsonObject() ? rec.getAsJsonObject("tabs") : new JsonObject();
            for (String kind : tabs.keySet()) {
                for (JsonElement x : tabs.get(kind).isJsonArray() ? tabs.getAsJsonArray(kind) : new JsonArray()) {
                    if (Store.str(x.getAsJsonObject(), "tabId") == null) {
                        x.getAsJsonObject().addProperty("tabId", UUID.randomUUID().toString());
                    }
                    if (Store.str(x.getAsJsonObject(), "recipientId") == null) {
                        x.getAsJsonObject().addProperty("recipientId", Store.str(rec, "recipientId"));
                    }
                }
            }
        }
    }

    /** PUT envelope: status sent sends a draft, voided voids; other fields update the envelope. */
    private StubServer.Response update(StubServer.Request r, Store.Entity e) {
        JsonObject body = r.json();
        String status = Store.str(e.def, "status");
        String wanted = Store.str(body, "status");
        if ("true".equals(r.query("resend_envelope"))) {
            if ("created".equals(status) || finished(status)) {
                return StubServer.Response.error(400, "ENVELOPE_CANNOT_RESEND", "Only an envelope in process can be resent.");
            }
        } else if ("voided".equals(wanted)) {
            if (e.owner != r.user || "created".equals(status) || finished(status)) {
                return StubServer.Response.error(400, "ENVELOPE_CANNOT_VOID_INVALID_STATE", "Only the sender can void an envelope in process.");
            }
            setStatus(e, "voided");
            e.def.addProperty("voidedReason", Store.str(body, "voidedReason"));
            e.def.addProperty("voidedDateTime", Store.now());
        } else {
            if (e.owner != r.user) {
                return StubServer.Response.error(400, "USER_NOT_ENVELOPE_SENDER", "Only the sender can change the envelope.");
            }
            if (finished(status)) {
                return StubServer.Response.error(400, "ENVELOPE_INVALID_STATUS", "The envelope is " + status + ".");
            }
            body.remove("status");
            body.remove("envelopeId");
            Store.merge(e.def, body);
            touch(e);
            if ("sent".equals(wanted) && "created".equals(status)) {
                send(e);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("envelopeId", e.id);
        return StubServer.Response.ok(o);
    }

    private static boolean finished(String status) {
        return "completed".equals(status) || "voided".equals(status) || "declined".equals(status);
    }

    private static void touch(Store.Entity e) {
        e.def.addProperty("lastModifiedDateTime", Store.now());
    }

    private static void setStatus(Store.Entity e, String status) {
        String now = Store.now();
        e.def.addProperty("status", status);
        e.def.addProperty("statusChangedDateTime", now);
        e.def.addProperty("lastModifiedDateTime", now);
    }

    private static void send(Store.Entity e) {
        setStatus(e, "sent");
        e.def.addProperty("sentDateTime", Store.str(e.def, "statusChangedDateTime"));
        advance(e);
    }

    private static boolean done(JsonObject rec) {
        String s = Store.str(rec, "status");
        return "completed".equals(s) || "signed".equals(s);
    }

    /**
     * Routes the envelope: recipients of the lowest routing order not yet done get "sent"; with
     * none left the envelope is completed (carbon copies with it).
     */
    private static void advance(Store.Entity e) {
        int lowest = Integer.MAX_VALUE;
        for (JsonObject rec : allRecipients(e.def)) {
            if (!done(rec) && !isCopy(e, rec)) {
                lowest = Math.min(lowest, order(rec));
            }
        }
        for (JsonObject rec : allRecipients(e.def)) {
            if (isCopy(e, rec) ? order(rec) <= lowest : (order(rec) == lowest && "created".equals(Store.str(rec, "status")))) {
                if (isCopy(e, rec) && lowest == Integer.MAX_VALUE) {
                    rec.addProperty("status", "completed");
                } else if ("created".equals(Store.str(rec, "status"))) {
                    rec.addProperty("status", "sent");
                    rec.addProperty("sentDateTime", Store.now());
                }
            }
        }
        if (lowest == Integer.MAX_VALUE) {
            setStatus(e, "completed");
            e.def.addProperty("completedDateTime", Store.str(e.def, "statusChangedDateTime"));
        }
    }

    private static boolean isCopy(Store.Entity e, JsonObject rec) {
        JsonObject recipients = Store.object(e.def, "recipients");
        return recipients.has("carbonCopies") && recipients.getAsJsonArray("carbonCopies").contains(rec);
    }

    private static int order(JsonObject rec) {
        try {
            return Integer.parseInt(Store.str(rec, "routingOrder"));
        } catch (RuntimeException ex) {
            return 1;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Recipients, signing

    static JsonObject recipients(Store.Entity e, boolean tabs) {
        JsonObject copy = Store.object(e.def, "recipients").deepCopy();
        int count = 0;
        for (JsonObject rec : allRecipientsOf(copy)) {
            count++;
            if (!tabs) {
                rec.remove("tabs");
            }
        }
        copy.addProperty("recipientCount", String.valueOf(count));
        copy.addProperty("currentRoutingOrder", currentOrder(e));
        offline(e, copy);
        return copy;
    }

    /**
     * Signers and in-person signers may sign offline where the sender's account lets recipients
     * sign offline (its recipientsCanSignOffline setting, true unless set otherwise); each gets
     * the offline signing hash of its envelope and recipient id (SHA-256, hex).
     */
    private static void offline(Store.Entity e, JsonObject recipients) {
        boolean allowed = !"false".equals(Store.str(e.owner.accountSettings, "recipientsCanSignOffline"));
        for (String type : new String[]{"signers", "inPersonSigners"}) {
            if (!recipients.has(type) || !recipients.get(type).isJsonArray()) {
                continue;
            }
            for (JsonElement el : recipients.getAsJsonArray(type)) {
                JsonObject rec = el.getAsJsonObject();
                rec.addProperty("canSignOffline", String.valueOf(allowed));
                if (allowed) {
                    JsonObject attributes = new JsonObject();
                    attributes.addProperty("offlineSigningHash", sha256Hex(e.id + ":" + Store.str(rec, "recipientId")));
                    rec.add("offlineAttributes", attributes);
                }
            }
        }
    }

    private static String sha256Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static String currentOrder(Store.Entity e) {
        int lowest = Integer.MAX_VALUE;
        for (JsonObject rec : allRecipients(e.def)) {
            if (!done(rec) && !isCopy(e, rec)) {
                lowest = Math.min(lowest, order(rec));
            }
        }
        return lowest == Integer.MAX_VALUE ? "" : String.valueOf(lowest);
    }

    /**
     * The recipients object of a PUT: a multipart offline upload holds it in its JSON part, and
     * its tab images and photos are kept with the envelope.
     */
    private static JsonObject recipientBody(StubServer.Request r, Store.Entity e) {
        List<Store.Document> uploaded = new ArrayList<>();
        JsonObject body = definition(r, uploaded);
        readDocuments(new JsonObject(), e, uploaded);
        return body.has("recipients") && body.get("recipients").isJsonObject() ? body.getAsJsonObject("recipients") : body;
    }

    /**
     * PUT recipients: each recipient given by id is updated; status completed/signed signs for
     * it (its tabs with it), declined declines the envelope; then the envelope is routed on.
     */
    private StubServer.Response updateRecipients(StubServer.Request r, Store.Entity e, JsonObject body) {
        JsonArray results = new JsonArray();
        for (JsonObject in : allRecipientsOf(body)) {
            String id = Store.str(in, "recipientId");
            JsonObject rec = id == null ? null : recipient(e, id);
            JsonObject result = new JsonObject();
            result.addProperty("recipientId", id);
            if (rec == null) {
                result.add("errorDetails", error("INVALID_RECIPIENT_ID", "No recipient " + id));
            } else if (finished(Store.str(e.def, "status"))) {
                result.add("errorDetails", error("ENVELOPE_INVALID_STATUS", "The envelope is " + Store.str(e.def, "status")));
            } else {
                String wanted = Store.str(in, "status");
                in.remove("status");
                in.remove("recipientIdGuid");
                Store.merge(rec, in);
                if (("completed".equals(wanted) || "signed".equals(wanted)) && !done(rec)) {
                    rec.addProperty("status", "completed");
                    rec.addProperty("signedDateTime", Store.now());
                    advance(e);
                } else if ("declined".equals(wanted)) {
                    decline(e, rec, Store.str(in, "declinedReason"));
                }
                touch(e);
            }
            results.add(result);
        }
        if (r.query.containsKey("resend_envelope") && "created".equals(Store.str(e.def, "status")) == false) {
            advance(e);
        }
        JsonObject o = new JsonObject();
        o.add("recipientUpdateResults", results);
        return StubServer.Response.ok(o);
    }

    private static void decline(Store.Entity e, JsonObject rec, String reason) {
        rec.addProperty("status", "declined");
        rec.addProperty("declinedReason", reason);
        rec.addProperty("declinedDateTime", Store.now());
        setStatus(e, "declined");
        e.def.addProperty("declinedDateTime", Store.str(e.def, "statusChangedDateTime"));
    }

    /** POST recipients: adds recipients (correcting an envelope); a sent envelope routes them. */
    private StubServer.Response addRecipients(StubServer.Request r, Store.Entity e) {
        JsonObject body = r.json();
        JsonObject recipients = Store.object(e.def, "recipients");
        for (String type : RECIPIENT_TYPES) {
            if (body.has(type) && body.get(type).isJsonArray()) {
                JsonArray list = Store.array(recipients, type);
                for (JsonElement x : body.getAsJsonArray(type)) {
                    JsonObject rec = x.getAsJsonObject().deepCopy();
                    rec.remove("status");
                    list.add(rec);
                }
            }
        }
        normalizeRecipients(e);
        if (!"created".equals(Store.str(e.def, "status"))) {
            advance(e);
        }
        touch(e);
        return StubServer.Response.json(201, recipients(e, false));
    }

    private StubServer.Response deleteRecipients(Store.Entity e, Set<String> ids) {
        JsonObject recipients = Store.object(e.def, "recipients");
        for (String type : RECIPIENT_TYPES) {
            if (recipients.has(type) && recipients.get(type).isJsonArray()) {
                JsonArray kept = new JsonArray();
                for (JsonElement x : recipients.getAsJsonArray(type)) {
                    if (!ids.contains(Store.str(x.getAsJsonObject(), "recipientId"))) {
                        kept.add(x);
                    }
                }
                recipients.add(type, kept);
            }
        }
        if (!"created".equals(Store.str(e.def, "status")) && !finished(Store.str(e.def, "status"))) {
            advance(e);
        }
        touch(e);
        return StubServer.Response.ok(recipients(e, false));
    }

    private static Set<String> ids(JsonObject body) {
        Set<String> ids = new HashSet<>();
        for (JsonObject rec : allRecipientsOf(body)) {
            ids.add(Store.str(rec, "recipientId"));
        }
        return ids;
    }

    /** Tabs by kind (signHereTabs, textTabs, ...): POST adds with new ids, PUT updates by tabId. */
    private StubServer.Response putTabs(StubServer.Request r, Store.Entity e, JsonObject rec, boolean add) {
        JsonObject tabs = Store.object(rec, "tabs");
        JsonObject body = r.json();
        for (String kind : body.keySet()) {
            if (!body.get(kind).isJsonArray()) {
                continue;
            }
            JsonArray list = Store.array(tabs, kind);
            for (JsonElement x : body.getAsJsonArray(kind)) {
                JsonObject tab = x.getAsJsonObject().deepCopy();
                JsonObject existing = add ? null : findTab(list, Store.str(tab, "tabId"));
                if (existing != null) {
                    Store.merge(existing, tab);
                } else {
                    tab.addProperty("tabId", UUID.randomUUID().toString());
                    tab.addProperty("recipientId", Store.str(rec, "recipientId"));
                    list.add(tab);
                }
            }
        }
        touch(e);
        return StubServer.Response.json(add ? 201 : 200, tabs);
    }

    private StubServer.Response deleteTabs(StubServer.Request r, Store.Entity e, JsonObject rec) {
        JsonObject tabs = Store.object(rec, "tabs");
        JsonObject body = r.json();
        for (String kind : body.keySet()) {
            if (body.get(kind).isJsonArray() && tabs.has(kind)) {
                for (JsonElement x : body.getAsJsonArray(kind)) {
                    JsonObject found = findTab(tabs.getAsJsonArray(kind), Store.str(x.getAsJsonObject(), "tabId"));
                    if (found != null) {
                        tabs.getAsJsonArray(kind).remove(found);
                    }
                }
            }
        }
        touch(e);
        return StubServer.Response.ok(tabs);
    }

    private static JsonObject findTab(JsonArray list, String tabId) {
        for (JsonElement x : list) {
            if (tabId != null && tabId.equals(Store.str(x.getAsJsonObject(), "tabId"))) {
                return x.getAsJsonObject();
            }
        }
        return null;
    }

    /** POST views/recipient: a signing page URL for the recipient that the request names. */
    private StubServer.Response recipientView(StubServer.Request r, Store.Entity e) {
        JsonObject body = r.json();
        String status = Store.str(e.def, "status");
        if (!"sent".equals(status) && !"delivered".equals(status)) {
            return StubServer.Response.error(400, "ENVELOPE_INVALID_STATUS", "The envelope is " + status + ".");
        }
        JsonObject rec = null;
        for (JsonObject x : allRecipients(e.def)) {
            String email = recipientEmail(x);
            boolean byUser = Store.str(body, "userId") != null && Store.str(body, "userId").equalsIgnoreCase(String.valueOf(Store.str(x, "userId")));
            boolean byEmail = email != null && email.equalsIgnoreCase(String.valueOf(Store.str(body, "email")));
            if ((byUser || byEmail) && !done(x) && "sent".equals(Store.str(x, "status")) || (byUser || byEmail) && "delivered".equals(Store.str(x, "status"))) {
                rec = x;
                break;
            }
        }
        if (rec == null) {
            return StubServer.Response.error(400, "UNKNOWN_ENVELOPE_RECIPIENT", "The recipient is not one whose turn it is to sign.");
        }
        rec.addProperty("status", "delivered");
        rec.addProperty("deliveredDateTime", Store.now());
        if ("sent".equals(status)) {
            setStatus(e, "delivered");
            e.def.addProperty("deliveredDateTime", Store.str(e.def, "statusChangedDateTime"));
        }
        String ticket = UUID.randomUUID().toString();
        rec.addProperty("signingTicket", ticket);
        rec.addProperty("returnUrl", Store.str(body, "returnUrl"));
        JsonObject o = new JsonObject();
        o.addProperty("url", AuthRoutes.base(r) + "/signing/" + e.id + "/" + Store.str(rec, "recipientId") + "?ticket=" + ticket);
        return StubServer.Response.json(201, o);
    }

    /**
     * GET emails/{token}: the link of the e-mail that asked a recipient to sign. Its token is "v1-"
     * and the 64 hex digits of the envelope's id and the recipient's GUID; the answer names the
     * envelope and the signer (the user and account, when the recipient is one).
     */
    private StubServer.Response emailSign(StubServer.Request r) {
        String token = r.var("token");
        Store.Entity e = null;
        JsonObject rec = null;
        if (token.matches("^v1-[0-9a-fA-F]{64}$")) {
            e = store.envelopes.get(uuid(token.substring(3, 35)));
            rec = e == null ? null : recipient(e, uuid(token.substring(35)));
        }
        if (rec == null || "created".equals(Store.str(rec, "status"))) {
            return StubServer.Response.error(404, "RESOURCE_NOT_FOUND", "No e-mail " + token + ".");
        }
        String email = recipientEmail(rec);
        Store.User u = email == null ? null : store.usersByEmail.get(email.toLowerCase(Locale.ROOT));
        JsonObject o = new JsonObject();
        o.addProperty("envelopeId", e.id);
        o.addProperty("recipientId", Store.str(rec, "recipientIdGuid"));
        o.addProperty("email", email);
        o.addProperty("name", Store.str(rec, "name"));
        o.addProperty("accountId", u == null ? null : u.accountId);
        o.addProperty("userId", u == null ? null : u.userId);
        o.addProperty("accountName", u == null ? e.owner.accountName : u.accountName);
        o.addProperty("supported", true);
        return StubServer.Response.ok(o);
    }

    /** 32 hex digits as a UUID's text. */
    private static String uuid(String hex) {
        return hex.toLowerCase(Locale.ROOT).replaceFirst("(.{8})(.{4})(.{4})(.{4})(.{12})", "$1-$2-$3-$4-$5");
    }

    /**
     * The plain signing page: without action it offers Finish and Decline; action=finish signs,
     * action=decline declines, then it sends the browser to the returnUrl with the event.
     */
    private StubServer.Response signingPage(StubServer.Request r) {
        synchronized (store) {
            Store.Entity e = store.envelopes.get(r.var("envelopeId"));
            JsonObject rec = e == null ? null : recipient(e, r.var("recipientId"));
            if (rec == null || r.query("ticket") == null || !r.query("ticket").equals(Store.str(rec, "signingTicket"))) {
                return new StubServer.Response(404, "text/html", "<html><body>Invalid signing session</body></html>".getBytes(StandardCharsets.UTF_8));
            }
            String action = r.query("action");
            String event;
            if ("finish".equals(action)) {
                rec.addProperty("status", "completed");
                rec.addProperty("signedDateTime", Store.now());
                advance(e);
                event = "signing_complete";
            } else if ("decline".equals(action)) {
                decline(e, rec, r.query("reason"));
                event = "decline";
            } else {
                String self = "/signing/" + e.id + "/" + Store.str(rec, "recipientId") + "?ticket=" + r.query("ticket");
                StringBuilder html = new StringBuilder("<html><body><h1>")
                        .append(String.valueOf(Store.str(e.def, "emailSubject")).replace("<", "&lt;")).append("</h1><ul>");
                for (Store.Document d : e.documents.values()) {
                    html.append("<li>").append(String.valueOf(d.name).replace("<", "&lt;")).append("</li>");
                }
                html.append("</ul><a id=\"finish\" href=\"").append(self).append("&action=finish\">Finish</a> ")
                        .append("<a id=\"decline\" href=\"").append(self).append("&action=decline\">Decline</a></body></html>");
                return new StubServer.Response(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
            }
            rec.remove("signingTicket");
            touch(e);
            String back = Store.str(rec, "returnUrl");
            if (back == null) {
                return new StubServer.Response(200, "text/html", ("<html><body>" + event + "</body></html>").getBytes(StandardCharsets.UTF_8));
            }
            return StubServer.Response.redirect(back + (back.contains("?") ? "&" : "?") + "event=" + event);
        }
    }

    private StubServer.Response disclosure(Store.Entity e) {
        JsonObject o = new JsonObject();
        o.addProperty("accountEsignId", e.owner.accountId);
        o.addProperty("companyName", e.owner.accountName);
        o.addProperty("esignAgreement", "I agree to use electronic records and signatures.");
        o.addProperty("esignText", "Electronic record and signature disclosure of " + e.owner.accountName + ".");
        o.addProperty("mustAgreeToEsign", "true");
        o.addProperty("languageCode", "en");
        return StubServer.Response.ok(o);
    }

    /** The adopted signature of the user that the recipient is. */
    private StubServer.Response recipientSignature(Store.Entity e, JsonObject rec) {
        String email = recipientEmail(rec);
        Store.User u = email == null ? null : store.usersByEmail.get(email.toLowerCase(Locale.ROOT));
        if (u != null) {
            for (Store.Signature s : u.signatures.values()) {
                if (s.isDefault || u.signatures.size() == 1) {
                    return StubServer.Response.ok(AccountRoutes.signature(u, s));
                }
            }
        }
        return StubServer.Response.error(404, "NO_SIGNATURE", "The recipient has adopted no signature.");
    }

    // ---------------------------------------------------------------------------------------------
    // Documents

    private JsonObject documents(StubServer.Request r, Store.Entity e) {
        JsonArray list = new JsonArray();
        int order = 1;
        for (Store.Document d : e.documents.values()) {
            if (d.documentId == null) {
                continue;
            }
            JsonObject o = d.meta != null ? d.meta.deepCopy() : new JsonObject();
            o.addProperty("documentId", d.documentId);
            o.addProperty("documentIdGuid", UUID.nameUUIDFromBytes((e.id + d.documentId).getBytes(StandardCharsets.UTF_8)).toString());
            o.addProperty("name", d.name);
            o.addProperty("type", "content");
            o.addProperty("uri", "/envelopes/" + e.id + "/documents/" + d.documentId);
            o.addProperty("order", String.valueOf(order++));
            o.addProperty("display", "inline");
            o.addProperty("includeInDownload", "true");
            int pages = pageCount(d.bytes);
            JsonArray pageList = new JsonArray();
            for (int p = 1; p <= pages; p++) {
                JsonObject page = new JsonObject();
                page.addProperty("pageId", d.documentId + "-" + p);
                page.addProperty("sequence", String.valueOf(p));
                // Every page is reported as 612 by 792 at 72 dpi whatever the file holds, while
                // the service reports each page's own size.
                page.addProperty("height", "792");
                page.addProperty("width", "612");
                page.addProperty("dpi", "72");
                pageList.add(page);
            }
            o.add("pages", pageList);
            if ("true".equals(r.query("include_tabs"))) {
                o.add("tabs", documentTabs(e, d.documentId));
            }
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("envelopeId", e.id);
        o.add("envelopeDocuments", list);
        return o;
    }

    /** Pages of a PDF, counted by its page objects; other files count as one page. */
    static int pageCount(byte[] bytes) {
        if (bytes == null) {
            return 1;
        }
        Matcher m = Pattern.compile("/Type\\s*/Page(?![s\\w])").matcher(new String(bytes, StandardCharsets.ISO_8859_1));
        int n = 0;
        while (m.find()) {
            n++;
        }
        return Math.max(1, n);
    }

    /** Every recipient tab placed on the document, by kind. */
    static JsonObject documentTabs(Store.Entity e, String documentId) {
        JsonObject out = new JsonObject();
        for (JsonObject rec : allRecipients(e.def)) {
            JsonObject tabs = rec.has("tabs") && rec.get("tabs").isJsonObject() ? rec.getAsJsonObject("tabs") : new JsonObject();
            for (String kind : tabs.keySet()) {
                if (!tabs.get(kind).isJsonArray()) {
                    continue;
                }
                for (JsonElement t : tabs.getAsJsonArray(kind)) {
                    if (documentId.equals(Store.str(t.getAsJsonObject(), "documentId"))) {
                        Store.array(out, kind).add(t);
                    }
                }
            }
        }
        if (e.def.has("prefillTabs" + documentId)) {
            JsonObject prefill = e.def.getAsJsonObject("prefillTabs" + documentId);
            for (String kind : prefill.keySet()) {
                Store.array(out, kind).addAll(prefill.getAsJsonArray(kind));
            }
        }
        return out;
    }

    /** Prefilled (sender) tabs of a document: added or removed by tabId. */
    private StubServer.Response prefill(StubServer.Request r, Store.Entity e, boolean add) {
        String key = "prefillTabs" + r.var("documentId");
        JsonObject stored = Store.object(e.def, key);
        JsonObject body = r.json();
        JsonObject given = body.has("prefillTabs") ? body.getAsJsonObject("prefillTabs") : body;
        for (String kind : given.keySet()) {
            if (!given.get(kind).isJsonArray()) {
                continue;
            }
            JsonArray list = Store.array(stored, kind);
            for (JsonElement x : given.getAsJsonArray(kind)) {
                JsonObject tab = x.getAsJsonObject().deepCopy();
                JsonObject existing = findTab(list, Store.str(tab, "tabId"));
                if (!add) {
                    if (existing != null) {
                        list.remove(existing);
                    }
                } else if (existing != null) {
                    Store.merge(existing, tab);
                } else {
                    tab.addProperty("tabId", UUID.randomUUID().toString());
                    tab.addProperty("documentId", r.var("documentId"));
                    list.add(tab);
                }
            }
        }
        touch(e);
        JsonObject o = new JsonObject();
        o.add("prefillTabs", stored);
        return StubServer.Response.ok(o);
    }

    private StubServer.Response putDocuments(StubServer.Request r, Store.Entity e) {
        List<Store.Document> uploaded = new ArrayList<>();
        JsonObject def = definition(r, uploaded);
        readDocuments(def, e, uploaded);
        touch(e);
        return StubServer.Response.ok(documents(r, e));
    }

    /** A document's bytes; "combined" gives the only document, or the first when there are more. */
    private StubServer.Response document(StubServer.Request r, Store.Entity e) {
        String id = r.var("documentId");
        Store.Document d;
        // The service answers "combined" with one PDF that merges all the envelope's documents and
        // "archive" with a ZIP of them. This stub returns the bytes of a single stored document
        // for both, with its own content type or PDF.
        if ("combined".equals(id) || "archive".equals(id)) {
            d = e.documents.values().stream().filter(x -> x.documentId != null && x.bytes != null).findFirst().orElse(null);
        } else {
            d = e.documents.get(id);
        }
        if (d == null || d.bytes == null) {
            return StubServer.Response.error(404, "DOCUMENT_DOES_NOT_EXIST", "No document " + id + " in the envelope.");
        }
        StubServer.Response resp = new StubServer.Response(200, d.contentType != null && !d.contentType.startsWith("multipart") ? d.contentType : "application/pdf", d.bytes);
        resp.headers.put("Content-Disposition", "file; filename=\"" + d.name + "\"");
        return resp;
    }

    /** A blank page image of the page's size at the asked dpi: this stand-in renders no PDF. */
    private StubServer.Response pageImage(StubServer.Request r, Store.Entity e) throws Exception {
        Store.Document d = e.documents.get(r.var("documentId"));
        int page = Integer.parseInt(r.var("page"));
        if (d == null || page < 1 || page > pageCount(d.bytes)) {
            return StubServer.Response.error(404, "PAGE_NUMBER_INVALID", "No page " + page + " in document " + r.var("documentId"));
        }
        int dpi = r.query("dpi") != null ? Integer.parseInt(r.query("dpi")) : 72;
        return new StubServer.Response(200, "image/png", blankPng(612 * dpi / 72, 792 * dpi / 72));
    }

    static byte[] blankPng(int width, int height) throws Exception {
        byte[] row = new byte[1 + width * 3];
        Arrays.fill(row, (byte) 0xff);
        row[0] = 0;
        Deflater deflater = new Deflater();
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(row);
        }
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            deflated.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(png, "IDAT", deflated.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private StubServer.Response customFields(StubServer.Request r, Store.Entity e, boolean put) {
        JsonObject stored = Store.object(e.def, "customFields");
        JsonObject body = r.json();
        for (String kind : new String[]{"textCustomFields", "listCustomFields"}) {
            if (!body.has(kind)) {
                continue;
            }
            JsonArray list = Store.array(stored, kind);
            for (JsonElement x : body.getAsJsonArray(kind)) {
                JsonObject field = x.getAsJsonObject();
                JsonObject existing = null;
                for (JsonElement y : list) {
                    String fieldId = Store.str(y.getAsJsonObject(), "fieldId");
                    String name = Store.str(y.getAsJsonObject(), "name");
                    if ((fieldId != null && fieldId.equals(Store.str(field, "fieldId"))) || (name != null && name.equals(Store.str(field, "name")))) {
                        existing = y.getAsJsonObject();
                    }
                }
                if (!put) {
                    if (existing != null) {
                        list.remove(existing);
                    }
                } else if (existing != null) {
                    Store.merge(existing, field);
                } else {
                    JsonObject copy = field.deepCopy();
                    copy.addProperty("fieldId", String.valueOf(list.size() + 1));
                    list.add(copy);
                }
            }
        }
        touch(e);
        return StubServer.Response.ok(stored);
    }

    /** POST creates a lock for the caller; PUT renews the caller's own lock (X-DocuSign-Edit token). */
    private StubServer.Response lock(StubServer.Request r, Store.Entity e, boolean create) {
        JsonObject body = r.json();
        boolean held = e.lock != null && !expired(e.lock);
        if (create && held) {
            return StubServer.Response.error(400, "EDIT_LOCK_ENVELOPE_LOCKED", "The envelope is locked by " + Store.str(e.lock.getAsJsonObject("lockedByUser"), "userName") + ".");
        }
        if (!create) {
            String header = r.header("X-DocuSign-Edit");
            if (!held || header == null || !header.contains(Store.str(e.lock, "lockToken"))) {
                return StubServer.Response.error(400, "EDIT_LOCK_INVALID_LOCK_TOKEN", "The lock token is missing or does not hold the lock.");
            }
        }
        int seconds = body.has("lockDurationInSeconds") ? body.get("lockDurationInSeconds").getAsInt() : 300;
        JsonObject lock = create ? new JsonObject() : e.lock;
        if (create) {
            lock.addProperty("lockToken", UUID.randomUUID().toString());
            JsonObject by = new JsonObject();
            by.addProperty("userName", r.user.name());
            by.addProperty("userId", r.user.userId);
            by.addProperty("email", r.user.email);
            lock.add("lockedByUser", by);
            lock.addProperty("lockType", "edit");
        }
        lock.addProperty("lockedByApp", Store.str(body, "lockedByApp") != null ? Store.str(body, "lockedByApp") : Store.str(lock, "lockedByApp"));
        lock.addProperty("lockDurationInSeconds", String.valueOf(seconds));
        lock.addProperty("lockedUntilDateTime", Store.format(new Date(System.currentTimeMillis() + seconds * 1000L)));
        e.lock = lock;
        return StubServer.Response.json(create ? 201 : 200, lock);
    }

    private static boolean expired(JsonObject lock) {
        Date until = Store.parse(Store.str(lock, "lockedUntilDateTime"));
        return until != null && until.before(new Date());
    }

    // ---------------------------------------------------------------------------------------------
    // Lists, folders

    /** The system folder types an envelope stands in for this user. */
    private static Set<String> folderTypes(Store.Entity e, Store.User u) {
        Set<String> types = new LinkedHashSet<>();
        if (u.deleted.contains(e.id)) {
            types.add("recyclebin");
            return types;
        }
        if (e.owner == u) {
            types.add("created".equals(Store.str(e.def, "status")) ? "draft" : "sentitems");
        }
        if (isRecipient(e, u)) {
            types.add("inbox");
        }
        return types;
    }

    /**
     * GET envelopes: folder_types / folder_ids / envelope_ids pick the envelopes, then status,
     * from_date, to_date and search_text filter, order_by/order sort, start_position/count page.
     */
    private StubServer.Response list(StubServer.Request r) {
        Set<String> wantedTypes = new HashSet<>(csv(r.query("folder_types")));
        for (String folderId : csv(r.query("folder_ids"))) {
            r.user.folderIds.forEach((type, id) -> {
                if (id.equalsIgnoreCase(folderId) || type.equalsIgnoreCase(folderId)) {
                    wantedTypes.add(type);
                }
            });
        }
        boolean byFolder = r.query("folder_types") != null || r.query("folder_ids") != null;
        // Search folders in folder_ids (awaiting_my_signature, out_for_signature, ...) narrow what
        // the folder types pick to the envelopes of that kind.
        List<String> searchFolders = csv(r.query("folder_ids"));
        searchFolders.retainAll(Arrays.asList("awaiting_my_signature", "out_for_signature", "completed", "drafts", "expiring_soon"));
        List<String> ids = csv(r.query("envelope_ids"));
        if (ids.contains("request_body")) {
            ids = new ArrayList<>();
            for (JsonElement x : Store.array(r.json(), "envelopeIds")) {
                ids.add(x.getAsString());
            }
        }
        List<String> statuses = csv(r.query("status"));
        statuses.remove("any");
        Date from = Store.parse(r.query("from_date"));
        Date to = Store.parse(r.query("to_date"));
        String search = r.query("search_text") != null ? r.query("search_text").toLowerCase(Locale.ROOT) : null;
        List<Store.Entity> found = new ArrayList<>();
        synchronized (store) {
            for (Store.Entity e : store.envelopes.values()) {
                Set<String> types = folderTypes(e, r.user);
                if (types.isEmpty()) {
                    continue;
                }
                if (!ids.isEmpty() ? !ids.contains(e.id) : byFolder ? types.stream().noneMatch(wantedTypes::contains) : types.contains("recyclebin")) {
                    continue;
                }
                if (!searchFolders.isEmpty() && searchFolders.stream().noneMatch(f -> inSearchFolder(f, e, r.user))) {
                    continue;
                }
                if (!statuses.isEmpty() && !statuses.contains(Store.str(e.def, "status"))) {
                    continue;
                }
                Date modified = Store.parse(Store.str(e.def, "lastModifiedDateTime"));
                if ((from != null && modified.before(from)) || (to != null && modified.after(to))) {
                    continue;
                }
                if (search != null && !search.isEmpty() && !matches(e, search)) {
                    continue;
                }
                found.add(e);
            }
            String orderBy = r.query("order_by") != null ? r.query("order_by") : "last_modified";
            String field = orderBy.startsWith("created") ? "createdDateTime" : orderBy.startsWith("sent") ? "sentDateTime"
                    : orderBy.startsWith("completed") ? "completedDateTime" : orderBy.startsWith("status_changed") ? "statusChangedDateTime" : "lastModifiedDateTime";
            Comparator<Store.Entity> cmp = Comparator.comparing(e -> String.valueOf(Store.str(e.def, field)));
            found.sort("asc".equalsIgnoreCase(r.query("order")) ? cmp : cmp.reversed());
            int start = r.query("start_position") != null ? Integer.parseInt(r.query("start_position")) : 0;
            int count = r.query("count") != null ? Integer.parseInt(r.query("count")) : 100;
            JsonArray page = new JsonArray();
            boolean withRecipients = String.valueOf(r.query("include")).contains("recipients");
            for (int i = start; i < Math.min(found.size(), start + count); i++) {
                page.add(summary(found.get(i), r.user, withRecipients));
            }
            JsonObject o = new JsonObject();
            o.addProperty("resultSetSize", String.valueOf(page.size()));
            o.addProperty("totalSetSize", String.valueOf(found.size()));
            o.addProperty("startPosition", String.valueOf(start));
            o.addProperty("endPosition", String.valueOf(Math.max(start, start + page.size() - 1)));
            if (start + page.size() < found.size()) {
                String q = r.query.entrySet().stream().filter(x -> !x.getKey().equals("start_position"))
                        .map(x -> x.getKey() + "=" + x.getValue()).reduce((a, b) -> a + "&" + b).orElse("");
                o.addProperty("nextUri", "/accounts/" + r.user.accountId + "/envelopes?" + q + "&start_position=" + (start + page.size()));
            }
            o.add("envelopes", page);
            return StubServer.Response.ok(o);
        }
    }

    private static List<String> csv(String value) {
        List<String> list = new ArrayList<>();
        if (value != null) {
            for (String s : value.split(",")) {
                if (!s.trim().isEmpty()) {
                    list.add(s.trim().toLowerCase(Locale.ROOT));
                }
            }
        }
        return list;
    }

    private static boolean matches(Store.Entity e, String search) {
        StringBuilder text = new StringBuilder();
        text.append(Store.str(e.def, "emailSubject")).append(' ').append(e.owner.name()).append(' ').append(e.owner.email);
        for (JsonObject rec : allRecipients(e.def)) {
            text.append(' ').append(Store.str(rec, "name")).append(' ').append(recipientEmail(rec));
        }
        for (Store.Document d : e.documents.values()) {
            text.append(' ').append(d.name);
        }
        return text.toString().toLowerCase(Locale.ROOT).contains(search);
    }

    /** An envelope as lists show it, with the folder ids it stands in for this user. */
    private JsonObject summary(Store.Entity e, Store.User u, boolean withRecipients) {
        JsonObject o = new JsonObject();
        for (String field : new String[]{"envelopeId", "status", "emailSubject", "emailBlurb", "createdDateTime", "sentDateTime",
                "deliveredDateTime", "completedDateTime", "declinedDateTime", "voidedDateTime", "voidedReason",
                "lastModifiedDateTime", "statusChangedDateTime", "uri", "sender"}) {
            if (e.def.has(field)) {
                o.add(field, e.def.get(field).deepCopy());
            }
        }
        o.addProperty("envelopeUri", "/envelopes/" + e.id);
        o.addProperty("ownerName", e.owner.name());
        o.addProperty("is21CFRPart11", false);
        o.addProperty("isSignatureProviderEnvelope", "false");
        JsonArray folderIds = new JsonArray();
        for (String type : folderTypes(e, u)) {
            folderIds.add(u.folderIds.get(type));
        }
        o.add("folderIds", folderIds);
        if (withRecipients) {
            o.add("recipients", recipients(e, false));
        }
        return o;
    }

    /** GET envelope: the definition; include=recipients,tabs,custom_fields,documents add those parts. */
    private JsonObject details(StubServer.Request r, Store.Entity e) {
        JsonObject o = summary(e, r.user, false);
        String include = String.valueOf(r.query("include"));
        if (include.contains("recipients")) {
            o.add("recipients", recipients(e, include.contains("tabs")));
        }
        if (include.contains("custom_fields")) {
            o.add("customFields", Store.object(e.def, "customFields").deepCopy());
        }
        if (include.contains("documents")) {
            o.add("envelopeDocuments", documents(r, e).get("envelopeDocuments"));
        }
        if (e.lock != null && !expired(e.lock)) {
            o.add("lockInformation", e.lock.deepCopy());
        }
        for (String field : new String[]{"emailSettings", "notification", "enforceSignerVisibility", "enableWetSign", "allowMarkup",
                "allowReassign", "brandId", "envelopeIdStamping", "messageLock", "recipientsLock", "signingLocation"}) {
            if (e.def.has(field)) {
                o.add(field, e.def.get(field).deepCopy());
            }
        }
        o.addProperty("documentsUri", "/envelopes/" + e.id + "/documents");
        o.addProperty("recipientsUri", "/envelopes/" + e.id + "/recipients");
        // The sender's account lets signers sign on mobile (its setting, as account settings give it).
        o.addProperty("signerCanSignOnMobile", "true");
        return o;
    }

    private StubServer.Response folders(StubServer.Request r) {
        JsonArray list = new JsonArray();
        String include = String.valueOf(r.query("include"));
        if (include.contains("template_folders")) {
            JsonObject f = new JsonObject();
            f.addProperty("folderId", UUID.nameUUIDFromBytes((r.user.userId + "templates").getBytes(StandardCharsets.UTF_8)).toString());
            f.addProperty("name", "My Templates");
            f.addProperty("type", "normal");
            f.addProperty("ownerUserName", r.user.name());
            f.addProperty("ownerEmail", r.user.email);
            f.add("folders", new JsonArray());
            list.add(f);
        } else if (!include.contains("shared_template_folders")) {
            synchronized (store) {
                for (String type : r.user.folderIds.keySet()) {
                    JsonObject f = new JsonObject();
                    f.addProperty("folderId", r.user.folderIds.get(type));
                    f.addProperty("name", type.equals("sentitems") ? "Sent Items" : type.equals("recyclebin") ? "Deleted Items" : Store.capitalize(type));
                    f.addProperty("type", type);
                    f.addProperty("uri", "/folders/" + r.user.folderIds.get(type));
                    f.addProperty("ownerUserName", r.user.name());
                    f.addProperty("ownerEmail", r.user.email);
                    f.addProperty("itemCount", String.valueOf(store.envelopes.values().stream().filter(e -> folderTypes(e, r.user).contains(type)).count()));
                    f.add("folders", new JsonArray());
                    list.add(f);
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("folders", list);
        return StubServer.Response.ok(o);
    }

    /** GET folders/{folderId}: the folder's envelopes as folder items. */
    private StubServer.Response folderItems(StubServer.Request r) {
        r.query.put("folder_ids", r.var("folderId"));
        r.query.put("include", "recipients");
        JsonObject listed = (JsonObject) com.google.gson.JsonParser.parseString(new String(list(r).bytes, StandardCharsets.UTF_8));
        JsonArray items = new JsonArray();
        for (JsonElement x : listed.getAsJsonArray("envelopes")) {
            JsonObject env = x.getAsJsonObject();
            JsonObject item = env.deepCopy();
            item.addProperty("subject", Store.str(env, "emailSubject"));
            item.addProperty("senderName", Store.str(env.getAsJsonObject("sender"), "userName"));
            item.addProperty("senderEmail", Store.str(env.getAsJsonObject("sender"), "email"));
            item.addProperty("folderId", r.var("folderId"));
            items.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("folderItems", items);
        o.add("resultSetSize", listed.get("resultSetSize"));
        o.add("totalRows", listed.get("totalSetSize"));
        o.add("startPosition", listed.get("startPosition"));
        o.add("endPosition", listed.get("endPosition"));
        return StubServer.Response.ok(o);
    }

    /** PUT folders/{folderId} {envelopeIds}: to the recycle bin deletes, elsewhere restores. */
    private StubServer.Response moveToFolder(StubServer.Request r) {
        String target = r.var("folderId");
        boolean toBin = target.equalsIgnoreCase("recyclebin") || target.equalsIgnoreCase(r.user.folderIds.get("recyclebin"));
        synchronized (store) {
            for (JsonElement x : Store.array(r.json(), "envelopeIds")) {
                Store.Entity e = store.envelopes.get(x.getAsString());
                if (e == null || folderTypes(e, r.user).isEmpty()) {
                    return StubServer.Response.error(400, "ENVELOPE_DOES_NOT_EXIST", "No envelope " + x.getAsString());
                }
                if (toBin) {
                    if (e.owner == r.user && !"created".equals(Store.str(e.def, "status")) && !finished(Store.str(e.def, "status"))) {
                        setStatus(e, "voided");
                        e.def.addProperty("voidedReason", "Deleted by the sender");
                    }
                    if (!r.user.deleted.contains(e.id)) {
                        r.user.deleted.add(e.id);
                    }
                } else {
                    r.user.deleted.remove(e.id);
                }
            }
        }
        return StubServer.Response.empty(200);
    }

    /** True when the sent envelope waits for the user's own signature. */
    private static boolean awaitsSignature(Store.Entity e, Store.User u) {
        for (JsonObject rec : allRecipients(e.def)) {
            String email = recipientEmail(rec);
            String rs = Store.str(rec, "status");
            if (email != null && email.equalsIgnoreCase(u.email) && ("sent".equals(rs) || "delivered".equals(rs)) && !isCopy(e, rec)) {
                return true;
            }
        }
        return false;
    }

    /** Whether an envelope is in a search folder of the user, as the dashboard counts them. */
    private static boolean inSearchFolder(String folder, Store.Entity e, Store.User u) {
        String status = Store.str(e.def, "status");
        boolean open = "sent".equals(status) || "delivered".equals(status);
        switch (folder) {
            case "awaiting_my_signature":
                return open && awaitsSignature(e, u);
            case "out_for_signature":
                return open && e.owner == u && !awaitsSignature(e, u);
            case "completed":
                return "completed".equals(status);
            case "drafts":
                return "created".equals(status) && e.owner == u;
            default: // expiring_soon: nothing here expires
                return false;
        }
    }

    /** Counts of the user's envelopes: awaiting my signature, waiting for others, completed. */
    private StubServer.Response dashboard(StubServer.Request r) {
        int awaiting = 0;
        int waiting = 0;
        int completed = 0;
        Date from = Store.parse(r.query("from_date"));
        synchronized (store) {
            for (Store.Entity e : store.envelopes.values()) {
                Set<String> types = folderTypes(e, r.user);
                Date modified = Store.parse(Store.str(e.def, "lastModifiedDateTime"));
                if (types.isEmpty() || types.contains("recyclebin") || (from != null && modified.before(from))) {
                    continue;
                }
                String status = Store.str(e.def, "status");
                if ("completed".equals(status)) {
                    completed++;
                } else if ("sent".equals(status) || "delivered".equals(status)) {
                    if (awaitsSignature(e, r.user)) {
                        awaiting++;
                    } else if (e.owner == r.user) {
                        waiting++;
                    }
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("awaitingMySignatureCount", String.valueOf(awaiting));
        o.addProperty("waitingForOthersCount", String.valueOf(waiting));
        o.addProperty("completedCount", String.valueOf(completed));
        o.addProperty("expiringSoonCount", "0");
        o.addProperty("apiPassword", "");
        return StubServer.Response.ok(o);
    }

    /** The sender summary of a document: what the envelope holding it says of it. */
    private StubServer.Response summary(StubServer.Request r) {
        synchronized (store) {
            for (Store.Entity e : store.envelopes.values()) {
                if (folderTypes(e, r.user).isEmpty()) {
                    continue;
                }
                for (Store.Document d : e.documents.values()) {
                    String guid = UUID.nameUUIDFromBytes((e.id + d.documentId).getBytes(StandardCharsets.UTF_8)).toString();
                    if (r.var("documentId").equalsIgnoreCase(guid) || r.var("documentId").equals(e.id)) {
                        JsonObject o = new JsonObject();
                        o.addProperty("summaryId", UUID.nameUUIDFromBytes(("summary" + guid).getBytes(StandardCharsets.UTF_8)).toString());
                        o.addProperty("summary", "\"" + d.name + "\" (" + pageCount(d.bytes) + " page(s)) sent by " + e.owner.name()
                                + " with the subject \"" + Store.str(e.def, "emailSubject") + "\" to " + allRecipients(e.def).size() + " recipient(s).");
                        return StubServer.Response.ok(o);
                    }
                }
            }
        }
        return StubServer.Response.error(404, "DOCUMENT_DOES_NOT_EXIST", "No document " + r.var("documentId"));
    }

    /** Envelope types: one declaration for each envelopeType that the account's envelopes carry. */
    private StubServer.Response envelopeTypes(StubServer.Request r) {
        Set<String> types = new LinkedHashSet<>();
        synchronized (store) {
            for (Store.Entity e : store.envelopes.values()) {
                if (e.owner == r.user && Store.str(e.def, "envelopeType") != null) {
                    types.add(Store.str(e.def, "envelopeType"));
                }
            }
        }
        JsonArray declarations = new JsonArray();
        for (String type : types) {
            JsonObject d = new JsonObject();
            d.addProperty("name", type);
            d.add("decorators", new JsonArray());
            declarations.add(d);
        }
        JsonObject meta = new JsonObject();
        meta.add("declarations", declarations);
        JsonObject o = new JsonObject();
        o.add("metamodel", meta);
        return StubServer.Response.ok(o);
    }

    private static JsonObject error(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("message", message);
        return o;
    }
}
