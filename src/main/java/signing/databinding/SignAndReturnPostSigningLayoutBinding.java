/*
 * Binds a ConstraintLayout that includes sign_and_return_post_signing_layout as a child binding,
 * stored as signingLayout. invalidateAll, hasPendingBindings and executeBindings each also act on
 * the child. The outer binding therefore counts as up to date only when the child is too. No
 * variables are bound, and local field 0 changes set bit 0x1.
 */
package signing.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.dalvoza.signing.ui.BR;
import com.dalvoza.signing.ui.LayoutIds;

public class SignAndReturnPostSigningLayoutBinding extends SignAndReturnPostSigningSignedBinding {

    // Views
    private final ConstraintLayout rootLayout;

    // Property defines
    private long dirtyFlags = -1;

    private static final IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIds;

    // Bind to child layout
    static {
        includedLayouts = new IncludedLayouts(2);
        // Root slot 0 includes one layout, named by its tag, whose binding goes to slot 1 of the
        // two-entry array.
        includedLayouts.setIncludes(0, new String[]{"sign_and_return_post_signing_layout"}, new int[]{1}, new int[]{LayoutIds.sign_and_return_post_signing_layout});

        // No extra view ids are needed; the included layout is the only mapped child.
        viewIds = null;
    }

    public SignAndReturnPostSigningLayoutBinding(DataBindingComponent bindingComponent, View rootView) {
        this(bindingComponent, rootView, mapBindings(bindingComponent, rootView, 2, includedLayouts, viewIds));
    }

    private SignAndReturnPostSigningLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Every direct view argument is null. Only the child binding from slot 1 is passed, which
        // becomes signingLayout.
        super(bindingComponent, root, 1, null, null, null, null, null, null, null, (SigningLayoutBinding) bindings[1], null, null, null, null, null);

        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);

        // Links the child to this binding so its rebinds run under this one.
        setContainedBinding(signingLayout);

        setRootTag(root);

        invalidateAll();
    }

    private boolean onViewModelChanged(SigningLayoutBinding signingLayoutBinding, int fieldId) {
        boolean didChange = false;

        if (fieldId == BR._all) {
            didChange = true;
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
        }

        return didChange;
    }

    @Override
    protected boolean onFieldChange(int mLocalFieldId, Object object, int fieldId) {
        switch (mLocalFieldId) {
            case 0: {
                return onViewModelChanged((SigningLayoutBinding) object, fieldId);
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }

        // Runs the child's pending bindings once this binding's own flags are cleared.
        executeBindingsOn(signingLayout);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }

        // Pending work in the child counts as pending here too.
        if (signingLayout.hasPendingBindings()) {
            return true;
        }

        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 is full invalidation; 0x1 is reserved for field 0 changes.
            dirtyFlags = 2;
        }

        // Invalidating the child as well makes the coming pass rebind both layouts.
        signingLayout.invalidateAll();

        requestRebind();
    }
}
