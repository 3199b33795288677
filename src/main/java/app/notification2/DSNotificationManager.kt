/*
 * Keeps the pending notifications of three channels (envelope, comments and plan) in memory and
 * turns each channel into one system notification. addNotification files each NotificationMessage
 * in its channel's holder, creating the holder with a configured builder the first time. It then
 * calls updateNotifications, which fills the builder either with a single entry or with an inbox
 * summary of all entries, attaches the tap and delete PendingIntents and posts the result under id
 * 1, 2 or 3. The clear and remove methods empty the stored maps and cancel the system
 * notification. removeNotificationsForUser then rebuilds the envelope notification in clear mode.
 */
package app.notification2

import com.dalvoza.common.DSNotification
import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import app.envelope.AppLog
import app.prefs2.SharedPrefsFactory
import com.dalvoza.bizobj.Folder
import com.dalvoza.common.DSUtil
import com.dalvoza.ink.NotificationRelayActivity
import com.dalvoza.ink.R
import com.dalvoza.ink.worker.DSNotificationWorker
import com.dalvoza.notification.NotificationDeleteBroadcast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.security.SecureRandom
import java.util.UUID

/**
 * Lint's WrongConstant check is silenced for the whole class. That check covers the plain
 * "notification" string passed to getSystemService in place of the Context constant.
 */
@SuppressLint("WrongConstant")
class DSNotificationManager(private val mContext: Context) {

    /**
     * Stays null until the first comments-channel message reaches addNotification, so every read
     * goes through safe calls.
     */
    private var mCommentsNotification: CommentsNotification?
    private var mEnvelopeNotification: EnvelopeNotification?
    private var mEnvelopeNotificationCount: MutableMap<UUID, Int>
    /**
     * Plan entries are keyed by user id alone, so a newer plan message for the same user replaces
     * the older one.
     */
    private var mPlanNotification: PlanNotification?
    private var mRegisteredUserId: UUID? = null

    /**
     * Holds the builder last used for the comments notification together with its entries. Entries
     * are keyed "<envelope or user id>_<tabId>", so a message with the same key replaces the
     * earlier one.
     */
    class CommentsNotification(
            var mBuilder: NotificationCompat.Builder?,
            val notifications: MutableMap<String, NotificationMessage> = mutableMapOf()
    )

    /**
     * notifications is a var here, unlike in the other two holders, because
     * removeNotificationsForUser swaps in a filtered copy of the map.
     */
    class EnvelopeNotification(
            var mBuilder: NotificationCompat.Builder?,
            var notifications: MutableMap<String, NotificationMessage> = mutableMapOf()
    )

    /**
     * Same shape as the other holders; its entries are keyed by user id.
     */
    class PlanNotification(
            var mBuilder: NotificationCompat.Builder?,
            val notifications: MutableMap<String, NotificationMessage> = mutableMapOf()
    )

    companion object {
        /**
         * Used as the AppLog tag, and also as part of the request name passed to the worker in
         * registerUser.
         */
        val TAG = "FCM: " + DSNotificationManager::class.java.simpleName
    }

    /**
     * The three channels are registered before any builder can point at them. The holders start
     * empty and are created on demand.
     */
    init {
        initBlock {
            createChannels()
        }
        mEnvelopeNotificationCount = mutableMapOf()
        mCommentsNotification = null
        mEnvelopeNotification = null
        mPlanNotification = null
    }

