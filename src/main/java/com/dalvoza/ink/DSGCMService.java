/*
 * Runs Google Cloud Messaging work on an IntentService worker thread: registering and
 * unregistering the user's push id with the account server, turning received push messages into
 * app notifications, and routing taps on those notifications to the right screen. Three nested
 * receivers feed it. The boot/update receiver and the login/logout receiver start registration or
 * unregistration, and the message receiver forwards incoming pushes under a wake lock that
 * onHandleIntent releases after handling. A registration that fails with SERVICE_NOT_AVAILABLE
 * schedules a retry through a static Handler and Runnable, with a delay that starts at ten seconds
 * and doubles each time; unregister and each new register cancel any pending retry. Notifications
 * built in handleMessage carry an intent back into this service with ACTION_CONSUME_NOTIFICATION,
 * so a tap comes back here to pick the screen.
 */
package com.dalvoza.ink;

import android.app.Activity;
import android.app.IntentService;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Folder;
import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSNotification;
import app.notification2.DSNotificationManager;
import com.dalvoza.dataaccess.AuthenticationException;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.dataaccess.DataProviderException;
import com.dalvoza.db.FolderModel;
import com.dalvoza.db.FolderModelDao;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.Forklift;
import com.dalvoza.ink.utils.DSLog;
import com.dalvoza.persistence.ObjectPersistenceFactory;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.Collections;
import java.util.UUID;

public class DSGCMService extends IntentService {
    public static final String TAG = DSGCMService.class.getCanonicalName();

    public static final String ACTION_REGISTER = TAG + ".action.REGISTER";
    public static final String ACTION_UNREGISTER = TAG + ".action.UNREGISTER";
    /**
     * Private, so only this class builds intents with it; handleMessage sets it on each
     * notification's tap intent, unlike the public delete and sign actions.
     */
    private static final String ACTION_CONSUME_NOTIFICATION = TAG + ".consumeNoti";
    public static final String ACTION_DELETE_NOTIFICATION = TAG + ".cancelNoti";
    public static final String ACTION_SIGN_NOTIFICATION = TAG + ".signNoti";

    /**
     * Carries the event name from the push payload; it is compared against the four event
     * constants below, sent to analytics and copied onto the tap intent so the consume branch can
     * pick a screen.
     */
    public static final String EXTRA_EVENT = "event";

    /**
     * Keys read from the received push intent in handleMessage; the envelope id must parse as a
     * UUID, or the message is dropped.
     */
    private static final String EXTRA_ENVELOPE_ID = "envelopeId";
    private static final String EXTRA_SENDER_NAME = "senderName";
    private static final String EXTRA_RECIP_NAME = "recipName";
    private static final String EXTRA_SUBJECT = "subject";

    /**
     * The only event names acted on; any other value gets no notification, and a consume intent
     * carrying one launches nothing.
     */
    private static final String ENVELOPE_COMPLETED = "EnvelopeCompleted";
    private static final String RECIPIENT_COMPLETED = "RecipientCompleted";
    private static final String RECIPIENT_DECLINED = "RecipientDeclined";
    private static final String RECIPIENT_SENT = "RecipientSent";

    /** Initial delay: 10 seconds. */
    private static final long INITIAL_RETRY_DELAY = 10000;
    /**
     * Request code passed to getErrorPendingIntent for the Play Services fix-up notification.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Action of the GCM receive broadcast; MessageReceiver only sets an explicit component, so the
     * intent reaches onHandleIntent with this action intact.
     */
    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    // Shared across service instances, since each retry runs in a new instance of this service.
    private static Handler mHandler;
    /**
     * Pending retry, or null when none is scheduled; register and unregister cancel it and reset
     * it to null.
     */
    private static Runnable mRegisterRunnable;
    /**
     * Current retry delay in milliseconds, reset to the initial value on a successful register and
     * on unregister, and doubled after each SERVICE_NOT_AVAILABLE failure: 10000, then 20000, then
     * 40000.
     */
    private static long mRegisterRetryDelay = INITIAL_RETRY_DELAY;

