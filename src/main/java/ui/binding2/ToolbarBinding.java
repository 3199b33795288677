/*
 * Binds the toolbar layout and its included offline bar, with no expressions of its own. The
 * constructor maps seven slots and stores the included binding as a contained child. invalidateAll
 * invalidates that child, hasPendingBindings also reports its pending work, and executeBindings
 * runs it after clearing this binding's own flag.
 */
package ui.binding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import app.resources7.LayoutIds;
import app.resources7.ViewIds;

public class ToolbarBinding extends ToolbarBaseBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        includedLayouts = new androidx.databinding.ViewDataBinding.IncludedLayouts(7);
        // The slot-0 view, the AppBarLayout root, contains one include tagged offline_bar whose
        // binding goes into slot 1; slots 2 to 6 come from the ids below.
        includedLayouts.setIncludes(0, new String[]{"offline_bar"}, new int[]{1}, new int[]{LayoutIds.offline_bar});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(ViewIds.toolbar_padding_start, 2);
        viewsWithIds.put(ViewIds.toolbar, 3);
        viewsWithIds.put(ViewIds.toolbar_logo, 4);
        viewsWithIds.put(ViewIds.profile_image_container, 5);
        viewsWithIds.put(ViewIds.profile_image, 6);
    }
    // binding of the included offline_bar layout
    private final OfflineBarBaseBinding offlineBar;

    public ToolbarBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includedLayouts, viewsWithIds));
    }
    private ToolbarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {

        super(bindingComponent, root, 0
            , (com.dalvoza.core.ui.common.CircleImageView) bindings[6]
            , (android.widget.RelativeLayout) bindings[5]
            , (androidx.appcompat.widget.Toolbar) bindings[3]
            , (com.google.android.material.appbar.AppBarLayout) bindings[0]
            , (android.widget.ImageView) bindings[4]
            , (android.view.View) bindings[2]
            );
        // Slot 1 holds a binding object rather than a view, as set up by includedLayouts.
        this.offlineBar = (OfflineBarBaseBinding) bindings[1];
        // Marks offlineBar as contained in this binding, so its rebinds are driven from this
        // parent.
        setContainedBinding(this.offlineBar);

        this.appBar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0b1L;
        }
        // Invalidating the child as well means a full refresh also re-runs the offline bar's pass.
        offlineBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (offlineBar.hasPendingBindings()) {
            return true;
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
        // Runs the child's pending bindings within this pass; this binding's flag is cleared
        // first, so a change made meanwhile schedules another pass.
        executeBindingsOn(this.offlineBar);
    }

    private  long dirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
}
