/*
 * Binds the consent screen layout to a ComponentVisibility view model. The constructor maps the
 * inflated tree into a ten-slot array, hands the typed views to the superclass and schedules a
 * first rebind. setViewModel, or setVariable with id 6, stores the model, sets dirty bit 0x1 and
 * requests a rebind. executeBindings later takes and clears the dirty bits under the instance
 * lock. When bit 0x1 or 0x2 is set, it drives the icon's visibility from isCloseIconVisible(). The
 * icon is the only view this class updates; the other views are handed to the superclass as they
 * are.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.core.ui.rewrite.ComponentVisibility;
import com.dalvoza.ink.R;

public class ConsentBindingImpl extends MultiChannelDeliveryConsentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Maps layout ids to slots in the bindings array. Slot 0 (root) and slot 1 (icon) are
        // absent here; the constructor clears their tags, which marks them as located through
        // binding tags rather than by id.
        sViewsWithIds.put(R.id.header_layout, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.scroll_view, 4);
        sViewsWithIds.put(R.id.consent_link, 5);
        sViewsWithIds.put(R.id.recipients_list, 6);
        sViewsWithIds.put(R.id.next_button_parent, 7);
        sViewsWithIds.put(R.id.decline_button, 8);
        sViewsWithIds.put(R.id.agree_and_continue_button, 9);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout6;

    public ConsentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 10 is the slot count, one more than the highest slot index used here (9).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ConsentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order; for example slot 9
        // (agree_and_continue_button) is passed first. The 0 declares no observed local fields,
        // which is why onFieldChange has nothing to handle.
        super(bindingComponent, root, 0
            , (Button) bindings[9]
            , (ImageView) bindings[1]
            , (TextView) bindings[5]
            , (Button) bindings[8]
            , (RelativeLayout) bindings[2]
            , (LinearLayout) bindings[7]
            , (TextView) bindings[6]
            , (NestedScrollView) bindings[4]
            , (TextView) bindings[3]
            );
        this.icon.setTag(null);
        this.rootLayout6 = (ConstraintLayout) bindings[0];
        this.rootLayout6.setTag(null);
        // Links the root view to this binding so it can be looked up from the view later.
        setRootTag(root);
        // Sets the full-rebind bit so the first pass applies the icon visibility even if no view
        // model is ever set.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Non-zero means a change has not yet been pushed to the views.
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs: 0x2 alone is enough, because executeBindings tests against
            // 0x3.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int bindingIndex) {
        return false;
    }

    @Override
    public void setViewModel(@Nullable ComponentVisibility ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // 6 is the same variable id that setVariable accepts; observers of that property are told
        // the model changed.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the bits in one locked step means a setViewModel that races with
            // this pass re-dirties the flags for the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ComponentVisibility viewModel = this.viewModel;
        int ViewModelViewVisibility = 0;
        boolean viewModelIsVisible = false;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null model leaves viewModelIsVisible false, so the icon ends up GONE.
                if (viewModel != null) {
                    // read viewModel.isVisible()
                    viewModelIsVisible = viewModel.isCloseIconVisible();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(viewModelIsVisible) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read viewModel.isVisible() ? View.VISIBLE : View.GONE
                ViewModelViewVisibility = ((viewModelIsVisible) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Example: isCloseIconVisible() true gives View.VISIBLE; false, or a null model, gives
            // View.GONE.
            this.icon.setVisibility(ViewModelViewVisibility);
        }
    }
    // dirty flag: 0x1 viewModel, 0x2 full rebind, 0x4/0x8 visibility branch taken
    private  long dirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 6 is accepted; any other id returns false to report that this binding does not
        // hold that variable.
        if (6 == variableId) {
            setViewModel((ComponentVisibility) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