    /**
     * Registers the envelope, comments and plan channels, each with default importance, lights on,
     * and a sound URI parsed from the preferences store's getFlagName value.
     */
    private fun createChannels() {
        // Besides envelope pushes, UPLOAD and SYNC_FAILED messages also use this channel, as
        // createChannelBuilder shows.
        with(NotificationChannel(mContext.getString(R.string.Notification_EnvelopeChannelId),
                mContext.getString(R.string.Notification_EnvelopeChannelTitle), NotificationManager.IMPORTANCE_DEFAULT)) {
            enableLights(true)
            val preferencesStore = SharedPrefsFactory.preferencesStore(mContext)
            val soundUri = preferencesStore.getFlagName()
            setSound(Uri.parse(soundUri), null)
            getNotificationManager().createNotificationChannel(this)
        }

        // Only FCM_COMMENTS messages are built on this channel.
        with(NotificationChannel(mContext.getString(R.string.Notification_CommentsChannelId),
                mContext.getString(R.string.Notification_CommentsChannelTitle), NotificationManager.IMPORTANCE_DEFAULT)) {
            enableLights(true)
            val preferencesStore = SharedPrefsFactory.preferencesStore(mContext)
            val soundUri = preferencesStore.getFlagName()
            setSound(Uri.parse(soundUri), null)
            getNotificationManager().createNotificationChannel(this)
        }

        // Only PLAN_DOWNGRADE messages are built on this channel.
        with(NotificationChannel(mContext.getString(R.string.Notification_PlanDowngradeChannelId),
                mContext.getString(R.string.Notification_PlanDowngradeChannelTitle), NotificationManager.IMPORTANCE_DEFAULT)) {
            enableLights(true)
            val preferencesStore = SharedPrefsFactory.preferencesStore(mContext)
            val soundUri = preferencesStore.getFlagName()
            setSound(Uri.parse(soundUri), null)
            getNotificationManager().createNotificationChannel(this)
        }
    }

    // Notification ids: 1 = envelopes, 2 = comments, 3 = plan downgrade
    private fun cancelCommentsNotification() {
        ((mContext.getSystemService("notification")) as? NotificationManager)?.cancel(2)
    }

    /**
     * The safe cast turns these cancels into no-ops if the service is not a NotificationManager.
     * getNotificationManager's hard cast would throw instead.
     */
    private fun cancelEnvelopeNotification() {
        ((mContext.getSystemService("notification")) as? NotificationManager)?.cancel(1)
    }

    /**
     * Cancels only the posted notifications. The stored maps and builders stay, unlike clearAll,
     * which also empties the maps.
     */
    private fun cancelAll() {
        cancelEnvelopeNotification()
        cancelCommentsNotification()
        cancelPlanNotification()
    }

    private fun cancelPlanNotification() {
        ((mContext.getSystemService("notification")) as? NotificationManager)?.cancel(3)
    }

    /**
     * The channel id follows the message type: FCM_COMMENTS goes to comments; FCM_ENVELOPE, UPLOAD
     * and SYNC_FAILED go to envelope; PLAN_DOWNGRADE goes to plan. The when is exhaustive, so a
     * new type must be mapped here before the code compiles.
     */
    private fun createChannelBuilder(notificationType: NotificationMessage.NotificationType) = when (notificationType) {
        NotificationMessage.NotificationType.FCM_COMMENTS -> NotificationCompat.Builder(mContext,
                mContext.getString(R.string.Notification_CommentsChannelId))
        NotificationMessage.NotificationType.FCM_ENVELOPE,
        NotificationMessage.NotificationType.UPLOAD,
        NotificationMessage.NotificationType.SYNC_FAILED -> NotificationCompat.Builder(mContext,
                mContext.getString(R.string.Notification_EnvelopeChannelId))
        NotificationMessage.NotificationType.PLAN_DOWNGRADE -> NotificationCompat.Builder(mContext,
                mContext.getString(R.string.Notification_PlanDowngradeChannelId))
    }

    /**
     * Hard cast, so a service of another type throws a ClassCastException; only createChannels
     * uses it.
     */
    private fun getNotificationManager(): NotificationManager {
        return mContext.getSystemService("notification") as NotificationManager
    }

    /**
     * Runs the lambda and always returns true.
     */
    private fun initBlock(initBlock: () -> Unit): Boolean {
        initBlock()
        return true
    }

