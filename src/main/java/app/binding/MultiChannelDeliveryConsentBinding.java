/*
 * Abstract binding for the multi-channel delivery consent layout. It exposes nine views as public
 * final fields set once in the constructor, and it holds a ComponentVisibility model in a
 * protected field. Callers inflate it through the static methods and then hand in the model with
 * setViewModel. How the model reaches the views is left to the subclass.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.dalvoza.core.ui.rewrite.ComponentVisibility;
import com.dalvoza.ink.R;

public abstract class MultiChannelDeliveryConsentBinding extends androidx.databinding.ViewDataBinding {

  public final Button acceptButton;

  public final LinearLayout buttonContainer;

  public final Button closeButton;

  public final TextView footerText;

  public final ImageView icon;

  public final TextView messageText;

  public final RelativeLayout rootLayout;

  public final NestedScrollView scrollView;

  public final TextView titleText;

  /**
   * Null until setViewModel is called. Only subclasses can read it, because this class declares no
   * getter.
   */
  protected ComponentVisibility viewModel;

  protected MultiChannelDeliveryConsentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button acceptButton, ImageView icon, TextView titleText,
      Button closeButton, RelativeLayout rootLayout, LinearLayout buttonContainer,
      TextView messageText, NestedScrollView scrollView, TextView footerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.acceptButton = acceptButton;
    this.icon = icon;
    this.titleText = titleText;
    this.closeButton = closeButton;
    this.rootLayout = rootLayout;
    this.buttonContainer = buttonContainer;
    this.messageText = messageText;
    this.scrollView = scrollView;
    this.footerText = footerText;
  }

  public static MultiChannelDeliveryConsentBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Uses the default component, so callers don't need to pass one.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MultiChannelDeliveryConsentBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // Creates the multi_channel_delivery_consent layout under root, attaching it only when
    // attachToRoot is true.
    return (MultiChannelDeliveryConsentBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.multi_channel_delivery_consent, root, attachToRoot, component);
  }

  /**
   * Declared without a body; each subclass decides how the model is stored and when the views
   * refresh.
   */
  public abstract void setViewModel(ComponentVisibility viewModel);
}
