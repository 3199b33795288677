/*
 * Resolves the date format row's three views into the base fields and keeps a dirty flag that a
 * binding pass only clears, since the row binds no data.
 */
package app.settings2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources4.ResourceIds;

public class DateFormatListRowBindingImpl extends DateFormatListRowBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;

  static {
    // The radio button and text get slots 1 and 2; slot 0, the root, needs no id entry.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ResourceIds.date_format_radioButton, 1);
    sViewsWithIds.put(ResourceIds.date_format_text, 2);
  }

  public DateFormatListRowBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Three slots: root, radio button and text.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private DateFormatListRowBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.RadioButton) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    // The root is also a public field here, so its mapping tag is cleared through that field
    // before this binding tags the root and requests its first pass.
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
      // Any id is accepted and ignored, as there is no variable to set.
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
