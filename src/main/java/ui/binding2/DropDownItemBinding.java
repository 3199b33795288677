/*
 * Wraps a layout whose root view is itself a TextView, so the root and the textView field are the
 * same object. inflate() inflates detached and attaches afterwards, then bind() does the wrapping.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources7.LayoutIds;

/**
 * This class holds all view objects for drop_down_item.xml
 */
public final class DropDownItemBinding  {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView textView;

  private DropDownItemBinding(@NonNull TextView rootView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static DropDownItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes inflate() return the new view instead of the
    // parent.
    View root = inflater.inflate(LayoutIds.drop_down_item, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DropDownItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView fails this cast with ClassCastException.
    TextView textView = (TextView) rootView;

    return new DropDownItemBinding((TextView) rootView, textView);
  }
}
