/*
 * Declares the shared shape of a binding built around one BottomActionView. Subclasses such as
 * LargeScreenActionBinding take the view from their mapped bindings array, keep the latest
 * SimpleToolbarAndActionUIState in uiState, and implement setUiState to push it into the view.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvoza.core.ui.view.BottomActionView;
import com.dalvoza.ink.sending.home.SimpleToolbarAndActionUIState;

public abstract class BottomActionBinding extends androidx.databinding.ViewDataBinding {

  // views
  @NonNull
    public final BottomActionView bottomActionView;
  // variables
  @Nullable
  protected SimpleToolbarAndActionUIState uiState;

  protected BottomActionBinding(Object _bindingComponent, View _root, int _localFieldCount
    , BottomActionView bottomActionView
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomActionView = bottomActionView;
  }
  public abstract void setUiState(@Nullable SimpleToolbarAndActionUIState uiState);
}
