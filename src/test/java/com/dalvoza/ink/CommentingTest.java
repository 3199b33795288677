/*
 * Runs the app's commenting code on Robolectric against a stub server that stays up for the class.
 * comment posts a comment over plain HTTP with a user's token, and envelopes come from
 * EnvelopeListTest.send or a direct POST, loaded into the app through EnvelopeListTest.load where
 * a test needs that. The tests check the notification centre's thread list, fetching one comment
 * by id, the privacy screen's participant choice, posting from DSSigningCommentsEntryFragment
 * inside CommentsHost, a thread fragment's offline empty state and CommentsThreadDataModel's
 * ordering. Several tests poll the main looper against a 20-second deadline until the screen under
 * test has filled in.
 */
package com.dalvoza.ink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.ParcelUuid;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.dalvoza.commenting.DSCommentingPrivacyActivity;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataAccessFactory;
import dagger.hilt.android.EntryPointAccessors;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import start.DeviceApplication;
import start.SignedIn;
import stubserver.StubServer;

/** Comments on an envelope, as the notification centre lists them through the app's commenting client. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class CommentingTest {
    /**
     * Shared by every test in the class, so envelopes and comments from earlier tests stay on it.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        // Published under DeviceApplication.HOST_PROPERTY before any test runs, and cleared in
        // stopServer before the server stops.
        System.setProperty(DeviceApplication.HOST_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(DeviceApplication.HOST_PROPERTY);
        server.stop();
    }

    /** Publishes a comment on the envelope as the user (the signing page's part). */
    static void comment(User user, String envelopeId, String text) throws Exception {
        // POSTs one entry in commentsToPublish to the envelope's comments and fails unless the
        // server answers 201. It is a POST because output is enabled and no method is set.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "restapi/v2.1/accounts/" + user.getAccountID()
                + "/envelopes/" + envelopeId + "/comments").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", "Bearer " + user.getOAuthToken().getMToken());
        c.getOutputStream().write(("{\"commentsToPublish\":[{\"text\":\"" + text + "\"}]}").getBytes(StandardCharsets.UTF_8));
        assertEquals(201, c.getResponseCode());
    }

    @Test
    public void aSignersCommentIsListedInTheSendersNotificationCentre() throws Exception {
        // The signer's User supplies the token for posting the comment; the sender signs in
        // afterwards and sends the envelope.
        User bob = SignedIn.as(server, "bob.ray@example.com");
        User ann = SignedIn.as(server, "ann.lee@example.com");
        String id = EnvelopeListTest.send(server, ann, "Lease renewal", "bob.ray@example.com");
        comment(bob, id, "Please check clause 4");

        ActivityController<NotificationCenterActivity> controller =
                Robolectric.buildActivity(NotificationCenterActivity.class).setup();
        // The list is taken as the first child of NotificationListFragment's view.
        ListView list = (ListView) ((ViewGroup) controller.get().getSupportFragmentManager()
                .findFragmentByTag(NotificationListFragment.TAG).getView()).getChildAt(0);
        long deadline = System.currentTimeMillis() + 20000;
        // Polls until the adapter has a row or 20 s pass; the assertion below then requires
        // exactly one thread.
        while (list.getAdapter().getCount() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        ListAdapter threads = list.getAdapter();
        assertEquals(1, threads.getCount());
        android.view.View row = threads.getView(0, null, list);
        // text1 holds the envelope subject; text2 holds the commenter's full name, a colon and the
        // comment text.
        assertEquals("Lease renewal", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Bob Ray: Please check clause 4", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        controller.pause().stop().destroy();
    }

    /** A pushed comment names only its id: the app fetches that one from the envelope's comments. */
    @Test
    public void aPushedCommentIsFetchedByItsIdAmongTheEnvelopesComments() throws Exception {
        User dee = SignedIn.as(server, "dee.fox@example.com");
        String id = EnvelopeListTest.send(server, dee, "Loan terms", "carl.moss@example.com");
        comment(dee, id, "First note");
        comment(dee, id, "Second note");
        // The inner load fetches the commenting authorization, whose auth param becomes the last
        // argument of getUserCommentingHistory; the outer load returns the account's history.
        com.dalvoza.restapi.models.commenting.CommentFetchHistoryModel history = EnvelopeListTest.load(
                com.dalvoza.dataaccess.DataAccessFactory.getFactory().extensionsManager(false)
                        .getUserCommentingHistory(dee, dee.getAccountID(), null, EnvelopeListTest.load(
                                com.dalvoza.dataaccess.DataAccessFactory.getFactory().extensionsManager(false)
                                        .getCommentingAuthorization(dee, null)).getAuthParam().toString()));
        com.dalvoza.commenting.DSCommentingMessageModel second = null;
        for (com.dalvoza.commenting.DSCommentingMessageModel m : history.comments) {
            // The loop keeps the last comment with that text; the envelope id and comment id it
            // carries drive the fetch below.
            if ("Second note".equals(m.text)) second = m;
        }
        com.dalvoza.commenting.DSCommentingMessageModel fetched = EnvelopeListTest.load(com.dalvoza.dataaccess.DataAccessFactory.getFactory()
                .extensionsManager(false).fetchEnvelopeCommentById(dee, dee.getAccountID(), second.envelopeId, second.id));
        assertEquals("Second note", fetched.text);
        // The fetched comment comes back with its author's full name filled in.
        assertEquals("Dee Fox", fetched.sentByFullName);
    }

    /** The comment entry screen's privacy choice, opened for an envelope the app holds, lists its participants; Apply returns the choice. */
    @Test
    public void thePrivacyScreenListsTheEnvelopesParticipants() throws Exception {
        // Only the sender signs in with SignedIn.as; the recipient is set up with
        // SignedIn.account.
        SignedIn.account(server, "bob.ray@example.com");
        User ann = SignedIn.as(server, "ann.lee@example.com");
        String id = EnvelopeListTest.send(server, ann, "Lease renewal", "bob.ray@example.com");
        // The envelope is loaded through envelopeManager(true) with the custom-fields manager from
        // the Hilt entry point, so the app holds it before the privacy screen asks for it by id.
        EnvelopeListTest.load(DataAccessFactory.getFactory().envelopeManager(true).loadEnvelope(UUID.fromString(id), ann,
                true, false, false, false, null, EntryPointAccessors.fromApplication(RuntimeEnvironment.getApplication(),
                        UploadEnvelopeService.CustomFieldsEntryPoint.class).envelopeCustomFieldsManager()));

        // With group-private comments on, the participants are ticked and Apply hands the choice back.
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().setDefaultsAsync(java.util.Map.of(
                RuntimeEnvironment.getApplication().getString(R.string.remote_config_enable_group_private_comments), "true"));
        // The envelope id is passed as a ParcelUuid under the EXTRA_ENVELOPE_ID key.
        ActivityController<DSCommentingPrivacyActivity> controller = Robolectric.buildActivity(DSCommentingPrivacyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DSCommentingPrivacyActivity.class)
                        .putExtra("com.dalvoza.ink.EXTRA_ENVELOPE_ID", new ParcelUuid(UUID.fromString(id)))).setup();
        long deadline = System.currentTimeMillis() + 20000;
        // Participants count as shown once a participant email view exists; the loop waits up to
        // 20 s for it.
        while (controller.get().findViewById(R.id.participant_email_tv) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        TextView initials = controller.get().findViewById(R.id.privacy_user_initials);
        // The initials view must hold some text; its exact value is not checked.
        assertTrue(initials.getText().length() > 0);

        // The flag defaults are emptied before Apply, so this remote-config state does not carry
        // into later tests.
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().setDefaultsAsync(java.util.Map.of());
        ((androidx.appcompat.widget.Toolbar) controller.get().findViewById(R.id.comments_toolbar)).getMenu()
                .findItem(R.id.commenting_privacy_apply).getActionView().performClick();
        // Apply finishes the screen with RESULT_OK and puts the chosen participants under
        // PARAM_PRIVACY_LIST.
        assertTrue(controller.get().isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        assertTrue(shadowOf(controller.get()).getResultIntent().hasExtra(
                com.dalvoza.ink.signing.DSSigningCommentsEntryFragment.PARAM_PRIVACY_LIST));
        controller.pause().stop().destroy();
    }

    /** As the sender, ticking two participants and then unticking one leaves the other chosen, as the screen shows. */
    @Test
    public void unTickingOneOfTwoParticipantsKeepsTheOther() throws Exception {
        SignedIn.account(server, "bob.ray@example.com");
        SignedIn.account(server, "carl.moss@example.com");
        User ann = SignedIn.as(server, "ann.lee@example.com");
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "restapi/v2.1/accounts/" + ann.getAccountID()
                + "/envelopes").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", "Bearer " + ann.getOAuthToken().getMToken());
        // Two signers on one envelope, so the privacy screen has two participants to list.
        c.getOutputStream().write(("{\"emailSubject\":\"Loan terms\",\"status\":\"sent\",\"documents\":[{\"documentId\":\"1\","
                + "\"name\":\"Loan terms.pdf\",\"documentBase64\":\"JVBERi0xLjQKJSVFT0YK\"}],\"recipients\":{\"signers\":["
                + "{\"recipientId\":\"1\",\"email\":\"bob.ray@example.com\",\"name\":\"Bob Ray\"},"
                + "{\"recipientId\":\"2\",\"email\":\"carl.moss@example.com\",\"name\":\"Carl Moss\"}]}}").getBytes(StandardCharsets.UTF_8));
        // The new envelope's id is read from the JSON answer.
        String id = com.google.gson.JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().get("envelopeId").getAsString();
        EnvelopeListTest.load(DataAccessFactory.getFactory().envelopeManager(true).loadEnvelope(UUID.fromString(id), ann,
                true, false, false, false, null, EntryPointAccessors.fromApplication(RuntimeEnvironment.getApplication(),
                        UploadEnvelopeService.CustomFieldsEntryPoint.class).envelopeCustomFieldsManager()));

        com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().setDefaultsAsync(java.util.Map.of(
                RuntimeEnvironment.getApplication().getString(R.string.remote_config_enable_group_private_comments), "true"));
        ActivityController<DSCommentingPrivacyActivity> controller = Robolectric.buildActivity(DSCommentingPrivacyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DSCommentingPrivacyActivity.class)
                        .putExtra("com.dalvoza.ink.EXTRA_ENVELOPE_ID", new ParcelUuid(UUID.fromString(id)))).setup();
        java.util.List<android.view.View> boxes = new java.util.ArrayList<>();
        // until repeats the check, each time collecting the visible checkboxes afresh from the
        // whole window, until exactly two are found.
        assertTrue(EnvelopeListTest.until(() -> {
            boxes.clear();
            collect(controller.get().getWindow().getDecorView(), R.id.participant_selected_checkbox, boxes);
            return boxes.size() == 2;
        }));
        // The first box is ticked, the second ticked and then unticked, which leaves one
        // participant chosen.
        boxes.get(0).performClick();
        boxes.get(1).performClick();
        boxes.get(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The everyone checkbox sits inside everyone_can_see_upper; with a single participant
        // chosen it is expected to be unticked.
        android.widget.CheckBox everyone = controller.get().findViewById(R.id.everyone_can_see_upper).findViewById(R.id.everyone_checkbox);

        // The flag defaults are emptied before Apply, as in the previous test.
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().setDefaultsAsync(java.util.Map.of());
        ((androidx.appcompat.widget.Toolbar) controller.get().findViewById(R.id.comments_toolbar)).getMenu()
                .findItem(R.id.commenting_privacy_apply).getActionView().performClick();
        // Read back from the result intent as a list of ParcelUuid.
        java.util.ArrayList<ParcelUuid> chosen = shadowOf(controller.get()).getResultIntent().getParcelableArrayListExtra(
                com.dalvoza.ink.signing.DSSigningCommentsEntryFragment.PARAM_PRIVACY_LIST);
        assertEquals(1, chosen.size());
        assertFalse(everyone.isChecked());
        controller.pause().stop().destroy();
    }

    /** The comment screens' host, as the signing screen holds them: it keeps each comment posted. */
    public static class CommentsHost extends androidx.appcompat.app.AppCompatActivity
            implements com.dalvoza.ink.signing.DSSigningCommentsEntryFragment.ICommentsEntry {
        /**
         * Filled by postComment, which lets the test see what the entry fragment posted.
         */
        final java.util.List<com.dalvoza.commenting.DSCommentingMessageModel> posted = new java.util.ArrayList<>();
        @Override public void updateCharactersRemaining(int charactersEntered) { }
        @Override public void postComment(com.dalvoza.commenting.DSCommentingMessageModel comment) { posted.add(comment); }
        /**
         * Reports a 2000-character limit and an agreed disclosure with null copy; the other
         * callbacks do nothing.
         */
        @Override public int getCommentsMaxCharacters() { return 2000; }
        @Override public String getCommentDisclosureCopy() { return null; }
        @Override public boolean hasAgreedToCommentsDisclosure() { return true; }
        @Override public void replaceFragment(java.util.ArrayList<ParcelUuid> participantList) { }
        @Override public void atMentionLaunched(com.dalvoza.bizobj.Envelope envelope, boolean replyFlag) { }
        @Override public void atMentionCancelled() { }
        @Override public void atMentionQueryString(String queryString) { }
    }

    /** Two comments posted one after the other from the same entry box each have an id of their own. */
    @Test
    public void twoCommentsPostedFromOneEntryBoxHaveTheirOwnIds() throws Exception {
        User ann = SignedIn.as(server, "ann.lee@example.com");
        String id = EnvelopeListTest.send(server, ann, "Lease renewal", "bob.ray@example.com");
        com.dalvoza.bizobj.Envelope envelope = EnvelopeListTest.load(DataAccessFactory.getFactory().envelopeManager(true).loadEnvelope(
                UUID.fromString(id), ann, true, false, false, false, null, EntryPointAccessors.fromApplication(
                        RuntimeEnvironment.getApplication(), UploadEnvelopeService.CustomFieldsEntryPoint.class).envelopeCustomFieldsManager()));
        CommentsHost host = Robolectric.buildActivity(CommentsHost.class).setup().get();
        // newInstance takes the loaded envelope, a random id and the remaining arguments as they
        // stand; commitNow attaches the fragment at once.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, com.dalvoza.ink.signing.DSSigningCommentsEntryFragment
                .newInstance(envelope, null, UUID.randomUUID(), null, null, null, true, false, null)).commitNow();
        TextView privacy = host.findViewById(R.id.private_participant_names);
        // Posting starts only once the participant names text has been filled in.
        assertTrue(EnvelopeListTest.until(() -> privacy.getText().length() > 0));
        // Each pass types a note into the same entry box and taps post, so both comments come from
        // one fragment.
        for (String text : new String[] {"First note", "Second note"}) {
            ((TextView) host.findViewById(R.id.comment_entry)).setText(text);
            host.findViewById(R.id.post_comment_button).performClick();
        }
        assertEquals(2, host.posted.size());
        // The two comments posted in turn must carry distinct ids.
        assertFalse(host.posted.get(0).id.equals(host.posted.get(1).id));
    }

    /** A thread opened offline shows its empty state, and still does once its view is built again. */
    @Test
    public void anOfflineThreadKeepsItsEmptyStateWhenItsViewIsBuiltAgain() throws Exception {
        SignedIn.as(server, "ann.lee@example.com");
        // With no active network, ConnectivityManager reports the device as offline.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        // A TempEnvelope with a random id that is never sent to the server.
        com.dalvoza.bizobj.TempEnvelope envelope = new com.dalvoza.bizobj.TempEnvelope();
        envelope.setID(UUID.randomUUID());
        CommentsHost host = Robolectric.buildActivity(CommentsHost.class).setup().get();
        com.dalvoza.ink.signing.DSSigningCommentsThreadFragment thread =
                com.dalvoza.ink.signing.DSSigningCommentsThreadFragment.newInstance(UUID.randomUUID(), UUID.randomUUID(), envelope);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, thread).commitNow();
        // Detaching destroys the fragment's view and attaching builds it again; the empty state
        // must survive that rebuild.
        host.getSupportFragmentManager().beginTransaction().detach(thread).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(thread).commitNow();
        assertEquals(android.view.View.VISIBLE, thread.getView().findViewById(R.id.empty_parent).getVisibility());
    }

    /** A thread of forty comments sorts its messages oldest first. */
    @Test
    public void aLongThreadsMessagesSortOldestFirst() {
        // The thread is built with random ids, null, the subject and 0, as the constructor takes
        // them.
        com.dalvoza.commenting.datamodels.CommentsThreadDataModel thread = new com.dalvoza.commenting.datamodels.CommentsThreadDataModel(
                UUID.randomUUID(), UUID.randomUUID(), null, "Lease renewal", 0, UUID.randomUUID());
        for (int i = 0; i < 40; i++) {
            com.dalvoza.commenting.DSCommentingMessageModel message = new com.dalvoza.commenting.DSCommentingMessageModel();
            message.id = UUID.randomUUID();
            // Because 7 and 40 share no factor, (i * 7) % 40 hits each of 0 to 39 exactly once, in
            // the order 0, 7, 14, 21, 28, 35, 2, 9 and so on, so messages are added out of order
            // with no duplicates.
            message.timestamp = (i * 7) % 40;
            thread.addMessage(message, 0);
        }
        thread.sortMessages();
        for (int i = 0; i < 40; i++) {
            // After sorting, position i must carry timestamp i.
            assertEquals(i, thread.getMessages().get(i).getSentTimestamp());
        }
    }

    /**
     * Walks the tree depth first and adds every visible view with the given id; hidden matches are
     * skipped, but their children are still searched.
     */
    private static void collect(android.view.View view, int id, java.util.List<android.view.View> found) {
        if (view.getId() == id && view.getVisibility() == android.view.View.VISIBLE) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, found);
        }
    }
}
