/*
 * Binds the simple_text_view layout, a ConstraintLayout root around one text view, with no
 * variables or observed fields. The constructor maps two slots, passes the text view up, keeps the
 * root privately, tags it, and marks the binding dirty. executeBindings only clears that mark.
 */
package ui.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources7.ViewIds;

public class SimpleTextViewBindingImpl extends SimpleTextViewBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEWS_WITH_IDS;
    /**
     * -1 sets every bit, so the binding reports pending bindings until executeBindings first runs.
     */
    private long dirtyFlags = -1L;
    private final ConstraintLayout root;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    static  {
        SparseIntArray sparseIntArray = new SparseIntArray();
        VIEWS_WITH_IDS = sparseIntArray;
        // simple_text maps to slot 1 and slot 0 is the root, so mapBindings is asked for 2 slots.
        sparseIntArray.put(ViewIds.simple_text, 1);
    }

    public SimpleTextViewBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 2, INCLUDES, VIEWS_WITH_IDS));
    }

    private SimpleTextViewBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (TextView) bindings[1]);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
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
            // Marks one pending rebind and asks for it. executeBindings resets the flag to 0,
            // after which hasPendingBindings returns false.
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
