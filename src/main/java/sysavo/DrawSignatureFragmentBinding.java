/*
 * Defines the data binding surface for the draw-signature-or-initials layout: typed references to
 * its ten views, a view-model slot and static inflate helpers. Concrete subclasses receive the
 * views from the constructor and implement setViewModel. The inflate overloads all use
 * LayoutResources.draw_signature_or_initials_fragment and cast the result of
 * ViewDataBinding.inflateInternal to this type.
 */
package sysavo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.signature.ui.view.DrawPaletteView;

import signature.ui.DrawSignatureOrInitialsViewModel;
import signatureresources.LayoutResources;

public abstract class DrawSignatureFragmentBinding extends ViewDataBinding {
  public final TextView clearButton;

  public final LinearLayout containerStrokes;

  public final TextView doneButton;

  public final DrawPaletteView drawPalette;

  public final ImageView fullScreenSigningCloseIcon;

  public final ProgressBar progressBar;

  public final ImageView redoButton;

  public final ImageView saveButton;

  public final TextView signTypeLabel;

  public final ImageView undoButton;

  /**
   * Set through the subclass's setViewModel. The generated binding reads it when it refreshes
   * views and when it handles clicks, so it may be null until a view model is attached.
   */
  protected DrawSignatureOrInitialsViewModel mViewModel;

  protected DrawSignatureFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout containerStrokes, DrawPaletteView drawPalette, TextView clearButton,
      ImageView undoButton, ImageView redoButton, ImageView saveButton,
      ImageView fullScreenSigningCloseIcon, ProgressBar progressBar, TextView doneButton,
      TextView signTypeLabel) {
    // The constructor's parameter order differs from the field order, so callers must pass views
    // in parameter order; each value is then stored in the field of the same name.
    super(_bindingComponent, _root, _localFieldCount);
    this.clearButton = clearButton;
    this.containerStrokes = containerStrokes;
    this.doneButton = doneButton;
    this.drawPalette = drawPalette;
    this.fullScreenSigningCloseIcon = fullScreenSigningCloseIcon;
    this.progressBar = progressBar;
    this.redoButton = redoButton;
    this.saveButton = saveButton;
    this.signTypeLabel = signTypeLabel;
    this.undoButton = undoButton;
  }

  /**
   * Implementations store the model and schedule a rebind so the views pick up its values.
   */
  public abstract void setViewModel(DrawSignatureOrInitialsViewModel viewModel);

  public static DrawSignatureFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DrawSignatureFragmentBinding inflate(LayoutInflater inflater,
      Object bindingComponent) {
    // A null parent with attachToRoot false gives a detached root that the caller must add to a
    // hierarchy itself.
    return (DrawSignatureFragmentBinding)ViewDataBinding.inflateInternal(inflater, LayoutResources.draw_signature_or_initials_fragment, null, false, bindingComponent);
  }

  /**
   * Uses DataBindingUtil's default binding component; the deprecated overload below lets a caller
   * supply its own.
   */
  public static DrawSignatureFragmentBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DrawSignatureFragmentBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object bindingComponent) {
    return (DrawSignatureFragmentBinding)ViewDataBinding.inflateInternal(inflater, LayoutResources.draw_signature_or_initials_fragment, root, attachToRoot, bindingComponent);
  }
}
