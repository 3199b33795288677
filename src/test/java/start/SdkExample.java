package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.dalvoza.androidsdk.DocuSign;
import com.dalvoza.androidsdk.core.DSMCore;
import com.dalvoza.androidsdk.core.network.model.DSMNetworkConfig;
import com.dalvoza.androidsdk.core.security.DSMSecureStore;
import com.dalvoza.androidsdk.dsmodels.DSTemplateDefinition;
import com.dalvoza.androidsdk.dsmodels.DSTemplateFilter;
import com.dalvoza.androidsdk.dsmodels.DSTemplates;
import com.dalvoza.androidsdk.dsmodels.DSTemplatesFilter;
import com.dalvoza.androidsdk.dsmodels.DSUser;
import com.dalvoza.androidsdk.exceptions.DSAuthenticationException;
import com.dalvoza.androidsdk.exceptions.DSSigningException;
import com.dalvoza.androidsdk.exceptions.DSTemplateException;
import com.dalvoza.androidsdk.listeners.DSAuthenticationListener;
import com.dalvoza.androidsdk.listeners.DSCaptiveSigningListener;
import com.dalvoza.androidsdk.listeners.DSTemplateListListener;
import com.dalvoza.androidsdk.listeners.DSTemplateListener;
import com.dalvoza.androidsdk.util.DSMode;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import stubserver.StubServer;

