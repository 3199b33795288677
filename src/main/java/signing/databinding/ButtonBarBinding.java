/*
 * Binds a two-button bar to a DeclineViewModel. Clicks on the cancel button go through one
 * ClickDispatcher to onClick, which calls showLoading on whatever view model is set at click time.
 * Bit 0x1 marks a view model change and bit 0x2 marks a full rebind; executeBindings takes and
 * clears both under the lock. Only the 0x2 bit attaches the listener, so the listener is set after
 * invalidateAll, not after each setViewModel. setVariable accepts only BR.declineViewModel.
 */
package signing.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.signing.callback.ClickDispatcher;
import com.dalvoza.signing.ui.BR;
import com.dalvoza.signing.ui.ResourceIds;
import signing.viewmodel.DeclineViewModel;

public class ButtonBarBinding extends ButtonBarBindingBase implements ClickDispatcher.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        // Only the confirm button is found by id, at slot 2. The cancel button at slot 1 and the
        // bar at slot 0 carry tags, which the constructor clears after mapping.
        viewsWithIds.put(ResourceIds.confirm_btn, 2);
    }

    private long dirtyFlags = -1L;
    // views
    private final android.widget.LinearLayout buttonBar;
    // listeners
    private final android.view.View.OnClickListener clickListener;

    public ButtonBarBinding(DataBindingComponent bindingComponent, View root) {
        // 3 slots: bar, cancel button, confirm button.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }
    private ButtonBarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.Button) bindings[1]
                , (android.widget.Button) bindings[2]
        );
        this.cancelButton.setTag(null);
        this.buttonBar = (android.widget.LinearLayout) bindings[0];
        this.buttonBar.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new ClickDispatcher(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Sets only the rebind bit. Any pending 0x1 bit is overwritten, and executeBindings
            // never tests that bit.
            dirtyFlags = 0x2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    public void setViewModel(DeclineViewModel ViewModel) {
        // onClick reads this field on every click, so a newly set model takes effect without
        // reattaching the listener.
        this.viewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.declineViewModel);
        super.requestRebind();
    }

    @Override
    public final void onClick(int localFieldId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        DeclineViewModel viewModel = this.viewModel;
        boolean viewModelJavaLangObjectNull = false;

        // A null model turns the click into a no-op.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            viewModel.showLoading();
        }
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Right after construction the mask is 0x2, so the listener is attached. After only a
        // setViewModel call the mask is 0x1, and the listener, already attached, is left alone.
        if ((dirtyFlags & 0x2L) != 0) {
            this.cancelButton.setOnClickListener(clickListener);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any other id leaves the binding untouched and returns false.
        if (BR.declineViewModel == variableId) {
            setViewModel((DeclineViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
