/*
 * Binds ds_searchable_text_view, which has no binding expressions. mapBindings finds the root
 * LinearLayout and two id-only views, the constructor passes the two views to the base class, and
 * executeBindings only resets the dirty flag.
 */
package ui.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

import app.resources7.ViewIds;

public class SearchableTextBinding extends SearchableTextBaseBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        // These slot numbers decide where each view lands in the three-element bindings array;
        // slot 0 is reserved for the root.
        viewsWithIds.put(ViewIds.text_layout, 1);
        viewsWithIds.put(ViewIds.searchable_text, 2);
    }
    private final LinearLayout rootLayout;

    public SearchableTextBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includedLayouts, viewsWithIds));
    }
    private SearchableTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {

        // Slot 2 (searchable_text) is passed first because the base constructor takes the text
        // field before its layout.
        super(bindingComponent, root, 0
            , (MaterialAutoCompleteTextView) bindings[2]
            , (TextInputLayout) bindings[1]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // The root is the only view with a binding tag to clear.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit keeps hasPendingBindings true until the scheduled pass runs.
                dirtyFlags = 0b1L;
        }
        requestRebind();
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

    private  long dirtyFlags = 0xffffffffffffffffL;

    /**
     * No variables exist, so every id is answered with true and the value is dropped.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
}
