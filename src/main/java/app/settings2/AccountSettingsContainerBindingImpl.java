/*
 * Binds the account settings container layout, which stores no variables. It maps four views,
 * treats the included account settings module layout as a nested SettingsBinding, and leaves all
 * data binding to that nested binding. Its dirty bits only record that a pass is due:
 * executeBindings clears them and runs the nested binding.
 */
package app.settings2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources4.BR;
import app.resources4.LayoutIds;
import app.resources4.ResourceIds;

public class AccountSettingsContainerBindingImpl extends AccountSettingsContainerBinding  {

  private static final ViewDataBinding.IncludedLayouts includedLayouts;
  private static final SparseIntArray viewsWithIds;
  static {
    includedLayouts = new ViewDataBinding.IncludedLayouts(4);
    // The include sits inside slot 1, the ConstraintLayout, and its binding fills slot 2. Slot 0
    // is the NestedScrollView root, and slot 3 the FrameLayout found by ID.
    includedLayouts.setIncludes(1, new String[] {"account_settings_module_fragment"}, new int[] {2}, new int[] {LayoutIds.account_settings_module_fragment});
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(ResourceIds.manage_account_container, 3);
  }
  // views
  @NonNull
  private final NestedScrollView scrollView;

  public AccountSettingsContainerBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includedLayouts, viewsWithIds));
  }
  private AccountSettingsContainerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (app.settings2.SettingsBinding) bindings[2]
        , (android.widget.FrameLayout) bindings[3]
        );
    this.container.setTag(null);
    // Routes the module binding's rebind requests through this binding.
    setContainedBinding(moduleContent);
    this.scrollView = (androidx.core.widget.NestedScrollView) bindings[0];
    this.scrollView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    // Pending if either this binding's bits or the nested module's own bits are set.
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    if (moduleContent.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x2 is the catch-all bit. executeBindings reads no bit, so setting it only keeps
      // hasPendingBindings true until the next pass.
      dirtyFlags = 2;
    }
    moduleContent.invalidateAll();
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Local field 0 is the module binding, and only a whole-object change (BR._all) sets bit
        // 0.
        return onChangeModule((app.settings2.SettingsBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeModule(app.settings2.SettingsBinding Module, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Only the flags need clearing; the nested binding applies its own pending updates in the
      // next call.
      this.dirtyFlags = 0;
    }
    ViewDataBinding.executeBindingsOn(moduleContent);
  }
  // dirty flag
  private  long dirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): module
      flag 1 (0x2L): null
    flag mapping end*/

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Reports every id as set and stores nothing.
    boolean variableSet = true;
    return variableSet;
  }
}
