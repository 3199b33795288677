package signing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import app.prefs2.GeneralSettings;
import app.prefs2.SharedPrefsFactory;
import com.dalvoza.bizobj.Setting;
import com.dalvoza.core.data.user.AccessToken;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.forklift.Forklift;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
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

/** Job 11: the account's signature adoption switches reach the app's settings store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class SignatureAdoptionSettingsTest {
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

    /** A token of the server's sign-in for the user, to change the account as its admin would. */
    private static String token(String email) throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(server.baseUrl() + "oauth/auth?login_hint="
                + Uri.encode(email) + "&redirect_uri=ink%3A%2F%2Fauth").openConnection();
        page.setInstanceFollowRedirects(false);
        String code = Uri.parse(page.getHeaderField("Location")).getQueryParameter("code");
        HttpURLConnection exchange = (HttpURLConnection) new URL(server.baseUrl() + "oauth/token").openConnection();
        exchange.setDoOutput(true);
        exchange.getOutputStream().write(("grant_type=authorization_code&code=" + code).getBytes(StandardCharsets.UTF_8));
        return JsonParser.parseReader(new InputStreamReader(exchange.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject().get("access_token").getAsString();
    }

    @Test
    public void drawingDisabledByTheAccountIsStored() throws Exception {
        User user = SignedIn.as(server, "ann.lee@example.com");
        String token = token("ann.lee@example.com");
        // SignedIn's user comes without its token (the sign-in screen sets it): set it as that screen does.
        user.setOAuthToken(new AccessToken("Bearer", token, null, 3600));
        HttpURLConnection put = (HttpURLConnection) new URL(server.baseUrl() + "restapi/v2.1/accounts/"
                + user.getAccountID() + "/settings").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.setRequestProperty("Authorization", "Bearer " + token);
        put.setRequestProperty("Content-Type", "application/json");
        put.getOutputStream().write("{\"disableDrawSignature\":\"true\"}".getBytes(StandardCharsets.UTF_8));
        assertTrue(put.getResponseCode() == 200);

        List<Setting> settings = Forklift.getSync(
                DataAccessFactory.getFactory().settingsManager().getSignatureAdoptionSettings(user)).get();
        Setting.saveSignatureAdoptionSettings(RuntimeEnvironment.getApplication(), settings);

        GeneralSettings general = SharedPrefsFactory.generalSettingsStore(RuntimeEnvironment.getApplication());
        assertTrue(general.getDisableDrawSignature());
        assertFalse(general.getDisableUploadSignature());
    }
}
