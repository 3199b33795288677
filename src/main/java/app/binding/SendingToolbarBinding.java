/*
 * Passes a SimpleToolbarAndActionUIState into a SimpleSendingToolBar held in a plain LinearLayout.
 * setToolbarState stores the state, sets bit 0x1 and requests a rebind; executeBindings then hands
 * the state to the toolbar. Nothing is observed, so only setToolbarState, setVariable or
 * invalidateAll trigger updates.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.ink.sending.home.SimpleSendingToolBar;
import com.dalvoza.ink.sending.home.SimpleToolbarAndActionUIState;

public class SendingToolbarBinding extends SendingToolbarBindingBase {

    /**
     * No included layouts and no views referenced only by id, so the two slots hold just the root
     * and the toolbar.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final LinearLayout mboundView0;

    public SendingToolbarBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private SendingToolbarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: no observable is registered, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0
            , (SimpleSendingToolBar) bindings[1]
            );
        this.toolbar.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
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
                // Bit 0x2 is the full-rebind flag; on its own it still satisfies the 0x3 mask in
                // executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public void setToolbarState(SimpleToolbarAndActionUIState toolbarState) {
        this.mToolbarState = toolbarState;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SimpleToolbarAndActionUIState toolbarState = mToolbarState;


        // Runs for a new state or a full invalidation; the state is passed even when null, leaving
        // the toolbar to handle that case.
        if ((dirtyFlags & 0x3L) != 0) {
                this.toolbar.setToolbarUIState(toolbarState);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolbarState
        flag 1 (0x2L): null
    flag mapping end*/

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable id 34 is the only id routed to setToolbarState; others return false.
        if (34 == variableId) {
            setToolbarState((SimpleToolbarAndActionUIState) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
