/*
 * Binds HomeMenuFragment's views and click handlers: inject looks up each required view by id in
 * source through the finder, stores three of them in the fragment's fields and attaches listeners
 * that call its handler methods; reset nulls those fields again.
 */
package com.dalvoza.ink;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class HomeMenuFragment$$ViewInjector {
  /**
   * findRequiredView is given a text naming the field or method that needs each view, so a missing
   * id can be reported against it.
   */
  public static void inject(final ButterKnife.Finder finder, final HomeMenuFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.homemenu_upgrade_btn, "field 'mUpgradeButton' and method 'homemenuUpgradeBtn'");
    target.mUpgradeButton = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.homemenuUpgradeBtn();
        }
      });
    target.mName = (TextView) finder.findRequiredView(source, R.id.homemenu_name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.homemenu_image, "field 'mImageView'");
    target.mImageView = (ImageView) view;
    // The name touch target only gets a listener and is never stored, so reset has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.homemenu_name_touch_target, "method 'homemenuNameTouchTarget'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.homemenuNameTouchTarget();
        }
      });
  }

  public static void reset(HomeMenuFragment target) {
    target.mUpgradeButton = null;
    target.mName = null;
    target.mImageView = null;
  }
}
