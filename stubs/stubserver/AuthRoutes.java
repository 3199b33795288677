/*
 * Stand-in for the account server's sign-in (OAuth authorization code and refresh token grants,
 * user info) and the REST API's login information, as the app's login screens,
 * AccountServerManagerImpl, TokenAuthenticator and the OAuth refresh worker call them. A plain
 * stand-in: it signs in the user that the request names (login_hint or the form's email) with no
 * password, and hands out a new token pair on each refresh. Sign-up keeps the form until its
 * activation link (which an e-mail would carry) is opened, then makes the user.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

final class AuthRoutes {

    private final StubServer server;
    private final Store store;

    AuthRoutes(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.open("GET", "oauth/auth", this::authorize);
        server.open("POST", "oauth/token", this::token);
        server.open("POST", "oauth2/token", this::downScopedToken);
        server.open("GET", "oauth/userinfo", this::userInfo);
        server.open("GET", "login_information", this::loginInformation);
        server.on("PUT", "login_information/password", r -> StubServer.Response.ok(new JsonObject()));
        server.open("GET", "logout", r -> redirectBack(r, null));
        server.open("GET", "api/1.0/user-status", this::userStatus);
        server.open("POST", "sign-up", this::signUp);
        server.open("GET", "activate", this::activate);
    }

    /**
     * POST /sign-up, the sign-up form (signup.forename, signup.surname, signup.email, redirect_uri,
     * signup_redirect_uri): keeps it until its activation link is opened and sends the browser to
     * signup_redirect_uri with a code. The code also names the activation link that the e-mail to
     * the new user would hold: /activate?code=...
     */
    private StubServer.Response signUp(StubServer.Request r) {
        Map<String, String> form = StubServer.form(r.text());
        String email = form.get("signup.email");
        if (email == null || email.trim().isEmpty() || form.get("signup_redirect_uri") == null) {
            return StubServer.Response.error(400, "INVALID_REQUEST_PARAMETER", "signup.email and signup_redirect_uri are needed.");
        }
        String code = "signup-" + UUID.randomUUID();
        store.signUps.put(code, form);
        return redirectTo(form.get("signup_redirect_uri"), "code=" + code);
    }

    /**
     * GET /activate?code=...: the activation link of a sign-up. Makes the user with the names of the
     * form, and sends the browser to the form's redirect_uri with a one-time code, as /oauth/auth does.
     */
    private StubServer.Response activate(StubServer.Request r) {
        Map<String, String> form = store.signUps.remove(String.valueOf(r.query("code")));
        if (form == null) {
            return StubServer.Response.error(400, "INVALID_ACTIVATION_CODE", "The activation link is unknown or already used.");
        }
        Store.User user = store.user(form.get("signup.email"));
        user.firstName = form.getOrDefault("signup.forename", user.firstName);
        user.lastName = form.getOrDefault("signup.surname", user.lastName);
        user.accountName = user.name();
        String code = "code-" + UUID.randomUUID();
        store.codes.put(code, user);
        return redirectTo(form.get("redirect_uri"), "code=" + code);
    }

    private static StubServer.Response redirectTo(String target, String params) {
        return StubServer.Response.redirect(target + (target.contains("?") ? '&' : '?') + params);
    }

    /**
     * GET /api/1.0/user-status (service protection, before sign-up): the email header names the
     * user; one this server already knows is activated, a new one is pending activation.
     */
    private StubServer.Response userStatus(StubServer.Request r) {
        String email = r.header("email");
        if (email == null || email.trim().isEmpty()) {
            return StubServer.Response.error(400, "INVALID_EMAIL_ADDRESS", "The email header is missing.");
        }
        boolean known = store.usersByEmail.containsKey(email.trim().toLowerCase(java.util.Locale.ROOT));
        JsonObject o = new JsonObject();
        o.addProperty("user_signup_status", known ? "UserActivated" : "UserPendingActivation");
        return StubServer.Response.ok(o);
    }

    /**
     * GET /oauth/auth: with login_hint (or email) it names the user, makes a one-time code and
     * sends the browser back to redirect_uri with code and state; without one it shows a form
     * that asks for the email.
     */
    private StubServer.Response authorize(StubServer.Request r) {
        String email = r.query("login_hint");
        if (email == null || email.isEmpty()) {
            email = r.query("email");
        }
        if (email == null || email.isEmpty()) {
            StringBuilder html = new StringBuilder("<html><body><form method=\"get\" action=\"/oauth/auth\">");
            for (Map.Entry<String, String> q : r.query.entrySet()) {
                html.append("<input type=\"hidden\" name=\"").append(escape(q.getKey()))
                        .append("\" value=\"").append(escape(q.getValue())).append("\"/>");
            }
            html.append("<input type=\"email\" name=\"login_hint\"/><input type=\"submit\" value=\"Log in\"/></form></body></html>");
            return new StubServer.Response(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
        }
        String code = "code-" + UUID.randomUUID();
        synchronized (store) {
            store.codes.put(code, store.user(email));
        }
        return redirectBack(r, "code=" + code);
    }

    private StubServer.Response redirectBack(StubServer.Request r, String params) {
        String target = r.query("redirect_uri");
        if (target == null) {
            return StubServer.Response.empty(200);
        }
        StringBuilder url = new StringBuilder(target);
        char sep = target.contains("?") ? '&' : '?';
        if (params != null) {
            url.append(sep).append(params);
            sep = '&';
        }
        if (r.query("state") != null) {
            url.append(sep).append("state=").append(java.net.URLEncoder.encode(r.query("state"), StandardCharsets.UTF_8));
        }
        return StubServer.Response.redirect(url.toString());
    }

    /**
     * POST /oauth/token, form or JSON body: grant_type authorization_code trades a code from
     * /oauth/auth once; refresh_token trades a refresh token once for a new pair.
     */
    private StubServer.Response token(StubServer.Request r) {
        Map<String, String> fields = fields(r);
        String grant = fields.get("grant_type");
        Store.User user;
        synchronized (store) {
            if ("authorization_code".equals(grant)) {
                user = store.codes.remove(fields.get("code"));
            } else if ("refresh_token".equals(grant)) {
                user = store.refreshTokens.remove(fields.get("refresh_token"));
            } else {
                return oauthError("unsupported_grant_type", "grant_type " + grant + " is not supported");
            }
            if (user == null) {
                return oauthError("invalid_grant", "The " + grant + " is unknown or already used");
            }
            return StubServer.Response.ok(store.issueTokens(user));
        }
    }

    /** POST /restapi/v2/oauth2/token (down-scoped token for billing): a new token for the caller. */
    private StubServer.Response downScopedToken(StubServer.Request r) {
        String auth = r.header("Authorization");
        Store.User user = auth == null ? null : store.userForToken(auth.substring(auth.indexOf(' ') + 1).trim());
        if (user == null) {
            return oauthError("invalid_grant", "No valid bearer token");
        }
        JsonObject token = store.issueTokens(user);
        token.remove("refresh_token");
        return StubServer.Response.ok(token);
    }

    /** GET /oauth/userinfo: the token's user and its accounts, with this server as base URI. */
    private StubServer.Response userInfo(StubServer.Request r) {
        Store.User user = bearer(r);
        if (user == null) {
            return StubServer.Response.error(401, "AUTHORIZATION_INVALID_TOKEN", "invalid token");
        }
        JsonObject o = new JsonObject();
        o.addProperty("sub", user.userId);
        o.addProperty("name", user.name());
        o.addProperty("given_name", user.firstName);
        o.addProperty("family_name", user.lastName);
        o.addProperty("created", user.created);
        o.addProperty("email", user.email);
        JsonArray accounts = new JsonArray();
        JsonObject account = new JsonObject();
        account.addProperty("account_id", user.accountId);
        account.addProperty("is_default", true);
        account.addProperty("account_name", user.accountName);
        account.addProperty("base_uri", base(r));
        accounts.add(account);
        for (Map.Entry<String, String> other : user.otherAccounts.entrySet()) {
            JsonObject a = new JsonObject();
            a.addProperty("account_id", other.getKey());
            a.addProperty("is_default", false);
            a.addProperty("account_name", other.getValue());
            a.addProperty("base_uri", base(r));
            accounts.add(a);
        }
        o.add("accounts", accounts);
        return StubServer.Response.ok(o);
    }

    /** GET /restapi/v2/login_information: the token's user's login account. */
    private StubServer.Response loginInformation(StubServer.Request r) {
        Store.User user = bearer(r);
        if (user == null) {
            return StubServer.Response.error(401, "AUTHORIZATION_INVALID_TOKEN", "invalid token");
        }
        JsonObject account = new JsonObject();
        account.addProperty("name", user.accountName);
        account.addProperty("accountId", user.accountId);
        account.addProperty("accountIdGuid", user.accountId);
        account.addProperty("baseUrl", base(r) + "/restapi/v2/accounts/" + user.accountId);
        account.addProperty("isDefault", "true");
        account.addProperty("userName", user.name());
        account.addProperty("userId", user.userId);
        account.addProperty("email", user.email);
        account.addProperty("siteDescription", "");
        JsonArray accounts = new JsonArray();
        accounts.add(account);
        JsonObject o = new JsonObject();
        o.add("loginAccounts", accounts);
        o.addProperty("apiPassword", "");
        return StubServer.Response.ok(o);
    }

    private Store.User bearer(StubServer.Request r) {
        String auth = r.header("Authorization");
        if (auth == null || auth.indexOf(' ') < 0) {
            return null;
        }
        return store.userForToken(auth.substring(auth.indexOf(' ') + 1).trim());
    }

    /** Scheme, host and port that the client used to reach this server. */
    static String base(StubServer.Request r) {
        String host = r.header("Host");
        return "http://" + (host != null ? host : "127.0.0.1");
    }

    private static Map<String, String> fields(StubServer.Request r) {
        String text = r.text().trim();
        if (text.startsWith("{")) {
            Map<String, String> m = new java.util.HashMap<>();
            for (Map.Entry<String, com.google.gson.JsonElement> e : r.json().entrySet()) {
                m.put(e.getKey(), e.getValue().getAsString());
            }
            return m;
        }
        return StubServer.form(text);
    }

    private static StubServer.Response oauthError(String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        return StubServer.Response.json(400, o);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
}
