/*
 * Exposes the signing web view screen's progress bar, switch, switch label, parent layout and
 * container as public fields, and inflates that screen's layout into a binding. There is no
 * bindable variable, so whatever code holds the binding drives the views directly. Both inflate
 * overloads end in ViewDataBinding.inflateInternal with the fragment_signing_api layout id, and
 * the shorter one supplies the default binding component.
 */
package signing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.signing.ui.LayoutIds;

public abstract class SigningWebViewBinding extends ViewDataBinding {

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SwitchCompat webViewSwitch;

  @NonNull
  public final TextView webViewSwitchText;

  @NonNull
  public final RelativeLayout parentLayout;

  @NonNull
  public final FrameLayout webViewContainer;

  /**
   * Each view argument goes unchanged into the field of the same name, so the subclass must pass
   * them in this order.
   */
  protected SigningWebViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBar, SwitchCompat webViewSwitch, TextView webViewSwitchText,
      RelativeLayout parentLayout, FrameLayout webViewContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.webViewSwitch = webViewSwitch;
    this.webViewSwitchText = webViewSwitchText;
    this.parentLayout = parentLayout;
    this.webViewContainer = webViewContainer;
  }

  @NonNull
  public static SigningWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SigningWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (SigningWebViewBinding) ViewDataBinding.<SigningWebViewBinding>inflateInternal(inflater, LayoutIds.fragment_signing_api, root, attachToRoot, component);
  }

}
