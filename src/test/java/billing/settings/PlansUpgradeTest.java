/*
 * Runs the plans and upgrade screens in Robolectric against a local server. The server's base URL
 * reaches the app through a system property, and each test signs in a user first. The screens load
 * plans asynchronously, so the tests pump the main looper through await until a condition holds or
 * a time limit passes. After an upgrade attempt, a test reads the account's billing plan straight
 * from the server over HTTP with the user's bearer token. This shows the plan on the server did
 * not change.
 */
package billing.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.evvador.ManageAccountFragment;
import com.dalvoza.billing.domain.models.BillingPlansListObject;
import com.dalvoza.billing.domain.models.ProductModel;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import com.dalvoza.common.DSApplication;
import com.dalvoza.core.data.user.User;
import com.dalvoza.ink.HomeActivity;
import com.dalvoza.ink.R;
import com.dalvoza.ink.UpgradeActivity;
import com.dalvoza.ink.UpgradeWebActivity;
import com.dalvoza.ink.upgrade.view.PlanUpgradeActivity;
import com.google.android.material.tabs.TabLayout;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import start.DeviceApplication;
import start.SignedIn;
import stubserver.StubServer;

/** The account's plans screen (ManageAccountFragment, PlansUpgradeViewModel) against the server, the store unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class PlansUpgradeTest {
    /**
     * One server serves every test in the class; it is started before the first test and stopped
     * after the last.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The app reads the address from HOST_PROPERTY, so the property must be set before any
        // activity is built.
        server = StubServer.start(0);
        System.setProperty(DeviceApplication.HOST_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        // The property is cleared before the server stops, so nothing built later reads an address
        // that no longer answers.
        System.clearProperty(DeviceApplication.HOST_PROPERTY);
        server.stop();
    }

    /** Turns the main looper until the condition holds or the time passes. */
    private static boolean await(BooleanSupplier condition, long millis) throws InterruptedException {
        // Each pass checks the condition, idles the main looper so posted work runs, then sleeps
        // 20 ms to give background threads time. The final check decides the result, so a
        // condition met just as time runs out still counts.
        long deadline = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    @Test
    public void plansScreenLoadsTheServersPlansAndAnUnpaidUpgradeLeavesTheFreePlan() throws Exception {
        // Signs the user in on the server; the returned User supplies the account id and token
        // used for the direct request below.
        User user = SignedIn.as(server, "ann.lee@example.com");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        List<String> events = new ArrayList<>();
        ManageAccountFragment plans = ManageAccountFragment.Companion.newInstance();
        // Each callback is recorded as a word, so the test can later check which ones fired.
        plans.setEvvaDorListener(new ManageAccountFragment.EvvaDorListener() {
            @Override public void onRetryRequested() { events.add("retry"); }
            @Override public void onCancel() { events.add("refreshed"); }
            @Override public void onUpgradeRequested() { events.add("upgrade"); }
            @Override public void onError(String errorMsg) { events.add("error"); }
        });
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, plans).commitNow();
        View root = plans.requireView();
        View progress = root.findViewById(app.ids.ViewIds.purchase_progress);

        // The server's plans reach the screen; the unpaid store sells none of them, and loading ends.
        assertTrue(await(() -> !BillingPlansListObject.INSTANCE.getBillingPlansList().isEmpty()
                && progress.getVisibility() == View.GONE, 20_000));
        // The count comes from the server's response, so it is 4 even though the list below shows
        // nothing.
        assertEquals(4, BillingPlansListObject.INSTANCE.getBillingPlansList().size());
        RecyclerView list = root.findViewById(app.ids.ViewIds.plans_listview);
        // An adapter may not be set at all, so a missing adapter and an empty one both count as no
        // plans shown.
        assertTrue(list.getAdapter() == null || list.getAdapter().getItemCount() == 0);

        // An upgrade attempt: the store completes no purchase, so nothing is sent and the plan stays.
        plans.onProductSelected(new ProductModel("com.dalvoza.android.monthlystandard032016", "$25.00", "Standard",
                null, "USD", "", 25_000_000L, "P1M", "Standard"));
        // Waits up to two seconds for a refresh. The result is ignored, because the test expects
        // the wait to run out; the next line checks that nothing arrived.
        await(() -> events.contains("refreshed"), 2_000);
        assertFalse(events.contains("refreshed"));
        // Reads the plan directly from the server, so the check does not depend on anything the
        // app cached.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "restapi/v2.1/accounts/"
                + user.getAccountID() + "/billing_plan").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + user.getOAuthToken().getToken());
        String plan = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The response body is the assertion message, so a failure prints the plan the server
        // holds.
        assertTrue(plan, plan.contains("\"planName\":\"Free\""));
    }

    @Test
    public void leavingThePlansScreenWhileItLoadsLeavesTheWindowTouchable() throws Exception {
        // Only the sign-in matters here; the returned user is not needed.
        SignedIn.as(server, "ann.lee@example.com");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ManageAccountFragment plans = ManageAccountFragment.Companion.newInstance();
        plans.setEvvaDorListener(new ManageAccountFragment.EvvaDorListener() {
            @Override public void onRetryRequested() { }
            @Override public void onCancel() { }
            @Override public void onUpgradeRequested() { }
            @Override public void onError(String errorMsg) { }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, plans).commitNow();
        // While the plans load, the window takes no touch; the user leaves before they come.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        // Removing the fragment before the plans arrive must lift the no-touch flag; otherwise the
        // window would keep ignoring touches.
        activity.getSupportFragmentManager().beginTransaction().remove(plans).commitNow();
        // Masking with the flag must give zero, meaning the window takes touches again.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Test
    public void planUpgradeScreenTabsTheServersPlansAndAnUpgradeTheStoreCantSellSaysSo() throws Exception {
        User user = SignedIn.as(server, "kim.park@example.com");
        // The home screen is built only for its effect: the await below waits for the
        // application's plan list to fill.
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertTrue(await(() -> !DSApplication.getInstance().getBillingPlansList().isEmpty(), 20_000));
        PlanUpgradeActivity plans = Robolectric.buildActivity(PlanUpgradeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlanUpgradeActivity.class).putExtra("KEY_SOURCE", "account_view")).setup().get();
        TabLayout tabs = plans.findViewById(R.id.tabs_plan_upgrade);
        // The tabs appear after setup, so their count is polled rather than checked at once.
        assertTrue(await(() -> tabs.getTabCount() == 2, 5_000));
        // The tab order is fixed, Standard then Personal. Labels are compared with the app's own
        // strings, so the locale does not matter.
        assertEquals(plans.getString(R.string.Account_StandardPlan), tabs.getTabAt(0).getText().toString());
        assertEquals(plans.getString(R.string.Account_PersonalPlan), tabs.getTabAt(1).getText().toString());

        // The monthly Standard button: the store (no Play Store here) sells nothing, the app says so.
        assertTrue(await(() -> plans.findViewById(R.id.price_upgrade_secondary) != null, 5_000));
        // The button is looked up again because the await only proved it exists by that time.
        plans.findViewById(R.id.price_upgrade_secondary).performClick();
        // The error dialog can appear after a callback, so the test polls for it rather than
        // checking at once.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 5_000));
        // The dialog title is read through the appcompat title id and compared with the app's
        // error string.
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(plans.getString(R.string.Error_CommunicatingWithPlayStore), title.getText().toString());
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "restapi/v2.1/accounts/"
                + user.getAccountID() + "/billing_plan").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + user.getOAuthToken().getToken());
        // As in the first test, the server still reports the Free plan after the failed attempt.
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"planName\":\"Free\""));
    }

    @Test
    public void upgradeScreensOpenAndTheWebUpgradePageIsOnTheHostSettingsServer() throws Exception {
        SignedIn.as(server, "ann.lee@example.com");
        // A non-empty pager adapter shows that the upgrade screen built its pages during setup.
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        assertTrue(((ViewPager) upgrade.findViewById(R.id.upgrade_pager)).getAdapter().getCount() > 0);

        UpgradeWebActivity web = Robolectric.buildActivity(UpgradeWebActivity.class,
                UpgradeWebActivity.createIntent(RuntimeEnvironment.getApplication(), true)).setup().get();
        // Idling runs pending work on the main looper, so the web view is in the container before
        // the search.
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = null;
        // Scans the container's direct children for a WebView; if there are several, the last one
        // found is used.
        for (int i = 0; i < ((ViewGroup) web.findViewById(R.id.fragment_container)).getChildCount(); i++) {
            View child = ((ViewGroup) web.findViewById(R.id.fragment_container)).getChildAt(i);
            if (child instanceof WebView) page = (WebView) child;
        }
        // The loaded page is built from the same base URL as the server, which shows the web
        // upgrade goes to the host set by the property.
        assertEquals(server.baseUrl() + "upgrade", shadowOf(page).getLastLoadedUrl());
    }
}
