package com.dalvoza.ink;

import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.View;
import android.widget.RemoteViews;

import com.dalvoza.bizobj.Folder;
import com.dalvoza.bizobj.TempFolder;
import com.dalvoza.core.data.user.User;
import androidx.core.os.CancellationSignal;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSNotificationManager;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.dataaccess.FolderManager;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.Forklift;
import com.dalvoza.forklift.LoadCancelledException;
import com.dalvoza.ink.utils.DSLog;

/**
 * Refreshes the home-screen widget with envelope counts. onHandleIntent runs on the IntentService
 * worker thread, so the server loads below do not block the UI.
 */
public class WidgetUpdateIntentService extends IntentService {
    private static final String TAG = "com.dalvoza.ink.WidgetUpdateIntentService";
    public static final String EXTRA_VIEW = "updateView";
    /**
     * Separate request codes keep the PendingIntents apart. Without them, intents differing only
     * in extras would map to one PendingIntent, and FLAG_UPDATE_CURRENT would overwrite its
     * DocumentsFilter.
     */
    private static final int OPEN_REQUEST_CODE = 0;
    private static final int AWAITING_REQUEST_CODE = 1;
    private static final int PROGRESS_REQUEST_CODE = 2;
    private static final int COMPLETE_REQUEST_CODE = 3;

    /**
     * Default constructor
     */
    public WidgetUpdateIntentService() {
        super("WidgetUpdateIntentService");
    }

