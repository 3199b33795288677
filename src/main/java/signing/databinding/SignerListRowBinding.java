/*
 * Holds the five views of one signer list row together with the SignerListItem bound to it, and
 * inflates the row layout into a binding. Both inflate overloads reach
 * ViewDataBinding.inflateInternal with the signer_list_row layout id, and the three-argument form
 * supplies the default binding component. setViewModel is abstract; the subclass uses it to store
 * the item and schedule a rebind that fills the text views.
 */
package signing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.signing.ui.LayoutIds;
import model.SignerListItem;

public abstract class SignerListRowBinding extends ViewDataBinding {

  @NonNull
  public final TextView headerText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView routingOrderText;

  @NonNull
  public final ConstraintLayout rowLayout;

  @NonNull
  public final TextView statusText;

  /**
   * Changes only through setViewModel; the subclass accepts it under the variable id BR.item.
   */
  @Bindable
  protected SignerListItem viewModel;

  protected SignerListRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView headerText, TextView nameText, TextView routingOrderText,
      ConstraintLayout rowLayout, TextView statusText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerText = headerText;
    this.nameText = nameText;
    this.routingOrderText = routingOrderText;
    this.rowLayout = rowLayout;
    this.statusText = statusText;
  }

  public abstract void setViewModel(@Nullable SignerListItem viewModel);

  @NonNull
  public static SignerListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument overload called with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SignerListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (SignerListRowBinding) ViewDataBinding.<SignerListRowBinding>inflateInternal(inflater, LayoutIds.signer_list_row, root, attachToRoot, component);
  }

}
