/*
 * Binds a layout that includes the primary_toolbar layout and watches that nested binding as its
 * single observed field. The constructor maps four slots, registers the included binding as
 * contained, and invalidates both bindings. Dirty state uses two bits: 1 when the included binding
 * reports a change to all its properties, and 2 after invalidateAll. executeBindings clears both
 * bits and then runs the included binding's pending work, and hasPendingBindings checks both
 * bindings.
 */
package ui.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources7.BR;
import app.resources7.LayoutIds;
import app.resources7.ViewIds;

public class ToolbarContainerBindingImpl extends ToolbarContainerBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEWS_WITH_IDS;
    private long dirtyFlags = -1L;
    private final CoordinatorLayout coordinator;
    private final RelativeLayout container2;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the included toolbar, is observed; other ids report no change.
        if (localFieldId != 0) {
            return false;
        }
        return onChangePrimaryToolbar((ToolbarBaseBinding) object, fieldId);
    }

    static  {
        // 4 slots: the coordinator root at 0, the RelativeLayout at 1, the included toolbar
        // binding at 2 and the fragment container at 3.
        ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(4);
        INCLUDES = includedLayouts;
        // The primary_toolbar layout is included at binding index 2 inside the view at index 1
        includedLayouts.setIncludes(1, new String[]{"primary_toolbar"}, new int[]{2}, new int[]{LayoutIds.primary_toolbar});
        SparseIntArray sparseIntArray = new SparseIntArray();
        VIEWS_WITH_IDS = sparseIntArray;
        // The fragment container is slot 3 and is cast to FrameLayout as the public container.
        sparseIntArray.put(ViewIds.web_view_fragment_container, 3);
    }

    public ToolbarContainerBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 4, INCLUDES, VIEWS_WITH_IDS));
    }

    private ToolbarContainerBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // 1 is the count of observed fields; field 0 is the included toolbar binding, which
        // onFieldChange handles.
        super(bindingComponent, view, 1,
                (FrameLayout) bindings[3],
                (ToolbarBaseBinding) bindings[2]
        );

        this.coordinator = (CoordinatorLayout) bindings[0];
        this.coordinator.setTag(null);
        this.container2 = (RelativeLayout) bindings[1];
        this.container2.setTag(null);

        // Registers the included toolbar binding as contained by this one before both are
        // invalidated below.
        setContainedBinding(this.primaryToolbar);

        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
        // The own flags are cleared first and the included binding then runs its pending bindings,
        // so one executeBindings call refreshes both.
        ViewDataBinding.executeBindingsOn(this.primaryToolbar);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }

        // Reached only when the own flags are 0, and checked outside the lock; a pending rebind in
        // the included binding alone still counts.
        if (this.primaryToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 marks a full invalidation and is kept apart from bit 1, which
            // onChangePrimaryToolbar sets.
            this.dirtyFlags = 2L;
        }
        // Invalidates the included binding too, so both are rebound on the next pass.
        this.primaryToolbar.invalidateAll();
        requestRebind();
    }

    private boolean onChangePrimaryToolbar(ToolbarBaseBinding primaryToolbar, int value) {
        // Only a change to all properties (BR._all) sets bit 1 and returns true. Any other field
        // id is ignored and returns false.
        if (value == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 1L;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
}
