/*
 * Binds the custom_snackbar layout, whose root is the LinearLayout exposed as container, with no
 * variables or observed fields. The constructor collects five views into a slot array, passes them
 * to the superclass, tags the root, and marks the binding dirty. executeBindings only clears that
 * mark, because no values flow into the views.
 */
package ui.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources7.ViewIds;

public class CustomSnackbarBindingImpl extends CustomSnackbarBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEWS_WITH_IDS;
    /**
     * -1 sets every bit, so hasPendingBindings reports true until the first executeBindings.
     */
    private long dirtyFlags = -1L;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    static  {
        // Slot indexes are start icon 1, text 2, action button 3 and end icon 4, with slot 0 for
        // the root container. The constructor casts each slot by these numbers.
        SparseIntArray sparseIntArray = new SparseIntArray();
        VIEWS_WITH_IDS = sparseIntArray;
        sparseIntArray.put(ViewIds.snack_bar_start_icon, 1);
        VIEWS_WITH_IDS.put(ViewIds.snack_bar_text, 2);
        VIEWS_WITH_IDS.put(ViewIds.snack_bar_action, 3);
        VIEWS_WITH_IDS.put(ViewIds.snack_bar_end_icon, 4);
    }

    public CustomSnackbarBindingImpl(DataBindingComponent bindingComponent, View view) {
        // 5 slots: the root plus the four mapped views.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, INCLUDES, VIEWS_WITH_IDS));
    }

    private CustomSnackbarBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Superclass order is button, end icon, container, start icon, text, so the slots are read
        // as 3, 4, 0, 1, 2.
        super(bindingComponent, view, 0,
                (Button) bindings[3],
                (ImageView) bindings[4],
                (LinearLayout) bindings[0],
                (ImageView) bindings[1],
                (TextView) bindings[2]
        );
        // container is slot 0, the root, so this clears the root's tag before setRootTag stores
        // the binding on the view.
        this.container.setTag(null);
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
