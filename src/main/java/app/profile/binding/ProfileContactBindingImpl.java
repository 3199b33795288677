/*
 * Fills the company, email and phone text views from a ProfileModel; the address views and the
 * labels are only held, never written. setProfile sets dirty bit 0x1 and invalidateAll sets 0x2,
 * and both request a rebind. executeBindings takes and clears the flags under the lock. If either
 * bit was set, it reads companyName, userDetails.email and address.phone with null checks and
 * writes all three texts. The profile field and mDirtyFlags are the state shared between these
 * calls.
 */
package app.profile.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.resources9.PropertyIds;
import app.resources9.ViewIds;

import com.dalvoza.profile.domain.models.AddressModel;
import com.dalvoza.profile.domain.models.ProfileModel;
import com.dalvoza.profile.domain.models.UserDetailsModel;

public class ProfileContactBindingImpl extends ProfileContactBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots 4 to 16 of the 17-entry array from mapBindings. Slots 0 to 3 are
        // not listed; the constructor takes them as the root, email, phone and company name views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.emailContainer, 4);
        sViewsWithIds.put(ViewIds.emailLabel, 5);
        sViewsWithIds.put(ViewIds.phoneContainer, 6);
        sViewsWithIds.put(ViewIds.phoneLabel, 7);
        sViewsWithIds.put(ViewIds.companyContainer, 8);
        sViewsWithIds.put(ViewIds.companyLabel, 9);
        sViewsWithIds.put(ViewIds.addressContainer, 10);
        sViewsWithIds.put(ViewIds.addressLogo, 11);
        sViewsWithIds.put(ViewIds.address1, 12);
        sViewsWithIds.put(ViewIds.address2, 13);
        sViewsWithIds.put(ViewIds.cityStateZip, 14);
        sViewsWithIds.put(ViewIds.country, 15);
        sViewsWithIds.put(ViewIds.addressLabel, 16);
    }

    /**
     * Every bit is set at first, so the binding counts as pending. The constructor's invalidateAll
     * then overwrites this with 0x2.
     */
    private long mDirtyFlags = -1L;

    public ProfileContactBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ProfileContactBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast reads one slot of the mapped array; for example, ViewIds.address1 is slot 12
        // and becomes addressLine1. The local field count is 0 because no observable fields are
        // tracked.
        super(bindingComponent, root, 0
                , (TextView) bindings[12]
                , (TextView) bindings[13]
                , (LinearLayout) bindings[10]
                , (TextView) bindings[16]
                , (ImageView) bindings[11]
                , (TextView) bindings[14]
                , (TextView) bindings[3]
                , (LinearLayout) bindings[8]
                , (TextView) bindings[9]
                , (TextView) bindings[15]
                , (TextView) bindings[1]
                , (LinearLayout) bindings[4]
                , (TextView) bindings[5]
                , (TextView) bindings[2]
                , (LinearLayout) bindings[6]
                , (TextView) bindings[7]
                , (LinearLayout) bindings[0]
                );
        this.companyName.setTag(null);
        this.email.setTag(null);
        this.phone.setTag(null);
        this.rootContainer.setTag(null);
        setRootTag(root);
        // Forces a first pass even if setProfile is never called. In that case the three texts are
        // set from null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns instead of ORing. Bit 0x2 is the full-refresh bit, and executeBindings
            // catches it with its 0x3 mask.
            mDirtyFlags = 2;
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    public void setProfile(@Nullable ProfileModel Profile) {
        this.profile = Profile;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(PropertyIds.profile);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setProfile that arrives during binding
            // sets a fresh bit. That bit triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String addressPhone = null;
        String profileCompanyName = null;
        String profileUserDetailsEmail = null;
        ProfileModel profile = this.profile;
        AddressModel profileAddress = null;
        UserDetailsModel profileUserDetails = null;

        // Example: the flags are 0x2 after construction and 0x3 after a later setProfile. Either
        // way flags & 0x3 is nonzero, so all three values are read.
        if ((dirtyFlags & 0x3L) != 0) {
            // A null profile leaves all three strings null. A null userDetails or a null address
            // leaves only the email or only the phone null.
            if (profile != null) {
                // read profile.userDetails
                profileUserDetails = profile.getUserDetails();
                // read profile.companyName
                profileCompanyName = profile.getCompanyName();
                // read profile.address
                profileAddress = profile.getAddress();
            }

            if (profileUserDetails != null) {
                // read profile.userDetails.email
                profileUserDetailsEmail = profileUserDetails.getEmail();
            }

            if (profileAddress != null) {
                // read profile.address.phone
                addressPhone = profileAddress.getPhone();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.companyName, profileCompanyName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.email, profileUserDetailsEmail);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.phone, addressPhone);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only the profile id is accepted. A value that is not a ProfileModel throws
        // ClassCastException at the cast, while null passes on to setProfile.
        if (PropertyIds.profile == variableId) {
            setProfile((ProfileModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
