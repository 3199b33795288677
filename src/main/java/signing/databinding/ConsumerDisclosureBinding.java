/*
 * Declares the views and the bindable view model of the consumer disclosure screen, and leaves the
 * binding logic to a subclass. The constructor receives every view after the subclass has located
 * it and stores each one in a public final field, so callers read views from the binding instead
 * of searching the hierarchy. The viewModel field is @Bindable and changes only through the
 * abstract setViewModel, which the subclass implements to record the change and schedule a rebind.
 */
package signing.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import signing.viewmodel.ConsumerDisclosureViewModel;

public abstract class ConsumerDisclosureBinding extends ViewDataBinding {

  /**
   * Its visibility follows the view model's disclosureBoxVisible value in
   * ConsumerDisclosureBindingImpl.
   */
  @NonNull
  public final TextView privateMessageLabel;

  /**
   * Takes its text from the view model's beginButtonText and its visibility from disclosureVisible
   * in ConsumerDisclosureBindingImpl.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final RelativeLayout emailSection;

  /**
   * Found by resource id; the binding writes no view-model value to it.
   */
  @NonNull
  public final EditText emailField;

  @NonNull
  public final TextView emailMessage;

  @NonNull
  public final RelativeLayout emailMessageLayout;

  @NonNull
  public final Button emailMessageReadMoreButton;

  @NonNull
  public final TextView emailMessageText;

  @NonNull
  public final TextInputLayout emailWrapper;

  @NonNull
  public final TextView privateMessage;

  @NonNull
  public final RelativeLayout privateMessageLayout;

  @NonNull
  public final Button privateMessageReadMoreButton;

  @NonNull
  public final RelativeLayout privateMessageSubLayout;

  @NonNull
  public final TextView privateMessageText;

  @NonNull
  public final TextView consentText;

  @NonNull
  public final RelativeLayout signerIntroTextLayout;

  @NonNull
  public final FrameLayout progressOverlay;

  @NonNull
  public final RelativeLayout contentLayout;

  /**
   * Protected so the subclass's executeBindings can read it; it may be null, and then every bound
   * visibility falls back to false and every bound text to null.
   */
  @Bindable
  protected ConsumerDisclosureViewModel viewModel;

  /**
   * _localFieldCount is the number of observer slots the subclass watches; the view arguments are
   * stored unchanged, so they must arrive in the same order as the fields they fill.
   */
  protected ConsumerDisclosureBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView privateMessageLabel, TextView titleText, RelativeLayout emailSection,
      EditText emailField, TextView emailMessage, RelativeLayout emailMessageLayout,
      Button emailMessageReadMoreButton, TextView emailMessageText, TextInputLayout emailWrapper,
      TextView privateMessage, RelativeLayout privateMessageLayout,
      Button privateMessageReadMoreButton, RelativeLayout privateMessageSubLayout,
      TextView privateMessageText, TextView consentText, RelativeLayout signerIntroTextLayout,
      FrameLayout progressOverlay, RelativeLayout contentLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.privateMessageLabel = privateMessageLabel;
    this.titleText = titleText;
    this.emailSection = emailSection;
    this.emailField = emailField;
    this.emailMessage = emailMessage;
    this.emailMessageLayout = emailMessageLayout;
    this.emailMessageReadMoreButton = emailMessageReadMoreButton;
    this.emailMessageText = emailMessageText;
    this.emailWrapper = emailWrapper;
    this.privateMessage = privateMessage;
    this.privateMessageLayout = privateMessageLayout;
    this.privateMessageReadMoreButton = privateMessageReadMoreButton;
    this.privateMessageSubLayout = privateMessageSubLayout;
    this.privateMessageText = privateMessageText;
    this.consentText = consentText;
    this.signerIntroTextLayout = signerIntroTextLayout;
    this.progressOverlay = progressOverlay;
    this.contentLayout = contentLayout;
  }

  /**
   * An implementation must store the model and mark it dirty so the next rebind re-reads every
   * value taken from it.
   */
  public abstract void setViewModel(@Nullable ConsumerDisclosureViewModel viewModel);

}
