/*
 * Stand-in for the data of the app's REST and sign-in server (the e-signature service's users,
 * accounts, tokens, envelopes, templates and signatures): held in memory for the life of the
 * process, filled only by the requests that the server answers.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

final class Store {

    /** Seconds an access token lives; the token answer says so in expires_in. */
    static final long TOKEN_LIFETIME = 8 * 3600;

    static final class User {
        final String userId = UUID.randomUUID().toString();
        final String accountId = UUID.randomUUID().toString();
        final String email;
        String firstName;
        String lastName;
        String accountName;
        /** Accounts that this user holds beside the first (POST accounts): id -> name. */
        final Map<String, String> otherAccounts = new LinkedHashMap<>();
        final String created = Store.now();
        /** System folders of this user: type -> folder id. */
        final Map<String, String> folderIds = new LinkedHashMap<>();
        /** Envelopes this user moved to the recycle bin. */
        final List<String> deleted = new ArrayList<>();
        final JsonObject userSettings = new JsonObject();
        final JsonObject accountSettings = new JsonObject();
        final JsonObject customSettings = new JsonObject();
        /** The profile as its updates carry it (title, company, address, display settings); names stay above. */
        final JsonObject profile = new JsonObject();
        final Map<String, Signature> signatures = new LinkedHashMap<>();
        final List<JsonObject> notifiers = new ArrayList<>();
        final List<JsonObject> customFields = new ArrayList<>();
        byte[] profileImage;
        String profileImageType;
        /** Names this user's comment history; made with the first commenting authorization. */
        String commentingAuthParam;

        User(String email) {
            this.email = email;
            String local = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
            String[] parts = local.split("[._\\-+]+", 2);
            firstName = capitalize(parts[0]);
            lastName = parts.length > 1 ? capitalize(parts[1]) : "";
            accountName = (firstName + " " + lastName).trim();
            for (String type : new String[]{"inbox", "sentitems", "draft", "recyclebin"}) {
                folderIds.put(type, UUID.randomUUID().toString());
            }
        }

        String name() {
            return (firstName + " " + lastName).trim();
        }
    }

    static final class Signature {
        final String signatureId = UUID.randomUUID().toString();
        String name;
        String initials;
        boolean isDefault;
        final Map<String, byte[]> images = new HashMap<>();
        final Map<String, String> imageTypes = new HashMap<>();
        final String created = Store.now();
    }

    static final class Document {
        String documentId;
        String name;
        String contentType;
        byte[] bytes;
        JsonObject meta;
    }

    /** An envelope or a template: its definition as JSON plus its document bytes. */
    static final class Entity {
        final String id = UUID.randomUUID().toString();
        final User owner;
        JsonObject def;
        final Map<String, Document> documents = new LinkedHashMap<>();
        JsonObject lock;
        /** The comments published on this envelope, in the order they came. */
        final List<JsonObject> comments = new ArrayList<>();

        Entity(User owner) {
            this.owner = owner;
        }
    }

    final Map<String, User> usersByEmail = new HashMap<>();
    final Map<String, User> codes = new HashMap<>();
    /** Sign-up forms waiting for their activation link: sign-up code -> form fields. */
    final Map<String, Map<String, String>> signUps = new HashMap<>();
    final Map<String, User> accessTokens = new HashMap<>();
    final Map<String, Long> accessExpiry = new HashMap<>();
    final Map<String, User> refreshTokens = new HashMap<>();
    final Map<String, Entity> envelopes = new LinkedHashMap<>();
    final Map<String, Entity> templates = new LinkedHashMap<>();

    synchronized User user(String email) {
        String key = email.trim().toLowerCase(Locale.ROOT);
        User user = usersByEmail.get(key);
        if (user == null) {
            user = new User(email.trim());
            usersByEmail.put(key, user);
            // recipients added before the user existed become the user
            for (Entity e : envelopes.values()) {
                for (JsonObject rec : EnvelopeRoutes.allRecipients(e.def)) {
                    if (key.equalsIgnoreCase(EnvelopeRoutes.recipientEmail(rec)) && str(rec, "userId") == null) {
                        rec.addProperty("userId", user.userId);
                    }
                }
            }
        }
        return user;
    }

    synchronized User userById(String userId) {
        for (User u : usersByEmail.values()) {
            if (u.userId.equalsIgnoreCase(userId)) {
                return u;
            }
        }
        return null;
    }

    /** The user that a bearer token names, or null when it is unknown or has expired. */
    synchronized User userForToken(String token) {
        Long expiry = accessExpiry.get(token);
        if (expiry == null || expiry < System.currentTimeMillis()) {
            return null;
        }
        return accessTokens.get(token);
    }

    /** A new access and refresh token for the user, as the token endpoint answers them. */
    synchronized JsonObject issueTokens(User user) {
        String access = "at-" + UUID.randomUUID();
        String refresh = "rt-" + UUID.randomUUID();
        accessTokens.put(access, user);
        accessExpiry.put(access, System.currentTimeMillis() + TOKEN_LIFETIME * 1000);
        refreshTokens.put(refresh, user);
        JsonObject token = new JsonObject();
        token.addProperty("access_token", access);
        token.addProperty("token_type", "Bearer");
        token.addProperty("refresh_token", refresh);
        token.addProperty("expires_in", TOKEN_LIFETIME);
        token.addProperty("scope", "signature extended");
        return token;
    }

    static String now() {
        return format(new Date());
    }

    static String format(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }

    /** Reads the dates that the app sends and that this server writes; null when none fits. */
    static Date parse(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd", "MM/dd/yyyy"}) {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return f.parse(text);
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        return null;
    }

    static String capitalize(String s) {
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonArray array(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null || !e.isJsonArray()) {
            JsonArray a = new JsonArray();
            o.add(name, a);
            return a;
        }
        return e.getAsJsonArray();
    }

    static JsonObject object(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null || !e.isJsonObject()) {
            JsonObject n = new JsonObject();
            o.add(name, n);
            return n;
        }
        return e.getAsJsonObject();
    }

    /** Copies each member of from into to, replacing what stands there. */
    static void merge(JsonObject to, JsonObject from) {
        if (from == null) {
            return;
        }
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            to.add(e.getKey(), e.getValue().deepCopy());
        }
    }
}
