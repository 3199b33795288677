/*
 * Concrete binding for the contact list item. It maps the root plus three id-addressed text views
 * into a four-slot array and passes them to ContactListItemBinding. It binds no variables or
 * expressions. A rebind therefore only clears the dirty flag, and setVariable reports every id as
 * accepted without storing anything.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvoza.ink.R;

public class ContactListItemBindingImpl extends ContactListItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 3 are found by id; slot 0 is the root.
        sViewsWithIds.put(R.id.contact_name, 1);
        sViewsWithIds.put(R.id.contact_email, 2);
        sViewsWithIds.put(R.id.contact_phone_number, 3);
    }


    // dirty flag: 0x1 full rebind
    private long dirtyFlags = 0xffffffffffffffffL;

    public ContactListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 covers slot 0 (root) plus slots 1 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ContactListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 (contact_email) goes first because the superclass takes the email view first.
        // Slots 1 to 3 are all TextViews, so a wrong index would put the wrong view in a field
        // without any cast error.
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (ConstraintLayout) bindings[0]
            , (TextView) bindings[1]
            , (TextView) bindings[3]
            );
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Schedules the first pass, which only clears the flag.
        invalidateAll();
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
            // 0x1 is the only bit this binding uses.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int bindingIndex) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound to the views; clearing the flag is what makes hasPendingBindings
            // return false after a pass.
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for every id and ignores the value.
        boolean variableSet = true;
        return variableSet;
    }
}
