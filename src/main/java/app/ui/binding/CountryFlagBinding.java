/*
 * Binds a country-flag row layout: bind looks up six required child views under a ConstraintLayout
 * root and keeps typed references to them. Lookup stops at the first missing view and throws a
 * NullPointerException naming its resource, so a binding is never built with a null child.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources7.ViewIds;
import androidx.viewbinding.ViewBindings;

/**
 * Class responsible to provide reference to the Views from the corresponding layout file.
 */
public final class CountryFlagBinding {
  private final ConstraintLayout rootView;

  public final ConstraintLayout flagHolderLayout;

  public final ImageView imgFlag;

  public final TextView tvEmojiFlag;

  public final TextView tvHighlightedInfo;

  public final TextView tvPrimaryText;

  public final TextView tvSecondaryText;

  /**
   * The same object as rootView; both constructor arguments come from the view passed to bind.
   */
  public final ConstraintLayout root;

  private CountryFlagBinding(ConstraintLayout rootView,
      ConstraintLayout flagHolderLayout, ImageView imgFlag,
      TextView tvEmojiFlag, TextView tvHighlightedInfo,
      TextView tvPrimaryText, TextView tvSecondaryText,
      ConstraintLayout root) {
    this.rootView = rootView;
    this.flagHolderLayout = flagHolderLayout;
    this.imgFlag = imgFlag;
    this.tvEmojiFlag = tvEmojiFlag;
    this.tvHighlightedInfo = tvHighlightedInfo;
    this.tvPrimaryText = tvPrimaryText;
    this.tvSecondaryText = tvSecondaryText;
    this.root = root;
  }

  /**
   * rootView must be a ConstraintLayout, or the cast just below throws ClassCastException before
   * any lookup. Each found child must also match its cast type.
   */
  public static CountryFlagBinding bind(View rootView) {
    // Holds the id most recently tried, so after a break it identifies the missing view.
    int id;
    // Any break jumps past the return to the error path. Views are checked in the order
    // flagHolder, imgFlag, tvEmojiFlag, tvHighlightedInfo, tvPrimaryText, tvSecondaryText, so if
    // imgFlag and tvPrimaryText are both absent, only imgFlag is reported.
    missingId: {
      ConstraintLayout rootView2 = (ConstraintLayout) rootView;
      id = ViewIds.flagHolder;
      ConstraintLayout flagHolderLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (flagHolderLayout == null) {
        break missingId;
      }

      id = ViewIds.imgFlag;
      ImageView imgFlag = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgFlag == null) {
        break missingId;
      }

      id = ViewIds.tvEmojiFlag;
      TextView tvEmojiFlag = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEmojiFlag == null) {
        break missingId;
      }

      id = ViewIds.tvHighlightedInfo;
      TextView tvHighlightedInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvHighlightedInfo == null) {
        break missingId;
      }

      id = ViewIds.tvPrimaryText;
      TextView tvPrimaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPrimaryText == null) {
        break missingId;
      }

      id = ViewIds.tvSecondaryText;
      TextView tvSecondaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSecondaryText == null) {
        break missingId;
      }

      return new CountryFlagBinding((ConstraintLayout) rootView, flagHolderLayout, imgFlag,
          tvEmojiFlag, tvHighlightedInfo, tvPrimaryText, tvSecondaryText, rootView2);
    }
    // getResourceName gives the full package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
