/*
 * Binds UpgradeDialogFragment's view fields and button clicks to views looked up by resource id in
 * a source. inject asks the finder for each required view, casts it to the field's widget type and
 * stores it, then routes the two buttons' clicks to upgradeNow and upgradeLater on the target.
 * reset nulls the stored fields so the fragment no longer holds the views.
 */
package com.dalvoza.ink;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class UpgradeDialogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.dalvoza.ink.UpgradeDialogFragment target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the description names the binding in that
    // failure; each cast assumes the layout gives the id that widget type.
    view = finder.findRequiredView(source, R.id.upgrade_dialog_title_1, "field 'mTitle1'");
    target.mTitle1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.upgrade_dialog_title_2, "field 'mTitle2'");
    target.mTitle2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.upgrade_dialog_plans_container, "field 'mUpgradeContainer'");
    target.mUpgradeContainer = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.upgrade_dialog_discount_banner, "field 'mDiscountBanner'");
    target.mDiscountBanner = (TextView) view;
    view = finder.findRequiredView(source, R.id.upgrade_dialog_scroll_container, "field 'mScrollContainer'");
    target.mScrollContainer = (ScrollView) view;
    // One lookup serves both the mUpgradeNow field and the upgradeNow click handler.
    view = finder.findRequiredView(source, R.id.upgrade_now_dialog_upgrade_btn, "field 'mUpgradeNow' and method 'upgradeNow'");
    target.mUpgradeNow = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.upgradeNow();
        }
      });
    // This button is not stored on the fragment, so reset has no field to clear for it.
    view = finder.findRequiredView(source, R.id.upgrade_later_dialog_upgrade_btn, "method 'upgradeLater'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.upgradeLater();
        }
      });
  }

  /**
   * Only fields are nulled here; the click listeners set in inject are left on the views.
   */
  public static void reset(com.dalvoza.ink.UpgradeDialogFragment target) {
    target.mTitle1 = null;
    target.mTitle2 = null;
    target.mUpgradeContainer = null;
    target.mDiscountBanner = null;
    target.mScrollContainer = null;
    target.mUpgradeNow = null;
  }
}
