/*
 * Fills a BottomActionView from a SimpleToolbarAndActionUIState for a two-view layout. setUiState
 * stores the state, sets dirty bit 0x1, notifies id 36 and requests a rebind. executeBindings
 * later reads the state's LargeScreenActionUI and passes its two resource ids to four
 * ViewBindingsKt setters on the view. Because sViewsWithIds is null, mapBindings finds both views
 * by their layout tags alone: the root LinearLayout at slot 0 and the action view at slot 1.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ui.binding.ViewBindingsKt;

import com.dalvoza.core.ui.view.BottomActionView;
import com.dalvoza.ink.sending.home.LargeScreenActionUI;
import com.dalvoza.ink.sending.home.SimpleToolbarAndActionUIState;

public class LargeScreenActionBinding extends BottomActionBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    public LargeScreenActionBinding(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: index 0 holds the root and index 1 holds bottomActionView.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    // views
    @NonNull
    private final LinearLayout mRootLayout;

    /**
     * Bit 0x1 marks a new uiState and bit 0x2 a full invalidation. Starting at -1 makes the
     * binding pending from creation.
     */
    private long mDirtyFlags = -1L;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setUiState(@Nullable SimpleToolbarAndActionUIState uiState) {
        this.uiState = uiState;
        synchronized (this) {
            // Set under the lock that executeBindings uses to snapshot and reset the flags, so a
            // state set during a bind triggers another one.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SimpleToolbarAndActionUIState uiState = this.uiState;
        LargeScreenActionUI uiStateBottomActionUI = null;
        int uiStateBottomActionUIAffirmActionText = 0;
        int uiStateBottomActionUICancelText = 0;

        // Either dirty bit passes: 0x1 & 0x3 = 1 and 0x2 & 0x3 = 2.
        if ((dirtyFlags & 0x3L) != 0) {


            // The reads go through two null checks. A null uiState or a null bottomActionUI leaves
            // both resource ids at 0, and that 0 is still handed to every setter below.
            if (uiState != null) {
                // read uiState.bottomActionUI
                uiStateBottomActionUI = uiState.getBottomActionUI();
            }


            if (uiStateBottomActionUI != null) {
                // read uiState.bottomActionUI.cancelText
                uiStateBottomActionUICancelText = uiStateBottomActionUI.getCancelText();
                // read uiState.bottomActionUI.affirmActionText
                uiStateBottomActionUIAffirmActionText = uiStateBottomActionUI.getAffirmActionText();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Runs on every bind that passes the mask. Each setter takes the view and one of the
            // two ids read above.
            ViewBindingsKt.setBottomActionLabelRes(this.bottomActionView, uiStateBottomActionUICancelText);
            ViewBindingsKt.setBottomActionIconRes(this.bottomActionView, uiStateBottomActionUICancelText);
            ViewBindingsKt.setBottomActionTintRes(this.bottomActionView, uiStateBottomActionUIAffirmActionText);
            ViewBindingsKt.setBottomActionBackgroundRes(this.bottomActionView, uiStateBottomActionUIAffirmActionText);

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
            // Replaces any pending 0x1 with 0x2. The mask check still passes, so the state is
            // reread.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    private LargeScreenActionBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings
    ) {
        super(bindingComponent, root, 0
                , (BottomActionView) bindings[1]
        );
        // Both views were found by tag, so both tags are cleared before setRootTag links the root
        // to this binding and invalidateAll queues the first bind.
        this.bottomActionView.setTag(null);
        this.mRootLayout = (LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 36 is accepted, the same id setUiState notifies; other ids return false.
        if (36 == variableId) {
            setUiState((SimpleToolbarAndActionUIState) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
