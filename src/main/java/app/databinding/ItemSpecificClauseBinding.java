/*
 * Holds the two text views of one suggested-clause row, plus the two bindable values, clause data
 * and click listener, that a subclass turns into view content. The setters are abstract and left
 * to that subclass, while the getters here return the protected fields. Both inflate and bind
 * resolve through R.layout.item_specific_clause, using DataBindingUtil's default component unless
 * one is passed.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.ink.R;

import app.rentemex.SuggestedTermClickListener;
import app.zalleren.SpecificClauseData;

/**
 * Binding of item_specific_clause: one suggested clause of document highlighting, its text and how
 * often it occurs; a tap reports the clause text to the click listener.
 */
public abstract class ItemSpecificClauseBinding extends ViewDataBinding {
  @NonNull
  public final TextView clauseCount;

  @NonNull
  public final TextView clauseText;

  @Bindable
  protected SpecificClauseData specificClauseData;

  @Bindable
  protected SuggestedTermClickListener clickListener;

  protected ItemSpecificClauseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView clauseCount, TextView clauseText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clauseCount = clauseCount;
    this.clauseText = clauseText;
  }

  public abstract void setSpecificClauseData(@Nullable SpecificClauseData specificClauseData);

  @Nullable
  public SpecificClauseData getSpecificClauseData() {
    return specificClauseData;
  }

  public abstract void setClickListener(@Nullable SuggestedTermClickListener clickListener);

  @Nullable
  public SuggestedTermClickListener getClickListener() {
    return clickListener;
  }

  @NonNull
  public static ItemSpecificClauseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSpecificClauseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Here inflateInternal's type parameter fixes the result type, while the accounts dialog
    // binding casts the result instead.
    return ViewDataBinding.<ItemSpecificClauseBinding>inflateInternal(inflater, R.layout.item_specific_clause, root, attachToRoot, component);
  }

  public static ItemSpecificClauseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemSpecificClauseBinding bind(@NonNull View view, @Nullable Object component) {
    // Attaches to a view that is already inflated; the cast expects that view to come from
    // item_specific_clause.
    return (ItemSpecificClauseBinding)bind(component, view, R.layout.item_specific_clause);
  }
}
