package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubserver.StubServer;

/**
 * The start command of the README, not a test (surefire runs it only when it is named):
 * starts the server replacement on a free loopback port, points the app's host setting at it,
 * opens the app from its manifest's launcher as a user would, types the e-mail and password
 * given as -Demail and -Dpassword into the fields that take them, and saves each screen that
 * the app shows, following the screens that it opens, as target/screens/NN-Activity.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private static final int MAX_SCREENS = 10;

    private static StubServer server;

    /** The server starts before the app does, which reads its host setting as it starts. */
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
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (next == null) {
            throw new AssertionError("The manifest names no launcher activity.");
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int i = 1; next != null && i <= MAX_SCREENS; i++) {
            Class<? extends Activity> type =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            type(root);
            save(root, new File(dir, String.format("%02d-%s.png", i, type.getSimpleName())));
            next = resolved(app, shadowOf(activity).getNextStartedActivity());
        }
    }

    /** The started intent with its activity, or null where none of the app's activities takes it. */
    private static Intent resolved(Application app, Intent intent) {
        if (intent == null || intent.getComponent() != null) {
            return intent;
        }
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    private static void type(View view) {
        if (view instanceof EditText) {
            int variation = ((EditText) view).getInputType() & InputType.TYPE_MASK_VARIATION;
            String text = variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS ? System.getProperty("email")
                    : variation == InputType.TYPE_TEXT_VARIATION_PASSWORD ? System.getProperty("password") : null;
            if (text != null) {
                ((EditText) view).setText(text);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                type(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void save(View root, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
