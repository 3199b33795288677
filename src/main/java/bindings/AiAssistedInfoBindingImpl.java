/*
 * Binds the header and the bottom button row of a dialog layout to one ComponentVisibility.
 * Setting the value marks a dirty bit and asks for a rebind. executeBindings later reads the three
 * flags and pushes them to the header and the row. The only state shared across threads is the
 * dirty mask, which is read and written only under the object's lock. Views are resolved once in
 * the constructor from the six-slot array that mapBindings fills.
 */
package bindings;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.core.ui.rewrite.ComponentVisibility;
import com.dalvoza.core.ui.view.DialogHeaderView;
import com.dalvoza.ink.R;

import databinding.DialogInfoBinding;
import resources.BR;

/**
 * Shows the header's close icon and drag handle and the row of action buttons as the bound
 * ComponentVisibility says; with none bound, all three stay hidden.
 */
public class AiAssistedInfoBindingImpl extends DialogInfoBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps the ids of the views that have no binding expression to their slots in the bindings
   * array: the summary text goes to slot 3 and the close and done buttons to slots 4 and 5.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.summary_text, 3);
    sViewsWithIds.put(R.id.close_button, 4);
    sViewsWithIds.put(R.id.done_button, 5);
  }
  // views
  @NonNull
  private final LinearLayout mboundView0;
  @NonNull
  private final LinearLayout mboundView2;

  // bit 0: componentsVisibility, bit 1: full rebind
  private long mDirtyFlags = -1;

  public AiAssistedInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The array has six slots: 0 is the root, 1 the header, 2 the button row, and 3 to 5 the
    // id-mapped views above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private AiAssistedInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (Button) bindings[4]
        , (Button) bindings[5]
        , (DialogHeaderView) bindings[1]
        , (TextView) bindings[3]
        );
    // Clears the tags that mapBindings used to find slots 0 to 2, the slots that no id entry
    // covers.
    this.header.setTag(null);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView2 = (LinearLayout) bindings[2];
    this.mboundView2.setTag(null);
    setRootTag(root);
    // Sets the full-rebind bit, so the first pass writes the hidden defaults even before any
    // visibility is bound.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns the bit instead of ORing it in, because executeBindings' 0x3 mask treats the
      // full-rebind bit as covering bit 0 as well.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Any other id returns false, so the caller can tell the variable does not belong to this
    // layout. A value of another type throws ClassCastException at the cast.
    if (BR.componentsVisibility == variableId) {
      setComponentsVisibility((ComponentVisibility) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setComponentsVisibility(@Nullable ComponentVisibility ComponentsVisibility) {
    // The field is written before the dirty bit is set, so the pass that sees the bit also sees
    // the new value.
    this.mComponentsVisibility = ComponentsVisibility;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.componentsVisibility);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Snapshots and clears the mask under the lock. A set that arrives during the pass sets a
      // bit again and requests its own rebind.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ComponentVisibility componentsVisibility = mComponentsVisibility;
    boolean componentsVisibilityIsCloseIconVisible = false;
    boolean componentsVisibilityIsDragHandleVisible = false;
    int componentsVisibilityIsBottomActionVisibleViewVISIBLEViewGONE = View.GONE;

    // Runs when bit 0 (a new visibility) or bit 1 (a full rebind) is set. For example, close icon
    // true, drag handle false and bottom action false give a shown icon, a hidden handle and a
    // GONE row. A null visibility keeps false, false and GONE.
    if ((dirtyFlags & 0x3L) != 0) {
      if (componentsVisibility != null) {
        // read componentsVisibility.isCloseIconVisible
        componentsVisibilityIsCloseIconVisible = componentsVisibility.isCloseIconVisible();
        // read componentsVisibility.isDragHandleVisible
        componentsVisibilityIsDragHandleVisible = componentsVisibility.isDragHandleVisible();
        // read componentsVisibility.isBottomActionVisible ? View.VISIBLE : View.GONE
        componentsVisibilityIsBottomActionVisibleViewVISIBLEViewGONE =
            componentsVisibility.isBottomActionVisible() ? View.VISIBLE : View.GONE;
      }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      this.header.setCloseIconVisible(componentsVisibilityIsCloseIconVisible);
      this.header.setDragHandleVisible(componentsVisibilityIsDragHandleVisible);
      this.mboundView2.setVisibility(componentsVisibilityIsBottomActionVisibleViewVISIBLEViewGONE);
    }
  }
}
