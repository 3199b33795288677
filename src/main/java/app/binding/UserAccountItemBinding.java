/*
 * Concrete binding for a user account row, extending LoginUserAccountRowBinding. mapBindings fills
 * a 13-slot array from the view tree: the root LinearLayout is slot 0, and twelve views found by
 * id are slots 1 to 12. Those twelve go to the parent constructor in its parameter order. The row
 * has no variables or observed fields, so dirtyFlags is the only state: invalidateAll sets it to
 * 1, executeBindings clears it, and hasPendingBindings reports whether it is nonzero.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.core.ui.common.CircleImageView;
import com.dalvoza.ink.R;

public class UserAccountItemBinding extends LoginUserAccountRowBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Slots 1 to 12 are located by id; slot 0, the root, is found by its tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.account_image, 1);
        sViewsWithIds.put(R.id.user_name, 2);
        sViewsWithIds.put(R.id.user_account_received_sent_container, 3);
        sViewsWithIds.put(R.id.user_account_received, 4);
        sViewsWithIds.put(R.id.user_account_sent, 5);
        sViewsWithIds.put(R.id.user_account_container, 6);
        sViewsWithIds.put(R.id.user_account_preamble, 7);
        sViewsWithIds.put(R.id.user_account_id, 8);
        sViewsWithIds.put(R.id.user_account_is_default, 9);
        sViewsWithIds.put(R.id.user_account, 10);
        sViewsWithIds.put(R.id.check, 11);
        sViewsWithIds.put(R.id.carat, 12);
    }

    private long dirtyFlags;

    private final LinearLayout rootLayout;

    public UserAccountItemBinding(DataBindingComponent bindingComponent, View view) {
        // The array holds 13 slots, numbered 0 to 12.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 13, sIncludes, sViewsWithIds));
    }

    private UserAccountItemBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Arguments follow the parent's parameter order and not slot order. For example, slot 12
        // (carat) is passed before slot 11 (check), and slot 2 (user_name) is passed last.
        // Reordering them would hand the wrong view to a parent field of the same type.
        super(bindingComponent, view, 0, (CircleImageView)bindings[1], (ImageView)bindings[12], (ImageView)bindings[11], (TextView)bindings[10], (LinearLayout)bindings[6], (TextView)bindings[8], (TextView)bindings[9], (TextView)bindings[7], (TextView)bindings[4], (LinearLayout)bindings[3], (TextView)bindings[5], (TextView)bindings[2]);
        // Replaced with 1 by invalidateAll at the end of the constructor.
        this.dirtyFlags = -1L;
        this.rootLayout = (LinearLayout)bindings[0];
        this.rootLayout.setTag((Object)null);
        this.setRootTag(view);
        this.invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The row has no bound expressions, so a pass only clears the pending flag.
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }

        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Reports any variable id as set and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }
}
