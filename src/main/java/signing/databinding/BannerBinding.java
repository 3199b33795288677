/*
 * Binds a banner layout that has no variables. The constructor maps the root's views into a
 * three-slot array, hands the button, text and container to the base class, and marks the binding
 * dirty. invalidateAll, hasPendingBindings and executeBindings share one dirty flag. Because
 * executeBindings only clears that flag, a rebind changes no view.
 */
package signing.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.signing.ui.ResourceIds;

/**
 * The type Banner binding.
 */
public class BannerBinding extends SigningBannerBinding {

    /**
     * Null because this layout includes no other binding layouts.
     */
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps view ids to slots in the array that mapBindings fills. Slot 0 is the root, so the text
     * view lands at 1 and the button at 2.
     */
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(ResourceIds.banner_text, 1);
        viewsWithIds.put(ResourceIds.banner_action_button, 2);
    }
    /**
     * -1 has every bit set, so the binding reports pending work from the moment it is created.
     */
    private long dirtyFlags = -1;
    public BannerBinding(DataBindingComponent bindingComponent, View root) {
        // 3 is the array size: the root plus the two mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }
    private BannerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.Button) bindings[2]
                , (android.widget.TextView) bindings[1]
                , (android.widget.LinearLayout) bindings[0]
        );
        this.bannerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigning rather than OR-ing leaves exactly one bit set. hasPendingBindings reads
            // this as non-zero until the scheduled executeBindings pass clears it.
            dirtyFlags = 0x1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
}