    /**
     * Broadcast receiver that listens for Push message processing.
     */
    private static final BroadcastReceiver sPushProcessedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            context.startService(new Intent(context,
                    WidgetUpdateIntentService.class));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Register to listen for finished push messages.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                sPushProcessedReceiver,
                new IntentFilter(DSNotificationManager.ACTION_PROCESSED_PUSHMSG));
    }

    @Override
    public void onDestroy() {
        // Unregister push message receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                sPushProcessedReceiver);
        super.onDestroy();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        RemoteViews updateViews;
        ComponentName thisWidget = new ComponentName(this,
                DocuSignAppWidgetProvider.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(this);

        updateViews = new RemoteViews(getApplicationContext().getPackageName(),
                R.layout.docusign_appwidget);

        // Here we setup the a pending intent for all clickable areas of the
        // widget.
        // The intent for:
        // 1.) To open the Docuigns app if the user hits header/logo
        Intent openIntent = new Intent(getApplicationContext(),
                HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // 2.) To open the 'In Progress' folder of the app if they hit the num
        // docs box
        Intent progressIntent = new Intent(getApplicationContext(),
                HomeActivity.class).putExtra("DocumentsFilter",
                Folder.SearchType.OUT_FOR_SIGNATURE).setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // 3.) To open the 'Awaiting' folder of the app if they hit the num
        // docs box
        Intent awaitingIntent = new Intent(getApplicationContext(),
                HomeActivity.class).putExtra("DocumentsFilter",
                Folder.SearchType.AWAITING_MY_SIGNATURE).setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // 4) To open the 'Completed' folder of the app if they hit the
        // num docs box
        Intent completeIntent = new Intent(getApplicationContext(),
                HomeActivity.class).putExtra("DocumentsFilter",
                Folder.SearchType.COMPLETED).setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // 5) To refresh the content (update) if the user clicks on the round
        // arrows
        final Intent serviceIntent = new Intent(getApplicationContext(),
                WidgetUpdateIntentService.class);
        PendingIntent openPendingIntent = PendingIntent.getActivity(
                getApplicationContext(), OPEN_REQUEST_CODE, openIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The click targets are set before the logged-in check, so the logged-out view also gets
        // working open and refresh actions.
        PendingIntent serviceIntentPi = PendingIntent.getService(
                getApplicationContext(), 0, serviceIntent, 0);

        // Add the pending intents to the different elements of the widget
        updateViews.setOnClickPendingIntent(R.id.toolbar_logo,
                openPendingIntent);
        updateViews.setOnClickPendingIntent(R.id.widget_title,
                openPendingIntent);
        updateViews.setOnClickPendingIntent(R.id.widget_logged_out_text,
                openPendingIntent);
        updateViews.setOnClickPendingIntent(R.id.widget_refresh_icon,
                serviceIntentPi);
        updateViews.setOnClickPendingIntent(R.id.widget_awaiting_sig_container,
                PendingIntent.getActivity(getApplicationContext(),
                        AWAITING_REQUEST_CODE, awaitingIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT));
        updateViews.setOnClickPendingIntent(R.id.widget_progress_container,
                PendingIntent.getActivity(getApplicationContext(),
                        PROGRESS_REQUEST_CODE, progressIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT));
        updateViews.setOnClickPendingIntent(R.id.widget_complete_container,
                PendingIntent.getActivity(getApplicationContext(),
                        COMPLETE_REQUEST_CODE, completeIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT));

        User user = ((DSApplication) getApplication()).getCurrentUser();
        // If the user isn't logged in just put up sign in prompt
        if (user == null) {
            updateViews.setViewVisibility(R.id.widget_logged_in_container,
                    View.GONE);
            updateViews.setViewVisibility(R.id.widget_logged_out_text,
                    View.VISIBLE);
            manager.updateAppWidget(thisWidget, updateViews);
            return;
        }

        // Cancel the loads if the user logs out while we are processing
        final CancellationSignal canceled = new CancellationSignal();
        // Registered only for this call and always unregistered in finally. A logout flips the
        // signal, which the load methods check before each server call.
        BroadcastReceiver logoutReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                canceled.cancel();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dalvoza.ink.ACTION_LOGOUT");
        filter.setPriority(2);
        LocalBroadcastManager.getInstance(this).registerReceiver(logoutReceiver,
                filter);

        // Here we set up the widget to load the new data, we hide the logged
        // out
        // text (which could be present) and get set up to display the data from
        // the server, showing a spinner in the refresh icon location.
        updateViews.setViewVisibility(R.id.widget_logged_out_text, View.GONE);
        updateViews.setViewVisibility(R.id.widget_logged_in_container,
                View.VISIBLE);
        updateViews.setViewVisibility(R.id.widget_refresh_icon, View.GONE);
        updateViews.setViewVisibility(R.id.widget_update_spinner,
                View.VISIBLE);
        // The spinner is pushed to the widget before the loads start, so it shows while counts are
        // fetched.
        manager.updateAppWidget(thisWidget, updateViews);
        try {
            // The loads run in sequence. A failure other than cancellation logs and yields 0, so
            // the widget still updates, showing 0 for that box.
            int numInProgress = loadInProgressData(user, canceled);
            int numAwaitingSig = loadAwaitingData(user, canceled);
            int numCompleted = loadCompleteData(user, canceled);

            // We pulled down all needed the data, set it up to paint to the
            // main window of the widget
            updateViews.setTextViewText(R.id.widget_num_in_progress,
                    Integer.toString(numInProgress));
            updateViews.setTextViewText(R.id.widget_num_awaiting_sig,
                    Integer.toString(numAwaitingSig));
            updateViews.setTextViewText(R.id.widget_num_complete,
                    Integer.toString(numCompleted));

            // Update to only show the refresh icon and not the spinner
            updateViews
                    .setViewVisibility(R.id.widget_update_spinner, View.GONE);
            updateViews.setViewVisibility(R.id.widget_refresh_icon,
                    View.VISIBLE);
            manager.updateAppWidget(thisWidget, updateViews);

        } catch (LoadCancelledException lcex) {
            // We logged out while we were processing, here we handle showing
            // the logged out UI for the widget
            DSLog.i(TAG, "Got logged out while we were processing.");
            // On cancellation the counts are not updated. The logged-in container, spinner
            // included, is hidden in favor of the sign-in prompt.
            updateViews.setViewVisibility(R.id.widget_logged_in_container,
                    View.GONE);
            updateViews.setViewVisibility(R.id.widget_logged_out_text,
                    View.VISIBLE);
            manager.updateAppWidget(thisWidget, updateViews);
        } finally {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    logoutReceiver);
        }
    }

    /**
     * This just connects to the server and gets the count of in progress items
     * out for signature.
     */
    private int loadInProgressData(User user,
                                   CancellationSignal cancellationSignalCompat)
            throws LoadCancelledException {

        // Checked before any server call, so a logout seen before this load skips it entirely.
        if (cancellationSignalCompat != null
                && cancellationSignalCompat.isCanceled()) {
            throw new LoadCancelledException();
        }

        Folder f = new TempFolder();
        f.setSearchType(Folder.SearchType.OUT_FOR_SIGNATURE);
        try {

            // The cast relies on the search-folder load producing an EnvelopeList. getTotalCount
            // is the total for the search type, not the size of one page.
            FolderManager.EnvelopeList envelopeList = Forklift.getSync(
                    DataAccessFactory.getFactory().folderManager(false)
                            .getSearchFolderItems(user, f)).get();
            return envelopeList.getTotalCount();
        } catch (ChainLoaderException ex) {
            DSLog.e(TAG, ex.toString());
            // A cancellation raised by the loader is rethrown so the caller shows the logged-out
            // view. Any other load error falls through to return 0.
            if (ex instanceof LoadCancelledException) {
                throw (LoadCancelledException) ex;
            }
        }
        return 0;
    }

    /**
     * This just connects to the server and gets the count of awaiting items out
     * for signature.
     */
    private int loadAwaitingData(User user,
                                 CancellationSignal cancellationSignalCompat)
            throws LoadCancelledException {

        // Same cancellation check as loadInProgressData, here for the awaiting-signature count.
        if (cancellationSignalCompat != null
                && cancellationSignalCompat.isCanceled()) {
            throw new LoadCancelledException();
        }

        Folder f = new TempFolder();
        f.setSearchType(Folder.SearchType.AWAITING_MY_SIGNATURE);
        try {

            FolderManager.EnvelopeList envelopeList = Forklift.getSync(
                    DataAccessFactory.getFactory().folderManager(false)
                            .getSearchFolderItems(user, f)).get();
            return envelopeList.getTotalCount();
        } catch (ChainLoaderException ex) {
            DSLog.e(TAG, ex.toString());
            if (ex instanceof LoadCancelledException) {
                throw (LoadCancelledException) ex;
            }
        }
        return 0;
    }

    /**
     * This just connects to the server and gets the count of completed items
     * out for signature.
     */
    private int loadCompleteData(User user,
                                 CancellationSignal cancellationSignalCompat)
            throws LoadCancelledException {

        // Same cancellation check, here for the completed count.
        if (cancellationSignalCompat != null
                && cancellationSignalCompat.isCanceled()) {
            throw new LoadCancelledException();
        }

        Folder f = new TempFolder();
        f.setSearchType(Folder.SearchType.COMPLETED);
        try {

            FolderManager.EnvelopeList envelopeList = Forklift.getSync(
                    DataAccessFactory.getFactory().folderManager(false)
                            .getSearchFolderItems(user, f)).get();
            return envelopeList.getTotalCount();
        } catch (ChainLoaderException ex) {
            DSLog.e(TAG, ex.toString());
            if (ex instanceof LoadCancelledException) {
                throw (LoadCancelledException) ex;
            }
        }
        return 0;
    }
}