    /**
     * Push types get the relay intent with the message's own intent as EXTRA_INTENT, and the
     * activity PendingIntent is built from a copy of it. UPLOAD and SYNC_FAILED instead open the
     * home screen with a back stack, filtered to ALL or FAILED_TO_SYNC documents. The random
     * request code keeps each PendingIntent distinct, so FLAG_CANCEL_CURRENT does not replace one
     * held by another notification. The builder passed in is returned, null included.
     */
    private fun attachPendingIntent(message: NotificationMessage, builder: NotificationCompat.Builder?, it: Intent, rng: SecureRandom) = when (message.type) {
        NotificationMessage.NotificationType.FCM_COMMENTS,
        NotificationMessage.NotificationType.FCM_ENVELOPE,
        NotificationMessage.NotificationType.PLAN_DOWNGRADE -> {
            it.putExtra(Intent.EXTRA_INTENT, message.intent)
            builder?.setContentIntent(PendingIntent.getActivity(mContext,
                    Math.abs(rng.nextInt()),
                    Intent(it),
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            builder
        }
        NotificationMessage.NotificationType.UPLOAD -> {
            with(TaskStackBuilder.create(mContext)) {
                addNextIntentWithParentStack(DSUtil.createHomeActivityIntent(mContext).putExtra("DocumentsFilter", Folder.SearchType.ALL))
                builder?.setContentIntent(getPendingIntent(Math.abs(rng.nextInt()), PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            }
            builder
        }
        NotificationMessage.NotificationType.SYNC_FAILED -> {
            with(TaskStackBuilder.create(mContext)) {
                addNextIntentWithParentStack(DSUtil.createHomeActivityIntent(mContext).putExtra("DocumentsFilter", Folder.SearchType.FAILED_TO_SYNC))
                builder?.setContentIntent(getPendingIntent(Math.abs(rng.nextInt()), PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            }
            builder
        }
    }

    /**
     * Mutates and returns the same builder so it can be used inline in the holder constructors.
     * Auto-cancel removes the notification on tap, and "email" matches the framework's email
     * category string.
     */
    private fun applyDefaults(builder: NotificationCompat.Builder): NotificationCompat.Builder {
        builder.setAutoCancel(true)
        builder.setSmallIcon(R.drawable.ds_launcher_notification_icon)
        builder.setCategory("email")
        return builder
    }

    /**
     * Each id is gated by its own preference: id 1 by isFlagVisible and id 2 by isFlagEnabled,
     * while id 3 always posts and any other id never does. A null notification is dropped. Only a
     * posted notification is broadcast locally with its id, so in-app listeners see just what the
     * system shows.
     */
    private fun postNotification(notificationId: Int, notification: Notification?) {
        if (notification != null && when (notificationId) {
                    1 -> SharedPrefsFactory.preferencesStore(mContext).isFlagVisible()
                    2 -> SharedPrefsFactory.preferencesStore(mContext).isFlagEnabled()
                    3 -> {
                        // Plan downgrade notifications do not have an on/off switch
                        true
                    }
                    else -> false
                }) {
            (mContext.getSystemService("notification") as NotificationManager).notify(notificationId, notification)
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent("DSNotification.action.NOTIFICATION")
                    .putExtra("notification_id", notificationId)
                    .putExtra("notification", notification))

        }
    }

    /**
     * Rebuilds and posts the notification of one channel, the one named by the message's
     * channelType. With clear set, it reuses the current builder to reflect what remains rather
     * than starting over. Any SecurityException is logged, and field changes made before it stay.
     */
    private fun updateNotifications(message: NotificationMessage?, clear: Boolean = false) {
        try {
            // All three holders must exist and be empty for this to cancel everything. For
            // example, with empty envelope and comments maps but no plan holder yet, the check is
            // false and the method goes on.
            if ((mEnvelopeNotification?.notifications?.isEmpty() == true
                            && mCommentsNotification?.notifications?.isEmpty() == true
                            && mPlanNotification?.notifications?.isEmpty() == true)) {
                cancelAll()
                return
            }
            // In clear mode without an envelope builder there is nothing to rebuild, so the
            // envelope state is wiped and its notification cancelled.
            if (clear && mEnvelopeNotification?.mBuilder == null) {
                clearEnvelopeNotifications()
                return
            }
            // With no message, the first remaining envelope entry is used. If there is none, a
            // clear cancels the envelope notification, and otherwise the method returns without
            // posting or cancelling.
            val envMessage = message ?: mEnvelopeNotification?.notifications?.values?.firstOrNull() ?: run {
                if (clear) cancelEnvelopeNotification()
                return
            }
            // Outside clear mode the channel gets a fresh builder, so no title, style or intent
            // from the previous post carries over. In clear mode the existing builder is kept and
            // overwritten by the remaining entries.
            if(!clear){
                when (envMessage.channelType) {
                    NotificationMessage.ChannelType.COMMENTS -> mCommentsNotification?.mBuilder = applyDefaults((createChannelBuilder(envMessage.type)))
                    NotificationMessage.ChannelType.ENVELOPE -> mEnvelopeNotification?.mBuilder = applyDefaults((createChannelBuilder(envMessage.type)))
                    NotificationMessage.ChannelType.PLAN -> mPlanNotification?.mBuilder = applyDefaults((createChannelBuilder(envMessage.type)))
                }
            }
            val oldBuilder = when (envMessage.channelType) {
                NotificationMessage.ChannelType.COMMENTS -> mCommentsNotification?.mBuilder
                NotificationMessage.ChannelType.ENVELOPE -> mEnvelopeNotification?.mBuilder
                NotificationMessage.ChannelType.PLAN -> mPlanNotification?.mBuilder
            }
            var builder = oldBuilder
            var id = 0
            var command = ""
            // Envelope pushes use their content as ticker text; every other type uses its title.
            if (builder != null && !clear) {
                if (!initBlock { }) {
                    builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                    val preferencesStore = SharedPrefsFactory.preferencesStore(mContext)
                    val soundUri = preferencesStore.getFlagName()
                    builder.setSound(Uri.parse(soundUri))
                }
                builder.setTicker(if (envMessage.type == NotificationMessage.NotificationType.FCM_ENVELOPE) envMessage.content else envMessage.title)
            }
            // Tap targets start from NotificationRelayActivity with CLEAR_TOP, and the real
            // destination travels in EXTRA_INTENT.
            val mainActivityIntent = Intent(mContext, NotificationRelayActivity::class.java)
            mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

            // One generator supplies the request codes for every PendingIntent made in this call.
            val rng = SecureRandom()
            val inbox = NotificationCompat.InboxStyle()

            // The entry count picks the layout. Exactly one stored entry shows that message's
            // title and text with the tap target from attachPendingIntent. More than one shows a
            // counted title, the sender line and one inbox line per entry, with a tap that opens
            // the home screen.
            when (envMessage.channelType) {
                NotificationMessage.ChannelType.COMMENTS -> {
                    // The entry count is formatted in; if the holder is missing, the null size is
                    // formatted as the text "null".
                    inbox.setBigContentTitle(String.format(mContext.getString(R.string.FCM_EventManyCommentUpdatesTitle), mCommentsNotification?.notifications?.entries?.size))
                    inbox.setSummaryText(String.format(mContext.getString(R.string.FCM_EventManyDocumentUpdatesText), envMessage.user.getUserName(), envMessage.user.getEmail()))

                    if (mCommentsNotification?.notifications?.entries?.size == 1) {
                        builder?.setContentTitle(envMessage.title)
                        builder?.setContentText(envMessage.content)
                        // The builder is taken back from the holder; outside clear mode this is
                        // the same object assigned just above.
                        builder = attachPendingIntent(envMessage, mCommentsNotification?.mBuilder, mainActivityIntent, rng)
                    } else {

                        with(TaskStackBuilder.create(mContext)) {
                            addNextIntentWithParentStack(DSUtil.createHomeActivityIntent(mContext))
                            builder?.setContentIntent(getPendingIntent(Math.abs(rng.nextInt()),
                                            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                            builder?.setContentTitle(String.format(mContext.getString(R.string.FCM_EventManyCommentUpdatesTitle), mCommentsNotification?.notifications?.entries?.size))
                            builder?.setContentText(String.format(mContext.getString(R.string.FCM_EventManyDocumentUpdatesText), envMessage.user.getUserName(), envMessage.user.getEmail()))
                        }
                        // Entries are added in insertion order, since mutableMapOf keeps it, so
                        // the oldest message is the first line.
                        mCommentsNotification?.notifications?.entries?.forEach { item ->
                            inbox.addLine(item.value.content)
                            val deleteIntentComment = Intent(mContext,
                                    DSNotificationWorker.NotificationWorkerReceiver::class.java).setAction("FCM: DSNotificationWorker.commentNoti")
                                    .putExtra("com.dalvoza.ink.EXTRA_ENVELOPE_ID", item.value.envelope?.getParcelableEnvelopeId())
                            mainActivityIntent.putExtra(Intent.EXTRA_INTENT, deleteIntentComment)

                        }
                        // The count appears as content info; for example, three entries show "3".
                        builder?.setContentInfo((mCommentsNotification?.notifications?.size ?: 0).toString())
                        builder?.setStyle(inbox)
                    }
                }
                NotificationMessage.ChannelType.ENVELOPE -> {

                    inbox.setBigContentTitle(String.format(mContext.getString(R.string.FCM_EventManyDocumentUpdatesTitle),
                            mEnvelopeNotification?.notifications?.entries?.size))
                    inbox.setSummaryText(String.format(mContext.getString(R.string.FCM_EventManyDocumentUpdatesText), envMessage.user.getUserName(), envMessage.user.getEmail()))

                    // A single entry is decided by count alone. attachPendingIntent still branches
                    // on type, so a lone UPLOAD entry opens the home screen filtered to ALL
                    // documents.
                    if (mEnvelopeNotification?.notifications?.entries?.size == 1) {
                        builder?.setContentTitle(envMessage.title)
                        builder?.setContentText(envMessage.content)

                        builder = attachPendingIntent(envMessage, mEnvelopeNotification?.mBuilder, mainActivityIntent, rng)

                    } else {

                        with(TaskStackBuilder.create(mContext)) {
                            // With several envelope entries the tap always opens the home screen
                            // filtered to ALL, whatever the entry types.
                            addNextIntentWithParentStack(DSUtil.createHomeActivityIntent(mContext).putExtra("DocumentsFilter", Folder.SearchType.ALL))
                            builder?.setContentIntent(getPendingIntent(Math.abs(rng.nextInt()),
                                            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                            builder?.setContentTitle(String.format(mContext.getString(R.string.FCM_EventManyDocumentUpdatesTitle), mEnvelopeNotification?.notifications?.entries?.size))
                            builder?.setContentText(String.format(mContext.getString(R.string.FCM_EventManyDocumentUpdatesText), envMessage.user.getUserName(), envMessage.user.getEmail()))
                        }
                        mEnvelopeNotification?.notifications?.entries?.forEach { item ->
                            inbox.addLine(item.value.content)
                        }
                        builder?.setContentInfo((mEnvelopeNotification?.notifications?.size ?: 0).toString())
                        builder?.setStyle(inbox)
                    }
                }
                NotificationMessage.ChannelType.PLAN -> {
                    // The plan texts are fixed English strings, not resources.
                    inbox.setBigContentTitle("Confirm your new plan")
                    inbox.setSummaryText("Review and confirm your new plan")

                    // Two or more plan entries arise only for different user ids, and then no
                    // title, text or tap intent is set here.
                    if (mPlanNotification?.notifications?.entries?.size == 1) {
                        builder?.setContentTitle(envMessage.title)
                        builder?.setContentText(envMessage.content)
                        builder = attachPendingIntent(envMessage, mPlanNotification?.mBuilder, mainActivityIntent, rng)
                    }
                }
            }

            // Stores the final builder back in its holder and picks the id and delete action for
            // the channel. If the holder or builder is null, build is skipped and postNotification
            // drops the null.
            val notification = when (envMessage.channelType) {
                NotificationMessage.ChannelType.COMMENTS -> {
                    mCommentsNotification?.mBuilder = builder
                    id = 2
                    command = "FCM: DSNotificationWorker.cancelCommentsNotification"
                    mCommentsNotification?.mBuilder?.build()
                }
                NotificationMessage.ChannelType.ENVELOPE -> {
                    // An envelope map that has been emptied posts nothing and sets no delete
                    // intent.
                    if (mEnvelopeNotification?.notifications?.isEmpty() == true) {
                        return
                    }
                    mEnvelopeNotification?.mBuilder = builder
                    id = 1
                    command = "FCM: DSNotificationWorker.cancelEnvelopeNotification"
                    mEnvelopeNotification?.mBuilder?.build()
                }
                NotificationMessage.ChannelType.PLAN -> {
                    mPlanNotification?.mBuilder = builder
                    id = 3
                    command = "FCM: DSNotificationWorker.cancelPlanDowngradeNotification"
                    mPlanNotification?.mBuilder?.build()
                }
            }

            // The delete intent fires when the user dismisses the notification. It carries the
            // channel id and a channel-specific action, and is set on the built Notification
            // because deleteIntent is a field there.
            val deleteIntent = Intent(mContext,
                    NotificationDeleteBroadcast::class.java)
                    .putExtra("notification_id", id).setAction(command)

            mainActivityIntent.putExtra(Intent.EXTRA_INTENT, deleteIntent)
            notification?.deleteIntent = PendingIntent.getBroadcast(mContext,
                    Math.abs(rng.nextInt()),
                    deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            // Posting is still subject to the per-channel preference gate.
            postNotification(id, notification)
        } catch (se: SecurityException) {
            // The error is logged and not rethrown, so callers such as addNotification keep the
            // entry that was already stored.
            AppLog.logErrorCore(101, TAG, "Security exception when trying to show notification", se, 1)
        }
    }

    /**
     * The holder and its builder survive, so the next comments message reuses them with an empty
     * map.
     */
    fun clearCommentsNotifications() {
        cancelCommentsNotification()
        mCommentsNotification?.notifications?.clear()
    }

    /**
     * Resetting the counts makes the next message for an envelope start again at key "<uuid>_1".
     */
    fun clearEnvelopeNotifications() {
        cancelEnvelopeNotification()
        mEnvelopeNotificationCount.clear()
        mEnvelopeNotification?.notifications?.clear()
    }

    /**
     * Each channel is cancelled and emptied in turn; holders stay in place.
     */
    fun clearAll() {
        clearEnvelopeNotifications()
        clearCommentsNotifications()
        clearPlanNotifications()
    }

    /**
     * Like the other clears, this keeps the holder and empties only its map.
     */
    fun clearPlanNotifications() {
        cancelPlanNotification()
        mPlanNotification?.notifications?.clear()
    }

    /** Clears every channel (the name the app's services and screens use). */
    fun clearNotifications() = clearAll()

    /** Clears the plan channel, where plan upgrade and downgrade notices go. */
    fun clearUpgradeNotifications() = clearPlanNotifications()

    /** Posts the stored notifications again, as they stand. */
    fun refreshNotifications() = updateNotifications(null)

    /** Drops the notifications stored for an envelope (or user) id. */
    fun removeNotification(uuid: UUID) = removeNotificationsForUser(uuid)

    /**
     * Shows an app notification: a push (GCM) about an envelope, or an upload result, on the
     * envelope channel.
     */
    fun newNotification(dsNotification: DSNotification) {
        // Only UPLOAD stays UPLOAD; every other DSNotification type becomes FCM_ENVELOPE. A null
        // title or content becomes an empty string.
        val type = if (dsNotification.type == DSNotification.Type.UPLOAD) NotificationMessage.NotificationType.UPLOAD
            else NotificationMessage.NotificationType.FCM_ENVELOPE
        addNotification(
            NotificationMessage(
                type,
                dsNotification.title ?: "",
                dsNotification.content ?: "",
                dsNotification.user,
                dsNotification.envelope,
                dsNotification.contentIntent,
                dsNotification.exception,
                dsNotification.event
            )
        )
    }

    /**
     * Files the message under its channel, creating the holder with a builder made for the
     * message's type if none exists, then rebuilds that channel's notification.
     */
    fun addNotification(dsNotification: NotificationMessage) {

        val storedValue = when (dsNotification.channelType) {
            NotificationMessage.ChannelType.COMMENTS -> mCommentsNotification
                    ?: CommentsNotification((applyDefaults(createChannelBuilder(dsNotification.type)))).also { mCommentsNotification = it }

            NotificationMessage.ChannelType.ENVELOPE -> mEnvelopeNotification
                    ?: EnvelopeNotification((applyDefaults(createChannelBuilder(dsNotification.type)))).also { mEnvelopeNotification = it }

            NotificationMessage.ChannelType.PLAN -> mPlanNotification
                    ?: PlanNotification(applyDefaults(createChannelBuilder(dsNotification.type))).also { mPlanNotification = it }
        }

        // The key prefers the envelope id, then the user id, and as a last resort a random UUID. A
        // random key never repeats, so such a message always gets count 1.
        val key: UUID = dsNotification.envelope?.getID() ?: dsNotification.user.getUserID() ?: UUID.randomUUID()
        storedValue.apply {
            when (this) {
                is CommentsNotification -> {
                    // Both ids null makes store null, so the key starts with "null_". A missing
                    // tabId leaves the key ending in "_".
                    val store = dsNotification.envelope?.getID() ?: dsNotification.user.getUserID()
                    notifications["${store.toString()}_${dsNotification.intent?.extras?.getString("tabId")?: ""}"] = dsNotification
                }
                is EnvelopeNotification -> {
                    // For example, the first message for envelope E gets count 1 and key "E_1"; a
                    // second one gets "E_2", and both stay listed.
                    val count: Int = mEnvelopeNotificationCount[key]?.inc() ?: 1
                    mEnvelopeNotificationCount[key] = count
                    notifications["${key}_$count"] = dsNotification

                    // Only UPLOAD and FCM_ENVELOPE messages announce a processed push; SYNC_FAILED
                    // messages on this channel do not.
                    if (dsNotification.type == NotificationMessage.NotificationType.UPLOAD ||
                            dsNotification.type == NotificationMessage.NotificationType.FCM_ENVELOPE) {
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent("DSNotification.action.PROCESSED_PUSH")
                                .putExtra("com.dalvoza.ink.EXTRA_ENVELOPE_ID", dsNotification.envelope?.getParcelableEnvelopeId()))
                    }
                }
                is PlanNotification -> notifications["${dsNotification.user.getUserID()}"] = dsNotification
            }
        }
        // Passing the message makes the update use its channelType and its content for the ticker
        // and the single-entry view.
        updateNotifications(dsNotification)
    }

    /**
     * Every stored notification: envelope, comment and plan entries together.
     */
    fun getNotificationCount(): Int {
        // A channel with no holder yet counts as zero.
        return getEnvelopeCount() + (mCommentsNotification?.notifications?.size ?: 0) +
                (mPlanNotification?.notifications?.size ?: 0)
    }

    /**
     * Registers the device for push notifications of the signed-in user, once per user id: the
     * notification worker hands the device's FCM token to the server.
     */
    fun registerUser(userId: UUID) {
        // A repeated call with the same id does nothing. The id is recorded before the work is
        // queued, so it is requested once per id for the lifetime of this manager.
        if (userId == mRegisteredUserId) {
            return
        }
        mRegisteredUserId = userId
        DSNotificationWorker.enqueueWork(DSNotificationWorker.createRegisterRequest("$TAG registerUser"))
    }

    /**
     * Counts entries, not distinct envelopes; two messages for one envelope count as 2.
     */
    fun getEnvelopeCount(): Int {
        return mEnvelopeNotification?.notifications?.size ?: 0
    }

    /**
     * Removes only envelope-channel entries and their counts; comment and plan entries are left
     * alone.
     */
    fun removeNotificationsForUser(uuid: UUID) {
        val updatedEnvelopeCounts = mutableMapOf<UUID, Int>()

        mEnvelopeNotificationCount.forEach {
            if (it.key != uuid) {
                updatedEnvelopeCounts[it.key] = it.value
            }
        }

        mEnvelopeNotificationCount = updatedEnvelopeCounts

        // Matches by string prefix on keys of the form "<uuid>_<n>". Without a holder, check is
        // null and the safe-call assignment below does nothing.
        val check = mEnvelopeNotification?.notifications?.filter { !it.key.startsWith("$uuid") }
        mEnvelopeNotification?.notifications = check?.toMutableMap() ?: mutableMapOf()

        // Clear mode redraws the envelope notification from the remaining entries, or cancels it
        // if none are left.
        updateNotifications(null, true)
    }
}