    public DSGCMService() {
        // The name given here labels the IntentService worker thread.
        super("DocuSign GCM Service");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The Handler binds to the looper of the thread running onCreate, which for a service is
        // the main thread, so a posted retry still fires after this instance has handled its
        // intent and stopped.
        if (mHandler == null) {
            mHandler = new Handler();
        }
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // Intents are handled one at a time on the worker thread; the system may pass null when it
        // restarts the service, and then nothing is done.
        if (intent != null) {
            if (ACTION_REGISTER.equals(intent.getAction())) {
                register((User) intent.getParcelableExtra("com.dalvoza.ink.EXTRA_USER"));
            } else if (ACTION_UNREGISTER.equals(intent.getAction())) {
                // Unregistering happens before the notifications are cleared, and only after it
                // returns, whether or not the server call succeeded.
                unregister((User) intent.getParcelableExtra("com.dalvoza.ink.EXTRA_USER"));
                //remove notifications which are no longer needed
                ((DSApplication) getApplication()).getDSNotificationManager().clearNotifications();
            } else if (ACTION_RECEIVE.equals(intent.getAction())) {
                DSAnalyticsUtil.getTrackerInstance(getApplicationContext())
                        .sendEvent("notification", "notification_received",
                                intent.getStringExtra(EXTRA_EVENT), null);
                // handleMessage loads the envelope over the network, so the wake lock must be held
                // until it returns; completeWakefulIntent then releases the lock MessageReceiver
                // took through startWakefulService.
                handleMessage(intent);
                MessageReceiver.completeWakefulIntent(intent);
            } else if (ACTION_DELETE_NOTIFICATION.equals(intent.getAction())) {
                //noti canceled, don't need it anymore
                DSAnalyticsUtil.getTrackerInstance(getApplicationContext())
                        .sendEvent("notification", "delete",
                                intent.getStringExtra(EXTRA_EVENT), null);
                ((DSApplication) getApplication()).getDSNotificationManager().clearNotifications();
            } else if (ACTION_CONSUME_NOTIFICATION.equals(intent.getAction())) {
                //launch the apps and leave the noti tray, no more noti needed
                if (((DSApplication) getApplication()).getCurrentUser() != null) {
                    Intent action = new Intent().setClass(this, HomeActivity.class);

                    DSAnalyticsUtil.getTrackerInstance(getApplicationContext())
                            .sendEvent("notification", "notification_consumed",
                                    intent.getStringExtra(EXTRA_EVENT), null);

                    DSNotificationManager dsNotiManager =
                            ((DSApplication) getApplication()).getDSNotificationManager();

                    // More than one pending notification always opens the ALL folder whatever the
                    // event; with one, the event decides, e.g. RecipientDeclined opens the
                    // CANCELED filter and RecipientSent opens SigningActivity with the envelope
                    // that handleMessage put in the extras. An unknown event returns here without
                    // launching anything or clearing notifications.
                    if (dsNotiManager.getNotificationCount() > 1) {
                        action.putExtra("DocumentsFilter", Folder.SearchType.ALL);
                    } else if (ENVELOPE_COMPLETED.equals(intent.getStringExtra(EXTRA_EVENT))) {
                        action.putExtra("DocumentsFilter", Folder.SearchType.COMPLETED);
                    } else if (RECIPIENT_COMPLETED.equals(intent.getStringExtra(EXTRA_EVENT))) {
                        action.putExtra("DocumentsFilter", Folder.SearchType.ALL);
                    } else if (RECIPIENT_DECLINED.equals(intent.getStringExtra(EXTRA_EVENT))) {
                        action.putExtra("DocumentsFilter", Folder.SearchType.CANCELED);
                    } else if (RECIPIENT_SENT.equals(intent.getStringExtra(EXTRA_EVENT))) {
                        action.setClass(this, SigningActivity.class);
                        action.putExtra("com.dalvoza.ink.DSApplication.envelope",
                                (Parcelable) intent.getParcelableExtra("com.dalvoza.ink.DSApplication.envelope"));
                    } else {
                        return;
                    }

                    TaskStackBuilder tsb = TaskStackBuilder.create(this);
                    tsb.addNextIntentWithParentStack(action);
                    // Only the first intent of the built stack is started, which is the root of
                    // the target's declared parent chain, or the target itself when it declares
                    // none; TaskStackBuilder gives that intent new-task flags, which a start from
                    // the application context needs.
                    getApplicationContext().startActivity(tsb.getIntents()[0]);
                    //remove all notifications upon consumption
                    dsNotiManager.clearNotifications();
                }
            } else if (ACTION_SIGN_NOTIFICATION.equals(intent.getAction())) {
                // Notifications are cleared and the event tracked before the wrapped intent is
                // examined, so a missing or foreign intent still dismisses the notifications.
                User user = ((DSApplication) getApplication()).getCurrentUser();

                //launch signing
                if (user != null) {
                    DSNotificationManager dsNotiManager =
                            ((DSApplication) getApplication()).getDSNotificationManager();

                    dsNotiManager.clearNotifications();

                    DSAnalyticsUtil.getTrackerInstance(getApplicationContext())
                            .sendEvent("notification", "notification_sign_now", null, null);

                    Intent signIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                    // The intent arrives inside an extra, so it is started only when it resolves
                    // to an activity of this package.
                    if (signIntent != null && isOwnActivity(signIntent)) {
                        TaskStackBuilder tsb = TaskStackBuilder.create(this);
                        tsb.addNextIntentWithParentStack(signIntent);
                        getApplicationContext().startActivity(tsb.getIntents()[0]);
                    }
                }
            }
        }
    }

