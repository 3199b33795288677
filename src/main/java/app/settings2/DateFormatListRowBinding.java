/*
 * Exposes the root, radio button and text of one row in the date format list, and inflates that
 * row layout into a concrete binding whose constructor sets these fields once. The three-argument
 * inflate falls back to the default binding component.
 */
package app.settings2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources4.LayoutIds;

public abstract class DateFormatListRowBinding extends ViewDataBinding {
  public final ConstraintLayout rootLayout;

  public final RadioButton dateFormatRadio;

  public final TextView dateFormatText;

  /**
   * rootLayout is the row's top-level view and is passed in rather than looked up, so the subclass
   * supplies it from slot 0 of its mapped array.
   */
  protected DateFormatListRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, RadioButton dateFormatRadio, TextView dateFormatText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.dateFormatRadio = dateFormatRadio;
    this.dateFormatText = dateFormatText;
  }

  public static DateFormatListRowBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DateFormatListRowBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    // Root may be null when attachToRoot is false; the row is then returned unattached.
    return ViewDataBinding.<DateFormatListRowBinding>inflateInternal(inflater, LayoutIds.date_format_list_row, root, attachToRoot, component);
  }
}
