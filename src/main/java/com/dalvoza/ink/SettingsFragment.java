/*
 * Runs the settings screen. It reads stored preferences (date format, link-or-PDF editing, session
 * timeout, notifications, screenshots) and the PIN lock state to fill its rows, and its click
 * handlers open web pages, an email chooser, the PIN activity, the ringtone picker or choice
 * dialogs. Dialog callbacks turn a choice into a Setting that StoreSettingsTask saves off the UI
 * thread, with at most one task tracked at a time. PIN and ringtone outcomes come back through
 * onActivityResult. The fragment must be built with newInstance so onCreate finds the user, and
 * view fields are usable only between onCreateView and onDestroy.
 */
package com.dalvoza.ink;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dalvoza.bizobj.Setting;
import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSFragment;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.Forklift;
import com.dalvoza.ink.onboarding.DSOnboardingActivity;
import com.dalvoza.ink.utils.DSLog;
import com.dalvoza.ink.utils.DSUiUtils;
import com.dalvoza.persistence.ObjectPersistenceFactory;
import com.dalvoza.restapi.RESTException;
import com.github.orangegangsters.lollipin.lib.managers.LockManager;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

/**
 * Fragment presenting the Settings screen.
 */
public class SettingsFragment extends DSFragment<SettingsFragment.ISettings>
        implements ChooseSvlDialogFragment.IChooseSVL,
        ChooseDateFormatDialogFragment.IChooseDateFormat,
        AllowScreenshotsDialogFragment.IAllowScreenshots {

    /**
     * TAG prefixes EXTRA_USER, giving the argument key a class-specific name, and labels the log
     * line in StoreSettingsTask.
     */
    public static final String TAG = SettingsFragment.class.getSimpleName();
    static final String EXTRA_USER = TAG + ".user";

    /**
     * Request codes that onActivityResult switches on to tell a PIN result from a ringtone pick.
     */
    private static final int REQUEST_PIN = 4;
    private static final int REQUEST_RINGTONE = 5;

    @InjectView(R.id.settings_screenshot_switch)
    Switch mScreenshotSwitch;

    @InjectView(R.id.settings_set_pin_summary)
    TextView mSetPinSummary;

    @InjectView(R.id.settings_set_pin_title)
    TextView mSetPinTitle;

    @InjectView(R.id.settings_change_pin)
    LinearLayout mChangePin;

    @InjectView(R.id.settings_notification_checkbox)
    Switch mNotificationSwitch;

    @InjectView(R.id.settings_ringtone)
    Button mNotificationRingtone;

    @InjectView(R.id.on_boarding_slides)
    Button mOnboardingSlides;

    /**
     * Read from the arguments in onCreate; sent with every settings store and used to look up
     * library documents before sign-out.
     */
    private User mUser;
    /**
     * Created by logout and dismissed in onStop if still showing.
     */
    private ProgressDialog mLogoutProgress;
    /**
     * The most recently started store task, or null once stopAllTasks has cleared it.
     */
    private StoreSettingsTask mStoreSettings;

    @InjectView(R.id.settings_date_format_summary)
    TextView mDateSummary;

    @InjectView(R.id.settings_svl)
    LinearLayout mSVL;

    @InjectView(R.id.settings_timer)
    LinearLayout mTimer;

    @InjectView(R.id.settings_timer_summary)
    TextView mTimerSummary;

    @InjectView(R.id.settings_general_heading)
    TextView mSettingsGeneralHeading;

    @InjectView(R.id.settings_security_heading)
    TextView mSettingsSecurityHeading;

    @InjectView(R.id.settings_notifications_heading)
    TextView mSettingsNotificationsHeading;

    /**
     * Handler for when the date format cell is tapped.
     */
    @OnClick(R.id.settings_date_format)
    void dateFormat() {
        // This fragment implements the dialog's IChooseDateFormat callback, dateFormatChosen,
        // which updates the summary and stores the pattern.
        ChooseDateFormatDialogFragment.newInstance().show(
                getChildFragmentManager());
    }

   /**
    * The cast requires the hosting activity to be a DSActivity, which does the sharing; the
    * analytics event is sent first.
    */
   @OnClick(R.id.settings_share)
   void settingsShare() {
      // Analytics - share
      DSAnalyticsUtil.getTrackerInstance(getActivity().getApplicationContext())
            .sendEvent("settings", "share", null, null);
      ((DSActivity) getActivity()).shareDocuSign();
   }

   /**
     * Handler for when the support cell is tapped.
     */
    @OnClick(R.id.settings_support)
    void settingsFAQ() {
       // The Handler binds to the thread running the click, the UI thread, so posting defers the
       // launch to a later pass of its message loop. Any Throwable while building or starting the
       // intent is swallowed, leaving the tap with no visible effect.
       Handler handler = new Handler();
       handler.post(new Runnable() {
          public void run() {
             try {
                Intent intent = new Intent(getActivity(), DSWebActivity.class);
                intent
                      .putExtra("com.dalvoza.ink.DSWebActivity.StartURL",
                            "https://support.signapp.example/en/knowledgeSearch?by=product&product=android_app&topic=all&source=android");
                intent.putExtra("com.dalvoza.ink.DSActivity.title", getString(R.string.General_Support));
                // Unlike the terms and privacy pages, which pass false, the support page asks the
                // web activity to enable JavaScript.
                intent.putExtra("com.dalvoza.ink.DSWebActivity.javascript", true);
                // All three web pages cap the web activity's height with the same max_modal_height
                // dimension, converted to pixels.
                intent.putExtra("forceOverrideHeight", getResources()
                      .getDimensionPixelSize(R.dimen.max_modal_height));
                startActivity(intent);
             } catch (Throwable e) {
                // error loading the support page
             }
          }
       });
    }

    /**
     * Handler for when the send feedback cell is tapped.
     */
    @OnClick(R.id.settings_feedback)
    void settingsFeedback() {

        // Device API level and model go into the message body so feedback arrives with its device
        // context.
        int apiLevel = android.os.Build.VERSION.SDK_INT;
        String device = android.os.Build.MODEL;
        // Stays "N/A" when the package lookup throws. If the lookup returns a null versionName,
        // the subject shows "DEBUG" instead.
        String appVersion = "N/A";
        try {
            PackageInfo pInfo =
                getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            appVersion = pInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
        }

        // ACTION_SENDTO with mailto data limits the choice to apps that handle mailto; the same
        // address is repeated in EXTRA_EMAIL.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setType("plain/text");
        sendIntent.setData(Uri.fromParts("mailto", "feedback@signapp.example",
                null));
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {
            "feedback@signapp.example"
        });
        // For a versionName of "3.1" the subject ends with "v3.1 Feedback".
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "SignApp for Android v"
                + (appVersion == null ? "DEBUG" : appVersion) + " Feedback");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "API Level: " + apiLevel + "\nDevice: " + device
                + "\n\n");
        startActivity(Intent.createChooser(sendIntent,
                getString(R.string.Sharing_SendFeedbackVia)));
    }

    /**
     * Handler for when the terms cell is tapped.
     */
    @OnClick(R.id.settings_terms)
    void settingsTerms() {
       Handler handler = new Handler();
       handler.post(new Runnable() {
           public void run() {
              try {
                 // terms and conditions navigate to a web view
                 Intent intent = new Intent(getActivity(), DSWebActivity.class);
                 intent.putExtra("com.dalvoza.ink.DSWebActivity.StartURL",
                       "https://www.signapp.example/company/terms-and-conditions/mobile");
                 intent.putExtra("com.dalvoza.ink.DSActivity.title",
                       getString(R.string.terms_and_conditions_activity_label));
                 // JavaScript stays off for this static page.
                 intent.putExtra("com.dalvoza.ink.DSWebActivity.javascript", false);
                 intent.putExtra("forceOverrideHeight", getResources()
                       .getDimensionPixelSize(R.dimen.max_modal_height));
                 startActivity(intent);
              } catch (Throwable e) {
                     //error loading terms
              }
            }
        });
    }

    /**
     * Handler for when the privacy policy cell is tapped.
     */
    @OnClick(R.id.settings_privacy_policy)
    void settingsPrivacyPolicy() {
       Handler handler = new Handler();
       handler.post(new Runnable() {
           public void run() {
                // privacy policy navigates to a web view
              try {
                 Intent intent = new Intent(getActivity(), DSWebActivity.class);
                 intent.putExtra("com.dalvoza.ink.DSWebActivity.StartURL",
                       "https://www.signapp.example/company/privacy-policy/mobile-app");
                 intent.putExtra("com.dalvoza.ink.DSActivity.title",
                       getString(R.string.General_PrivacyPolicy));
                 intent.putExtra("com.dalvoza.ink.DSWebActivity.javascript", false);
                 intent.putExtra("forceOverrideHeight", getResources()
                       .getDimensionPixelSize(R.dimen.max_modal_height));
                 startActivity(intent);
              } catch (Throwable e) {
                    //error loading privacy policy
              }
            }
        });
    }

    /**
     * Handler for when on boarding cell is tapped.
     */
    @OnClick(R.id.on_boarding_slides)
    void settingsOnboarding() {
          // launch onboarding screens
          Intent intent = new Intent(getActivity(), DSOnboardingActivity.class);
          // overridePendingTransition only affects the transition when called right after
          // startActivity, so the order of these two calls matters.
          startActivity(intent);
          getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @OnClick(R.id.settings_about)
    void settingsAbout() {
            // Starts the about screen with default transitions and no result.
            startActivity(new Intent(getActivity(), AboutActivity.class));
        }

     /**
     * Handler for when the allow screen shot cell is tapped.
     */
    @OnClick(R.id.settings_screenshot)
    void settingsScreenshot() {
        // The local switch is flipped first, and its new state is handed to the dialog.
        // toggleScreenshotSwitch is also this fragment's IAllowScreenshots callback, and nothing
        // is persisted in this method.
        toggleScreenshotSwitch();
        AllowScreenshotsDialogFragment.newInstance(mScreenshotSwitch.isChecked())
                .show(getChildFragmentManager());
    }

    /**
     * Handler for when the set pin is tapped.
     */
    @OnClick(R.id.settings_set_pin)
    void settingsSetPinAccess() {
        // The stored passcode state picks the flow. With no PIN the user sets one; with a PIN the
        // tap removes it.
        LockManager appLockManager = LockManager.getInstance();
        boolean pinSet = appLockManager.getAppLock().isPasscodeSet();

        if (!pinSet) {
            // Analytics - set a pin
            DSAnalyticsUtil.getTrackerInstance(getActivity().getApplicationContext())
                    .sendEvent("pin", "setup_pin", null, null);

            // type 0: enable the PIN lock
            Intent intent = new Intent(getActivity(), DSPinActivity.class).putExtra(
                    "type", 0);
            // Started for a result so onActivityResult can show the success toast on RESULT_OK.
            startActivityForResult(intent, REQUEST_PIN);
        } else {
            // Analytics - we need to remove a pin
            DSAnalyticsUtil.getTrackerInstance(getActivity().getApplicationContext())
                    .sendEvent("pin", "remove", null, null);

            // type 1: disable the PIN lock
            Intent intent = new Intent(getActivity(), DSPinActivity.class).putExtra(
                    "type", 1);

            // Started without a result, so no toast follows. onResume's setPinAccess refreshes the
            // rows when the user comes back.
            startActivity(intent);
        }
    }

    @OnClick(R.id.settings_change_pin)
    void settingsChangePinAccess() {

        // Analytics - need to change pin
        DSAnalyticsUtil.getTrackerInstance(getActivity().getApplicationContext()).sendEvent(
                "pin", "change_pin", null, null);

        // type 2: change the PIN
        Intent intent = new Intent(getActivity(), DSPinActivity.class).putExtra(
                "type", 2);

        // Shares REQUEST_PIN with setting a PIN, so a successful change shows the same
        // "successfully set" toast.
        startActivityForResult(intent, REQUEST_PIN);
    }

    /**
     * Toggles the notification setting and the ringtone button state.
     */
    @OnClick(R.id.settings_notification)
    void settingsNotification() {
        // The row tap, not the switch itself, drives the state: the switch is flipped by hand, and
        // the ringtone button is greyed and made unclickable while notifications are off. For
        // example, a checked switch becomes unchecked, the button turns gray, and false is saved.
        if (mNotificationSwitch.isChecked()) {
            mNotificationSwitch.setChecked(false);
            mNotificationRingtone.setTextColor(Color.GRAY);
            mNotificationRingtone.setClickable(false);
        } else {
            mNotificationSwitch.setChecked(true);
            mNotificationRingtone.setTextColor(Color.BLACK);
            mNotificationRingtone.setClickable(true);
        }

        // The new checked state is persisted right away, and onViewCreated reads it back on the
        // next visit.
        ObjectPersistenceFactory.buildINotification(getActivity().getApplicationContext())
        .setNotification(mNotificationSwitch.isChecked());
    }

    /**
     * Handler for choosing the default Notification ringtone.
     */
    @OnClick(R.id.settings_ringtone)
    void settingsRingtone() {
        // Opens the system notification-ringtone picker, preselecting the stored ringtone URI; the
        // pick comes back under REQUEST_RINGTONE.
        Intent pickIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        pickIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        pickIntent
                .putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Notification Ringtone");
        pickIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                Uri.parse(ObjectPersistenceFactory.buildINotification(
                        getActivity().getApplicationContext()).getNotificationRingtone()));
        startActivityForResult(pickIntent, REQUEST_RINGTONE);
    }

    /**
     * Callbacks the host implements. DSFragment receives this interface's class in the constructor
     * and returns the host through getInterface; logout calls finishLogout.
     */
    public interface ISettings {
        void finishLogout(); // Called once the logout process
                             // has finished.

        void userSettingsClicked(SettingsFragment activity);
    }

    public SettingsFragment() {
        // Passes the callback interface type to DSFragment, which getInterface relies on.
        super(ISettings.class);
    }

    /**
     * The user travels as a parcelable argument, so it is restored with the fragment's arguments
     * when the system recreates the fragment.
     */
    public static SettingsFragment newInstance(User user) {
        SettingsFragment sf = new SettingsFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_USER, user);
        sf.setArguments(args);
        return sf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on newInstance having set the arguments.
        mUser = getArguments().getParcelable(EXTRA_USER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_settings, container, false);
        // Runs the generated injector, binding every @InjectView field and @OnClick handler;
        // onViewCreated relies on these fields being set.
        ButterKnife.inject(this, layout);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The summary shows the current date in the saved pattern. With "MM/dd/yyyy" it shows
        // today's date written that way.
        String defaultDate =
                ObjectPersistenceFactory.buildIDateFormat(getActivity()).getDateFormat();
        mDateSummary.setText(DateFormat.format(defaultDate, getSampleDate()));
        // The row is hidden entirely when editing is not allowed; otherwise tapping it opens the
        // link-or-PDF dialog.
        if (!ObjectPersistenceFactory.buildISvl(getActivity()).isSvlEditingAllowed()) {
            mSVL.setVisibility(View.GONE);
        } else {
            mSVL.setOnClickListener(new SVLClickListener());
        }

        // With the feature on, this listener replaces the one the injector set. With it off, the
        // button is hidden and the field dropped, so later code must not use mOnboardingSlides.
        if (Feature.ONBOARDING_FLOW.on()) {
            mOnboardingSlides.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Launch on boarding screens
                    Intent intent = new Intent(getActivity(), DSOnboardingActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right,
                            R.anim.slide_out_left);
                }
            });
            mOnboardingSlides.setVisibility(View.VISIBLE);
        } else {
            mOnboardingSlides.setVisibility(View.GONE);
            mOnboardingSlides = null;
        }

        // Converts the stored milliseconds to whole minutes, truncating. For example, 900000 ms
        // gives 15, shown through the plural string, while 59999 ms gives 0 and hides the timer
        // row.
        int timeoutInMinutes =
                (int) TimeUnit.MILLISECONDS.toMinutes(ObjectPersistenceFactory.buildITimeout(
                        getActivity()).getTimeoutDuration());
        if (timeoutInMinutes > 0) {
            mTimerSummary.setText(getResources().getQuantityString(
                    R.plurals.Settings_MobileSessionTimeout, timeoutInMinutes, timeoutInMinutes));
        } else {
            mTimer.setVisibility(View.GONE);
        }

        // Called here and again in onResume, so the PIN rows reflect changes made in
        // DSPinActivity.
        setPinAccess();
        
        // Applies the same switch and button styling that settingsNotification uses, so the first
        // render matches the stored value.
        if (ObjectPersistenceFactory.buildINotification(getActivity().getApplicationContext())
                .isNotificationEnabled()) {
            mNotificationSwitch.setChecked(true);
            mNotificationRingtone.setTextColor(Color.BLACK);
            mNotificationRingtone.setClickable(true);
        } else {
            mNotificationSwitch.setChecked(false);
            mNotificationRingtone.setTextColor(Color.GRAY);
            mNotificationRingtone.setClickable(false);
        }

        if (ObjectPersistenceFactory.buildIScreenshot(getActivity().getApplicationContext())
                .isScreenshotEnabled()) {
            mScreenshotSwitch.setChecked(true);
        } else {
            mScreenshotSwitch.setChecked(false);
        }

        setFontStyle();
    }

    @Override
    public void onResume() {
       super.onResume();
       // Refreshes the PIN rows after returning from DSPinActivity, including the remove flow,
       // which returns no result.
       setPinAccess();
    }

    /**
     * Set appropriate text based on whether or not the PIN is set in LockManager
     */
    public void setPinAccess() {
        // With a PIN, the title offers removal, the summary is hidden and the change row is shown.
        // Without one, the title offers setup, the summary is shown and the change row is hidden.
        boolean pinSet = LockManager.getInstance().getAppLock().isPasscodeSet();

        if (pinSet) {
            mSetPinTitle.setText(getString(R.string.Pin_RemovePinAccess));
            mSetPinSummary.setVisibility(View.GONE);
            mChangePin.setVisibility(View.VISIBLE);
        } else {
            mSetPinTitle.setText(getString(R.string.Pin_SetPinAccess));
            mSetPinSummary.setText(getString(R.string.Pin_Summary));
            mSetPinSummary.setVisibility(View.VISIBLE);
            mChangePin.setVisibility(View.GONE);
        }
    }

    /**
     * Stops any active tasks.
     */
    public void stopAllTasks() {
        // cancel(true) may interrupt the background thread. Clearing the field lets the next
        // storeSettings start without touching this task; logout and onDestroy both call this.
        if (mStoreSettings != null) {
            mStoreSettings.cancel(true);
            mStoreSettings = null;
        }
    }

    /**
     * Called at the end of onViewCreated, once the three headings are bound.
     */
    private void setFontStyle() {
        DSUiUtils.setRobotoMediumTypeface(getActivity(), mSettingsGeneralHeading);
        DSUiUtils.setRobotoMediumTypeface(getActivity(), mSettingsSecurityHeading);
        DSUiUtils.setRobotoMediumTypeface(getActivity(), mSettingsNotificationsHeading);
    }

    @Override
    public void onDestroy() {
        // Tasks are stopped before ButterKnife.reset nulls the view fields.
        stopAllTasks();

        ButterKnife.reset(this);
        super.onDestroy();
    }

    /**
     * Store updated setting in the background.
     */
    private void storeSettings(Setting setting, boolean perUser) {
        // Only one task is tracked, so any earlier one is cancelled before the field is replaced.
        // A new AsyncTask is built each time because an instance can execute only once.
        if (mStoreSettings != null) {
            mStoreSettings.cancel(true);
        }

        mStoreSettings = new StoreSettingsTask();
        // doInBackground reads these by position: index 0 is the user, 1 the setting and 2 the
        // per-user flag.
        mStoreSettings.execute(mUser, setting, perUser);
    }

    /**
     * Implementation of AsyncTask for updating a single setting in a background thread.
     */
    private class StoreSettingsTask extends AsyncTask<Object, Void, Void> {
        /**
         * The flag chooses the target. true stores a user setting (svlChosen), and false stores an
         * account setting (dateFormatChosen). Failures surface as ChainLoaderException and are
         * routed to the UI thread below.
         */
        @Override
        protected Void doInBackground(Object... params) {
            try {
                if ((Boolean) params[2]) {
                    Forklift.getSync(
                            DataAccessFactory.getFactory().settingsManager()
                                    .setUserSettings((User) params[0], (Setting) params[1])).get();
                } else {
                    Forklift.getSync(
                            DataAccessFactory.getFactory().settingsManager()
                                    .setAccountSettings((User) params[0], (Setting) params[1]))
                            .get();
                }

                // The settings service starts only after a successful store. A
                // ChainLoaderException skips it. The screen may have gone (left or turned) while
                // the store ran, so the application starts it.
                DSApplication.getInstance().startService(
                        new Intent(DSApplication.getInstance(), UserSettingsService.class));

            } catch (final ChainLoaderException e) {
                // The error dialog must be built on the UI thread because doInBackground runs off
                // it. An offline state overrides every other message, then the not-admin code, and
                // otherwise the exception's own message is shown, while the screen is still there.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        // The fragment may have been detached while the store ran; with no
                        // activity there is nothing to show the dialog on.
                        if (getActivity() == null) {
                            return;
                        }
                        String errMsg = e.getMessage();
                        if (!((DSApplication) getActivity().getApplication()).isConnected()) {
                            errMsg = getString(R.string.dsapplication_cannot_connect);
                        } else if (e instanceof RESTException
                                && ((RESTException) e).getErrorCode().equals(
                                        RESTException.ErrorCode.USER_NOT_ACCOUNT_ADMIN)) {
                            errMsg = getString(R.string.Error_UserNotAccountAdmin);
                        }
                        showErrorDialog(getString(R.string.Settings_error_saving), errMsg);
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after doInBackground, even when a ChainLoaderException was
            // caught and reported. It is skipped when the task was cancelled.
            DSLog.d(TAG, "Account setting stored!");
        }
    }

    /**
     * Attached in onViewCreated only when link-or-PDF editing is allowed; the dialog's choice
     * arrives through svlChosen.
     */
    private class SVLClickListener implements View.OnClickListener {
        public void onClick(View v) {
            ChooseSvlDialogFragment.newInstance().show(getChildFragmentManager());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sign-out counts library documents first. A nonempty library shows a confirmation, while
        // an empty library or a failed lookup logs out at once. Other items go to the superclass,
        // and sign-out reports handled with true.
        boolean bValue = true;
        switch (item.getItemId()) {
            case R.id.settings_signout:

                try {
                    // if the library is not empty, ask the user to confirm before signing out
                    if (Forklift.getSync(
                            DataAccessFactory.getFactory().documentManager(true)
                                    .getLibraryDocuments(mUser)).get().size() > 0) {
                        showLogoutConfirmation();
                    } else {
                        logout();
                    }
                } catch (ChainLoaderException e) {
                    e.printStackTrace();
                    logout(); // Just log out on failure to check the library
                }
                break;
            default:
                bValue = super.onOptionsItemSelected(item);
        }
        return bValue;
    }

    @Override
    protected void logout() {
        // The third argument makes the progress dialog indeterminate. Tasks are then stopped so no
        // settings store keeps running, DSFragment performs the logout, and the host is told it
        // finished.
        mLogoutProgress =
                ProgressDialog.show(getActivity(), null,
                        getString(R.string.Settings_logout_dialog_msg), true);
        stopAllTasks();
        super.logout();
        getInterface().finishLogout();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses the logout progress dialog when the fragment stops, as when the host leaves
        // the screen after logout.
        if (mLogoutProgress != null && mLogoutProgress.isShowing()) {
            mLogoutProgress.dismiss();
        }
    }

    /**
     * Toggles allow screen shot switch local version.
     */
    @Override
    public void toggleScreenshotSwitch() {
        // Flips only the local switch and stores nothing.
        mScreenshotSwitch.toggle();
    }

    /**
     * Returns the current date and time, so format summaries show today's date in the chosen
     * pattern.
     */
    private static Date getSampleDate() {
        Calendar cal = GregorianCalendar.getInstance();
        return cal.getTime();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQUEST_PIN success covers both setting and changing a PIN. For a ringtone, data is read
        // only on RESULT_OK, and a null picked URI (the picker's silent choice) leaves the stored
        // ringtone unchanged. Other codes go to the superclass.
        switch (requestCode) {
            case REQUEST_PIN:
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(getActivity(), getString(R.string.Pin_SuccessfullySet),
                            Toast.LENGTH_LONG).show();
                }
                break;
            case REQUEST_RINGTONE:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    if (uri != null) {
                        ObjectPersistenceFactory.buildINotification(
                                getActivity().getApplicationContext()).setNotificationRingtone(
                                uri.toString());
                    }

                }

                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Dialog Delegate methods

    /**
     * Handler for choosing the date format.
     * 
     * @param selectedDateFormat
     *            Sets selectedDateFormat with selected dateformat.
     */
    @Override
    public void dateFormatChosen(String selectedDateFormat) {
        // The summary updates at once, before the background store runs. The raw pattern, not the
        // formatted text, is saved as an account-level "signDateFormat" setting; for "dd/MM/yyyy"
        // the value sent is "dd/MM/yyyy".
        String nameToDisplay = DateFormat.format(selectedDateFormat, getSampleDate()).toString();

        mDateSummary.setText(nameToDisplay);

        Setting setting = new Setting();
        setting.setName("signDateFormat");
        setting.setValue(selectedDateFormat);
        storeSettings(setting, false);
    }

    /**
     * Set the self signed recipient email document value either to include the PDF or link (SVL).
     * 
     * @param csdf The dialog instance that was displayed.
     * @param indlv True to include the link, else false for the PDF document.
     */
    @Override
    public void svlChosen(ChooseSvlDialogFragment csdf, boolean indlv) {
        // The value is the enum constant's name in lower case, stored per user. If the enum's
        // toString is the constant name, true yields "include_link" and false yields
        // "include_pdf".
        Setting setting = new Setting();
        setting.setName("selfSignedRecipientEmailDocument");
        setting
                .setValue(indlv ? Setting.SELF_SIGNED_RECIPIENT_EMAIL_DOCUMENT_VALUE.INCLUDE_LINK
                        .toString().toLowerCase()
                        : Setting.SELF_SIGNED_RECIPIENT_EMAIL_DOCUMENT_VALUE.INCLUDE_PDF.toString()
                                .toLowerCase());
        storeSettings(setting, true);
    }

    /**
     * Asks before logging out while library documents exist, since logging out deletes them. The
     * positive button's tag makes DSFragment log out.
     */
    private void showLogoutConfirmation() {
        // CONFIRM_DIALOG_TAG_DELETE_LIBRARY comes from DSFragment. The positive button is labelled
        // with the delete-files string and the negative with the platform's cancel string.
        showDialog(CONFIRM_DIALOG_TAG_DELETE_LIBRARY, R.string.Settings_confirm_logout_message,
                R.string.Settings_confirm_logout_delete_files, android.R.string.cancel, 0);
    }
}
