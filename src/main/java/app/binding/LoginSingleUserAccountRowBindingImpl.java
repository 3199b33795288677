/*
 * Maps the login_single_user_account_row view tree into the twelve public view fields. The public
 * constructor asks mapBindings for a thirteen-slot array: slots 1 to 12 are located by the ids in
 * sViewsWithIds, and slot 0 is the root LinearLayout. The private constructor then casts each slot
 * into place. The layout has no variables, so the dirty-flag methods only track whether the empty
 * bind has run.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvoza.core.ui.common.CircleImageView;
import com.dalvoza.ink.R;

public class LoginSingleUserAccountRowBindingImpl extends LoginSingleUserAccountRowBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Each slot number here must match the index the private constructor casts for the same
        // view. For example, user_account_id at 8 becomes userAccountId.
        sViewsWithIds.put(R.id.account_image, 1);
        sViewsWithIds.put(R.id.user_name, 2);
        sViewsWithIds.put(R.id.user_account_received_sent_container, 3);
        sViewsWithIds.put(R.id.user_account_received, 4);
        sViewsWithIds.put(R.id.user_account_sent, 5);
        sViewsWithIds.put(R.id.user_account_container, 6);
        sViewsWithIds.put(R.id.user_account_preamble, 7);
        sViewsWithIds.put(R.id.user_account_id, 8);
        sViewsWithIds.put(R.id.user_account_is_default, 9);
        sViewsWithIds.put(R.id.user_account, 10);
        sViewsWithIds.put(R.id.check, 11);
        sViewsWithIds.put(R.id.carat, 12);
    }

    // views
    @NonNull
    private final LinearLayout mRootLayout;

    /**
     * Stays non-zero until the first executeBindings; the starting value of -1 means pending.
     */
    private long mDirtyFlags = -1L;

    public LoginSingleUserAccountRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // There is nothing to write, so resetting the flags is the whole bind. hasPendingBindings
        // then returns false until invalidateAll sets bit 0x1 again.
        synchronized (this) {
            mDirtyFlags = 0;
        }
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

    private LoginSingleUserAccountRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings
    ) {
        // Slots are not passed in numeric order. The order follows the base constructor's
        // parameters, so carat is slot 12 and check is slot 11.
        super(bindingComponent, root, 0
                , (CircleImageView) bindings[1]
                , (ImageView) bindings[12]
                , (ImageView) bindings[11]
                , (TextView) bindings[10]
                , (LinearLayout) bindings[6]
                , (TextView) bindings[8]
                , (TextView) bindings[9]
                , (TextView) bindings[7]
                , (TextView) bindings[4]
                , (LinearLayout) bindings[3]
                , (TextView) bindings[5]
                , (TextView) bindings[2]
        );
        // The root is kept privately. Its tag is cleared because mapBindings found it by tag, then
        // the root is linked to this binding and the first bind is queued.
        this.mRootLayout = (LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Stores nothing; every id gets true.
        boolean variableSet = true;
        return variableSet;
    }
}
