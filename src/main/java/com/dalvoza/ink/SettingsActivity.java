package com.dalvoza.ink;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import androidx.core.app.ShareCompat;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import android.view.Menu;
import android.view.MenuItem;
import com.dalvoza.core.data.account.Account;
import com.dalvoza.bizobj.Setting;
import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSPreferenceActivity;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.Forklift;
import com.dalvoza.persistence.ISharing;
import com.dalvoza.persistence.ObjectPersistenceFactory;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * A {@link PreferenceActivity} that presents a set of application settings. On
 * handset devices, settings are presented as a single list. On tablets,
 * settings are split by category, with category headers shown to the left of
 * the list of settings.
 */
public class SettingsActivity extends DSPreferenceActivity {
	/** Boolean variable for identifying SIMPLE preferences **/
	private final static boolean ALWAYS_SIMPLE_PREFS = false;
	public final static String TAG = "SettingsActivity";
	private ProgressDialog mLogoutProgress;
	private static final String GOOGLE_PLUS = "com.google.android.apps.plus";
	private static final String SIGN_DATE_FORMAT = "signDateFormat";

	static final String EXTRA_USER = "currentUser";
	/** Custom Date format string **/
	ListPreference dateFormatPref;
	/** User Name setting in Preferences **/
	EditTextPreference namePref;
	/** Email Setting in Preferences **/
	EditTextPreference emailPref;
	/** Account Name setting in Preferences **/
	EditTextPreference accountPref;

	/** Package names of email clients offered when sharing. */
	static private final Set<String> EMAIL_CLIENTS;
	static {
		final Set<String> temp = new HashSet<String>();
		temp.add("com.yahoo.mobile.client.android.mail");
		temp.add("com.fsck.k9");
		temp.add("com.mail.mobile.android.mail");
		temp.add("ru.yandex.mail");
		temp.add("com.emtrace.hermes");
		temp.add("com.nitrodesk.droid20.nitroid");
		temp.add("com.nitrodesk.honey.nitroid");
		temp.add("com.maildroid");
		temp.add("com.maildroid.pro");
		temp.add("com.kaitenmail");
		temp.add("com.qs.enhancedemail");
		temp.add("com.ghostpattern.gwmail");
		temp.add("com.tallpeaks.emailplus");
		temp.add("com.exmailfree");
		temp.add("com.exmail");
		temp.add("com.voicegenesis.roid1");
		temp.add("com.voicegenesis.roid1ad");
		temp.add("com.hotmail.Z7");
		temp.add("com.pollotech.hotmail");
		temp.add("com.pollotech.hpro");
		temp.add("net.pocketmob.hotmail");
		temp.add("net.pocketmob.hotmailpro");
		temp.add("com.azuredroid.hotmail");
		temp.add("app.hmail");
		temp.add("best.mail");
		temp.add("com.bansalstudios.fasthotmail");
		temp.add("com.bansalstudios.fasthotmailPro");
		temp.add("hotmail.coss.team");
		temp.add("com.google.android.gm");
		temp.add("com.google.android.email");
		temp.add("com.sfr.android.sfrmail");
		temp.add("com.htc.android.mail");
		temp.add("com.motorola.blur.email");
		temp.add("com.android.email");
		temp.add("com.lge.email");

		EMAIL_CLIENTS = Collections.unmodifiableSet(temp);
	}

	/** Package names of Twitter-like clients offered when sharing. */
	static private final Set<String> TWITTER_CLIENTS;
	static {
		final Set<String> temp = new HashSet<String>();

		temp.add("com.twitter.android");
		temp.add("com.handmark.tweetcaster");
		temp.add("com.handmark.tweetcaster.premium");
		temp.add("com.handmark.tweetcaster.pink.premium");
		temp.add("com.twidroid");
		temp.add("com.levelup.touiteur");
		temp.add("com.levelup.touiteurpremium");
		temp.add("com.seesmic");
		temp.add("com.twitter.android.tv");
		temp.add("com.thedeck.android.app");
		temp.add("com.kook.tweetblackgray.free.app");
		temp.add("jp.r246.twicca");
		temp.add("com.alanjeon.twitplus");
		temp.add("jp.ne.biglobe.twipple");
		temp.add("com.hotflag.android.twitpal");
		temp.add("tice.twitterwalk");
		temp.add("to.tanimo.android.twitterride");
		temp.add("com.hootsuite.droid.full");
		temp.add("com.chriswstewart.twitter");
		temp.add("com.iappventures.twitprolite");
		temp.add("com.locomolabs.socialblast");
		temp.add("com.htc.friendstream");
		temp.add("com.htc.htctwitter");
		temp.add("com.anddev.linkedin");
		temp.add("com.linkedin.android");

		TWITTER_CLIENTS = Collections.unmodifiableSet(temp);
	}

