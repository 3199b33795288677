/*
 * Concrete binding of the confirm-signer layout. It owns two included bindings, the action buttons
 * and the private message section, and forwards its one view model into both. Setters and
 * child-change callbacks set bits in mDirtyFlags. executeBindings copies and clears those bits,
 * passes the view model down when bit 0x4 or 0x8 is set, and then runs each child's pending
 * bindings. invalidateAll, hasPendingBindings and setLifecycleOwner reach the children too,
 * because each child keeps its own flags.
 */
package signing.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.dalvoza.signing.ui.BR;
import com.dalvoza.signing.ui.LayoutIds;
import signing.viewmodel.ConsumerDisclosureViewModel;

public class ConfirmSignerFragmentBindingImpl extends ConfirmSignerFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Four slots: the root at 0, the scroll view at 1, the buttons include at 2 and the
        // message include at 3. The count given to mapBindings must match.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // The buttons include sits inside view 0, the root, and its binding lands in slot 2.
        sIncludes.setIncludes(0,
            new String[] {"consumer_disclosure_buttons_layout"},
            new int[] {2},
            new int[] {LayoutIds.consumer_disclosure_buttons_layout});
        // The message include sits inside view 1, the scroll view.
        sIncludes.setIncludes(1,
            new String[] {"consumer_disclosure_private_email_message_layout"},
            new int[] {3},
            new int[] {LayoutIds.consumer_disclosure_private_email_message_layout});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.view.ViewGroup mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public ConfirmSignerFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ConfirmSignerFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are two observable fields: id 0 is the buttons binding and id 1 the message
        // binding, as onFieldChange handles them.
        super(bindingComponent, root, 2
            , (ActionButtonsBinding) bindings[2]
            , (ConsumerDisclosureBinding) bindings[3]
            , (android.widget.ScrollView) bindings[1]
            );
        this.mboundView0 = (android.view.ViewGroup) bindings[0];
        this.mboundView0.setTag(null);
        // Clears the tag that mapBindings used to locate the view.
        this.scrollView.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 falls inside the mask 0xc in executeBindings, so assigning it alone makes
                // the next pass hand the view model to both children.
                mDirtyFlags = 0x8L;
        }
        // Each child keeps its own dirty flags, so each must be invalidated separately.
        buttonsLayout.invalidateAll();
        privateEmailMessage.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either child counts as pending here as well.
        if (buttonsLayout.hasPendingBindings()) {
            return true;
        }
        if (privateEmailMessage.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((ConsumerDisclosureViewModel) variable);
        }
        else {
            // Any other id is reported back as unhandled.
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable ConsumerDisclosureViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x4 also falls inside 0xc, so a new model is forwarded to both children on the next
            // pass.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so that LiveData in the includes observes the same owner.
        buttonsLayout.setLifecycleOwner(lifecycleOwner);
        privateEmailMessage.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Unknown ids mark nothing and request no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeButtonsLayout((ActionButtonsBinding) object, fieldId);
            case 1 :
                return onChangePrivateEmailMessage((ConsumerDisclosureBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeButtonsLayout(ActionButtonsBinding ButtonsLayout, int fieldId) {
        // Only whole-binding changes count. Bits 0x1 and 0x2 lie outside 0xc, so on their own they
        // forward nothing, but executeBindings still runs the children at its end.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePrivateEmailMessage(ConsumerDisclosureBinding PrivateEmailMessage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ConsumerDisclosureViewModel viewModel = mViewModel;

        // Example: after the constructor sets 0x8, setViewModel adds 0x4, giving 0xc, and both
        // children receive the model in one pass. A null model is forwarded as well.
        if ((dirtyFlags & 0xcL) != 0) {
            // api target 1

            this.buttonsLayout.setViewModel(viewModel);
            this.privateEmailMessage.setViewModel(viewModel);
        }
        // This runs after the forwarding step, so a model passed above is bound in the same pass.
        executeBindingsOn(buttonsLayout);
        executeBindingsOn(privateEmailMessage);
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): buttonsLayout
        flag 1 (0x2L): privateEmailMessage
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
    //end
}
