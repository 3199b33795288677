/*
 * Binds the user info screen: the email, name and server texts come from the User. The account ID
 * text shows the user's account ID, or the Account's external account ID when that is null. The
 * setters set bits 1 and 2 and schedule a rebind. executeBindings snapshots and clears the bits,
 * computes the strings and writes only the views whose group of bits is set. The included toolbar
 * is observed as local field 0 and is invalidated, checked and executed together with this
 * binding.
 */
package app.settings2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources4.BR;
import app.resources4.ResourceIds;
import app.resources7.LayoutIds;
import ui.binding2.ToolbarBaseBinding;

import com.dalvoza.core.data.account.Account;
import com.dalvoza.core.data.user.User;

public class UserInfoBindingImpl extends UserInfoBinding  {

  private static final ViewDataBinding.IncludedLayouts includedLayouts;
  private static final SparseIntArray viewsWithIds;
  static {
    includedLayouts = new ViewDataBinding.IncludedLayouts(14);
    // The toolbar include inside root slot 0 fills slot 5. Slots 6 to 13 come from the ID table,
    // and slots 1 to 4 are the four text views whose tags are cleared below.
    includedLayouts.setIncludes(0, new String[] {"primary_toolbar"}, new int[] {5}, new int[] {LayoutIds.primary_toolbar});
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(ResourceIds.userinfo_section, 6);
    viewsWithIds.put(ResourceIds.userinfo_name_title, 7);
    viewsWithIds.put(ResourceIds.userinfo_name_divider, 8);
    viewsWithIds.put(ResourceIds.userinfo_email_title, 9);
    viewsWithIds.put(ResourceIds.userinfo_email_divider, 10);
    viewsWithIds.put(ResourceIds.userinfo_account_title, 11);
    viewsWithIds.put(ResourceIds.userinfo_account_divider, 12);
    viewsWithIds.put(ResourceIds.userinfo_server_title, 13);
  }
  // views
  @NonNull
  private final LinearLayout rootLayout;

