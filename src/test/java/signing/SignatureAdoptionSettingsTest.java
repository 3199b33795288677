/*
 * Runs the app under Robolectric against a local stub server, whose address the application gets
 * through a system property. One test changes an account setting on the server, then fetches and
 * saves the signature adoption settings and reads the stored switches. Another opens
 * HomeActivity's adopt-signature dialog, draws with synthetic touches, adopts, and polls the
 * server for the new signature. The last sends a Retrofit image upload through an intercepting
 * OkHttp client and measures the captured body.
 */
package signing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import app.prefs2.GeneralSettings;
import app.prefs2.SharedPrefsFactory;
import com.dalvoza.bizobj.Setting;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.forklift.Forklift;
import com.dalvoza.ink.AdoptSignatureDialog;
import com.dalvoza.ink.HomeActivity;
import com.dalvoza.ink.R;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import start.DeviceApplication;
import start.SignedIn;
import stubserver.StubServer;

/** The account's signature adoption switches reach the app's settings store; an adopted signature reaches the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class SignatureAdoptionSettingsTest {
    /**
     * Shared by every test in the class; started once before them and stopped after them.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        // Set before any test runs and cleared in stopServer, so the host is in place for each
        // test.
        System.setProperty(DeviceApplication.HOST_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        // The property is cleared first so that nothing later picks up the address of a stopped
        // server.
        System.clearProperty(DeviceApplication.HOST_PROPERTY);
        server.stop();
    }

    @Test
    public void drawingDisabledByTheAccountIsStored() throws Exception {
        User user = SignedIn.as(server, "ann.lee@example.com");
        // The PUT goes straight to the server and bypasses the app, so the switch can reach the
        // app only through the fetch below.
        HttpURLConnection put = (HttpURLConnection) new URL(server.baseUrl() + "restapi/v2.1/accounts/"
                + user.getAccountID() + "/settings").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.setRequestProperty("Authorization", "Bearer " + user.getOAuthToken().getMToken());
        put.setRequestProperty("Content-Type", "application/json");
        // The value is sent as the string "true", not as a JSON boolean.
        put.getOutputStream().write("{\"disableDrawSignature\":\"true\"}".getBytes(StandardCharsets.UTF_8));
        // getResponseCode completes the request whose body was written above.
        assertTrue(put.getResponseCode() == 200);

        // Fetching and saving are separate steps; the assertions read only what the save wrote to
        // the store.
        List<Setting> settings = Forklift.getSync(
                DataAccessFactory.getFactory().settingsManager().getSignatureAdoptionSettings(user)).get();
        Setting.saveSignatureAdoptionSettings(RuntimeEnvironment.getApplication(), settings);

        GeneralSettings general = SharedPrefsFactory.generalSettingsStore(RuntimeEnvironment.getApplication());
        assertTrue(general.getDisableDrawSignature());
        // Only the drawing switch was set on the server, so the upload switch stays false.
        assertFalse(general.getDisableUploadSignature());
    }

    /**
     * Each round idles the main looper, so posted UI work and callbacks run, then sleeps 20 ms. It
     * returns the last check, so it returns false once the deadline has passed. With 20_000 ms
     * that is at most about 1000 rounds.
     */
    private static boolean await(BooleanSupplier condition, long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /**
     * IOException is rethrown unchecked so that get can run inside a BooleanSupplier lambda, which
     * cannot throw checked exceptions.
     */
    private static String get(User user, String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "restapi/v2.1/accounts/"
                    + user.getAccountID() + "/users/" + user.getUserID() + path).openConnection();
            c.setRequestProperty("Authorization", "Bearer " + user.getOAuthToken().getMToken());
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void aSignatureDrawnAndAdoptedFromHomeReachesTheServer() throws Exception {
        User user = SignedIn.as(server, "kim.park@example.com");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("AddSignature", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // Runs pending main-thread work so the fragments are attached before the search below.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment adopt = null;
        // Each top-level fragment's child manager is searched by tag, and the last match wins. If
        // no fragment has the dialog, adopt stays null.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            Fragment d = f.getChildFragmentManager().findFragmentByTag(AdoptSignatureDialog.TAG);
            if (d != null) adopt = (DialogFragment) d;
        }
        // The pad sets up its drawing bounds a second after it is sized, as a user waits to draw.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // The dialog has its own window, so its views are looked up from that window's decor view,
        // not the activity's.
        View root = adopt.getDialog().getWindow().getDecorView();
        View pad = root.findViewById(R.id.draw_signature_view);
        // The touches below need a pad that has been laid out.
        assertTrue(pad.getHeight() > 0);
        long t = SystemClock.uptimeMillis();
        // The stroke goes down at (20,20), moves 20 times 10 ms apart with x stepping 30 to 220
        // and y alternating 80 and 20, and lifts at (230,40) at 250 ms.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i <= 20; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 20 + i * 10, 20 + (i % 2) * 60, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 230, 40, 0));
        root.findViewById(R.id.adopt_signature_view).performClick();

        // The signature reaches the server asynchronously, so the test polls the user's signatures
        // for up to 20 s until the listing contains "signatureId".
        assertTrue(await(() -> get(user, "/signatures").contains("signatureId"), 20_000));
    }

    /** An account signature's new image is the body of its upload. */
    @Test
    public void anAccountSignatureImageUploadCarriesTheImage() throws Exception {
        // A one-element array lets the lambda store the request, since a captured local must be
        // effectively final.
        okhttp3.Request[] sent = new okhttp3.Request[1];
        // The interceptor answers 204 itself without calling proceed, so nothing leaves the
        // process and localhost is never contacted.
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder().addInterceptor(chain -> {
            sent[0] = chain.request();
            return new okhttp3.Response.Builder().request(chain.request()).protocol(okhttp3.Protocol.HTTP_1_1)
                    .code(204).message("No Content").body(okhttp3.ResponseBody.create(new byte[0], null)).build();
        }).build();
        com.dalvoza.esign.api.UncategorizedApi api = new retrofit2.Retrofit.Builder().baseUrl("http://localhost/")
                .client(client).addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).build()
                .create(com.dalvoza.esign.api.UncategorizedApi.class);
        api.accountSignaturesPutAccountSignatureImage("1", "signature_image", "2", null,
                okhttp3.RequestBody.create(new byte[]{1, 2, 3}, null)).execute();
        okio.Buffer body = new okio.Buffer();
        // Writing the captured body into a buffer measures what would be sent; 3 bytes matches the
        // image passed above.
        sent[0].body().writeTo(body);
        assertEquals(3, body.size());
    }
}
