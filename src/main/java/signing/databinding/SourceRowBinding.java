/*
 * Concrete binding for a row whose root LinearLayout holds an image and a name, built on
 * ShareItemBinding. mapBindings fills a three-slot array, with the root in slot 0 and the two
 * registered ids in slots 1 and 2. All three slots go to the parent constructor, so this class
 * keeps no local root field. The dirty flag is handled the same way as in the other bindings and
 * only cleared by executeBindings.
 */
package signing.databinding;

import android.util.SparseIntArray;
import android.view.View;

import com.dalvoza.signing.ui.ResourceIds;

public class SourceRowBinding extends ShareItemBinding {

	private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();

	static {
		sViewsWithIds.put(ResourceIds.source_image, 1);
		sViewsWithIds.put(ResourceIds.source_name, 2);
	}
	// dirty flag
	private long mDirtyFlags = -1L;

	public SourceRowBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
	}

	private SourceRowBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// The parent takes the ImageView from slot 1, the root LinearLayout from slot 0 and the
		// TextView from slot 2.
		super(bindingComponent, root, 0
				, (android.widget.ImageView) bindings[1]
				, (android.widget.LinearLayout) bindings[0]
				, (android.widget.TextView) bindings[2]
		);
		// container is a parent field; its tag is cleared after mapping, and setRootTag then ties
		// this binding to root.
		this.container.setTag(null);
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
