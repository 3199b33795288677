/*
 * Declares typed handles for the user info screen: the title, text and divider views of the name,
 * email, account and server rows, the section layout, the included toolbar's binding, and the User
 * and Account variables. The subclass implements setUser and setAccount, which store these fields
 * and schedule an update of the text views.
 */
package app.settings2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import ui.binding2.ToolbarBaseBinding;

import com.dalvoza.core.data.account.Account;
import com.dalvoza.core.data.user.User;

public abstract class UserInfoBinding extends ViewDataBinding {

  // views
  @NonNull
  public final View accountDivider;
  @NonNull
  public final TextView accountIdText;
  @NonNull
  public final TextView accountTitle;
  @NonNull
  public final TextView emailText;
  @NonNull
  public final View emailDivider;
  @NonNull
  public final TextView emailTitle;
  @NonNull
  public final TextView nameText;
  @NonNull
  public final View nameDivider;
  @NonNull
  public final TextView nameTitle;
  @NonNull
  public final ConstraintLayout userInfoSection;
  @NonNull
  public final TextView serverText;
  @NonNull
  public final TextView serverTitle;
  /**
   * The nested toolbar layout's own views are reached through this binding.
   */
  @Nullable
  public final ToolbarBaseBinding toolbarBinding;
  // variables
  @Nullable
  protected User user;
  /**
   * The subclass reads this only for the account ID text, and only when the user's own account ID
   * is null.
   */
  @Nullable
  protected Account account;

  protected UserInfoBinding(Object _bindingComponent, View _root, int _localFieldCount
      , View accountDivider
      , TextView accountIdText
      , TextView accountTitle
      , TextView emailText
      , View emailDivider
      , TextView emailTitle
      , TextView nameText
      , View nameDivider
      , TextView nameTitle
      , ConstraintLayout userInfoSection
      , TextView serverText
      , TextView serverTitle
      , ToolbarBaseBinding toolbar
      ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountDivider = accountDivider;
    this.accountIdText = accountIdText;
    this.accountTitle = accountTitle;
    this.emailText = emailText;
    this.emailDivider = emailDivider;
    this.emailTitle = emailTitle;
    this.nameText = nameText;
    this.nameDivider = nameDivider;
    this.nameTitle = nameTitle;
    this.userInfoSection = userInfoSection;
    this.serverText = serverText;
    this.serverTitle = serverTitle;
    this.toolbarBinding = toolbar;
  }
  public abstract void setUser(@Nullable User User);

  public abstract void setAccount(@Nullable Account Account);
}
