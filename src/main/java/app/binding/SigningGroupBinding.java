/*
 * Binds a ComponentVisibility state to a signing-group panel by showing or hiding three of its
 * views. setViewModel, or setVariable with id 5, records the state and sets dirty bit 0x1, and
 * invalidateAll sets 0x2. executeBindings turns three booleans from the state into View.VISIBLE or
 * View.GONE. Title, subtitle and the recycler view are only mapped and never written here.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvoza.core.ui.rewrite.ComponentVisibility;
import com.dalvoza.core.ui.view.BottomActionView;
import com.dalvoza.ink.R;

public class SigningGroupBinding extends SigningGroupInfoBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // dirty flag
    private long dirtyFlags = -1;

    static {
        // Title, subtitle and the recycler view are located by id at slots 4 to 6. The mapBindings
        // call below sizes the array at 7, and slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 4);
        sViewsWithIds.put(R.id.sub_title, 5);
        sViewsWithIds.put(R.id.signing_group_recycler_view, 6);
    }

    public SigningGroupBinding(
            @NonNull final DataBindingComponent bindingComponent,
            @NonNull final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private SigningGroupBinding(
            final DataBindingComponent bindingComponent,
            final View root,
            final Object[] bindings) {
        super(bindingComponent, root, 0
                , (BottomActionView) bindings[3]
                , (ImageView) bindings[2]
                , (RelativeLayout) bindings[0]
                , (ImageView) bindings[1]
                , (RecyclerView) bindings[6]
                , (TextView) bindings[5]
                , (TextView) bindings[4]
        );
        // Only these four views have their tags cleared, so title, subtitle and the recycler view
        // keep theirs.
        this.bottomActionView.setTag(null);
        this.iconView.setTag(null);
        this.infoContainer.setTag(null);
        this.expandIcon.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setViewModel(@Nullable final ComponentVisibility uiState) {
        this.viewModel = uiState;
        synchronized(this) {
            this.dirtyFlags |= 0x1L;
        }
        // Property id 5 matches the id that setVariable dispatches on.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        @Nullable final ComponentVisibility uiState = this.viewModel;
        // A null uiState leaves all three booleans false, which below sets every controlled view
        // to View.GONE.
        final long uiVisibleDirtyFlags = dirtyFlags & 0x3L;
        boolean uiStateBottomActionViewBoolean = false;
        int uiStateBottomActionViewInt = 0;
        int uiStateExpandIconInt = 0;
        boolean uiStateExpandIconBoolean = false;
        boolean uiStateIconBoolean = false;
        int uiStateIconInt = 0;
        if (uiVisibleDirtyFlags != 0) {
            if (uiState != null) {
                uiStateBottomActionViewBoolean = uiState.isBottomActionVisible();
                uiStateExpandIconBoolean = uiState.isDragHandleVisible();
                uiStateIconBoolean = uiState.isCloseIconVisible();
            }
            if (uiVisibleDirtyFlags != 0) {
                // Higher bits of the local copy record which branch each boolean took: the bottom
                // action gets 0x80 or 0x40, the drag handle 0x20 or 0x10, and the close icon 0x8
                // or 0x4. With all three true and flags 0x1, the copy becomes 0xA9, yet the final
                // check still masks with 0x3 alone.
                dirtyFlags |= uiStateBottomActionViewBoolean ? 0x80L : 0x40L;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= uiStateExpandIconBoolean ? 0x20L : 0x10L;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= uiStateIconBoolean ? 0x8L : 0x4L;
            }
            // isBottomActionVisible drives bottomActionView, isCloseIconVisible drives iconView
            // and isDragHandleVisible drives expandIcon. A false value yields GONE, which removes
            // the view from the layout rather than leaving a gap.
            uiStateBottomActionViewInt = uiStateBottomActionViewBoolean ? View.VISIBLE : View.GONE;
            uiStateExpandIconInt = uiStateExpandIconBoolean ? View.VISIBLE : View.GONE;
            uiStateIconInt = uiStateIconBoolean ? View.VISIBLE : View.GONE;
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            this.bottomActionView.setVisibility(uiStateBottomActionViewInt);
            this.iconView.setVisibility(uiStateIconInt);
            this.expandIcon.setVisibility(uiStateExpandIconInt);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (5 == variableId) {
            setViewModel((ComponentVisibility) variable);
        }
        else {
            // Ids other than 5 leave the state untouched and report false.
            variableSet = false;
        }
        return variableSet;
    }
}
