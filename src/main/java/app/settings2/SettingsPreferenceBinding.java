/*
 * Holds the views of a settings preference section (a heading and two texts, a content layout, two
 * sections each with a switch, and four labels) plus the SettingsFragmentVM they use. The
 * constructor stores each view once, and concrete subclasses supply setViewModel.
 */
package app.settings2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.settings3.SettingsFragmentVM;

public abstract class SettingsPreferenceBinding extends ViewDataBinding {
  public final TextView headingText;

  public final TextView primaryText;

  public final TextView secondaryText;

  public final ConstraintLayout contentLayout;

  public final LinearLayout firstSection;

  public final SwitchCompat firstToggle;

  public final LinearLayout secondSection;

  public final SwitchCompat secondToggle;

  public final TextView firstLabel;

  public final TextView secondLabel;

  public final TextView thirdLabel;

  public final TextView fourthLabel;

  /**
   * Shared with subclasses, which read it while binding; it stays null until setViewModel runs.
   */
  protected SettingsFragmentVM viewModel;

  /**
   * Views are assigned by position; the two SwitchCompat parameters and the many TextView
   * parameters share types, so passing them in a different order would compile yet wire the wrong
   * views.
   */
  protected SettingsPreferenceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView headingText, TextView primaryText, TextView secondaryText,
      ConstraintLayout contentLayout, LinearLayout firstSection, SwitchCompat firstToggle,
      LinearLayout secondSection, SwitchCompat secondToggle, TextView firstLabel,
      TextView secondLabel, TextView thirdLabel, TextView fourthLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headingText = headingText;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
    this.contentLayout = contentLayout;
    this.firstSection = firstSection;
    this.firstToggle = firstToggle;
    this.secondSection = secondSection;
    this.secondToggle = secondToggle;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.thirdLabel = thirdLabel;
    this.fourthLabel = fourthLabel;
  }

  /**
   * The binding has no other way to receive its model, so it must be called before any view can
   * reflect model state.
   */
  public abstract void setViewModel(SettingsFragmentVM viewModel);
}
