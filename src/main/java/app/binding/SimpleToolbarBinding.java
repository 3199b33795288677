/*
 * Abstract binding for a toolbar layout with an app bar, toolbar, title, logo, back button and
 * content area, plus a toolbarState variable that only subclasses can set, through setUiState. The
 * static inflate methods build the concrete class from R.layout.simple_sending_tool_bar, using the
 * default component unless one is given.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.ink.R;
import com.dalvoza.ink.sending.home.SimpleToolbarAndActionUIState;
import com.google.android.material.appbar.AppBarLayout;

public abstract class SimpleToolbarBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;
  @NonNull
  public final AppCompatImageView logoView;
  @NonNull
  public final Toolbar toolbar;
  @NonNull
  public final AppCompatTextView titleView;
  // variables
  protected SimpleToolbarAndActionUIState toolbarState;
  @NonNull
  public final AppCompatButton backButton;
  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * The argument order (button, logo, content, title, toolbar, app bar) differs from the order in
   * which the fields are declared. A subclass must follow this signature, not the field list.
   */
  protected SimpleToolbarBinding(final Object bindingComponent, final View root,
      final int localFieldCount
      , final AppCompatButton backButton, final AppCompatImageView logoView,
      final ConstraintLayout contentLayout, final AppCompatTextView titleView,
      final Toolbar toolbar, final AppBarLayout appBar) {
    super(bindingComponent, root, localFieldCount);
    this.backButton = backButton;
    this.logoView = logoView;
    this.contentLayout = contentLayout;
    this.titleView = titleView;
    this.toolbar = toolbar;
    this.appBar = appBar;
  }

  @NonNull
  public static SimpleToolbarBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot) {
    // Falls back to DataBindingUtil's default component when none is passed.
    return inflate(inflater, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SimpleToolbarBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot,
      @Nullable final Object component) {
    // The cast relies on simple_sending_tool_bar producing a SimpleToolbarBinding subclass.
    return (SimpleToolbarBinding) ViewDataBinding.inflateInternal(inflater, R.layout.simple_sending_tool_bar, root,
        attachToRoot, component);
  }

  /**
   * Implementations must accept a null state.
   */
  public abstract void setUiState(
      @Nullable final SimpleToolbarAndActionUIState uiState);
}
