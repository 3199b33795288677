/*
 * Binds a layout whose LinearLayout root holds one message view, found by the
 * ResourceIds.private_message id, and passes that view to PrivateMessageFragmentBinding. With no
 * variables and no observed fields, one dirty flag is the whole state. The constructor maps the
 * views and calls invalidateAll to set the flag and request a rebind. executeBindings clears the
 * flag and does nothing else.
 */
package signing.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.dalvoza.signing.ui.ResourceIds;

public class PrivateMessageBinding extends PrivateMessageFragmentBinding {

    // Views
    private final LinearLayout privateMessageLayout;

    // Property defines
    private long dirtyFlags = -1;

    private static final IncludedLayouts includedLayouts = null;
    /**
     * Maps the message view to slot 1, leaving slot 0 for the root layout.
     */
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        viewIds.put(ResourceIds.private_message, 1);
    }

    /**
     * Interface constructor
     *
     * @param bindingComponent Binding component that holds all the {@link BindingAdapter}s
     * @param rootView         Top level view that is associated with this layout
     */
    public PrivateMessageBinding(DataBindingComponent bindingComponent, View rootView) {
        // Maps two slots, the root at index 0 and the message view at index 1.
        this(bindingComponent, rootView, mapBindings(bindingComponent, rootView, 2, includedLayouts, viewIds));
    }

    private PrivateMessageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass stores slot 1 as messageView. A local field count of 0 means nothing is
        // observed.
        super(bindingComponent, root, 0, (TextView) bindings[1]);

        this.privateMessageLayout = (LinearLayout) bindings[0];
        this.privateMessageLayout.setTag(null);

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
            // Pending from invalidateAll until the next executeBindings.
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
