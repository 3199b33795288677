/*
 * Concrete binding for the login user row. mapBindings fills a 7-slot array from the view tree:
 * the root comes from slot 0 and the six row views from slots 1 to 6. Those are cast into the
 * base-class fields. With no variables or observed fields, a rebind only clears dirtyFlags, which
 * invalidateAll sets to 1 and hasPendingBindings tests.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvoza.ink.R;

public class LoginUserRowBindingImpl extends LoginUserRowBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Slots 1 to 6 are located by id; slot 0, the root LinearLayout, is found by its tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.user_email_content, 1);
        sViewsWithIds.put(R.id.user_email, 2);
        sViewsWithIds.put(R.id.user_server, 3);
        sViewsWithIds.put(R.id.user_menu, 4);
        sViewsWithIds.put(R.id.user_token_expired, 5);
        sViewsWithIds.put(R.id.list_view_accounts, 6);
    }

    private long dirtyFlags;

    private final LinearLayout rootLayout;

    public LoginUserRowBindingImpl(DataBindingComponent bindingComponent, View view) {
        // The array holds 7 slots, numbered 0 to 6.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 7, sIncludes, sViewsWithIds));
    }

    private LoginUserRowBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The order is positional and not by slot number: contentLayout comes from slot 1
        // (user_email_content), while accountsList comes from slot 6 (list_view_accounts).
        super(bindingComponent, view, 0, (RecyclerView)bindings[6], (TextView)bindings[2], (LinearLayout)bindings[1], (Button)bindings[4], (TextView)bindings[3], (TextView)bindings[5]);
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
            // No expressions are bound, so a pass only clears the pending flag.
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
        boolean variableSet = true;
        return variableSet;
    }
}
