/*
 * Hands the five views of a six-slot layout to IconTextBindingBase. mapBindings places the views
 * named in sViewsWithIds at slots 1 to 5 and the root ScrollView at slot 0. The private
 * constructor casts the five views into the superclass call and keeps the ScrollView itself. No
 * variables exist, so a bind only clears dirty flags.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvoza.ink.R;

public class TryItNowBinding extends IconTextBindingBase {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Each slot here pairs with a cast in the private constructor. For example, the
        // toolbar_close ImageView is at 5 and the try_it_now_button Button at 4.
        sViewsWithIds.put(R.id.imageView, 1);
        sViewsWithIds.put(R.id.textView, 2);
        sViewsWithIds.put(R.id.date_forrmat, 3);
        sViewsWithIds.put(R.id.try_it_now_button, 4);
        sViewsWithIds.put(R.id.toolbar_close, 5);
    }

    // views
    @NonNull
    private final ScrollView mRootScrollView;

    /**
     * Pending from creation: the constructor's invalidateAll replaces -1 with 0x1, and
     * executeBindings clears it.
     */
    private long mDirtyFlags = -1L;

    public TryItNowBinding(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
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

    private TryItNowBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings
    ) {
        // Order follows the superclass parameters, taking slots 3, 1, 2, 5 and 4.
        super(bindingComponent, root, 0
                , (TextView) bindings[3]
                , (ImageView) bindings[1]
                , (TextView) bindings[2]
                , (ImageView) bindings[5]
                , (Button) bindings[4]
        );
        // The root tag is cleared, then setRootTag ties the root to this binding and invalidateAll
        // schedules the first, empty bind.
        this.mRootScrollView = (ScrollView) bindings[0];
        this.mRootScrollView.setTag(null);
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
