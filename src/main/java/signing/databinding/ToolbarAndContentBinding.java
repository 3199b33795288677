/*
 * Binds a layout that includes two child bindings, a toolbar and a post-signing content section,
 * and adds no variables of its own. The constructor sets this binding as the container of both
 * children. invalidateAll, hasPendingBindings and executeBindings each forward to both children,
 * so rebinding this binding rebinds them as well. onFieldChange maps local field 0 to the content
 * and 1 to the toolbar, setting bit 0x1 or 0x2; invalidateAll sets 0x4.
 */
package signing.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.signing.ui.BR;
import com.dalvoza.signing.ui.LayoutIds;
import ui.binding2.ToolbarBaseBinding;

public class ToolbarAndContentBinding extends ToolbarAndContentBindingBase {

    /**
     * Three slots: the root at 0 and the two included layouts at 1 and 2.
     */
    private static final ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(3);
    private static final SparseIntArray viewsWithIds;
    static {
        // For the view in slot 0, declares the two includes by tag name, their slots 1 and 2, and
        // their layout ids. mapBindings places each include's binding in its slot.
        includes.setIncludes(0,
                new String[] {"primary_toolbar", "post_signing_content"},
                new int[] {1, 2},
                new int[] {LayoutIds.primary_toolbar,
                        LayoutIds.post_signing_content});
        // No views are looked up by id.
        viewsWithIds = null;
    }
    // views
    private final LinearLayout root;
    private long dirtyFlags = -1L;
    public ToolbarAndContentBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }
    private ToolbarAndContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 local field ids, one per child binding, matching the two cases in onFieldChange.
        super(bindingComponent, root, 2
                , (signing.databinding.PostSigningContentBinding) bindings[2]
                , (ToolbarBaseBinding) bindings[1]
        );
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        // Making this binding the container routes each child's rebind requests through it.
        setContainedBinding(content);
        setContainedBinding(toolbar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x4;
        }
        // The children are invalidated too, so a full rebind of this screen refreshes the included
        // layouts as well.
        toolbar.invalidateAll();
        content.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either child counts as pending here, even when this binding's own mask
        // is zero.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        if (content.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * executeBindings never tests bit 0x1. Its effect is the rebind that returning true requests,
     * and that rebind runs both children.
     */
    private boolean onChangeContent(signing.databinding.PostSigningContentBinding Content, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeToolbar(ToolbarBaseBinding Toolbar, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Ids other than 0 and 1 return false and request no rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeContent((signing.databinding.PostSigningContentBinding) object, fieldId);
            case 1 :
                return onChangeToolbar((ToolbarBaseBinding) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flags are cleared without being read, because every pass runs both children
            // whatever bits were set.
            this.dirtyFlags = 0;
        }
        // Runs the toolbar's pending bindings, then the content's. A child with nothing pending
        // returns without changing its views.
        ViewDataBinding.executeBindingsOn(toolbar);
        ViewDataBinding.executeBindingsOn(content);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
}
