/*
 * Binds the date format chooser layout, which has no variables and no observed fields. It locates
 * four views, with the root at slot 0 and three views found by ID at slots 1 to 3, and hands them
 * to the superclass. Its single dirty bit only tracks whether a pass is pending, and
 * executeBindings just clears it.
 */
package app.settings2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources4.ResourceIds;

public class ChooseDateFormatBindingImpl extends ChooseDateFormatBinding  {

  private static final ViewDataBinding.IncludedLayouts includedLayouts;
  private static final SparseIntArray viewsWithIds;
  static {
    // No included layouts, so mapBindings gets null here.
    includedLayouts = null;
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(ResourceIds.date_format, 1);
    viewsWithIds.put(ResourceIds.choose_date_format_radio_group, 2);
    viewsWithIds.put(ResourceIds.choose_date_format_listview, 3);
  }
  // views
  @NonNull
  private final ConstraintLayout rootLayout;

  public ChooseDateFormatBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // Four slots: the root ConstraintLayout plus the three IDs above, in the order the constructor
    // reads them.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includedLayouts, viewsWithIds));
  }
  private ChooseDateFormatBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero observed local fields, which matches onFieldChange always returning false.
    super(bindingComponent, root, 0
        , (androidx.recyclerview.widget.RecyclerView) bindings[3]
        , (android.widget.RadioGroup) bindings[2]
        , (android.widget.TextView) bindings[1]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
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
      // Bit 0 is the only flag; it keeps hasPendingBindings true until executeBindings clears it.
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
    // Reports every id as set and stores nothing.
    boolean variableSet = true;
    return variableSet;
  }
}
