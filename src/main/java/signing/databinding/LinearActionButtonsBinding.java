/*
 * Ties a two-button LinearLayout to a ConsumerDisclosureViewModel. The primary button's text comes
 * from the begin-button text LiveData, and the secondary button's visibility comes from the
 * decline-visible LiveData. Setting the view model or invalidating raises dirty bits and requests
 * a rebind. The rebind registers observers on both LiveData values and updates only the views
 * whose bits are set. Each later LiveData change arrives through onFieldChange and dirties just
 * its own view.
 */
package signing.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;

import com.dalvoza.signing.ui.BR;

import signing.viewmodel.ConsumerDisclosureViewModel;

import ui.binding.ViewBindingsKt;

public class LinearActionButtonsBinding extends ActionButtonsBinding {

    // Views
    private final LinearLayout containerLayout;

    // Property defines
    private long dirtyFlags = -1;

    private static final IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIds = null;

    public LinearActionButtonsBinding(DataBindingComponent bindingComponent, View rootView) {
        this(bindingComponent, rootView, mapBindings(bindingComponent, rootView, 3, includedLayouts, viewIds));
    }

    private LinearActionButtonsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The primary button comes from slot 2 and the secondary from slot 1. The container
        // argument is null because the LinearLayout root does not fit the RelativeLayout
        // parameter, so it lives in containerLayout.
        super(bindingComponent,  root, 2, (Button) bindings[2], (Button) bindings[1], null);

        this.primaryButton.setTag(null);
        this.secondaryButton.setTag(null);

        this.containerLayout = (LinearLayout) bindings[0];
        this.containerLayout.setTag(null);

        setRootTag(root);

        invalidateAll();
    }

    // Begin Button Text changed
    private boolean onStringChanged(LiveData<String> liveData, int fieldId) {
        switch(fieldId) {
            // Reacts only to BR._all. Other field ids return false and leave the flags untouched.
            case BR._all: {
                synchronized (this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
            }
        }

        return false;
    }

    // Decline Button Visible changed
    private boolean onBooleanChanged(LiveData<Boolean> liveData, int fieldId) {
        switch(fieldId) {
            case BR._all: {
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }

        return false;
    }

    @Override
    protected boolean onFieldChange(int mLocalFieldId, Object object, int fieldId) {
        // The ids mirror the registrations in executeBindings: 0 for the Boolean LiveData, 1 for
        // the String LiveData.
        switch (mLocalFieldId) {
            case 0: {
                return onBooleanChanged((LiveData<Boolean>) object, fieldId);
            }
            case 1: {
                return onStringChanged((LiveData<String>) object, fieldId);
            }
        }
        return false;
    }

    @Override
    public void setViewModel(ConsumerDisclosureViewModel viewModel) {
        this.viewModel = viewModel;

        synchronized (this) {
            // Because 0x4 is in both the 0xd and 0xe masks, swapping the view model re-reads both
            // values.
            dirtyFlags |= 0x4L;
        }

        notifyPropertyChanged(BR.viewModel);

        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String beginButtonText = null;
        boolean declineVisible = false;

        synchronized (this) {
            // Taking a snapshot and zeroing the flags under the lock keeps any change made during
            // the pass for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        ConsumerDisclosureViewModel viewModel = this.viewModel;
        LiveData<Boolean> declineVisibleValue = null;
        LiveData<String> beginButtonTextValue = null;

        if ((dirtyFlags & 0xfL) != 0L) {
            // LIVE DATA VALUE
            if ((dirtyFlags & 0xdL) != 0L) {
                // Decline Button Visible
                if (viewModel != null) {
                    declineVisibleValue = viewModel.getDeclineVisible();
                }
                // With no view model this registers null, which stops observing any earlier
                // LiveData in field 0.
                updateLiveDataRegistration(0, declineVisibleValue);
                // safeUnbox turns a missing LiveData or value into false.
                declineVisible = safeUnbox(declineVisibleValue != null ? declineVisibleValue.getValue() : null);
            }

            if ((dirtyFlags & 0xeL) != 0L) {
                // Begin Button Text
                if (viewModel != null) {
                    beginButtonTextValue = viewModel.getBeginButtonText();
                }
                updateLiveDataRegistration(1, beginButtonTextValue);
                if (beginButtonTextValue != null) {
                    beginButtonText = beginButtonTextValue.getValue();
                }
            }
        }

        // Did Begin Button Text change
        if ((dirtyFlags & 0xeL) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.primaryButton, beginButtonText);
        }

        // Did Decline Button Visible change
        if ((dirtyFlags & 0xdL) != 0L) {
            // Set visibility on a view
            ViewBindingsKt.setViewVisible(this.secondaryButton, declineVisible);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 by itself satisfies every mask, so a plain assignment is enough.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Unknown ids are not applied and return false.
        if (BR.viewModel == variableId) {
            setViewModel((ConsumerDisclosureViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
