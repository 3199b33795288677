/*
 * Describes the full settings screen as a ScrollView plus six nested bindings, one per section
 * layout, each a final field set in the constructor. inflate builds it from the settings_fragment
 * layout, and setViewModel is left to the concrete subclass.
 */
package app.settings2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources4.LayoutIds;
import app.settings3.SettingsFragmentVM;

public abstract class SettingsFragmentBinding2 extends ViewDataBinding {
  @NonNull
  public final NotificationsBinding notifications;

  @NonNull
  public final SettingsGeneralBinding general;

  @NonNull
  public final SettingsPreferenceBinding preference;

  /**
   * Typed by the abstract ToggleSettingsBindingBase, so any subclass of it, OfflineSettingsBinding
   * among them, fits here; security works the same way with SecuritySettingsBindingBase.
   */
  @NonNull
  public final ToggleSettingsBindingBase offline;

  @NonNull
  public final SecuritySettingsBindingBase security;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final SettingsSoundBinding sound;

  protected SettingsFragmentVM mViewModel;

  protected SettingsFragmentBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      NotificationsBinding notifications, SettingsGeneralBinding general,
      SettingsPreferenceBinding preference, ToggleSettingsBindingBase offline,
      SecuritySettingsBindingBase security, ScrollView scrollView,
      SettingsSoundBinding sound) {
    super(_bindingComponent, _root, _localFieldCount);
    this.notifications = notifications;
    this.general = general;
    this.preference = preference;
    this.offline = offline;
    this.security = security;
    this.scrollView = scrollView;
    this.sound = sound;
  }

  @NonNull
  public static SettingsFragmentBinding2 inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // parent is @NonNull in both overloads; the default component is whatever DataBindingUtil
    // holds, possibly null.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingsFragmentBinding2 inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent,
      @Nullable Object component) {
    return ViewDataBinding.<SettingsFragmentBinding2>inflateInternal(inflater, LayoutIds.settings_fragment, parent, attachToParent, component);
  }

  public abstract void setViewModel(@Nullable SettingsFragmentVM viewModel);
}
