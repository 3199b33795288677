/*
 * Binds a SimpleToolbarAndActionUIState to the edit_text_fragment views. setUiState stores the
 * state, sets dirty bit 0x1 and requests a rebind, while invalidateAll sets bit 0x2.
 * executeBindings later takes and clears the flags under the lock and resolves the state's title
 * resource into a string for titleText. Once the toolbar and bottom-action stubs are inflated, it
 * also runs their pending bindings. The constructor wraps the two ViewStubs in proxies tied to
 * this binding and queues the first bind.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import adapters.TextViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.dalvoza.core.ui.common.CharacterBoundTextBox;
import com.dalvoza.ink.R;
import com.dalvoza.ink.sending.home.SimpleToolbarAndActionUIState;

public class EditTextFragmentBindingImpl extends EditTextFragmentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 2, 3 and 4 are found by id. Slots 0 and 1, the root RelativeLayout and titleText,
        // are found by their layout tags instead.
        sViewsWithIds.put(R.id.tool_bar_stub, 2);
        sViewsWithIds.put(R.id.text_box, 3);
        sViewsWithIds.put(R.id.bottom_action_view, 4);
    }

    // views
    @NonNull
    private final RelativeLayout mRootLayout;

    /**
     * Bit 0x1 means uiState changed and bit 0x2 means a full invalidation. The initial -1 sets
     * both, so the first bind always writes the title.
     */
    private long mDirtyFlags = -1L;

    public EditTextFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setUiState(@Nullable SimpleToolbarAndActionUIState uiState) {
        this.uiState = uiState;
        synchronized (this) {
            // The flag is set under the same lock executeBindings uses to read and reset it, so a
            // change made while a bind runs is kept for the next one.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers with 34, the same id that setVariable accepts.
        notifyPropertyChanged(34);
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
        int uiStateTitleText = 0;
        String titleTextGetStringUiStateTitleText = null;

        // Either bit passes the 0x3 mask. After setUiState alone the flags are 0x1, and 0x1 & 0x3
        // = 1. After invalidateAll they are 0x2, and 0x2 & 0x3 = 2. Both paths rewrite the title.
        if ((dirtyFlags & 0x3L) != 0) {


            // A null state leaves the resource id at 0.
            if (uiState != null) {
                // read uiState.titleText
                uiStateTitleText = uiState.getTitleText();
            }


            // resolve uiState.titleText through the root view's context
            titleTextGetStringUiStateTitleText = getRoot().getContext().getString(uiStateTitleText);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindings.setText(this.titleText, titleTextGetStringUiStateTitleText);
        }
        // A stub's binding exists only after the stub is inflated, so until then there is nothing
        // to forward. Once it exists, its own pending changes run in the same pass.
        if ((toolbarStub.getBinding() != null)) {
            executeBindingsOn(toolbarStub.getBinding());
        }
        if ((bottomActionStub.getBinding() != null)) {
            executeBindingsOn(bottomActionStub.getBinding());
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
            // Assigns rather than ORs, which drops a pending 0x1. The 0x2 bit alone still
            // satisfies the 0x3 mask, so the state is still reread.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    private EditTextFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings
    ) {
        super(bindingComponent, root, 0
                , new androidx.databinding.ViewStubProxy((ViewStub) bindings[2])
                , (AppCompatTextView) bindings[1]
                , (CharacterBoundTextBox) bindings[3]
                , new androidx.databinding.ViewStubProxy((ViewStub) bindings[4])
        );
        // Links each proxy to this binding, which lets the binding created when its stub inflates
        // be reached through getBinding in executeBindings.
        this.toolbarStub.setContainingBinding(this);
        this.titleText.setTag(null);
        this.mRootLayout = (RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.bottomActionStub.setContainingBinding(this);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 34 is accepted; any other id is ignored and returns false.
        if (34 == variableId) {
            setUiState((SimpleToolbarAndActionUIState) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
