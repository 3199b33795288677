/*
 * Maps the choose-Svl layout's views into the base class fields and keeps a minimal dirty-flag
 * cycle, because this binding has no variables and no views that depend on data. The public
 * constructor resolves views into a nine-slot array, the private one casts each slot to its field,
 * and a binding pass only clears the flag.
 */
package app.settings2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources4.ResourceIds;

public class ChooseSvlBindingImpl extends ChooseSvlBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each view id to its slot in the bindings array; slot 0 is the root, which is found
   * without an id entry.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ResourceIds.choose_svl_heading, 1);
    sViewsWithIds.put(ResourceIds.choose_svl_radio_group, 2);
    sViewsWithIds.put(ResourceIds.choose_svl_link_radio, 3);
    sViewsWithIds.put(ResourceIds.choose_svl_link_title, 4);
    sViewsWithIds.put(ResourceIds.choose_svl_attachment_radio, 5);
    sViewsWithIds.put(ResourceIds.choose_svl_attachment_title, 6);
    sViewsWithIds.put(ResourceIds.choose_svl_ok_btn, 7);
    sViewsWithIds.put(ResourceIds.choose_svl_cancel_btn, 8);
  }

  // views
  private final ConstraintLayout rootLayout;

  public ChooseSvlBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Nine slots: the root plus the eight ids in the table.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private ChooseSvlBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.RadioButton) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[1]
        , (android.widget.RadioButton) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[7]
        , (android.widget.RadioGroup) bindings[2]
        );
    this.rootLayout = (ConstraintLayout) bindings[0];
    // Clears the tag the root carried for view mapping, then tags the root with this binding and
    // schedules the first pass.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
      // Every id is reported as set and nothing is stored, since this binding has no variables to
      // hold.
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // No view depends on data, so a pass only marks the binding clean, after which
      // hasPendingBindings returns false.
      mDirtyFlags = 0;
    }
  }

  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
