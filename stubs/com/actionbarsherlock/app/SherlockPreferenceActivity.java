package com.actionbarsherlock.app;

import android.app.ActionBar;
import android.preference.PreferenceActivity;

/**
 * Stands in for ActionBarSherlock's SherlockPreferenceActivity (the library is not served by a
 * registry): the framework PreferenceActivity, whose action bar the settings screens reach through
 * getSupportActionBar().
 */
public class SherlockPreferenceActivity extends PreferenceActivity {

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
