package com.dalvoza.ink.worker

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.ParcelUuid
import android.os.Parcelable
import android.text.TextUtils
import androidx.core.app.TaskStackBuilder
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.Folder
import com.dalvoza.bizobj.TempEnvelope
import com.dalvoza.bizobj.UserDB
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.core.data.user.AccessToken
import com.dalvoza.core.data.user.User
import com.dalvoza.dataaccess.DataAccessFactory
import com.dalvoza.db.EnvelopeModelDao
import com.dalvoza.db.FolderModelDao
import com.dalvoza.forklift.ChainLoaderException
import com.dalvoza.forklift.ForkliftResults
import com.dalvoza.ink.CustomTabsAuthenticationActivity
import com.dalvoza.ink.HomeActivity
import com.dalvoza.ink.R
import com.dalvoza.ink.SigningActivity
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import app.config.FeatureFlag
import app.envelope.AppLog
import app.envelope.EnvelopeUtils2 as EnvelopeUtils
import app.notification2.NotificationMessage
import app.prefs2.SharedPrefsFactory
import app.session.SessionBridge
import java.net.URL
import java.util.Calendar
import java.util.UUID

/**
 * The main way that push notifications get handled in the app.
 * The way to communicate with DSNotificationWorker is to enqueue within the Android Work system with parameters that
 * specify what action to do.  Since work is performed on a background thread and since Android
 * doesn't give assurance to the app being "alive" as a trade off to optimize the battery life
 * of a user's device, the Android's WorkRequest subsystem is optimal for our needs.
 * It is a good way to communicate and enqueue work in case the app is not alive.
 */

class DSNotificationWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    /**
     * Shows the plan downgrade notification.
     * Tapping it sends a consume Intent to [NotificationWorkerReceiver].
     */
    private fun showPlanDowngradeNotification() {
        // The tap is routed through NotificationWorkerReceiver as a consume action. For this
        // event, the consume path records analytics and opens HomeActivity with no filter.
        val intent = Intent()
            .apply {
                setClass(
                    applicationContext,
                    NotificationWorkerReceiver::class.java
                )
            }
            .apply { action = ACTION_CONSUME_NOTIFICATION }
            .apply {
                putExtra(
                    FIREBASE_PARAM_EVENT,
                    FIREBASE_EVENT_PLAN_DOWNGRADE_NOTIFICATION_RECEIVED
                )
            }
        val manager = DSApplication.getInstance().dsNotificationManager
        manager.addNotification(
            NotificationMessage(
                NotificationMessage.NotificationType.PLAN_DOWNGRADE,
                applicationContext.getString(R.string.Account_downgrade_notification_title),
                applicationContext.getString(R.string.Account_downgrade_notification_content),
                DSApplication.getInstance().currentUser,
                null,
                intent,
                null,
                null
            )
        )
    }

    /**
     * Runs the blocking registerMobileNotifier call off the worker thread. get() waits for the
     * result, so a failure surfaces here as ChainLoaderException.
     */
    private class RegisterMobileNotifierThread(private val user: User, private val token: String) : Thread() {
        override fun run() {
            try {
                val accountManager = DataAccessFactory.getFactory()
                    .accountManager(false)
                ForkliftResults.wrap<Void>(
                    accountManager.registerMobileNotifier(user, token)
                ).get()

                // Writing currentUser back stores the updated user, including the new
                // mMessagingId, but only when this user is still the active one.
                if (user == DSApplication.getInstance().currentUser) {
                    // If we are the current user in the system, make sure that the user's information is up to date.
                    DSApplication.getInstance().currentUser = user
                }
            } catch (e: ChainLoaderException) {
                AppLog.logWarnThrowable(
                    101,
                    FCM_TAG,
                    "ChainLoader exception for registerMobileNotifier call",
                    e
                )

                DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance())
                    .sendException(e)

                // Clearing the id means the next registerFcmToken call won't see this token as
                // already registered and will try again.
                user.mMessagingId = null
            }
        }
    }

    // helper function that constructs the intent for the Signing Activity.
    // We have a bunch of notifications that want to kick us into signing so we have this helper.
    private fun buildSigningIntent(inputData: Data): Intent {
        // No class is set, so the target activity is resolved from the action carried in the work
        // data. Missing fields become null extras.
        val intent = Intent().apply {
            action = inputData.getString(KEY_ACTION)
            putExtra(FIREBASE_PARAM_EVENT, inputData.getString(KEY_EVENT))
            putExtra(KEY_ENVELOPE_ID, inputData.getString(KEY_ENVELOPE_ID) ?: inputData.getString(EXTRA_ENVELOPE_ID))
            putExtra(KEY_TAB_ID, inputData.getString(KEY_TAB_ID))
            putExtra(KEY_SENDER_NAME, inputData.getString(KEY_SENDER_NAME))
            putExtra(KEY_RECIP_NAME, inputData.getString(KEY_RECIP_NAME))
            putExtra(KEY_ACCOUNT_ID, inputData.getString(KEY_ACCOUNT_ID))
            putExtra(KEY_USER_ID, inputData.getString(KEY_USER_ID))
            putExtra(KEY_SUBJECT, inputData.getString(KEY_SUBJECT))
        }
        return intent
    }

    private fun handleFcmReceive(inputData: Data) {
        // Comment events are gated only by the comment preference. Every other event is gated only
        // by the envelope preference.
        if (FIREBASE_EVENT_COMMENT_RECEIVED != inputData.getString(KEY_EVENT) &&
            !SharedPrefsFactory.preferencesStore(
                applicationContext
            ).isFlagVisible()
        ) {
            return
        }
        if (FIREBASE_EVENT_COMMENT_RECEIVED == inputData.getString(KEY_EVENT) &&
            !SharedPrefsFactory.preferencesStore(
                applicationContext
            ).isFlagEnabled()
        ) {
            return
        }
        DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance())
            .track(
                AnalyticsEvent.Notification_Received,
                FeatureArea.Notification,
                AnalyticsProperty.Notification_Type,
                inputData.getString(KEY_EVENT)
            )
        // Taps go to NotificationWorkerReceiver, which forwards the consume action back into this
        // worker.
        val intent = Intent().apply {
            setClass(applicationContext, NotificationWorkerReceiver::class.java)
            putExtra(FIREBASE_PARAM_EVENT, inputData.getString(KEY_EVENT))
        }
        val user = DSApplication.getInstance().currentUser
        // The ids of the current user are needed for the ownership check below. Without a user,
        // nothing is shown and nothing is written to the database.
        if (user == null || user.accountID == null || user.userID == null) {
            AppLog.logDebug(
                FCM_TAG,
                "Not displaying the FCM notification cause either user or accountId or userId is null"
            )
            return
        }

        val accountId = inputData.getString(KEY_ACCOUNT_ID)
        val userId = inputData.getString(KEY_USER_ID)
        val envelopeId = inputData.getString(KEY_ENVELOPE_ID)

        /*
          We should check if the notification is coming for the active user or not and
          if it is coming if for a different user then do not send the notification
          to the device and ignore it
         */
        val isNotificationForActiveUser =
            user.accountID.toString() == accountId && user.userID.toString() == userId

        // Ids are compared as strings, so the push payload must carry them in the same text form
        // as the user's ids' toString().
        if (!isNotificationForActiveUser) {
            AppLog.logError(
                FCM_TAG,
                "Not displaying the notification cause it does not belong to the logged in user"
            )
            return
        }
        val tempEnvelope = TempEnvelope().apply {
            // envelopeId must be a UUID string. UUID.fromString throws on null or malformed input,
            // and nothing in this method catches it.
            id = UUID.fromString(envelopeId)
            subject = inputData.getString(KEY_SUBJECT)
        }
        // The id travels as a ParcelUuid under EXTRA_ENVELOPE_ID, not under KEY_ENVELOPE_ID.
        // buildInputFromIntent turns it back into a string when the tap is forwarded to the
        // worker.
        intent.putExtra(EXTRA_ENVELOPE_ID, tempEnvelope.parcelableEnvelopeId)
        intent.putExtra(KEY_SUBJECT, tempEnvelope.subject)
        intent.action = ACTION_CONSUME_NOTIFICATION

        val event = inputData.getString(KEY_EVENT)
        var type: NotificationMessage.NotificationType
        var title: Int
        var text: Int
        val manager = DSApplication.getInstance().dsNotificationManager
        // Unknown events return here, before any database sync or notification.
        when (event) {
            FIREBASE_EVENT_COMMENT_RECEIVED -> {
                type = NotificationMessage.NotificationType.FCM_COMMENTS
                text =
                    R.string.Commenting_Feed_Header_1
                title =
                    R.string.FCM_EventNewCommentTitle
                // Only comment notifications carry the tab id.
                intent.putExtra(KEY_TAB_ID, inputData.getString(KEY_TAB_ID))
            }
            FIREBASE_EVENT_ENVELOPE_COMPLETED -> {
                type = NotificationMessage.NotificationType.FCM_ENVELOPE
                text =
                    R.string.FCM_EventDocumentCompletedText
                title =
                    R.string.FCM_EventDocumentCompletedTitle
                tempEnvelope.status = Envelope.Status.COMPLETED
            }
            FIREBASE_EVENT_RECIPIENT_COMPLETED -> {
                type =
                    NotificationMessage.NotificationType.FCM_ENVELOPE
                text =
                    R.string.FCM_EventRecipientCompletedText
                title =
                    R.string.FCM_EventRecipientCompletedTitle
                tempEnvelope.status = Envelope.Status.SENT
            }
            FIREBASE_EVENT_NEEDS_TO_VIEW -> {
                type = NotificationMessage.NotificationType.FCM_ENVELOPE
                tempEnvelope.senderName = inputData.getString(KEY_SENDER_NAME)
                text = R.string.FCM_EventNeedsToViewText
                title =
                    R.string.FCM_EventNeedsToVieTitle
            }
            FIREBASE_EVENT_RECIPIENT_SENT -> {
                type = NotificationMessage.NotificationType.FCM_ENVELOPE
                tempEnvelope.senderName = inputData.getString(KEY_SENDER_NAME)
                tempEnvelope.status = Envelope.Status.SENT
                text = R.string.FCM_EventNewDocumentText
                title = R.string.FCM_EventNewDocumentTitle
            }
            FIREBASE_EVENT_RECIPIENT_DECLINED -> {
                type = NotificationMessage.NotificationType.FCM_ENVELOPE
                tempEnvelope.status = Envelope.Status.DECLINED
                text = R.string.FCM_EventRecipientDeclinedText
                title =
                    R.string.FCM_EventRecipientDeclinedTitle
            }
            FIREBASE_EVENT_ENVELOPE_VOIDED -> {
                type = NotificationMessage.NotificationType.FCM_ENVELOPE
                tempEnvelope.status = Envelope.Status.VOIDED
                text = R.string.FCM_EventDocumentVoidedText
                title =
                    R.string.FCM_EventDocumentVoidedTitle
            }
            else -> return
        }
        // Sync runs before the notification is built, so the envelope handed to it carries the
        // resolved status, sender and dates. NeedsToView and CommentReceived leave status null
        // here, and the sync fills it in.
        syncEnvelopeModel(user, tempEnvelope)
        var body: String
        when (event) {
            FIREBASE_EVENT_COMMENT_RECEIVED -> body = String.format(
                applicationContext.getString(
                    text
                ),
                inputData.getString(KEY_SENDER_NAME),
                tempEnvelope.subject
            )
            // Every event gets sender, subject and recipient, in that order. String.format ignores
            // arguments a format string doesn't use, so each resource may reference any prefix of
            // them.
            FIREBASE_EVENT_RECIPIENT_COMPLETED, FIREBASE_EVENT_NEEDS_TO_VIEW, FIREBASE_EVENT_RECIPIENT_SENT, FIREBASE_EVENT_RECIPIENT_DECLINED, FIREBASE_EVENT_ENVELOPE_COMPLETED, FIREBASE_EVENT_ENVELOPE_VOIDED -> body = String.format(
                applicationContext.getString(
                    text
                ),
                inputData.getString(KEY_SENDER_NAME),
                tempEnvelope.subject,
                inputData.getString(KEY_RECIP_NAME)
            )
            else -> return
        }
        manager.addNotification(
            NotificationMessage(
                type,
                applicationContext.getString(title),
                body,
                user,
                tempEnvelope,
                intent,
                null,
                event
            )
        )
    }

    /**
     * Every folder stored under a SearchType name is updated. ALL and RECENTS always get the
     * envelope, and so does the folder matching searchType; every other stored folder has it
     * removed. For example, with searchType COMPLETED the envelope lands in ALL, RECENTS and
     * COMPLETED and is removed from the rest.
     */
    private fun updateFolderMembership(
        user: User,
        tempEnvelope: Envelope,
        searchType: Folder.SearchType
    ) {
        val folderModelDao = UserDB.getDBSession(user).folderModelDao
        for (type in Folder.SearchType.values()) {
            val foundFolderList = folderModelDao.queryBuilder()
                .where(FolderModelDao.Properties.FolderId.eq(type.name))
                .unique()
            // A SearchType with no stored folder row is skipped, not created.
            if (foundFolderList != null) {
                if (type === Folder.SearchType.ALL
                    || type === Folder.SearchType.RECENTS
                    || searchType === type
                ) {
                    foundFolderList.folder.addOrUpdateItems(
                        listOf(tempEnvelope)
                    )
                } else {
                    foundFolderList.folder.removeItems(listOf(tempEnvelope))
                }
            }
        }
    }

    // helper function that passes off the registration of the FCM token to the REST API
    private fun registerFcmToken(user: User?, registerBreadcrumb: String) {
        // `&&` binds tighter than `||`. So this returns when there is no user, or when accountID
        // is null and accountIDInt is also empty. Either form of account id on its own is enough
        // to continue.
        if (user == null || user.accountID == null && TextUtils.isEmpty(user.accountIDInt)) {
            return
        }
        // The token arrives asynchronously. This listener can run after doWork has already
        // returned success, so the work result says nothing about whether registration happened.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val token = task.result

                // Log that a token arrived, without the token itself
                AppLog.logDebugAt(
                    100,
                    FCM_TAG,
                    "FCM token received: ${token != null}"
                )

                // Register for messaging id on cloud service
                if (token != null) {
                    // A token that differs from the stored one first triggers unregistering the
                    // stored id. The same token is not registered twice.
                    if (user.mMessagingId != null && user.mMessagingId != token) {
                        unregisterMobileNotifier(user, false)
                    }
                    if (user.mMessagingId != null && user.mMessagingId == token) {
                        AppLog.logDebug(
                            FCM_TAG,
                            "google sent an id we've already registered with the REST API"
                        )

                        // already registered this token, so don't register again
                    } else {

                        // Store messagingId and send to rest api to register device
                        val preferenceStore =
                            SharedPrefsFactory.preferencesStore(applicationContext)

                        // don't send the token to the REST API if the user doesn't want push notifications
                        if (!preferenceStore.isFlagActive()) {
                            setBreadcrumb(registerBreadcrumb)
                            // The id is stored before the server call finishes, so a second token
                            // delivery with the same value is treated as already registered.
                            // RegisterMobileNotifierThread resets it to null on
                            // ChainLoaderException, which lets the next attempt register again.
                            user.mMessagingId = token
                            RegisterMobileNotifierThread(user, token).start()
                        } else {
                            AppLog.logDebug(
                                FCM_TAG,
                                "attempt to register, but server push notifications disabled"
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Merges the push data with any stored copy of the envelope, then updates folder membership.
     * Any exception is logged and swallowed, so the notification is still shown.
     */
    private fun syncEnvelopeModel(user: User, tempEnvelope: Envelope) {
        try {
            val envelopeModel = UserDB.getDBSession(user).envelopeModelDao
                .queryBuilder()
                .where(
                    EnvelopeModelDao.Properties.EnvelopeId.eq(
                        tempEnvelope.parcelableEnvelopeId
                    )
                )
                .unique()

            // For a new envelope, a missing status defaults to SENT and the update time is now.
            if (envelopeModel == null) {
                // new envelope
                if (tempEnvelope.status == null) {
                    tempEnvelope.status = Envelope.Status.SENT
                }
                tempEnvelope.lastUpdated = Calendar.getInstance().time
                EnvelopeUtils.saveEnvelope(user, tempEnvelope)
            } else {
                // For a stored envelope, values from the push win where present, and stored values
                // fill the gaps.
                if (tempEnvelope.senderName == null) {
                    tempEnvelope.senderName = envelopeModel.senderName
                }
                if (tempEnvelope.senderUserId == null) {
                    tempEnvelope.senderUserId = envelopeModel.senderUserId
                }
                if (tempEnvelope.senderAccountId == null) {
                    tempEnvelope.senderAccountId = envelopeModel.senderAccountId
                }
                // Sent and last-modified times always come from the stored row, never from the
                // push.
                tempEnvelope.sent = envelopeModel.sentDateTime
                tempEnvelope.lastUpdated = envelopeModel.lastModifiedDateTime
                if (tempEnvelope.status == null && envelopeModel.status != null) {
                    // The stored status is used as an index into Envelope.Status.values(), so it
                    // is an ordinal. Reordering the enum changes what existing rows mean, and an
                    // out-of-range value throws into the catch below.
                    tempEnvelope.status =
                        Envelope.Status.values()[envelopeModel.status]
                } else if (tempEnvelope.status == null) {
                    tempEnvelope.status = Envelope.Status.SENT
                }
            }
            val searchType = tempEnvelope.getFolderSearchType(user)
            updateFolderMembership(user, tempEnvelope, searchType)
        } catch (e: Exception) {
            // Failures here leave the local database partly updated. The caller still posts the
            // notification.
            AppLog.logDebugThrowable(
                FCM_TAG,
                "Exception while retrieving the EnvelopeModel",
                e
            )
        }
    }

    // helper function that passes off the request to Unregister from push notifications to the API.
    private fun unregisterMobileNotifier(user: User?, unregisterUser: Boolean) {
        // With ENABLE_ADDING_USERS, a valid, unexpired OAuth token is also required, because the
        // call goes to the user's own baseURL.
        if (DSApplication.getInstance().dsFeature.isEnabled(FeatureFlag.ENABLE_ADDING_USERS)) {
            if (user == null ||
                TextUtils.isEmpty(user.mMessagingId) ||
                user.oAuthToken == null ||
                user.oAuthToken!!.hasExpired()
            ) {
                return
            }
        } else {
            if (user == null || TextUtils.isEmpty(user.mMessagingId)) {
                return
            }
        }

        // The call runs on its own thread, so doWork returns before unregistering finishes.
        val messagingId = user.mMessagingId
        object : Thread() {
            override fun run() {
                // unregister the old id we had
                val preferenceStore = SharedPrefsFactory.preferencesStore(applicationContext)

                // don't send the token to the REST API if the user doesn't want push notifications
                if (!preferenceStore.isFlagActive()) {
                    try {
                        if (DSApplication.getInstance().dsFeature.isEnabled(FeatureFlag.ENABLE_ADDING_USERS)) {
                            val accountManager = DataAccessFactory.getFactory().accountManager(false, URL(user.baseURL))
                            ForkliftResults.wrap<Void>(
                                accountManager.unregisterMobileNotifier(user, messagingId)
                            ).get()
                        } else {
                            val accountManager = DataAccessFactory.getFactory().accountManager(false)
                            ForkliftResults.wrap<Void>(
                                accountManager.unregisterMobileNotifier(user, messagingId)
                            ).get()
                        }
                    } catch (e: ChainLoaderException) {
                        AppLog.logWarnThrowable(
                            101,
                            FCM_TAG,
                            "ChainLoader exception for unregisterMobileNotifier call",
                            e
                        )
                    }
                }
                // The id is cleared, unless a newer one was stored meanwhile, whether or not the
                // server call ran or succeeded, including when server push is disabled.
                if (user.mMessagingId == messagingId) {
                    user.mMessagingId = null
                }

                // On logout the OAuth token is dropped as well
                if (unregisterUser) {
                    // Only the logout path drops the OAuth token. A permission denial keeps the
                    // user signed in.
                    user.oAuthToken = null
                }
            }
        }.start()
    }

    /**
     * Dispatches on KEY_ACTION. A missing or unmatched action does nothing and still returns
     * success. Failure is returned only for skipped comment events, for consume or sign with no
     * current user, and for consume with an unknown event.
     */
    override fun doWork(): Result {
        val event = inputData.getString(KEY_EVENT)
        val action = inputData.getString(KEY_ACTION)

        if (FIREBASE_EVENT_COMMENT_RECEIVED == event && ACTION_FCM_RECEIVE == action) {
            // Both signing screens are checked because either can be the one in use, depending on
            // ONLINE_SIGNING.
            val currentActivity = DSApplication.getInstance().currentActivity
            if (currentActivity is SigningActivity || currentActivity is com.dalvoza.signing.ui.SigningActivity) {
                // Do not ingest Firebase comment events when user is already in signing
                AppLog.logDebug(
                    FCM_TAG,
                    "Received comment push but skipping because user is in Signing"
                )
                // Result.failure on a one-time request is final. The skipped comment event is
                // dropped, not retried.
                return Result.failure()
            } else if (currentActivity is HomeActivity && currentActivity.isHomeFragmentShown()) {
                // Do not ingest Firebase comment events when user is actively on the home screen
                AppLog.logDebug(
                    FCM_TAG,
                    "Received comment push but skipping because user actively on home screen"
                )
                return Result.failure()
            } else {
                AppLog.logDebug(
                    FCM_TAG,
                    "Received comment push, proceeding to process it..."
                )
            }
        }

        if (ACTION_REGISTER == action) {
            val registerBreadcrumb = inputData.getString(KEY_REGISTER_BREADCRUMB)
            if (registerBreadcrumb != null) {
                registerFcmToken(DSApplication.getInstance().currentUser, registerBreadcrumb)
            }
        } else if (ACTION_UNREGISTER == action) {
            // The logged-out user is passed into the unregister thread before the field is
            // cleared, so the thread still holds it after loggedOutUser is set to null.
            if (inputData.getBoolean(KEY_LOGOUT_BOOLEAN, false)) {
                unregisterMobileNotifier(DSApplication.getInstance().loggedOutUser, true)
                DSApplication.getInstance().dsNotificationManager.clearAll()
                DSApplication.getInstance().loggedOutUser = null
            } else {
                unregisterMobileNotifier(DSApplication.getInstance().currentUser, false)
            }
        } else if (ACTION_FCM_RECEIVE == action) {
            handleFcmReceive(inputData)
        } else if (ACTION_CANCEL_ENVELOPE_NOTIFICATION == action) {
            // analytics
            DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance())
                .track(
                    AnalyticsEvent.Notification_Deleted,
                    FeatureArea.Notification,
                    AnalyticsProperty.Notification_Type,
                    if (TextUtils.isEmpty(event)) "Envelope" else event
                )
            DSApplication.getInstance().dsNotificationManager.clearEnvelopeNotifications()
        } else if (ACTION_CANCEL_COMMENT_NOTIFICATION == action) {
            // analytics
            DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance())
                .track(
                    AnalyticsEvent.Notification_Deleted,
                    FeatureArea.Notification,
                    AnalyticsProperty.Notification_Type,
                    if (TextUtils.isEmpty(event)) "Comment" else event
                )
            DSApplication.getInstance().dsNotificationManager.clearCommentsNotifications()
        } else if (ACTION_PLAN_DOWNGRADE_RECEIVE == action) {
            showPlanDowngradeNotification()
        } else if (ACTION_CANCEL_PLAN_DOWNGRADE_NOTIFICATION == action) {
            // analytics
            DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance())
                .track(
                    AnalyticsEvent.Notification_Deleted,
                    FeatureArea.Notification,
                    AnalyticsProperty.Notification_Type,
                    FIREBASE_EVENT_PLAN_DOWNGRADE_NOTIFICATION_ID
                )
            DSApplication.getInstance().dsNotificationManager.clearPlanNotifications()
        } else if (ACTION_CONSUME_NOTIFICATION == action) {
            // Consume the notification that was clicked by displaying the HomeActivity and clear the notification
            // manager status.

            if (DSApplication.getInstance().currentUser == null) {
                return Result.failure()
            }

            // Note that the DocumentsFilter is set here to cue HomeActivity's Documents tab to the specific window that
            // the notification references.
            var callingIntent = Intent().setClass(
                applicationContext,
                HomeActivity::class.java
            )
            // Starting an activity from a non-Activity context requires a new task. The signing
            // branches below replace this intent entirely.
            callingIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            // analytics
            DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance())
                .track(
                    AnalyticsEvent.Notification_Tapped,
                    FeatureArea.Notification,
                    AnalyticsProperty.Notification_Type,
                    event
                )
            // The branch order below matters. With more than one envelope notification pending,
            // any non-comment tap opens the ALL filter, whatever its event. For example, two
            // pending envelope notifications and a tapped EnvelopeCompleted open ALL, not
            // COMPLETED.
            val manager = DSApplication.getInstance().dsNotificationManager

            // note that we handle comments seperately than envelopes.  We want to always open the comment thread if it's
            // a comment notification.
            if (FIREBASE_EVENT_COMMENT_RECEIVED != event && manager.getEnvelopeCount() > 1
            ) {
                // if we have more than one envelope, open documents
                callingIntent.putExtra(
                    DOCUMENTS_FILTER,
                    Folder.SearchType.ALL
                )
            } else if (FIREBASE_EVENT_ENVELOPE_COMPLETED == event) {
                // Completed filter tab
                callingIntent.putExtra(
                    DOCUMENTS_FILTER,
                    Folder.SearchType.COMPLETED
                )
            } else if (FIREBASE_EVENT_ENVELOPE_VOIDED == event) {
                callingIntent.putExtra(
                    DOCUMENTS_FILTER,
                    Folder.SearchType.CANCELED
                )
            } else if (FIREBASE_EVENT_RECIPIENT_COMPLETED == event) {
                callingIntent.putExtra(
                    DOCUMENTS_FILTER,
                    Folder.SearchType.ALL
                )
            } else if (FIREBASE_EVENT_RECIPIENT_DECLINED == event) {
                callingIntent.putExtra(
                    DOCUMENTS_FILTER,
                    Folder.SearchType.CANCELED
                )
            } else if (FIREBASE_EVENT_RECIPIENT_SENT == event) {
                // EXTRA_ENVELOPE_ID holds the ParcelUuid's string form, written by
                // buildInputFromIntent. ParcelUuid.fromString throws if it is absent or not a
                // UUID.
                val documentId = inputData.getString(EXTRA_ENVELOPE_ID)
                if (DSApplication.getInstance().dsFeature.isEnabled(FeatureFlag.ONLINE_SIGNING)) {
                    // Intent to Compose Signing Activity
                    callingIntent =
                        com.dalvoza.signing.ui.SigningActivity.createIntent(
                            applicationContext,
                            ParcelUuid.fromString(documentId),
                            false,
                            false,
                            false,
                            true,
                            inputData.getString(KEY_SUBJECT),
                            null,
                            null
                        )
                } else {
                    // Intent to Signing Activity
                    callingIntent =
                        SigningActivity.createIntentWithAll(
                            applicationContext,
                            ParcelUuid.fromString(documentId),
                            false,
                            false,
                            true,
                            inputData.getString(KEY_SUBJECT)
                        )
                }
            } else if (FIREBASE_EVENT_COMMENT_RECEIVED == event) {
                val documentId = inputData.getString(EXTRA_ENVELOPE_ID)
                if (DSApplication.getInstance().dsFeature.isEnabled(FeatureFlag.ONLINE_SIGNING)) {
                    // Intent to Compose Signing Activity
                    callingIntent =
                        com.dalvoza.signing.ui.SigningActivity.createIntent(
                            applicationContext,
                            ParcelUuid.fromString(documentId),
                            false,
                            false,
                            false,
                            false,
                            null,
                            null,
                            null
                        )
                } else {
                    // Intent to Signing Activity
                    callingIntent = SigningActivity.createIntentWithSearch(
                        applicationContext, ParcelUuid.fromString(
                            documentId
                        ), null, false, false
                    )
                }
            } else if (FIREBASE_EVENT_NEEDS_TO_VIEW == event) {
                val documentId = inputData.getString(EXTRA_ENVELOPE_ID)
                if (DSApplication.getInstance().dsFeature.isEnabled(FeatureFlag.ONLINE_SIGNING)) {
                    // Intent to Compose Signing Activity
                    callingIntent =
                        com.dalvoza.signing.ui.SigningActivity.createIntent(
                            applicationContext,
                            ParcelUuid.fromString(documentId),
                            false,
                            false,
                            false,
                            true,
                            inputData.getString(KEY_SUBJECT),
                            null,
                            null
                        )
                } else {
                    // Intent to Signing Activity
                    callingIntent =
                        SigningActivity.createIntentWithAll(
                            applicationContext,
                            ParcelUuid.fromString(documentId),
                            false,
                            false,
                            true,
                            inputData.getString(KEY_SUBJECT)
                        )
                }
            } else if (FIREBASE_EVENT_PLAN_DOWNGRADE_NOTIFICATION_RECEIVED == event) {
                // analytics
                DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance())
                    .track(
                        AnalyticsEvent.Notification_Tapped,
                        FeatureArea.Notification,
                        AnalyticsProperty.Notification_Type,
                        FIREBASE_EVENT_PLAN_DOWNGRADE_NOTIFICATION_ID
                    )
            } else {
                // An unknown event opens nothing, and comment notifications are not cleared.
                return Result.failure()
            }
            // We don't want notification to open home/signing activity if user is in OAuth flow
            if (!DSApplication.getInstance()
                    .dsFeature.isEnabled(FeatureFlag.ENABLE_ADDING_USERS) || !DSApplication.getInstance().isOAuthInProgress
            ) {
                // using addNextIntent will make sure the parent stack of HomeActivity is created
                // for the user to not be stuck in a weird unexpected situation
                val taskStackBuilder = TaskStackBuilder.create(applicationContext)
                taskStackBuilder.addNextIntent(callingIntent)
                // The activity opens unless ENABLE_ADDING_USERS is on and OAuth is in progress.
                // Only the single intent added is started. It is started from the application
                // context, which needs FLAG_ACTIVITY_NEW_TASK; getIntents sets that flag on the
                // first intent.
                applicationContext.startActivity(taskStackBuilder.intents[0])
            }

            // Explicitly remove comment notifications after any notification is clicked.
            manager.clearCommentsNotifications()
        } else if (ACTION_SIGN == action) {
            // Consume the notification that was clicked by displaying the SigningActivity and clear the notification
            // manager status.

            if (DSApplication.getInstance().currentUser == null) {
                return Result.failure()
            }

            val manager = DSApplication.getInstance().dsNotificationManager
            // Signing clears every notification, while the comment and consume paths clear only
            // comment notifications.
            manager.clearAll()

            // We don't want notification to open signing activity if user is in OAuth flow
            if (!DSApplication.getInstance()
                    .dsFeature.isEnabled(FeatureFlag.ENABLE_ADDING_USERS) || !DSApplication.getInstance().isOAuthInProgress
            ) {
                val intent = buildSigningIntent(inputData)
                val taskStackBuilder = TaskStackBuilder.create(applicationContext)
                taskStackBuilder.addNextIntent(intent)
                applicationContext.startActivity(taskStackBuilder.intents[0])
            }
        } else if (ACTION_COMMENT == action) {
            // Consume the notification that was clicked by displaying the SigningActivity and clear the notification
            // manager status.

            val manager = DSApplication.getInstance().dsNotificationManager
            manager.clearCommentsNotifications()
            // We don't want notification to open signing activity if user is in OAuth flow
            if (!DSApplication.getInstance()
                    .dsFeature.isEnabled(FeatureFlag.ENABLE_ADDING_USERS) || !DSApplication.getInstance().isOAuthInProgress
            ) {
                val intent = buildSigningIntent(inputData)
                val taskStackBuilder = TaskStackBuilder.create(applicationContext)
                taskStackBuilder.addNextIntent(intent)
                applicationContext.startActivity(taskStackBuilder.intents[0])
            }
        }
        return Result.success()
    }

    /**
     * On Boot or package updates to our app (this package), we should handle this by trying to re-register for push notifications.
     */
    class BootOrPkgUpdateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val user = DSApplication.getInstance().currentUser
            // Registration is skipped for users awaiting activation, and below for expired tokens,
            // timed-out sessions and no connectivity.
            if (user == null || user.m_IsAwaitingActivation) {
                return
            }
            val accessToken: AccessToken = user.oAuthToken ?: return
            if (accessToken.hasExpired()) {
                return
            } else if (SharedPrefsFactory.timeoutStore(context).isTimeoutExpired()) {
                return
            }
            if (!DSApplication.getInstance().isConnected) {
                return
            }

            // Signal to the Notification Worker to try and re-register the current user
            enqueueWork(
                createRegisterRequest(
                    "BootOrPkgUpdateReceiver; accountId != null"
                )
            )

            if (Intent.ACTION_MY_PACKAGE_REPLACED == intent.action) {
                SessionBridge.logInIfShouldWithCallback(context, user)
                // The user is added only when no users are stored, so an existing user list is
                // left as it is.
                if (DSApplication.getInstance().allUserIds.isEmpty()) {
                    // Set the authenticator from the current login type: 1 for Chrome Custom Tabs, 0 otherwise
                    if (CustomTabsAuthenticationActivity.isChromeCustomTabLogin(
                            context.applicationContext
                        )
                    ) {
                        accessToken.authenticator = 1
                    } else {
                        accessToken.authenticator = 0
                    }

                    // Add this user to the list of users.
                    DSApplication.getInstance().addUser(user)
                }
            }
        }

    }

    /**
     * A simple BroadCastReceiver that processes notification intents and pushes the intent onto the a WorkerThread
     * In this way, we can smell intent work on the UI thread then shuttle the work onto the Android WorkRequest queue.
     */
    class NotificationWorkerReceiver : BroadcastReceiver() {
        /**
         * Sends consume and comment notification intents to the notification worker for processing.
         */
        override fun onReceive(context: Context, intent: Intent) {
            // Only consume and comment actions are forwarded. Other broadcasts reaching this
            // receiver are ignored.
            if (ACTION_CONSUME_NOTIFICATION == intent.action || ACTION_COMMENT == intent.action) {
                enqueueIntent(intent)
            }
        }
    }

    /**
     * Receiver that triggers the registering and unregistering of device for push notifications
     */
    class RegisterReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val builder = Data.Builder()

            // The work is handed off to the notification worker instead of being done in this receiver.
            when (intent.action) {
                ACTION_NOTIFICATION_PERMISSION_GRANTED -> {
                    builder.putString(KEY_ACTION, ACTION_REGISTER)
                    builder.putString(
                        KEY_REGISTER_BREADCRUMB,
                        intent.getStringExtra(EXTRA_REGSTER_BREADCRUMB)
                    )
                }
                ACTION_NOTIFICATION_PERMISSION_DENIED -> {
                    builder.putString(KEY_ACTION, ACTION_UNREGISTER)
                    builder.putBoolean(KEY_LOGOUT_BOOLEAN, false)
                    builder.putString(
                        KEY_REGISTER_BREADCRUMB,
                        intent.getStringExtra(EXTRA_REGSTER_BREADCRUMB)
                    )
                }
                ACTION_LOG_OUT -> {
                    builder.putString(KEY_ACTION, ACTION_UNREGISTER)
                    builder.putBoolean(KEY_LOGOUT_BOOLEAN, true)
                }
                ACTION_FETCHED_USER_SETTINGS -> {
                    val updateFcmTokenOnly = intent.getBooleanExtra(
                        USER_SETTINGS_UPDATE_UPDATE_FCM_REGISTER,
                        false
                    )
                    // The breadcrumb is always written, but the action is set only when the flag
                    // is true. Otherwise the worker finds no action and finishes without doing
                    // anything.
                    if (updateFcmTokenOnly) {
                        builder.putString(KEY_ACTION, ACTION_REGISTER)
                    }
                    builder.putString(
                        KEY_REGISTER_BREADCRUMB,
                        "RegisterReceiver onReceive; ACTION_FETCH_USER_SETTINGS"
                    )
                }
                else -> {
                }
            }
            // An unrecognised broadcast still enqueues work. Its data has no action, so the worker
            // does nothing with it.
            enqueueWork(builder.build())
        }
    }

    companion object Companion {
        private const val FCM_TAG = "FCM: DSNotificationWorker"

        private const val ACTION_REGISTER = "FCM: DSNotificationWorker.action.REGISTER"
        private const val ACTION_UNREGISTER = "FCM: DSNotificationWorker.action.UNREGISTER"
        private const val ACTION_FCM_RECEIVE = "FCM: DSNotificationWorker.fcmReceive"
        private const val ACTION_CANCEL_ENVELOPE_NOTIFICATION = "FCM: DSNotificationWorker.cancelEnvelopeNotification"
        private const val ACTION_CANCEL_COMMENT_NOTIFICATION = "FCM: DSNotificationWorker.cancelCommentsNotification"
        private const val ACTION_PLAN_DOWNGRADE_RECEIVE = "FCM: DSNotificationWorker.planDowngradeReceive"
        private const val ACTION_CANCEL_PLAN_DOWNGRADE_NOTIFICATION =
            "FCM: DSNotificationWorker.cancelPlanDowngradeNotification"
        private const val ACTION_CONSUME_NOTIFICATION = "FCM: DSNotificationWorker.consumeNoti"
        private const val ACTION_SIGN = "FCM: DSNotificationWorker.signNoti"
        private const val ACTION_COMMENT = "FCM: DSNotificationWorker.commentNoti"

        private const val ACTION_LOG_OUT = "com.dalvoza.ink.ACTION_LOGOUT"
        private const val ACTION_NOTIFICATION_PERMISSION_GRANTED =
            "com.dalvoza.ink.ACTION_NOTIFICATION_PERMISSION_GRANTED"
        private const val ACTION_NOTIFICATION_PERMISSION_DENIED =
            "com.dalvoza.ink.ACTION_NOTIFICATION_PERMISSION_DENIED"
        private const val ACTION_FETCHED_USER_SETTINGS = "com.dalvoza.ink.ACTION_FETCHED_USER_SETTINGS"
        private const val USER_SETTINGS_UPDATE_UPDATE_FCM_REGISTER =
            "com.dalvoza.ink.USER_SETTINGS_UPDATE_UPDATE_FCM_REGISTER"

        private const val KEY_ACTION = "Action"
        private const val KEY_EVENT = "event"
        /**
         * KEY_EVENT and FIREBASE_PARAM_EVENT share one value, as do KEY_ENVELOPE_ID and
         * KEY_ENVELOPE_ID_NOTIFICATION, and KEY_REGISTER_BREADCRUMB and EXTRA_REGSTER_BREADCRUMB.
         * Intent extras and work data use the same keys, so changing one string of a pair breaks
         * the round trip.
         */
        private const val FIREBASE_PARAM_EVENT = "event"
        private const val KEY_ENVELOPE_ID = "envelopeId"
        private const val KEY_ENVELOPE_ID_NOTIFICATION = "envelopeId"
        /**
         * The consume path reads the envelope id from this key, while FCM payloads and the receive
         * path use "envelopeId".
         */
        private const val EXTRA_ENVELOPE_ID = "com.dalvoza.ink.EXTRA_ENVELOPE_ID"
        private const val KEY_TAB_ID = "tabId"
        private const val KEY_SENDER_NAME = "senderName"
        private const val KEY_RECIP_NAME = "recipName"
        private const val KEY_ACCOUNT_ID = "accountId"
        private const val KEY_USER_ID = "userId"
        private const val KEY_SUBJECT = "subject"
        private const val KEY_REGISTER_BREADCRUMB = "com.dalvoza.ink.EXTRA_REGSTER_BREADCRUMB"
        private const val EXTRA_REGSTER_BREADCRUMB = "com.dalvoza.ink.EXTRA_REGSTER_BREADCRUMB"
        private const val KEY_LOGOUT_BOOLEAN = "logout_boolean"
        private const val DOCUMENTS_FILTER = "DocumentsFilter"

        private const val FIREBASE_EVENT_COMMENT_RECEIVED = "CommentReceived"
        private const val FIREBASE_EVENT_ENVELOPE_COMPLETED = "EnvelopeCompleted"
        private const val FIREBASE_EVENT_ENVELOPE_VOIDED = "EnvelopeVoided"
        private const val FIREBASE_EVENT_RECIPIENT_DECLINED = "RecipientDeclined"
        private const val FIREBASE_EVENT_NEEDS_TO_VIEW = "NeedsToView"
        private const val FIREBASE_EVENT_RECIPIENT_SENT = "RecipientSent"
        private const val FIREBASE_EVENT_RECIPIENT_COMPLETED = "RecipientCompleted"
        private const val FIREBASE_EVENT_PLAN_DOWNGRADE_NOTIFICATION_RECEIVED = "PlanDowngradeNotificationReceived"
        private const val FIREBASE_EVENT_PLAN_DOWNGRADE_NOTIFICATION_ID = "PlanDowngrade"

        private var breadcrumb: String? = null

        /**
         * Converts an intent into work and submits it for background processing.
         *
         * @param intent The intent we want to consume as work.
         */
        @JvmStatic
        fun enqueueIntent(intent: Intent) {
            enqueueWork(buildInputFromIntent(intent))
        }

        fun createRegisterRequest(breadcrumb: String): Data {
            val builder = Data.Builder()
            builder.putString(KEY_ACTION, ACTION_REGISTER)
            builder.putString(KEY_REGISTER_BREADCRUMB, breadcrumb)
            return builder.build()
        }

        /**
         * Actually enqueue some work for background processing.
         *
         * @param inputData The work request that we want to consume.
         */
        fun enqueueWork(inputData: Data) {
            // Every call enqueues a separate one-time request with no uniqueness, so repeated
            // broadcasts run as independent work. Data built for it must stay within
            // Data.MAX_DATA_BYTES.
            val compute = OneTimeWorkRequest.Builder(DSNotificationWorker::class.java)
                .addTag(FCM_TAG)
                .setInputData(inputData)
                .build()

            val workManager = WorkManager.getInstance(DSApplication.getInstance().applicationContext)
            workManager.enqueue(compute)
        }

        // here we want to build up an intent into the data shape that the Worker system will accept.
        private fun buildInputFromIntent(intent: Intent): Data {
            val builder = Data.Builder()

            // Note that we have to do special handling for the envelopeId because we've represented this as a ParcelUuid
            // on the Intent.
            val id = intent.getParcelableExtra<Parcelable>(
                EXTRA_ENVELOPE_ID
            )
            // ParcelUuid.toString gives the plain UUID text, which ParcelUuid.fromString in doWork
            // parses back. It is null when the extra is absent.
            val envelopeId = id?.toString()

            builder.putString(KEY_ACTION, intent.action)
            builder.putString(KEY_EVENT, intent.getStringExtra(FIREBASE_PARAM_EVENT))
            builder.putString(
                KEY_REGISTER_BREADCRUMB,
                intent.getStringExtra(EXTRA_REGSTER_BREADCRUMB)
            )
            builder.putBoolean(
                KEY_LOGOUT_BOOLEAN,
                intent.getBooleanExtra(KEY_LOGOUT_BOOLEAN, false)
            )
            builder.putString(EXTRA_ENVELOPE_ID, envelopeId)
            builder.putString(KEY_SUBJECT, intent.getStringExtra(KEY_SUBJECT))
            builder.putString(KEY_TAB_ID, intent.getStringExtra(KEY_TAB_ID))
            builder.putString(KEY_ACCOUNT_ID, intent.getStringExtra(KEY_ACCOUNT_ID))
            builder.putString(KEY_USER_ID, intent.getStringExtra(KEY_USER_ID))
            builder.putString(KEY_SENDER_NAME, intent.getStringExtra(KEY_SENDER_NAME))
            builder.putString(KEY_RECIP_NAME, intent.getStringExtra(KEY_RECIP_NAME))
            return builder.build()
        }

        /**
         * The main entry point of the Worker class. Receives firebase fcm message and processes it based on the specific event type.
         * The message is converted into workrequest and the work is enqueued and performed on a different thread.
         */
        fun enqueueRemoteMessage(message: RemoteMessage?) {
            val inbound = buildInputFromMessage(message)
            enqueueWork(inbound)
        }

        /**
         * Converts a firebase fcm message into the data shape that the Worker system will accept.
         */
        private fun buildInputFromMessage(message: RemoteMessage?): Data {
            val builder = Data.Builder()
            // A null message yields empty data. The worker then matches no action and finishes
            // with success.
            if (message != null) {
                builder.putString(KEY_ACTION, ACTION_FCM_RECEIVE)
                // Payload keys match the work-data keys one to one.
                builder.putString(KEY_EVENT, message.data[KEY_EVENT])
                builder.putString(KEY_ENVELOPE_ID, message.data[KEY_ENVELOPE_ID_NOTIFICATION])
                builder.putString(KEY_TAB_ID, message.data[KEY_TAB_ID])
                builder.putString(KEY_SENDER_NAME, message.data[KEY_SENDER_NAME])
                builder.putString(KEY_RECIP_NAME, message.data[KEY_RECIP_NAME])
                builder.putString(KEY_ACCOUNT_ID, message.data[KEY_ACCOUNT_ID])
                builder.putString(KEY_USER_ID, message.data[KEY_USER_ID])
                builder.putString(KEY_SUBJECT, message.data[KEY_SUBJECT])
            }
            return builder.build()
        }

        /**
         * Helper function to allow for persisting the breadcrumb in contexts that don't work well with the WorkRequest system .
         * @param breadcrumb The breadcrumb to remember.
         */
        fun setBreadcrumb(breadcrumb: String?) {
            DSNotificationWorker.breadcrumb = breadcrumb
        }
    }
}
