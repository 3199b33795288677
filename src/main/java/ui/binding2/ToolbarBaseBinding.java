/*
 * Holds the toolbar layout's views (the app bar, toolbar, logo, start padding view, and the
 * profile image with its container) for a data-binding subclass, which locates them and passes
 * them in. It declares no variables and no binding logic.
 */
package ui.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.core.ui.common.CircleImageView;
import com.google.android.material.appbar.AppBarLayout;

public abstract class ToolbarBaseBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;
  @NonNull
  public final CircleImageView profileImage;
  @NonNull
  public final RelativeLayout profileImageContainer;
  @NonNull
  public final Toolbar toolbar;
  @NonNull
  public final ImageView toolbarLogo;
  @NonNull
  public final View toolbarPaddingStart;
  /**
   * The parameter order differs from the field order, so a subclass must match the parameters, not
   * the fields.
   */
  protected ToolbarBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
      , CircleImageView profileImage, RelativeLayout profileImageContainer, Toolbar toolbar
      , AppBarLayout appBar, ImageView toolbarLogo, View toolbarPaddingStart) {
    super(_bindingComponent, _root, _localFieldCount);
    this.profileImage = profileImage;
    this.profileImageContainer = profileImageContainer;
    this.toolbar = toolbar;
    this.appBar = appBar;
    this.toolbarLogo = toolbarLogo;
    this.toolbarPaddingStart = toolbarPaddingStart;
  }

}
