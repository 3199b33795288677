/*
 * Binds an action tooltip. The constructor maps seven views, passes them to ToolTipNewBindingBase,
 * creates one ClickDispatcher and schedules a rebind. That rebind's only work is attaching the
 * dispatcher to the action button. Bit 0x4 is the only dirty bit set and the only one
 * executeBindings checks. A click reaches onClick, which forwards to the SigningPresenter in the
 * viewModel field when one is present.
 */
package signing.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.signing.callback.ClickDispatcher;
import com.dalvoza.signing.presenter.SigningPresenter;
import com.dalvoza.signing.ui.ResourceIds;

public class ToolTipNewWithActionBinding extends ToolTipNewBindingBase implements ClickDispatcher.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        // Slots for views found by id. The root at slot 0 and the action button at slot 1 are
        // found by their tags, which the constructor clears.
        viewsWithIds.put(ResourceIds.tool_tip_arrow, 2);
        viewsWithIds.put(ResourceIds.text_holder, 3);
        viewsWithIds.put(ResourceIds.tooltip_new, 4);
        viewsWithIds.put(ResourceIds.tooltip_title, 5);
        viewsWithIds.put(ResourceIds.tooltip_message, 6);
    }

    // listeners
    private final android.view.View.OnClickListener clickListener;
    /**
     * -1 sets every bit, so hasPendingBindings is true from creation until the first pass.
     */
    private long dirtyFlags = -1;
    public ToolTipNewWithActionBinding(DataBindingComponent bindingComponent, View root) {
        // 7 slots, indexes 0 to 6.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includes, viewsWithIds));
    }

    private ToolTipNewWithActionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed local fields. The array order differs from the base constructor's: for
        // example, slot 1 is the action button and slot 6 the message text.
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.widget.LinearLayout) bindings[3]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.Button) bindings[1]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[5]
        );
        this.root.setTag(null);
        this.actionButton.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new ClickDispatcher(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces the mask with 0x4, the bit executeBindings tests, so every invalidateAll
            // reattaches the listener.
            dirtyFlags = 0x4L;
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
    public final void onClick(int localFieldId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        boolean viewModelJavaLangObjectNull = false;
        SigningPresenter viewModel = this.viewModel;

        // The presenter is read into a local once, so the null check and the call use the same
        // object. With no presenter set, the click does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            viewModel.onActionClicked();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // After construction the mask is 0x4, so the listener is attached. A later pass with a
        // zero mask changes nothing.
        if ((dirtyFlags & 0x4L) != 0) {
            this.actionButton.setOnClickListener(clickListener);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
}
