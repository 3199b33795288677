/*
 * Binds the profile details screen: it wires views, two included data-bound layouts and three
 * view-bound sections into its parent ProfileFragmentBinding. It forwards the profile to the two
 * contained bindings held in identityBinding and settingsBinding. setProfile sets dirty bit 0x4
 * and invalidateAll sets 0x8; executeBindings re-sends the profile to both children only when one
 * of those is set. It then always runs their pending bindings. Change notices from the included
 * name and contact bindings set bits 0x1 and 0x2, which do not re-send the profile. invalidateAll,
 * hasPendingBindings and setLifecycleOwner each cascade into both children.
 */
package app.profile.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.resources9.ProfileIds;
import app.resources9.PropertyIds;
import app.resources9.ViewIds;

import com.dalvoza.profile.domain.models.ProfileModel;

public class ProfileDetailsBinding extends ProfileFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Thirteen slots, matching the count given to mapBindings. Each setIncludes call gives the
        // parent slot holding the include, the layout name, the slot its binding fills and its
        // layout id. The user-details include sits under slot 1 and fills slot 8; the name include
        // sits under slot 3 and fills slot 7.
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(
                1,
                new String[] {"view_user_details_container"},
                new int[] {8},
                new int[] {ProfileIds.view_user_details_container});
        sIncludes.setIncludes(
                3,
                new String[] {"view_profile_name_container"},
                new int[] {7},
                new int[] {ProfileIds.view_profile_name_container});
        // Slots 0 to 3 are not listed. The constructor takes them as the details container, the
        // name container, the content frame and the LinearLayout passed first to the parent.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.view_identity_profile_image_container, 4);
        sViewsWithIds.put(ViewIds.view_identity_usage_history_container, 5);
        sViewsWithIds.put(ViewIds.fragment_privacy_settings, 6);
        sViewsWithIds.put(ViewIds.profile_loader, 9);
        sViewsWithIds.put(ViewIds.profile_details, 10);
        sViewsWithIds.put(ViewIds.view_identity_blue_bar, 11);
        sViewsWithIds.put(ViewIds.usage_history_space, 12);
    }
    // views
    @NonNull
    private final LinearLayout detailsContainer;
    @NonNull
    private final LinearLayout profileNameContainer;
    @NonNull
    private final FrameLayout contentFrame;

    private long mDirtyFlags = -1L;

    public ProfileDetailsBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ProfileDetailsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 2 matches onFieldChange, where field 0 is the name binding and
        // field 1 the contact binding. Slots 4, 5 and 6 may be null in the mapped array, so their
        // bind calls are guarded and the parent receives null instead.
        super(bindingComponent, root, 2
                , (LinearLayout) bindings[3]
                , bindings[6] != null ? PrivacySettingsBinding.bind((View) bindings[6]) : null
                , (ScrollView) bindings[10]
                , (ProgressBar) bindings[9]
                , (View) bindings[12]
                , (View) bindings[11]
                , (ProfileNameBinding) bindings[7]
                , bindings[4] != null ? IdentityImageBinding.bind((View) bindings[4]) : null
                , bindings[5] != null ? UsageHistoryBinding.bind((View) bindings[5]) : null
                , (ProfileContactBinding) bindings[8]
                );
        this.layout.setTag(null);
        this.detailsContainer = (LinearLayout) bindings[0];
        this.detailsContainer.setTag(null);
        this.profileNameContainer = (LinearLayout) bindings[1];
        this.profileNameContainer.setTag(null);
        this.contentFrame = (FrameLayout) bindings[2];
        this.contentFrame.setTag(null);
        setContainedBinding(identityBinding);
        setContainedBinding(settingsBinding);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Sets only 0x8 and drops any other bits. The 0xc mask in executeBindings still
            // matches, so the profile is pushed again.
            mDirtyFlags = 8;
        }
        identityBinding.invalidateAll();
        settingsBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (identityBinding.hasPendingBindings()) {
            return true;
        }
        if (settingsBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeProfileName((ProfileNameBinding) object, fieldId);
            case 1 :
                return onChangeProfileContact((ProfileContactBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeProfileName(ProfileNameBinding ProfileName, int fieldId) {
        // Only a whole-object notice (PropertyIds.all) marks this binding dirty; any other field
        // id returns false.
        if (fieldId == PropertyIds.all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProfileContact(ProfileContactBinding ProfileContact, int fieldId) {
        if (fieldId == PropertyIds.all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        identityBinding.setLifecycleOwner(lifecycleOwner);
        settingsBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setProfile(@Nullable ProfileModel Profile) {
        this.profile = Profile;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(PropertyIds.profile);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ProfileModel Profile = this.profile;

        // 0xc is 0x4 | 0x8. Example: flags of 0x1 from a name change give 0x1 & 0xc = 0, so the
        // profile is not re-sent, but the children still run below.
        if ((dirtyFlags & 0xcL) != 0) {
            identityBinding.setProfile(Profile);
            settingsBinding.setProfile(Profile);
        }
        // These calls sit outside the mask, so the children flush their own pending work in the
        // same pass as this binding.
        ViewDataBinding.executeBindingsOn(identityBinding);
        ViewDataBinding.executeBindingsOn(settingsBinding);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (PropertyIds.profile == variableId) {
            setProfile((ProfileModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
