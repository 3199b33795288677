/*
 * Abstract binding base for the welcome layout that exposes its button row, login and sign up
 * buttons, logo, line view, progress bar, two heading texts and scroll view as public final
 * fields.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class WelcomeBindingBase extends ViewDataBinding {
  public final LinearLayout buttonLayout;

  public final Button loginButton;

  public final Button signUpButton;

  public final ImageView logoImage;

  public final View line;

  /**
   * The progress bar the subclass maps from slot 1.
   */
  public final ProgressBar progressAppCheck;

  public final TextView textWelcomeHead;

  public final TextView textWelcomeSubHead;

  public final ScrollView welcomeScrollView;

  /**
   * The first three arguments go to ViewDataBinding with no further use here; each view is stored
   * once and never reassigned.
   */
  protected WelcomeBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout buttonLayout, Button loginButton, Button signUpButton, ImageView logoImage,
      View line, ProgressBar progressAppCheck, TextView textWelcomeHead,
      TextView textWelcomeSubHead, ScrollView welcomeScrollView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonLayout = buttonLayout;
    this.loginButton = loginButton;
    this.signUpButton = signUpButton;
    this.logoImage = logoImage;
    this.line = line;
    this.progressAppCheck = progressAppCheck;
    this.textWelcomeHead = textWelcomeHead;
    this.textWelcomeSubHead = textWelcomeSubHead;
    this.welcomeScrollView = welcomeScrollView;
  }
}
