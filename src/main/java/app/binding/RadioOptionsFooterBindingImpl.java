/*
 * Binds the footer variant of the radio options layout. The RecyclerView is filled from the view
 * model's tabs LiveData, and a click on the footer text publishes the current selection.
 * setViewModel stores the model and requests a rebind. executeBindings re-reads getTabs(),
 * registers that LiveData as observed field 0 so value changes set bit 0x1, and passes its current
 * list and the model to RadioOptionsBindingAdapter. The click listener is attached only on a full
 * rebind. It reads the model at click time rather than capturing it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.onboarding.RadioOptionsViewModel;
import callback.OnClickListener;

import com.dalvoza.bizobj.Tab;
import com.dalvoza.ink.R;

import java.util.ArrayList;

public class RadioOptionsFooterBindingImpl extends RadioOptionsBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 3 to 6 are found by id; slot 0 (root), 1 (RecyclerView) and 2 (footer text) are
        // found through binding tags.
        sViewsWithIds.put(R.id.actionbar_radio_options_title, 3);
        sViewsWithIds.put(R.id.tv_radio_options_header, 4);
        sViewsWithIds.put(R.id.view_radio_options_footer_divider, 5);
        sViewsWithIds.put(R.id.footer_radio_options, 6);
    }
    // views
    private final LinearLayout rootLayout3;
    // listeners
    private final View.OnClickListener footerClickListener;


    // dirty flag: 0x1 viewModel.tabs, 0x2 viewModel, 0x4 full rebind
    private long dirtyFlags = 0xffffffffffffffffL;

    public RadioOptionsFooterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private RadioOptionsFooterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes null for radioIcon and headerRadioOptionsDivider, which this variant lacks. Slot
        // 6 (footer_radio_options, a FrameLayout) fills the radioOptionsView position. The 1
        // declares the single observed field used for the tabs LiveData.
        super(bindingComponent, root, 1
            , null
            , (TextView) bindings[3]
            , (FrameLayout) bindings[6]
            , (TextView) bindings[2]
            , (RecyclerView) bindings[1]
            , (TextView) bindings[4]
            , (View) bindings[5]
            , null
            );
        // Clears the tags that located the footer text, the root and the RecyclerView.
        this.footerRadioOptions.setTag(null);
        this.rootLayout3 = (LinearLayout) bindings[0];
        this.rootLayout3.setTag(null);
        this.radioRecyclerView.setTag(null);
        setRootTag(root);
        // listeners
        footerClickListener = new OnClickListener(this, 1);
        // Runs after the listener is created, because the first pass sets 0x4 and attaches it.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 is also the only bit that attaches the click listener.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    private boolean onChangeViewModelTabs(androidx.lifecycle.LiveData<ArrayList<Tab>> ViewModelTabs, int fieldId) {
        // Only field id 0 marks the tabs dirty; any other id is ignored and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int bindingIndex) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTabs((androidx.lifecycle.LiveData<ArrayList<Tab>>) variable, bindingIndex);
            default :
                return false;
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only id 38 is accepted; others return false.
        if (38 == variableId) {
            setViewModel((RadioOptionsViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable RadioOptionsViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        // 38 matches the id accepted in setVariable.
        notifyPropertyChanged(38);
        super.requestRebind();
    }

    @Override
    public final void onClick(int callbackId, android.view.View radioHeader) {
        RadioOptionsViewModel viewModel = this.viewModel;

        // With no model set, a click does nothing.
        if (viewModel != null) {
            viewModel.publishSelection();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes the bits and clears them under the lock, so changes made during this pass set
            // fresh bits for the next one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        RadioOptionsViewModel viewModel = this.viewModel;
        androidx.lifecycle.LiveData<ArrayList<Tab>> viewModelTabs = null;
        ArrayList<Tab> viewModelTabsValue = null;

        // Bit 0x1 (tabs value), 0x2 (model) or 0x4 (full rebind) re-reads the tabs.
        if ((dirtyFlags & 0x7L) != 0) {


                if (viewModel != null) {
                    // read viewModel.tabs
                    viewModelTabs = viewModel.getTabs();
                }
                // Observes the current LiveData as local field 0, replacing any previously
                // observed instance. With a null model, null is passed here.
                updateLiveDataRegistration(0, viewModelTabs);


                // A missing LiveData, or one with no value yet, leaves the list null, and the null
                // is still passed to the adapter.
                if (viewModelTabs != null) {
                    // read the current value of viewModel.tabs
                    viewModelTabsValue = viewModelTabs.getValue();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // The listener object is created once in the constructor, so attaching it on full
            // rebinds alone is enough.
            this.footerRadioOptions.setOnClickListener(footerClickListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Receives the model as well as the list, even when either is null.
            app.sending.RadioOptionsBindingAdapter.populateRadioOptions(this.radioRecyclerView, viewModelTabsValue, viewModel);
        }
    }
}
