/*
 * Declares typed handles for the account settings module layout. These are the root
 * ConstraintLayout, the title text, the user and password sections with their title and summary
 * texts, and a close-account row with its button. It has no variables, and its constructor stores
 * the ten views that the subclass locates in the inflated tree.
 */
package app.settings2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class SettingsBinding extends ViewDataBinding {

  // views
  @NonNull
  public final ConstraintLayout rootLayout;
  @NonNull
  public final TextView closeAccountButton;
  @NonNull
  public final LinearLayout closeAccountLayout;
  @NonNull
  public final LinearLayout passwordSection;
  @NonNull
  public final TextView passwordSummary;
  @NonNull
  public final TextView passwordTitle;
  @NonNull
  public final TextView settingsTitle;
  @NonNull
  public final LinearLayout userSection;
  @NonNull
  public final TextView userSummary;
  @NonNull
  public final TextView userTitle;

  /**
   * _localFieldCount is the number of observed fields the subclass tracks. The views must arrive
   * in this parameter order, since each is stored by position.
   */
  protected SettingsBinding(Object _bindingComponent, View _root, int _localFieldCount
      , ConstraintLayout rootLayout
      , TextView closeAccountButton
      , LinearLayout closeAccountLayout
      , LinearLayout passwordSection
      , TextView passwordSummary
      , TextView passwordTitle
      , TextView settingsTitle
      , LinearLayout userSection
      , TextView userSummary
      , TextView userTitle
      ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.closeAccountButton = closeAccountButton;
    this.closeAccountLayout = closeAccountLayout;
    this.passwordSection = passwordSection;
    this.passwordSummary = passwordSummary;
    this.passwordTitle = passwordTitle;
    this.settingsTitle = settingsTitle;
    this.userSection = userSection;
    this.userSummary = userSummary;
    this.userTitle = userTitle;
  }
}
