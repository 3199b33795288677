/*
 * Connects SettingsFragment to its inflated layout. inject looks up each required view by id under
 * the given source, casts it and stores it in the fragment's package-visible field. For ids tied
 * to a handler, it sets a click listener that calls that fragment method; some ids get both a
 * field and a listener, others only a listener. reset is the counterpart that nulls the same
 * fourteen fields, so the two methods must be changed together when a bound field is added or
 * removed.
 */
package com.dalvoza.ink;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SettingsFragment$$ViewInjector {
  /**
   * Called through ButterKnife.inject(this, layout) in onCreateView, with the inflated layout as
   * source. findRequiredView fails rather than returning null when an id is absent, and its last
   * argument names the field or method for that error. target is final because every anonymous
   * listener captures it and calls back into the fragment on each tap.
   */
  public static void inject(ButterKnife.Finder finder, final SettingsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.settings_date_format_summary, "field 'mDateSummary'");
    // Each cast assumes the layout declares that id with the matching widget type; a mismatch
    // throws ClassCastException here, during injection, not later at first use.
    target.mDateSummary = (TextView) view;
    view = finder.findRequiredView(source, R.id.settings_svl, "field 'mSVL'");
    target.mSVL = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.settings_timer_summary, "field 'mTimerSummary'");
    target.mTimerSummary = (TextView) view;
    view = finder.findRequiredView(source, R.id.settings_timer, "field 'mTimer'");
    target.mTimer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.settings_set_pin_title, "field 'mSetPinTitle'");
    target.mSetPinTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.settings_set_pin_summary, "field 'mSetPinSummary'");
    target.mSetPinSummary = (TextView) view;
    view = finder.findRequiredView(source, R.id.settings_screenshot_switch, "field 'mScreenshotSwitch'");
    target.mScreenshotSwitch = (Switch) view;
    // Bound both ways: the field lets setPinAccess show or hide the row, and the listener starts
    // the change-PIN flow.
    view = finder.findRequiredView(source, R.id.settings_change_pin, "field 'mChangePin' and method 'settingsChangePinAccess'");
    target.mChangePin = (LinearLayout) view;
    view.setOnClickListener(new View.OnClickListener() {
      public void onClick(
        android.view.View p0
      ) {
        target.settingsChangePinAccess();
      }
    });
    view = finder.findRequiredView(source, R.id.settings_notification_checkbox, "field 'mNotificationSwitch'");
    target.mNotificationSwitch = (Switch) view;
    view = finder.findRequiredView(source, R.id.settings_ringtone, "field 'mNotificationRingtone' and method 'settingsRingtone'");
    target.mNotificationRingtone = (Button) view;
    view.setOnClickListener(new View.OnClickListener() {
      public void onClick(
        android.view.View p0
      ) {
        target.settingsRingtone();
      }
    });
    // This listener can be replaced. onViewCreated sets its own listener on the same button when
    // the onboarding feature is on, and a view holds one click listener at a time.
    view = finder.findRequiredView(source, R.id.on_boarding_slides, "field 'mOnboardingSlides' and method 'settingsOnboarding'");
    target.mOnboardingSlides = (Button) view;
    view.setOnClickListener(new View.OnClickListener() {
      public void onClick(
        android.view.View p0
      ) {
        target.settingsOnboarding();
      }
    });
    view = finder.findRequiredView(source, R.id.settings_general_heading, "field 'mSettingsGeneralHeading'");
    target.mSettingsGeneralHeading = (TextView) view;
    view = finder.findRequiredView(source, R.id.settings_security_heading, "field 'mSettingsSecurityHeading'");
    target.mSettingsSecurityHeading = (TextView) view;
    view = finder.findRequiredView(source, R.id.settings_notifications_heading, "field 'mSettingsNotificationsHeading'");
    target.mSettingsNotificationsHeading = (TextView) view;
    // From here on the ids are looked up only to attach listeners, so the fragment keeps no field
    // for them and reset has nothing to clear.
    view = finder.findRequiredView(source, R.id.settings_date_format, "method 'dateFormat'");
    view.setOnClickListener(new View.OnClickListener() {
      public void onClick(
        android.view.View p0
      ) {
        target.dateFormat();
      }
    });
    view = finder.findRequiredView(source, R.id.settings_share, "method 'settingsShare'");
    view.setOnClickListener(new View.OnClickListener() {
      public void onClick(
        android.view.View p0
      ) {
        target.settingsShare();
      }
    });
    view = finder.findRequiredView(source, R.id.settings_support, "method 'settingsFAQ'");
    view.setOnClickListener(new View.OnClickListener() {
      public void onClick(
        android.view.View p0
      ) {
        target.settingsFAQ();
      }
    });
    view = finder.findRequiredView(source, R.id.settings_feedback, "method 'settingsFeedback'");
    view.setOnClickListener(new View.OnClickListener() {
      public void onClick(
        android.view.View p0
      ) {
        target.settingsFeedback();
      }
    });
    view = finder.findRequiredView(source, R.id.settings_terms, "method 'settingsTerms'");
    view.setOnClickListener(new View.OnClickListener() {
      public void onClick(
        android.view.View p0
      ) {
        target.settingsTerms();
      }
    });
    view = finder.findRequiredView(source, R.id.settings_privacy_policy, "method 'settingsPrivacyPolicy'");
    view.setOnClickListener(new View.OnClickListener() {
      public void onClick(
        android.view.View p0
      ) {
        target.settingsPrivacyPolicy();
      }
    });
    view = finder.findRequiredView(source, R.id.settings_about, "method 'settingsAbout'");
    view.setOnClickListener(new View.OnClickListener() {
      public void onClick(
        android.view.View p0
      ) {
        target.settingsAbout();
      }
    });
    view = finder.findRequiredView(source, R.id.settings_screenshot, "method 'settingsScreenshot'");
    view.setOnClickListener(new View.OnClickListener() {
      public void onClick(
        android.view.View p0
      ) {
        target.settingsScreenshot();
      }
    });
    view = finder.findRequiredView(source, R.id.settings_set_pin, "method 'settingsSetPinAccess'");
    view.setOnClickListener(new View.OnClickListener() {
      public void onClick(
        android.view.View p0
      ) {
        target.settingsSetPinAccess();
      }
    });
    view = finder.findRequiredView(source, R.id.settings_notification, "method 'settingsNotification'");
    view.setOnClickListener(new View.OnClickListener() {
      public void onClick(
        android.view.View p0
      ) {
        target.settingsNotification();
      }
    });
  }

  /**
   * Called through ButterKnife.reset(this) from onDestroy. It clears only the field references;
   * the click listeners stay on the views, still holding the fragment, until those views are
   * released.
   */
  public static void reset(SettingsFragment target) {
    target.mDateSummary = null;
    target.mSVL = null;
    target.mTimerSummary = null;
    target.mTimer = null;
    target.mSetPinTitle = null;
    target.mSetPinSummary = null;
    target.mScreenshotSwitch = null;
    target.mChangePin = null;
    target.mNotificationSwitch = null;
    target.mNotificationRingtone = null;
    target.mOnboardingSlides = null;
    target.mSettingsGeneralHeading = null;
    target.mSettingsSecurityHeading = null;
    target.mSettingsNotificationsHeading = null;
  }
}
