/*
 * Binds the welcome layout, which has no variables or expressions, so the class only maps views
 * into the base class fields and keeps the dirty-flag bookkeeping the binding library expects.
 * executeBindings just clears the flag, and invalidateAll sets it again so hasPendingBindings
 * reports work until the next pass.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class WelcomeBinding extends WelcomeBindingBase {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static{
        // Each id-only view gets its own slot from 1 to 9; slot 0 is the root ConstraintLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.dalvoza.ink.R.id.progress_app_check, 1);
        sViewsWithIds.put(com.dalvoza.ink.R.id.img_ds_logo, 2);
        sViewsWithIds.put(com.dalvoza.ink.R.id.line, 3);
        sViewsWithIds.put(com.dalvoza.ink.R.id.welcome_scroll_view, 4);
        sViewsWithIds.put(com.dalvoza.ink.R.id.text_welcome_head, 5);
        sViewsWithIds.put(com.dalvoza.ink.R.id.text_welcome_sub_head, 6);
        sViewsWithIds.put(com.dalvoza.ink.R.id.btn_layout, 7);
        sViewsWithIds.put(com.dalvoza.ink.R.id.btn_sign_up, 8);
        sViewsWithIds.put(com.dalvoza.ink.R.id.btn_login, 9);
    }
    private final ConstraintLayout mboundView0;

    public WelcomeBinding(DataBindingComponent bindingComponent, View root) {
        // Ten slots: the root plus the nine views listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private WelcomeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the base constructor's order, not by index: for example, the button
        // layout is slot 7, login is 9 and sign up is 8.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[7]
            , (Button) bindings[9]
            , (Button) bindings[8]
            , (ImageView) bindings[2]
            , (View) bindings[3]
            , (ProgressBar) bindings[1]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (ScrollView) bindings[4]
        );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // This runs after the field initialiser, so the all-ones start value becomes 0x1 and one
        // empty binding pass is scheduled.
        invalidateAll();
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
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No views depend on data, so clearing the flag is the whole pass.
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
}