	/** Package names of Facebook clients offered when sharing. */
	static private final Set<String> FACEBOOK_CLIENTS;
	static {
		final Set<String> temp = new HashSet<String>();

		temp.add("com.facebook.katana");
		temp.add("com.facebook.orca");
		temp.add("com.spartancoders.gtok");
		temp.add("uk.co.senab.blueNotifyFree");
		temp.add("uk.co.senab.blueNotify");
		temp.add("com.locomolabs.facebook");

		FACEBOOK_CLIENTS = Collections.unmodifiableSet(temp);
	}

	/** Shared Preferences **/
	static SharedPreferences sharedPrefs;

	/** Task for loading account settings */
	private LoadSettingsTask mLoadSettings;

	/** Task for storing account settings */
	private StoreSettingsTask mStoreSettings;

	/** Task for getting account information */
	private GetAccountTask mGetAccount;

	/** Reference to account instance */
	private Account m_LoggedAccount;
	/** Reference to currently logged user instance **/
	private User m_User;

	/**
	 * Builds the single-list preferences screen used when headers are not shown.
	 */
	private void setupSimplePreferencesScreen() {
		if (!isSimplePreferences(this)) {
			return;
		}

		// In the simplified UI, fragments are not used at all and we instead
		// use the older PreferenceActivity APIs.
		addPreferencesFromResource(R.xml.pref_initializer);

		// Add 'general' preferences.
		PreferenceCategory fakeHeader = new PreferenceCategory(this);
		// pref_initializer, added just above, supplies the root screen. getPreferenceScreen() is
		// null until a resource has been added, so the categories must come after it.
		fakeHeader.setTitle(R.string.Settings_general_settings);
		this.getPreferenceScreen().addPreference(fakeHeader);
		addPreferencesFromResource(R.xml.pref_general);


		// Add 'notifications' preferences, and a corresponding header.
		fakeHeader = new PreferenceCategory(this);
		fakeHeader.setTitle(R.string.Settings_notifications_catagory);
		this.getPreferenceScreen().addPreference(fakeHeader);
		addPreferencesFromResource(R.xml.pref_notifications);

		// Add 'user' preferences, and a corresponding header.
		fakeHeader = new PreferenceCategory(this);
		fakeHeader.setTitle(R.string.Settings_account_category);
		this.getPreferenceScreen().addPreference(fakeHeader);
		addPreferencesFromResource(R.xml.pref_user);

		dateFormatPref = (ListPreference) findPreference("date_format");

		// dateFormatPref must already be found, because the task's result is applied to it through
		// updateSelectedDateFormat.
		mLoadSettings = new LoadSettingsTask(this);
		mLoadSettings.execute(m_User);

		prepareDatePreferenceSettings();

		Preference preference = findPreference("share_preference");
		preference.setOnPreferenceClickListener(new SharingClickListener());

		preference = findPreference("feedback_preference");
		preference.setOnPreferenceClickListener(new FeedbackClickListener());

		preference = findPreference("about_preference");
		preference.setOnPreferenceClickListener(new AboutClickListener());

		preference = findPreference("faq_preference");
		preference.setOnPreferenceClickListener(new FAQClickListener());

		preference = findPreference("terms_preference");
		preference.setOnPreferenceClickListener(new TermsClickListener());

		preference = findPreference("user_info_preference");
		preference.setOnPreferenceClickListener(new UserInfoClickListener());

		preference = findPreference("changepassword_preference");
		mGetAccount = new GetAccountTask();
		// The change-password click listener is not attached here. GetAccountTask attaches it only
		// once the account has loaded; otherwise the preference stays disabled.
		mGetAccount.execute(m_User, preference, new ChangePasswordClickListener());
	}

