package com.dalvoza.ink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.ParcelUuid;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.envelope.repository.EnvelopeModelMapper;
import app.prefs2.SharedPrefsFactory;
import app.signing.ui.CcRecipientsFragment;
import app.signing.ui.TspWebFragment;
import app.ui5.ClipboardMenuDialog;
import com.dalvoza.core.data.user.User;
import com.dalvoza.cropimage.DSCropImageActivity;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.envelope.domain.bizobj.Document;
import com.dalvoza.envelope.domain.bizobj.Tab;
import com.dalvoza.envelope.domain.models.TabsModel;
import com.dalvoza.framework.uicomponent.DSEditTextWithButton;
import com.dalvoza.offline.ui.OfflineSigningConfirmationActivity;
import com.dalvoza.persistence.ObjectPersistenceFactory;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dagger.hilt.android.EntryPointAccessors;
import java.io.OutputStream;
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
import org.robolectric.annotation.GraphicsMode;
import start.DeviceApplication;
import start.SignedIn;
import stubserver.StubServer;

/** Signing an envelope sent to the signed-in user, on the app's signing screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class SigningActivityTest {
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

    /** The envelope's status as the server holds it. */
    static String status(User user, String envelopeId) throws Exception {
        return held(user, envelopeId).get("status").getAsString();
    }

    /** The envelope (or its part named after its id) as the server holds it. */
    static JsonObject held(User user, String envelopePath) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "restapi/v2.1/accounts/"
                + user.getAccountID() + "/envelopes/" + envelopePath).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + user.getOAuthToken().getMToken());
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    public void theSigningScreenOpensTheSignersSession() throws Exception {
        User user = SignedIn.as(server, "ann.lee@example.com");
        String id = EnvelopeListTest.send(server, user, "Please sign", user.getEmail());
        String page = shadowOf(webView(open(user, id).getWindow().getDecorView())).getLastLoadedUrl();
        assertEquals("delivered", status(user, id));
        assertTrue(page, page.startsWith(server.baseUrl() + "signing/" + id + "/1?ticket="));
    }

    /** The signing screen on the envelope, once it has opened the signer's page. */
    static SigningActivity open(User user, String id) throws Exception {
        // The envelope's details screen has loaded (and stored) the envelope before signing opens.
        EnvelopeListTest.load(DataAccessFactory.getFactory().envelopeManager(true).loadEnvelope(UUID.fromString(id), user,
                true, false, false, false, null, EntryPointAccessors.fromApplication(RuntimeEnvironment.getApplication(),
                        UploadEnvelopeService.CustomFieldsEntryPoint.class).envelopeCustomFieldsManager()));
        SigningActivity activity = Robolectric.buildActivity(SigningActivity.class, SigningActivity.createIntent(
                RuntimeEnvironment.getApplication(), new ParcelUuid(UUID.fromString(id)), false)).setup().get();
        // The screen asks the server for the signer's session off the main thread, then opens its
        // page in a web view of its own.
        String page = null;
        for (int i = 0; i < 200 && page == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            WebView web = webView(activity.getWindow().getDecorView());
            page = web == null ? null : shadowOf(web).getLastLoadedUrl();
        }
        return activity;
    }

    private String evaluated;

    /** The page's script answering what the app asks it (it has the signing API); returns the last call. */
    private String pageAnswers(WebView web) throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(web).getLastEvaluatedJavascript();
            ValueCallback<String> callback = shadowOf(web).getLastEvaluatedJavascriptCallback();
            if (js != null && !js.equals(evaluated)) {
                evaluated = js;
                if (callback != null) {
                    callback.onReceiveValue(js.contains("DSSigning != null") ? "true"
                            : js.contains("getDeclineOptions()") ? "{\"reasonIsRequired\":true,\"canUseOwnReason\":true}"
                            : js.contains("getAdoptSignatureTabDetails()") ? "{\"type\":\"SignHere\"}"
                            : js.contains("getUiVersion()") ? "\"15\"" : "null");
                }
            }
            Thread.sleep(10);
        }
        return evaluated;
    }

    /** The signing screen on a new envelope to the user, its page loaded and on its first page. */
    private SigningActivity openWithPage(User user, String subject) throws Exception {
        this.user = user;
        id = EnvelopeListTest.send(server, user, subject, user.getEmail());
        SigningActivity activity = open(user, id);
        WebView web = webView(activity.getWindow().getDecorView());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        pageAnswers(web);
        pageSends(web, "currentPageChanged", "1");
        activity.invalidateOptionsMenu();
        return activity;
    }

    /** A message the page's script sends the app (through the interface the app gave the web view). */
    private void pageSends(WebView web, String message, String data) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("DSSigningApplication");
        java.lang.reflect.Method receive = bridge.getClass().getDeclaredMethod("receiveMessage", String.class, String.class);
        receive.setAccessible(true);
        receive.invoke(bridge, message, data);
        pageAnswers(web);
    }

    private User user;
    private String id;

    /** The browser's part: the page's own link (finish, or decline with the reason the app gave it). */
    private String pageDoes(WebView web, String action, String reason) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl() + "&action=" + action
                + (reason == null ? "" : "&reason=" + java.net.URLEncoder.encode(reason, "UTF-8"))).openConnection();
        c.setInstanceFollowRedirects(false);
        c.getResponseCode();
        return status(user, id);
    }

    /** The app's own Decline: an empty reason is refused; a reason goes to the page, which declines on the server. */
    @Test
    public void declineInTheAppWithAReason() throws Exception {
        SigningActivity activity = openWithPage(SignedIn.as(server, "dee.fox@example.com"), "Decline me");
        WebView web = webView(activity.getWindow().getDecorView());
        shadowOf(activity).clickMenuItem(R.id.signing_decline);
        pageAnswers(web);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(DeclineToSignDialogFragment2.TAG);
        EditText reason = dialog.getDialog().findViewById(R.id.decline_custom_reason);
        dialog.getDialog().findViewById(R.id.decline_confirm).performClick();
        assertEquals(activity.getString(R.string.Error_MustContainCharacters), String.valueOf(reason.getError()));
        reason.setText("Wrong lease term");
        dialog.getDialog().findViewById(R.id.decline_confirm).performClick();
        java.util.regex.Matcher given = java.util.regex.Pattern.compile("DSSigning.decline\\(\\{\"reason\":\"([^\"]*)\"").matcher(pageAnswers(web));
        assertTrue(evaluated, given.find());
        assertEquals("declined", pageDoes(web, "decline", given.group(1)));
        assertEquals("Wrong lease term", held(user, id + "/recipients").getAsJsonArray("signers").get(0).getAsJsonObject().get("declinedReason").getAsString());
    }

    /** Adopting a drawn signature where the page asks for one: the page gets the drawing, and the signer finishes. */
    @Test
    public void adoptADrawnSignature() throws Exception {
        SigningActivity activity = openWithPage(SignedIn.as(server, "al.moe@example.com"), "Adopt me");
        WebView web = webView(activity.getWindow().getDecorView());
        pageSends(web, "adoptSignatureRequested", "{}");
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChooseSignatureTypeDialog) {
                f.getView().findViewById(R.id.choose_signature_type_draw).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        AdoptSignatureDialog adopt = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            adopt = f instanceof AdoptSignatureDialog ? (AdoptSignatureDialog) f : adopt;
        }
        View pad = adopt.getDialog().findViewById(R.id.draw_signature_view);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 40, 0));
        for (int k = 1; k <= 10; k++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, 20 + k * 15, 40 + (k % 3) * 10, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 170, 50, 0));
        shadowOf(Looper.getMainLooper()).idle();
        adopt.getDialog().findViewById(R.id.adopt_signature_view).performClick();
        pageAnswers(web);
        assertTrue(evaluated, evaluated.startsWith("DSSigning.adoptSignature({ imageData: 'data:image/png;base64,"));
        assertEquals("completed", pageDoes(web, "finish", null));
    }

    /** The page's request for a digital certificate without its data still opens the certificate screen. */
    @Test
    public void aDigitalCertificateRequestWithoutDataOpensItsScreen() throws Exception {
        SigningActivity activity = openWithPage(SignedIn.as(server, "jo.kay@example.com"), "Certify me");
        pageSends(webView(activity.getWindow().getDecorView()), "applyDigitalCertificateRequested", null);
        android.content.Intent started;
        do {
            started = shadowOf(activity).getNextStartedActivity();
        } while (started != null && !DigitalSignatureActivity.class.getName().equals(started.getComponent().getClassName()));
        assertTrue("the certificate screen is started", started != null);
        DigitalSignatureActivity screen = Robolectric.buildActivity(DigitalSignatureActivity.class, started).setup().get();
        assertTrue(screen.findViewById(R.id.digital_sign_confirm_sign).isShown());
    }

    /** Sent to someone before their first sign-in: once signed in, they are the envelope's signer (its details offer Sign). */
    @Test
    public void aSignerWhoSignsInLaterIsTheRecipient() throws Exception {
        User sender = SignedIn.as(server, "bob.ray@example.com");
        String id = EnvelopeListTest.send(server, sender, "Lease", "new.signer@example.com");
        User signer = SignedIn.as(server, "new.signer@example.com");
        com.dalvoza.bizobj.Envelope envelope = EnvelopeListTest.load(DataAccessFactory.getFactory().envelopeManager(false)
                .loadEnvelope(UUID.fromString(id), signer, true, false, false, false, null, null));
        assertTrue(envelope.getRecipients().get(0).isUser(signer));
    }

    /** A list field in the server's answer is read as a list field, not a checkbox. */
    @Test
    public void anEnvelopesListFieldIsReadAsAList() {
        TabsModel tabs = new Gson().fromJson(
                "{\"listTabs\":[{\"tabId\":\"l1\",\"value\":\"Red\"}]}", TabsModel.class);
        assertEquals(Tab.Type.List,
                new EnvelopeModelMapper().convertAllTabs(tabs).get(0).getType());
    }

    /** The clipboard menu over a page comes back when the system recreates its screen (as on rotation). */
    @Test
    public void theClipboardMenuComesBackWhenItsScreenIsRecreated() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        new ClipboardMenuDialog().show(controller.get().getSupportFragmentManager(), ClipboardMenuDialog.getLOGTAG());
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment menu = (DialogFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag(ClipboardMenuDialog.getLOGTAG());
        assertTrue(menu.requireDialog().isShowing());
    }

    /** The TSP signing page loads in its fragment. */
    @Test
    public void theTspSigningFragmentLoadsItsPage() {
        String page = server.baseUrl() + "signing/tsp";
        FragmentActivity activity = Robolectric.buildActivity(OfflineSigningConfirmationActivity.class).setup().get();
        TspWebFragment tsp = TspWebFragment.Factory.newInstance(page, (fragment, status) -> { });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tsp).commitNow();
        assertEquals(page, shadowOf(tsp.getWebView()).getLastLoadedUrl());
    }

    /** After signing, the share dialog opens for a document with no CC recipients. */
    @Test
    public void theShareDialogOpensWithoutCcRecipients() {
        FragmentActivity activity = Robolectric.buildActivity(OfflineSigningConfirmationActivity.class).setup().get();
        CcRecipientsFragment share = CcRecipientsFragment.Companion.newInstance();
        share.setDocument(new Document());
        share.show(activity.getSupportFragmentManager(), "share");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(share.getView() != null);
    }

    /** The edit box with a done button hands the typed text to its listener. */
    @Test
    public void theDoneButtonHandsTheTypedTextToItsListener() {
        DSEditTextWithButton box = new DSEditTextWithButton(RuntimeEnvironment.getApplication());
        String[] submitted = new String[1];
        box.setButtonListener(text -> submitted[0] = text);
        box.setEditTextString("Lee Moss");
        box.findViewById(R.id.text_done).performClick();
        assertEquals("Lee Moss", submitted[0]);
    }

    /** A photographed signature is saved as the part of the photo inside the crop box, where the view centres the photo. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotographedSignatureIsCutWhereItsBoxIs() {
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        new Canvas(photo).drawRect(0, 0, 200, 100, new Paint());   // ink on the top half
        View layout = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.camera_sigcapture, null);
        CaptureSignatureFragment.CroppingImageView preview = layout.findViewById(R.id.camera_sigcapture_preview);
        preview.setImageBitmap(photo);
        preview.layout(0, 0, 300, 100);   // the photo shows at 100..200 across, half size
        preview.setCropArea(new RectF(100, 25, 150, 75));   // the photo's left half, ink above paper
        Bitmap saved = preview.generateFinalBitmap();
        assertEquals(255, Color.alpha(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 4)));
        assertEquals(0, Color.alpha(saved.getPixel(saved.getWidth() / 2, saved.getHeight() * 3 / 4)));
    }

    /** A photo of the signature taken with the camera where the page asks for one goes on to be cropped. */
    @Test
    public void aSignaturePhotoGoesOnToBeCropped() throws Exception {
        SigningActivity activity = openWithPage(SignedIn.as(server, "cy.dow@example.com"), "Photograph me");
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Camera";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        pageSends(webView(activity.getWindow().getDecorView()), "adoptSignatureRequested", "{}");
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChooseSignatureTypeDialog) {
                f.getView().findViewById(R.id.choose_signature_type_camera).performClick();
            }
        }
        Intent capture = shadowOf(activity).getNextStartedActivity();
        // The camera app writes its photo where it is asked to.
        try (OutputStream out = activity.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(DSCropImageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** After a finished rating, the share prompt that a send after signing brings up is not due again on the next send. */
    @Test
    public void afterRatingTheSharePromptIsNotDueOnEverySend() throws Exception {
        User user = SignedIn.as(server, "eve.orr@example.com");
        SigningActivity activity = open(user, EnvelopeListTest.send(server, user, "Share me", user.getEmail()));
        SharedPrefsFactory.sharingStore(activity).setRateCount(Integer.MIN_VALUE);
        SharedPrefsFactory.sharingStore(activity).setShareCount(2);
        assertTrue(activity.updateReviewCounters(activity, 2));
        assertFalse(activity.updateReviewCounters(activity, 2));
    }

    /** After a finished rating, the share dialog's prompt, once due, is not due again on the next count. */
    @Test
    public void afterRatingTheShareDialogIsNotDueOnEveryCount() {
        Context app = RuntimeEnvironment.getApplication();
        ObjectPersistenceFactory.buildISharing(app).setRatingRequestCount(Integer.MIN_VALUE);
        ObjectPersistenceFactory.buildISharing(app).setSharingRequestCount(3);
        assertTrue(ShareAndRateDialogFragment.incrementShareCounterAndShow(app, 1, null));
        assertFalse(ShareAndRateDialogFragment.incrementShareCounterAndShow(app, 1, null));
    }

    static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }
}
