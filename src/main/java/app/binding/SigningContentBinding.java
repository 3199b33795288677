/*
 * Binds the signing screen's content layout, a variant of SigningBinding, whose views are gathered
 * into fifteen slots. Some slots are views found by id and others are child bindings for included
 * layouts. The binding has no variables of its own. Its role is to track change bits for four
 * included child bindings and to pass rebinds through to the contained children. invalidateAll and
 * the child change handlers set bits under the instance lock, and executeBindings clears them and
 * flushes the children. hasPendingBindings reports work held here or in any child.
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

public class SigningContentBinding extends SigningBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @NonNull
    private final ConstraintLayout rootLayout;

    static {
        // Fifteen slots in all. Slot 1 hosts two includes, the toolbar at slot 3 and the footer at
        // slot 5, and slot 2 hosts the tooltip include at slot 4; mapBindings creates these child
        // bindings during mapping.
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
        // Slots 6 to 14 are views found by their ids; slot 0 is the root layout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.signing_container_frame, 6);
        sViewsWithIds.put(R.id.signing_container, 7);
        sViewsWithIds.put(R.id.signing_content, 8);
        sViewsWithIds.put(R.id.signing_tip_frame, 9);
        sViewsWithIds.put(R.id.signing_tip, 10);
        sViewsWithIds.put(R.id.signing_banner, 11);
        sViewsWithIds.put(R.id.tag_palette_fragment, 12);
        sViewsWithIds.put(R.id.signature_view, 13);
        sViewsWithIds.put(R.id.signing_progress_bar, 14);
    }

    /**
     * Every bit is set at first; the constructor's invalidateAll later replaces this value with
     * bit 4.
     */
    private long dirtyFlags = -1L;

    public SigningContentBinding(
            @NonNull DataBindingComponent bindingComponent,
            @NonNull View view
    ) {
        // Mapping happens before the private constructor runs, so every slot, including the
        // include bindings, exists before any field is assigned.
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

    private SigningContentBinding(
            @NonNull DataBindingComponent bindingComponent,
            @NonNull View root,
            @NonNull Object[] bindings
    ) {
        // The local field count of 4 matches the four ids that onFieldChange routes. Each slot is
        // cast to the type the base constructor expects. The first include parameter receives
        // null, and the tooltip binding from slot 4 fills the second.
        super(
                bindingComponent,
                root,
                4,
                null,
                (ToolTipLayoutBindingBase) bindings[4],
                (FrameLayout) bindings[13],
                (DSBannerView) bindings[11],
                (LinearLayout) bindings[7],
                (FrameLayout) bindings[6],
                (FrameLayout) bindings[8],
                (FrameLayout) bindings[2],
                (ProgressBar) bindings[14],
                (TextView) bindings[10],
                (FrameLayout) bindings[9],
                (ToolbarBaseBinding) bindings[3],
                (DocumentNavigationToolbarBinding) bindings[5],
                (LinearLayout) bindings[1],
                (FrameLayout) bindings[12]
        );
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        // setContainedBinding links a child binding to this one, so the child's rebind requests
        // are scheduled through this parent.
        setContainedBinding(sideMenuBinding);
        overlayFrame.setTag(null);
        setContainedBinding(signerView);
        setContainedBinding(tabBinding);
        footerLayout.setTag(null);
        setRootTag(root);
        // Sets the full-invalidation bit and invalidates every contained child, so the first frame
        // binds everything.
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
        // Only field id 0 sets the bit and returns true; any other id is ignored. The same pattern
        // repeats in the three handlers below, each with its own bit.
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
            // The mask is cleared without being read, because this binding writes no views of its
            // own. It only flushes the three contained bindings, in this order.
            dirtyFlags = 0L;
        }
        ViewDataBinding.executeBindingsOn(signerView);
        ViewDataBinding.executeBindingsOn(sideMenuBinding);
        ViewDataBinding.executeBindingsOn(tabBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Checks its own bits first, then each contained child, so this binding reports
            // pending while any child still has work.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (signerView.hasPendingBindings()) {
            return true;
        }
        if (sideMenuBinding.hasPendingBindings()) {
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
            // Assigns bit 4 rather than OR-ing it in, then invalidates each child before
            // scheduling a single rebind for this binding.
            dirtyFlags = 1L << 4;
        }
        signerView.invalidateAll();
        sideMenuBinding.invalidateAll();
        tabBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Reports true for every id and stores nothing, since the binding keeps no variables.
        boolean variableSet = true;
        return variableSet;
    }
}