	/*
	 * (non-Javadoc)
	 * @see android.preference.PreferenceActivity#isValidFragment(java.lang.String)
	 */
	@Override
	protected boolean isValidFragment(String fragmentName) {
		// Only these three fragments may be launched from the headers. A new settings fragment
		// must be added here or the platform rejects it.
		return GeneralPreferenceFragment.class.getName().equals(fragmentName)
			|| NotificationsPreferenceFragment.class.getName().equals(fragmentName)
			|| UserPreferenceFragment.class.getName().equals(fragmentName);
	}

	/**
	 * Returns true if the single-list preferences screen should be used. This is
	 * the case on devices before API level 11, on devices without an extra-large
	 * screen, or when the ALWAYS_SIMPLE_PREFS flag is set.
	 *
	 * @param context
	 *            The current activity
	 * @return Returns true if the simple preferences screen is used
	 */
	@SuppressLint("InlinedApi")
	private static boolean isSimplePreferences(Context context) {
		// Because ALWAYS_SIMPLE_PREFS is false, the result depends only on API level and screen
		// size: anything below Honeycomb or smaller than extra-large uses the single list.
		return ALWAYS_SIMPLE_PREFS || Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
			|| !isXLargeTablet(context);
	}

	/**
	 * Loads the preference headers when the multi-pane screen is used.
	 *
	 * @param target The list of headers
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onBuildHeaders(List<PreferenceActivity.Header> target) {
		// In simple mode no headers are loaded and the activity shows the single list built in
		// setupSimplePreferencesScreen.
		if (!isSimplePreferences(this)) {
			loadHeadersFromResource(R.xml.pref_headers, target);
		}
	}

	/**
	 * Helper method to determine if the device has an extra-large screen or not.
	 */
	@SuppressLint("InlinedApi")
	private static boolean isXLargeTablet(Context context) {
		// The size bits are masked out of screenLayout and compared with >=, so any size class at
		// or above XLARGE counts.
		return (context.getResources().getConfiguration().screenLayout
			& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Get the shared preferences object and store it in a static field.
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Store reference to currently logged user instance.
		Intent intent = getIntent();
		// m_User must be read before the screen is set up, because the tasks started there are
		// given this user.
		m_User = intent.getParcelableExtra(EXTRA_USER);

		// sharedPrefs is assigned first because loaded settings are written through it in
		// updateSelectedDateFormat.
		setupSimplePreferencesScreen();

		// Allow the user to return to the home screen.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * This method will cancel all of the asynchronous task if they have not
	 * yet been executed.
	 */
	private void stopAllTasks() {
		// cancel(true) also interrupts a running worker. Nulling each field makes repeated calls,
		// from logout and then onDestroy, do nothing.
		if (mLoadSettings != null) {
			mLoadSettings.cancel(true);
			mLoadSettings = null;
		}
		if (mStoreSettings != null) {
			mStoreSettings.cancel(true);
			mStoreSettings = null;
		}
		if (mGetAccount != null) {
			mGetAccount.cancel(true);
			mGetAccount = null;
		}
	}


	@Override
	protected void onDestroy() {
		stopAllTasks();
		super.onDestroy();
	}


	/**
	 * Task to store the account setting.
	 *
	 * @param accountSetting The account setting to updated on server
	 */
	private void storeAccountSettings(Setting accountSetting) {
		mStoreSettings = new StoreSettingsTask();
		mStoreSettings.execute(m_User, accountSetting);
	}

	@Override
	public boolean onIsMultiPane() {
		// Multi-pane is used only when the header layout is used, i.e. an extra-large screen on
		// Honeycomb or later.
		return isXLargeTablet(this) && !isSimplePreferences(this);
	}

	/**
	 * This fragment shows general preferences only.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class GeneralPreferenceFragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.pref_general);
			// The fragment assumes it is hosted by SettingsActivity and works on that activity's
			// fields.
			SettingsActivity parent = (SettingsActivity)getActivity();

			// The task is started before dateFormatPref is assigned two lines below. This still
			// works because onPostExecute runs on the UI thread after onCreate returns, and by
			// then the field is set.
			parent.mLoadSettings = new LoadSettingsTask(parent);
			parent.mLoadSettings.execute(parent.m_User);

			parent.dateFormatPref = (ListPreference) findPreference("date_format");

			parent.prepareDatePreferenceSettings();

			Preference preference = findPreference("share_preference");
			preference.setOnPreferenceClickListener(parent.new SharingClickListener());

			preference = findPreference("faq_preference");
			preference.setOnPreferenceClickListener(parent.new FAQClickListener());

			preference = findPreference("feedback_preference");
			preference.setOnPreferenceClickListener(parent.new FeedbackClickListener());

			preference = findPreference("terms_preference");
			preference.setOnPreferenceClickListener(parent.new TermsClickListener());

			preference = findPreference("about_preference");
			preference.setOnPreferenceClickListener(parent.new AboutClickListener());
		}
	}

	/**
	 * This fragment shows notification preferences only.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class NotificationsPreferenceFragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.pref_notifications);

			SettingsActivity parent = (SettingsActivity)getActivity();

			if (parent.mLoadSettings != null) {
				parent.mLoadSettings.cancel(true);
			}
			parent.mLoadSettings = new LoadSettingsTask(parent);
			parent.mLoadSettings.execute(parent.m_User);
		}
	}

	/**
	 * This fragment shows user preferences only.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class UserPreferenceFragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.pref_user);

			SettingsActivity parent = (SettingsActivity)getActivity();

			Preference preference = findPreference("changepassword_preference");
			// In header mode the change-password listener is attached unconditionally, without the
			// account check done in simple mode.
			preference.setOnPreferenceClickListener(parent.new ChangePasswordClickListener());

			preference = findPreference("user_info_preference");
			preference.setOnPreferenceClickListener(parent.new UserInfoClickListener());

			if (parent.dateFormatPref != null) {
				parent.prepareDatePreferenceSettings();
			}
		}
	}

	/**
	 * Task for updating the account settings
	 */
	private class StoreSettingsTask extends AsyncTask<Object, Void, Void> {

		@Override
		protected Void doInBackground(Object... params) {
			Void result = null;

			try {
				// Try setting the account setting object
				result =
					Forklift.getSync(DataAccessFactory.getFactory().
					settingsManager().setAccountSettings(
						(User) params[0], (Setting) params[1])
				).get();
			} catch (ChainLoaderException e) {
				showErrorDialog("Error while saving settings", e.getMessage());
			}

			// Else return the result
			return result;
		}

		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Void result) {
			Log.d(TAG, "Account setting stored!");
		}
	}

	/**
	 * Task for loading the account settings
	 */
	private static class LoadSettingsTask extends AsyncTask<User, Void, List<Setting>> {

		/**
		 * The class is static, so the activity is held explicitly. stopAllTasks cancels the task
		 * when the activity is destroyed.
		 */
		private SettingsActivity context;

		public LoadSettingsTask(SettingsActivity context) {
			this.context = context;
		}

		@Override
		protected List<Setting> doInBackground(User... params) {
			List<Setting> result = null;

			try {
				// Try getting the account setting
				result =
					Forklift.getSync(DataAccessFactory.getFactory().
					settingsManager().getAccountSettings(params[0])
				).get();
			} catch (ChainLoaderException e) {
				context.showErrorDialog("Error while fetching settings", e.getMessage());
			}

			// Else return the result
			return result;
		}

		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(List<Setting> result) {
			// A null result means the fetch failed; the date preference then keeps its current
			// value.
			if (result == null) {
				Log.d(TAG, "Oops, something went wrong while fetching the settings.");
			}
			else {
				Log.d(TAG, "Got the settings");

				for (Setting accountSetting: result) {
					// Only the sign-date-format setting is applied. Other account settings are
					// ignored, and if it appears more than once, the last value wins.
					if (accountSetting.getName().equals(SIGN_DATE_FORMAT)) {
						context.updateSelectedDateFormat(accountSetting.getValue());
					}
				}
			}
		}
	}
	/**
	 * This Action Listener is used to recognize when a
	 * user wants to change their password.
	 */
	private class ChangePasswordClickListener implements Preference.OnPreferenceClickListener {

		@Override
		public boolean onPreferenceClick(Preference preference) {
			startActivity(new Intent(getApplicationContext(), ChangePasswordActivity.class));
			return true;
		}
	}
	/**
	 * This Action Listener is used to recognize when a
	 * user wants to view account settings.
	 */
	private class UserInfoClickListener implements Preference.OnPreferenceClickListener {

		@Override
		public boolean onPreferenceClick(Preference preference) {
			startActivity(new Intent(SettingsActivity.this, AccountSettingsActivity.class));
			return true;
		}
	}
	/**
	 * This Action Listener is used to recognize when a
	 * user wants to share this application via Facebook, Twitter, Email, etc...
	 */
	private class SharingClickListener implements Preference.OnPreferenceClickListener {

		@Override
		@SuppressWarnings("unchecked")
		public boolean onPreferenceClick(Preference preference) {
			DSAnalyticsUtil.getTrackerInstance(getApplicationContext()).sendEvent("settings", "share", null, null);
			shareDocuSign();
			return true;
		}
	}
	/**
	 * This Action Listener is used to recognize when a
	 * user wants to provide feedback.
	 */
	private class FeedbackClickListener implements Preference.OnPreferenceClickListener {

		@Override
		public boolean onPreferenceClick(Preference preference) {
			int apiLevel = Build.VERSION.SDK_INT;
			String deviceModel = Build.MODEL;
			// "N/A" remains if the package lookup fails. A null versionName is reported as "DEBUG"
			// in the subject.
			String version = "N/A";
			try {
				PackageInfo pInfo = SettingsActivity.this.getPackageManager().getPackageInfo(getPackageName(), 0);
				version = pInfo.versionName;
			} catch (PackageManager.NameNotFoundException ex) {
			}

			// SENDTO with mailto data limits the chooser to apps that handle email addresses.
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
			emailIntent.setType("plain/text");
			emailIntent.setData(Uri.fromParts("mailto", "feedback@mobile.example",null));
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@mobile.example" });
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "DocuSign for Android v" + (version == null ? "DEBUG" : version) + " Feedback");
			emailIntent.putExtra(Intent.EXTRA_TEXT, "API Level: " + apiLevel + "\n" + "Device: " + deviceModel + "\n\n");
			startActivity(Intent.createChooser(emailIntent, getString(R.string.Sharing_SendFeedbackVia)));
			return true;
		}
	}


