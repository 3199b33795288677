package signing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.prefs2.GeneralSettings;
import app.prefs2.SharedPrefsFactory;
import com.dalvoza.bizobj.Setting;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.forklift.Forklift;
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

    @Test
    public void drawingDisabledByTheAccountIsStored() throws Exception {
        User user = SignedIn.as(server, "ann.lee@example.com");
        HttpURLConnection put = (HttpURLConnection) new URL(server.baseUrl() + "restapi/v2.1/accounts/"
                + user.getAccountID() + "/settings").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.setRequestProperty("Authorization", "Bearer " + user.getOAuthToken().getMToken());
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
