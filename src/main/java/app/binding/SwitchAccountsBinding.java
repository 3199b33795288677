/*
 * Builds a SingleUserAccountsBinding from the views of a nine-slot layout. The public constructor
 * runs mapBindings with the ids in sViewsWithIds, which places eight views at slots 1 to 8, while
 * the root RelativeLayout sits at slot 0. The private constructor casts those eight views and
 * hands them to the superclass. With no variables, executeBindings only clears the dirty flags
 * that invalidateAll sets.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvoza.ink.R;

public class SwitchAccountsBinding extends SingleUserAccountsBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot numbers must match the indices cast in the private constructor. For example,
        // listView at 4 becomes the RecyclerView argument.
        sViewsWithIds.put(R.id.dialog_content, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.user_email, 3);
        sViewsWithIds.put(R.id.listView, 4);
        sViewsWithIds.put(R.id.switch_accounts_section, 5);
        sViewsWithIds.put(R.id.switch_accounts_container, 6);
        sViewsWithIds.put(R.id.switch_accounts, 7);
        sViewsWithIds.put(R.id.progressBar, 8);
    }

    // views
    @NonNull
    private final RelativeLayout mRootLayout;

    /**
     * Starts at -1 and becomes 0x1 after the constructor's invalidateAll, so a bind is pending
     * until executeBindings runs.
     */
    private long mDirtyFlags = -1L;

    public SwitchAccountsBinding(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots cover indices 0 to 8.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    @Override
    protected boolean onFieldChange(int localFieldId_, Object object_, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    private SwitchAccountsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings
    ) {
        // Arguments follow the superclass constructor's order, not slot order: 1, 4, 8, 7, 6, 5,
        // 2, 3. A wrong index throws ClassCastException if the types differ and silently swaps
        // views if they match.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[1]
                , (RecyclerView) bindings[4]
                , (ProgressBar) bindings[8]
                , (TextView) bindings[7]
                , (FrameLayout) bindings[6]
                , (LinearLayout) bindings[5]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
        );
        // The root is held privately and not passed up. Its tag is cleared since mapBindings found
        // it by tag.
        this.mRootLayout = (RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Stores nothing; every id gets true.
        boolean variableSet = true;
        return variableSet;
    }
}
