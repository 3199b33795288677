/*
 * Binds the views of a HomeFragment's layout to its fields and wires taps on some of those views
 * to the fragment's handler methods, using the ButterKnife Finder. inject looks up each id in
 * source, casts the result to the field's widget type, assigns it to target and, where a handler
 * is named, attaches a click listener that calls that method. reset later clears the same view
 * fields, so inject must run before the fragment reads them and reset after its views are no
 * longer needed.
 */
package com.dalvoza.ink;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

public class HomeFragment$$ViewInjector {
  /**
   * source is the view or activity holding the layout, and finder decides how ids are searched in
   * it. Every lookup is required: a missing id makes findRequiredView throw with the quoted
   * description in its message, so each id below must exist in the inflated layout.
   */
  public static void inject(ButterKnife.Finder finder, final HomeFragment target, Object source) {
    // The single local view is reused for every lookup; each cast after a lookup must match the
    // widget class in the layout, or binding fails with a ClassCastException.
    View view;
    view = finder.findRequiredView(source, R.id.home_need_signature_count, "field 'mNeedsMySignatureCount'");
    target.mNeedsMySignatureCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.home_waiting_for_others_count, "field 'mWaitingForOthersCount'");
    target.mWaitingForOthersCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.home_need_signature_progress, "field 'mNeedsMySignatureProgress'");
    target.mNeedsMySignatureProgress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.home_waiting_for_others_progress, "field 'mWaitingForOthersProgress'");
    target.mWaitingForOthersProgress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.home_upgrade_account_title, "field 'mUpgradeAccountTitle'");
    target.mUpgradeAccountTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.home_upgrade_account, "field 'mUpgradeAccount' and method 'submit'");
    target.mUpgradeAccount = (Button) view;
    // The anonymous listener captures target, which is why that parameter is final; a tap ignores
    // the clicked view p0 and simply calls submit on the fragment.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.submit();
        }
      });
    view = finder.findRequiredView(source, R.id.home_recent_documents, "field 'mRecentDocumentsView'");
    // A plain View cast only needs the id to exist, so any widget type in the layout satisfies it.
    target.mRecentDocumentsView = (android.view.View) view;
    view = finder.findRequiredView(source, R.id.home_recent_documents_title, "field 'mRecentDocumentsTitle'");
    target.mRecentDocumentsTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.home_recent_documents_list, "field 'mRecentDocumentsList'");
    target.mRecentDocumentsList = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.home_upgrade_view, "field 'mUpgradeView'");
    target.mUpgradeView = (android.view.View) view;
    view = finder.findRequiredView(source, R.id.home_upgrade_sends_remaining, "field 'mUpgradeSendsRemaining'");
    target.mUpgradeSendsRemaining = (TextView) view;
    view = finder.findRequiredView(source, R.id.home_upgrade_sends_remaining_subtext,
        "field 'mUpgradeSendsRemainingSubtext'");
    target.mUpgradeSendsRemainingSubtext = (TextView) view;
    // This view is both stored as a TextView and made clickable, so the same element shows text
    // and triggers homeSetPinAccess.
    view = finder.findRequiredView(source, R.id.home_set_pin_access, "field 'mPinAccess' and method 'homeSetPinAccess'");
    target.mPinAccess = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.homeSetPinAccess();
        }
      });
    view = finder.findRequiredView(source, R.id.home_quick_actions_title, "field 'mQuickActionsTitle'");
    target.mQuickActionsTitle = (TextView) view;
    // From here on, views are looked up only to attach click handlers and are kept in no field, so
    // reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.home_create_signature, "method 'homeCreateSignature'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.homeCreateSignature();
        }
      });
    view = finder.findRequiredView(source, R.id.home_add_profile, "method 'homeAddProfile'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.homeAddProfile();
        }
      });
    view = finder.findRequiredView(source, R.id.fab_send_document, "method 'homeSendDocument'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.homeSendDocument();
        }
      });
    view = finder.findRequiredView(source, R.id.home_need_signature, "method 'homeNeedSignature'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.homeNeedSignature();
        }
      });
    view = finder.findRequiredView(source, R.id.home_waiting_for_others, "method 'homeWaitingForOthers'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.homeWaitingForOthers();
        }
      });
  }

  /**
   * Nulls each of the fourteen fields that inject assigns, so the fragment keeps no references to
   * views of a layout that is gone. Listeners attached by inject stay on the views. Calling this
   * before inject only writes nulls and has no other effect.
   */
  public static void reset(HomeFragment target) {
    target.mNeedsMySignatureCount = null;
    target.mWaitingForOthersCount = null;
    target.mNeedsMySignatureProgress = null;
    target.mWaitingForOthersProgress = null;
    target.mUpgradeAccountTitle = null;
    target.mUpgradeAccount = null;
    target.mRecentDocumentsView = null;
    target.mRecentDocumentsTitle = null;
    target.mRecentDocumentsList = null;
    target.mUpgradeView = null;
    target.mUpgradeSendsRemaining = null;
    target.mUpgradeSendsRemainingSubtext = null;
    target.mPinAccess = null;
    target.mQuickActionsTitle = null;
  }
}
