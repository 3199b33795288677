package com.dalvoza.ink.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.dalvoza.ink.EnvelopeListTest.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.os.ParcelUuid;
import android.text.TextUtils;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import app.envelope.EnvelopeUtils2;
import app.prefs2.SharedPrefsFactory;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.TempEmailNotification;
import com.dalvoza.bizobj.TempOfflineAttributes;
import com.dalvoza.bizobj.TempRecipient;
import com.dalvoza.bizobj.UserDB;
import com.dalvoza.common.DSApplication;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.db.DaoSession;
import com.dalvoza.db.EnvelopeModel;
import com.dalvoza.db.RecipientModel;
import com.dalvoza.db.TabModel;
import com.dalvoza.forklift.ForkliftResults;
import com.dalvoza.ink.R;
import com.dalvoza.ink.TabView;
import com.dalvoza.ink.worker.DSSyncWorker;
import com.dalvoza.ink.worker.EnvelopeDownloadWorker;
import com.dalvoza.ink.worker.UserSettingsWorker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import start.DeviceApplication;
import start.SignedIn;
import storage.prefs.UserSessions;
import stubserver.StubServer;

/**
 * Offline signing and later sync: an envelope sent to the user and downloaded for offline
 * signing is kept in the app's database, signed on the device and marked for sync as the offline
 * signing screen leaves it, and DSSyncWorker then uploads it, so that the server holds it as completed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class OfflineSigningSyncTest {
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

    /** A worker as WorkManager builds it, through the factory of the app's WorkManager configuration. */
    private static Worker worker(Class<? extends Worker> type, Data input) {
        DSApplication application = DSApplication.getInstance();
        WorkerFactory factory = application.getWorkManagerConfiguration().getWorkerFactory();
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), input, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Executors.newSingleThreadExecutor(), null, factory, null, null);
        return (Worker) factory.createWorkerWithDefaultFallback(application, type.getName(), params);
    }

    /** The server's answer to a call with the user's token. */
    private static JsonObject call(User user, String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "restapi/v2.1/accounts/"
                + user.getAccountID() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Bearer " + user.getOAuthToken().getToken());
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** An envelope sent to the user: its id. */
    private static String sentToUser(User user) throws Exception {
        String pdf = Base64.getEncoder().encodeToString("%PDF-1.4\n1 0 obj<</Type/Page>>endobj\n%%EOF".getBytes(StandardCharsets.US_ASCII));
        return call(user, "POST", "/envelopes", "{\"emailSubject\":\"Please sign the offer\",\"status\":\"sent\","
                + "\"documents\":[{\"documentId\":\"1\",\"name\":\"Offer\",\"documentBase64\":\"" + pdf + "\"}],"
                + "\"recipients\":{\"signers\":[{\"recipientId\":\"1\",\"name\":\"Ann Lee\",\"email\":\"ann.lee@example.com\","
                + "\"routingOrder\":\"1\",\"tabs\":{\"signHereTabs\":[{\"documentId\":\"1\",\"pageNumber\":\"1\","
                + "\"xPosition\":\"100\",\"yPosition\":\"200\"}]}}]}}").get("envelopeId").getAsString();
    }

    /** An envelope sent to the user, downloaded and signed offline: its id, pending sync in the app's database. */
    private static String signedOffline(User user) throws Exception {
        String envelopeId = sentToUser(user);

        // As a finished offline download leaves it in the app's database: the envelope with its
        // documents, download status 100, and the signer's offline signing hash.
        Envelope downloaded = ForkliftResults.loadSync(DataAccessFactory.getFactory().envelopeManager(false)
                .loadEnvelope(UUID.fromString(envelopeId), user, true, true, false, false, null, null)).get();
        TempOfflineAttributes attributes = new TempOfflineAttributes();
        attributes.setOfflineSigningHash("hash-" + envelopeId);
        downloaded.getRecipients().get(0).setOfflineAttributes(attributes);
        downloaded.setDownloadStatus(100);
        EnvelopeUtils2.saveEnvelope(user, downloaded);

        // Signed on the device, as the offline signing screen leaves it: completed offline, marked for sync.
        downloaded = EnvelopeUtils2.loadEnvelope(user, new ParcelUuid(UUID.fromString(envelopeId)));
        Recipient signer = downloaded.getRecipients().get(0);
        signer.setStatus(Recipient.Status.COMPLETED);
        signer.setSignedOffline(Boolean.TRUE);
        signer.setDeliveryMethod("offline");
        EnvelopeUtils2.markForSync(user, downloaded);
        return envelopeId;
    }

    /** Back online on Wi-Fi (the app syncs on cellular data only where the user allows it), the sync worker runs. */
    private static void syncOnWifi() {
        onWifi();
        worker(DSSyncWorker.class, Data.EMPTY).doWork();
    }

    private static void onWifi() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static User signedIn() throws Exception {
        UserSessions.getHostStore(RuntimeEnvironment.getApplication()).setRestHost(server.baseUrl());
        return SignedIn.as(server, "ann.lee@example.com");
    }

    /**
     * The offline download, as the details screen's download button runs it: with the account's
     * settings synced, on a device with room enough, the download worker keeps the envelope in the
     * app's database as downloaded (100), with its signer's offline signing hash from the server.
     */
    private static String downloaded(User user, String envelopeId) throws Exception {
        onWifi();
        worker(UserSettingsWorker.class, new Data.Builder().putBoolean("com.dalvoza.ink.ACTION_SETTING_CHANGED", true).build()).doWork();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2_000_000, 2_000_000, 2_000_000);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L * 1024 * 1024 * 1024;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryInfo(memory);

        // As the details screen leaves it before it enqueues the download: kept, download in progress.
        Envelope listed = ForkliftResults.loadSync(DataAccessFactory.getFactory().envelopeManager(false)
                .loadEnvelope(UUID.fromString(envelopeId), user, true, false, false, false, null, null)).get();
        listed.setDownloadStatus(102);
        EnvelopeUtils2.saveEnvelope(user, listed);
        worker(EnvelopeDownloadWorker.class, new Data.Builder().putInt("OfflineDownloadWorker.downloadType", 1)
                .putString("com.dalvoza.ink.EXTRA_ENVELOPE_ID", envelopeId).build()).doWork();
        return envelopeId;
    }

    @Test
    public void offlineDownloadKeepsTheEnvelopeReadyForOfflineSigning() throws Exception {
        User user = signedIn();
        String envelopeId = downloaded(user, sentToUser(user));

        Envelope kept = EnvelopeUtils2.loadEnvelope(user, new ParcelUuid(UUID.fromString(envelopeId)));
        assertEquals(Integer.valueOf(100), kept.getDownloadStatus());
        assertFalse(TextUtils.isEmpty(kept.getRecipients().get(0).getOfflineAttributes().getOfflineSigningHash()));
    }

    /** Time passes (the device's clock too) until the condition holds, for 30 s at most. */
    private static boolean until(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) return true;
        }
        return false;
    }

    private static <V extends View> V shown(Activity screen, Class<V> type) throws InterruptedException {
        until(() -> find(screen.getWindow().getDecorView(), type) != null);
        return find(screen.getWindow().getDecorView(), type);
    }

    private interface Tap {
        void on(Activity screen) throws Exception;
    }

    /** The screen that the activity starts for a result, opened over it, left by the user's taps, and its result handed back. */
    private static void answer(ActivityController<? extends Activity> from, Tap tap) throws Exception {
        assertTrue(until(() -> shadowOf(from.get()).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult started = shadowOf(from.get()).getNextStartedActivityForResult();
        from.pause();
        ActivityController<? extends Activity> opened = Robolectric.buildActivity(
                Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class), started.intent).setup();
        tap.on(opened.get());
        assertTrue(until(opened.get()::isFinishing));
        opened.pause();
        shadowOf(from.get()).receiveResult(started.intent, shadowOf(opened.get()).getResultCode(), shadowOf(opened.get()).getResultIntent());
        from.resume();
        opened.stop().destroy();
    }

    /** A finger on the view, the given milliseconds after it went down there. */
    private static void touch(View view, int ms, float x, float y, int action) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + ms, action, x, y, 0));
    }

    /**
     * Signing offline on the screens that the details' Sign opens for a downloaded envelope that
     * another user sent, with the network off: the screen opens (whichever of its loads ends
     * first), Select signer, the signer's choice and confirmation, Next to the signature field, a
     * signature drawn for it and Finish keep the envelope signed and pending sync, and back online
     * the sync sends it, so that the server holds it completed.
     */
    @Test
    public void envelopeSignedOnTheOfflineScreensIsSyncedAsCompleted() throws Exception {
        signedIn();
        User sender = SignedIn.account(server, "bob.ray@example.com");
        User user = signedIn();
        String envelopeId = downloaded(user, sentToUser(sender));
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // The screen's load ends before its document's, as in the run that crashed on opening; an
        // exception that reaches the main thread's handler ends the app on a phone.
        Thread.UncaughtExceptionHandler os = Thread.currentThread().getUncaughtExceptionHandler();
        Throwable[] crash = new Throwable[1];
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        RxJavaHooks.setOnIOScheduler(io -> Schedulers.immediate());
        ActivityController<DSOfflineSigningActivity> opened = Robolectric.buildActivity(DSOfflineSigningActivity.class,
                DSOfflineSigningActivity.createIntent(RuntimeEnvironment.getApplication(), new ParcelUuid(UUID.fromString(envelopeId)))).setup();
        RxJavaHooks.setOnIOScheduler(null);
        Thread.currentThread().setUncaughtExceptionHandler(os);
        assertNull(crash[0]);
        DSOfflineSigningActivity screen = opened.get();
        assertTrue(until(() -> screen.findViewById(R.id.bottom_toolbar_action) != null));
        TextView action = screen.findViewById(R.id.bottom_toolbar_action);

        action.performClick();
        answer(opened, chooser -> {
            ListView signers = shown(chooser, ListView.class);
            until(() -> signers.getChildCount() > 0);
            signers.performItemClick(signers.getChildAt(0), 0, 0);
        });
        answer(opened, confirm -> {
            ((CheckBox) confirm.findViewById(R.id.confirm_signer_agree)).setChecked(true);
            confirm.findViewById(R.id.confirm_signer_continue).performClick();
        });
        shown(screen, TabView.class);
        action.performClick();
        View[] field = new View[1]; // found anew each time: the page may lay its fields out again
        assertTrue(until(() -> (field[0] = find(screen.getWindow().getDecorView(), TabView.class)) != null && field[0].isShown() && field[0].getHeight() > 0));
        touch(field[0], 0, 10, 10, MotionEvent.ACTION_DOWN);
        touch(field[0], 50, 10, 10, MotionEvent.ACTION_UP);
        assertTrue(until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.draw_signature_view) != null));
        View pad = ShadowDialog.getLatestDialog().findViewById(R.id.draw_signature_view);
        assertTrue(until(() -> pad.getHeight() > 0));
        // The pad bounds the ink only after its layout a second after it is sized: the signer starts then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(pad, 0, 20, 40, MotionEvent.ACTION_DOWN);
        for (int k = 1; k <= 10; k++) touch(pad, k * 10, 20 + k * 15, 40 + k % 3 * 10, MotionEvent.ACTION_MOVE);
        touch(pad, 120, 170, 50, MotionEvent.ACTION_UP);
        ShadowDialog.getLatestDialog().findViewById(R.id.adopt_signature_view).performClick();
        assertTrue(until(() -> screen.getString(R.string.General_Finish).contentEquals(action.getText())));
        action.performClick();

        ParcelUuid id = new ParcelUuid(UUID.fromString(envelopeId));
        assertTrue(until(() -> Integer.valueOf(1).equals(EnvelopeUtils2.loadEnvelope(user, id).getSyncStatus())
                && Boolean.TRUE.equals(EnvelopeUtils2.loadEnvelope(user, id).getRecipients().get(0).hasSignedOffline())));
        opened.pause().stop().destroy();
        syncOnWifi();
        assertEquals("completed", call(sender, "GET", "/envelopes/" + envelopeId, null).get("status").getAsString());
        assertEquals(Integer.valueOf(0), EnvelopeUtils2.loadEnvelope(user, id).getSyncStatus());
    }

    /** Signing with a photo on the offline signing screen opens the photo screen. */
    @Test
    public void signWithPhotoOnTheOfflineScreenOpensThePhotoScreen() throws Exception {
        User user = signedIn();
        String envelopeId = downloaded(user, sentToUser(user));
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        DSOfflineSigningActivity screen = Robolectric.buildActivity(DSOfflineSigningActivity.class,
                DSOfflineSigningActivity.createIntent(RuntimeEnvironment.getApplication(), new ParcelUuid(UUID.fromString(envelopeId)))).setup().get();
        assertTrue(until(() -> screen.findViewById(R.id.bottom_toolbar_action) != null));
        screen.signingSignWithPhoto(null);
        assertEquals(SignWithPhotoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** The camera's photo, taken from the photo screen, goes on to the crop step. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aPhotoTakenOnThePhotoScreenGoesOnToCropping() throws Exception {
        signedIn();
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new android.content.Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        SignWithPhotoActivity screen = Robolectric.buildActivity(SignWithPhotoActivity.class).setup().get();
        screen.findViewById(R.id.swp_fab).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        try (java.io.OutputStream out = screen.getContentResolver().openOutputStream(
                capture.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(com.dalvoza.cropimage.DSCropImageActivity.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** The sender voided the envelope while the device was offline: the server refuses the upload and the envelope is kept as failed to sync. */
    @Test
    public void envelopeVoidedMeanwhileIsKeptAsFailedToSync() throws Exception {
        User user = signedIn();
        String envelopeId = signedOffline(user);
        call(user, "PUT", "/envelopes/" + envelopeId, "{\"status\":\"voided\",\"voidedReason\":\"Wrong offer\"}");

        syncOnWifi();

        assertEquals("voided", call(user, "GET", "/envelopes/" + envelopeId, null).get("status").getAsString());
        assertEquals(Integer.valueOf(3), EnvelopeUtils2.loadEnvelope(user, new ParcelUuid(UUID.fromString(envelopeId))).getSyncStatus());
    }

    /**
     * The user switches to another account while the signing SDK's answer to a sync is on its way:
     * the envelope's failed sync is kept with its own account, not written into the other's.
     */
    @Test
    public void anSdkSyncAnswerAfterAnAccountSwitchStaysWithItsAccount() throws Exception {
        User user = signedIn();
        String envelopeId = signedOffline(user);
        String flag = RuntimeEnvironment.getApplication().getString(R.string.remote_config_offline_sdk);
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().setDefaultsAsync(java.util.Map.of(flag, "true", flag + "_debug", "true"));
        try {
            onWifi();
            ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
            shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), org.robolectric.shadows.ShadowNetworkCapabilities.newInstance());
            shadowOf(connectivity.getNetworkCapabilities(connectivity.getActiveNetwork())).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
            worker(DSSyncWorker.class, new Data.Builder().putString("com.dalvoza.ink.EXTRA_ENVELOPE_ID", envelopeId)
                    .putBoolean("extra_is_downloaded_envelope", true).build()).doWork();
            DaoSession other = UserDB.INSTANCE.getDBSession(SignedIn.as(server, "bob.ray@example.com"));
            ParcelUuid id = new ParcelUuid(UUID.fromString(envelopeId));

            assertTrue(until(() -> Integer.valueOf(3).equals(EnvelopeUtils2.loadEnvelope(user, id).getSyncStatus())
                    || EnvelopeModel.lookup(id.getUuid(), other) != null));
            assertNull(EnvelopeModel.lookup(id.getUuid(), other));
            assertEquals(Integer.valueOf(3), EnvelopeUtils2.loadEnvelope(user, id).getSyncStatus());
        } finally {
            com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().setDefaultsAsync(java.util.Map.of());
        }
    }

    /** On cellular data the envelope waits, unless the user allows sync on cellular data. */
    @Test
    public void onCellularDataTheEnvelopeSyncsOnlyWhereTheUserAllowsIt() throws Exception {
        User user = signedIn();
        String envelopeId = signedOffline(user);
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

        worker(DSSyncWorker.class, Data.EMPTY).doWork();
        assertEquals("sent", call(user, "GET", "/envelopes/" + envelopeId, null).get("status").getAsString());
        assertEquals(Integer.valueOf(1), EnvelopeUtils2.loadEnvelope(user, new ParcelUuid(UUID.fromString(envelopeId))).getSyncStatus());

        SharedPrefsFactory.offlineSigningStore(RuntimeEnvironment.getApplication()).setSyncOnCellularAllowed(true);
        worker(DSSyncWorker.class, Data.EMPTY).doWork();
        assertEquals("completed", call(user, "GET", "/envelopes/" + envelopeId, null).get("status").getAsString());
    }

    /** A recipient's own e-mail subject, body and language are kept with the envelope on the device. */
    @Test
    public void aRecipientsEmailNotificationIsKeptOnTheDevice() throws Exception {
        User user = signedIn();
        DaoSession session = UserDB.INSTANCE.getDBSession(user);
        TempRecipient recipient = new TempRecipient();
        recipient.setRecipientId("1");
        recipient.setEmailNotification(new TempEmailNotification("Please sign", "The lease", "en"));
        RecipientModel.createAndInsert(recipient, 1L, EnvelopeModel.ENVELOPE, session);
        session.clear();
        assertEquals("Please sign", RecipientModel.lookup("1", 1L, EnvelopeModel.ENVELOPE, session)
                .getRecipient().getEmailNotification().getEmailSubject());
    }

    /** A page whose image can't be copied into the envelope's pages is not kept pointing at no file. */
    @Test
    public void aPageWhoseImageCannotBeCopiedIsNotKept() throws Exception {
        DaoSession session = UserDB.INSTANCE.getDBSession(signedIn());
        com.dalvoza.bizobj.TempPage page = new com.dalvoza.bizobj.TempPage();
        page.setNumber(1);
        page.setUri(Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.png")).toString());
        try {
            com.dalvoza.db.PageModel.createAndInsert(page, 9001L, 9002L, EnvelopeModel.ENVELOPE, session);
        } catch (java.io.IOException expected) {
        }
        assertNull(com.dalvoza.db.PageModel.getPages(9001L, 9002L, EnvelopeModel.ENVELOPE, session));
    }

    /** Clearing a stored tab's group labels leaves it with none. */
    @Test
    public void aStoredTabsGroupLabelsAreCleared() {
        TabModel model = new TabModel();
        model.setTabGroupLabel("Pets");
        model.getTab().setTabGroupLabels(null);
        assertNull(model.getTab().getTabGroupLabels());
    }

    /** The photo as the device's MediaStore reads it, not Robolectric's fixed 100 x 100 bitmap. */
    @org.robolectric.annotation.Implements(android.provider.MediaStore.Images.Media.class)
    public static class ShadowPhotoMedia {
        @org.robolectric.annotation.Implementation
        protected static Bitmap getBitmap(android.content.ContentResolver resolver, Uri uri) throws java.io.IOException {
            try (java.io.InputStream in = resolver.openInputStream(uri)) {
                return android.graphics.BitmapFactory.decodeStream(in);
            }
        }
    }

    /** A photo for signing with photo whose JPEG at the first quality is over 200 KB is compressed until it fits. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @Config(shadows = ShadowPhotoMedia.class)
    public void signWithPhotoCompressesALargePhotoUnder200Kb() throws Exception {
        int[] pixels = new int[600 * 600];
        java.util.Random random = new java.util.Random(1);
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
        Bitmap photo = Bitmap.createBitmap(pixels, 600, 600, Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream first = new java.io.ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 95, first);
        assertTrue(first.size() > 204800);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        byte[] jpeg = OfflineSigningHelper.compressImage(RuntimeEnvironment.getApplication(), Uri.fromFile(file));
        assertTrue(jpeg.length + " bytes", jpeg.length > 0 && jpeg.length <= 204800);
    }
}