/**
 * The README's SDK example, not a test (surefire runs it only when it is named): what an app that
 * embeds the signing SDK (com.dalvoza.androidsdk) does, against the server replacement on a free
 * loopback port, printing each listener's answer. The app's backend signs its user in (OAuth code
 * for a token) and sends an envelope with an embedded signer; the app initialises the SDK, points
 * its public network configuration at the server, logs in with the token, lists and reads the
 * account's templates and launches captive signing. The signer's part on the signing page (Finish)
 * is done over HTTP, as the page's browser would, and the phone's key store is kept in memory.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkExample {
    private static final String REDIRECT = "https://integrator.example/callback";
    private static String base;

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(0);
        base = server.baseUrl();
        try {
            // The app's backend: Ann's token, her account, a template and an envelope for a signer at the desk.
            String token = backendToken("ann.lee@example.com");
            String account = base + "restapi/v2.1/accounts/" + http("GET", base + "oauth/userinfo", token, null)
                    .getAsJsonArray("accounts").get(0).getAsJsonObject().get("account_id").getAsString();
            String pdf = "JVBERi0xLjQKJSVFT0YK";
            String signer = "{\"recipientId\":\"1\",\"name\":\"Bo Chen\",\"email\":\"bo.chen@example.com\",\"clientUserId\":\"desk-7\","
                    + "\"roleName\":\"Tenant\",\"tabs\":{\"signHereTabs\":[{\"documentId\":\"1\",\"pageNumber\":\"1\",\"xPosition\":\"100\",\"yPosition\":\"600\"}]}}";
            String docs = "\"documents\":[{\"documentId\":\"1\",\"name\":\"Lease.pdf\",\"documentBase64\":\"" + pdf + "\"}]";
            http("POST", account + "/templates", token, "{\"name\":\"Lease\"," + docs + ",\"recipients\":{\"signers\":[" + signer + "]}}");
            String envelopeId = http("POST", account + "/envelopes", token, "{\"emailSubject\":\"Lease\",\"status\":\"sent\","
                    + docs + ",\"recipients\":{\"signers\":[" + signer + "]}}").get("envelopeId").getAsString();

            // The app: init, the server in the SDK's network configuration, login with the backend's token.
            Application app = RuntimeEnvironment.getApplication();
            DocuSign.init(app, "integrator-key", "client-secret", REDIRECT, DSMode.DEBUG);
            // The OS's part: the phone's key store, which Robolectric lacks; the SDK's secure data stays in memory.
            Map<String, byte[]> secure = new HashMap<>();
            DSMCore.getInstance().setSecureStore(new DSMSecureStore() {
                @Override public boolean setData(String key, byte[] data) { secure.put(key, data); return true; }
                @Override public byte[] getData(String key) { return secure.get(key); }
            });
            DSMCore.getInstance().setNetworkConfig(new DSMNetworkConfig(base, base + "restapi/"));
            Object[] result = {null};
            DocuSign.getInstance().getAuthenticationDelegate().login(token, null, 3600, app, new DSAuthenticationListener() {
                @Override public void onSuccess(DSUser user) { result[0] = "onSuccess " + user.getEmail(); }
                @Override public void onError(DSAuthenticationException e) { result[0] = "onError " + e.getMessage(); }
            }, null);
            System.out.println("login: " + await(() -> result[0]));

            // A template flow: list the account's templates, read the first with its recipients.
            result[0] = null;
            DocuSign.getInstance().getTemplateDelegate().getTemplates(new DSTemplatesFilter(10, null, null, 0), new DSTemplateListListener() {
                @Override public void onStart() { }
                @Override public void onComplete(DSTemplates t) { result[0] = t; }
                @Override public void onError(DSTemplateException e) { result[0] = "onError " + e.getMessage(); }
            });
            Object listed = await(() -> result[0]);
            System.out.println("getTemplates: " + ((DSTemplates) listed).getTemplates());
            result[0] = null;
            DocuSign.getInstance().getTemplateDelegate().getTemplate(((DSTemplates) listed).getTemplates().get(0).getTemplateId(),
                    new DSTemplateFilter(true, true, false, false), new DSTemplateListener() {
                        @Override public void onComplete(DSTemplateDefinition t) {
                            result[0] = "onComplete " + t.getName() + ", role " + t.getRecipients().get(0).getRoleName();
                        }
                        @Override public void onError(DSTemplateException e) { result[0] = "onError " + e.getMessage(); }
                    });
            System.out.println("getTemplate: " + await(() -> result[0]));

            // A signing flow: captive signing of the envelope by the signer at the desk.
            result[0] = null;
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            DocuSign.getInstance().getSigningDelegate().launchCaptiveSigning(host, envelopeId, "desk-7", new DSCaptiveSigningListener() {
                @Override public void onStart(String id) { System.out.println("captive signing: onStart " + id); }
                @Override public void onSuccess(String id) { result[0] = "onSuccess " + id; }
                @Override public void onCancel(String id) { result[0] = "onCancel " + id; }
                @Override public void onError(String id, DSSigningException e) { result[0] = "onError " + e.getMessage(); }
            });
            Intent next = await(() -> shadowOf(host).getNextStartedActivity());
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            WebView page = await(() -> webView(screen.getWindow().getDecorView()));
            String url = await(() -> shadowOf(page).getLastLoadedUrl());
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, signerFinishes(url));
            System.out.println("captive signing: " + await(() -> result[0]) + ", screen closed " + screen.isFinishing()
                    + ", envelope " + http("GET", account + "/envelopes/" + envelopeId, token, null).get("status").getAsString());
        } finally {
            server.stop();
        }
    }

    /** The backend's OAuth: the user's sign-in gives a code, which the backend trades for a token. */
    private static String backendToken(String email) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + "oauth/auth?login_hint=" + URLEncoder.encode(email, "UTF-8")
                + "&redirect_uri=" + URLEncoder.encode(REDIRECT, "UTF-8")).openConnection();
        c.setInstanceFollowRedirects(false);
        String code = android.net.Uri.parse(c.getHeaderField("Location")).getQueryParameter("code");
        return http("POST", base + "oauth/token", null, "grant_type=authorization_code&code=" + code).get("access_token").getAsString();
    }

    /** The signer presses Finish on the signing page; answers where the page then sends the browser. */
    private static String signerFinishes(String url) throws Exception {
        String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("id=\"finish\" href=\"([^\"]*)\"").matcher(html);
        m.find();
        HttpURLConnection c = (HttpURLConnection) new URL(new URL(url), m.group(1).replace("&amp;", "&")).openConnection();
        c.setInstanceFollowRedirects(false);
        return c.getHeaderField("Location");
    }

    private static JsonObject http(String method, String url, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the main looper (where the SDK answers) until the value is there, for up to ten seconds. */
    private static <T> T await(Callable<T> value) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T t = value.call();
            if (t != null) {
                return t;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no answer in ten seconds");
    }
}
