/*
 * Read-only account details screen. onCreate fetches the application's current user, and
 * onPostCreate inflates the account preferences and writes the user's name, email, account id and
 * host URL as the four preferences' summaries. The action bar's home button finishes the activity.
 */
package com.dalvoza.ink;

import android.os.Bundle;
import android.preference.Preference;
import android.util.Log;

import android.app.ActionBar;
import android.view.MenuItem;
import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSPreferenceActivity;

public class AccountSettingsActivity extends DSPreferenceActivity {

	User m_User;

	Preference emailPref;
	Preference namePref;
	Preference hostPref;
	Preference accountPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_User = ((DSApplication)this.getApplication()).getCurrentUser();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Runs after onCreate, so m_User is already set when the summaries are filled.
		addPreferencesFromResource(R.xml.pref_account);

		namePref = findPreference("userName");
		emailPref = findPreference("email");
		accountPref = findPreference("accountId");
		hostPref = findPreference("host");

		// With no current user the preferences keep their XML summaries and only a warning is
		// logged.
		if (m_User != null) {
			namePref.setSummary(m_User.getUserName());
			emailPref.setSummary(m_User.getEmail());
			accountPref.setSummary(m_User.getAccountIDInt());
			hostPref.setSummary(m_User.getBaseURL());
		} else {
			Log.w("Manage Identity", "Current user is null");
		}

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		switch (item.getItemId())
		{
			// Home simply finishes this activity, returning to whatever started it.
			case android.R.id.home:
			{
				this.finish();
				return true;
			}
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
