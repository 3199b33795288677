/*
 * Abstract data-binding class for the accounts layout: it holds typed, non-null references to
 * seven views of that layout and offers static inflate methods that build the concrete binding.
 * The constructor only stores the views it is given. Which view lands in which field is decided by
 * the subclass that calls it.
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

public abstract class AccountsBinding extends ViewDataBinding {
  @NonNull
  public final TextView addOrSwitchAccounts;
  @NonNull
  public final RelativeLayout accountsContainer;
  @NonNull
  public final LinearLayout accountsSection;
  @NonNull
  public final LinearLayout accountsLayout;
  @NonNull
  public final RecyclerView accountsList;
  @NonNull
  public final ProgressBar progressBar;
  @NonNull
  public final TextView title;

  /**
   * localFieldCount goes straight to ViewDataBinding. View arguments are stored in parameter order
   * with no type or null check, so a subclass must pass them in exactly this order.
   */
  protected AccountsBinding(
      final Object bindingComponent,
      final View root,
      final int localFieldCount,
      final TextView addOrSwitchAccounts,
      final RelativeLayout accountsContainer,
      final LinearLayout accountsSection,
      final LinearLayout accountsLayout,
      final RecyclerView accountsList,
      final ProgressBar progressBar,
      final TextView title) {
    super(bindingComponent, root, localFieldCount);
    this.addOrSwitchAccounts = addOrSwitchAccounts;
    this.accountsContainer = accountsContainer;
    this.accountsSection = accountsSection;
    this.accountsLayout = accountsLayout;
    this.accountsList = accountsList;
    this.progressBar = progressBar;
    this.title = title;
  }

  @NonNull
  public static AccountsBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot) {
    // Uses DataBindingUtil's default component, so callers without one can omit it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AccountsBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot,
      @Nullable final Object component) {
    // inflateInternal inflates R.layout.accounts and attaches it to root only when attachToRoot is
    // true. The cast assumes that layout yields a binding of this type.
    return (AccountsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.accounts, root, attachToRoot, component);
  }
}
