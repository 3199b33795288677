/*
 * Declares the typed views and static factories of the confirm-signer layout, while
 * ConfirmSignerFragmentBindingImpl does the binding itself. The inflate and bind overloads that
 * take no component delegate to the ones that take DataBindingUtil's default component. Those
 * overloads pass the layout id to the ViewDataBinding helpers, which create the binding for that
 * layout. The view model is kept in mViewModel and is set only through the abstract setViewModel.
 */
package signing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.signing.ui.LayoutIds;
import signing.viewmodel.ConsumerDisclosureViewModel;

/**
 * Binding of confirm_signer_fragment_layout: the disclosure and private message section in a
 * scroll view, and the action buttons below it.
 */
public abstract class ConfirmSignerFragmentBinding extends ViewDataBinding {

  @NonNull
  public final ActionButtonsBinding buttonsLayout;

  @NonNull
  public final ConsumerDisclosureBinding privateEmailMessage;

  @NonNull
  public final ScrollView scrollView;

  @Bindable
  protected ConsumerDisclosureViewModel mViewModel;

  protected ConfirmSignerFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ActionButtonsBinding buttonsLayout, ConsumerDisclosureBinding privateEmailMessage,
      ScrollView scrollView) {
    // _localFieldCount is the number of observable slots that the subclass watches.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonsLayout = buttonsLayout;
    // Registering the include as a contained binding makes this binding its parent, so changes in
    // the include can mark this binding dirty.
    setContainedBinding(this.buttonsLayout);
    this.privateEmailMessage = privateEmailMessage;
    setContainedBinding(this.privateEmailMessage);
    this.scrollView = scrollView;
  }

  /**
   * The subclass stores the model, marks it dirty and schedules a rebind.
   */
  public abstract void setViewModel(@Nullable ConsumerDisclosureViewModel viewModel);

  @Nullable
  public ConsumerDisclosureViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ConfirmSignerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters. With true, the inflated view
    // is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ConfirmSignerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ConfirmSignerFragmentBinding>inflateInternal(inflater, LayoutIds.confirm_signer_fragment_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ConfirmSignerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ConfirmSignerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the inflated view is returned unattached.
    return ViewDataBinding.<ConfirmSignerFragmentBinding>inflateInternal(inflater, LayoutIds.confirm_signer_fragment_layout, null, false, component);
  }

  public static ConfirmSignerFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ConfirmSignerFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // This wraps a view that has already been inflated. The cast assumes the view came from
    // confirm_signer_fragment_layout.
    return (ConfirmSignerFragmentBinding)bind(component, view, LayoutIds.confirm_signer_fragment_layout);
  }
}