    /**
     * Checks whether the given intent resolves to an activity of this application.
     *
     * @param target The intent to check.
     * @return true if the intent resolves to an activity in this package.
     */
    private boolean isOwnActivity(Intent target) {
        ComponentName component = target.resolveActivity(getPackageManager());
        // resolveActivity returns null when no activity matches, which counts as not own.
        return component != null && getPackageName().equals(component.getPackageName());
    }

    /**
     * Register the provided user.
     *
     * @param user The user to register.
     */
    private void register(final User user) {
        if (user != null) {
            // Any pending retry is cancelled first; a new one is scheduled only if this attempt
            // fails with SERVICE_NOT_AVAILABLE.
            mHandler.removeCallbacks(mRegisterRunnable);
            mRegisterRunnable = null;

            // Success registers, a user-recoverable result posts a notification that opens the
            // Play Services fix, and any other result does nothing.
            int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
            if (resultCode == ConnectionResult.SUCCESS) {
                GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
                String regId;

                // Either form of account id allows registration; a user with neither is skipped
                // without any tracking.
                if (user.getAccountID() != null || user.getAccountIDInt() != null) {
                    try {
                        // gcm.register blocks on the network, which is why it runs here on the
                        // worker thread; a successful call resets the retry delay.
                        regId = gcm.register(SENDER_ID);
                        mRegisterRetryDelay = INITIAL_RETRY_DELAY;

                        DSLog.d(TAG, "GCM id obtained");

                        // unregister clears the stored id, so the check below then falls to the
                        // registering branch. Stored "A" with new "B": A is unregistered, B is
                        // registered and stored. Stored "B" with new "B": only the event is
                        // tracked. Nothing stored: B is registered straight away.
                        if (user.getMMessagingId() != null && !user.getMMessagingId().equals(regId)) {
                            //need to unregister first, can't just override
                            unregister(user);

                            DSAnalyticsUtil.getTrackerInstance(getApplicationContext())
                                    .sendEvent("gcm", "unregistered_old_id", null, null);
                        }

                        if (user.getMMessagingId()!=null && user.getMMessagingId().equals(regId)) {
                            //nothing to do, we have already registered this new id
                            DSAnalyticsUtil.getTrackerInstance(getApplicationContext())
                                    .sendEvent("gcm", "attempted_to_regsiter_existing_id",
                                            null, null);
                        } else {
                            //register the mobile notifier
                            Forklift.getSync(DataAccessFactory.getFactory()
                                    .accountManager(false)
                                    .registerMobileNotifier(user, regId)).get();

                            // This changes the User that arrived in the intent, not the
                            // application's copy; the equality check below writes it back as the
                            // current user so the new id is kept.
                            user.setMMessagingId(regId);

                            // After either branch the Play Services warning posted below under
                            // NOTI_UPDATE_PLAY_ID is cancelled, since registration got this far.
                            DSAnalyticsUtil.getTrackerInstance(getApplicationContext())
                                    .sendEvent("gcm", "registered_new_id", null, null);
                        }

                        //reassign user in case we changed gcm id over unreg / re-reg
                        if (user.equals(((DSApplication) getApplication()).getCurrentUser())) {
                            ((DSApplication) getApplication()).setCurrentUser(user);
                        }

                        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                                .cancel(com.dalvoza.common.DSNotificationManager.NOTI_UPDATE_PLAY_ID);
                    } catch (IOException ex) {
                        // Only this message schedules a retry; every other IOException is sent to
                        // analytics, and the stored id stays unchanged.
                        if ("SERVICE_NOT_AVAILABLE".equals(ex.getMessage())) {
                            //retry again later
                            mRegisterRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // The runnable captures this user and starts a fresh service
                                    // intent, so the retry runs through onHandleIntent like any
                                    // other register request.
                                    startService(new Intent(DSGCMService.this,
                                            DSGCMService.class)
                                            .setAction(ACTION_REGISTER)
                                            .putExtra("com.dalvoza.ink.EXTRA_USER", (Parcelable) user));
                                }
                            };
                            mHandler.postDelayed(mRegisterRunnable, mRegisterRetryDelay);
                            // Doubling happens after posting, so the delay just used is the
                            // current one: the first failure waits 10 s, the second 20 s, the
                            // third 40 s.
                            mRegisterRetryDelay = mRegisterRetryDelay*2;

                        } else {
                            DSAnalyticsUtil.getTrackerInstance(this).sendException(ex);
                        }
                    } catch (ChainLoaderException ex) {
                        // A failure from the server registration call is reported without a retry,
                        // and the new id is not stored on the user.
                        DSAnalyticsUtil.getTrackerInstance(this).sendException(ex);
                    }
                }
            } else if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // Auto-cancel removes the notification when tapped; its content intent opens the
                // Play Services resolution for this result code.
                NotificationCompat.Builder builder =
                        new NotificationCompat.Builder(this);

