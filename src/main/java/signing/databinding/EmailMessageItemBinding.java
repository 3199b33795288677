/*
 * Binds a layout with a LinearLayout root and one message view, located by the
 * ResourceIds.email_message id. No variables are bound and no fields are observed, so one dirty
 * flag is the whole state. Construction maps both views and calls invalidateAll, which raises the
 * flag and requests a rebind. executeBindings only lowers it again.
 */
package signing.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.dalvoza.signing.ui.ResourceIds;

public class EmailMessageItemBinding extends EmailMessageBinding {

    // Views
    private final LinearLayout emailMessageLayout;

    // Property defines
    private long dirtyFlags = -1;

    private static final IncludedLayouts includedLayouts = null;
    /**
     * Assigns the message view to slot 1; slot 0 of the bindings array is reserved for the root.
     */
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        viewIds.put(ResourceIds.email_message, 1);
    }

    /**
     * Interface constructor
     *
     * @param bindingComponent Binding component that holds all the {@link BindingAdapter}s
     * @param rootView         Top level view that is associated with this layout
     */
    public EmailMessageItemBinding(DataBindingComponent bindingComponent, View rootView) {
        // Two slots are mapped: the root at 0 and the message view at 1.
        this(bindingComponent, rootView, mapBindings(bindingComponent, rootView, 2, includedLayouts, viewIds));
    }

    private EmailMessageItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable is registered, so change notices never
        // arrive.
        super(bindingComponent, root, 0, (TextView) bindings[1]);

        this.emailMessageLayout = (LinearLayout) bindings[0];
        this.emailMessageLayout.setTag(null);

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
            // True after invalidateAll and false again once executeBindings clears the flag.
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
