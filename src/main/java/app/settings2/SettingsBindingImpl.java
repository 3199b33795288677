/*
 * Locates the ten views of the account settings module layout and hands them to SettingsBinding,
 * binding no data. Slot 0 is the root, and the other nine come from the ID table. A single dirty
 * bit records whether a pass is pending, and the container bindings consult it through
 * hasPendingBindings when this layout is nested in them.
 */
package app.settings2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources4.ResourceIds;

public class SettingsBindingImpl extends SettingsBinding  {

  private static final ViewDataBinding.IncludedLayouts includedLayouts;
  private static final SparseIntArray viewsWithIds;
  static {
    includedLayouts = null;
    viewsWithIds = new SparseIntArray();
    // Slots 1 to 9, one per ID; the constructor below reads these indices back in superclass
    // parameter order.
    viewsWithIds.put(ResourceIds.settings_title, 1);
    viewsWithIds.put(ResourceIds.settings_user, 2);
    viewsWithIds.put(ResourceIds.settings_user_title, 3);
    viewsWithIds.put(ResourceIds.settings_user_summary, 4);
    viewsWithIds.put(ResourceIds.settings_password, 5);
    viewsWithIds.put(ResourceIds.settings_password_title, 6);
    viewsWithIds.put(ResourceIds.settings_password_summary, 7);
    viewsWithIds.put(ResourceIds.close_account_web_layout, 8);
    viewsWithIds.put(ResourceIds.close_account_web_button, 9);
  }

  public SettingsBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // Ten slots: the root plus the nine IDs above.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, includedLayouts, viewsWithIds));
  }
  private SettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero observed local fields, which matches onFieldChange always returning false.
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.TextView) bindings[9]
        , (android.widget.LinearLayout) bindings[8]
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[1]
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[3]
        );
    // Only the root carries a tag to clear, since the others were found by ID.
    this.rootLayout.setTag(null);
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
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0 is the only flag; executeBindings clears it without touching any view.
      dirtyFlags = 1;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      dirtyFlags = 0;
    }
  }
  // dirty flag
  private  long dirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    return variableSet;
  }
}
