/*
 * Binds the signer-list screen, a ConstraintLayout holding a header text, a header divider, a
 * RecyclerView and a bottom divider. Each is found by id and passed to SignerListFragmentBinding.
 * The binding has no variables and observes nothing, so a single dirty flag is its only state:
 * invalidateAll sets it and requests a rebind, and executeBindings clears it.
 */
package signing.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvoza.signing.ui.ResourceIds;

public class SignerListBinding extends SignerListFragmentBinding {

    // Views
    private final ConstraintLayout rootLayout;

    // Property defines
    private long dirtyFlags = -1;

    private static final IncludedLayouts includedLayouts = null;
    /**
     * Assigns header, header divider, recycler view and divider to slots 1 to 4; slot 0 is the
     * root.
     */
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        viewIds.put(ResourceIds.signer_list_header, 1);
        viewIds.put(ResourceIds.signer_list_header_divider, 2);
        viewIds.put(ResourceIds.signer_list_recycler_view, 3);
        viewIds.put(ResourceIds.signer_list_divider, 4);
    }

    /**
     * Interface constructor
     *
     * @param bindingComponent Binding component that holds all the {@link BindingAdapter}s
     * @param rootView         Top level view that is associated with this layout
     */
    public SignerListBinding(DataBindingComponent bindingComponent, View rootView) {
        // Five slots: the root plus the four ids above.
        this(bindingComponent, rootView, mapBindings(bindingComponent, rootView, 5, includedLayouts, viewIds));
    }

    private SignerListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes the views in its own order, e.g. slot 4 first as dividerView and
        // slot 1 second as headerView. The local field count is 0, so no notices arrive.
        super(bindingComponent, root, 0, (View) bindings[4], (TextView) bindings[1], (View) bindings[2], (RecyclerView) bindings[3]);

        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);

        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int mLocalFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending from invalidateAll until executeBindings resets the flag.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
}