  public UserInfoBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, includedLayouts, viewsWithIds));
  }
  private UserInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The array is reordered into the superclass's parameter order. The 1 declares one observed
    // field, the toolbar binding.
    super(bindingComponent, root, 1
        , (android.view.View) bindings[12]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[2]
        , (android.view.View) bindings[10]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[1]
        , (android.view.View) bindings[8]
        , (android.widget.TextView) bindings[7]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[13]
        , (ToolbarBaseBinding) bindings[5]
        );
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.accountIdText.setTag(null);
    this.emailText.setTag(null);
    this.nameText.setTag(null);
    this.serverText.setTag(null);
    // Routes the toolbar's rebind requests through this binding.
    setContainedBinding(toolbarBinding);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    // Also pending when the nested toolbar has unapplied changes.
    if (toolbarBinding.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x8 is the catch-all and lies in both the 0xe and 0xa masks, so the next pass writes all
      // four text views.
      dirtyFlags = 8;
    }
    toolbarBinding.invalidateAll();
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeToolbar((ToolbarBaseBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeToolbar(ToolbarBaseBinding Toolbar, int fieldId) {
    // Only a whole-object toolbar change sets bit 0.
    if (fieldId == BR._all) {
      synchronized(this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void setAccount(@Nullable Account account) {
    // Sets bit 2 (0x4), which is in 0xe but not in 0xa, so only the account ID text is rewritten
    // on the next pass.
    this.account = account;
    synchronized(this) {
      dirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.account);
    super.requestRebind();
  }
  @Override
  public void setUser(@Nullable User user) {
    // Sets bit 1 (0x2), which lies in both masks, so all four texts are recomputed.
    this.user = user;
    synchronized(this) {
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.user);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and clearing under the lock keeps a concurrent setter's bits for the next pass.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    User user = this.user;
    Account account = this.account;
    java.lang.String userAccountIDInt = null;
    java.lang.String userInfoSectionAccountIdTextAndroidTextUserAccountIDInt = null;
    java.lang.String userInfoSectionEmailTextAndroidTextUserEmail = null;
    java.lang.String userInfoSectionNameTextAndroidTextUserUserName = null;
    java.lang.String userInfoSectionServerTextAndroidTextUserBaseURL = null;
    boolean UserAccountIDIntJavaLangObjectNull = false;

    // 0xe covers user, account and catch-all, because the account ID text depends on both
    // variables.
    if ((dirtyFlags & 0xeL) != 0) {

        // 0xa leaves out the account bit, so an account-only change skips these three reads.
        if ((dirtyFlags & 0xaL) != 0) {


            if (user != null) {
                userInfoSectionEmailTextAndroidTextUserEmail = user.getEmail();
                userInfoSectionNameTextAndroidTextUserUserName = user.getUserName();
                userInfoSectionServerTextAndroidTextUserBaseURL = user.getBaseURL();
            }
        }


        // Read on any 0xe bit, even for an account-only change, because this value decides which
        // source is shown.
        if (user != null) {
            userAccountIDInt = user.getAccountIDInt();
        }


        // Starts with the user's own value, which is replaced below only when it is null.
        userInfoSectionAccountIdTextAndroidTextUserAccountIDInt = userAccountIDInt;


        // read (UserAccountIDInt) == (null)
        UserAccountIDIntJavaLangObjectNull = (userAccountIDInt) == (null);
        // Bits 4 (0x10) and 5 (0x20) exist only in this local copy and record the chosen branch.
        // 0x20 means the user's account ID is null, a null user included, and 0x10 means it is
        // present.
        if((dirtyFlags & 0xeL) != 0) {
            if(UserAccountIDIntJavaLangObjectNull) {
                    dirtyFlags |= 0x20L;
            }
            else {
                    dirtyFlags |= 0x10L;
            }
        }
    }
        // read ((dirty & (0x1L << 5)) != 0) ? (Account != null ? Account.getExternalAccountId() : null) : null
        java.lang.String accountExternalAccountIdAccountGetExternalAccountId = null;
        // read (dirty & (0x1L << 5)) != 0
        boolean dirtyLong0x1L5J = (dirtyFlags & 0x1L << 5) != 0;
        // The Account is read only when bit 5 is set. For example, with a user whose account ID is
        // null and an account whose external ID is "abc", this yields "abc". With a null account
        // it yields null, and the text is left empty.
        accountExternalAccountIdAccountGetExternalAccountId = ((dirtyLong0x1L5J) ? ( (account != null) ? (account.getExternalAccountId()) : (null)) : null);

    // batch finished
    if ((dirtyFlags & 0xeL) != 0) {
        // In the non-null case the user's ID assigned earlier stands.
        if(UserAccountIDIntJavaLangObjectNull) {
            // read (UserAccountIDInt) == (null) ? Account.getExternalAccountId() : UserAccountIDInt
            userInfoSectionAccountIdTextAndroidTextUserAccountIDInt = ((UserAccountIDIntJavaLangObjectNull) ? (accountExternalAccountIdAccountGetExternalAccountId) : (userAccountIDInt));
        }
    }
    // batch finished
    if ((dirtyFlags & 0xeL) != 0) {

      // Written on any 0xe bit, so an account change alone refreshes this view.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.accountIdText, userInfoSectionAccountIdTextAndroidTextUserAccountIDInt);
    }
    // 0x4 & 0xa is zero, so these three views stay untouched after setAccount alone.
    if ((dirtyFlags & 0xaL) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.emailText, userInfoSectionEmailTextAndroidTextUserEmail);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, userInfoSectionNameTextAndroidTextUserUserName);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.serverText, userInfoSectionServerTextAndroidTextUserBaseURL);
    }
    // The toolbar's pending bindings run after this layout's, on every pass.
    ViewDataBinding.executeBindingsOn(toolbarBinding);
  }
  // dirty flag
  private  long dirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): toolbar
      flag 1 (0x2L): user
      flag 2 (0x4L): Account
      flag 3 (0x8L): null
    flag mapping end*/

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Only BR.account and BR.user are accepted, and any other id returns false. A wrongly typed
    // value throws ClassCastException at the cast.
    if (BR.account == variableId) {
      setAccount((Account) variable);
    }
    else if (BR.user == variableId) {
      setUser((User) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }
}
