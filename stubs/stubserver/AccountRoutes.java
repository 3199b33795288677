/*
 * Stand-in for the REST API's account and user endpoints: account info and settings, user,
 * profile and profile image, user and custom settings, signatures and their images, billing plan
 * (always the unpaid free plan: this stand-in sells nothing; billing_plans lists its catalogue's
 * plans and their store products), push-notification registration
 * (connect/mobile_notifiers), custom fields, consumer disclosure and brands.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class AccountRoutes {

    private final StubServer server;
    private final Store store;

    /**
     * The store is read from the server once, here, so the server must already hold its Store when
     * these routes are built.
     */
    AccountRoutes(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    /**
     * Only wires up handlers and stores nothing itself; call it once per server, because each call
     * registers every route again.
     */
    void register() {
        // A new account (newAccountDefinition's accountName) that the signed-in user then holds beside the first.
        server.on("POST", "accounts", r -> {
            // One random UUID serves as both accountId and accountIdGuid, and it is also the key
            // into otherAccounts.
            String id = java.util.UUID.randomUUID().toString();
            String name = Store.str(r.json(), "accountName");
            // A body with no accountName files the new account under the current account's name.
            // For example, a user whose account is "Acme" and who posts {} gets a second account
            // that is also named "Acme".
            r.user.otherAccounts.put(id, name == null ? r.user.accountName : name);
            JsonObject o = new JsonObject();
            o.addProperty("accountId", id);
            o.addProperty("accountIdGuid", id);
            o.addProperty("accountName", r.user.otherAccounts.get(id));
            o.addProperty("userId", r.user.userId);
            o.addProperty("baseUrl", "/restapi/v2.1/accounts/" + id);
            return StubServer.Response.json(201, o);
        });
        server.on("GET", "accounts/{accountId}", this::account);
        server.on("PUT", "accounts/{accountId}", r -> {
            // Only accountName is applied and every other field of the body is ignored; the answer
            // is the ordinary account view, so it already shows the new name.
            String name = Store.str(r.json(), "accountName");
            if (name != null) {
                r.user.accountName = name;
            }
            return account(r);
        });
        server.on("GET", "accounts/{accountId}/settings", r -> StubServer.Response.ok(accountSettings(r.user)));
        server.on("PUT", "accounts/{accountId}/settings", r -> {
            // The body may carry settings flat or as a name/value list; flatten turns both into
            // one object before it is merged into the stored account overrides.
            Store.merge(r.user.accountSettings, flatten(r.json(), "accountSettings"));
            return StubServer.Response.ok(accountSettings(r.user));
        });
        server.on("GET", "accounts/{accountId}/settings/signature_adoption_configurations", this::adoptionSettings);
        server.on("GET", "accounts/{accountId}/users/{userId}", this::user);
        server.on("GET", "accounts/{accountId}/users/{userId}/profile", this::profile);
        server.on("PUT", "accounts/{accountId}/users/{userId}/profile", this::putProfile);
        server.on("GET", "accounts/{accountId}/users/{userId}/profile/image", this::profileImage);
        server.on("PUT", "accounts/{accountId}/users/{userId}/profile/image", r -> {
            // The raw request bytes are kept as the image. A request with no Content-Type is
            // stored as image/png.
            r.user.profileImage = r.body;
            r.user.profileImageType = r.contentType != null ? r.contentType : "image/png";
            return StubServer.Response.empty(200);
        });
        server.on("DELETE", "accounts/{accountId}/users/{userId}/profile/image", r -> {
            // Only the bytes are cleared. After this, a GET of the image answers 404 and profile()
            // leaves out profileImageUri.
            r.user.profileImage = null;
            return StubServer.Response.empty(200);
        });
        server.on("GET", "accounts/{accountId}/users/{userId}/settings", r -> StubServer.Response.ok(userSettings(r.user)));
        server.on("PUT", "accounts/{accountId}/users/{userId}/settings", r -> {
            Store.merge(r.user.userSettings, flatten(r.json(), "userSettings"));
            return StubServer.Response.ok(userSettings(r.user));
        });
        server.on("GET", "accounts/{accountId}/users/{userId}/custom_settings", r -> StubServer.Response.ok(customSettings(r.user)));
        server.on("PUT", "accounts/{accountId}/users/{userId}/custom_settings", r -> {
            Store.merge(r.user.customSettings, flatten(r.json(), "customSettings"));
            return StubServer.Response.ok(customSettings(r.user));
        });

        server.on("GET", "accounts/{accountId}/users/{userId}/signatures", r -> StubServer.Response.ok(signatures(r)));
        server.on("POST", "accounts/{accountId}/users/{userId}/signatures", r -> saveSignatures(r, null));
        server.on("PUT", "accounts/{accountId}/users/{userId}/signatures", r -> saveSignatures(r, null));
        // withSignature answers 404 for an id the user does not hold, so none of these signature
        // routes can create a signature.
        server.on("GET", "accounts/{accountId}/users/{userId}/signatures/{signatureId}", r -> withSignature(r, s -> StubServer.Response.ok(signature(r, s))));
        server.on("POST", "accounts/{accountId}/users/{userId}/signatures/{signatureId}", r -> withSignature(r, s -> saveSignatures(r, s)));
        server.on("PUT", "accounts/{accountId}/users/{userId}/signatures/{signatureId}", r -> withSignature(r, s -> saveSignatures(r, s)));
        server.on("DELETE", "accounts/{accountId}/users/{userId}/signatures/{signatureId}", r -> withSignature(r, s -> {
            r.user.signatures.remove(s.signatureId);
            return StubServer.Response.empty(200);
        }));
        server.on("GET", "accounts/{accountId}/users/{userId}/signatures/{signatureId}/{imageType}", r -> withSignature(r, s -> {
            // The imageType path segment (for example signature_image or initials_image) is the
            // key. The image is served with the content type recorded when it was uploaded.
            byte[] image = s.images.get(r.var("imageType"));
            return image == null ? StubServer.Response.error(404, "NO_SIGNATURE_IMAGE", "No " + r.var("imageType") + " stored")
                    : new StubServer.Response(200, s.imageTypes.get(r.var("imageType")), image);
        }));
        // This route does not go through withSignature, so an unknown id still succeeds. A new
        // signature is made under its own fresh signatureId, not the id in the path, and the
        // answer carries that new id.
        server.on("PUT", "accounts/{accountId}/users/{userId}/signatures/{signatureId}/{imageType}", r -> {
            Store.Signature s = r.user.signatures.get(r.var("signatureId"));
            if (s == null) {
                // An image put to an unknown id adopts a new signature under the user's name.
                s = new Store.Signature();
                s.name = r.user.name();
                // The user's first signature becomes the default. Later ones do not.
                s.isDefault = r.user.signatures.isEmpty();
                r.user.signatures.put(s.signatureId, s);
            }
            s.images.put(r.var("imageType"), r.body);
            // An upload without a Content-Type is recorded as image/gif, unlike the profile image,
            // which falls back to image/png.
            s.imageTypes.put(r.var("imageType"), r.contentType != null ? r.contentType : "image/gif");
            return StubServer.Response.ok(signature(r, s));
        });
        server.on("DELETE", "accounts/{accountId}/users/{userId}/signatures/{signatureId}/{imageType}", r -> withSignature(r, s -> {
            // Only that image type is dropped and the signature itself stays. Its
            // signature150ImageId or initials150ImageId then turns null in the answer.
            s.images.remove(r.var("imageType"));
            return StubServer.Response.ok(signature(r, s));
        }));

        server.on("GET", "accounts/{accountId}/billing_plan", this::billingPlan);
        // Plan changes and envelope purchases always fail with 400, so the plan never changes from
        // free.
        server.on("PUT", "accounts/{accountId}/billing_plan", r -> StubServer.Response.error(400, "PLAN_UPGRADE_NOT_AVAILABLE",
                "Plans are not sold by this server; the account stays on the free plan."));
        server.on("PUT", "accounts/{accountId}/billing_plan/purchased_envelopes", r -> StubServer.Response.error(400,
                "PURCHASE_NOT_AVAILABLE", "Envelopes are not sold by this server."));
        server.on("GET", "billing_plans", r -> {
            JsonObject o = new JsonObject();
            o.add("billingPlans", catalogue());
            return StubServer.Response.ok(o);
        });

        server.on("POST", "accounts/{accountId}/console_links", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("consoleLinkUri", AuthRoutes.base(r) + "/console?redirect_uri="
                    + java.net.URLEncoder.encode(String.valueOf(Store.str(r.json(), "redirectUri")), java.nio.charset.StandardCharsets.UTF_8));
            return StubServer.Response.json(201, o);
        });
        // Registered with open rather than on, and it reads neither the user nor the store. It
        // shows a fixed notice and a Back link to redirect_uri, or to the text "null" when that
        // query parameter is absent.
        server.open("GET", "console", r -> new StubServer.Response(200, "text/html; charset=utf-8",
                ("<html><body><p>Plans are not sold here; the account stays on the free plan.</p><a href=\""
                        + String.valueOf(r.query("redirect_uri")).replace("\"", "&quot;") + "\">Back</a></body></html>")
                        .getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        // Transactions come with paid plans only; every account here is on the free plan.
        server.on("GET", "accounts/{accountId}/transactions/settings", r -> {
            JsonObject o = new JsonObject();
            // plan() always carries FREE_PLAN_ID, so this value is always false.
            o.addProperty("isEligibleForTransactions", !FREE_PLAN_ID.equals(Store.str(plan(), "planId")));
            o.addProperty("useModuleFederationForTransactions", false);
            return StubServer.Response.ok(o);
        });
        server.on("GET", "accounts/{accountId}/connect/mobile_notifiers", r -> StubServer.Response.ok(notifiers(r.user)));
        // Adds or replaces each device's configuration; the app's own client sends it with PUT.
        StubServer.Handler addNotifiers = r -> {
            for (JsonElement e : Store.array(r.json(), "mobileNotifierConfigurations")) {
                JsonObject n = e.getAsJsonObject();
                // A configuration is replaced when its deviceId matches one already stored. An
                // entry without a deviceId never matches anything, so each such entry is appended
                // again.
                r.user.notifiers.removeIf(x -> same(x, n, "deviceId"));
                r.user.notifiers.add(n);
            }
            // The answer lists all of the user's notifiers, not just the ones sent, and has status
            // 201 for POST and PUT alike.
            return StubServer.Response.json(201, notifiers(r.user));
        };
        server.on("POST", "accounts/{accountId}/connect/mobile_notifiers", addNotifiers);
        server.on("PUT", "accounts/{accountId}/connect/mobile_notifiers", addNotifiers);
        server.on("DELETE", "accounts/{accountId}/connect/mobile_notifiers", r -> {
            // DELETE reads the same body shape and removes stored entries by deviceId. Entries
            // without a deviceId cannot be removed this way.
            for (JsonElement e : Store.array(r.json(), "mobileNotifierConfigurations")) {
                r.user.notifiers.removeIf(x -> same(x, e.getAsJsonObject(), "deviceId"));
            }
            return StubServer.Response.ok(notifiers(r.user));
        });

        server.on("GET", "accounts/{accountId}/custom_fields", r -> {
            JsonObject o = new JsonObject();
            JsonArray text = new JsonArray();
            // Every stored custom field is reported as a text field; the list of list-type fields
            // is always empty.
            r.user.customFields.forEach(text::add);
            o.add("textCustomFields", text);
            o.add("listCustomFields", new JsonArray());
            return StubServer.Response.ok(o);
        });
        server.on("GET", "accounts/{accountId}/consumer_disclosure", this::disclosure);
        server.on("GET", "accounts/{accountId}/consumer_disclosure/{langCode}", this::disclosure);
        server.on("GET", "accounts/{accountId}/brands", r -> {
            JsonObject o = new JsonObject();
            o.add("brands", new JsonArray());
            return StubServer.Response.ok(o);
        });
        // This stand-in keeps no savings figures: the answer's savingsInfo holds no totals.
        server.on("POST", "accounts/{accountId}/environmentsavings", r -> {
            JsonObject o = new JsonObject();
            o.add("savingsInfo", new JsonObject());
            return StubServer.Response.ok(o);
        });
    }

    /**
     * Counts as sent every envelope this user owns whose definition status is anything other than
     * "created". For example, five envelopes of which two are drafts give 3, which equals
     * FREE_PLAN_SENDS. The store is locked because its envelope map is shared by all users, and
     * owners are compared by identity.
     */
    private StubServer.Response account(StubServer.Request r) {
        Store.User u = r.user;
        JsonObject o = new JsonObject();
        o.addProperty("accountId", u.accountId);
        o.addProperty("accountIdGuid", u.accountId);
        o.addProperty("accountName", u.accountName);
        o.addProperty("planName", "Free");
        o.addProperty("planStartDate", u.created);
        o.addProperty("createdDate", u.created);
        o.addProperty("currentPlanId", FREE_PLAN_ID);
        o.addProperty("paymentMethod", "freemium");
        o.addProperty("isDowngrade", "false");
        long sent;
        synchronized (store) {
            sent = store.envelopes.values().stream().filter(e -> e.owner == u && !"created".equals(Store.str(e.def, "status"))).count();
        }
        o.addProperty("billingPeriodEnvelopesSent", String.valueOf(sent));
        o.addProperty("billingPeriodEnvelopesAllowed", String.valueOf(FREE_PLAN_SENDS));
        return StubServer.Response.ok(o);
    }

    /**
     * isAdmin is always true, and lastLogin repeats the creation time because no logins are
     * tracked.
     */
    private StubServer.Response user(StubServer.Request r) {
        Store.User u = r.user;
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.userId);
        o.addProperty("userName", u.name());
        o.addProperty("firstName", u.firstName);
        o.addProperty("lastName", u.lastName);
        o.addProperty("email", u.email);
        o.addProperty("userStatus", "active");
        o.addProperty("isAdmin", true);
        o.addProperty("lastLogin", u.created);
        o.addProperty("createdDateTime", u.created);
        o.addProperty("permissionProfileName", "Account Administrator");
        o.add("userSettings", userSettings(u));
        return StubServer.Response.ok(o);
    }

    private StubServer.Response profile(StubServer.Request r) {
        Store.User u = r.user;
        // What the updates carried, in the shape they sent it (UserProfileModel's), with the names.
        JsonObject o = u.profile.deepCopy();
        JsonObject info = Store.object(o, "userDetails");
        info.addProperty("userId", u.userId);
        info.addProperty("userName", u.name());
        info.addProperty("firstName", u.firstName);
        info.addProperty("lastName", u.lastName);
        info.addProperty("email", u.email);
        o.addProperty("userProfileLastModifiedDate", u.created);
        if (u.profileImage != null) {
            o.addProperty("profileImageUri", "/restapi/v2.1/accounts/" + u.accountId + "/users/" + u.userId + "/profile/image");
        }
        return StubServer.Response.ok(o);
    }

    /**
     * Accepts details either nested under userDetails or at the top level of the body. firstName
     * and lastName are taken when present; the whole body is then merged into the stored profile,
     * and the answer is the fresh profile view.
     */
    private StubServer.Response putProfile(StubServer.Request r) {
        JsonObject body = r.json();
        JsonObject details = body.has("userDetails") ? body.getAsJsonObject("userDetails") : body;
        if (Store.str(details, "firstName") != null) {
            r.user.firstName = Store.str(details, "firstName");
        }
        if (Store.str(details, "lastName") != null) {
            r.user.lastName = Store.str(details, "lastName");
        }
        // A name change (SettingsSynchronizerImpl.setAccountName) sends the whole name alone.
        if (Store.str(details, "userName") != null && Store.str(details, "firstName") == null
                && Store.str(details, "lastName") == null) {
            // Splits only at the first run of whitespace after trimming. "Ada King Lovelace" gives
            // first name "Ada" and last name "King Lovelace", and "Ada" alone gives an empty last
            // name.
            String[] parts = Store.str(details, "userName").trim().split("\\s+", 2);
            r.user.firstName = parts[0];
            r.user.lastName = parts.length > 1 ? parts[1] : "";
        }
        Store.merge(r.user.profile, body);
        return profile(r);
    }

    private StubServer.Response profileImage(StubServer.Request r) {
        if (r.user.profileImage == null) {
            return StubServer.Response.error(404, "NO_PROFILE_IMAGE", "The user has no profile image.");
        }
        return new StubServer.Response(200, r.user.profileImageType, r.user.profileImage);
    }

    /**
     * Built anew on each call from these fixed defaults, into which the user's stored account
     * settings are then merged.
     */
    private JsonObject accountSettings(Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("allowEnvelopeCorrect", "true");
        o.addProperty("advancedCorrect", "true");
        o.addProperty("allowServerTemplates", "true");
        o.addProperty("signerCanSignOnMobile", "true");
        o.addProperty("allowOfflineSigning", "true");
        o.addProperty("allowRecipientOfflineSigning", "true");
        o.addProperty("recipientsCanSignOffline", "true");
        o.addProperty("inSessionEnabled", "true");
        o.addProperty("allowAccountMemberNameChange", "true");
        o.addProperty("signDateFormat", "M/d/yyyy");
        Store.merge(o, u.accountSettings);
        return o;
    }

    /**
     * Built the same way as the account settings: fixed defaults first, then the user's stored
     * userSettings merged in.
     */
    private JsonObject userSettings(Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("canSendEnvelope", "true");
        o.addProperty("disableDocumentUpload", "false");
        o.addProperty("allowPasswordChange", "true");
        o.addProperty("canLockEnvelopes", "true");
        o.addProperty("canManageTemplates", "share");
        o.addProperty("canUseScratchpad", "true");
        Store.merge(o, u.userSettings);
        return o;
    }

    /**
     * Each stored key becomes one {name, value} entry. The value element is passed on unchanged,
     * so it need not be a string.
     */
    private JsonObject customSettings(Store.User u) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> e : u.customSettings.entrySet()) {
            JsonObject s = new JsonObject();
            s.addProperty("name", e.getKey());
            s.add("value", e.getValue());
            list.add(s);
        }
        JsonObject o = new JsonObject();
        o.add("customSettings", list);
        return o;
    }

    /**
     * Settings come either flat ({"a":"b"}) or as a list under listName ([{"name":"a","value":"b"}]);
     * both give {"a":"b"}.
     */
    private static JsonObject flatten(JsonObject body, String listName) {
        // When there is no array under listName, the body itself is returned, so every top-level
        // field of a flat body gets merged. In the list form, entries without a name are skipped
        // and a missing value is added as JSON null. For example,
        // [{"name":"a","value":"b"},{"value":"c"}] gives {"a":"b"}.
        if (!body.has(listName) || !body.get(listName).isJsonArray()) {
            return body;
        }
        JsonObject flat = new JsonObject();
        for (JsonElement e : body.getAsJsonArray(listName)) {
            JsonObject s = e.getAsJsonObject();
            if (Store.str(s, "name") != null) {
                flat.add(Store.str(s, "name"), s.get("value"));
            }
        }
        return flat;
    }

    /** The app reads the account's two adoption switches (SignatureAdoptionSettingsModel). */
    private StubServer.Response adoptionSettings(StubServer.Request r) {
        JsonObject o = new JsonObject();
        for (String name : new String[]{"disableDrawSignature", "disableUploadSignature"}) {
            String v = Store.str(r.user.accountSettings, name);
            o.addProperty(name, v != null ? v : "false");
        }
        return StubServer.Response.ok(o);
    }

    private StubServer.Response billingPlan(StubServer.Request r) {
        JsonObject o = new JsonObject();
        o.add("billingPlan", plan());
        o.add("downgradeRequestInformation", new JsonObject());
        return StubServer.Response.ok(o);
    }

    /** The id of the free plan (plan ids are GUIDs, as the app's account model reads them). */
    static final String FREE_PLAN_ID = "5b1f0c2e-7d3a-4e58-9c61-0f4a2b8d9e17";

    /** The envelopes that the free plan lets a user send; past them the app offers an upgrade. */
    static final int FREE_PLAN_SENDS = 3;

    /** The one plan of every account here: free, unpaid. */
    private static JsonObject plan() {
        JsonObject plan = new JsonObject();
        plan.addProperty("planId", FREE_PLAN_ID);
        plan.addProperty("planName", "Free");
        plan.addProperty("paymentMethod", "freemium");
        plan.addProperty("paymentCycle", "monthly");
        plan.addProperty("notificationType", 0);
        plan.addProperty("currencyCode", "USD");
        plan.addProperty("perSeatPrice", "0.00");
        return plan;
    }

    /**
     * The plans of the catalogue, with the store products that sell them (a Play Store product id
     * each); the free plan has none. Listed only: no upgrade to them is accepted here.
     */
    private static JsonArray catalogue() {
        // Lists three plans: the free one and two paid ones, each paid plan with a monthly and a
        // yearly product.
        JsonArray plans = new JsonArray();
        plans.add(catalogued(FREE_PLAN_ID));
        plans.add(catalogued("8c2d4a61-3f0e-4b7a-a5d9-6e1b0c7f2a34", "com.dalvoza.android.monthlypersonal032016",
                "com.dalvoza.android.yearlypersonal022016"));
        plans.add(catalogued("e4a7b1c9-52d8-4f3e-9a06-d1c8b3e5f720", "com.dalvoza.android.monthlystandard032016",
                "com.dalvoza.android.yearlystandard022016"));
        return plans;
    }

    /**
     * Takes the products as varargs. With none, as for the free plan, appStoreProducts is an empty
     * array, and every product given is marked as a Google Play product.
     */
    private static JsonObject catalogued(String planId, String... googlePlayProducts) {
        JsonArray products = new JsonArray();
        for (String id : googlePlayProducts) {
            JsonObject product = new JsonObject();
            product.addProperty("productId", id);
            product.addProperty("marketPlace", "googleplay_app_store");
            products.add(product);
        }
        JsonObject plan = new JsonObject();
        plan.addProperty("planId", planId);
        plan.add("appStoreProducts", products);
        return plan;
    }

    private JsonObject notifiers(Store.User u) {
        JsonArray list = new JsonArray();
        u.notifiers.forEach(list::add);
        JsonObject o = new JsonObject();
        o.add("mobileNotifierConfigurations", list);
        return o;
    }

    /**
     * A null field on the first object never matches, even when the second object also lacks that
     * field.
     */
    private static boolean same(JsonObject a, JsonObject b, String field) {
        String x = Store.str(a, field);
        return x != null && x.equals(Store.str(b, field));
    }

    private StubServer.Response disclosure(StubServer.Request r) {
        JsonObject o = new JsonObject();
        o.addProperty("accountEsignId", r.user.accountId);
        o.addProperty("companyName", r.user.accountName);
        o.addProperty("esignAgreement", "By selecting the check-box you agree to use electronic records and signatures.");
        o.addProperty("esignText", "Electronic record and signature disclosure of " + r.user.accountName + ".");
        // The language comes from the path segment, else from the langCode query parameter, else
        // it is "en".
        o.addProperty("languageCode", r.var("langCode") != null ? r.var("langCode") : r.query("langCode") != null ? r.query("langCode") : "en");
        o.addProperty("mustAgreeToEsign", "true");
        return StubServer.Response.ok(o);
    }

    interface SignatureAction {
        StubServer.Response apply(Store.Signature s) throws Exception;
    }

    /**
     * Looks the id up among this user's signatures only, and answers 404 before the action runs
     * when it is absent.
     */
    private StubServer.Response withSignature(StubServer.Request r, SignatureAction action) throws Exception {
        Store.Signature s = r.user.signatures.get(r.var("signatureId"));
        if (s == null) {
            return StubServer.Response.error(404, "INVALID_SIGNATURE_ID", "No signature " + r.var("signatureId"));
        }
        return action.apply(s);
    }

    /**
     * POST/PUT signatures: each entry of userSignatures adopts a new signature (or, with a
     * signatureId in the path, updates that one); the answer lists the signatures touched.
     */
    private StubServer.Response saveSignatures(StubServer.Request r, Store.Signature target) {
        JsonArray touched = new JsonArray();
        // A drawn signature comes as a multipart body: its JSON part and its image part.
        java.util.List<Store.Document> parts = new java.util.ArrayList<>();
        JsonObject body = EnvelopeRoutes.definition(r, parts);
        byte[] image = null;
        String imageType = null;
        for (Store.Document part : parts) {
            if (part.contentType.startsWith("image/")) {
                image = part.bytes;
                imageType = part.contentType;
            }
        }
        JsonArray given = Store.array(body, "userSignatures");
        // With a signature id in the path and no userSignatures, one empty entry stands in, so an
        // uploaded image still reaches that signature. Without a path id, an empty list touches
        // nothing and the answer lists no signatures.
        if (given.isEmpty() && target != null) {
            given.add(new JsonObject());
        }
        for (JsonElement e : given) {
            JsonObject in = e.getAsJsonObject();
            Store.Signature s = target;
            if (s == null && Store.str(in, "signatureId") != null) {
                s = r.user.signatures.get(Store.str(in, "signatureId"));
            }
            if (s == null) {
                s = new Store.Signature();
                s.name = r.user.name();
                s.isDefault = r.user.signatures.isEmpty();
                r.user.signatures.put(s.signatureId, s);
            }
            if (image != null) {
                s.images.put("signature_image", image);
                s.imageTypes.put("signature_image", imageType);
            }
            if (Store.str(in, "signatureName") != null) {
                s.name = Store.str(in, "signatureName");
            }
            if (Store.str(in, "signatureInitials") != null) {
                s.initials = Store.str(in, "signatureInitials");
            }
            // Setting a signature as default first clears the flag on all of the user's
            // signatures, so at most one stays default through this path.
            if ("true".equalsIgnoreCase(Store.str(in, "isDefault"))) {
                r.user.signatures.values().forEach(x -> x.isDefault = false);
                s.isDefault = true;
            }
            touched.add(signature(r, s));
        }
        JsonObject o = new JsonObject();
        o.add("userSignatures", touched);
        // Only a POST to the collection answers 201. PUT, and POST to a single signature, answer
        // 200.
        return StubServer.Response.json(r.method.equals("POST") && target == null ? 201 : 200, o);
    }

    private JsonObject signatures(StubServer.Request r) {
        JsonArray list = new JsonArray();
        for (Store.Signature s : r.user.signatures.values()) {
            list.add(signature(r, s));
        }
        JsonObject o = new JsonObject();
        o.add("userSignatures", list);
        return o;
    }

    /**
     * Static so other routes can describe a signature from a User alone. Both image URIs are
     * always given, even for images never uploaded; the 150 image ids, by contrast, are null until
     * that image type exists.
     */
    static JsonObject signature(Store.User u, Store.Signature s) {
        String base = "/restapi/v2.1/accounts/" + u.accountId + "/users/" + u.userId + "/signatures/" + s.signatureId + "/";
        JsonObject o = new JsonObject();
        o.addProperty("signatureId", s.signatureId);
        o.addProperty("signatureName", s.name);
        o.addProperty("signatureInitials", s.initials != null ? s.initials : initials(s.name));
        o.addProperty("signatureType", "signature");
        o.addProperty("signatureImageUri", base + "signature_image");
        o.addProperty("initialsImageUri", base + "initials_image");
        o.addProperty("signature150ImageId", s.images.containsKey("signature_image") ? s.signatureId + "-s" : null);
        o.addProperty("initials150ImageId", s.images.containsKey("initials_image") ? s.signatureId + "-i" : null);
        o.addProperty("status", "active");
        o.addProperty("isDefault", String.valueOf(s.isDefault));
        o.addProperty("createdDateTime", s.created);
        o.addProperty("adoptedDateTime", s.created);
        return o;
    }

    private JsonObject signature(StubServer.Request r, Store.Signature s) {
        return signature(r.user, s);
    }

    /**
     * Takes the upper-cased first character of each whitespace-separated word, so "ada king
     * lovelace" gives "AKL". A null or blank name gives an empty string.
     */
    static String initials(String name) {
        StringBuilder b = new StringBuilder();
        if (name != null) {
            for (String part : name.trim().split("\\s+")) {
                if (!part.isEmpty()) {
                    b.append(Character.toUpperCase(part.charAt(0)));
                }
            }
        }
        return b.toString();
    }
}
