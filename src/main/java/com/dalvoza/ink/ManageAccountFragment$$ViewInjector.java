/*
 * Binds the views of an inflated account layout to the fields of a ManageAccountFragment and makes
 * a click on the manage-plan view call the fragment's manageSubscription method. inject looks up
 * each id through the Finder on the given source, casts the view where the field is narrower than
 * View, and stores it on the target. reset nulls every field that inject sets, so the fragment
 * holds no views once its hierarchy is gone.
 */
package com.dalvoza.ink;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ManageAccountFragment$$ViewInjector {

  /**
   * Each description string names the field or method being bound and is used in the failure
   * message that findRequiredView raises when an id is absent from the source. A view whose class
   * does not match a field's cast fails here with a ClassCastException.
   */
  public static void inject (final ButterKnife.Finder finder, final ManageAccountFragment target, Object source) {
    View view;

      view = finder.findRequiredView(source, R.id.account_manage_plan, "field 'mManagePlan' and method 'manageSubscription'");
      target.mManagePlan = (TextView) view;
      // The listener captures the final target, so each click calls manageSubscription on the
      // fragment that was injected, not on whichever fragment currently owns the view.
      view.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View p0) {
            target.manageSubscription();
        }
      });
    view = finder.findRequiredView(source, R.id.account_plan_name, "field 'mPlanName'");
    target.mPlanName = (TextView) view;
    view = finder.findRequiredView(source, R.id.account_sends_remaining_count, "field 'mSendsRemainingCount'");
    target.mSendsRemainingCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.account_renewal_date_value, "field 'mRenewalDate'");
    target.mRenewalDate = (TextView) view;
    view = finder.findRequiredView(source, R.id.account_renewal_container, "field 'mRenewalDateContainer'");
    target.mRenewalDateContainer = view;
    view = finder.findRequiredView(source, R.id.account_container, "field 'mAccountViewContainer'");
    target.mAccountViewContainer = view;
    view = finder.findRequiredView(source, R.id.manage_account_field, "field 'mAccountView'");
    target.mAccountView = view;
    view = finder.findRequiredView(source, R.id.account_progress, "field 'mProgress'");
    target.mProgress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.account_error_container, "field 'mErrorContainer'");
    target.mErrorContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.account_upgrade_options_fragment, "field 'mUpgradeContainer'");
    target.mUpgradeContainer = view;
    view = finder.findRequiredView(source, R.id.account_details_heading, "field 'mAccountDetailsHeading'");
    target.mAccountDetailsHeading = (TextView) view;
  }

  /**
   * Clears the same eleven fields inject assigns; the click listener stays on the view itself, but
   * the view is no longer reachable from the fragment.
   */
  public static void reset (ManageAccountFragment target) {
    target.mManagePlan = null;
    target.mPlanName = null;
    target.mSendsRemainingCount = null;
    target.mRenewalDate = null;
    target.mRenewalDateContainer = null;
    target.mAccountViewContainer = null;
    target.mAccountView = null;
    target.mProgress = null;
    target.mErrorContainer = null;
    target.mUpgradeContainer = null;
    target.mAccountDetailsHeading = null;
  }
}
