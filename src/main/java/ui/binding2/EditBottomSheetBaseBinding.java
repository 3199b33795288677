/*
 * Declares the edit bottom sheet's view fields and two bindable variables, and leaves how the
 * variables reach the views to a subclass through the abstract setters. The static inflate()
 * overloads inflate edit_bottom_sheet_fragment through ViewDataBinding.inflateInternal and return
 * the result typed as this base class. The three-argument form supplies DataBindingUtil's default
 * binding component.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.core.ui.rewrite.ComponentVisibility;
import com.dalvoza.core.ui.view.BottomActionView;

import app.resources7.LayoutIds;
import app.ui5.BottomSheetModel;

/**
 * This class holds all view objects for edit_bottom_sheet_fragment.xml
 */
public abstract class EditBottomSheetBaseBinding extends ViewDataBinding {
  @NonNull
  public final BottomActionView bottomActions;
  @NonNull
  public final TextView deleteText;
  @NonNull
  public final TextView drawSignatureText;
  @NonNull
  public final TextView editText;
  @NonNull
  public final ImageView photoSignature;
  @NonNull
  public final View divider;
  @NonNull
  public final TextView titleText;
  /**
   * Holds the value given to setSheetModel; the subclass reads it in executeBindings.
   */
  protected BottomSheetModel sheetModel;
  protected ComponentVisibility sheetState;
  /**
   * Receives views the subclass has already located and stores them in the final fields;
   * _localFieldCount is forwarded to ViewDataBinding unchanged.
   */
  protected EditBottomSheetBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
      , TextView deleteText, TextView drawSignatureText, TextView editText, TextView titleText
      , BottomActionView bottomActions, ImageView photoSignature, View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deleteText = deleteText;
    this.drawSignatureText = drawSignatureText;
    this.editText = editText;
    this.titleText = titleText;
    this.bottomActions = bottomActions;
    this.photoSignature = photoSignature;
    this.divider = divider;
  }
  @NonNull
  public static EditBottomSheetBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  @NonNull
  public static EditBottomSheetBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // The cast assumes inflateInternal built a binding of this type for
    // edit_bottom_sheet_fragment; any other type fails with ClassCastException.
    return ((EditBottomSheetBaseBinding)ViewDataBinding.inflateInternal(inflater, LayoutIds.edit_bottom_sheet_fragment, parent, attachToParent, component));
  }
  public abstract void setSheetModel(@Nullable BottomSheetModel sheetModel);
  public abstract void setSheetState(@Nullable ComponentVisibility sheetState);
}
