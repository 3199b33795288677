package com.dalvoza.restapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.IOException;

import app.envelope.AppLog;
import app.prefs2.SharedPrefsFactory;

/**
 * Handles clearing any cached data related to the REST API upon logout.
 */
public class LogoutCleaner extends BroadcastReceiver {
	private static final String TAG = LogoutCleaner.class.getSimpleName();

	/**
	 * The debounce store is cleared before the cache is touched, so settings reset even if the
	 * cache directory cannot be resolved.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		//Clear all values from the debounce store on logout.
		SharedPrefsFactory.settingsDebounceStore(context.getApplicationContext()).clear();

		//Clear out any documents cached on disk.
		try {
			final File location = RESTServerFactory.getCacheDir(context);
			// Only direct entries are removed. File.delete fails on non-empty directories, and its
			// result is ignored.
			for (final File entry: location.listFiles())
				entry.delete();
		} catch (IOException e) {
			AppLog.logWarnThrowable(101, TAG, "Failed to delete REST API documents directory.", e);
		}
	}
}
