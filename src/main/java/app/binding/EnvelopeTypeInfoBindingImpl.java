/*
 * Turns a ComponentVisibility into the visibility of three views of the envelope_type_info layout.
 * setTypeInfoState stores the state and sets dirty bit 0x1, and invalidateAll sets 0x2.
 * executeBindings later reads three booleans from the state and maps each one to VISIBLE or GONE.
 * Slots 4 to 6 are found by id and slots 0 to 3 by their layout tags. The constructor clears the
 * tags of the four views found by tag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvoza.core.ui.rewrite.ComponentVisibility;
import com.dalvoza.core.ui.view.BottomActionView;
import com.dalvoza.ink.R;

public class EnvelopeTypeInfoBindingImpl extends EnvelopeTypeInfoBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Only the header and the two texts are looked up by id. The root, both icons and the
        // bottom action view at slots 0 to 3 come from layout tags.
        sViewsWithIds.put(R.id.header_layout, 4);
        sViewsWithIds.put(R.id.title, 5);
        sViewsWithIds.put(R.id.info, 6);
    }

    /**
     * All bits are set at first, so the first executeBindings passes the 0x3 check and writes all
     * three visibilities.
     */
    private long mDirtyFlags = -1L;

    public EnvelopeTypeInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setTypeInfoState(@Nullable ComponentVisibility typeInfoState) {
        this.typeInfoState = typeInfoState;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Uses id 6, the one setVariable matches.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ComponentVisibility typeInfoState = this.typeInfoState;
        int typeInfoStateBInt = 0;
        boolean typeInfoStateA = false;
        int typeInfoStateAInt = 0;
        int typeInfoStateCInt = 0;
        boolean typeInfoStateC = false;
        boolean typeInfoStateB = false;

        if ((dirtyFlags & 0x3L) != 0) {


            // When typeInfoState is null the three booleans stay false, so all three views are set
            // to GONE.
            if (typeInfoState != null) {
                // read typeInfoState.isBottomActionVisible()
                typeInfoStateA = typeInfoState.isBottomActionVisible();
                // read typeInfoState.isCloseIconVisible()
                typeInfoStateC = typeInfoState.isCloseIconVisible();
                // read typeInfoState.isDragHandleVisible()
                typeInfoStateB = typeInfoState.isDragHandleVisible();
            }
            // Bits above 0x3 record, in the local copy only, which branch each boolean took. The
            // bottom action uses 0x4 or 0x8, the close icon 0x10 or 0x20, and the drag handle 0x40
            // or 0x80. For example, true, false, true after setTypeInfoState alone (0x1) adds 0x8,
            // 0x10 and 0x80, giving 0x99.
            if ((dirtyFlags & 0x3L) != 0) {
                if (typeInfoStateA) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (typeInfoStateC) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (typeInfoStateB) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }


            // VISIBLE when true and GONE when false. GONE also frees the view's layout space.
            typeInfoStateAInt = typeInfoStateA ? View.VISIBLE : View.GONE;
            typeInfoStateCInt = typeInfoStateC ? View.VISIBLE : View.GONE;
            typeInfoStateBInt = typeInfoStateB ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The drag-handle flag drives leftIcon, and the close-icon flag drives rightIcon.
            this.bottomActionView.setVisibility(typeInfoStateAInt);
            this.leftIcon.setVisibility(typeInfoStateBInt);
            this.rightIcon.setVisibility(typeInfoStateCInt);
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
            // Overwrites any pending 0x1. Since 0x2 alone passes the same 0x3 check, the next bind
            // still rereads the state.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    private EnvelopeTypeInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings
    ) {
        super(bindingComponent, root, 0
                , (BottomActionView) bindings[3]
                , (ImageView) bindings[2]
                , (RelativeLayout) bindings[4]
                , (TextView) bindings[6]
                , (RelativeLayout) bindings[0]
                , (ImageView) bindings[1]
                , (TextView) bindings[5]
        );
        // Clears the layout tags of the four views that mapBindings found by tag. setRootTag then
        // links the root to this binding, and invalidateAll queues the first bind.
        this.bottomActionView.setTag(null);
        this.leftIcon.setTag(null);
        this.rootLayout.setTag(null);
        this.rightIcon.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 6 is accepted; any other id leaves the state untouched and returns false.
        if (6 == variableId) {
            setTypeInfoState((ComponentVisibility) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
