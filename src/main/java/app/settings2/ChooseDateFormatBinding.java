/*
 * Declares typed handles for the date format chooser layout: a RecyclerView, a RadioGroup and a
 * TextView. It also has static inflate methods that inflate choose_dateformat_fragment and cast
 * the result. It has no variables, and the subclass locates each view in the inflated tree.
 */
package app.settings2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.resources4.LayoutIds;

public abstract class ChooseDateFormatBinding extends ViewDataBinding {

  // views
  @NonNull
  public final RecyclerView dateFormatList;
  @NonNull
  public final RadioGroup formatRadioGroup;
  @NonNull
  public final TextView dateFormatText;

  protected ChooseDateFormatBinding(Object _bindingComponent, View _root, int _localFieldCount
      , RecyclerView dateFormatList
      , RadioGroup formatRadioGroup
      , TextView dateFormatText
      ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dateFormatList = dateFormatList;
    this.formatRadioGroup = formatRadioGroup;
    this.dateFormatText = dateFormatText;
  }
  /**
   * Uses the app-wide default DataBindingComponent, which may be null.
   */
  @NonNull
  public static ChooseDateFormatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static ChooseDateFormatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Throws ClassCastException if the binding that the library creates for this layout does not
    // extend this class.
    return (ChooseDateFormatBinding)ViewDataBinding.inflateInternal(inflater, LayoutIds.choose_dateformat_fragment, root, attachToRoot, component);
  }
}
