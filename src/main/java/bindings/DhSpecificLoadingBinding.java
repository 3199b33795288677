/*
 * Inflates or binds dh_specific_loading through the data binding library. The overloads without a
 * component pass the default DataBindingComponent, and the library builds the concrete subclass.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources5.LayoutRes;

/**
 * Binding of dh_specific_loading: the progress shown while the specific document's highlights load. The layout binds no variables and no views by id.
 */
public abstract class DhSpecificLoadingBinding extends ViewDataBinding {
  /**
   * Zero local fields: the loading view observes nothing.
   */
  protected DhSpecificLoadingBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static DhSpecificLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DhSpecificLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Returns the binding of the inflated loading layout. It is attached to root only when
    // attachToRoot is true.
    return ViewDataBinding.<DhSpecificLoadingBinding>inflateInternal(inflater, LayoutRes.dh_specific_loading, root, attachToRoot, component);
  }

  @NonNull
  public static DhSpecificLoadingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DhSpecificLoadingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects the view to be the root of a dh_specific_loading layout.
    return (DhSpecificLoadingBinding)bind(component, view, LayoutRes.dh_specific_loading);
  }
}
