/*
 * Exposes the banner's action button, message text and container layout as public fields, and
 * inflates the signing banner layout into this binding. It declares no bindable variable, so
 * callers set text and listeners on the views directly. The three-argument inflate fills in
 * DataBindingUtil's default component and calls the four-argument form, which passes the banner
 * layout id to ViewDataBinding.inflateInternal and casts the result.
 */
package signing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.signing.ui.LayoutIds;

public abstract class SigningBannerBinding extends ViewDataBinding {

  @NonNull
  public final Button actionButton;

  @NonNull
  public final TextView bannerText;

  @NonNull
  public final LinearLayout bannerLayout;

  /**
   * Each view is stored unchanged in the field of the same name, so the arguments must come in
   * this order.
   */
  protected SigningBannerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button actionButton, TextView bannerText, LinearLayout bannerLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.bannerText = bannerText;
    this.bannerLayout = bannerLayout;
  }

  @NonNull
  public static SigningBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SigningBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (SigningBannerBinding) ViewDataBinding.<SigningBannerBinding>inflateInternal(inflater, LayoutIds.signing_banner_layout, root, attachToRoot, component);
  }

}
