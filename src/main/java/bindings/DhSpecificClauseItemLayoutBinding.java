/*
 * Inflates or binds dh_specific_clause_item_layout through the data binding library. The overloads
 * without a component use the default DataBindingComponent, and the library supplies the concrete
 * subclass.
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
 * Binding of dh_specific_clause_item_layout: one row of the specific document's clause list. The layout binds no variables and no views by id.
 */
public abstract class DhSpecificClauseItemLayoutBinding extends ViewDataBinding {
  /**
   * No local fields are passed, since the clause row observes nothing.
   */
  protected DhSpecificClauseItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static DhSpecificClauseItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DhSpecificClauseItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Returns the binding of a freshly inflated clause row. The row is added to root only if
    // attachToRoot is true.
    return ViewDataBinding.<DhSpecificClauseItemLayoutBinding>inflateInternal(inflater, LayoutRes.dh_specific_clause_item_layout, root, attachToRoot, component);
  }

  @NonNull
  public static DhSpecificClauseItemLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DhSpecificClauseItemLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view being the root of a dh_specific_clause_item_layout.
    return (DhSpecificClauseItemLayoutBinding)bind(component, view, LayoutRes.dh_specific_clause_item_layout);
  }
}
