/*
 * Walks a phone-sized launch path with native graphics, so views are measured and drawn: splash,
 * welcome and sign-in, then home, the drawer, the accounts dialog, the documents list and document
 * details. Each control is checked by tapping it: it must be shown with a size, lie inside its
 * window and get a touch dispatched from the root at its centre. reach swallows that touch so the
 * screen stays where it is; touch lets the view act, as when it opens the drawer or a document.
 * Envelope helpers and view searches come from EnvelopeListTest.
 */
package com.dalvoza.ink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import com.dalvoza.core.data.user.User;
import com.dalvoza.onboarding.OnboardingSplash;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import start.DeviceApplication;
import start.SignedIn;
import start.StartTest;
import stubserver.StubServer;

/**
 * The way in from the launcher on a phone of 360 by 740 dp, drawn with native graphics: each control
 * on the way has a size, lies on the screen and is reached by a touch at its centre.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class, qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneScreensTest {
    /**
     * Shared stub server that the app is pointed at through the host property.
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

    @Test
    public void theControlsFromTheStartHaveASizeLieOnTheScreenAndTakeATouch() throws Exception {
        Activity splash = Robolectric.buildActivity(OnboardingSplash.class).setup().get();
        // From the splash, each of the next two screens is built from the intent the previous one
        // started; the second one is the welcome screen.
        Activity welcome = open(StartTest.next(open(StartTest.next(splash))));
        // Sign-up is touched for real and must start some activity; login must then start
        // AuthenticationActivity.
        touch(welcome.findViewById(R.id.btn_sign_up));
        assertTrue(StartTest.next(welcome) != null);
        touch(welcome.findViewById(R.id.btn_login));
        assertEquals(AuthenticationActivity.class.getName(), StartTest.next(welcome).getComponent().getClassName());

        // An envelope sent to the account itself gives the documents list a row to open later.
        User user = SignedIn.as(server, "pat.kim@example.com");
        EnvelopeListTest.send(server, user, "Lease renewal", "pat.kim@example.com");
        HomeActivity home = EnvelopeListTest.openHome();
        // Waits for Home's cards; the result is not checked, so a card that never appears fails in
        // reach below.
        EnvelopeListTest.until(() -> home.findViewById(R.id.home_action_required_count) != null);
        // reach is used here so that no card navigates away; each card only has to be on screen
        // and get the touch.
        for (int id : new int[] {R.id.home_action_required, R.id.home_waiting_for_others, R.id.home_enable_biometrics,
                R.id.home_create_edit_profile, R.id.home_request_sign_v1, R.id.home_sign_and_return_v1,
                R.id.fab_send_document}) {
            reach(home.findViewById(id));
        }
        Toolbar toolbar = EnvelopeListTest.find(home.getWindow().getDecorView(), Toolbar.class);
        // The toolbar's first ImageView is only reached; its first ImageButton, tapped with touch,
        // must open the drawer.
        reach(EnvelopeListTest.find(toolbar, ImageView.class));
        DrawerLayout drawer = EnvelopeListTest.find(home.getWindow().getDecorView(), DrawerLayout.class);
        touch(EnvelopeListTest.find(toolbar, ImageButton.class));
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        reach(home.findViewById(R.id.homemenu_name_touch_target));
        touch(StartTest.view(drawer, home.getString(R.string.account_title)));
        String dialog = "SwitchAccountsDialogFragment";
        // frames draws the screen, so dialogs and drawer slides move forward; wait for the
        // accounts dialog, then for its user name view.
        assertTrue(frames(home, () -> home.getSupportFragmentManager().findFragmentByTag(dialog) != null));
        DialogFragment accounts = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(dialog);
        assertTrue(frames(home, () -> accounts.getView().findViewById(R.id.user_name) != null));
        onScreen(accounts.getView().findViewById(R.id.user_name));
        reach(accounts.getView().findViewById(R.id.add_or_switch_accounts_container));
        // Cancelling the dialog may leave the drawer closed; it is reopened only in that case, so
        // the next touch finds the drawer item either way.
        accounts.getDialog().cancel();
        if (!drawer.isDrawerOpen(GravityCompat.START)) {
            touch(EnvelopeListTest.find(toolbar, ImageButton.class));
        }
        // All documents must close the drawer and show the list; wait until the list has rows.
        touch(StartTest.view(drawer, home.getString(R.string.Documents_AllDocuments)));
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(frames(home, () -> EnvelopeListTest.documentsList(home) != null
                && EnvelopeListTest.documentsList(home).getChildCount() > 0));
        ListView list = EnvelopeListTest.documentsList(home);
        onScreen(EnvelopeListTest.find(toolbar, TextView.class));
        // The first child after the header views is the first envelope row; touching it must open
        // document details, where the view-document control must be reachable.
        touch(list.getChildAt(list.getHeaderViewsCount()));
        assertTrue(frames(home, () -> home.findViewById(R.id.doc_details_title) != null));
        reach(home.findViewById(R.id.view_doc));
    }

    private static Activity open(Intent intent) throws Exception {
        // The activity class comes from the intent's component; asSubclass throws
        // ClassCastException if that class is not an Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The screen's frames until the condition holds, at most 30 s. */
    private static boolean frames(Activity activity, BooleanSupplier done) throws InterruptedException {
        // Each pass draws about a second of frames before checking, so the condition is checked
        // roughly once a second.
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            frames(activity.getWindow().getDecorView());
            if (done.getAsBoolean()) return true;
        }
        return false;
    }

    /** A second of the screen's frames, as a device draws them (a drawer slides in on them). */
    private static void frames(View root) {
        // The bitmap is as large as the root, so the root must already have a size: createBitmap
        // refuses a zero width or height. 60 frames of 16 ms make about 960 ms.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    private static String name(View view) {
        // Used in failure messages: the resource entry name if the view has an id, otherwise its
        // toString.
        return view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
    }

    /** Where the view lies in its window, which it must show with a size and whole. */
    private static int[] onScreen(View view) {
        // isShown requires the view and all its ancestors to be visible and attached; a hidden or
        // zero-sized view fails here, before the bounds check.
        assertTrue(name(view) + " is 0 px", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        // A view may touch the window's edge: a view at x 0 whose width equals the root's width
        // passes.
        assertTrue(name(view) + " is off the screen", at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= root.getWidth() && at[1] + view.getHeight() <= root.getHeight());
        return at;
    }

    /** A user's tap at the middle of the view, which then does its work. */
    private static void touch(View view) {
        tap(view, false);
    }

    /** A tap that the view takes and keeps to itself, so that it does no work. */
    private static void reach(View view) {
        tap(view, true);
    }

    /**
     * A tap at the middle of the view, once it is scrolled into sight: the view must have a size, lie
     * inside its window and be the one that the touch reaches.
     */
    private static void tap(View view, boolean keep) {
        // Asks the parents to scroll the whole view into sight at once, then idles so the scroll
        // settles before the view's position is read.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = onScreen(view);
        View root = view.getRootView();
        String name = name(view);
        // The view's own touch listener is saved and wrapped. The wrapper records that the touch
        // arrived; with keep it consumes the event so no click runs. Otherwise it defers to the
        // old listener, or returns false if there is none, so the view handles the touch itself.
        View.OnTouchListener own = shadowOf(view).getOnTouchListener();
        boolean[] reached = new boolean[1];
        view.setOnTouchListener((v, event) -> {
            reached[0] = true;
            return keep || (own != null && own.onTouch(v, event));
        });
        // Centre in window coordinates: a view at (20, 100) of 200 by 48 px is tapped at (120,
        // 124).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Dispatching from the root sends the touch through normal hit testing, so a view that
        // another view covers misses it and reached stays false; the up event comes 50 ms after
        // the down.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The original listener is put back before the frames run, so later taps find the view as
        // it was.
        view.setOnTouchListener(own);
        // A second of frames lets the touched view's work, such as an opening drawer or a new
        // screen, play out before the next step.
        frames(root);
        assertTrue(name + " is not reached by a touch", reached[0]);
    }
}