	/**
	 * This Action Listener is used to recognize when a
	 * user wants to see about information.
	 */
	private class AboutClickListener implements Preference.OnPreferenceClickListener {
		@Override
		public boolean onPreferenceClick(Preference preference) {
			// create an intent From this activity to the about activity
			Intent aboutIntent = new Intent(SettingsActivity.this, AboutActivity.class);
			// start the about Activity
			startActivity(aboutIntent);

			return true;
		}
	}

	/**
	 * This Action Listener is used to recognize when a
	 * user wants to see FAQ information.
	 */
	private class FAQClickListener implements Preference.OnPreferenceClickListener {
		@Override
		public boolean onPreferenceClick(Preference preference) {
			InputStreamReader isr = null;
			try {
				isr = new InputStreamReader(SettingsActivity.this.getAssets().open("html/faq.html"));
				StringBuilder sb = new StringBuilder();
				char[] buf = new char[1024];
				int read;
				// read returns -1 at the end of the asset, which ends the loop. The whole FAQ is
				// passed to the web activity as one HTML string.
				while ((read = isr.read(buf)) > 0) {
					sb.append(buf, 0, read);
				}
				Intent faqIntent = new Intent(SettingsActivity.this, DSWebActivity.class);
				faqIntent.putExtra("com.dalvoza.ink.DSActivity.title", SettingsActivity.this.getString(R.string.Settings_label_faq));
				faqIntent.putExtra("com.dalvoza.ink.DSActivity.html", sb.toString());
				startActivity(faqIntent);
			} catch (IOException ioe) {
				Toast.makeText(SettingsActivity.this, R.string.About_error_loading_faq, Toast.LENGTH_SHORT).show();
			} finally {
				if (isr != null) {
					try {
						isr.close();
					} catch (IOException e) {
					}
				}
			}
			return true;
		}
	}

