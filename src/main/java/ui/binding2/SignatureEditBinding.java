/*
 * Maps the signature edit layout's root RelativeLayout and six id-only views into a seven-slot
 * array and passes the six views to DrawOrPicSigDialogBinding's constructor. There are no binding
 * expressions, so executeBindings only clears the single dirty bit that invalidateAll sets.
 */
package ui.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import app.resources7.ViewIds;

public class SignatureEditBinding extends DrawOrPicSigDialogBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        // Each id gets the slot used below: title_text 1, edit_wrapper 2, draw_sig 3,
        // delete_wrapper 4, photo_sig 5, cancelLink 6.
        viewsWithIds.put(ViewIds.title_text, 1);
        viewsWithIds.put(ViewIds.edit_wrapper, 2);
        viewsWithIds.put(ViewIds.draw_sig, 3);
        viewsWithIds.put(ViewIds.delete_wrapper, 4);
        viewsWithIds.put(ViewIds.photo_sig, 5);
        viewsWithIds.put(ViewIds.cancelLink, 6);
    }
    private final RelativeLayout rootLayout;

    public SignatureEditBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includedLayouts, viewsWithIds));
    }
    private SignatureEditBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass's parameter order, so the slots are passed as 6, 4, 3,
        // 2, 5, 1. Each cast throws ClassCastException if the layout's view there has a different
        // type.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Only the root had a binding tag to clear; the other views were found by id.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0b1L;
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
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

    private  long dirtyFlags = 0xffffffffffffffffL;

    /**
     * Accepts any id and ignores the value, since this layout declares no variables.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
}
