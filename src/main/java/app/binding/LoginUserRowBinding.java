/*
 * Abstract binding for one login user row. It exposes six views as public final fields. Its static
 * inflate methods build the login_user_row layout and cast the result to this type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvoza.ink.R;

public abstract class LoginUserRowBinding extends androidx.databinding.ViewDataBinding {

  public final RecyclerView accountsList;

  public final TextView emailText;

  public final LinearLayout contentLayout;

  public final Button menuButton;

  public final TextView serverText;

  public final TextView tokenExpiredText;

  protected LoginUserRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView accountsList, TextView emailText, LinearLayout contentLayout, Button menuButton,
      TextView serverText, TextView tokenExpiredText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountsList = accountsList;
    this.emailText = emailText;
    this.contentLayout = contentLayout;
    this.menuButton = menuButton;
    this.serverText = serverText;
    this.tokenExpiredText = tokenExpiredText;
  }

  /**
   * Delegates to the four-argument overload using the process-wide default binding component.
   */
  public static LoginUserRowBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LoginUserRowBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // The cast assumes the binding created for login_user_row is a LoginUserRowBinding; otherwise
    // Java throws a ClassCastException here.
    return (LoginUserRowBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.login_user_row, root, attachToRoot, component);
  }
}
