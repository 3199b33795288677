/*
 * Holds the searchable drop-down text field and its TextInputLayout for a data-binding subclass,
 * and offers static inflation of ds_searchable_text_view. The three-argument inflate() forwards to
 * the four-argument one with the default binding component.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

import app.resources7.LayoutIds;

/**
 * This class holds all view objects for ds_searchable_text_view.xml
 */
public abstract class SearchableTextBaseBinding extends ViewDataBinding {
  public final TextInputLayout textLayout;
  @NonNull
  public final MaterialAutoCompleteTextView searchableText;
  /**
   * Stores views the subclass has already located; the argument order puts the text field before
   * its layout.
   */
  protected SearchableTextBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
      , MaterialAutoCompleteTextView searchableText, TextInputLayout textLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchableText = searchableText;
    this.textLayout = textLayout;
  }
  @NonNull
  public static SearchableTextBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  @NonNull
  public static SearchableTextBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates the layout, optionally attaches it and builds the binding; the cast
    // assumes that binding extends this class.
    return ((SearchableTextBaseBinding)ViewDataBinding.inflateInternal(inflater, LayoutIds.ds_searchable_text_view, parent, attachToParent, component));
  }

}
