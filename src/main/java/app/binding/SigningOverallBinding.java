/*
 * Binds the overall signing layout, a sibling of the content variant that shares the same
 * SigningBinding base and fifteen-slot layout shape but maps some slots to different base
 * parameters. It stores no variables and writes no views itself. Change handlers for four included
 * child bindings set dirty bits under the instance lock. invalidateAll, executeBindings and
 * hasPendingBindings each handle the bits held here and then the contained toolbar, signer and tab
 * children.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import signing.databinding.ToolTipLayoutBindingBase;
import ui.binding2.ToolbarBaseBinding;

import com.dalvoza.ink.R;
import com.dalvoza.signing.ui.view.DSBannerView;

public class SigningOverallBinding extends SigningBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @NonNull
    private final ConstraintLayout rootLayout;

    static {
        // Slot 1 hosts the toolbar and footer includes at slots 3 and 5, and slot 2 hosts the
        // tooltip include at slot 4, giving fifteen slots in total.
        sIncludes = new ViewDataBinding.IncludedLayouts(15);
        sIncludes.setIncludes(
                1,
                new String[] {"primary_toolbar", "layout_toolbar_footer"},
                new int[] {3, 5},
                new int[] {R.layout.primary_toolbar, R.layout.layout_toolbar_footer}
        );
        sIncludes.setIncludes(
                2,
                new String[] {"layout_search_term_tooltip"},
                new int[] {4},
                new int[] {R.layout.layout_search_term_tooltip}
        );
        // Here slot 6 is the signing container and slot 7 is the overall container; slots 8 to 14
        // follow the same ids as in the content variant.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.signing_container, 6);
        sViewsWithIds.put(R.id.signing_overall_container, 7);
        sViewsWithIds.put(R.id.signing_content, 8);
        sViewsWithIds.put(R.id.signing_tip_frame, 9);
        sViewsWithIds.put(R.id.signing_tip, 10);
        sViewsWithIds.put(R.id.signing_banner, 11);
        sViewsWithIds.put(R.id.tag_palette_fragment, 12);
        sViewsWithIds.put(R.id.signature_view, 13);
        sViewsWithIds.put(R.id.signing_progress_bar, 14);
    }

    /**
     * Begins fully set; the constructor's invalidateAll overwrites it with bit 4.
     */
    private long dirtyFlags = -1L;

    public SigningOverallBinding(
            @NonNull DataBindingComponent bindingComponent,
            @NonNull View view
    ) {
        // mapBindings fills all fifteen slots, including the include bindings, before the private
        // constructor reads any of them.
        this(
                bindingComponent,
                view,
                ViewDataBinding.mapBindings(
                        bindingComponent,
                        view,
                        15,
                        sIncludes,
                        sViewsWithIds
                )
        );
    }

    private SigningOverallBinding(
            @NonNull DataBindingComponent bindingComponent,
            @NonNull View root,
            @NonNull Object[] bindings
    ) {
        // The local field count of 4 matches onFieldChange. The tooltip binding from slot 4 goes
        // to the first include parameter and null to the second, the reverse of the content
        // variant. Slot 6 is passed as the LinearLayout and slot 2 as a FrameLayout.
        super(
                bindingComponent,
                root,
                4,
                (ToolTipLayoutBindingBase) bindings[4],
                null,
                (FrameLayout) bindings[13],
                (DSBannerView) bindings[11],
                (LinearLayout) bindings[6],
                (FrameLayout) bindings[2],
                (FrameLayout) bindings[8],
                (FrameLayout) bindings[7],
                (ProgressBar) bindings[14],
                (TextView) bindings[10],
                (FrameLayout) bindings[9],
                (ToolbarBaseBinding) bindings[3],
                (DocumentNavigationToolbarBinding) bindings[5],
                (LinearLayout) bindings[1],
                (FrameLayout) bindings[12]
        );
        // Links the toolbar child to this binding before the root is tagged, so the child's rebind
        // requests are routed through this parent.
        setContainedBinding(toolbarBinding);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        progressFrame.setTag(null);
        setContainedBinding(signerView);
        setContainedBinding(tabBinding);
        footerLayout.setTag(null);
        setRootTag(root);
        // Triggers the first full pass over this binding and its three contained children.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // Each included binding marks its own dirty bit when it changes
        switch (localFieldId) {
            case 0:
                return onChangeDocumentNavigationBinding((DocumentNavigationToolbarBinding) object, fieldId);
            case 1:
                return onChangePrimaryToolbarBinding((ToolTipLayoutBindingBase) object, fieldId);
            case 2:
                return onChangeTooltipBinding((ToolTipLayoutBindingBase) object, fieldId);
            case 3:
                return onChangeToolbarBinding((ToolbarBaseBinding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeDocumentNavigationBinding(@Nullable DocumentNavigationToolbarBinding object, int fieldId) {
        // Field id 0 sets bit 0 and counts as handled; other field ids are ignored. The next three
        // handlers follow this pattern with bits 1 to 3.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePrimaryToolbarBinding(@Nullable ToolTipLayoutBindingBase object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 1L << 1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTooltipBinding(@Nullable ToolTipLayoutBindingBase object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 1L << 2;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeToolbarBinding(@Nullable ToolbarBaseBinding object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 1L << 3;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Resets every bit without inspecting it, because all real work happens in the
            // children. The signer, toolbar and tab bindings are then flushed in that order.
            dirtyFlags = 0L;
        }
        ViewDataBinding.executeBindingsOn(signerView);
        ViewDataBinding.executeBindingsOn(toolbarBinding);
        ViewDataBinding.executeBindingsOn(tabBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending means either a local bit is set or one of the three children still has
            // pending bindings.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (signerView.hasPendingBindings()) {
            return true;
        }
        if (toolbarBinding.hasPendingBindings()) {
            return true;
        }
        if (tabBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the mask with bit 4 rather than OR-ing it in, cascades invalidation to each
            // child, then requests one rebind.
            dirtyFlags = 1L << 4;
        }
        signerView.invalidateAll();
        toolbarBinding.invalidateAll();
        tabBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every id is reported as set, and no value is kept.
        boolean variableSet = true;
        return variableSet;
    }
}
