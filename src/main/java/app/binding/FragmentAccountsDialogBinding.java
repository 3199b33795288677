/*
 * Declares the views of the accounts dialog layout as public final fields, which the
 * implementation fills once at construction, and inflates that layout into a binding. Both inflate
 * overloads end in inflateInternal with R.layout.fragment_accounts_dialog; the three-argument
 * overload only adds DataBindingUtil's default component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvoza.ink.R;

/**
 * Holds the views of the switch/add accounts dialog layout. Subclasses bind them and drive
 * rebinding.
 */
public abstract class FragmentAccountsDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;
  @NonNull
  public final LinearLayout accountsContainer;
  @NonNull
  public final LinearLayout accountsSection;
  @NonNull
  public final RecyclerView accountsList;
  @NonNull
  public final RelativeLayout addOrSwitchAccountsContainer;
  @NonNull
  public final TextView title;
  @NonNull
  public final ProgressBar progressBar;

  /**
   * Views are passed by position, so subclasses must supply them in exactly this order.
   */
  protected FragmentAccountsDialogBinding(
      final Object bindingComponent,
      final View root,
      final int localFieldCount,
      final TextView titleText,
      final LinearLayout accountsContainer,
      final LinearLayout accountsSection,
      final RecyclerView accountsList,
      final RelativeLayout addOrSwitchAccountsContainer,
      final TextView title,
      final ProgressBar progressBar) {
    // The superclass is set up first with the root and the local field count. The view fields are
    // assigned after that and never change again.
    super(bindingComponent, root, localFieldCount);
    this.titleText = titleText;
    this.accountsContainer = accountsContainer;
    this.accountsSection = accountsSection;
    this.accountsList = accountsList;
    this.addOrSwitchAccountsContainer = addOrSwitchAccountsContainer;
    this.title = title;
    this.progressBar = progressBar;
  }

  @NonNull
  public static FragmentAccountsDialogBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot) {
    // Uses the app-wide default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAccountsDialogBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot,
      @Nullable final Object component) {
    // inflateInternal returns whatever binding data binding maps to this layout, and the cast
    // narrows it to this type. The component argument may be null.
    return (FragmentAccountsDialogBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.fragment_accounts_dialog, root, attachToRoot, component);
  }
}
