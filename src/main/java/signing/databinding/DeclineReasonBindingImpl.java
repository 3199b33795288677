package signing.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import ui.binding.ViewBindingsKt;
import com.dalvoza.signing.ui.BR;
import com.dalvoza.signing.ui.LayoutIds;
import com.dalvoza.signing.ui.ResourceIds;
import signing.viewmodel.DeclineViewModel;

/**
 * Binding for the decline dialog layout. It maps ten views, one of which is the included button
 * bar at slot 5, and watches six local fields with ids 0 to 5.
 */
public class DeclineReasonBindingImpl extends DeclineToSignBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewsWithIds;
    static {
        // Ten slots: 0 is the root, 1 to 4 are tagged views, 5 is the included footer and 6 to 9
        // are views found by id. The count passed to mapBindings must match.
        includedLayouts =
                new androidx.databinding.ViewDataBinding.IncludedLayouts(10);
        // The include sits inside view 0, and its binding is stored at slot 5, which the
        // constructor casts to ButtonBarBindingBase.
        includedLayouts.setIncludes(0, new String[]{"decline_dialog_buttons_layout"}, new int[]{5}, new int[]{LayoutIds.decline_dialog_buttons_layout});
        // Views that have an id but no expressions fill slots 6 to 9.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(ResourceIds.title, 6);
        viewsWithIds.put(ResourceIds.scroll_view, 7);
        viewsWithIds.put(ResourceIds.decline_reason_choices, 8);
        viewsWithIds.put(ResourceIds.decline_custom_reason, 9);
    }
    private final android.widget.RelativeLayout rootLayout;
    // Writes the check box state back to the view model
    private androidx.databinding.InverseBindingListener declineCheckListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean value = confirmCheckBox.isChecked();
            // The view model is read when the check box changes, so a view model set after the
            // listener was installed still receives the value. With no view model or no LiveData,
            // the change is dropped.
            DeclineViewModel viewModel = DeclineReasonBindingImpl.this.viewModel;

            if (viewModel != null) {
                androidx.lifecycle.MutableLiveData<Boolean> viewModelNotifyCopy = viewModel.getNotifyCopy();
                if (viewModelNotifyCopy != null) {
                        viewModelNotifyCopy.setValue(value);
                }
            }
        }
    };

    public DeclineReasonBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The 10 here must match the IncludedLayouts size above.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 10, includedLayouts, viewsWithIds));
    }
    private DeclineReasonBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 is the number of local observable fields, ids 0 to 5, as handled in onFieldChange.
        super(bindingComponent, root, 6
            , (com.google.android.material.textfield.TextInputEditText) bindings[9]
            , (com.google.android.material.textfield.TextInputLayout) bindings[2]
            , (ButtonBarBindingBase) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.CheckBox) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ScrollView) bindings[7]
            , (android.widget.TextView) bindings[6]
            );
        this.reasonLayout.setTag(null);
        // Links the footer to this binding as its parent.
        setContainedBinding(this.footer);
        this.declineText.setTag(null);
        this.confirmCheckBox.setTag(null);
        this.messageText.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Replaces the -1 start value with only the full-rebind bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x80 is enough: every mask in executeBindings contains 0x80, so one
                // pass refreshes everything.
                dirtyFlags = 0x80L;
        }
        // The footer keeps its own dirty flags, so it has to be invalidated separately.
        footer.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the footer counts as well, because it has separate flags.
        if (footer.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the footer's LiveData observers follow the same owner.
        footer.setLifecycleOwner(lifecycleOwner);
    }
    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((DeclineViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(DeclineViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Every view model block in executeBindings checks 0x40, for example 0xc1 = 0x80 |
            // 0x40 | 0x01, so a new model reloads all values.
            dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids match updateLiveDataRegistration in executeBindings: 0 error visibility, 1 border
        // drawable, 2 notify copy, 3 show error, 4 error message.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelEnabledState((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelIconDrawable((androidx.lifecycle.LiveData<android.graphics.drawable.Drawable>) object, fieldId);
            case 2 :
                return onChangeViewModelCheckedState((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelShowErrorState((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeViewModelReasonText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelFooterButtonBar((ButtonBarBindingBase) object, fieldId);
        }
        // Unknown ids change no flags and request no rebind.
        return false;
    }
    /**
     * Only whole-value changes (BR._all) count. Field 0 sets 0x1, and returning true lets the base
     * class schedule a rebind.
     */
    private boolean onChangeViewModelEnabledState(androidx.lifecycle.LiveData<Boolean> ViewModelEnabledState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 1 sets bit 0x2.
     */
    private boolean onChangeViewModelIconDrawable(androidx.lifecycle.LiveData<android.graphics.drawable.Drawable> ViewModelIconDrawable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 2 sets bit 0x4.
     */
    private boolean onChangeViewModelCheckedState(androidx.lifecycle.MutableLiveData<Boolean> ViewModelCheckedState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 3 sets bit 0x8.
     */
    private boolean onChangeViewModelShowErrorState(androidx.lifecycle.LiveData<Boolean> ViewModelShowErrorState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 4 sets bit 0x10.
     */
    private boolean onChangeViewModelReasonText(androidx.lifecycle.MutableLiveData<String> ViewModelReasonText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 is outside 0xdf and outside every per-value mask, so on its own it updates no view
     * in executeBindings.
     */
    private boolean onChangeViewModelFooterButtonBar(ButtonBarBindingBase FooterButtonBar, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock, so bits set while binding runs are kept for
        // the next pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        DeclineViewModel viewModel = this.viewModel;
        Drawable viewModelBorderDrawableGet;
        boolean viewModelNotifyCopyGet;
        String viewModelGetErrorMessageGet;
        boolean viewModelErrorVisibleGet;
        boolean viewModelShowErrorGet;
        // Bits 0x01-0x20 mark changed observables, 0x40 a new view model, 0x80 a full rebind
        if ((dirtyFlags & 0xdfL) != 0) {
            // A value reloads on its own bit, on a new view model (0x40) or on a full rebind
            // (0x80).
            if ((dirtyFlags & 0xc1L) != 0) {
                androidx.lifecycle.LiveData<Boolean> viewModelErrorVisible = (viewModel != null) ? viewModel.getErrorVisible() : null;
                // Re-registering with the current LiveData moves the observer off the previous
                // one; null is passed when there is no view model.
                updateLiveDataRegistration(0, viewModelErrorVisible);
                // safeUnbox turns a missing value into false.
                viewModelErrorVisibleGet = androidx.databinding.ViewDataBinding.safeUnbox((viewModelErrorVisible != null) ? viewModelErrorVisible.getValue() : null);
            } else {
                viewModelErrorVisibleGet = false;
            }
            if ((dirtyFlags & 0xc2L) != 0) {
                androidx.lifecycle.LiveData<Drawable> viewModelBorderDrawable = (viewModel != null) ? viewModel.getBorderDrawable() : null;
                updateLiveDataRegistration(1, viewModelBorderDrawable);
                viewModelBorderDrawableGet = (viewModelBorderDrawable != null) ? viewModelBorderDrawable.getValue() : null;
            } else {
                viewModelBorderDrawableGet = null;
            }
            if ((dirtyFlags & 0xc4L) != 0) {
                androidx.lifecycle.MutableLiveData<Boolean> viewModelNotifyCopy = (viewModel != null) ? viewModel.getNotifyCopy() : null;
                updateLiveDataRegistration(2, viewModelNotifyCopy);
                viewModelNotifyCopyGet = androidx.databinding.ViewDataBinding.safeUnbox((viewModelNotifyCopy != null) ? viewModelNotifyCopy.getValue() : null);
            } else {
                viewModelNotifyCopyGet = false;
            }
            if ((dirtyFlags & 0xc8L) != 0) {
                androidx.lifecycle.LiveData<Boolean> viewModelShowError = (viewModel != null) ? viewModel.getShowError() : null;
                updateLiveDataRegistration(3, viewModelShowError);
                viewModelShowErrorGet = androidx.databinding.ViewDataBinding.safeUnbox((viewModelShowError != null) ? viewModelShowError.getValue() : null);
            } else {
                viewModelShowErrorGet = false;
            }
            if ((dirtyFlags & 0xd0L) != 0) {
                androidx.lifecycle.LiveData<String> viewModelGetErrorMessage = (viewModel != null) ? viewModel.getErrorMessage() : null;
                updateLiveDataRegistration(4, viewModelGetErrorMessage);
                viewModelGetErrorMessageGet = (viewModelGetErrorMessage != null) ? viewModelGetErrorMessage.getValue() : null;
            } else {
                viewModelGetErrorMessageGet = null;
            }
            // The footer only receives the view model when it was replaced
            if ((dirtyFlags & 0xc0L) == 0 || viewModel == null) {
                viewModel = null;
            }
        } else {
            // Every setter mask below overlaps 0xdf, so when this branch runs none of them fires
            // and these defaults are never applied.
            viewModel = null;
            viewModelShowErrorGet = false;
            viewModelBorderDrawableGet = null;
            viewModelNotifyCopyGet = false;
            viewModelErrorVisibleGet = false;
            viewModelGetErrorMessageGet = null;
        }
        if ((dirtyFlags & 0xc2L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.reasonLayout, viewModelBorderDrawableGet);
        }
        if ((dirtyFlags & 0xc0L) != 0) {
            this.footer.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0xc8L) != 0) {
            ViewBindingsKt.setViewVisible(this.declineText, viewModelShowErrorGet);
        }
        if ((dirtyFlags & 0xc4L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.confirmCheckBox, viewModelNotifyCopyGet);
        }
        // The listener is attached only on a full rebind. Because it looks up the view model
        // itself, replacing the model needs no re-attach.
        if ((dirtyFlags & 0x80L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.confirmCheckBox, null, declineCheckListener);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            ViewBindingsKt.setViewVisible(this.messageText, viewModelErrorVisibleGet);
        }
        if ((dirtyFlags & 0xd0L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageText, viewModelGetErrorMessageGet);
        }
        // This runs after footer.setViewModel above, so the footer binds the new model in the same
        // pass.
        androidx.databinding.ViewDataBinding.executeBindingsOn(this.footer);
    }
    /**
     * All bits start set until the constructor calls invalidateAll.
     */
    private  long dirtyFlags = -1L;
}
