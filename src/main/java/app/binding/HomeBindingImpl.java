/*
 * Binds the home toolbar layout, which includes an offline bar layout as a nested binding. The
 * constructor maps eleven slots and passes the toolbar views to ToolbarHomeBinding. It keeps the
 * inner LinearLayout and the OfflineBarBinding in private fields and registers the latter with
 * setContainedBinding. This binding has no variables of its own, so each of hasPendingBindings,
 * invalidateAll and executeBindings mostly passes through to the offline bar.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.core.ui.common.CircleImageView;
import com.dalvoza.ink.R;
import com.google.android.material.appbar.AppBarLayout;

import ui.binding2.OfflineBarBinding;

public class HomeBindingImpl extends ToolbarHomeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The size 11 matches the slot count given to mapBindings. setIncludes states that the
        // view in slot 1 contains the offline_bar_home include, whose binding is stored in slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(1
                , new String[] {"offline_bar_home"}
                , new int[] {2}
                , new int[] {R.layout.offline_bar_home});
        sViewsWithIds = new SparseIntArray();
        // Slots 3 to 10 are looked up by id; slot 0 is the AppBarLayout root and slot 1 the inner
        // LinearLayout.
        sViewsWithIds.put(R.id.toolbar_layout, 3);
        sViewsWithIds.put(R.id.toolbar_padding_start, 4);
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.toolbar_search_bar, 6);
        sViewsWithIds.put(R.id.toolbar_search_icon, 7);
        sViewsWithIds.put(R.id.toolbar_search, 8);
        sViewsWithIds.put(R.id.profile_image_container, 9);
        sViewsWithIds.put(R.id.profile_image, 10);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final OfflineBarBinding offlineBar;


    // dirty flag: 0x1 full rebind
    private long dirtyFlags = 0xffffffffffffffffL;

    public HomeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private HomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow ToolbarHomeBinding's parameter order, so go by slot rather than by
        // field name. For example, toolbarPadding receives slot 3 (toolbar_layout) and
        // toolbarSearch receives slot 4 (toolbar_padding_start).
        super(bindingComponent, root, 0
            , (CircleImageView) bindings[10]
            , (RelativeLayout) bindings[9]
            , (Toolbar) bindings[5]
            , (AppBarLayout) bindings[0]
            , (LinearLayout) bindings[3]
            , (View) bindings[4]
            , (TextView) bindings[8]
            , (RelativeLayout) bindings[6]
            , (ImageView) bindings[7]
            );
        this.toolbarLayout.setTag(null);
        this.rootLayout = (LinearLayout) bindings[1];
        this.rootLayout.setTag(null);
        // Slot 2 holds the included layout's binding object, not a View.
        this.offlineBar = (OfflineBarBinding) bindings[2];
        // Registers the offline bar as a child of this binding.
        setContainedBinding(offlineBar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Checked outside this binding's lock, because the child keeps its own dirty flags.
        if (offlineBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        // Invalidating the child as well makes the next pass rebind the offline bar completely,
        // not just this binding.
        offlineBar.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int bindingIndex) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
        // Runs the offline bar's pending bindings in the same pass; without this call its changes
        // would not be applied here.
        ViewDataBinding.executeBindingsOn(offlineBar);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Accepts every id and ignores the value, since there are no variables to store.
        return variableSet;
    }
}
