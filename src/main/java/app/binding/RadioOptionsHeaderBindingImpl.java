/*
 * Binds the header variant of the radio options layout. Tabs from the view model's LiveData fill
 * the RecyclerView, and a click on the radio icon publishes the current selection. A new model
 * sets bit 0x2, a tabs value change sets bit 0x1 and a full invalidate sets 0x4. Any of these
 * makes executeBindings re-read getTabs(), re-register it as observed field 0 and hand the current
 * list and model to RadioOptionsBindingAdapter. Only the full-rebind bit attaches the icon click
 * listener.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.onboarding.RadioOptionsViewModel;
import callback.OnClickListener;

import com.dalvoza.bizobj.Tab;
import com.dalvoza.ink.R;

import java.util.ArrayList;

public class RadioOptionsHeaderBindingImpl extends RadioOptionsBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 3 to 5 are found by id; slot 0 (root), 1 (icon) and 2 (RecyclerView) are found
        // through binding tags.
        sViewsWithIds.put(R.id.actionbar_radio_options_title, 3);
        sViewsWithIds.put(R.id.view_radio_options_header_divider, 4);
        sViewsWithIds.put(R.id.tv_radio_options_header, 5);
    }
    // views
    private final ConstraintLayout rootLayout2;
    // listeners
    private final View.OnClickListener headerClickListener;


    // dirty flag: 0x1 viewModel.tabs, 0x2 viewModel, 0x4 full rebind
    private long dirtyFlags = 0xffffffffffffffffL;

    public RadioOptionsHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private RadioOptionsHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes null for radioOptionsView, footerRadioOptions and footerRadioOptionsDivider,
        // which this variant lacks. The 1 declares the single observed field for the tabs
        // LiveData.
        super(bindingComponent, root, 1
            , (ImageView) bindings[1]
            , (TextView) bindings[3]
            , null
            , null
            , (RecyclerView) bindings[2]
            , (TextView) bindings[5]
            , null
            , (View) bindings[4]
            );
        // Clears the tags that located the icon, the root and the RecyclerView.
        this.radioIcon.setTag(null);
        this.rootLayout2 = (ConstraintLayout) bindings[0];
        this.rootLayout2.setTag(null);
        this.radioRecyclerView.setTag(null);
        setRootTag(root);
        // listeners
        headerClickListener = new OnClickListener(this, 1);
        // Runs after the listener exists, because the first pass uses bit 0x4 to attach it.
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
            // Besides refreshing the list, 0x4 is the only bit that attaches the icon click
            // listener.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    private boolean onChangeViewModelTabs(androidx.lifecycle.LiveData<ArrayList<Tab>> ViewModelTabs, int fieldId) {
        // Field id 0 marks the tabs value dirty; other ids return false and cause no rebind.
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
        // Only id 38 is accepted; other ids return false.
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
    public final void onClick(int callbackId, android.view.View radioIcon) {
        RadioOptionsViewModel viewModel = this.viewModel;

        // A click before any model is set is ignored.
        if (viewModel != null) {
            viewModel.publishSelection();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the bits under the lock keeps a concurrent setViewModel from
            // being lost; it sets bits for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        RadioOptionsViewModel viewModel = this.viewModel;
        androidx.lifecycle.LiveData<ArrayList<Tab>> viewModelTabs = null;
        ArrayList<Tab> viewModelTabsValue = null;

        // Any of the three bits (0x1 tabs value, 0x2 model, 0x4 full) triggers a fresh read of the
        // tabs.
        if ((dirtyFlags & 0x7L) != 0) {


                if (viewModel != null) {
                    // read viewModel.tabs
                    viewModelTabs = viewModel.getTabs();
                }
                // Switches the observed field 0 to the current LiveData, replacing any earlier
                // one; a null model passes null here.
                updateLiveDataRegistration(0, viewModelTabs);


                // With no LiveData or no value yet, the list stays null and the adapter still
                // receives null.
                if (viewModelTabs != null) {
                    // read the current value of viewModel.tabs
                    viewModelTabsValue = viewModelTabs.getValue();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Attached only on full rebinds, because the listener is a single object created in
            // the constructor.
            this.radioIcon.setOnClickListener(headerClickListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // The model is passed along with the list so the adapter can work with it; either may
            // be null.
            app.sending.RadioOptionsBindingAdapter.populateRadioOptions(this.radioRecyclerView, viewModelTabsValue, viewModel);
        }
    }
}
