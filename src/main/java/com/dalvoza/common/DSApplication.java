/*
 * Holds the app-wide state: the signed-in user, account, billing plan, envelope and recipient
 * caches, temp files and a queue of Kazmon events, all reached through a single instance that
 * onCreate publishes. onCreate builds the caches, registers the lifecycle callbacks and local
 * broadcast receivers, restores the stored user and queues the startup workers. setCurrentUser is
 * the hub for sign-in, switching users, refreshing a token and logout. It updates the session
 * stores and resets the per-user preferences. It then runs the logout broadcast on the main thread
 * through LogoutTask while the caller waits on mLogoutGate, and afterwards reschedules token
 * refresh and downloads. Host, network, database-file and envelope-lock helpers sit beside this,
 * and static helpers such as getPicasso and getScannedFilesDirectory need onCreate to have run
 * first.
 */
package com.dalvoza.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.startup.AppInitializer;
import androidx.work.Configuration;
import androidx.work.DelegatingWorkerFactory;
import androidx.work.WorkManager;
import androidx.work.OneTimeWorkRequest;

import app.config.AppSettings;
import app.envelope.state.EnvelopeCache;
import app.envelope.state.RecipientHolder;
import com.dalvoza.analytics.initializers.DocusignSdkInitializer;
import com.dalvoza.bizobj.DocumentFactory;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.EnvelopeLock;
import com.dalvoza.bizobj.Product;
import com.dalvoza.bizobj.TempEnvelopeLock;
import com.dalvoza.bizobj.UserDB;
import com.dalvoza.bridge.background.FetchAdvertisingIdWorker;
import com.dalvoza.bridge.background.LegacyCleanUpTasksWorker;
import com.dalvoza.bridge.background.MSALWorker;
import com.dalvoza.bridge.background.MixpanelRegistrationWorker;
import com.dalvoza.bridge.background.OfflineRefreshWorker;
import com.dalvoza.bridge.background.RootDetectionWorker;
import com.dalvoza.core.data.account.Account;
import com.dalvoza.core.data.billing.BillingPlan;
import com.dalvoza.core.data.billing.BillingPlanObject;
import com.dalvoza.core.data.user.AccessToken;
import com.dalvoza.core.data.user.AccountObject;
import com.dalvoza.core.data.user.User;
import com.dalvoza.core.data.user.UserObject;
import com.dalvoza.db.DocuSignDB;
import com.dalvoza.ink.DSPinActivity;
import com.dalvoza.ink.DocuSignAppWidgetProvider;
import com.dalvoza.ink.FeatureFlag;
import com.dalvoza.ink.PickerActivity;
import com.dalvoza.ink.R;
import com.dalvoza.ink.offline.DSConnectionChangeReceiver;
import com.dalvoza.ink.sending.repository.SendingRepository;
import com.dalvoza.ink.worker.DSBillingPlanWorker;
import com.dalvoza.ink.worker.DSNotificationWorker;
import com.dalvoza.ink.worker.DSOAuthRefreshWorker;
import com.dalvoza.ink.worker.DSSyncWorker;
import com.dalvoza.ink.worker.UserSettingsWorker;
import com.dalvoza.ink.worker.EnvelopeDownloadWorker;
import com.dalvoza.ink.worker.EnvelopeLockUpdateWorker;
import com.dalvoza.ink.worker.TemplateDownloadWorker;
import com.dalvoza.network.arya.initializers.AryaCookieInitializer;
import com.dalvoza.onboarding.OnboardingState;
import com.dalvoza.restapi.LogoutCleaner;
import com.dalvoza.restapi.models.KazmonEventRequestModel;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.github.orangegangsters.lollipin.lib.managers.LockManager;

import app.di.background.WorkerFactoryProvider;

import dagger.hilt.EntryPoints;

import experiment.ExperimentClient;

import app.config3.EventHandler;
import app.config3.Matcher2;

import app.ui5.ActivityLifecycleTracker;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.notification2.DSNotificationManager;

import app.offline4.OfflineBridge;

import app.prefs2.SharedPrefsFactory;

import protection.ServiceProtectionApi2;

import app.session.SessionBridge;

import app.util.logging.DsLogger;
import app.telemetry.DsTelemetry;

import usecase.CacheTemplateUseCase;
import usecase.OfflineAnalyticsUseCase;
import usecase.PortEnvelopesUseCase;
import usecase.PortTemplatesUseCase;

import storage.prefs.UserSessions;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import app.envelope.AppLog;
import app.envelope.AppRestrictions;
import app.envelope.BillingPlanUtils;
import app.envelope.StringUtils;
import app.envelope.UrlHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

import javax.inject.Inject;

import rx.schedulers.Schedulers;

/**
 * Because it is a Configuration.Provider, WorkManager takes its setup, and with it the worker
 * factories, from getWorkManagerConfiguration.
 */
