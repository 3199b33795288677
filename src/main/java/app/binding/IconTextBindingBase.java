/*
 * Abstract data-binding holder that exposes two labels, two images and a button of one layout as
 * public final fields, so callers reach these views directly without lookups.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class IconTextBindingBase extends ViewDataBinding {
  public final TextView titleTextLabel;

  public final ImageView leftImage;

  public final TextView subTitleTextLabel;

  public final ImageView rightImage;

  public final Button actionButton;

  /**
   * The first three arguments go unchanged to ViewDataBinding; each view is then stored once, so
   * the fields cannot be repointed later.
   */
  protected IconTextBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleTextLabel, ImageView leftImage, TextView subTitleTextLabel,
      ImageView rightImage, Button actionButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleTextLabel = titleTextLabel;
    this.leftImage = leftImage;
    this.subTitleTextLabel = subTitleTextLabel;
    this.rightImage = rightImage;
    this.actionButton = actionButton;
  }
}
