/*
 * Declares typed handles for the notifications settings layout (a container LinearLayout, a
 * SwitchCompat and a heading TextView) and the view model variable. The subclass implements
 * setViewModel, which stores mViewModel and schedules the switch update.
 */
package app.settings2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

import app.settings3.SettingsFragmentVM;

public abstract class NotificationsBinding extends ViewDataBinding {

  // views
  @NonNull
  public final LinearLayout container;
  @NonNull
  public final SwitchCompat switchView;
  @NonNull
  public final TextView headingView;
  // variables
  protected SettingsFragmentVM mViewModel;

  protected NotificationsBinding(Object _bindingComponent, View _root, int _localFieldCount
      , LinearLayout container
      , SwitchCompat switchView
      , TextView headingView
      ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.switchView = switchView;
    this.headingView = headingView;
  }
  public abstract void setViewModel(@Nullable SettingsFragmentVM ViewModel);
}