                builder.setSmallIcon(R.drawable.ic_stat_logo);
                builder.setContentTitle(getString(R.string.app_name));
                builder.setContentText(getString(R.string.GCM_ErrorUpdatePlay));
                builder.setAutoCancel(true);
                builder.setContentIntent(
                        GooglePlayServicesUtil.getErrorPendingIntent(
                                resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST));


                builder.setCategory(NotificationCompat.CATEGORY_ERROR);

                // NOTI_UPDATE_PLAY_ID is the same id cancelled after a successful registration,
                // which removes this warning once it succeeds.
                if (ObjectPersistenceFactory.buildINotification(getApplicationContext())
                        .isNotificationEnabled()) {
                    ((NotificationManager) getSystemService(
                            NOTIFICATION_SERVICE)).notify(com.dalvoza.common.DSNotificationManager.NOTI_UPDATE_PLAY_ID, builder.build());
                }
            }
        }
    }

    /**
     * Unregister the provided user from Google Cloud Messaging.
     *
     * @param user The user to unregister.
     */
    private void unregister(User user) {
        if (user != null) {
            // Unlike register, this also resets the retry delay, so the next registration starts
            // again at ten seconds.
            mHandler.removeCallbacks(mRegisterRunnable);
            mRegisterRunnable = null;
            mRegisterRetryDelay = INITIAL_RETRY_DELAY;

            // The server is called only when an id is stored; its failure is ignored and the local
            // id cleared anyway, so register afterwards treats the user as having no id.
            if (user.getMMessagingId() != null) {
                try {
                    Forklift.getSync(DataAccessFactory.getFactory()
                            .accountManager(false)
                            .unregisterMobileNotifier(user, user.getMMessagingId())).get();

                    //dont warn user here if it didn't succeed

                } catch (ChainLoaderException ex) {
                    //ignored
                }
                //don't care if we think we really unregistered or not.
                user.setMMessagingId(null);
            }
        }
    }

    /**
     * Handles messages received from GCM. Looks up the envelope in another account request and
     * shows the user a notification.
     *
     * @param intent The intent provided by
     * {@link com.google.android.gms.gcm.GoogleCloudMessaging}
     */
    private void handleMessage(Intent intent) {
        // The tap intent points back at this service and carries the event; its action and
        // envelope are added only once the envelope has loaded.
        Intent action = new Intent();
        action.setClass(this, DSGCMService.class);
        action.putExtra(EXTRA_EVENT, intent.getStringExtra(EXTRA_EVENT));

        // With no logged-in user nothing is loaded and no notification is shown.
        User user = ((DSApplication) getApplication()).getCurrentUser();
        Envelope env = null;
        if (user != null) {
            try {
                // A missing envelope id makes UUID.fromString throw NullPointerException and a
                // malformed one IllegalArgumentException, both caught below. The loaded envelope
                // is then filed into local folders by moveEnvelopeTo, which happens even for
                // events that later get no notification.
                env = Forklift.getSync(
                        DataAccessFactory.getFactory().envelopeManager(false)
                                .loadEnvelope(
                                        UUID.fromString(
                                                intent.getStringExtra(EXTRA_ENVELOPE_ID)),
                                        user, false, false, false, false, null, null)).get();

                //update our envelope with the proper ordering for this user.
                moveEnvelopeTo(user, env, env.getFolderSearchType(user));

            } catch (ChainLoaderException ex) {
                // An authentication failure triggers a fresh registration on this same thread
                // before the message is dropped.
                if (ex instanceof AuthenticationException) {
                    register(user);
                }

                DSLog.w(TAG, "Error grabbing info for envelope " +
                        intent.getStringExtra(EXTRA_ENVELOPE_ID), ex);
                return; //no noti this time
            } catch (NullPointerException|IllegalArgumentException ex) {
                //bad envelope ID
                DSLog.w(TAG, "Error retrieving envelope Id " +
                        intent.getStringExtra(EXTRA_ENVELOPE_ID), ex);
                return;
            }
            // The envelope rides on the tap intent so the RecipientSent branch can open it for
            // signing.
            action.putExtra("com.dalvoza.ink.DSApplication.envelope", env);
            action.setAction(ACTION_CONSUME_NOTIFICATION);

            DSNotificationManager dsNotiManager =
                    ((DSApplication) getApplication()).getDSNotificationManager();

            String summary;
            int text;
            int title;

            // Each known event picks a title and a text resource; the text is formatted with
            // sender name, subject and recipient name as arguments one to three.
            if (ENVELOPE_COMPLETED.equals(intent.getStringExtra(EXTRA_EVENT))) {
                 text = R.string.GCM_EventDocumentCompletedText;
                 title = R.string.GCM_EventDocumentCompletedTitle;
            } else if (RECIPIENT_COMPLETED.equals(intent.getStringExtra(EXTRA_EVENT))) {
                 text = R.string.GCM_EventRecipientCompletedText;
                 title = R.string.GCM_EventRecipientCompletedTitle;
            } else if (RECIPIENT_DECLINED.equals(intent.getStringExtra(EXTRA_EVENT))) {
                 text = R.string.GCM_EventRecipientDeclinedText;
                 title = R.string.GCM_EventRecipientDeclinedTitle;
            } else if (RECIPIENT_SENT.equals(intent.getStringExtra(EXTRA_EVENT))) {
                 text = R.string.GCM_EventNewDocumentText;
                 title = R.string.GCM_EventNewDocumentTitle;
            } else {
                // Unknown events end here after the envelope was already refiled, without a
                // notification.
                return;
            }

            summary = String.format(getString(text),
                    intent.getStringExtra(EXTRA_SENDER_NAME),
                    intent.getStringExtra(EXTRA_SUBJECT),
                    intent.getStringExtra(EXTRA_RECIP_NAME));

            // The notification manager receives the tap intent inside the notification, so its
            // pending count later decides which screen a tap opens.
            DSNotification notification = DSNotification.GCM(env, getString(title), summary,
                    action, intent.getStringExtra(EXTRA_EVENT), user);

            dsNotiManager.newNotification(notification);
        }
    }

    /**
     * Updates the db for our envelope, faster update time than simply refetching again.  Just takes
     * the envelope and places it into the appropriate 'folders' based on who signs next
     * @param user  The envelope's recipient's user instance
     * @param env   The envelope updated
     * @param searchFolder What folder search type this envelope belongs to.
     * @throws DataProviderException
     */
    private void moveEnvelopeTo(User user, Envelope env, Folder.SearchType searchFolder)
            throws DataProviderException {
        // For each search type with a stored folder row keyed by the type's name, the envelope is
        // added to ALL and to its own type and removed from every other. With searchFolder
        // COMPLETED it ends up in ALL and COMPLETED and is removed from CANCELED; types with no
        // stored row are skipped.
        FolderModelDao fmDao = user.getDBSession().getFolderModelDao();
        FolderModel fm;

        for (Folder.SearchType type: Folder.SearchType.values()) {
            fm = fmDao.queryBuilder().where(
                    FolderModelDao.Properties.FolderId.eq(type.name())).unique();
            if (fm != null) {
                //model exists
                if (type == Folder.SearchType.ALL || searchFolder == type) {
                    //make sure env is in this list
                    fm.getFolder().addOrUpdateItems(Collections.singleton(env));
                } else {
                    //otherwise make sure env is removed from this list
                    fm.getFolder().removeItems(Collections.singleton(env));
                }
            }
        }
    }

    /**
     * Reregister a device's regId for the logged in user upon initial boot / after an apk update.
     */
    public static class BootOrPkgUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only getAccountID is checked here, though register also accepts getAccountIDInt; a
            // user without it gets its info fetched by PackageUpdateService instead of being
            // registered.
            User currentUser = ((DSApplication) context.getApplicationContext()).getCurrentUser();

            if (currentUser != null) {
                if (currentUser.getAccountID() == null) {
                    context.startService(new Intent(context, PackageUpdateService.class)
                            .setAction(PackageUpdateService.ACTION_GET_USER_INFO));
                } else {
                    context.startService(new Intent(context, DSGCMService.class)
                            .setAction(DSGCMService.ACTION_REGISTER)
                            .putExtra("com.dalvoza.ink.EXTRA_USER", (Parcelable) currentUser));
                }
            }
        }


    }

    /**
     * Obtains an {@link com.google.android.gms.gcm.GoogleCloudMessaging} message and
     * hands it to this service.
     */
    public static class MessageReceiver extends WakefulBroadcastReceiver {

        @Override
        public void onReceive(Context ctx, Intent intent) {
            // Explicitly specify that DSGCMService will handle the intent.
            ComponentName comp = new ComponentName(ctx.getPackageName(),
            		DSGCMService.class.getName());
            
            // Start the service, keeping the device awake while it is launching.
            startWakefulService(ctx, (intent.setComponent(comp)));
            // Marks the ordered broadcast as handled.
            setResultCode(Activity.RESULT_OK);            
        }
    }

    /**
     * Starts registration on login and unregistration on logout.
     */
    public static class RegisterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            if ("com.dalvoza.ink.ACTION_LOGIN".equals(action)) {
                // All extras are copied over, so the login broadcast must carry the user under
                // "com.dalvoza.ink.EXTRA_USER" for register to act.
                ctx.startService(new Intent(ctx, DSGCMService.class)
                        .setAction(DSGCMService.ACTION_REGISTER)
                        .putExtras(intent));
            } else if ("com.dalvoza.ink.ACTION_LOGOUT".equals(action)) {
                // The user must be under "com.dalvoza.ink.EXTRA_USER" in the logout broadcast for
                // the server unregistration to run; without it only the notifications are cleared.
                ctx.startService(new Intent(ctx, DSGCMService.class)
                        .setAction(DSGCMService.ACTION_UNREGISTER)
                        .putExtras(intent));
            }
        }
    }
}
