/*
 * Binds a tooltip layout that has no variables and no observed fields. The constructor maps four
 * views, passes them to ToolTipLayoutBindingBase and schedules one rebind. invalidateAll,
 * hasPendingBindings and executeBindings share one dirty flag. Because executeBindings only clears
 * that flag, a rebind leaves every view as it was inflated.
 */
package signing.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.signing.ui.ResourceIds;

public class ToolTipBinding extends ToolTipLayoutBindingBase {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        // Views found by id, with their slots. Slot 0 is the root ConstraintLayout.
        viewsWithIds.put(ResourceIds.tool_tip_arrow, 1);
        viewsWithIds.put(ResourceIds.text_holder, 2);
        viewsWithIds.put(ResourceIds.tool_tip_text, 3);
    }
    /**
     * -1 has every bit set, so the binding reports pending work from creation until the first
     * pass.
     */
    private long dirtyFlags = -1;
    public ToolTipBinding(DataBindingComponent bindingComponent, View root) {
        // 4 slots: the root, the arrow, the text holder and the tooltip text.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
    }
    private ToolTipBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed local fields. The array is reordered into the base constructor's layout,
        // frame, arrow and text order.
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.widget.FrameLayout) bindings[2]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[3]
        );
        this.layout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Leaves a single bit set, so hasPendingBindings reports true until the scheduled pass
            // clears it.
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
