/*
 * Abstract binding base for the radio option item layout, extended by both TabSelectableBinding
 * and TabTextRadioBinding. It exposes the text input, radio button and input layout, holds the Tab
 * and the RadioOptionsViewModel that subclasses bind, and inflates the item layout through the
 * data binding library.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.onboarding.RadioOptionsViewModel;

import com.dalvoza.bizobj.Tab;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class RadioOptionBindingBase extends ViewDataBinding {
  public final TextInputEditText valueInput;

  public final RadioButton radioButton;

  public final TextInputLayout tilRadioOptions;

  /**
   * The view model that receives the click; subclasses read it at click time, so replacing it
   * needs no view update.
   */
  protected RadioOptionsViewModel mListener;

  protected Tab mTab;

  protected RadioOptionBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      TextInputEditText valueInput, RadioButton radioButton, TextInputLayout tilRadioOptions) {
    super(_bindingComponent, _root, _localFieldCount);
    this.valueInput = valueInput;
    this.radioButton = radioButton;
    this.tilRadioOptions = tilRadioOptions;
  }

  public abstract void setListener(RadioOptionsViewModel listener);

  public RadioOptionsViewModel getListener() {
    return mListener;
  }

  public abstract void setTab(Tab tab);

  public Tab getTab() {
    return mTab;
  }

  public static RadioOptionBindingBase inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RadioOptionBindingBase inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // The returned object is whichever binding class the library maps to the item_radio_options
    // layout, cast to this shared base.
    return (RadioOptionBindingBase)ViewDataBinding.inflateInternal(inflater, com.dalvoza.ink.R.layout.item_radio_options, root, attachToRoot, component);
  }
}
