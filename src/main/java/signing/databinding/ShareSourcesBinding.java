/*
 * Concrete binding for a LinearLayout root that holds a title TextView and a RecyclerView.
 * mapBindings fills a three-slot array, with the root in slot 0 and the two ids from sViewsWithIds
 * in slots 1 and 2. The private constructor passes slots 1 and 2 to ShareSourcesDialogBinding's
 * title and sourcesList fields. The dirty flag starts with all bits set, invalidateAll resets it
 * to 1, and executeBindings clears it.
 */
package signing.databinding;

import android.util.SparseIntArray;
import android.view.View;

import com.dalvoza.signing.ui.ResourceIds;

public class ShareSourcesBinding extends ShareSourcesDialogBinding {

	private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();

	static {
		sViewsWithIds.put(ResourceIds.share_document_title, 1);
		sViewsWithIds.put(ResourceIds.share_sources, 2);
	}
	private final android.widget.LinearLayout mboundView0;
	// dirty flag
	private long mDirtyFlags = -1L;

	public ShareSourcesBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
		// The count 3 sizes the array as one root plus the two mapped views.
		this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
	}

	private ShareSourcesBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
				, (android.widget.TextView) bindings[1]
				, (androidx.recyclerview.widget.RecyclerView) bindings[2]
		);
		this.mboundView0 = (android.widget.LinearLayout) bindings[0];
		// Clears the tag left on the root after mapping; setRootTag then registers this binding on
		// root.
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
