/*
 * Writes the profile's title and the user name from its userDetails into two text views; the
 * signature image is never written. setProfile sets dirty bit 0x1 and invalidateAll sets 0x2, and
 * each requests a rebind. executeBindings reads and clears the flags under the lock. If either bit
 * is set, it reads both values with null checks and writes them.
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

import com.dalvoza.profile.domain.models.ProfileModel;
import com.dalvoza.profile.domain.models.UserDetailsModel;

public class ProfileNameBindingImpl extends ProfileNameBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the signature is found by id, in slot 3. Slots 0 to 2 are the root container, the
        // user name and the title, as the constructor casts them from the four-entry array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.signature, 3);
    }
    // views
    @NonNull
    private final LinearLayout nameContainer;

    private long mDirtyFlags = -1L;

    public ProfileNameBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ProfileNameBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                , (ImageView) bindings[3]
                , (TextView) bindings[2]
                );
        this.userName.setTag(null);
        this.nameContainer = (LinearLayout) bindings[0];
        this.nameContainer.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Leaves the flags at 0x2 and requests the first pass, so both texts are written even if
        // no profile is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String profileTitle = null;
        String profileUserUserName = null;
        ProfileModel profile = this.profile;

        if ((dirtyFlags & 0x3L) != 0) {
            // With a null profile both strings stay null. With a null userDetails only the user
            // name stays null, and the title is still read.
            if (profile != null) {
                // read profile.title
                profileTitle = profile.getTitle();
                // read profile.userDetails
                UserDetailsModel profileUserDetails = profile.getUserDetails();
                if (profileUserDetails != null) {
                    // read profile.userDetails.userName
                    profileUserUserName = profileUserDetails.getUserName();
                }
            }
        }
        // Example: flags of 0x1 after setProfile give 0x1 & 0x3 = 1, so both texts are rewritten;
        // flags of 0 rewrite nothing.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userName, profileUserUserName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, profileTitle);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any other id returns false. A value that is not a ProfileModel throws ClassCastException
        // at the cast.
        if (PropertyIds.profile == variableId) {
            setProfile((ProfileModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
