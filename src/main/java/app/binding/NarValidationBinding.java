/*
 * Abstract binding for the fragment_nar_validation form: a title, a message, two text inputs in
 * TextInputLayouts, an error line, and cancel and send buttons. It holds an IdentityFormViewModel
 * that subclasses receive through setViewModel and expose through getViewModel. Inflation always
 * happens without a parent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvoza.ink.R;
import com.google.android.material.textfield.TextInputLayout;

import account.settings.IdentityFormViewModel;

public abstract class NarValidationBinding extends androidx.databinding.ViewDataBinding {

  public final Button cancelButton;

  public final EditText emailInput;

  public final TextInputLayout emailLayout;

  public final TextView errorText;

  public final TextView messageText;

  public final EditText nameInput;

  public final TextInputLayout nameLayout;

  public final Button sendButton;

  public final TextView titleText;

  protected IdentityFormViewModel viewModel;

  protected NarValidationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button cancelButton, Button sendButton, EditText emailInput, EditText nameInput,
      TextInputLayout emailLayout, TextInputLayout nameLayout, TextView titleText,
      TextView messageText, TextView errorText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelButton = cancelButton;
    this.sendButton = sendButton;
    this.emailInput = emailInput;
    this.nameInput = nameInput;
    this.emailLayout = emailLayout;
    this.nameLayout = nameLayout;
    this.titleText = titleText;
    this.messageText = messageText;
    this.errorText = errorText;
  }

  /**
   * Inflates with a null parent and attachToRoot false. The caller must add getRoot() to a
   * container itself.
   */
  public static NarValidationBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NarValidationBinding inflate(LayoutInflater inflater,
      Object component) {
    return (NarValidationBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_nar_validation, null, false, component);
  }

  public abstract void setViewModel(IdentityFormViewModel viewModel);

  /**
   * Returns the model last given to setViewModel, or null before the first call.
   */
  public IdentityFormViewModel getViewModel() {
    return viewModel;
  }
}
