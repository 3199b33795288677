/*
 * Concrete binding for the five-view dialog. mapBindings walks the inflated root once and fills a
 * six-slot array: slot 0 is the root ConstraintLayout and slots 1 to 5 are the views whose ids are
 * registered in sViewsWithIds. The constructor hands those slots to the parent's fields, then
 * tracks rebinding with a single dirty-flag word. executeBindings only clears that flag, because
 * no variable or observable field is bound.
 */
package signing.databinding;

import android.util.SparseIntArray;
import android.view.View;

import com.dalvoza.signing.ui.ResourceIds;

public class ForestsDialogContentBinding extends ForestsDialogBinding {

	private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Maps each view id to its slot in the bindings array; these slot numbers must match the
	 * indices the private constructor reads.
	 */
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();

	static {
		sViewsWithIds.put(ResourceIds.dialog_empty_bar, 1);
		sViewsWithIds.put(ResourceIds.docusign_for_forests_title, 2);
		sViewsWithIds.put(ResourceIds.docusign_for_forests_text, 3);
		sViewsWithIds.put(ResourceIds.dialog_line_view, 4);
		sViewsWithIds.put(ResourceIds.dialog_close_button, 5);
	}
	private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
	// dirty flag
	private long mDirtyFlags = -1L;

	public ForestsDialogContentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
	}

	private ForestsDialogContentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Slots go in the parent's parameter order, not slot order: 5 is the close button, 1 the
		// empty bar, 4 the line, 3 the text and 2 the title.
		super(bindingComponent, root, 0
				, (android.widget.Button) bindings[5]
				, (android.view.View) bindings[1]
				, (android.view.View) bindings[4]
				, (android.widget.TextView) bindings[3]
				, (android.widget.TextView) bindings[2]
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
		// Reports any variable id as set and keeps nothing, since executeBindings reads no
		// variables.
		boolean variableSet = true;
		return variableSet;
	}
}
