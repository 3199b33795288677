/*
 * Two-way binds one Tab to a radio option row: the tab's value fills the text input and its
 * selected flag checks the radio button, while edits and check changes are written back to the
 * tab. setTab and setListener set dirty bits and request a rebind; executeBindings pushes tab data
 * to the views and, on a full invalidation, attaches the text watcher, check listener and click
 * listener. A click on the radio button reaches onItemClick, which hands the current tab to the
 * RadioOptionsViewModel.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.onboarding.RadioOptionsViewModel;
import app.ui4.IndexClickListener;

import com.dalvoza.bizobj.Tab;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class TabSelectableBinding extends RadioOptionBindingBase  implements IndexClickListener.ItemClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.dalvoza.ink.R.id.til_radio_options, 3);
    }
    // views
    private final ConstraintLayout mboundView0;
    // listeners
    private final View.OnClickListener mCallback2;
    // Inverse Binding Event Handlers
    private InverseBindingListener valueListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of tab.value
                        String tabValue = TextViewBindingAdapter.getTextString(valueInput);
                        // Edits go into whichever tab is current when the text changes; with no
                        // tab the edit stays only in the view.
                        Tab tab = mTab;

                        if (tab != null) {
                            tab.setValue(tabValue);
                        }
        }
    };
    private InverseBindingListener checkedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of tab.selected
            boolean tabSelected = radioButton.isChecked();
            // Stores the button's new checked state on the current tab, if there is one.
            Tab tab = mTab;

            if (tab != null) {
                tab.setSelected(tabSelected);
            }
        }
    };

    public TabSelectableBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private TabSelectableBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextInputEditText) bindings[2]
            , (RadioButton) bindings[1]
            , (TextInputLayout) bindings[3]
            );
        this.valueInput.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.radioButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new IndexClickListener(this, 1);
        // Called after the click listener exists, so the first pass under flag 0x4 can attach it.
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
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 31 routes to setTab and id 38 to setListener; any other id returns false.
        if (31 == variableId) {
            setTab((Tab) variable);
        }
        else if (38 == variableId) {
            setListener((RadioOptionsViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setTab(Tab tab) {
        this.mTab = tab;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }
    @Override
    public void setListener(RadioOptionsViewModel listener) {
        this.mListener = listener;
        synchronized(this) {
            // Bit 0x2 lies outside both masks in executeBindings, so a new listener changes no
            // view; onItemClick reads mListener at click time instead.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void onItemClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        Tab tab = mTab;
        // Both fields are copied first so one click sees a consistent pair; the tab may be null
        // and is passed as is, and sourceId and the view are ignored.
        RadioOptionsViewModel listener = mListener;

        if (listener != null) {
            listener.selectRadioOption(tab);
        }
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean tabSelected = false;
        String tabValue = null;
        Tab tab = mTab;

        // Mask 0x5 means a new tab or a full invalidation; with only 0x2 set neither view is
        // touched. A null tab yields null text and an unchecked button.
        if ((dirtyFlags & 0x5L) != 0) {
                if (tab != null) {
                    // read tab.selected
                    tabSelected = tab.isSelected();
                    // read tab.value
                    tabValue = tab.getValue();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.valueInput, tabValue);
            CompoundButtonBindingAdapter.setChecked(this.radioButton, tabSelected);
        }
        // Listeners are attached only on a full invalidation because they read mTab when fired, so
        // a new tab needs no new listeners.
        if ((dirtyFlags & 0x4L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.valueInput, null, null, null, valueListener);
            this.radioButton.setOnClickListener(mCallback2);
            CompoundButtonBindingAdapter.setListeners(this.radioButton, null, checkedListener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): tab
        flag 1 (0x2L): listener
        flag 2 (0x4L): null
    flag mapping end*/
}
