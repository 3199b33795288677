/*
 * Binds the about screen's layout: it maps 17 views plus an included toolbar binding, then fills
 * three text views from a User (its base URL) and from an AppSettings (app version and build
 * number). Setting either variable sets a bit in dirtyFlags and requests a rebind. executeBindings
 * later takes and clears those bits under the lock and updates only the views whose bits were set.
 * It then runs the toolbar binding, which invalidateAll and hasPendingBindings also cover.
 */
package app.settings2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.config.AppSettings;
import app.resources4.BR;
import app.resources4.ResourceIds;
import app.resources7.LayoutIds;
import ui.binding2.ToolbarBaseBinding;

import com.dalvoza.core.data.user.User;

public class AboutBindingImpl extends SettingsFragmentBinding  {

  private static final ViewDataBinding.IncludedLayouts includedLayouts;
  private static final SparseIntArray viewsWithIds;
  static {
    includedLayouts = new ViewDataBinding.IncludedLayouts(17);
    // The include sits inside root slot 0, and its binding fills slot 4 of the 17-slot array that
    // mapBindings returns.
    includedLayouts.setIncludes(0, new String[] {"primary_toolbar"}, new int[] {4}, new int[] {LayoutIds.primary_toolbar});
    viewsWithIds = new SparseIntArray();
    // Gives slots 5 through 16 to views found by resource ID, so each lands at a fixed index that
    // the private constructor reads back.
    viewsWithIds.put(ResourceIds.about_section, 5);
    viewsWithIds.put(ResourceIds.about_build_text, 6);
    viewsWithIds.put(ResourceIds.about_version_title, 7);
    viewsWithIds.put(ResourceIds.about_version_divider, 8);
    viewsWithIds.put(ResourceIds.about_build_title, 9);
    viewsWithIds.put(ResourceIds.about_build_divider, 10);
    viewsWithIds.put(ResourceIds.about_server_title, 11);
    viewsWithIds.put(ResourceIds.about_server_divider, 12);
    viewsWithIds.put(ResourceIds.about_legal, 13);
    viewsWithIds.put(ResourceIds.about_copy_right, 14);
    viewsWithIds.put(ResourceIds.about_legal_divider, 15);
    viewsWithIds.put(ResourceIds.about_license, 16);
  }
  // views
  @NonNull
  private final LinearLayout rootLayout2;

  public AboutBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the view tree once and returns the array. Slot 0 is the root LinearLayout,
    // slot 4 the toolbar binding, 5 to 16 come from the ID table, and 1 to 3 are the remaining
    // tagged views.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, includedLayouts, viewsWithIds));
  }
  private AboutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The array is reordered into the superclass's parameter order. The 1 declares one observed
    // local field, the toolbar binding, which onFieldChange receives as id 0.
    super(bindingComponent, root, 1
        , (android.widget.TextView) bindings[2]
        , (android.view.View) bindings[10]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[14]
        , (android.widget.TextView) bindings[13]
        , (android.view.View) bindings[15]
        , (android.widget.TextView) bindings[16]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
        , (android.widget.TextView) bindings[3]
        , (android.view.View) bindings[12]
        , (android.widget.TextView) bindings[11]
        , (ToolbarBaseBinding) bindings[4]
        , (android.widget.TextView) bindings[1]
        , (android.view.View) bindings[8]
        , (android.widget.TextView) bindings[7]
        );
    // Clears the tags that mapBindings used to find these views.
    this.titleView.setTag(null);
    this.badgeView.setTag(null);
    // Registers the toolbar as a contained binding, so its rebind requests are routed through this
    // binding.
    setContainedBinding(toggle);
    this.statusView.setTag(null);
    this.rootLayout2 = (android.widget.LinearLayout) bindings[0];
    this.rootLayout2.setTag(null);
    // Stores this binding on the root view so it can be looked up from the view later, then forces
    // a first full bind.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    // The flags are read under the same lock the setters use.
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    // Still pending if the nested toolbar has unapplied changes, even when no local bit is set.
    if (toggle.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 3 (0x8) is the catch-all: 0x8 & 0xa and 0x8 & 0xc are both nonzero, so the next pass
      // rewrites all three text views. The toolbar is invalidated separately because its flags
      // live in its own binding.
      dirtyFlags = 8;
    }
    toggle.invalidateAll();
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local field 0 is the toolbar binding; returning true makes the library schedule a rebind.
    switch (localFieldId) {
      case 0 :
        return onChangeToolbar((ToolbarBaseBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeToolbar(ToolbarBaseBinding Toolbar, int fieldId) {
    // Only a whole-object change (BR._all) sets the toolbar bit. A single-property change returns
    // false and triggers no rebind here.
    if (fieldId == BR._all) {
      synchronized(this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Dispatches by BR id and returns false for any id other than user or envelope. A value of the
    // wrong type throws ClassCastException at the cast.
    if (BR.user == variableId) {
      bindUser((User) variable);
    }
    else if (BR.envelope == variableId) {
      bindEnvelope((AppSettings) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Stores the user, sets bit 1 (0x2), notifies property observers, then schedules a rebind; no
   * view changes until executeBindings runs.
   */
  @Override
  public void bindUser(@Nullable User user) {
    this.user = user;
    synchronized(this) {
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.user);
    super.requestRebind();
  }
  /**
   * Same pattern with bit 2 (0x4). A null envelope is accepted, and the next pass then leaves the
   * version and build texts empty.
   */
  @Override
  public void bindEnvelope(@Nullable AppSettings envelope) {
    this.envelope = envelope;
    synchronized(this) {
      dirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.envelope);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and clearing under the lock means a setter that runs during this pass sets fresh
      // bits and causes another pass, so its change is not lost.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    User user = this.user;
    AppSettings envelope = this.envelope;
    java.lang.String statusViewAndroidTextEnvelopeAppVersion = null;
    java.lang.String badgeViewAndroidTextUserBaseURL = null;
    java.lang.String titleViewAndroidTextEnvelopeBuildNumber = null;

    // The 0xa mask covers user (0x2) and the catch-all (0x8). For example, after bindUser alone
    // the flags are 0x2: 0x2 & 0xa is nonzero and 0x2 & 0xc is zero, so only the base URL is read
    // and only its view rewritten.
    if ((dirtyFlags & 0xaL) != 0) {


      if (user != null) {
        badgeViewAndroidTextUserBaseURL = user.getBaseURL();
      }
    }
    // The 0xc mask covers envelope (0x4) and the catch-all; with a null envelope both strings stay
    // null.
    if ((dirtyFlags & 0xcL) != 0) {


      if (envelope != null) {
        statusViewAndroidTextEnvelopeAppVersion = envelope.getAppVersion();
      }


      if (envelope != null) {
        titleViewAndroidTextEnvelopeBuildNumber = envelope.getBuildNumber();
      }
    }
    // batch finished
    if ((dirtyFlags & 0xcL) != 0) {

      // Every value is read before any view is written, and a view is written only when its
      // group's bits were set, so unchanged views keep their text.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, titleViewAndroidTextEnvelopeBuildNumber);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusView, statusViewAndroidTextEnvelopeAppVersion);
    }
    if ((dirtyFlags & 0xaL) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.badgeView, badgeViewAndroidTextUserBaseURL);
    }
    // Runs the toolbar's pending bindings after this layout's own, on every pass.
    ViewDataBinding.executeBindingsOn(toggle);
  }
  // dirty flag
  private  long dirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): toolbar
      flag 1 (0x2L): user
      flag 2 (0x4L): envelope
      flag 3 (0x8L): null
    flag mapping end*/
}
