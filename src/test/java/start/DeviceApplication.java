package start;

import android.content.ContentProvider;
import android.content.Context;
import android.content.RestrictionsManager;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.startup.AppInitializer;
import app.devicepolicy2.DeviceAdminChecker;
import com.dalvoza.common.DSApplication;
import com.dalvoza.ink.worker.DSOAuthRefreshWorker;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;
import org.robolectric.Shadows;

/**
 * The app's own application class, started as a device starts it: Robolectric creates no content
 * provider of the manifest, so this starts each one (highest initOrder first, as the device does)
 * before DSApplication.onCreate runs. That is where Firebase and androidx.startup set themselves up.
 * Where a test names a server (HOST_PROPERTY), the app's host setting points at it before the app
 * reads it.
 */
public class DeviceApplication extends DSApplication {
    /** A server address for the app's custom environment, written to its host setting first. */
    public static final String HOST_PROPERTY = "ink.host";

    @Override
    public void onCreate() {
        String host = System.getProperty(HOST_PROPERTY);
        if (host != null) {
            getSharedPreferences("DocuSign.Host", MODE_PRIVATE).edit()
                    .putString("RESTHost", host)
                    .putString("AccountServerHost", host)
                    .putString("RESTHostName", "Custom")
                    .commit();
        }
        // A test process outlives the app: a background thread's crash is printed, where Crashlytics
        // would otherwise end the whole process.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        }
        // A device answers an app that has no managed configuration with an empty one, Robolectric with null.
        RestrictionsManager restrictions = (RestrictionsManager) getSystemService(RESTRICTIONS_SERVICE);
        if (restrictions.getApplicationRestrictions() == null) {
            Shadows.shadowOf(restrictions).setApplicationRestrictions(new Bundle());
        }
        try {
            // Each app is a new process on a device: androidx.startup runs its initializers again.
            Field instance = AppInitializer.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
            // Nor does it keep the receivers that an earlier app's screens registered.
            Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
            // Nor a token refresh that an earlier app started.
            DSOAuthRefreshWorker.tokenRefreshing = null;
            // Nor the device-admin checker's hold on an earlier app (a static final field: set through Unsafe).
            Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) unsafeField.get(null);
            Field admin = DeviceAdminChecker.class.getDeclaredField("contextRef");
            unsafe.putObject(unsafe.staticFieldBase(admin), unsafe.staticFieldOffset(admin), new WeakReference<Context>(this));
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
            Arrays.sort(providers, Comparator.comparingInt((ProviderInfo p) -> -p.initOrder));
            for (ProviderInfo info : providers) {
                ContentProvider provider = (ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance();
                provider.attachInfo(this, info);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
