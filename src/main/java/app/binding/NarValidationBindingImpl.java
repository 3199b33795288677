/*
 * Two-way binding between the NAR validation form and an IdentityFormViewModel. setViewModel and
 * invalidateAll set bits in dirtyFlags and request a rebind. executeBindings snapshots those bits,
 * re-observes the model's nrdsId and lastName LiveData, pushes their values into nameInput and
 * emailInput, and shows or hides the title. The inverse listeners write typed text back into the
 * same LiveData. Button clicks arrive through onItemClick, which calls submit or validate on the
 * model.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dalvoza.ink.R;
import com.google.android.material.textfield.TextInputLayout;

import account.settings.IdentityFormViewModel;
import app.ui4.IndexClickListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import plan.upgrade.ui.PlanBindingsKt;

public class NarValidationBindingImpl extends NarValidationBinding implements IndexClickListener.ItemClickCallback {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Only slots 6 to 9 are found by id. Slots 0 to 5 (root, both inputs, the title and both
     * buttons) carry binding tags and are found by them.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tv_title, 6);
        sViewsWithIds.put(R.id.tv_sub_title, 7);
        sViewsWithIds.put(R.id.til_last_name, 8);
        sViewsWithIds.put(R.id.til_nrds, 9);
    }

    /**
     * Attached to cancelButton; its clicks reach onItemClick with sourceId 1, which calls submit.
     */
    private final View.OnClickListener mCallback1;

    /**
     * Attached to sendButton; its clicks reach onItemClick with sourceId 2, which calls validate.
     */
    private final View.OnClickListener mCallback2;

    // Writes the first input's text back into the view model's last name
    private InverseBindingListener firstFieldListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // If the model or its LiveData is still null, the typed text is dropped; nothing is
            // buffered for a later setViewModel.
            String text = TextViewBindingAdapter.getTextString(NarValidationBindingImpl.this.emailInput);
            IdentityFormViewModel vm = NarValidationBindingImpl.this.viewModel;
            if (vm != null) {
                MutableLiveData<String> lastName = vm.getLastName();
                if (lastName != null) {
                    lastName.setValue(text);
                }
            }
        }
    };

    // Writes the second input's text back into the view model's NRDS id
    private InverseBindingListener secondFieldListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // MutableLiveData.setValue must run on the main thread, which holds here because
            // text-change callbacks fire on the UI thread.
            String text = TextViewBindingAdapter.getTextString(NarValidationBindingImpl.this.nameInput);
            IdentityFormViewModel vm = NarValidationBindingImpl.this.viewModel;
            if (vm != null) {
                MutableLiveData<String> nrdsId = vm.getNrdsId();
                if (nrdsId != null) {
                    nrdsId.setValue(text);
                }
            }
        }
    };

    /**
     * Bit 1: the LiveData at local field 0 changed. Bit 2: local field 1 changed. Bit 4:
     * setViewModel was called. Bit 8: invalidateAll was called. It is read and written only under
     * the instance lock.
     */
    private long dirtyFlags;

    private final ConstraintLayout rootLayout;

    public NarValidationBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 10, sIncludes, sViewsWithIds));
    }

    private NarValidationBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The 2 is the count of local observed fields, 0 and 1, which executeBindings registers.
        // emailInput is slot 1 and nameInput is slot 2.
        super(bindingComponent, view, 2, (Button)bindings[4], (Button)bindings[5], (EditText)bindings[1], (EditText)bindings[2], (TextInputLayout)bindings[8], (TextInputLayout)bindings[9], (TextView)bindings[3], (TextView)bindings[7], (TextView)bindings[6]);
        // Overwritten at the end of the constructor, where invalidateAll sets the flags to exactly
        // 8.
        this.dirtyFlags = -1L;
        // These views were found by tag, so their tags are cleared after mapping.
        this.cancelButton.setTag((Object)null);
        this.sendButton.setTag((Object)null);
        this.emailInput.setTag((Object)null);
        this.nameInput.setTag((Object)null);
        this.rootLayout = (ConstraintLayout)bindings[0];
        this.rootLayout.setTag((Object)null);
        this.titleText.setTag((Object)null);
        this.setRootTag(view);
        // Each listener carries its own source id back to onItemClick on this binding.
        this.mCallback1 = new IndexClickListener(this, 1);
        this.mCallback2 = new IndexClickListener(this, 2);
        this.invalidateAll();
    }

    /**
     * Local field 0 is registered to nrdsId in executeBindings, so despite the name, bit 1 means
     * the NRDS value changed. Any fieldId other than 0 is ignored and returns false.
     */
    private boolean onFirstFieldChanged(MutableLiveData<String> data, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1L;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Local field 1 is registered to lastName, so bit 2 marks the last name as changed.
     */
    private boolean onSecondFieldChanged(MutableLiveData<String> data, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 2L;
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A true result tells the base class this binding became dirty. Unknown ids return false.
        switch (localFieldId) {
            case 0:
                return this.onFirstFieldChanged((MutableLiveData)object, fieldId);
            case 1:
                return this.onSecondFieldChanged((MutableLiveData)object, fieldId);
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only id 38, the same id later passed to notifyPropertyChanged, is accepted; any other id
        // returns false and stores nothing.
        if (38 == variableId) {
            setViewModel((IdentityFormViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(IdentityFormViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 4 makes the next pass re-register both LiveData, re-read the text and recompute
            // enabled. The listeners are not reattached, because that needs bit 8.
            this.dirtyFlags |= 4L;
        }

        this.notifyPropertyChanged(38);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        IdentityFormViewModel vm;
        // Source 1 calls submit and source 2 calls validate. Other ids, or a null model, do
        // nothing.
        if (sourceId != 1) {
            if (sourceId == 2) {
                vm = this.viewModel;
                if (vm != null) {
                    vm.validate();
                }
            }
        } else {
            vm = this.viewModel;
            if (vm != null) {
                vm.submit();
            }
        }

    }

    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            // The snapshot and clear happen under one lock, so a change that arrives during the
            // pass sets fresh bits for the next pass instead of being lost.
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        IdentityFormViewModel vm = this.viewModel;
        String lastNameValue = null;
        boolean enabledValue = false;
        String nrdsValue = null;
        boolean enabled;
        // Example: lastName changes, so dirty is 2. 15&2 is nonzero and 14&2 is nonzero, so
        // lastName is re-read and emailInput updated. 13&2 and 12&2 are 0, so nameInput and the
        // title stay untouched, even though nrdsValue stays null.
        if ((15L & dirty) != 0L) {
            if ((dirty & 13L) != 0L) {
                LiveData nrdsData = null;
                if (vm != null) {
                    nrdsData = vm.getNrdsId();
                }

                // Points local field 0 at the current model's nrdsId, so a replaced model stops
                // feeding updates. Passing null drops the previous observation.
                this.updateLiveDataRegistration(0, nrdsData);
                if (nrdsData != null) {
                    nrdsValue = (String)nrdsData.getValue();
                }
            }

            if ((dirty & 14L) != 0L) {
                LiveData lastNameData = null;
                if (vm != null) {
                    lastNameData = vm.getLastName();
                }

                // The same for local field 1, which now observes lastName.
                this.updateLiveDataRegistration(1, lastNameData);
                if (lastNameData != null) {
                    lastNameValue = (String)lastNameData.getValue();
                }
            }

            // 12 = 4|8. getEnabled() is read, not observed, so a later change inside the view model
            // shows only after setViewModel or invalidateAll.
            if ((dirty & 12L) != 0L && vm != null) {
                enabledValue = vm.getEnabled();
            }

            enabled = enabledValue;
        } else {
            enabled = false;
            nrdsValue = null;
            lastNameValue = null;
        }

        // Only bit 8 attaches the click listeners and text watchers, so they are set up on the
        // first pass after construction and again on each invalidateAll.
        if ((dirty & 8L) != 0L) {
            this.cancelButton.setOnClickListener(this.mCallback1);
            this.sendButton.setOnClickListener(this.mCallback2);
            // Each edit to emailInput fires firstFieldListener, which copies the text into
            // lastName.
            TextViewBindingAdapter.setTextWatcher(this.emailInput, null, null, null, this.firstFieldListener);
            TextViewBindingAdapter.setTextWatcher(this.nameInput, null, null, null, this.secondFieldListener);
        }

        if ((dirty & 14L) != 0L) {
            // The lastName value shown here flows back through firstFieldListener.
            // TextViewBindingAdapter.setText leaves the field alone when the text already matches,
            // which ends the round trip.
            TextViewBindingAdapter.setText(this.emailInput, lastNameValue);
        }

        if ((dirty & 13L) != 0L) {
            TextViewBindingAdapter.setText(this.nameInput, nrdsValue);
        }

        if ((dirty & 12L) != 0L) {
            // enabled stays false when no model is set, so the title is updated with false in that
            // case.
            PlanBindingsKt.setVisible(this.titleText, enabled);
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets exactly bit 8 and discards any other pending bits. Because every mask below
            // includes 8, a full pass still follows.
            this.dirtyFlags = 8L;
        }

        this.requestRebind();
    }
}
