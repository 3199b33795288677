/*
 * Feeds push messages straight into DSFirebaseMessagingService and watches what
 * DSNotificationWorker, run by a real WorkManager, posts: notification titles, text and channel,
 * and how pushes merge into a summary. Before each test the reflection in newWorkManager drops
 * WorkManager's singletons so a fresh instance starts from the app's configuration; after each
 * test all work is cancelled and the saved singletons go back. Worker threads run on their own, so
 * posted, until, opened and documentsList poll while turning the main looper, for up to 20 s.
 * Further tests register a new push token with the StubServer and follow taps through
 * NotificationRelayActivity to HomeActivity or SigningActivity.
 */
package com.dalvoza.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import com.dalvoza.bizobj.Folder;
import com.dalvoza.common.DSApplication;
import com.dalvoza.core.data.user.User;
import com.dalvoza.ink.HomeActivity;
import com.dalvoza.ink.ManageDocumentsContainerFragment;
import com.dalvoza.ink.NotificationRelayActivity;
import com.dalvoza.ink.R;
import com.dalvoza.ink.SigningActivity;
import com.dalvoza.ink.worker.DSNotificationWorker;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import start.DeviceApplication;
import start.SignedIn;
import stubserver.StubServer;

/** A push message handed to the app's messaging service, as WorkManager runs the notification worker. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class PushNotificationTest {
    /**
     * Static because the class-level setup and teardown that start and stop it are static; all
     * tests share one server.
     */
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

    /**
     * Private static fields of WorkManagerImpl that hold its singletons, read and written by
     * reflection; a renamed field makes getDeclaredField throw.
     */
    private static final String[] INSTANCES = {"sDelegatedInstance", "sDefaultInstance"};
    /**
     * Holds each field's value from before the test, at the same index as its name in INSTANCES.
     */
    private final Object[] earlier = new Object[INSTANCES.length];

    /**
     * Each app is a new process on a device: WorkManager starts again for this one, from its
     * configuration, and not with an earlier test app's context and database. The app runs in its
     * main process, named after its package, where WorkManager runs work at once. The earlier
     * WorkManager comes back afterwards, so other tests see no work run.
     */
    @Before
    public void newWorkManager() throws Exception {
        DSApplication app = DSApplication.getInstance();
        app.getApplicationInfo().processName = app.getPackageName();
        ShadowApplication.setProcessName(app.getPackageName());
        for (int i = 0; i < INSTANCES.length; i++) {
            Field field = WorkManagerImpl.class.getDeclaredField(INSTANCES[i]);
            field.setAccessible(true);
            // Saves the current instance first, then nulls it, so that the getInstance call below
            // has to build a new one.
            earlier[i] = field.get(null);
            field.set(null, null);
        }
        // With no instance set, WorkManager.getInstance(context) initialises from the
        // application's Configuration.Provider, which gives the app's worker factory.
        WorkManager.getInstance(app);
    }

    @After
    public void earlierWorkManager() throws Exception {
        // Waits up to 5 s for the cancellation to be applied, before the earlier instance returns,
        // so no work from this test runs on.
        WorkManager.getInstance(DSApplication.getInstance()).cancelAllWork().getResult().get(5, TimeUnit.SECONDS);
        for (int i = 0; i < INSTANCES.length; i++) {
            Field field = WorkManagerImpl.class.getDeclaredField(INSTANCES[i]);
            field.setAccessible(true);
            // Puts back each saved instance, null included if none existed before the test.
            field.set(null, earlier[i]);
        }
    }

    static RemoteMessage push(User user, String event) {
        // A random envelopeId per push keeps the envelopes of separate pushes apart; the account
        // and user ids come from the signed-in user so the push is addressed to them.
        return new RemoteMessage.Builder("push@example.com")
                .addData("event", event)
                .addData("envelopeId", UUID.randomUUID().toString())
                .addData("accountId", user.getAccountID().toString())
                .addData("userId", user.getUserID().toString())
                .addData("senderName", "Bob Ray")
                .addData("subject", "Lease renewal")
                .build();
    }

    /** The notification posted under the id, once the worker has run; null when none comes within the deadline. */
    static Notification posted(int id) throws InterruptedException {
        NotificationManager manager = DSApplication.getInstance().getSystemService(NotificationManager.class);
        long deadline = System.currentTimeMillis() + 20000;
        Notification notification;
        // Checks for the id, then turns the main looper so posts queued for the main thread run,
        // sleeping 20 ms between tries; the loop ends on a notification or at the 20 s deadline.
        while ((notification = shadowOf(manager).getNotification(id)) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return notification;
    }

    @Test
    public void aPushAboutANewEnvelopePostsTheEnvelopeNotification() throws Exception {
        User user = SignedIn.as(server, "ann.lee@example.com");

        // Called directly on a new service object, with no messaging backend involved.
        new DSFirebaseMessagingService().onMessageReceived(push(user, "RecipientSent"));

        // Envelope events post under id 1, comment events under id 2, as the later tests also
        // expect.
        Notification notification = posted(1);
        assertNotNull(notification);
        DSApplication app = DSApplication.getInstance();
        assertEquals(app.getString(R.string.FCM_EventNewDocumentTitle), notification.extras.getString(Notification.EXTRA_TITLE));
        String text = notification.extras.getString(Notification.EXTRA_TEXT);
        // The text is passed as the failure message, so a mismatch shows what was posted.
        assertTrue(text, text.contains("Bob Ray") && text.contains("Lease renewal"));
        assertEquals(app.getString(R.string.Notification_EnvelopeChannelId), notification.getChannelId());
    }

    @Test
    public void aPushForAnotherUserOfTheAccountIsNotShown() throws Exception {
        User user = SignedIn.as(server, "ann.lee@example.com");
        // Copies a real push's data, then addData overwrites userId with a random one, so only the
        // addressed user differs.
        RemoteMessage other = new RemoteMessage.Builder("push@example.com").setData(push(user, "RecipientSent").getData())
                .addData("userId", UUID.randomUUID().toString()).build();
        DSFirebaseMessagingService service = new DSFirebaseMessagingService();

        service.onMessageReceived(other);
        service.onMessageReceived(push(user, "EnvelopeCompleted"));

        // Once a notification exists at least one push has been handled, but not necessarily both.
        assertNotNull(posted(1));
        WorkManager workManager = WorkManager.getInstance(DSApplication.getInstance());
        // So this loop waits until every job tagged for the notification worker has finished;
        // without it the title could be read before the other user's push was processed. An empty
        // result counts as finished.
        long deadline = System.currentTimeMillis() + 20000;
        boolean finished;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            finished = true;
            for (WorkInfo info : workManager.getWorkInfosByTag("FCM: DSNotificationWorker").get(5, TimeUnit.SECONDS)) {
                finished &= info.getState().isFinished();
            }
        } while (!finished && System.currentTimeMillis() < deadline);
        assertTrue(finished);
        // Only the signed-in user's push is shown: one update, not "2 document updates".
        NotificationManager manager = DSApplication.getInstance().getSystemService(NotificationManager.class);
        // A shown second push would have turned id 1 into a two-update summary; the single
        // completed title proves it was dropped.
        assertEquals(DSApplication.getInstance().getString(R.string.FCM_EventDocumentCompletedTitle),
                shadowOf(manager).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aNewPushTokenIsRegisteredWithTheServer() throws Exception {
        User user = SignedIn.as(server, "ann.lee@example.com");

        // The token is one the test makes up; the check is that it reaches both the user and the
        // server.
        new DSFirebaseMessagingService().onNewToken("device-token-7");

        assertEquals("device-token-7", DSApplication.getInstance().getCurrentUser().getMMessagingId());
        // Lists the account's mobile notifiers at the stub server with the user's bearer token;
        // exactly one entry, carrying the new token as deviceId, means a single registration.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "restapi/v2.1/accounts/"
                + user.getAccountID() + "/connect/mobile_notifiers").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + user.getOAuthToken().getToken());
        JsonObject answer = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray notifiers = answer.getAsJsonArray("mobileNotifierConfigurations");
        assertEquals(1, notifiers.size());
        assertEquals("device-token-7", notifiers.get(0).getAsJsonObject().get("deviceId").getAsString());
    }

    /** Turns the main looper until the condition holds, for at most 20 s. */
    static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Same polling as posted: test the condition, turn the main looper, sleep 20 ms, give up
        // after 20 s without failing; callers assert afterwards.
        for (long deadline = System.currentTimeMillis() + 20000; !condition.getAsBoolean() && System.currentTimeMillis() < deadline; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The user's tap: the OS sends the notification's own content intent and opens the relay screen it names, which closes. */
    static ActivityController<NotificationRelayActivity> tap(Notification notification) throws Exception {
        // Sending the pending intent makes Robolectric record the activity it would start, which
        // is then built from that intent.
        notification.contentIntent.send();
        ActivityController<NotificationRelayActivity> relay = Robolectric.buildActivity(NotificationRelayActivity.class,
                shadowOf(DSApplication.getInstance()).getNextStartedActivity()).setup();
        // The relay passes the tap on and finishes at once.
        assertTrue(relay.get().isFinishing());
        return relay;
    }

    /** The screen that the app opens next. */
    static Intent opened() throws InterruptedException {
        // One-element arrays let the lambdas store a result in a local variable, which a lambda
        // cannot reassign.
        Intent[] opened = new Intent[1];
        until(() -> (opened[0] = shadowOf(DSApplication.getInstance()).getNextStartedActivity()) != null);
        return opened[0];
    }

    /** The list that home shows, once it is laid out. */
    static Fragment documentsList(HomeActivity home) throws InterruptedException {
        Fragment[] list = new Fragment[1];
        until(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                // A list fragment counts only once it has a view; if there are several, the last
                // one found wins.
                if (f instanceof ManageDocumentsContainerFragment && f.getView() != null) list[0] = f;
            }
            return list[0] != null;
        });
        return list[0];
    }

    /**
     * A tap on a notification reaches the worker through the relay: a completed envelope opens home's completed
     * list (which clears the notifications), a new envelope and a comment open signing on their envelope.
     */
    @Test
    public void tappingANotificationOpensWhatItTellsOf() throws Exception {
        User user = SignedIn.as(server, "ann.lee@example.com");
        DSFirebaseMessagingService service = new DSFirebaseMessagingService();
        service.onMessageReceived(push(user, "EnvelopeCompleted"));
        tap(posted(1));
        // Home is built from the intent the tap led to, so it opens with that intent's folder
        // filter.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, opened()).setup();
        assertEquals(Folder.SearchType.COMPLETED, documentsList(home.get()).requireArguments().getSerializable("com.dalvoza.ink.EXTRA_FOLDER_SEARCH_TYPE"));
        // Paused and stopped so home is out of the way before the next pushes.
        home.pause().stop();

        for (String event : new String[] {"RecipientSent", "CommentReceived"}) {
            RemoteMessage message = push(user, event);
            service.onMessageReceived(message);
            // The comment goes to id 2, the new envelope to id 1, matching the ids the worker
            // posts under.
            ActivityController<NotificationRelayActivity> relay = tap(posted(event.equals("RecipientSent") ? 1 : 2));
            Intent signing = opened();
            assertEquals(SigningActivity.class.getName(), signing.getComponent().getClassName());
            // Compared as strings, since the extra is a parcelable and the push carries the id as
            // text.
            assertEquals(message.getData().get("envelopeId"), String.valueOf(signing.getParcelableExtra("com.dalvoza.ink.EXTRA_ENVELOPE_ID")));
            // signing comes up while the relay is still in front; each then goes without a throw
            ActivityController<SigningActivity> screen = Robolectric.buildActivity(SigningActivity.class, signing).setup();
            // The relay pauses only after signing is set up, as it would when signing comes up
            // over it.
            relay.pause();
            screen.pause().stop();
        }
    }

    /** A comment notification tapped while home is in front opens signing on its envelope, as from any other screen. */
    @Test
    public void aCommentTappedWhileHomeIsShownOpensSigning() throws Exception {
        User user = SignedIn.as(server, "ann.lee@example.com");
        DSApplication app = DSApplication.getInstance();
        RemoteMessage message = push(user, "CommentReceived");
        new DSFirebaseMessagingService().onMessageReceived(message);
        Notification notification = posted(2);
        // Home is built without an intent, as a plain launch, and the test waits until its home
        // fragment is shown.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        until(() -> home.get().isHomeFragmentShown());
        assertTrue(home.get().isHomeFragmentShown());

        // the relay hands the tap to the worker once it has closed and home is in front again
        Intent relay = shadowOf(notification.contentIntent).getSavedIntent();
        DSNotificationWorker.enqueueIntent(relay.getParcelableExtra(Intent.EXTRA_INTENT));
        Intent[] signing = new Intent[1];
        // Home may start other screens too; only a start of SigningActivity ends the wait.
        until(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && SigningActivity.class.getName().equals(next.getComponent().getClassName())) signing[0] = next;
            return signing[0] != null;
        });
        assertNotNull(signing[0]);
        assertEquals(message.getData().get("envelopeId"), String.valueOf(signing[0].getParcelableExtra("com.dalvoza.ink.EXTRA_ENVELOPE_ID")));
        home.pause().stop();
    }

    /** Two envelope updates make one summary, whose tap opens home's list of all documents. */
    @Test
    public void theSummaryOfSeveralUpdatesOpensTheListOfAllDocuments() throws Exception {
        User user = SignedIn.as(server, "ann.lee@example.com");
        DSApplication app = DSApplication.getInstance();
        DSFirebaseMessagingService service = new DSFirebaseMessagingService();
        service.onMessageReceived(push(user, "RecipientSent"));
        assertNotNull(posted(1));
        service.onMessageReceived(push(user, "EnvelopeCompleted"));
        // The summary title is the plural format filled in with a count of 2.
        String title = String.format(app.getString(R.string.FCM_EventManyDocumentUpdatesTitle), 2);
        // Waits until the summary replaces the single update at id 1; posted would return as soon
        // as the first notification exists.
        until(() -> title.equals(posted1Title()));
        Notification summary = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals(title, summary.extras.getString(Notification.EXTRA_TITLE));

        // An activities pending intent keeps several intents and the last one is the screen on
        // top, here home with its filter.
        Intent[] tap = shadowOf(summary.contentIntent).getSavedIntents();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tap[tap.length - 1]).setup().get();
        assertEquals(Folder.SearchType.ALL, documentsList(home).requireArguments().getSerializable("com.dalvoza.ink.EXTRA_FOLDER_SEARCH_TYPE"));
    }

    /**
     * Returns null while nothing is posted under id 1, which lets until keep polling rather than
     * throw.
     */
    private static String posted1Title() {
        Notification n = shadowOf(DSApplication.getInstance().getSystemService(NotificationManager.class)).getNotification(1);
        return n == null ? null : n.extras.getString(Notification.EXTRA_TITLE);
    }
}
