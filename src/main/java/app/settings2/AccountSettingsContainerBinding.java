/*
 * Declares typed view handles for the account settings container layout: a ConstraintLayout, a
 * FrameLayout and the nested SettingsBinding of an included layout. The static inflate methods
 * inflate that layout and cast the result to this type, and the data binding library picks the
 * concrete subclass.
 */
package app.settings2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources4.LayoutIds;

public abstract class AccountSettingsContainerBinding extends ViewDataBinding {

  // views
  @NonNull
  public final ConstraintLayout container;
  @NonNull
  public final SettingsBinding moduleContent;
  @NonNull
  public final FrameLayout moduleFrame;

  protected AccountSettingsContainerBinding(Object _bindingComponent, View _root, int _localFieldCount
      , ConstraintLayout container
      , SettingsBinding moduleContent
      , FrameLayout moduleFrame
      ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.moduleContent = moduleContent;
    this.moduleFrame = moduleFrame;
  }
  /**
   * Passes the app-wide default DataBindingComponent, which is null when none has been set.
   */
  @NonNull
  public static AccountSettingsContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static AccountSettingsContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast succeeds only if the layout's registered binding class extends this one; otherwise
    // it throws ClassCastException.
    return (AccountSettingsContainerBinding)ViewDataBinding.inflateInternal(inflater, LayoutIds.account_settings_container_fragment, root, attachToRoot, component);
  }
}
