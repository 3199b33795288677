/*
 * Concrete binding over a ConstraintLayout root with four identified views, built on
 * ForestsBottomSheetBinding. mapBindings fills a five-slot array, with slot 0 for the root and
 * slots 1 to 4 from sViewsWithIds. The private constructor passes four of those slots up to the
 * parent, then sets the dirty flag and requests a rebind. No variables or observable fields are
 * bound, so executeBindings just clears the flag.
 */
package signing.databinding;

import android.util.SparseIntArray;
import android.view.View;

import com.dalvoza.signing.ui.ResourceIds;

public class ForestsPanelBinding extends ForestsBottomSheetBinding {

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

	public ForestsPanelBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
	}

	private ForestsPanelBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// The parent takes an ImageButton from slot 2 (close button id), a TextView from slot 4
		// (text), a TextView from slot 3 (title) and an ImageView from slot 1 (swipe bar).
		// Changing the ids above without changing these indices would put views into the wrong
		// fields or make the casts fail.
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