public class DSApplication extends Hilt_DSApplication implements Configuration.Provider {
    public static final String ACTION_ACTIVITY_STARTED = "com.dalvoza.ink.CHILD_FINISHED_STARTING";
    public static final String ACTION_BILLING_PLAN_UPDATED = "com.dalvoza.ink.ACTION_BILLING_PLAN_UPDATED";
    public static final String ACTION_ENVELOPE_DOWNLOAD_STATUS_CHANGE = "com.dalvoza.ink.ACTION_ENVELOPE_DOWNLOAD_STATUS_CHANGE";
    public static final String ACTION_ENVELOPE_REFRESH = "com.dalvoza.ink.ACTION_ENVELOPE_REFRESH";
    public static final String ACTION_ENVELOPE_USER_LACKING_PERMISSION = "com.dalvoza.ink.ACTION_ENVELOPE_USER_LACKING_PERMISSION";
    public static final String ACTION_FETCHED_USER_SETTINGS = "com.dalvoza.ink.ACTION_FETCHED_USER_SETTINGS";
    public static final String ACTION_LAST_SEND = "com.dalvoza.ink.ACTION_LAST_SEND";
    public static final String ACTION_LOAD_HOME = "com.dalvoza.ink.ACTION_LOAD_HOME";
    public static final String ACTION_LOGIN = "com.dalvoza.ink.ACTION_LOGIN";
    public static final String ACTION_LOGIN_COMPLETE_FROM_LOAD_DOC = "com.dalvoza.ink.ACTION_LOGIN_COMPLETE_FROM_LOAD_DOC";
    /**
     * The same string is written out as a literal in LogoutTask, onCreate and setCurrentUser, so
     * the constant and those literals must stay equal.
     */
    public static final String ACTION_LOGOUT = "com.dalvoza.ink.ACTION_LOGOUT";
    public static final String ACTION_NETWORK_STATUS_CHANGE = "com.dalvoza.ink.ACTION_NETWORK_STATUS_CHANGE";
    public static final String ACTION_OAUTH = "com.dalvoza.ink.ACTION_OAUTH";
    public static final String ACTION_PLAN_CHANGE = "com.dalvoza.ink.ACTION_PLAN_CHANGE";
    public static final String ACTION_SOFT_NETWORK_STATUS_CHANGE = "com.dalvoza.ink.ACTION_SOFT_NETWORK_STATUS_CHANGE";
    public static final String ACTION_SYNC_PROGRESS_CHANGE = "com.dalvoza.ink.ACTION_SYNC_PROGRESS_CHANGE";
    public static final String ACTION_SYNC_STATUS_CHANGE = "com.dalvoza.ink.ACTION_SYNC_STATUS_CHANGE";
    public static final String ACTION_TEMPLATE_DOWNLOAD_STATUS_CHANGE = "com.dalvoza.ink.ACTION_TEMPLATE_DOWNLOAD_STATUS_CHANGE";
    public static final String ACTION_UNABLE_TO_LOAD_DOCUMENTS_PROGRESS_CHANGE = "com.dalvoza.ink.ACTION_UNABLE_TO_LOAD_DOCUMENTS_PROGRESS_CHANGE";
    public static final String ACTION_UPDATE_ENVELOPE_LOCK = "com.dalvoza.ink.ACTION_UPDATE_ENVELOPE_LOCK";
    /**
     * Job IDs run from 1000 to 1008 and no two are equal, so a new job must not reuse any of them.
     */
    public static final int DS_BILLING_PLAN_SERVICE_JOB_ID = 1003;
    public static final int DS_OAUTH_REFRESH_SERVICE_JOB_ID = 1007;
    public static final int DS_SYNC_SERVICE_JOB_ID = 1002;
    /**
     * setCurrentUser gives this value to a user who is being logged out without an account ID,
     * before that user is written back to the user store.
     */
    public static final String EMPTY_UUID = "00000000-0000-0000-0000-000000000000";
    public static final int ENVELOPE_DOWNLOAD_SERVICE_JOB_ID = 1000;
    public static final int ENVELOPE_LOCK_UPDATE_SERVICE_JOB_ID = 1008;
    public static final String EXTRA_DISPLAY_DOC_DETAILS_FOR_DEEPLINK = "DocDetailsForDeeplink";
    public static final String EXTRA_DISPLAY_DOC_DETAILS_FOR_TRANSACTIONS = "DocDetailsForTransactions";
    public static final String EXTRA_ENVELOPE_DOWNLOAD_ERROR_MESSAGE = "com.dalvoza.ink.EXTRA_ENVELOPE_DOWNLOAD_ERROR_MESSAGE";
    public static final String EXTRA_ENVELOPE_DOWNLOAD_ID = "com.dalvoza.ink.EXTRA_ENVELOPE_DOWNLOAD_ID";
    public static final String EXTRA_ENVELOPE_DOWNLOAD_SENDER = "com.dalvoza.ink.EXTRA_ENVELOPE_DOWNLOAD_SENDER";
    public static final String EXTRA_ENVELOPE_DOWNLOAD_SHOW_SNACKBAR = "com.dalvoza.ink.EXTRA_ENVELOPE_DOWNLOAD_SHOW_SNACKBAR";
    public static final String EXTRA_ENVELOPE_DOWNLOAD_STATE = "com.dalvoza.ink.EXTRA_ENVELOPE_DOWNLOAD_STATE";
    public static final String EXTRA_ENVELOPE_DOWNLOAD_TITLE = "com.dalvoza.ink.EXTRA_ENVELOPE_DOWNLOAD_TITLE";
    public static final String EXTRA_ENVELOPE_ID = "com.dalvoza.ink.EXTRA_ENVELOPE_ID";
    public static final String EXTRA_ENVELOPE_STATUS = "com.dalvoza.ink.EXTRA_ENVELOPE_STATUS";
    public static final String EXTRA_FOLDER_NULL = "com.dalvoza.ink.EXTRA_FOLDER_NULL";
    public static final String EXTRA_FOLDER_SEARCH_TYPE = "com.dalvoza.ink.EXTRA_FOLDER_SEARCH_TYPE";
    public static final String EXTRA_IS_BIOMETRICS = "com.dalvoza.ink.EXTRA_IS_BIOMETRICS";
    public static final String EXTRA_OPEN_SEARCH = "DocListOpenSearch";
    public static final String EXTRA_RECIPIENT_ID = "com.dalvoza.ink.EXTRA_RECIPIENT_ID";
    public static final String EXTRA_TEMPLATE_DELETED = "com.dalvoza.ink.EXTRA_TEMPLATE_DELETED";
    public static final String EXTRA_TEMPLATE_DOWNLOAD_ID = "com.dalvoza.ink.EXTRA_TEMPLATE_DOWNLOAD_ID";
    public static final String EXTRA_TEMPLATE_DOWNLOAD_STATE = "com.dalvoza.ink.EXTRA_TEMPLATE_DOWNLOAD_STATE";
    public static final String EXTRA_TEMPLATE_ID = "com.dalvoza.ink.EXTRA_TEMPLATE_ID";
    public static final String EXTRA_TEMPLATE_REFRESH = "com.dalvoza.ink.EXTRA_TEMPLATE_REFRESH";
    public static final String EXTRA_TRANSACTIONS_EVENT_DATA = "TransactionsEventData";
    public static final String EXTRA_UNABLE_TO_LOAD_DOCUMENTS_SNACKBAR = "com.dalvoza.ink.EXTRA_UNABLE_TO_LOAD_DOCUMENTS_SNACKBAR";
    public static final String EXTRA_USER = "com.dalvoza.ink.EXTRA_USER";
    /**
     * 24 hours in milliseconds (24 × 60 × 60 × 1000); clearLogFiles deletes files at least this
     * old.
     */
    private static final long LOG_FILE_TTL = 86400000;
    public static final int MINIMUM_OS_VERSION = 21;
    public static final int NOTIFICATION_SERVICE_JOB_ID = 1006;
    private static final String SCAN_DIRECTORY = "scan";
    private static final String TAG = "DSApplication";
    public static final int TEMPLATE_DOWNLOAD_SERVICE_JOB_ID = 1001;
    public static final int USER_SETTINGS_SERVICE_JOB_ID = 1004;
    public static final int WIDGET_UPDATE_SERVICE_JOB_ID = 1005;
    /**
     * Null until onCreate runs; getInstance returns it and getPicasso builds on it, so neither is
     * usable earlier.
     */
    private static DSApplication sApp = null;
    /**
     * Both are copied in onCreate for the static getters, which return null before that.
     */
    private static File sCacheDir = null;
    private static File sFilesDir = null;
    /**
     * Read from the application flags in onCreate.
     */
    private static boolean m_isDebuggable = false;
    public String deepLinkValue;
    /**
     * Hilt fills the injected fields when super.onCreate runs, so onCreate uses them only after
     * that call.
     */
    @Inject
    CacheTemplateUseCase cacheTemplateUseCase;
    @Inject
    EventHandler dsFeature;
    @Inject
    OneTimeWorkRequest.Builder dsSyncWorker;
    @Inject
    DsTelemetry dsTelemetry;
    @Inject
    Matcher2 dsVersion;
    @Inject
    OneTimeWorkRequest.Builder envelopeDownloadWorker;
    @Inject
    DsLogger logger;
    /**
     * A random per-process number from 0 to 99999, drawn in onCreate.
     */
    private long mApplicationInstanceId;
    private DSConnectionChangeReceiver mConnectionChangeReceiver;
    private DSNotificationManager mDSNotificationManager;
    private EnvelopeCache mEnvelopeCache;
    /**
     * Created in onCreate, so addKazmonEvent and getKazmonEvents need that to have run; being a
     * concurrent queue, it lets producers and the draining call run on different threads.
     */
    private ConcurrentLinkedQueue<KazmonEventRequestModel> mKazmonEventQueue;
    private boolean mOAuthInProgress;
    private Bitmap mProfileImage;
    private RecipientHolder mRecipientCache;
    /**
     * Registered in onCreate as activity lifecycle callbacks; getCurrentActivity and
     * setCurrentActivity go through it and do nothing while it is null.
     */
    private SessionManager mSessionManager;
    private DSTelemetryLogger mTelemetryLogger;
    /**
     * Written by setAccount together with AccountObject; getAccount reads AccountObject, not this
     * field.
     */
    private Account m_Account;
    private BillingPlan m_BillingPlan;
    private User m_CurrentUser;
    private boolean m_HasHandledLastSend;
    /**
     * setCurrentUser sets it to the previous user just before it starts the logout broadcast.
     */
    private User m_LoggedOutUser;
    @Inject
    OneTimeWorkRequest.Builder msalWorkerRequest;
    @Inject
    OfflineAnalyticsUseCase offlineAnalyticsUseCase;
    @Inject
    ExperimentClient optimizelyClient;
    @Inject
    ExperimentClient optimizelyClientV2;
    @Inject
    PortEnvelopesUseCase portEnvelopesUseCase;
    @Inject
    PortTemplatesUseCase portTemplatesUseCase;
    @Inject
    OneTimeWorkRequest.Builder rootDetectionWorkerRequest;
    @Inject
    SendingRepository sendingRepository;
    @Inject
    ServiceProtectionApi2 serviceProtectionRepository;
    @Inject
    WorkManager workManager;
    /**
     * Both lists are replaced with empty ones whenever the current user changes or logs out.
     */
    private List<Product> billingPlansListFromPlayStore = new ArrayList();
    private ArrayList<String> mBillingPlansList = new ArrayList<>();
    /**
     * Starts at a count of zero, so the first await in setCurrentUser returns at once; each logout
     * swaps in a one-count latch that LogoutTask releases.
     */
    private CountDownLatch mLogoutGate = new CountDownLatch(0);
    /**
     * Built in onCreate only when the ANDROID_FOR_WORK flag is on; otherwise it stays null.
     */
    private WorkProfileManager mProfileManager = null;
    public boolean stopFabAnimationClicked = false;
    /**
     * Counts setWorkManagerForEnvelopeToken calls made while the app is paused, and a call while
     * not paused resets it to 0; at 3 or more the envelope lock counts as invalid.
     */
    private int mEnvelopeLockUpdateCount = 0;
    private boolean displayAnimation = false;
    /**
     * Guarded by synchronizing on the list itself, with the newest file first; after each change
     * it is copied to the temp files store, so a later process can delete what is left.
     */
    private final LinkedList<File> m_TempFiles = new LinkedList<>();

