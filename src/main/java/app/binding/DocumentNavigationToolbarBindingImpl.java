/*
 * Implements the document navigation toolbar binding for a layout with no variables. The public
 * constructor maps the root's view tree into a six-slot array, and the private constructor casts
 * each slot into the base class fields. The dirty-flag methods only schedule and clear a rebind
 * that has nothing to write. Slots 1 to 5 are found through the ids in sViewsWithIds, and slot 0
 * is the root ConstraintLayout.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalvoza.ink.R;

public class DocumentNavigationToolbarBindingImpl extends DocumentNavigationToolbarBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Each id maps to its slot in the bindings array. The private constructor reads these same
        // indices, so changing a number here needs the matching cast changed there.
        sViewsWithIds.put(R.id.toolbar_document_navigation_arrows, 1);
        sViewsWithIds.put(R.id.toolbar_down_arrow, 2);
        sViewsWithIds.put(R.id.toolbar_up_arrow, 3);
        sViewsWithIds.put(R.id.toolbar_responsive_document_txt, 4);
        sViewsWithIds.put(R.id.toolbar_action, 5);
    }

    /**
     * Starts with every bit set, so hasPendingBindings reports true before the first
     * executeBindings runs.
     */
    private long mDirtyFlags = -1L;

    public DocumentNavigationToolbarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 6 is the array length, one more than the highest slot index, 5.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // With no variables there is nothing to write to views. Clearing the flags is the whole
        // bind and makes hasPendingBindings return false.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value marks the binding dirty, and requestRebind then schedules
            // executeBindings.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    private DocumentNavigationToolbarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings
    ) {
        super(bindingComponent, root, 0
                , (Button) bindings[5]
                , (LinearLayout) bindings[1]
                , (Button) bindings[2]
                , (ConstraintLayout) bindings[0]
                , (TextView) bindings[4]
                , (Button) bindings[3]
        );
        // Clears the root's tag, which mapBindings used to find it as slot 0. setRootTag then
        // links the root view to this binding, and invalidateAll queues the first bind.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Stores nothing; every id gets true.
        boolean variableSet = true;
        return variableSet;
    }
}
