/*
 * Holds the sound settings views (a heading and, for both send and sign, a parent, title, toggle
 * and toggle layout) with the SettingsFragmentVM that drives the toggles. The constructor fills
 * each field once; the concrete class implements setViewModel.
 */
package app.settings2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

import app.settings3.SettingsFragmentVM;

public abstract class SettingsSoundBinding extends ViewDataBinding {
  public final RelativeLayout sendSoundParent;

  public final TextView sendSoundTitle;

  public final SwitchCompat sendSoundToggle;

  public final RelativeLayout signSoundParent;

  public final TextView signSoundTitle;

  public final SwitchCompat signSoundToggle;

  public final TextView soundHeading;

  public final LinearLayout sendSoundToggleLayout;

  public final LinearLayout signSoundToggleLayout;

  /**
   * Null until setViewModel runs; while it is null, the concrete binding shows both toggles
   * unchecked.
   */
  protected SettingsFragmentVM viewModel;

  /**
   * Assigned in parameter order, which the subclass matches to slots of its mapped view array.
   */
  protected SettingsSoundBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout sendSoundParent, TextView sendSoundTitle, SwitchCompat sendSoundToggle,
      RelativeLayout signSoundParent, TextView signSoundTitle, SwitchCompat signSoundToggle,
      TextView soundHeading, LinearLayout sendSoundToggleLayout, LinearLayout signSoundToggleLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sendSoundParent = sendSoundParent;
    this.sendSoundTitle = sendSoundTitle;
    this.sendSoundToggle = sendSoundToggle;
    this.signSoundParent = signSoundParent;
    this.signSoundTitle = signSoundTitle;
    this.signSoundToggle = signSoundToggle;
    this.soundHeading = soundHeading;
    this.sendSoundToggleLayout = sendSoundToggleLayout;
    this.signSoundToggleLayout = signSoundToggleLayout;
  }

  /**
   * Implementations store the model and schedule a rebind instead of updating the toggles at once.
   */
  public abstract void setViewModel(SettingsFragmentVM viewModel);
}
