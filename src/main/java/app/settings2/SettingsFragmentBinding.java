/*
 * Declares a binding made of text labels, dividers, a constraint layout section and an included
 * toolbar binding, plus two bindable values: a User and an AppSettings. The constructor only
 * stores the views a subclass hands in. The subclass supplies bindUser and bindEnvelope, and the
 * getters return the protected fields as they stand.
 */
package app.settings2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.config.AppSettings;
import ui.binding2.ToolbarBaseBinding;

import com.dalvoza.core.data.user.User;

/**
 * Binding of about_activity (AboutActivity); AboutBindingImpl fills it. statusView shows the app
 * version, titleView the build number and badgeView the server base URL.
 */
public abstract class SettingsFragmentBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView titleView;
  @NonNull
  public final android.view.View buildDivider;
  @NonNull
  public final android.widget.TextView buildText;
  @NonNull
  public final android.widget.TextView buildTitle;
  @NonNull
  public final android.widget.TextView label;
  @NonNull
  public final android.widget.TextView legal;
  @NonNull
  public final android.view.View legalDivider;
  @NonNull
  public final android.widget.TextView aboutLicense;
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout aboutSection;
  @NonNull
  public final android.widget.TextView badgeView;
  @NonNull
  public final android.view.View serverDivider;
  @NonNull
  public final android.widget.TextView serverTitle;
  /**
   * This is the binding of an included layout, not a view, and it is exposed the same way the
   * views are.
   */
  @NonNull
  public final ToolbarBaseBinding toggle;
  @NonNull
  public final android.widget.TextView statusView;
  @NonNull
  public final android.view.View versionDivider;
  @NonNull
  public final android.widget.TextView versionTitle;

  @Bindable
  protected User user;

  /**
   * This is the second bindable value, again left to subclasses to store.
   */
  @Bindable
  protected AppSettings envelope;

  protected SettingsFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView titleView, android.view.View buildDivider,
      android.widget.TextView buildText, android.widget.TextView buildTitle,
      android.widget.TextView label, android.widget.TextView legal, android.view.View legalDivider,
      android.widget.TextView aboutLicense,
      androidx.constraintlayout.widget.ConstraintLayout aboutSection,
      android.widget.TextView badgeView, android.view.View serverDivider,
      android.widget.TextView serverTitle, ToolbarBaseBinding toggle,
      android.widget.TextView statusView, android.view.View versionDivider,
      android.widget.TextView versionTitle) {
    // _localFieldCount sizes ViewDataBinding's table of observed fields, so it must cover every
    // field a subclass registers.
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
    this.buildDivider = buildDivider;
    this.buildText = buildText;
    this.buildTitle = buildTitle;
    this.label = label;
    this.legal = legal;
    this.legalDivider = legalDivider;
    this.aboutLicense = aboutLicense;
    this.aboutSection = aboutSection;
    this.badgeView = badgeView;
    this.serverDivider = serverDivider;
    this.serverTitle = serverTitle;
    this.toggle = toggle;
    this.statusView = statusView;
    this.versionDivider = versionDivider;
    this.versionTitle = versionTitle;
  }

  /**
   * The subclass implements this and decides how a new user reaches the views. getUser only
   * returns the field.
   */
  public abstract void bindUser(@Nullable User user);

  @Nullable
  public User getUser() {
    return user;
  }

  public abstract void bindEnvelope(@Nullable AppSettings envelope);

  @Nullable
  public AppSettings getEnvelope() {
    return envelope;
  }
}
