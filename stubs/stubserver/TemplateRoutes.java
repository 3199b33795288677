/*
 * Stand-in for the REST API's template endpoints: create (JSON or multipart), list and search
 * (owned_by_me / shared_with_me / all, folders, paging), details with recipients and tabs,
 * documents and page images. Envelopes made from a template (templateId and templateRoles on
 * POST envelopes) are made in EnvelopeRoutes.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

final class TemplateRoutes {

    private static final String TEMPLATE = "accounts/{accountId}/templates/{templateId}";

    private final StubServer server;
    private final Store store;

    TemplateRoutes(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.on("POST", "accounts/{accountId}/templates", this::create);
        server.on("GET", "accounts/{accountId}/templates", this::list);
        server.on("GET", TEMPLATE, r -> withTemplate(r, t -> StubServer.Response.ok(details(r, t))));
        server.on("GET", TEMPLATE + "/recipients", r -> withTemplate(r, t -> StubServer.Response.ok(
                EnvelopeRoutes.recipients(t, "true".equals(r.query("include_tabs"))))));
        server.on("GET", TEMPLATE + "/recipients/{recipientId}/tabs", r -> withTemplate(r, t -> {
            for (JsonObject rec : EnvelopeRoutes.allRecipients(t.def)) {
                if (r.var("recipientId").equals(Store.str(rec, "recipientId"))) {
                    return StubServer.Response.ok(Store.object(rec, "tabs"));
                }
            }
            return StubServer.Response.error(400, "INVALID_RECIPIENT_ID", "No recipient " + r.var("recipientId"));
        }));
        server.on("GET", TEMPLATE + "/documents", r -> withTemplate(r, t -> StubServer.Response.ok(documents(t))));
        server.on("GET", TEMPLATE + "/documents/{documentId}", r -> withTemplate(r, t -> {
            Store.Document d = "combined".equals(r.var("documentId"))
                    ? t.documents.values().stream().findFirst().orElse(null) : t.documents.get(r.var("documentId"));
            if (d == null || d.bytes == null) {
                return StubServer.Response.error(404, "DOCUMENT_DOES_NOT_EXIST", "No document " + r.var("documentId"));
            }
            return new StubServer.Response(200, d.contentType != null ? d.contentType : "application/pdf", d.bytes);
        }));
        server.on("GET", TEMPLATE + "/documents/{documentId}/pages/{page}/page_image", r -> withTemplate(r, t -> {
            Store.Document d = t.documents.get(r.var("documentId"));
            int page = Integer.parseInt(r.var("page"));
            if (d == null || page < 1 || page > EnvelopeRoutes.pageCount(d.bytes)) {
                return StubServer.Response.error(404, "PAGE_NUMBER_INVALID", "No page " + page);
            }
            int dpi = r.query("dpi") != null ? Integer.parseInt(r.query("dpi")) : 72;
            return new StubServer.Response(200, "image/png", EnvelopeRoutes.blankPng(612 * dpi / 72, 792 * dpi / 72));
        }));
        server.on("GET", TEMPLATE + "/documents/{documentId}/tabs", r -> withTemplate(r, t -> StubServer.Response.ok(
                EnvelopeRoutes.documentTabs(t, r.var("documentId")))));
    }

    interface TemplateAction {
        StubServer.Response apply(Store.Entity t) throws Exception;
    }

    private StubServer.Response withTemplate(StubServer.Request r, TemplateAction action) throws Exception {
        synchronized (store) {
            Store.Entity t = store.templates.get(r.var("templateId"));
            if (t == null || !visible(t, r.user)) {
                return StubServer.Response.error(404, "TEMPLATE_NOT_FOUND", "No template " + r.var("templateId"));
            }
            return action.apply(t);
        }
    }

    /** A template is seen by its owner, and when shared by users of the owner's account. */
    static boolean visible(Store.Entity t, Store.User u) {
        return t.owner == u || ("true".equals(Store.str(t.def, "shared")) && t.owner.accountId.equals(u.accountId));
    }

    private StubServer.Response create(StubServer.Request r) {
        List<Store.Document> uploaded = new ArrayList<>();
        JsonObject def = EnvelopeRoutes.definition(r, uploaded);
        synchronized (store) {
            Store.Entity t = new Store.Entity(r.user);
            t.def = def;
            if (def.has("envelopeTemplateDefinition") && def.get("envelopeTemplateDefinition").isJsonObject()) {
                Store.merge(def, def.getAsJsonObject("envelopeTemplateDefinition"));
                def.remove("envelopeTemplateDefinition");
            }
            String now = Store.now();
            def.addProperty("templateId", t.id);
            def.addProperty("created", now);
            def.addProperty("lastModified", now);
            if (Store.str(def, "name") == null) {
                def.addProperty("name", Store.str(def, "emailSubject") != null ? Store.str(def, "emailSubject") : "Template");
            }
            EnvelopeRoutes.readDocuments(def, t, uploaded);
            int next = 1;
            for (JsonObject rec : EnvelopeRoutes.allRecipients(def)) {
                if (Store.str(rec, "recipientId") == null) {
                    rec.addProperty("recipientId", String.valueOf(next));
                }
                next++;
                // As the service answers: each tab with its own id and its recipient's.
                JsonObject tabs = rec.getAsJsonObject("tabs");
                for (String kind : tabs == null ? Collections.<String>emptySet() : tabs.keySet()) {
                    for (JsonElement x : tabs.getAsJsonArray(kind)) {
                        if (Store.str(x.getAsJsonObject(), "tabId") == null) {
                            x.getAsJsonObject().addProperty("tabId", UUID.randomUUID().toString());
                        }
                        if (Store.str(x.getAsJsonObject(), "recipientId") == null) {
                            x.getAsJsonObject().addProperty("recipientId", Store.str(rec, "recipientId"));
                        }
                    }
                }
            }
            store.templates.put(t.id, t);
            JsonObject o = new JsonObject();
            o.addProperty("templateId", t.id);
            o.addProperty("name", Store.str(def, "name"));
            o.addProperty("uri", "/templates/" + t.id);
            return StubServer.Response.json(201, o);
        }
    }

    /** GET templates: user_filter, folder_ids/folder, search_text, order_by name, paging. */
    private StubServer.Response list(StubServer.Request r) {
        String filter = r.query("user_filter") != null ? r.query("user_filter") : "all";
        String search = r.query("search_text") != null ? r.query("search_text").toLowerCase(Locale.ROOT) : null;
        String myFolder = UUID.nameUUIDFromBytes((r.user.userId + "templates").getBytes(StandardCharsets.UTF_8)).toString();
        String folder = r.query("folder_ids") != null ? r.query("folder_ids") : r.query("folder");
        List<Store.Entity> found = new ArrayList<>();
        synchronized (store) {
            for (Store.Entity t : store.templates.values()) {
                if (!visible(t, r.user)) {
                    continue;
                }
                boolean mine = t.owner == r.user;
                if (("owned_by_me".equals(filter) && !mine) || ("shared_with_me".equals(filter) && mine)) {
                    continue;
                }
                if (folder != null && !folder.isEmpty() && !(folder.equalsIgnoreCase(myFolder) && mine)) {
                    continue;
                }
                if (search != null && !search.isEmpty()
                        && !(String.valueOf(Store.str(t.def, "name")) + " " + Store.str(t.def, "description") + " " + Store.str(t.def, "emailSubject"))
                        .toLowerCase(Locale.ROOT).contains(search)) {
                    continue;
                }
                found.add(t);
            }
            String orderBy = r.query("order_by") != null ? r.query("order_by") : "name";
            Comparator<Store.Entity> cmp = Comparator.comparing(t -> String.valueOf(Store.str(t.def,
                    orderBy.startsWith("modified") ? "lastModified" : orderBy.startsWith("used") ? "lastUsed" : "name")).toLowerCase(Locale.ROOT));
            found.sort("desc".equalsIgnoreCase(r.query("order")) ? cmp.reversed() : cmp);
            int start = r.query("start_position") != null ? Integer.parseInt(r.query("start_position")) : 0;
            int count = r.query("count") != null ? Integer.parseInt(r.query("count")) : 100;
            JsonArray page = new JsonArray();
            String include = String.valueOf(r.query("include"));
            for (int i = start; i < Math.min(found.size(), start + count); i++) {
                JsonObject row = summary(found.get(i), r.user);
                if (include.contains("recipients")) {
                    row.add("recipients", EnvelopeRoutes.recipients(found.get(i), include.contains("tabs")));
                }
                page.add(row);
            }
            JsonObject o = new JsonObject();
            o.add("envelopeTemplates", page);
            o.addProperty("resultSetSize", String.valueOf(page.size()));
            o.addProperty("totalSetSize", String.valueOf(found.size()));
            o.addProperty("startPosition", String.valueOf(start));
            o.addProperty("endPosition", String.valueOf(Math.max(start, start + page.size() - 1)));
            if (start + page.size() < found.size()) {
                o.addProperty("nextUri", "/accounts/" + r.user.accountId + "/templates?start_position=" + (start + page.size()));
            }
            return StubServer.Response.ok(o);
        }
    }

    private JsonObject summary(Store.Entity t, Store.User u) {
        JsonObject o = new JsonObject();
        for (String field : new String[]{"templateId", "name", "description", "emailSubject", "emailBlurb", "created", "lastModified", "shared"}) {
            if (t.def.has(field)) {
                o.add(field, t.def.get(field).deepCopy());
            }
        }
        if (!o.has("shared")) {
            o.addProperty("shared", "false");
        }
        o.addProperty("uri", "/templates/" + t.id);
        JsonObject owner = new JsonObject();
        owner.addProperty("userName", t.owner.name());
        owner.addProperty("userId", t.owner.userId);
        owner.addProperty("email", t.owner.email);
        o.add("owner", owner);
        int pages = 0;
        for (Store.Document d : t.documents.values()) {
            pages += EnvelopeRoutes.pageCount(d.bytes);
        }
        o.addProperty("pageCount", pages);
        // folderIds: the folders that hold the template, as a list of ids (the app's template
        // models read a list, and the V2.1 one expects it present).
        JsonArray folderIds = new JsonArray();
        if (t.owner == u) {
            o.addProperty("folderName", "My Templates");
            o.addProperty("folderId", UUID.nameUUIDFromBytes((u.userId + "templates").getBytes(StandardCharsets.UTF_8)).toString());
            folderIds.add(o.get("folderId"));
        }
        o.add("folderIds", folderIds);
        return o;
    }

    private JsonObject details(StubServer.Request r, Store.Entity t) {
        JsonObject o = summary(t, r.user);
        String include = String.valueOf(r.query("include"));
        o.add("recipients", EnvelopeRoutes.recipients(t, include.contains("tabs")));
        o.add("documents", documents(t).get("templateDocuments"));
        for (String field : new String[]{"messageLock", "recipientsLock", "notification", "emailSettings", "customFields"}) {
            if (t.def.has(field)) {
                o.add(field, t.def.get(field).deepCopy());
            }
        }
        JsonObject definition = new JsonObject();
        definition.addProperty("templateId", t.id);
        definition.add("name", o.get("name"));
        definition.add("shared", o.get("shared"));
        definition.addProperty("messageLock", String.valueOf(Store.str(t.def, "messageLock") != null ? Store.str(t.def, "messageLock") : "false"));
        definition.addProperty("recipientsLock", String.valueOf(Store.str(t.def, "recipientsLock") != null ? Store.str(t.def, "recipientsLock") : "false"));
        o.add("envelopeTemplateDefinition", definition);
        return o;
    }

    private static JsonObject documents(Store.Entity t) {
        JsonArray list = new JsonArray();
        int order = 1;
        for (Store.Document d : t.documents.values()) {
            JsonObject o = d.meta != null ? d.meta.deepCopy() : new JsonObject();
            o.addProperty("documentId", d.documentId);
            o.addProperty("name", d.name);
            o.addProperty("type", "content");
            o.addProperty("uri", "/templates/" + t.id + "/documents/" + d.documentId);
            o.addProperty("order", String.valueOf(order++));
            o.addProperty("pages", String.valueOf(EnvelopeRoutes.pageCount(d.bytes)));
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("templateId", t.id);
        o.add("templateDocuments", list);
        return o;
    }
}
