/*
 * Abstract base for the term pager page binding. It owns the three TextViews and the bound
 * TermViewPager, which the generated subclass sets and renders. inflate builds that subclass
 * through the data binding library, using the default component unless one is given.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.zalleren.TermViewPager;

/**
 * Binding of dh_rewrite_search_term_view_pager_item: one page of the result screen's term pager,
 * the highlighted passage with its document's name and page.
 */
public abstract class TermViewPagerBinding extends ViewDataBinding {
  @NonNull
  public final TextView docNameText;

  @NonNull
  public final TextView searchPageNumber;

  @NonNull
  public final TextView searchTermTextResult;

  /**
   * Subclasses read this in executeBindings. It is set only through setTermObject, which also
   * schedules the rebind.
   */
  @Bindable
  protected TermViewPager mTermObject;

  protected TermViewPagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView docNameText, TextView searchPageNumber, TextView searchTermTextResult) {
    super(_bindingComponent, _root, _localFieldCount);
    this.docNameText = docNameText;
    this.searchPageNumber = searchPageNumber;
    this.searchTermTextResult = searchTermTextResult;
  }

  /**
   * Implementations store the term, mark it dirty and request a rebind.
   */
  public abstract void setTermObject(@Nullable TermViewPager termObject);

  @Nullable
  public TermViewPager getTermObject() {
    return mTermObject;
  }

  @NonNull
  public static TermViewPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TermViewPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Takes the layout id from com.dalvoza.dh.R, unlike the sibling bindings, which use LayoutRes.
    return ViewDataBinding.<TermViewPagerBinding>inflateInternal(inflater, com.dalvoza.dh.R.layout.dh_rewrite_search_term_view_pager_item, root, attachToRoot, component);
  }
}