	/**
	 * This Action Listener is used to recognize when a
	 * user wants to see terms and conditions information.
	 */
	private class TermsClickListener implements Preference.OnPreferenceClickListener {
		@Override
		public boolean onPreferenceClick(Preference preference) {
			// create an intent From this activity to the terms and conditions activity
			Intent termsIntent = new Intent(SettingsActivity.this, DSWebActivity.class);
			termsIntent.putExtra("com.dalvoza.ink.DSWebActivity.StartURL", "http://www.company.example/company/terms-and-conditions/free-mobile");
			termsIntent.putExtra("com.dalvoza.ink.DSActivity.title", SettingsActivity.this.getString(R.string.terms_and_conditions_activity_label));
			termsIntent.putExtra("com.dalvoza.ink.DSWebActivity.javascript", false);
			// start the terms and conditions Activity
			startActivity(termsIntent);

			return true;
		}
	}

	/**
	 * Prompts the user with sharing options for every known installed
	 * email, Twitter, Facebook and Google+ client, then updates the
	 * sharing counters.
	 */
	@SuppressWarnings("deprecation")
	protected void shareDocuSign() {
		// Find all installed packages
		final PackageManager pm = getPackageManager();
		// Membership in the client sets only counts if the package is actually installed; the sets
		// never add entries to the chooser on their own.
		final Set<String> installedPkgs = new HashSet<String>();
		for (final PackageInfo pi : pm.getInstalledPackages(0)) {
			installedPkgs.add(pi.packageName);
		}
		// Every message below is formatted with getTimesShared() read before the increment at the
		// end of this method, so the text shows the count from before this share.
		final ISharing persistantSharing = ObjectPersistenceFactory.buildISharing(this);

		final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND)
		.setType("text/plain")
		.putExtra(Intent.EXTRA_TEXT, "");

