package signing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.dalvoza.signing.ui.LayoutIds;

/**
 * Binding of sign_and_return_post_signing_signed. Its variants hold different views: the
 * landscape one the report views, the wide one the included signing layout; a view that the
 * inflated variant lacks is null.
 */
public abstract class SignAndReturnPostSigningSignedBinding extends ViewDataBinding {

  @Nullable
  public final ImageView ivEnvironmentalInfo;

  @Nullable
  public final LinearLayout llEnvironmentalInfo;

  @Nullable
  public final LinearLayout llSavingsInfo;

  @Nullable
  public final LottieAnimationView animationView;

  @Nullable
  public final Button done;

  @Nullable
  public final Guideline guideline;

  @Nullable
  public final ImageView image;

  @Nullable
  public final SigningLayoutBinding signingLayout;

  @Nullable
  public final TextView subtitleLeft;

  @Nullable
  public final TextView subtitleRight;

  @Nullable
  public final TextView title;

  @Nullable
  public final TextView waterReport;

  @Nullable
  public final TextView woodReport;

  protected SignAndReturnPostSigningSignedBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivEnvironmentalInfo, LinearLayout llEnvironmentalInfo,
      LinearLayout llSavingsInfo, LottieAnimationView animationView, Button done,
      Guideline guideline, ImageView image, SigningLayoutBinding signingLayout,
      TextView subtitleLeft, TextView subtitleRight, TextView title, TextView waterReport,
      TextView woodReport) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivEnvironmentalInfo = ivEnvironmentalInfo;
    this.llEnvironmentalInfo = llEnvironmentalInfo;
    this.llSavingsInfo = llSavingsInfo;
    this.animationView = animationView;
    this.done = done;
    this.guideline = guideline;
    this.image = image;
    this.signingLayout = signingLayout;
    this.subtitleLeft = subtitleLeft;
    this.subtitleRight = subtitleRight;
    this.title = title;
    this.waterReport = waterReport;
    this.woodReport = woodReport;
  }

  @NonNull
  public static SignAndReturnPostSigningSignedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SignAndReturnPostSigningSignedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SignAndReturnPostSigningSignedBinding>inflateInternal(inflater, LayoutIds.sign_and_return_post_signing_signed, root, attachToRoot, component);
  }

  @NonNull
  public static SignAndReturnPostSigningSignedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SignAndReturnPostSigningSignedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SignAndReturnPostSigningSignedBinding>inflateInternal(inflater, LayoutIds.sign_and_return_post_signing_signed, null, false, component);
  }

  public static SignAndReturnPostSigningSignedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SignAndReturnPostSigningSignedBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (SignAndReturnPostSigningSignedBinding)bind(component, view, LayoutIds.sign_and_return_post_signing_signed);
  }
}
