/*
 * Abstract binding for the single user accounts layout that exposes its list, progress bar, empty
 * text, overlay, footer and name and email labels as fields, and inflates that layout through the
 * data binding library.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class SingleUserAccountsBinding extends ViewDataBinding {
  public final LinearLayout rootLayout;

  public final RecyclerView accountsList;

  public final ProgressBar progressBar;

  public final TextView emptyText;

  public final FrameLayout overlay;

  public final LinearLayout footerLayout;

  public final TextView nameText;

  public final TextView emailText;

  /**
   * The first three arguments go to ViewDataBinding; each view is stored once in a final field.
   */
  protected SingleUserAccountsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout rootLayout, RecyclerView accountsList, ProgressBar progressBar,
      TextView emptyText, FrameLayout overlay, LinearLayout footerLayout, TextView nameText,
      TextView emailText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.accountsList = accountsList;
    this.progressBar = progressBar;
    this.emptyText = emptyText;
    this.overlay = overlay;
    this.footerLayout = footerLayout;
    this.nameText = nameText;
    this.emailText = emailText;
  }

  public static SingleUserAccountsBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Delegates with the app-wide default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SingleUserAccountsBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // inflateInternal inflates single_user_accounts, attaching it to root only when attachToRoot
    // is true, and the result is cast to this abstract type.
    return (SingleUserAccountsBinding)ViewDataBinding.inflateInternal(inflater, com.dalvoza.ink.R.layout.single_user_accounts, root, attachToRoot, component);
  }
}
