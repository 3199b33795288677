/*
 * Holds direct references to the views of the choose-Svl dialog layout: a heading, a radio group
 * with link and attachment options and their titles, and OK and cancel buttons. Callers get an
 * instance through inflate, which inflates the layout resource and returns a concrete binding
 * whose constructor fills these final fields once.
 */
package app.settings2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources4.LayoutIds;

public abstract class ChooseSvlBinding extends ViewDataBinding {
  public final RadioButton attachmentRadio;

  public final TextView attachmentTitle;

  public final TextView cancelButton;

  public final TextView heading;

  public final RadioButton linkRadio;

  public final TextView linkTitle;

  public final TextView okButton;

  public final RadioGroup radioGroup;

  /**
   * Each view argument is stored unchanged; the subclass passes them already cast from the array
   * that its view-mapping step fills.
   */
  protected ChooseSvlBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadioButton attachmentRadio, TextView attachmentTitle, TextView cancelButton, TextView heading,
      RadioButton linkRadio, TextView linkTitle, TextView okButton, RadioGroup radioGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.attachmentRadio = attachmentRadio;
    this.attachmentTitle = attachmentTitle;
    this.cancelButton = cancelButton;
    this.heading = heading;
    this.linkRadio = linkRadio;
    this.linkTitle = linkTitle;
    this.okButton = okButton;
    this.radioGroup = radioGroup;
  }

  public static ChooseSvlBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // Uses the process-wide default binding component, so this gives the same result as the
    // four-argument overload called with that value.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChooseSvlBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    // The generic argument fixes the return type; root may be null when attachToRoot is false.
    return ViewDataBinding.<ChooseSvlBinding>inflateInternal(inflater, LayoutIds.choose_svl_fragment, root, attachToRoot, component);
  }
}
