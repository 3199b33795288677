/*
 * Binds the signing screen layout without any data variables of its own: it only wires up two
 * child bindings, a primary toolbar and a SigningToolbarBinding footer. The constructor maps
 * fourteen view slots, passes them to the SigningScreenBinding base, registers both children and
 * requests a full bind. Changes to either child set a bit in dirtyFlags. executeBindings then just
 * clears the bits and runs each child's pending bindings in turn. Invalidation and the pending
 * check are forwarded to both children.
 */
package signing.databinding;

import android.util.SparseIntArray;
import android.view.View;

import com.dalvoza.signing.ui.BR;
import com.dalvoza.signing.ui.LayoutIds;
import com.dalvoza.signing.ui.ResourceIds;
import ui.binding2.ToolbarBaseBinding;

public class SigningScreenBinding2 extends SigningScreenBinding  {

    /**
     * Slot 1, a LinearLayout handed to the base, includes primary_toolbar into slot 4 and
     * toolbar_footer into slot 5.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts;
    /**
     * Views found by resource id take slots 3 and 6 to 13.
     */
    private static final SparseIntArray viewsWithIds;
    static {
        includedLayouts =
                new androidx.databinding.ViewDataBinding.IncludedLayouts(14);
        includedLayouts.setIncludes(1, new String[]{"primary_toolbar", "toolbar_footer"}, new int[]{4, 5}
            , new int[]{ LayoutIds.primary_toolbar, LayoutIds.toolbar_footer});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(ResourceIds.search_term_tool_tip, 3);
        viewsWithIds.put(ResourceIds.signing_container_frame, 6);
        viewsWithIds.put(ResourceIds.signing_container, 7);
        viewsWithIds.put(ResourceIds.signing_content, 8);
        viewsWithIds.put(ResourceIds.signing_tip_frame, 9);
        viewsWithIds.put(ResourceIds.signing_tip, 10);
        viewsWithIds.put(ResourceIds.signing_banner, 11);
        viewsWithIds.put(ResourceIds.signature_view, 12);
        viewsWithIds.put(ResourceIds.signing_progress_bar, 13);
    }
    private final androidx.coordinatorlayout.widget.CoordinatorLayout rootLayout;

    public SigningScreenBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 14, includedLayouts, viewsWithIds));
    }
    private SigningScreenBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 2 covers ids 0 and 1 in onFieldChange. The null argument leaves
        // that base parameter without a view from this layout.
        super(bindingComponent, root, 2
            , (ToolbarBaseBinding) bindings[4]
            , (android.view.View) bindings[3]
            , (android.widget.FrameLayout) bindings[12]
            , (com.dalvoza.signing.ui.view.DSBannerView) bindings[11]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.ProgressBar) bindings[13]
            , (android.widget.TextView) bindings[10]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[1]
            , null
            , (SigningToolbarBinding) bindings[5]
            );
        this.rootLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Both included bindings become children, so invalidation and pending checks reach them.
        setContainedBinding(this.toolbar);
        this.errorFrame.setTag(null);
        this.footerLayout.setTag(null);
        setContainedBinding(this.contentBinding);
        setRootTag(root);
        // Replaces the initial -1 with 0x4, which schedules a full first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 marks a full rebind. The children keep their own flags, so each is
                // invalidated separately.
                dirtyFlags = 0x4L;
        }
        toolbar.invalidateAll();
        contentBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Bindings count as pending if this binding or either child has dirty bits.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        if (contentBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is the SigningToolbarBinding in slot 5 and id 1 is the toolbar. A true result
        // lets the library request a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeFooter((SigningToolbarBinding) object, fieldId);
            case 1 :
                return onChangeToolbar((ToolbarBaseBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFooter(SigningToolbarBinding Footer, int fieldId) {
        // Only BR._all sets 0x1. Other ids return false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeToolbar(ToolbarBaseBinding Toolbar, int fieldId) {
        // Only BR._all sets 0x2. Other ids return false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // No values are bound directly in this layout, so the flags are cleared without being
        // read.
        synchronized(this) {
            dirtyFlags = 0;
        }
        // The toolbar's bindings run before contentBinding's.
        androidx.databinding.ViewDataBinding.executeBindingsOn(this.toolbar);
        androidx.databinding.ViewDataBinding.executeBindingsOn(this.contentBinding);
    }
    /**
     * -1 marks every bit until the constructor's invalidateAll sets 0x4. It is read and written
     * under synchronized(this).
     */
    private  long dirtyFlags = -1L;
}
