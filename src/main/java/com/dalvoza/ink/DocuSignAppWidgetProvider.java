package com.dalvoza.ink;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.dalvoza.common.DSApplication;
import com.dalvoza.ink.worker.WidgetUpdateWorker;

/**
 * The home-screen widget with the user's envelope counts. Its placed instances are refreshed by
 * WidgetUpdateWorker: when the system asks for an update, and when a user logs in or out (the
 * application registers this receiver for those broadcasts).
 */
public class DocuSignAppWidgetProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (DSApplication.ACTION_LOGIN.equals(action) || DSApplication.ACTION_LOGOUT.equals(action)) {
            WidgetUpdateWorker.enqueueUpdate();
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WidgetUpdateWorker.enqueueUpdate();
    }
}
