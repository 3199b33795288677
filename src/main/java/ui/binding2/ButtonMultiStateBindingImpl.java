/*
 * Binds the button_multi_state layout, whose root is a ConstraintLayout, with no variables or
 * observed fields. The constructor gathers four views into a slot array, hands the icon, progress
 * bar and text to the superclass, keeps the root privately, and marks the binding dirty.
 * executeBindings has nothing to write, so it only clears the dirty mark.
 */
package ui.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources7.ViewIds;

public class ButtonMultiStateBindingImpl extends ButtonMultiStateBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEWS_WITH_IDS;
    /**
     * -1 sets every bit, so hasPendingBindings reports true until the first executeBindings.
     */
    private long dirtyFlags = -1L;
    private final ConstraintLayout root;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    static  {
        // Slot indexes are progress_multi_state 1, iv_multi_state 2 and text_multi_state 3, with
        // slot 0 for the root. The constructor reads the slots by these numbers, so any change
        // here must be matched there.
        SparseIntArray sparseIntArray = new SparseIntArray();
        VIEWS_WITH_IDS = sparseIntArray;
        sparseIntArray.put(ViewIds.progress_multi_state, 1);
        VIEWS_WITH_IDS.put(ViewIds.iv_multi_state, 2);
        VIEWS_WITH_IDS.put(ViewIds.text_multi_state, 3);
    }

    public ButtonMultiStateBindingImpl(DataBindingComponent bindingComponent, View view) {
        // 4 is the slot count: the root plus the three mapped views.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 4, INCLUDES, VIEWS_WITH_IDS));
    }

    private ButtonMultiStateBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Arguments follow the superclass order icon, progress, text, which reads the slots as 2,
        // 1, 3.
        super(bindingComponent, view, 0,
                (ImageView) bindings[2],
                (ProgressBar) bindings[1],
                (TextView) bindings[3]
        );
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
            // Sets one pending mark. requestRebind then schedules executeBindings, which resets
            // the flags to 0.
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
