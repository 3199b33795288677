/*
 * Concrete ForestsBottomSheetBinding over a ConstraintLayout root. mapBindings gathers the root
 * into slot 0 and the four views registered in sViewsWithIds into slots 1 to 4. The private
 * constructor forwards four of those slots to the parent and keeps the root locally. The dirty
 * flag starts with all bits set, invalidateAll resets it to 1, and executeBindings clears it
 * without binding anything else.
 */
package signing.databinding;

import android.util.SparseIntArray;
import android.view.View;

import com.dalvoza.signing.ui.ResourceIds;

public class ForestsSheetBinding extends ForestsBottomSheetBinding {

	private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();

	static {
		sViewsWithIds.put(ResourceIds.swipe_bar, 1);
		sViewsWithIds.put(ResourceIds.docusign_for_forest_close_button, 2);
		sViewsWithIds.put(ResourceIds.docusign_for_forests_title, 3);
		sViewsWithIds.put(ResourceIds.docusign_for_forests_text, 4);
	}
	private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
	// dirty flag
	private long mDirtyFlags = -1L;

	public ForestsSheetBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
		// The count 5 sizes the bindings array: one root plus the four mapped views.
		this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
	}

	private ForestsSheetBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Argument order follows the parent constructor: close-button ImageButton from slot 2,
		// text from slot 4, title from slot 3, swipe-bar ImageView from slot 1.
		super(bindingComponent, root, 0
				, (android.widget.ImageButton) bindings[2]
				, (android.widget.TextView) bindings[4]
				, (android.widget.TextView) bindings[3]
				, (android.widget.ImageView) bindings[1]
		);
		this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
		this.mboundView0.setTag(null);
		setRootTag(root);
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
		synchronized (this) {
			mDirtyFlags = 0L;
		}
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		boolean variableSet = true;
		return variableSet;
	}
}
