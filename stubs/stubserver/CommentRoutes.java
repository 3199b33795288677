/*
 * Stand-in for the REST API's commenting endpoints: a user's commenting authorization (the keys
 * of the comment channels, and the auth parameter that names the user's history), the user's
 * comment history across the envelopes they take part in, and an envelope's comments (list and
 * publish). The comments are kept on the envelopes in Store; every answer is computed from them.
 * The live channels themselves (the push service) are not stood in for.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

final class CommentRoutes {

    private static final String USER = "accounts/{accountId}/users/{userId}";
    private static final String COMMENTS = "accounts/{accountId}/envelopes/{envelopeId}/comments";

    private final StubServer server;
    private final Store store;

    CommentRoutes(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.on("GET", USER + "/commenting/auth", this::authorization);
        server.on("GET", USER + "/commenting/history/{authKey}", this::history);
        server.on("GET", COMMENTS, r -> withEnvelope(r, e -> StubServer.Response.ok(result(e.comments))));
        server.on("POST", COMMENTS, r -> withEnvelope(r, e -> publish(r, e)));
    }

    interface EnvelopeAction {
        StubServer.Response apply(Store.Entity e);
    }

    /** The envelope of the path when the caller sent it or is one of its recipients. */
    private StubServer.Response withEnvelope(StubServer.Request r, EnvelopeAction action) {
        Store.Entity e = store.envelopes.get(r.var("envelopeId"));
        if (e == null || !(e.owner == r.user || EnvelopeRoutes.isRecipient(e, r.user))) {
            return StubServer.Response.error(404, "ENVELOPE_DOES_NOT_EXIST", "The envelope " + r.var("envelopeId") + " does not exist.");
        }
        return action.apply(e);
    }

    /** The user's channel keys; the auth parameter is made once and names the user's history. */
    private StubServer.Response authorization(StubServer.Request r) {
        String envelopeId = r.query("envelopeId");
        if (envelopeId != null) {
            Store.Entity e = store.envelopes.get(envelopeId);
            if (e == null || !(e.owner == r.user || EnvelopeRoutes.isRecipient(e, r.user))) {
                return StubServer.Response.error(404, "ENVELOPE_DOES_NOT_EXIST", "The envelope " + envelopeId + " does not exist.");
            }
        }
        if (r.user.commentingAuthParam == null) {
            r.user.commentingAuthParam = UUID.randomUUID().toString();
        }
        JsonObject o = new JsonObject();
        o.addProperty("pubKey", "pub-" + r.user.accountId);
        o.addProperty("subKey", "sub-" + r.user.accountId);
        o.addProperty("authKey", "auth-" + r.user.commentingAuthParam);
        o.addProperty("userId", r.user.userId);
        o.addProperty("expiration", Store.format(new Date(System.currentTimeMillis() + Store.TOKEN_LIFETIME * 1000)));
        o.addProperty("authParam", r.user.commentingAuthParam);
        o.addProperty("hashChannel", r.user.commentingAuthParam.replace("-", ""));
        return StubServer.Response.ok(o);
    }

    /** The comments of every envelope the user sent or takes part in, oldest first. */
    private StubServer.Response history(StubServer.Request r) {
        String key = r.var("authKey");
        String param = r.user.commentingAuthParam;
        if (param == null || !(key.equalsIgnoreCase(param) || key.equals("auth-" + param))) {
            return StubServer.Response.error(401, "COMMENTING_AUTHORIZATION_INVALID", "The commenting authorization " + key + " is not this user's.");
        }
        List<JsonObject> comments = new ArrayList<>();
        for (Store.Entity e : store.envelopes.values()) {
            if (e.owner == r.user || EnvelopeRoutes.isRecipient(e, r.user)) {
                comments.addAll(e.comments);
            }
        }
        comments.sort((a, b) -> Long.compare(a.get("timestamp").getAsLong(), b.get("timestamp").getAsLong()));
        return StubServer.Response.ok(result(comments));
    }

    /**
     * Stores each comment of commentsToPublish, sent by the caller. A comment without a thread
     * starts one (its own id names it); a reply keeps the thread it names.
     */
    private StubServer.Response publish(StubServer.Request r, Store.Entity e) {
        List<JsonObject> published = new ArrayList<>();
        for (JsonElement x : Store.array(r.json(), "commentsToPublish")) {
            JsonObject in = x.getAsJsonObject();
            String text = Store.str(in, "text");
            if (text == null || text.trim().isEmpty()) {
                return StubServer.Response.error(400, "INVALID_REQUEST_PARAMETER", "A comment needs a text.");
            }
            JsonObject c = new JsonObject();
            String id = UUID.randomUUID().toString();
            String threadId = Store.str(in, "threadId");
            c.addProperty("id", id);
            c.addProperty("envelopeId", e.id);
            c.addProperty("threadId", threadId != null ? threadId : id);
            c.addProperty("threadOriginatorId", threadId != null ? originator(e, threadId) : id);
            c.addProperty("tabId", Store.str(in, "tabId"));
            c.addProperty("text", text);
            c.addProperty("subject", Store.str(e.def, "emailSubject"));
            c.addProperty("sentByUserId", r.user.userId);
            c.addProperty("sentByRecipientId", recipientIdOf(e, r.user));
            c.addProperty("sentByFullName", r.user.name());
            c.addProperty("sentByInitials", initials(r.user));
            c.addProperty("sentByEmail", r.user.email);
            c.addProperty("read", false);
            // A timetoken of the channels: tenths of microseconds since the epoch.
            c.addProperty("timestamp", System.currentTimeMillis() * 10000 + e.comments.size());
            c.add("mentions", in.has("mentions") ? in.get("mentions").deepCopy() : new JsonArray());
            c.add("visibleTo", in.has("visibleTo") ? in.get("visibleTo").deepCopy() : new JsonArray());
            e.comments.add(c);
            published.add(c);
        }
        return StubServer.Response.json(201, result(published));
    }

    /** The user who began the thread, as its first comment names them. */
    private static String originator(Store.Entity e, String threadId) {
        for (JsonObject c : e.comments) {
            if (threadId.equalsIgnoreCase(Store.str(c, "threadId"))) {
                return Store.str(c, "threadOriginatorId");
            }
        }
        return threadId;
    }

    private static String recipientIdOf(Store.Entity e, Store.User u) {
        for (JsonObject rec : EnvelopeRoutes.allRecipients(e.def)) {
            String email = Store.str(rec, "email");
            if (u.userId.equalsIgnoreCase(String.valueOf(Store.str(rec, "userId"))) || (email != null && email.equalsIgnoreCase(u.email))) {
                return Store.str(rec, "recipientIdGuid");
            }
        }
        return null;
    }

    private static String initials(Store.User u) {
        String first = u.firstName.isEmpty() ? "" : u.firstName.substring(0, 1);
        String last = u.lastName.isEmpty() ? "" : u.lastName.substring(0, 1);
        return (first + last).toUpperCase();
    }

    /** The history form of an answer: the comments, their count and their first and last timetokens. */
    private static JsonObject result(List<JsonObject> comments) {
        JsonObject o = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonObject c : comments) {
            list.add(c.deepCopy());
        }
        o.addProperty("count", comments.size());
        o.add("comments", list);
        o.addProperty("startTimetoken", comments.isEmpty() ? 0 : comments.get(0).get("timestamp").getAsLong());
        o.addProperty("endTimetoken", comments.isEmpty() ? 0 : comments.get(comments.size() - 1).get("timestamp").getAsLong());
        return o;
    }
}