    /**
     * Runs the logout broadcast on the main thread, where the screens' receivers (their loaders)
     * must run. The logged-in flag is cleared before the broadcast, so receivers already find the
     * user logged out.
     */
    private class LogoutTask implements Runnable {
        private LogoutTask() {
        }

        @Override
        public void run() {
            try {
                SharedPrefsFactory.loginStore(DSApplication.this.getApplicationContext()).setSessionActive(false);
                // sendBroadcastSync delivers to every matching receiver before it returns, so the
                // count-down in finally comes only after all logout receivers, LogoutCleaner
                // included, have finished.
                LocalBroadcastManager.getInstance(DSApplication.this).sendBroadcastSync(new Intent().setAction("com.dalvoza.ink.ACTION_LOGOUT"));
            } catch (RuntimeException e) {
                // The failure is logged instead of rethrown, so it does not escape run on the main
                // thread; the gate is released either way.
                AppLog.logErrorThrowable(TAG, "A logout receiver failed", e);
            } finally {
                // Releases the thread waiting in setCurrentUser once the logout cleaners have run
                DSApplication.this.mLogoutGate.countDown();
            }
        }

        /** Runs now on the main thread; from another thread, posts to the main thread, which the caller then waits for. */
        void execute() {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                run();
            } else {
                new Handler(Looper.getMainLooper()).post(this);
            }
        }
    }

    /**
     * A failure is logged, not thrown, so cleanDBs and removeDB go on with the remaining files;
     * each failure is logged twice, once under code 101.
     */
    private void deleteDB(String dbName) {
        try {
            DocuSignDB.deleteDB(dbName);
        } catch (IOException e) {
            AppLog.logErrorAtThrowable(101, TAG, "Failed to clean up database " + dbName, e);
            AppLog.logErrorThrowable(TAG, "Failed to clean up database " + dbName, e);
        }
    }

    public static File getCacheDirectory() {
        return sCacheDir;
    }

    public static File getFilesDirectory() {
        return sFilesDir;
    }

    public static DSApplication getInstance() {
        return sApp;
    }

    private static LruCache sPicassoCache;

    private static Picasso sPicasso;

    /**
     * The Picasso instance of document page images, with a memory cache of its own that
     * clearPicassoCache empties.
     */
    public static synchronized Picasso getPicasso() {
        // The check and the build sit in a synchronized method, so concurrent first callers share
        // one instance.
        if (sPicasso == null) {
            // Picasso sizes this cache from the device memory; it needs sApp, so the first call
            // must come after onCreate.
            sPicassoCache = new LruCache(sApp);
            sPicasso = new Picasso.Builder(sApp).memoryCache(sPicassoCache).build();
        }
        return sPicasso;
    }

    /** Drops the page images that getPicasso's instance holds in memory. */
    public static synchronized void clearPicassoCache() {
        if (sPicassoCache != null) {
            sPicassoCache.clear();
        }
    }

    /** The account server host (sign-in, OAuth). */
    public String getAccountHost() {
        return UserSessions.getHostStore(this).getAccountServerHost();
    }

    /** The REST host that the data access layer talks to. */
    public String getHost() {
        return UserSessions.getHostStore(this).getRestHost();
    }

    /** Switches the REST host; the host store rebuilds the data access layer for it. */
    public void setHost(String host) {
        UserSessions.getHostStore(this).setRestHost(host);
    }

    /**
     * Account creation and social login call the REST API directly: the REST host is set to the
     * one that belongs to the stored account server host.
     */
    public void useRestOnlyHost() {
        UserSessions.getHostStore(this).updateRestHostFromAccountServer();
    }

    /**
     * Returns null when the service is missing or no network is active; hasNetworkAvailable and
     * isOnWifi treat null as no connection.
     */
    private NetworkInfo getNetworkInfo() {
        // The name of the CONNECTIVITY_SERVICE system service.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService("connectivity");
        if (connectivityManager != null) {
            return connectivityManager.getActiveNetworkInfo();
        }
        return null;
    }

    /**
     * Creates the scan folder under the files directory on first use and returns null if it is
     * missing and cannot be made, so callers must check; it relies on sFilesDir from onCreate.
     */
    public static File getScannedFilesDirectory() {
        File file = new File(getFilesDirectory(), SCAN_DIRECTORY);
        if (!file.exists() && !file.mkdir()) {
            file = null;
        }
        return file;
    }

    public static boolean isDebuggable() {
        return m_isDebuggable;
    }

    public static boolean isDev() {
        return false;
    }

    private boolean isExternalStorageReadable() {
        String externalStorageState = Environment.getExternalStorageState();
        // These are the MEDIA_MOUNTED and MEDIA_MOUNTED_READ_ONLY states.
        return "mounted".equals(externalStorageState) || "mounted_ro".equals(externalStorageState);
    }

    /**
     * Host-change telemetry is sent first, with the previous host and account. Then the REST host
     * switches to the user's base URL if there is one, and then the token is handled. A token that
     * carries an error code is reported through an ACTION_OAUTH broadcast with the biometrics
     * flag, and is not scheduled for refresh. A null user or a null token stops the work at that
     * step.
     */
    private void setWorkManagerForAccessToken(User user, boolean isBiometrics, String previousBaseUrl, String previousAccountId, String source) {
        if (user != null) {
            // A null account ID is sent as an empty string.
            UrlHelper.sendRestHostChangeTelemetry(previousBaseUrl, user.getBaseURL(), previousAccountId, user.getAccountID() != null ? user.getAccountID().toString() : "", source);
            if (user.getBaseURL() != null) {
                UserSessions.getHostStore(this).setRestHost(user.getBaseURL());
            }
            AccessToken oAuthToken = user.getOAuthToken();
            if (oAuthToken != null) {
                if (oAuthToken.getErrorCode() != null) {
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent().setAction(ACTION_OAUTH).putExtra(EXTRA_IS_BIOMETRICS, isBiometrics));
                } else {
                    DSOAuthRefreshWorker.scheduleTokenRefresh(oAuthToken);
                }
            }
        }
    }

    /**
     * For example, three lock updates in a row while the app is paused bring the count to 3. After
     * that, updates are cancelled, and both lock-validity checks return false until a call made
     * while not paused resets the count to 0.
     */
    private void setWorkManagerForEnvelopeToken() {
        if (SharedPrefsFactory.correctAccessStore(getApplicationContext()).isAppPaused()) {
            this.mEnvelopeLockUpdateCount++;
        } else {
            this.mEnvelopeLockUpdateCount = 0;
        }
        // With no parent envelope the count still changes, but scheduled updates are left as they
        // are.
        if (getEnvelopeCache().getParentEnvelope() == null) {
            return;
        }
        // A lock update is scheduled only for a lock with no error details, not yet expired, and
        // under three paused updates; any other case cancels the pending updates.
        if (getEnvelopeCache().getParentEnvelope().getEnvelopeLock() != null && getEnvelopeCache().getParentEnvelope().getEnvelopeLock().getErrorDetails() == null && !getEnvelopeCache().getParentEnvelope().getEnvelopeLock().hasEnvelopeLockExpired() && this.mEnvelopeLockUpdateCount < 3) {
            EnvelopeLockUpdateWorker.scheduleLockUpdate(getEnvelopeCache().getParentEnvelope().getEnvelopeLock());
        } else {
            EnvelopeLockUpdateWorker.cancelLockUpdates();
        }
    }

    /**
     * Collection is switched on at every call; with a null user nothing else is set.
     */
    private void updateCrashlytics(User user) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCrashlyticsCollectionEnabled(true);
        if (user != null) {
            crashlytics.setUserId(user.getUserID().toString());
            if (user.getAccountID() != null) {
                crashlytics.setCustomKey("accountId", user.getAccountID().toString());
            } else {
                crashlytics.setCustomKey("accountId", user.getAccountIDInt());
            }
            crashlytics.setCustomKey("host", user.getBaseURL());
        }
    }

    private void updatePickerActivity(User user) {
        int i;
        // States 2 and 1 are PackageManager's COMPONENT_ENABLED_STATE_DISABLED and ENABLED, so the
        // picker is off with no user or while the user awaits activation.
        if (user == null || user.getM_IsAwaitingActivation()) {
            i = 2;
        } else {
            i = 1;
        }
        PackageManager packageManager = getPackageManager();
        if (packageManager != null) {
            // The last argument, 1, is DONT_KILL_APP, so the process keeps running while the
            // component state changes.
            packageManager.setComponentEnabledSetting(new ComponentName(this, PickerActivity.class), i, 1);
        }
    }

    /**
     * The event waits in the queue until getKazmonEvents drains it.
     */
    public void addKazmonEvent(KazmonEventRequestModel kazmonEventRequestModel) {
        this.mKazmonEventQueue.add(kazmonEventRequestModel);
    }

    /**
     * setCurrentUser calls this for users who are not yet stored.
     */
    public void addUser(User user) {
        UserSessions.saveUserSession(this, user);
    }

    /**
     * Both hosts get a trailing slash first. Hosts that are then equal, ignoring case, count as
     * the same type. Otherwise both must appear exactly, case included, in production_hosts. For
     * example, a host written with and without its trailing slash is one type, while two different
     * non-production hosts are not.
     */
    public boolean areEnvironmentsOfSameType(String firstHost, String secondHost) {
        String firstHostWithSlash = StringUtils.withTrailingSlash(firstHost);
        String secondHostWithSlash = StringUtils.withTrailingSlash(secondHost);
        boolean sameType = true;
        if (firstHostWithSlash.equalsIgnoreCase(secondHostWithSlash)) {
            return true;
        }
        List asList = Arrays.asList(getResources().getStringArray(R.array.production_hosts));
        if (!asList.contains(firstHostWithSlash) || !asList.contains(secondHostWithSlash)) {
            sameType = false;
        }
        return sameType;
    }

    /**
     * With a current user, every file starting with com.dalvoza.db whose name does not contain
     * the current DB name is deleted, journal, shm and wal files included. Without a user, only
     * main database files are considered and all but the most recently modified are deleted. For
     * example, three such files with no user means the two oldest go. dbData and libraryData are
     * removed in every case.
     */
    public void cleanDBs() {
        User currentUser = getCurrentUser();
        String currentDbName = null;
        if (currentUser != null) {
            currentDbName = currentUser.getMDBName();
        }
        final String dbNameToKeep = currentDbName;
        // getDatabasePath of any name gives a file inside the app's database folder, so its parent
        // is that folder; the file itself is not created.
        File[] listFiles = getDatabasePath("fakedb").getParentFile().listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                if (dbNameToKeep != null) {
                    return name.startsWith("com.dalvoza.db") && !name.contains(dbNameToKeep);
                }
                if (!name.startsWith("com.dalvoza.db") || name.endsWith("-journal") || name.endsWith("-shm") || name.endsWith("-wal")) {
                    return false;
                }
                return true;
            }
        });
        // listFiles returns null if the folder cannot be read; then only the two data folders are
        // removed.
        if (listFiles != null) {
            // Oldest first
            Arrays.sort(listFiles, new Comparator<File>() {
                public int compare(File file, File file2) {
                    return file.lastModified() < file2.lastModified() ? -1 : file.lastModified() == file2.lastModified() ? 0 : 1;
                }
            });
            int length = listFiles.length;
            // Without a current user the newest database is kept
            if (dbNameToKeep == null) {
                length--;
            }
            for (int i = 0; i < length; i++) {
                deleteDB(listFiles[i].getName());
            }
        }
        DSUtil.deleteRecursively(new File(getFilesDir(), "dbData"));
        DSUtil.deleteRecursively(new File(getFilesDir(), "libraryData"));
    }

    /**
     * The user must not be null, since the user's email is read at the end. The stored session
     * token names the old database; the last line sets it to the new user's email, so the next
     * call removes files whose names contain that email. All work is cancelled and finished work
     * is pruned before the preferences are cleared and the user is switched.
     */
    public void clearDBToLogInNewUser(User user) {
        SessionBridge.INSTANCE.clearCache();
        String previousDbName = SharedPrefsFactory.loginStore(this).getSessionToken();
        // With no stored token, neither a database nor the temp files are cleared.
        if (!TextUtils.isEmpty(previousDbName)) {
            removeDB(previousDbName);
            clearTempFiles();
        }
        WorkManager.getInstance().pruneWork();
        WorkManager.getInstance().cancelAllWork();
        SharedPrefsFactory.loginStore(this).clearSession();
        SharedPrefsFactory.generalSettingsStore(this).setInitialSyncComplete(false);
        if (this.dsFeature.isCached(app.config.FeatureFlag.OFFLINE_SIGNING_SDK)) {
            OfflineBridge.INSTANCE.enablePhotoSigning(false);
        }
        SharedPrefsFactory.clearAll(this);
        setCurrentUser(user);
        SharedPrefsFactory.loginStore(this).setSessionToken(user.getEmail());
    }

    public void clearLogFiles() {
        // Every file in the external cache folder at least LOG_FILE_TTL old is deleted, whatever
        // its name; for example, a file last changed 25 hours ago goes and one changed 23 hours
        // ago stays.
        if (!isExternalStorageReadable()) {
            AppLog.logDebug(TAG, "Clear log files: External storage not available to read.");
            return;
        }
        File externalCacheDir = getExternalCacheDir();
        if (externalCacheDir == null) {
            AppLog.logDebug(TAG, "No log files to delete");
            return;
        }
        File[] listFiles = externalCacheDir.listFiles();
        if (listFiles == null || listFiles.length == 0) {
            AppLog.logDebug(TAG, "No log files to delete");
            return;
        }
        for (File file : listFiles) {
            if (System.currentTimeMillis() - file.lastModified() >= LOG_FILE_TTL) {
                boolean deleted = file.delete();
                AppLog.logDebug(TAG, deleted ? "Deleted log file " + file.getName() : "Unable to delete log file " + file.getName());
            }
        }
    }

    /**
     * The label is cleared only when no sign-up is in progress, and that check comes before the
     * flag may be cleared. So a call with true during sign-up keeps the label but ends the
     * sign-up.
     */
    public void clearSignUpData(boolean clearSignUpFlag) {
        if (!OnboardingState.isSignUpInProgress()) {
            SharedPrefsFactory.loginStore(getInstance()).setSessionLabel("");
        }
        if (clearSignUpFlag) {
            OnboardingState.setSignUpInProgress(false);
        }
    }

    /**
     * Runs on the io scheduler. Every file listed at the call is dropped from the list even if its
     * delete fails, and the remaining list is persisted.
     */
    public void clearTempFiles() {
        try {
            final List<File> filesToDelete;
            // The snapshot is taken under the lock, so a file added after this call is neither
            // deleted nor dropped from the list.
            synchronized (this.m_TempFiles) {
                filesToDelete = new ArrayList<>(this.m_TempFiles);
            }
            rx.Completable.create(subscriber -> {
                AppLog.logDebug(TAG, "Deleting Temp Files");
                for (File tempFile : filesToDelete) {
                    tempFile.delete();
                }
                // Uses the same lock as createTempFile, so a file added meanwhile survives
                // removeAll and is persisted with the list.
                synchronized (this.m_TempFiles) {
                    this.m_TempFiles.removeAll(filesToDelete);
                    SharedPrefsFactory.tempFilesStore(this).setTempFiles(this.m_TempFiles);
                }
            }).subscribeOn(Schedulers.io()).subscribe();
        } catch (Exception e) {
            AppLog.logDebug(TAG, "Unable to delete temp files");
        }
    }

    /**
     * The file is created in the private files folder and opened once through openFileOutput with
     * MODE_PRIVATE. It is then put at the head of m_TempFiles and persisted. The add and the read
     * happen in one synchronized block, so the head returned is the file just created.
     */
    public File createTempFile(String prefix, String suffix) throws IOException {
        File file = File.createTempFile(prefix, suffix, getFilesDir());
        openFileOutput(file.getName(), MODE_PRIVATE).close();
        synchronized (this.m_TempFiles) {
            this.m_TempFiles.addFirst(file);
            SharedPrefsFactory.tempFilesStore(this).setTempFiles(this.m_TempFiles);
            if (!this.m_TempFiles.isEmpty()) {
                return this.m_TempFiles.get(0);
            }
        }
        throw new IOException("TempFiles are empty");
    }

    public Account getAccount() {
        return AccountObject.INSTANCE.getAccount();
    }

    /**
     * A new list on each call, so callers can change it without touching UserSessions.
     */
    public List<String> getAllUserIds() {
        return new ArrayList(UserSessions.getUserIds(this));
    }

    public long getApplicationInstanceId() {
        return this.mApplicationInstanceId;
    }

    public BillingPlan getBillingPlan() {
        return this.m_BillingPlan;
    }

    /**
     * Null when no plan is loaded.
     */
    public String getBillingPlanGooglePlayProductID() {
        BillingPlan billingPlan = this.m_BillingPlan;
        if (billingPlan == null) {
            return null;
        }
        return billingPlan.getCurrentPlanGooglePlayProductID();
    }

    public ArrayList<String> getBillingPlansList() {
        return this.mBillingPlansList;
    }

    public List<Product> getBillingPlansListFromPlayStore() {
        return this.billingPlansListFromPlayStore;
    }

    public CacheTemplateUseCase getCacheTemplateUseCase() {
        return this.cacheTemplateUseCase;
    }

    public DSConnectionChangeReceiver getConnectionChangeReceiver() {
        return this.mConnectionChangeReceiver;
    }

    public Activity getCurrentActivity() {
        SessionManager sessionManager = this.mSessionManager;
        if (sessionManager != null) {
            return sessionManager.getCurrentActivity();
        }
        return null;
    }

    /**
     * Loads the user from the user store on first use and opens that user's database through
     * UserDB. With no stored user the field stays null, so every call reads the store again;
     * UserObject is updated in both cases.
     */
    public User getCurrentUser() {
        if (this.m_CurrentUser == null) {
            User user = UserSessions.getUserStore(this).getCurrentUser();
            this.m_CurrentUser = user;
            if (user != null) {
                UserDB.INSTANCE.initializeDB(user, user.getMDBName());
            }
            UserObject.INSTANCE.setUser(this.m_CurrentUser);
        }
        return this.m_CurrentUser;
    }

    public DSNotificationManager getDSNotificationManager() {
        return this.mDSNotificationManager;
    }

    public DsTelemetry getDSTelemetry() {
        return this.dsTelemetry;
    }

    public DSTelemetryLogger getDSTelemetryLogger() {
        return this.mTelemetryLogger;
    }

    public EventHandler getDsFeature() {
        return this.dsFeature;
    }

    public Matcher2 getDsVersion() {
        return this.dsVersion;
    }

    public EnvelopeCache getEnvelopeCache() {
        return this.mEnvelopeCache;
    }

    @Deprecated
    public FirebaseRemoteConfig getFirebaseRemoteConfig() {
        return FirebaseRemoteConfig.getInstance();
    }

    /**
     * Drains at most 20 events per call, in queue order; for example, 25 queued events give 20 now
     * and 5 on the next call, and an empty queue gives an empty list.
     */
    public ArrayList<KazmonEventRequestModel> getKazmonEvents() {
        ArrayList<KazmonEventRequestModel> arrayList = new ArrayList<>();
        do {
            KazmonEventRequestModel poll = this.mKazmonEventQueue.poll();
            if (poll == null) {
                break;
            }
            arrayList.add(poll);
        } while (arrayList.size() < 20);
        return arrayList;
    }

    public User getLoggedOutUser() {
        return this.m_LoggedOutUser;
    }

    public OfflineAnalyticsUseCase getOfflineAnalyticsUseCase() {
        return this.offlineAnalyticsUseCase;
    }

    public ExperimentClient getOptimizelyClient() {
        return this.optimizelyClient;
    }

    public ExperimentClient getOptimizelyClientV2() {
        return this.optimizelyClientV2;
    }

    public PortEnvelopesUseCase getPortEnvelopesUseCase() {
        return this.portEnvelopesUseCase;
    }

    public PortTemplatesUseCase getPortTemplatesUseCase() {
        return this.portTemplatesUseCase;
    }

    public Bitmap getProfileImage() {
        return this.mProfileImage;
    }

    public RecipientHolder getRecipientCache() {
        return this.mRecipientCache;
    }

    public User getSelectedUser(String userId) {
        return UserSessions.getUserStoreById(this, userId).getCurrentUser();
    }

    public SendingRepository getSendingRepository() {
        return this.sendingRepository;
    }

    public ServiceProtectionApi2 getServiceProtectionRepository() {
        return this.serviceProtectionRepository;
    }

    /**
     * WorkManager calls this when it sets itself up on demand, because the class is a
     * Configuration.Provider. The SDK initializer runs first. The delegating factory asks the app
     * worker factory and then the bridge factory, and uses the first worker returned. Logging
     * level 4 is Log.INFO.
     */
    @Override
    public Configuration getWorkManagerConfiguration() {
        AppInitializer.getInstance(this).initializeComponent(DocusignSdkInitializer.class);
        DelegatingWorkerFactory workerFactory = new DelegatingWorkerFactory();
        workerFactory.addFactory(EntryPoints.get(this, WorkerFactoryProvider.class).workerFactory());
        workerFactory.addFactory(EntryPoints.get(this, WorkerFactoryProvider.class).bridgeWorkerFactory());
        return new Configuration.Builder().setMinimumLoggingLevel(4).setWorkerFactory(workerFactory).build();
    }

    public WorkProfileManager getWorkProfileManager() {
        return this.mProfileManager;
    }

    public boolean hasHandledLastSend() {
        return this.m_HasHandledLastSend;
    }

    /**
     * The network must be both available and connected.
     */
    public boolean hasNetworkAvailable() {
        NetworkInfo networkInfo = getNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
    }

    /**
     * A missing plan counts as not on hold. Otherwise the result is true only when
     * ENABLE_GOOGLE_ACCOUNT_HOLD is on and the subscription state is not 5, so with the flag off
     * any loaded plan gives false.
     */
    public boolean isAccountNotOnHold() {
        BillingPlan billingPlan = getBillingPlan();
        return billingPlan == null || (FeatureFlag.ENABLE_GOOGLE_ACCOUNT_HOLD.on() && billingPlan.getSubscriptionState().intValue() != 5);
    }

    public boolean isAppLaunchedFromBackground() {
        return SessionManager.isIsAppLaunchedFromBackground();
    }

    public boolean isBackgrounded() {
        return SessionManager.isAppBackgrounded();
    }

    /**
     * Offline mode comes first: while it is active this returns false even with a live network.
     */
    public boolean isConnected() {
        if (DSUtil.isOfflineModeActive(this)) {
            return false;
        }
        return hasNetworkAvailable();
    }

    /**
     * Shows the not-connected toast when it returns false, so it must run on a thread that can
     * show toasts.
     */
    public boolean isConnectedThrowToast() {
        if (isConnected()) {
            return true;
        }
        showNotConnectedToInternetToast();
        return false;
    }

    public boolean isDisplayAnimation() {
        return this.displayAnimation;
    }

    /**
     * Unlike isGlobalEnvelopeLockValid, this also needs a source envelope; a lock error, an
     * expired lock or three paused lock updates make it false.
     */
    public boolean isEnvelopeLockValid() {
        Envelope parentEnvelope = getEnvelopeCache().getParentEnvelope();
        if (parentEnvelope == null || getEnvelopeCache().getSourceEnvelope() == null || parentEnvelope.getEnvelopeLock() == null || parentEnvelope.getEnvelopeLock().getErrorDetails() != null || parentEnvelope.getEnvelopeLock().hasEnvelopeLockExpired() || this.mEnvelopeLockUpdateCount >= 3) {
            return false;
        }
        return true;
    }

    /**
     * Checks only the parent envelope's lock, using the same error, expiry and count rules as
     * isEnvelopeLockValid.
     */
    public boolean isGlobalEnvelopeLockValid() {
        Envelope parentEnvelope = getEnvelopeCache().getParentEnvelope();
        if (parentEnvelope == null || getEnvelopeCache().getParentEnvelope().getEnvelopeLock() == null || getEnvelopeCache().getParentEnvelope().getEnvelopeLock().getErrorDetails() != null || parentEnvelope.getEnvelopeLock().hasEnvelopeLockExpired() || this.mEnvelopeLockUpdateCount >= 3) {
            return false;
        }
        return true;
    }

    public boolean isOAuthInProgress() {
        return this.mOAuthInProgress;
    }

    public boolean isOnWifi() {
        NetworkInfo networkInfo = getNetworkInfo();
        // The active network must be of type TYPE_WIFI as well as available and connected.
        if (networkInfo == null || !networkInfo.isAvailable() || !networkInfo.isConnected() || networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
            return false;
        }
        return true;
    }

    /**
     * Compares the stored REST host with each production host, ignoring case but adding no
     * trailing slash, unlike areEnvironmentsOfSameType.
     */
    public boolean isRestProductionEnvironment() {
        String[] stringArray = getResources().getStringArray(R.array.production_hosts);
        String currentHost = UserSessions.getHostStore(this).getRestHost();
        for (String host : stringArray) {
            if (currentHost.equalsIgnoreCase(host)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no plan or no account, the plan counts as upgradable. Otherwise IN_APP_UPGRADE must be
     * on and the account not on hold. The payment method must also be FREEMIUM or FREE_TRIAL, or
     * APP_STORE for a non-legacy plan that allows exactly "1" seat. For example, an APP_STORE plan
     * with "2" seats is not upgradable.
     */
    public boolean isUpgradablePlan() {
        BillingPlan billingPlan = getBillingPlan();
        Account account = getAccount();
        boolean upgradable = true;
        if (billingPlan == null || account == null) {
            return true;
        }
        BillingPlan.PaymentMethod paymentMethod = billingPlan.getPaymentMethod();
        if (!FeatureFlag.IN_APP_UPGRADE.on() || ((paymentMethod != BillingPlan.PaymentMethod.FREEMIUM && paymentMethod != BillingPlan.PaymentMethod.FREE_TRIAL && (paymentMethod != BillingPlan.PaymentMethod.APP_STORE || BillingPlanUtils.isLegacyAppStorePlan(getAccount(), billingPlan) || !"1".equals(account.getSeatsAllowed()))) || !isAccountNotOnHold())) {
            upgradable = false;
        }
        return upgradable;
    }

    /**
     * setCurrentUser(null) runs the whole logout path and blocks until the logout receivers
     * finish, before the session bridge logs out and the home screen starts.
     */
    public void logout(Activity activity) {
        setCurrentUser((User) null);
        SessionBridge.INSTANCE.logOut(this);
        activity.startActivity(DSUtil.createHomeActivityIntent(activity));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setTheme(R.style.Theme_DocuSign);
        // The caches exist before sApp is published, so code that reaches the app through
        // getInstance finds them.
        this.mEnvelopeCache = new EnvelopeCache();
        this.mRecipientCache = new RecipientHolder();
        AppInitializer.getInstance(this).initializeComponent(AryaCookieInitializer.class);
        // From here on, getInstance and getPicasso can be used.
        sApp = this;
        SessionManager sessionManager = new SessionManager();
        this.mSessionManager = sessionManager;
        registerActivityLifecycleCallbacks(sessionManager);
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        // nextDouble lies in [0, 1), so the ID lies between 0 and 99999; for example, 0.4321 gives
        // 43210.
        this.mApplicationInstanceId = (long) (new SecureRandom().nextDouble() * 100000.0d);
        this.mKazmonEventQueue = new ConcurrentLinkedQueue<>();
        DocuSignDB.setApplication(this);
        DocumentFactory.init(this);
        // Static copies of the folders, used by the static getters.
        sFilesDir = getFilesDir();
        sCacheDir = getCacheDir();
        // The widget provider receives both login and logout.
        IntentFilter widgetFilter = new IntentFilter();
        widgetFilter.addAction(ACTION_LOGIN);
        widgetFilter.addAction("com.dalvoza.ink.ACTION_LOGOUT");
        widgetFilter.setPriority(1);
        LocalBroadcastManager.getInstance(this).registerReceiver(new DocuSignAppWidgetProvider(), widgetFilter);
        IntentFilter notificationFilter = new IntentFilter();
        notificationFilter.addAction(ACTION_FETCHED_USER_SETTINGS);
        notificationFilter.addAction("com.dalvoza.ink.ACTION_LOGOUT");
        notificationFilter.addAction("com.dalvoza.ink.ACTION_NOTIFICATION_PERMISSION_GRANTED");
        notificationFilter.addAction("com.dalvoza.ink.ACTION_NOTIFICATION_PERMISSION_DENIED");
        notificationFilter.setPriority(1);
        LocalBroadcastManager.getInstance(this).registerReceiver(new DSNotificationWorker.RegisterReceiver(), notificationFilter);
        this.mConnectionChangeReceiver = new DSConnectionChangeReceiver();
        // The same receiver takes the system connectivity change and the app's own soft network
        // change broadcast.
        registerReceiver(this.mConnectionChangeReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        LocalBroadcastManager.getInstance(this).registerReceiver(this.mConnectionChangeReceiver, new IntentFilter(ACTION_SOFT_NETWORK_STATUS_CHANGE));
        IntentFilter logoutFilter = new IntentFilter();
        logoutFilter.addAction("com.dalvoza.ink.ACTION_LOGOUT");
        logoutFilter.setPriority(0);
        // Runs the logout cleanup; LogoutTask's synchronous broadcast returns only after it has
        // run.
        LocalBroadcastManager.getInstance(this).registerReceiver(new LogoutCleaner(), logoutFilter);
        // Bit 2 is ApplicationInfo.FLAG_DEBUGGABLE.
        m_isDebuggable = (getApplicationInfo().flags & 2) == 2;
        this.m_HasHandledLastSend = true;
        this.mOAuthInProgress = false;
        // Temp files recorded by an earlier process are reloaded and then deleted in the
        // background.
        this.m_TempFiles.addAll(SharedPrefsFactory.tempFilesStore(this).getTempFiles());
        clearTempFiles();
        LegacyCleanUpTasksWorker.schedule();
        if (FeatureFlag.ANDROID_FOR_WORK.on()) {
            this.mProfileManager = WorkProfileFactory.buildWorkProfile(WorkProfileFactory.WorkProfileType.ANDROID_FOR_WORK);
        }
        AppRestrictions.loadRestrictions(null, this);
        LockManager.getInstance().enableAppLock(this, DSPinActivity.class);
        this.mDSNotificationManager = new DSNotificationManager(this);
        // Restores the stored user and opens its database before Crashlytics and the picker are
        // set from it.
        User currentUser = getCurrentUser();
        updateCrashlytics(currentUser);
        updatePickerActivity(currentUser);
        MixpanelRegistrationWorker.schedule();
        DSSyncWorker.enqueueWithWorkManager(this.workManager, this.dsSyncWorker, null, false, true);
        UserSettingsWorker.requestSync(false);
        this.mTelemetryLogger = new DSTelemetryLogger();
        FetchAdvertisingIdWorker.schedule();
        // Every start marks a refresh as required.
        SharedPrefsFactory.generalSettingsStore(this).setRefreshRequired(true);
        // Mode 1 is MODE_NIGHT_NO, so the app uses the light theme whatever the system setting.
        AppCompatDelegate.setDefaultNightMode(1);
        OfflineRefreshWorker.schedule();
        RootDetectionWorker.enqueue(this.workManager, this.rootDetectionWorkerRequest);
        String packageName = getPackageName();
        // The MSAL worker is queued only for the com.dalvoza.ink.mdm.intune package.
        if (packageName != null && packageName.equalsIgnoreCase("com.dalvoza.ink.mdm.intune")) {
            MSALWorker.enqueue(this.workManager, this.msalWorkerRequest);
        }
        ExtensionsKt.registerLifeCycleCallbacks(this);
    }

    /**
     * Deletes every file in the database folder whose name starts with the prefix and contains
     * dbName, which takes in its journal, shm and wal files; the match is on a part of the name,
     * not the whole name.
     */
    public void removeDB(String dbName) {
        for (File file : getDatabasePath("fakedb").getParentFile().listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.startsWith("com.dalvoza.db") && name.contains(dbName);
            }
        })) {
            deleteDB(file.getName());
        }
    }

    /**
     * Also published to AccountObject, which getAccount reads.
     */
    public void setAccount(Account account) {
        this.m_Account = account;
        AccountObject.INSTANCE.setAccount(account);
    }

    /**
     * Also published to BillingPlanObject, while getBillingPlan reads the field.
     */
    public void setBillingPlan(BillingPlan billingPlan) {
        this.m_BillingPlan = billingPlan;
        BillingPlanObject.INSTANCE.setBillingPlan(billingPlan);
    }

    public void setBillingPlansList(ArrayList<String> billingPlansList) {
        this.mBillingPlansList = billingPlansList;
    }

    public void setBillingPlansListFromPlayStore(List<Product> products) {
        this.billingPlansListFromPlayStore = products;
    }

    public void setCurrentActivity(Activity activity) {
        SessionManager sessionManager = this.mSessionManager;
        if (sessionManager != null) {
            sessionManager.setCurrentActivity(activity);
        }
    }

    /**
     * A full user switch, with no token-only refresh and no biometrics flag.
     */
    public void setCurrentUser(User user) {
        setCurrentUser(user, false, false);
    }

    public void setDisplayAnimation(boolean displayAnimation) {
        this.displayAnimation = displayAnimation;
    }

    /**
     * Broadcasts ACTION_LAST_SEND on every call, even when the value is unchanged.
     */
    public void setHasHandledLastSend(boolean hasHandledLastSend) {
        this.m_HasHandledLastSend = hasHandledLastSend;
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent().setAction(ACTION_LAST_SEND));
    }

    public void setLoggedOutUser(User user) {
        this.m_LoggedOutUser = user;
    }

    public void setOAuthInProgress(boolean inProgress) {
        this.mOAuthInProgress = inProgress;
    }

    public void setProfileImage(Bitmap bitmap) {
        this.mProfileImage = bitmap;
    }

    public void showNotConnectedToInternetToast() {
        Toast.makeText(this, getString(R.string.dsapplication_cannot_connect), Toast.LENGTH_SHORT).show();
    }

    /**
     * Each envelope gets its own TempEnvelopeLock wrapper around the lock. Receivers are told
     * next, and then the lock update is scheduled or cancelled; the paused counter changes in that
     * step.
     */
    public void updateCurrentEnvelopeWithLock(EnvelopeLock envelopeLock) {
        if (getEnvelopeCache().getParentEnvelope() != null) {
            getEnvelopeCache().getParentEnvelope().setEnvelopeLock(new TempEnvelopeLock(envelopeLock));
        }
        if (getEnvelopeCache().getSourceEnvelope() != null) {
            getEnvelopeCache().getSourceEnvelope().setEnvelopeLock(new TempEnvelopeLock(envelopeLock));
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent().setAction(ACTION_UPDATE_ENVELOPE_LOCK));
        setWorkManagerForEnvelopeToken();
    }

    public void setCurrentUser(User user, boolean refreshTokenOnly) {
        setCurrentUser(user, refreshTokenOnly, false);
    }

    /**
     * Handles sign-in of a new or stored user, switching users, a token-only refresh and logout
     * (null). It blocks the caller until any logout receivers finish. On the main thread they run
     * inline; from another thread the caller waits for the main thread to run them.
     */
    public void setCurrentUser(User user, boolean refreshTokenOnly, boolean isBiometrics) {
        if (user != null) {
            String userId = user.getUserID().toString();
            List<String> allUserIds = getAllUserIds();
            if (!allUserIds.contains(userId)) {
                // The toast needs the main thread, so it shows only there, and only when adding
                // users is enabled and another user is already stored.
                if (this.dsFeature.isValid(app.config.FeatureFlag.ENABLE_ADDING_USERS) && allUserIds.size() > 0
                        && Looper.getMainLooper().getThread() == Thread.currentThread()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.Home_activity_account_email, user.getEmail()), Toast.LENGTH_LONG).show();
                }
                addUser(user);
            } else {
                User selectedUser = getSelectedUser(userId);
                // A stored session whose token is missing, expired or in error is replaced with
                // the incoming user; a stored session with a live token is kept.
                if (selectedUser != null && (selectedUser.getOAuthToken() == null || selectedUser.getOAuthToken().hasExpired() || selectedUser.getOAuthToken().getErrorCode() != null)) {
                    UserSessions.removeUser(this, selectedUser);
                    UserSessions.saveUserSession(this, user);
                }
            }
        }
        // Same user with a new token: only the token is refreshed
        if (refreshTokenOnly && user != null && user.equals(this.m_CurrentUser) && user.getOAuthToken() != null) {
            // Keeps the current user object and only swaps its token, skipping the preference
            // resets, downloads and the logout path; telemetry gets the incoming user's own host
            // and account as its previous values.
            this.m_CurrentUser.setOAuthToken(user.getOAuthToken());
            UserSessions.getUserStore(this).setCurrentUser(this.m_CurrentUser);
            setWorkManagerForAccessToken(this.m_CurrentUser, isBiometrics, user.getBaseURL(), user.getAccountID() != null ? user.getAccountID().toString() : "", "DSApplication ChangePasswordRefresh");
            return;
        }
        if (user != null && !user.equals(this.m_CurrentUser)) {
            // The login time is in seconds and is set only for a user other than the current one.
            user.setMLoginTime(System.currentTimeMillis() / 1000);
        }
        User previousUser = this.m_CurrentUser;
        this.m_CurrentUser = user;
        UserObject.INSTANCE.setUser(user);
        // Screen state, last IDs, search and several stores are reset when the user changes and on
        // logout.
        if (user == null || !user.equals(previousUser)) {
            SharedPrefsFactory.generalSettingsStore(this).setPromptShown(false);
            SharedPrefsFactory.generalSettingsStore(this).setLastScaleFactor(-1.0f);
            SharedPrefsFactory.generalSettingsStore(this).setLastFolderId(null);
            SharedPrefsFactory.generalSettingsStore(this).setLastSearchQuery(null);
            SharedPrefsFactory.generalSettingsStore(this).setLastTemplateId(null);
            SharedPrefsFactory.generalSettingsStore(this).setLastEnvelopeId(null);
            SharedPrefsFactory.generalSettingsStore(this).setLastRecipientId(null);
            SharedPrefsFactory.generalSettingsStore(this).setRefreshRequired(true);
            SharedPrefsFactory.timeoutStore(this).clear();
            SharedPrefsFactory.svlStore(this).clear();
            SharedPrefsFactory.recipientAccessStore(this).clear();
            SharedPrefsFactory.signingExtensionsStore(this).clear();
            SharedPrefsFactory.settingsDebounceStore(this).clear();
            SharedPrefsFactory.offlineSigningStore(this).clear();
        }
        if (user == null) {
            // Logout also drops the web view cookies and marks the session inactive.
            DSUtil.clearWebViewCookies();
            SharedPrefsFactory.generalSettingsStore(this).setSessionActive(false);
        }
        try {
            // Waits for any running logout cleanup before starting a new one
            this.mLogoutGate.await();
            if (user == null || !user.equals(previousUser)) {
                SharedPrefsFactory.timeoutStore(this).clear();
                // Only a real previous user sets off the logout receivers; signing in from no user
                // skips them.
                if (previousUser != null) {
                    // A one-count latch that LogoutTask releases after its broadcast.
                    this.mLogoutGate = new CountDownLatch(1);
                    if (previousUser.getAccountID() == null) {
                        previousUser.setAccountID(UUID.fromString(EMPTY_UUID));
                    }
                    // The store is set back to the previous user so the logout receivers still
                    // find it there; the new user is stored only after the gate opens.
                    UserSessions.getUserStore(this).setCurrentUser(previousUser);
                    setLoggedOutUser(previousUser);
                    new LogoutTask().execute();
                }
            }
            // Waits until LogoutTask has run; when no logout started, the latch is already at
            // zero.
            this.mLogoutGate.await();
        } catch (InterruptedException e) {
            // The interruption is rethrown unchecked, and none of the steps below run.
            throw new RuntimeException("Interrupted while waiting for Logout Cleaners to finish.", e);
        }
        // Telemetry compares the previous user's host and account with the new ones; with no
        // previous user, empty strings are sent.
        setWorkManagerForAccessToken(user, isBiometrics, previousUser != null ? previousUser.getBaseURL() : "",
                previousUser != null && previousUser.getAccountID() != null ? previousUser.getAccountID().toString() : "",
                "DSApplication setWorkManagerForAccessToken");
        UserSessions.getUserStore(this).setCurrentUser(user);
        // When the user changes or logs out, the cached envelope, downloads, account, billing data
        // and profile image are reset.
        if (this.m_CurrentUser == null || !this.m_CurrentUser.equals(previousUser)) {
            getEnvelopeCache().setParentEnvelope(null);
            EnvelopeDownloadWorker.enqueueDownloadRequest(this.workManager, this.envelopeDownloadWorker, 3, null);
            TemplateDownloadWorker.enqueueDownloadRequest(3, null);
            // On logout, the previous user's IDs and database name are saved in the login store.
            if (this.m_CurrentUser == null && previousUser != null) {
                SharedPrefsFactory.loginStore(getApplicationContext()).saveSession(previousUser.getUserID(), previousUser.getAccountID(), previousUser.getMDBName());
            }
            setAccount(null);
            setBillingPlan(null);
            setProfileImage(null);
            setBillingPlansListFromPlayStore(new ArrayList());
            setBillingPlansList(new ArrayList());
            // The login broadcast, billing work and settings sync happen only for a user who is
            // not awaiting activation.
            if (this.m_CurrentUser != null && !this.m_CurrentUser.getM_IsAwaitingActivation()) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent().setAction("com.dalvoza.ink.ACTION_LOGIN"));
                DSBillingPlanWorker.enqueueWork();
                UserSettingsWorker.requestSync(true);
            }
        }
        // A user with a null or empty database name gets a new database.
        if (this.m_CurrentUser != null && (this.m_CurrentUser.getMDBName() == null || this.m_CurrentUser.getMDBName().isEmpty())) {
            UserDB.INSTANCE.initializeNewDB(this.m_CurrentUser, "DSApplication user DB is null");
        }
        // getCurrentUser returns the field, or reads the store again when the field is null;
        // Crashlytics and the picker follow that result.
        User currentUser = getCurrentUser();
        updateCrashlytics(currentUser);
        updatePickerActivity(currentUser);
        AppSettings appSettings = AppSettings.INSTANCE;
        // The app settings take the hashed account ID and a unique ID, and get empty strings when
        // no account is loaded; on a user change, setAccount(null) above has already cleared the
        // account.
        appSettings.setAccountId(DSAnalyticsUtil.getTrackerInstance(this).getHashedAccountId());
        appSettings.setSessionKey(DSAnalyticsUtil.Companion.getUniqueId());
        appSettings.setExternalAccountId(getAccount() != null ? getAccount().getExternalAccountId() : "");
        appSettings.setExtra((getAccount() == null || getAccount().getAccountId() == null) ? "" : getAccount().getAccountId().toString());
    }
}
