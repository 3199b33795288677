/*
 * Binds a layout whose root is an AppBarLayout containing a view with id tool_bar, and declares no
 * variables or observed fields. The constructor maps the views into a two-slot array, tags the
 * root, then marks everything dirty. executeBindings only clears that mark, since nothing is
 * copied into the views.
 */
package ui.binding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

import app.resources7.ViewIds;

public class AppBarToolbarBindingImpl extends AppBarToolbarBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * Maps view ids to slots in the bindings array: tool_bar goes to slot 1, and slot 0 holds the
     * root, which is read back as the AppBarLayout.
     */
    private static final SparseIntArray VIEWS_WITH_IDS;
    /**
     * -1 sets every bit, so the binding counts as pending until executeBindings first runs.
     */
    private long dirtyFlags = -1L;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    static  {
        SparseIntArray sparseIntArray = new SparseIntArray();
        VIEWS_WITH_IDS = sparseIntArray;
        sparseIntArray.put(ViewIds.tool_bar, 1);
    }

    public AppBarToolbarBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 2, INCLUDES, VIEWS_WITH_IDS));
    }

    private AppBarToolbarBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (Toolbar) bindings[1], (AppBarLayout) bindings[0]);
        // Clears the root's tag before setRootTag records this binding on the view.
        this.appBar.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets one pending mark. requestRebind then leads to executeBindings, which resets the
            // flags to 0.
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
}
