/*
 * Inflates or binds dh_rewrite_search_done_header through the data binding library. Each overload
 * without a component passes the default DataBindingComponent, and the library chooses the
 * concrete binding class for the layout.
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
 * Binding of dh_rewrite_search_done_header: the header that closes the list of search results. The layout binds no variables and no views by id.
 */
public abstract class DhRewriteSearchDoneHeaderBinding extends ViewDataBinding {
  /**
   * Zero local fields, because the layout has no observables to track.
   */
  protected DhRewriteSearchDoneHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static DhRewriteSearchDoneHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DhRewriteSearchDoneHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Returns the binding for the newly inflated layout. With attachToRoot set, the inflated view
    // is also added to root.
    return ViewDataBinding.<DhRewriteSearchDoneHeaderBinding>inflateInternal(inflater, LayoutRes.dh_rewrite_search_done_header, root, attachToRoot, component);
  }

  @NonNull
  public static DhRewriteSearchDoneHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DhRewriteSearchDoneHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from dh_rewrite_search_done_header.
    return (DhRewriteSearchDoneHeaderBinding)bind(component, view, LayoutRes.dh_rewrite_search_done_header);
  }
}
