/*
 * Keeps the home-screen widget's envelope counts current. enqueueUpdate schedules a
 * network-constrained worker unless one with the same tag is already queued or running, and the
 * widget's refresh button reaches it through WidgetUpdateReceiver. doWork builds one RemoteViews
 * layout with tap targets for the home screen and three filtered document lists. It then fills the
 * layout either with a logged-out message or with dashboard counts from loadDashboardCounts.
 * During the load, a local logout broadcast cancels a CancellationSignal that loadDashboardCounts
 * checks before its request. The finished layout goes to every widget instance, and the listener
 * is unregistered in the same finally block.
 */
package com.dalvoza.ink.worker

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.RemoteViews
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.dalvoza.bizobj.Folder
import androidx.core.os.CancellationSignal as CancellationSignalCompat
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSUtil
import com.dalvoza.common.Triplet
import com.dalvoza.core.data.user.User
import com.dalvoza.dataaccess.DataAccessFactory
import com.dalvoza.forklift.ChainLoaderException
import com.dalvoza.forklift.ForkliftResults
import com.dalvoza.forklift.LoadCancelledException
import com.dalvoza.ink.DocuSignAppWidgetProvider
import com.dalvoza.ink.R
import app.envelope.AppLog

class WidgetUpdateWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {
    companion object {
        /**
         * Used both to tag new requests and to look up existing ones.
         */
        private const val TAG = "WidgetUpdateWorker"

        @JvmStatic
        fun enqueueUpdate() {
            // If there is already one scheduled or running, just ignore this one.

            val statuses = WorkManager.getInstance(DSApplication.getInstance().applicationContext)
                    .getWorkInfosByTag(TAG)

            // Any failure while reading the work states is swallowed, and the request is then
            // enqueued without the check.
            try {
                // get() blocks the calling thread; WidgetUpdateReceiver calls this from onReceive(),
                // which runs on the main thread.
                for (status in statuses.get()) {
                    // Only RUNNING and ENQUEUED stop a new request; work with this tag in BLOCKED,
                    // SUCCEEDED, FAILED or CANCELLED state does not.
                    if (status.state == WorkInfo.State.RUNNING || status.state == WorkInfo.State.ENQUEUED) {
                        return
                    }
                }
            } catch (ignored: Exception) {}

            // Start network state constraint
            val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()

            val request: OneTimeWorkRequest = OneTimeWorkRequestBuilder<WidgetUpdateWorker>()
                    .addTag(TAG)
                    .setConstraints(constraints)
                    .build()

            // A plain enqueue, not unique work, so the state check above is the only thing that
            // keeps requests from stacking.
            WorkManager.getInstance(DSApplication.getInstance().applicationContext).enqueue(request)
        }
    }

    /**
     * Returns awaiting, in-progress and completed envelope counts for the last six months. The
     * signal is checked once, before the request is made. LoadCancelledException is a
     * ChainLoaderException, so the catch rethrows it. Any other load error yields 0, 0, 0, which
     * the caller displays like any other result.
     */
    @Throws(LoadCancelledException::class)
    private fun loadDashboardCounts(user: User, canceller: CancellationSignalCompat?): Triplet<Int, Int, Int> {
        if (canceller?.isCanceled == true) throw LoadCancelledException()

        return try {
            ForkliftResults.from(
                DataAccessFactory.getFactory()
                    .envelopeManager(false)
                    .getDashboard(user, DSUtil.getTimeMonthsAgo(6))
            ).getResult()
        } catch (ex: ChainLoaderException) {
            AppLog.logError(TAG, ex.toString())
            if (ex is LoadCancelledException) {
                throw ex
            }
            Triplet.make(0, 0, 0)
        }
    }

