package signing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.signing.ui.LayoutIds;

import com.dalvoza.signing.presenter.SigningPresenter;
import signing.viewmodel.SigningFragmentVM;

public abstract class FragmentSigningBinding extends ViewDataBinding {

  @NonNull
  public final LinearLayout progressBarContainer;

  @NonNull
  public final TextView progressBarText;

  @NonNull
  public final RelativeLayout relativeContainer;

  @NonNull
  public final SwitchCompat webViewSwitch;

  @NonNull
  public final TextView webViewSwitchText;

  @NonNull
  public final FrameLayout webViewParent;

  protected SigningPresenter mPresenter;

  protected SigningFragmentVM mViewModel;

  @NonNull
  public final ProgressBar progressBar;

  protected FragmentSigningBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ToolTipNewBindingBase tooltipRl, ProgressBar progressBar,
      LinearLayout progressBarContainer, TextView progressBarText, FrameLayout webViewParent,
      SwitchCompat webViewSwitch, TextView webViewSwitchText, RelativeLayout relativeContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tooltipBinding = tooltipRl;
    this.progressBar = progressBar;
    this.progressBarContainer = progressBarContainer;
    this.progressBarText = progressBarText;
    this.webViewParent = webViewParent;
    this.webViewSwitch = webViewSwitch;
    this.webViewSwitchText = webViewSwitchText;
    this.relativeContainer = relativeContainer;
  }

  @NonNull
  public static FragmentSigningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSigningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentSigningBinding)ViewDataBinding.inflateInternal(inflater, LayoutIds.signing_fragment, root, attachToRoot, component);
  }

  public abstract void setPresenter(@Nullable SigningPresenter presenter);

  public abstract void setViewModel(@Nullable SigningFragmentVM viewModel);

  @NonNull
  public final ToolTipNewBindingBase tooltipBinding;
}
