/*
 * Binds the notification settings layout to a SettingsFragmentVM: two switches and the visibility
 * of one section follow three Boolean LiveData values on the view model. setViewModel stores the
 * view model and marks it dirty, LiveData changes come back through onFieldChange and mark their
 * own bit, and executeBindings reads, re-registers and applies only what those bits select.
 * mDirtyFlags uses 0x1, 0x2 and 0x4 for local fields 0 to 2, 0x8 for a new view model and 0x10 for
 * invalidateAll; every method here touches it only inside synchronized(this).
 */
package app.settings2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources4.BR;

public class NotificationSettingsBinding extends SettingsPreferenceBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Ids map to slots 4 to 12 of the array; slots 0 to 3 have no id entry, and slot 0 is the
        // root LinearLayout kept in mboundView0.
        sViewsWithIds.put(app.resources4.ResourceIds.settings_notifications_heading, 4);
        sViewsWithIds.put(app.resources4.ResourceIds.settings_app_notification, 5);
        sViewsWithIds.put(app.resources4.ResourceIds.push_title_txt, 6);
        sViewsWithIds.put(app.resources4.ResourceIds.push_sub_1, 7);
        sViewsWithIds.put(app.resources4.ResourceIds.open_android_settings, 8);
        sViewsWithIds.put(app.resources4.ResourceIds.settings_document_notification, 9);
        sViewsWithIds.put(app.resources4.ResourceIds.settings_set_pin_title, 10);
        sViewsWithIds.put(app.resources4.ResourceIds.settings_set_pin_summary, 11);
        sViewsWithIds.put(app.resources4.ResourceIds.settings_ringtone, 12);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public NotificationSettingsBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private NotificationSettingsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Declares 3 observed local fields, matching the indexes 0 to 2 that executeBindings
        // passes to updateLiveDataRegistration.
        super(bindingComponent, root, 3
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.appcompat.widget.SwitchCompat) bindings[3]
            , (android.widget.LinearLayout) bindings[9]
            , (androidx.appcompat.widget.SwitchCompat) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tags on the root and on the three views that executeBindings writes;
        // setRootTag then stores this binding on root, and invalidateAll schedules the first pass.
        this.mboundView0.setTag(null);
        this.firstSection.setTag(null);
        this.firstToggle.setTag(null);
        this.secondToggle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 appears in every mask of executeBindings, so the next pass refreshes all
                // three views; the plain assignment also drops the all-ones start value of
                // mDirtyFlags.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable app.settings3.SettingsFragmentVM ViewModel) {
        // A null view model is accepted; the next pass then reads every value as false and
        // unregisters all three observers.
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x8 is in all three masks, so every LiveData is fetched again from the new view
            // model and re-registered.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index given to updateLiveDataRegistration: 0 for
        // getAppNotificationsVisible, 1 for getCommentsPushEnabled, 2 for getDocumentPushEnabled.
        // Unknown indexes return false.
        switch (localFieldId) {
            case 0 :
                return onChangeAppNotifyEnabled((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeDocumentPushEnabled((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeNotifyEnabled((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAppNotifyEnabled(androidx.lifecycle.LiveData<java.lang.Boolean> AppNotifyEnabled, int fieldId) {
        // Only BR._all, the field id a LiveData change reports, sets the bit and returns true,
        // which asks for a rebind; any other id changes nothing.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDocumentPushEnabled(androidx.lifecycle.LiveData<java.lang.Boolean> DocumentPushEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNotifyEnabled(androidx.lifecycle.LiveData<java.lang.Boolean> NotifyEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear happen together under the lock, so a bit set by a change arriving
            // during this pass survives for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelDocumentPushEnabled = null;
        boolean viewModelDocumentPushEnabledGetValue = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelCommentsPushEnabled = null;
        boolean viewModelCommentsPushEnabledGetValue = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelAppNotifyEnabled = null;
        boolean viewModelAppNotifyEnabledGetValue = false;
        app.settings3.SettingsFragmentVM viewModel = this.viewModel;
        // 0x1f is any bit; each inner mask is 0x18 plus one LiveData bit. Example: only the
        // comments LiveData changed, so dirtyFlags is 0x2; 0x2 & 0x1a is nonzero while 0x2 & 0x19
        // and 0x2 & 0x1c are 0, so only secondToggle is updated.
        if ((dirtyFlags & 0x1fL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getAppNotificationsVisible()
                    viewModelAppNotifyEnabled = viewModel.getAppNotificationsVisible();
                }
                // Observes this LiveData as local field 0, dropping the observer on any earlier
                // object, or only unregistering when it is null; observation also needs a
                // lifecycle owner on the binding. safeUnbox turns a null value into false.
                updateLiveDataRegistration(0, viewModelAppNotifyEnabled);


                // read safeUnbox(viewModel.getAppNotificationsVisible().getValue())
                viewModelAppNotifyEnabledGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelAppNotifyEnabled != null ? viewModelAppNotifyEnabled.getValue() : null);
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                if (viewModel != null) {
                    // read viewModel.getCommentsPushEnabled()
                    viewModelCommentsPushEnabled = viewModel.getCommentsPushEnabled();
                }
                updateLiveDataRegistration(1, viewModelCommentsPushEnabled);


                // read safeUnbox(viewModel.getCommentsPushEnabled().getValue())
                viewModelCommentsPushEnabledGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelCommentsPushEnabled != null ? viewModelCommentsPushEnabled.getValue() : null);
            }
            if ((dirtyFlags & 0x1cL) != 0) {

                if (viewModel != null) {
                    // read viewModel.getDocumentPushEnabled()
                    viewModelDocumentPushEnabled = viewModel.getDocumentPushEnabled();
                }
                updateLiveDataRegistration(2, viewModelDocumentPushEnabled);


                // read safeUnbox(viewModel.getDocumentPushEnabled().getValue())
                viewModelDocumentPushEnabledGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelDocumentPushEnabled != null ? viewModelDocumentPushEnabled.getValue() : null);
            }
        }
        // Views are written only after all reads, each under the same mask as its read; setChecked
        // skips the switch when its state already matches.
        if ((dirtyFlags & 0x1aL) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.secondToggle, viewModelCommentsPushEnabledGetValue);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.firstToggle, viewModelDocumentPushEnabledGetValue);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            ui.binding.ViewBindingsKt.setViewVisible(this.firstSection, viewModelAppNotifyEnabledGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only BR.viewModel is handled; the value is cast, so an object of another type throws
        // ClassCastException, and other ids return false.
        if (BR.viewModel == variableId) {
            setViewModel((app.settings3.SettingsFragmentVM) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