    override fun doWork(): Result {
        val awm = AppWidgetManager.getInstance(applicationContext)
        val appWidgetIds = awm.getAppWidgetIds(ComponentName(applicationContext, DocuSignAppWidgetProvider::class.java))

        // No placed widgets means nothing to draw, so the work ends before building intents or
        // touching the network.
        if (appWidgetIds.isEmpty()) {
            return Result.success()
        }

        val widgetLayout = RemoteViews(applicationContext.packageName, R.layout.docusign_appwidget)

        // The four activity PendingIntents use request codes 0 to 3 because Android matches
        // PendingIntents by their intent while ignoring extras. With a shared code,
        // FLAG_UPDATE_CURRENT would overwrite the other intents' filter extras.
        val onClickPendingIntent = PendingIntent.getActivity(applicationContext, 0, DSUtil.createHomeActivityIntent(applicationContext), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        val onClickAwaitingSignature = PendingIntent.getActivity(
                applicationContext,
                1,
                DSUtil.createHomeActivityIntent(applicationContext)
                        .putExtra("DocumentsFilter", Folder.SearchType.ACTION_REQUIRED)
                        .putExtra("WidgetDocumentsFilter", true),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val onClickInProgress = PendingIntent.getActivity(
                applicationContext,
                2,
                DSUtil.createHomeActivityIntent(applicationContext)
                        .putExtra("DocumentsFilter", Folder.SearchType.OUT_FOR_SIGNATURE)
                        .putExtra("WidgetDocumentsFilter", true),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val onClickCompleted = PendingIntent.getActivity(
                applicationContext,
                3,
                DSUtil.createHomeActivityIntent(applicationContext)
                        .putExtra("DocumentsFilter", Folder.SearchType.COMPLETED)
                        .putExtra("WidgetDocumentsFilter", true),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // Tapping refresh sends this broadcast to WidgetUpdateReceiver, which goes through
        // enqueueUpdate and its duplicate check. Request code 0 does not collide with the activity
        // intent above, because this one is a broadcast.
        val onRefreshIntent = PendingIntent.getBroadcast(
                applicationContext,
                0,
                Intent(applicationContext, WidgetUpdateReceiver::class.java),
                PendingIntent.FLAG_IMMUTABLE
        )

        widgetLayout.setOnClickPendingIntent(R.id.toolbar_logo, onClickPendingIntent)
        widgetLayout.setOnClickPendingIntent(R.id.widget_title, onClickPendingIntent)
        widgetLayout.setOnClickPendingIntent(R.id.widget_logged_out_text, onClickPendingIntent)
        widgetLayout.setOnClickPendingIntent(R.id.widget_refresh_icon, onRefreshIntent)
        widgetLayout.setOnClickPendingIntent(R.id.widget_awaiting_sig_container, onClickAwaitingSignature)
        widgetLayout.setOnClickPendingIntent(R.id.widget_progress_container, onClickInProgress)
        widgetLayout.setOnClickPendingIntent(R.id.widget_complete_container, onClickCompleted)

        val currentUser = DSApplication.getInstance().currentUser
        // Logged out: show only the message, push it to every widget and skip loading counts.
        if (currentUser == null) {
            widgetLayout.setViewVisibility(R.id.widget_logged_in_container, View.GONE)
            widgetLayout.setViewVisibility(R.id.widget_logged_out_text, View.VISIBLE)

            for (i in appWidgetIds) {
                awm.updateAppWidget(i, widgetLayout)
            }
            return Result.success()
        }

        // Registered just before the load and unregistered in finally, so it reacts only to
        // logouts during this run.
        val localCanceller = CancellationSignalCompat()
        val logoutReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                localCanceller.cancel()
            }
        }

        val filter = IntentFilter().apply {
            addAction("com.dalvoza.ink.ACTION_LOGOUT")
            priority = 2
        }
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(logoutReceiver, filter)

        // These visibility changes reach the widgets only when the layout is pushed in finally.
        widgetLayout.setViewVisibility(R.id.widget_logged_out_text, View.GONE)
        widgetLayout.setViewVisibility(R.id.widget_logged_in_container, View.VISIBLE)
        widgetLayout.setViewVisibility(R.id.widget_refresh_icon, View.GONE)
        widgetLayout.setViewVisibility(R.id.widget_update_spinner, View.VISIBLE)

        try {
            val counts = loadDashboardCounts(currentUser, localCanceller)

            // Triplet slot a fills the awaiting-signature count, b fills in-progress and c fills
            // complete.
            widgetLayout.setTextViewText(R.id.widget_num_awaiting_sig, counts.a.toString())
            widgetLayout.setTextViewText(R.id.widget_num_in_progress, counts.b.toString())
            widgetLayout.setTextViewText(R.id.widget_num_complete, counts.c.toString())

            widgetLayout.setViewVisibility(R.id.widget_update_spinner, View.GONE)
            widgetLayout.setViewVisibility(R.id.widget_refresh_icon, View.VISIBLE)
        } catch (ex: LoadCancelledException) {
            AppLog.logInfo(TAG, "Got logged out while we were processing.")
            widgetLayout.setViewVisibility(R.id.widget_logged_in_container, View.GONE)
            widgetLayout.setViewVisibility(R.id.widget_logged_out_text, View.VISIBLE)
        } finally {
            // Runs on success, on cancellation and on any exception escaping the try. Each widget
            // receives whatever state the layout has reached, and the receiver is unregistered on
            // every path out.
            for (i in appWidgetIds) {
                awm.updateAppWidget(i, widgetLayout)
            }

            LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(logoutReceiver)
        }

        return Result.success()
    }

    /**
     * Target of the refresh button's broadcast. It calls enqueueUpdate on the thread that delivers
     * onReceive.
     */
    class WidgetUpdateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            enqueueUpdate()
        }
    }
}