		// Intents are queued in a fixed order: email clients first, then Twitter-like, Facebook
		// and Google+. The first one queued becomes the chooser's target and the rest are passed
		// as EXTRA_INITIAL_INTENTS, so an installed email client, if any, is the chooser's target.
		// Within each group the order follows HashSet iteration and is not fixed.
		final List<Intent> intents = new ArrayList<Intent>();
		// Find all Email clients and make an intent and queue it up
		for (final String pkg : EMAIL_CLIENTS) {
			if (installedPkgs.contains(pkg)) {
				// The email body is built from HTML, so the extra holds styled text rather than a
				// plain string.
				intents.add(new Intent(shareIntent)
				.setPackage(pkg)
				.putExtra(
					Intent.EXTRA_SUBJECT,
					getString(R.string.Sharing_email_subject))
				.putExtra(
					Intent.EXTRA_TEXT,
					Html.fromHtml(String.format(
									getString(R.string.Sharing_email_message), persistantSharing.getTimesShared()))));
			}
		}
		// Find all Twitter clients and make an intent and queue it up
		for (final String pkg : TWITTER_CLIENTS) {
			if (installedPkgs.contains(pkg)) {
				final String[] share_messages = getResources().getStringArray(R.array.share_messages);
				// The message is picked at random again for each installed client, so two clients
				// in one chooser can get different texts. String.format ignores the count argument
				// if the chosen message has no placeholder.
				final String share_message = share_messages[(new Random()).nextInt(share_messages.length)];
				intents.add(new Intent(shareIntent)
				.setPackage(pkg)
				.putExtra(
					Intent.EXTRA_TEXT,
					String.format(share_message, persistantSharing.getTimesShared())));
			}
		}
		// Find all Facebook clients and make an intent and queue it up
		for (final String pkg : FACEBOOK_CLIENTS) {
			if (installedPkgs.contains(pkg)) {
				final String[] share_messages = getResources().getStringArray(R.array.share_messages);
				final String share_message = share_messages[(new Random()).nextInt(share_messages.length)];
				intents.add(new Intent(shareIntent)
				.setPackage(pkg)
				.putExtra(
					Intent.EXTRA_TEXT,
					String.format(share_message, persistantSharing.getTimesShared())));
			}
		}
		//Google Plus Intent
		if (installedPkgs.contains(GOOGLE_PLUS)) {
			final String[] share_messages = getResources().getStringArray(R.array.share_messages);
			final String share_message = share_messages[(new Random()).nextInt(share_messages.length)];
			final Intent shareIntentGooglePlus = ShareCompat.IntentBuilder.from(this).
			            setType("text/plain").
			            setText(String.format(share_message, persistantSharing.getTimesShared())).
			            getIntent().setPackage(GOOGLE_PLUS);
			intents.add(shareIntentGooglePlus);
		}
		// Display these intents to the user to choose from.
		if (intents.isEmpty()) {
			return;
		}
		startActivity(Intent.createChooser(intents.remove(0), getString(R.string.Sharing_HowWouldYouLikeToShare))
		.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Intent[intents.size()])));
		// Finally we'll update the persistance
		persistantSharing.setTimesShared(persistantSharing.getTimesShared() + 1);
		persistantSharing.setSharingRequestCount(Integer.MIN_VALUE);
	}

	/**
	 * Stores the selected date format in the shared preferences and shows
	 * a sample date in that format as the preference summary.
	 */
	public void updateSelectedDateFormat(String dateFormat) {
		// commit() writes synchronously, so the stored format is in place before the summary is
		// updated.
		SharedPreferences.Editor edit = sharedPrefs.edit();
		edit.putString("date_format", dateFormat);
		edit.commit();

		// Default value and summary both show the current date in the chosen pattern. For example,
		// "dd-MM-yy" gives two-digit day, month and year separated by dashes.
		if (dateFormatPref != null) {
			dateFormatPref.setDefaultValue(DateFormat.format(dateFormat, getSampleDate()));
			dateFormatPref.setSummary(DateFormat.format(dateFormat, getSampleDate()));
		}
	}

	/**
	 * Prepares the date preference settings for the date form preferences.  Displays a summary of a sample date
	 * when a new entry is selected.
	 */
	public void prepareDatePreferenceSettings() {
		CharSequence[] entries = prepareDateFormatEntries();

		// Returning true lets the ListPreference persist the new pattern itself. The same pattern
		// is also sent to the server as the sign-date-format account setting and stored locally.
		dateFormatPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				Log.d(TAG, newValue.toString());
				preference.setSummary(DateFormat.format(newValue.toString(), getSampleDate()));

				Setting accountSetting = new Setting();
				accountSetting.setName(SIGN_DATE_FORMAT);
				accountSetting.setValue(newValue.toString());
				storeAccountSettings(accountSetting);

				updateSelectedDateFormat(newValue.toString());
				return true;
			}
		});

		// Entries and values share the index order of entriesValues: each visible label is today's
		// date in a pattern, and the stored value is the pattern itself.
		dateFormatPref.setEntries(entries);
		dateFormatPref.setEntryValues(entriesValues);
	}

	/**
	 * Prepares date format strings for the date format preferences.
	 *
	 * @return An array of date format strings.
	 */
	private CharSequence[] prepareDateFormatEntries() {
		// One label per pattern, in the same order, so a label's index matches its value's index.
		CharSequence[] entries = new CharSequence[entriesValues.length];
		for (int i = 0; i < entriesValues.length; i++) {
			entries[i] = DateFormat.format(entriesValues[i].toString(), getSampleDate());
		}

		return entries;
	}

	/**
	 * Creates an instance of GregorianCalendar and returns its date.
	 * @return a Date.
	 */
	private static Date getSampleDate() {
		// The current time is used, so the labels and summaries reflect the moment the list is
		// built.
		Calendar now = GregorianCalendar.getInstance();
		return now.getTime();
	}

	/** All possible date formats for the date preference lists. */
	public static final CharSequence [] entriesValues = {
		"M/d/yyyy",
		"dd-MM-yy",
		"dd-MM-yyyy",
		"MMM-dd-yyyy",
		"yyyy-MM-dd",
		"MMMM d, yyyy"
	};

	/**
	 * Task for getting the current logged in user's account and enabling the
	 * change password preference accordingly.
	 */
	private class GetAccountTask extends AsyncTask<Object, Void, Void> {

		Preference changePassword;
		Preference.OnPreferenceClickListener passwordChangeListener;

		@Override
		protected Void doInBackground(Object... params) {
			// These fields are written on the worker thread and read in onPostExecute. AsyncTask
			// makes the background writes visible on the UI thread.
			changePassword = (Preference)params[1];
			passwordChangeListener = (Preference.OnPreferenceClickListener)params[2];

			try {
				// With no user, or when loading fails, m_LoggedAccount is left unchanged.
				// onPostExecute then treats a null account as "not accessible".
				if ((User) params[0] != null) {
					// Try fetching corresponding account information
					m_LoggedAccount =
						Forklift.getSync(DataAccessFactory.getFactory().
						accountManager(true).getAccount((User) params[0])
					).get();
				}
			} catch (ChainLoaderException e) {
				e.printStackTrace();
			}

			return null;
		}

		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// The preference is only clickable, and only gets its listener, when an account was
			// found.
			if (m_LoggedAccount == null) {
				changePassword.setEnabled(false);
				changePassword.setSelectable(false);
				changePassword.setSummary(R.string.Settings_changepassword_summary_not_accessable);
			} else {
				changePassword.setEnabled(true);
				changePassword.setSelectable(true);
				changePassword.setSummary(R.string.Settings_changepassword_summary);
				changePassword.setOnPreferenceClickListener(passwordChangeListener);
			}
		}
	}

	/**
	 * Inflates the settings menu into the actionbar.
	 *
	 * @param menu The menu to inflate into
	 * @return true to display the menu
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.settings, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
			// If signout is selected, confirm first when library documents exist
			case R.id.settings_signout:
				try {
					// The confirmation dialog appears only when the user has at least one library
					// document. With none, sign-out happens straight away.
					if (Forklift.getSync(DataAccessFactory.getFactory().documentManager(true).getLibraryDocuments(m_User)).get().size() > 0) {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle(getString(R.string.Settings_confirm_logout_title));
						builder.setMessage(getString(R.string.Settings_confirm_logout_message));
						builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								logout();
							}
						});
						builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Cancelling only records the analytics event; the user stays
								// signed in.
								DSAnalyticsUtil.getTrackerInstance(getApplicationContext()).sendEvent("settings", "logout", "cancel", null);
							}
						});
						AlertDialog dialog = builder.create();
						dialog.show();
					}else{
						logout();
					}
				} catch (ChainLoaderException e) {
					e.printStackTrace();
					// If the documents cannot be loaded, sign-out goes ahead without asking.
					logout();
				}
				result = true;
				break;
			case android.R.id.home:
				finish();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	private void logout() {
		DSAnalyticsUtil.getTrackerInstance(getApplicationContext()).sendEvent("settings", "logout", "confirm", null);
		mLogoutProgress = ProgressDialog.show(this, null, getString(R.string.Settings_logout_dialog_msg), true);

		// Pending tasks are cancelled before the current user is cleared, so none keeps running
		// for a user who has signed out.
		stopAllTasks();

		// Set the current user to nothing, and return back to the previous activity.
		((DSApplication) getApplication()).setCurrentUser(null);
		// The progress dialog shown above is still up when finish() is called. onStop dismisses
		// it.
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The dialog is only dismissed if it was created and is still on screen.
		if(mLogoutProgress != null && mLogoutProgress.isShowing()){
			mLogoutProgress.dismiss();
		}
	}
}
