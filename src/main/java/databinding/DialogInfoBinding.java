/*
 * Typed access to the views and the componentsVisibility variable of the ai_assisted_info
 * data-binding layout. The static inflate and bind methods delegate to ViewDataBinding with that
 * layout id. Each of them uses either the default binding component from DataBindingUtil or one
 * the caller passes, and the concrete binding they return fills the four view fields. The
 * visibility variable sits in a bindable field whose setter is left to the concrete subclass; the
 * getter returns null until a value is set.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.core.ui.rewrite.ComponentVisibility;
import com.dalvoza.core.ui.view.DialogHeaderView;

import app.resources5.LayoutRes;

/**
 * Binding of ai_assisted_info: the AI summary explanation dialog, its header, the summary text and
 * the close and done buttons, shown as the dialog's componentsVisibility says.
 */
public abstract class DialogInfoBinding extends ViewDataBinding {
  @NonNull
  public final Button closeButton;

  @NonNull
  public final Button doneButton;

  @NonNull
  public final DialogHeaderView header;

  @NonNull
  public final TextView summaryText;

  @Bindable
  protected ComponentVisibility mComponentsVisibility;

  /**
   * _localFieldCount is the number of observable fields the layout tracks, and is passed through
   * unchanged to ViewDataBinding.
   */
  protected DialogInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button closeButton, Button doneButton, DialogHeaderView header, TextView summaryText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = closeButton;
    this.doneButton = doneButton;
    this.header = header;
    this.summaryText = summaryText;
  }

  public abstract void setComponentsVisibility(@Nullable ComponentVisibility componentsVisibility);

  @Nullable
  public ComponentVisibility getComponentsVisibility() {
    return mComponentsVisibility;
  }

  @NonNull
  public static DialogInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates ai_assisted_info and returns the binding registered for that
    // layout, typed as this class.
    return ViewDataBinding.<DialogInfoBinding>inflateInternal(inflater, LayoutRes.ai_assisted_info, root, attachToRoot, component);
  }

  @NonNull
  public static DialogInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from ai_assisted_info, the layout id passed
    // here.
    return (DialogInfoBinding)bind(component, view, LayoutRes.ai_assisted_info);
  }
}
