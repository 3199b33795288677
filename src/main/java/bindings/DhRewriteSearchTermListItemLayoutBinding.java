/*
 * Inflates or binds dh_rewrite_search_term_list_item_layout through the data binding library. The
 * overloads without a component fall back to the default DataBindingComponent, and the library
 * returns the concrete subclass.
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
 * Binding of dh_rewrite_search_term_list_item_layout: one row of the search term list. The layout binds no variables and no views by id.
 */
public abstract class DhRewriteSearchTermListItemLayoutBinding extends ViewDataBinding {
  /**
   * Zero local fields: the row observes nothing.
   */
  protected DhRewriteSearchTermListItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static DhRewriteSearchTermListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DhRewriteSearchTermListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the row layout and returns its binding. The row is attached to root only when
    // attachToRoot is true.
    return ViewDataBinding.<DhRewriteSearchTermListItemLayoutBinding>inflateInternal(inflater, LayoutRes.dh_rewrite_search_term_list_item_layout, root, attachToRoot, component);
  }

  @NonNull
  public static DhRewriteSearchTermListItemLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DhRewriteSearchTermListItemLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is the root of a dh_rewrite_search_term_list_item_layout.
    return (DhRewriteSearchTermListItemLayoutBinding)bind(component, view, LayoutRes.dh_rewrite_search_term_list_item_layout);
  }
}
