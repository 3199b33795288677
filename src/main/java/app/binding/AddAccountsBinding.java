/*
 * Concrete binding for the accounts dialog layout: it maps the layout's views into
 * AccountsBinding's fields and has nothing to push to them. executeBindings only clears the dirty
 * flag, so a rebind changes no view but makes hasPendingBindings report false afterwards.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvoza.ink.R;

public class AddAccountsBinding extends AccountsBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // views
    @NonNull
    private final RelativeLayout dialogContent;
    // dirty flag
    private long dirtyFlags = -1;

    static {
        // Keys are view ids and values are slots in the array that mapBindings fills. Slot 0 is
        // the root, so the 8 slots passed below cover indices 0 through 7.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dialog_content, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.listView, 3);
        sViewsWithIds.put(R.id.add_or_switch_accounts_section, 4);
        sViewsWithIds.put(R.id.add_or_switch_accounts_container, 5);
        sViewsWithIds.put(R.id.add_or_switch_accounts, 6);
        sViewsWithIds.put(R.id.progressBar, 7);
    }

    public AddAccountsBinding(
            @NonNull final DataBindingComponent bindingComponent,
            @NonNull final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private AddAccountsBinding(
            final DataBindingComponent bindingComponent,
            final View root,
            final Object[] bindings) {
        // Slot to field, traced: bindings[1], the dialog_content view, becomes accountsLayout.
        // Slots 4 and 5, the add_or_switch_accounts section and container, become accountsSection
        // and accountsContainer. Slot 3, the listView, becomes accountsList. Slots 6, 7 and 2 fill
        // addOrSwitchAccounts, progressBar and title.
        super(bindingComponent, root, 0
                , (TextView) bindings[6]
                , (RelativeLayout) bindings[5]
                , (LinearLayout) bindings[4]
                , (LinearLayout) bindings[1]
                , (RecyclerView) bindings[3]
                , (ProgressBar) bindings[7]
                , (TextView) bindings[2]
        );
        this.dialogContent = (RelativeLayout) bindings[0];
        this.dialogContent.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
}
