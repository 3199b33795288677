/*
 * Binds an edit-identity form to a ProfileModel in both directions: executeBindings copies the
 * profile's title, company, name and address values into the form's text views, and nine inverse
 * listeners copy user edits back into the profile or its AddressModel. A long bit set, dirtyFlags,
 * guarded by the instance lock, records what must be rebound. setProfile sets bit 1 and
 * invalidateAll sets bit 2, and each then requests a rebind that later runs executeBindings, which
 * takes and clears the flags. The constructor maps the inflated view tree into a 54-slot array and
 * hands those views to the base class. It then invalidates everything, so the first pass both
 * fills the fields and attaches the listeners.
 */
package app.profile.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import app.profile.hilt.EditIdentityFragment;
import app.resources9.PropertyIds;
import app.resources9.ViewIds;

import com.dalvoza.profile.domain.models.AddressModel;
import com.dalvoza.profile.domain.models.ProfileModel;
import com.dalvoza.profile.ui.adapters.DSSpinner;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * The view fields, profile and handler used here are not declared in this class and come from its
 * supertypes; this class only decides when and how they are read and written.
 */
public class EditIdentityBinding extends IdentityBindingBase {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps layout view ids to slots 11 to 53 of the array that mapBindings fills; these views
     * carry no expression here and are only passed to the base constructor. Slots 0 to 10 are
     * absent from this table; they hold the eleven views that are bound and whose tags the
     * constructor clears.
     */
    private static final SparseIntArray viewIds = new SparseIntArray();
    static {
        viewIds.put(ViewIds.save_edit, 11);
        viewIds.put(ViewIds.edit_identity_fragment_container, 12);
        viewIds.put(ViewIds.edit_image_identity_container, 13);
        viewIds.put(ViewIds.edit_identity_profileImage, 14);
        viewIds.put(ViewIds.edit_identity_profileImage_touch_target, 15);
        viewIds.put(ViewIds.edit_identity_imageview_bottom_shadow, 16);
        viewIds.put(ViewIds.edit_identity_signature_initial_container, 17);
        viewIds.put(ViewIds.edit_signature, 18);
        viewIds.put(ViewIds.edit_signature_container, 19);
        viewIds.put(ViewIds.edit_identity_signature, 20);
        viewIds.put(ViewIds.edit_signature_no_sig, 21);
        viewIds.put(ViewIds.edit_identity_signature_touch_target, 22);
        viewIds.put(ViewIds.edit_initial_container, 23);
        viewIds.put(ViewIds.edit_identity_initial, 24);
        viewIds.put(ViewIds.edit_initial_no_init, 25);
        viewIds.put(ViewIds.edit_identity_initials_touch_target, 26);
        viewIds.put(ViewIds.import_contacts_button, 27);
        viewIds.put(ViewIds.edit_identity_name_container_layout, 28);
        viewIds.put(ViewIds.edit_identity_name_container, 29);
        viewIds.put(ViewIds.nameLogo, 30);
        viewIds.put(ViewIds.name_wrapper, 31);
        viewIds.put(ViewIds.name_hint, 32);
        viewIds.put(ViewIds.edit_identity_company_container, 33);
        viewIds.put(ViewIds.identity_company_wrapper, 34);
        viewIds.put(ViewIds.identity_title_wrapper, 35);
        viewIds.put(ViewIds.edit_identity_phone_container, 36);
        viewIds.put(ViewIds.identity_phone_wrapper, 37);
        viewIds.put(ViewIds.edit_identity_address_container, 38);
        viewIds.put(ViewIds.identity_street1_wrapper, 39);
        viewIds.put(ViewIds.identity_street2_wrapper, 40);
        viewIds.put(ViewIds.identity_city_wrapper, 41);
        viewIds.put(ViewIds.identity_state_wrapper, 42);
        viewIds.put(ViewIds.identity_state_center, 43);
        viewIds.put(ViewIds.identity_zipcode_wrapper, 44);
        viewIds.put(ViewIds.state_spinner, 45);
        viewIds.put(ViewIds.edit_identity_country_layout, 46);
        viewIds.put(ViewIds.edit_identity_country_wrapper, 47);
        viewIds.put(ViewIds.country_spinner, 48);
        viewIds.put(ViewIds.privacy_display_heading, 49);
        viewIds.put(ViewIds.show_identity_option, 50);
        viewIds.put(ViewIds.show_companyTitle_option, 51);
        viewIds.put(ViewIds.show_address_option, 52);
        viewIds.put(ViewIds.show_usage_option, 53);
    }
    // Inverse Binding Event Handlers
    private InverseBindingListener cityListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Runs after each text change in cityInput, including changes made by executeBindings
            // itself; the text goes to the address's city and is dropped when profile or its
            // address is null at that moment.
            String c = TextViewBindingAdapter.getTextString(cityInput);
            ProfileModel profileModel = EditIdentityBinding.this.profile;
            if (profileModel != null) {
                AddressModel address = profileModel.getAddress();
                if (address != null) {
                    address.setCity(c);
                }
            }
        }
    };
    private InverseBindingListener companyNameListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Company name is stored on the profile itself, so only a null profile drops the edit;
            // no AddressModel is involved.
            String c = TextViewBindingAdapter.getTextString(companyInput);
            ProfileModel profileModel = EditIdentityBinding.this.profile;
            if (profileModel != null) {
                profileModel.setCompanyName(c);
            }
        }
    };
    private InverseBindingListener countryListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Same path as the city listener, writing the address's country; a null address
            // silently loses the edit.
            String c = TextViewBindingAdapter.getTextString(countryInput);
            ProfileModel profileModel = EditIdentityBinding.this.profile;
            if (profileModel != null) {
                AddressModel address = profileModel.getAddress();
                if (address != null) {
                    address.setCountry(c);
                }
            }
        }
    };
    private InverseBindingListener phoneListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Phone is kept on the AddressModel, not on the profile, so with a profile whose
            // address is null, phone edits are lost even though company and title edits still
            // land.
            String c = TextViewBindingAdapter.getTextString(phoneInput);
            ProfileModel profileModel = EditIdentityBinding.this.profile;
            if (profileModel != null) {
                AddressModel address = profileModel.getAddress();
                if (address != null) {
                    address.setPhone(c);
                }
            }
        }
    };
    private InverseBindingListener stateListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Text from stateInput goes to stateOrProvince, the same property executeBindings
            // reads back into stateInput, so the round trip stays on one value.
            String c = TextViewBindingAdapter.getTextString(stateInput);
            ProfileModel profileModel = EditIdentityBinding.this.profile;
            if (profileModel != null) {
                AddressModel address = profileModel.getAddress();
                if (address != null) {
                    address.setStateOrProvince(c);
                }
            }
        }
    };
    private InverseBindingListener address1Listener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the first address line; null profile or null address drops the edit as in the
            // other address listeners.
            String c = TextViewBindingAdapter.getTextString(address1Input);
            ProfileModel profileModel = EditIdentityBinding.this.profile;
            if (profileModel != null) {
                AddressModel address = profileModel.getAddress();
                if (address != null) {
                    address.setAddress1(c);
                }
            }
        }
    };
    private InverseBindingListener address2Listener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the second address line under the same null rules as address1.
            String c = TextViewBindingAdapter.getTextString(address2Input);
            ProfileModel profileModel = EditIdentityBinding.this.profile;
            if (profileModel != null) {
                AddressModel address = profileModel.getAddress();
                if (address != null) {
                    address.setAddress2(c);
                }
            }
        }
    };
    private InverseBindingListener titleListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Title is stored on the profile directly, like company name, so it needs only a
            // non-null profile.
            String c = TextViewBindingAdapter.getTextString(titleInput);
            ProfileModel profileModel = EditIdentityBinding.this.profile;
            if (profileModel != null) {
                profileModel.setTitle(c);
            }
        }
    };
    private InverseBindingListener postalCodeListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the postal code on the address; null profile or address drops it.
            String c = TextViewBindingAdapter.getTextString(postalCodeInput);
            ProfileModel profileModel = EditIdentityBinding.this.profile;
            if (profileModel != null) {
                AddressModel address = profileModel.getAddress();
                if (address != null) {
                    address.setPostalCode(c);
                }
            }
        }
    };
    // End Inverse Binding Event Handlers
    // bit 0x1: profile changed, bit 0x2: invalidate all
    private long dirtyFlags = -1L;

    public EditIdentityBinding(DataBindingComponent bindingComponent, View root) {
        // 54 is the size of the view array: slots 11 to 53 are located through viewIds and the
        // lower slots hold the eleven bound views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 54, includes, viewIds));

    }
    private EditIdentityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts each slot to the type the base constructor expects, in its parameter order, so a
        // layout with a different view type at a slot fails here with ClassCastException. Slot 11
        // is wrapped in its own ProgressBarBinding only when that view exists in the layout;
        // otherwise null is passed.
        super(bindingComponent, root, 0
            , (DSSpinner) bindings[48]
            , (LinearLayout) bindings[38]
            , (EditText) bindings[7]
            , (EditText) bindings[2]
            , (LinearLayout) bindings[33]
            , (EditText) bindings[10]
            , (FrameLayout) bindings[46]
            , (TextInputLayout) bindings[47]
            , (TextInputEditText) bindings[1]
            , (LinearLayout) bindings[0]
            , (LinearLayout) bindings[12]
            , (View) bindings[16]
            , (ImageView) bindings[24]
            , (View) bindings[26]
            , (LinearLayout) bindings[29]
            , (LinearLayout) bindings[28]
            , (EditText) bindings[4]
            , (LinearLayout) bindings[36]
            , (ImageView) bindings[14]
            , (ImageView) bindings[15]
            , (ImageView) bindings[20]
            , (View) bindings[17]
            , (View) bindings[22]
            , (EditText) bindings[8]
            , (EditText) bindings[5]
            , (EditText) bindings[6]
            , (TextInputEditText) bindings[3]
            , (EditText) bindings[9]
            , (RelativeLayout) bindings[13]
            , (FrameLayout) bindings[23]
            , (EditText) bindings[25]
            , (ImageView) bindings[18]
            , (FrameLayout) bindings[19]
            , (EditText) bindings[21]
            , (TextInputLayout) bindings[41]
            , (TextInputLayout) bindings[34]
            , (TextInputLayout) bindings[37]
            , (View) bindings[43]
            , (TextInputLayout) bindings[42]
            , (TextInputLayout) bindings[39]
            , (TextInputLayout) bindings[40]
            , (TextInputLayout) bindings[35]
            , (TextInputLayout) bindings[44]
            , (TextView) bindings[27]
            , (TextView) bindings[32]
            , (ImageView) bindings[30]
            , (TextInputLayout) bindings[31]
            , (TextView) bindings[49]
            , bindings[11] != null ? ProgressBarBinding.bind((View) bindings[11]) : null
            , (SwitchCompat) bindings[52]
            , (SwitchCompat) bindings[51]
            , (SwitchCompat) bindings[50]
            , (SwitchCompat) bindings[53]
            , (DSSpinner) bindings[45]
            );
        // Clears the tags on the eleven views that are bound in executeBindings before the first
        // bind runs.
        this.cityInput.setTag(null);
        this.companyInput.setTag(null);
        this.countryInput.setTag(null);
        this.nameText.setTag(null);
        this.editIdentityFragment.setTag(null);
        this.phoneInput.setTag(null);
        this.stateInput.setTag(null);
        this.address1Input.setTag(null);
        this.address2Input.setTag(null);
        this.titleInput.setTag(null);
        this.postalCodeInput.setTag(null);
        // Links the root view to this binding so the binding can later be looked up from the view.
        setRootTag(root);
        // Replaces the initial all-ones flags with 2 and schedules the first executeBindings,
        // which both fills the texts and attaches the inverse listeners.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every field: no model field is observed, so changes made inside
        // ProfileModel reach the views only after setProfile or invalidateAll.
        return false;
    }

    @Override
    public void setProfile(ProfileModel Profile) {
        // Only the flag update below is done under the lock; the profile reference itself is
        // assigned before it.
        this.profile = Profile;
        synchronized(this) {
            // ORs in bit 1 so a pending bit 2 is kept; an executeBindings already past its
            // snapshot leaves this bit for the next pass.
            dirtyFlags |= 1L;
        }
        // Notifies profile observers first; requestRebind then schedules the view update instead
        // of running it now.
        notifyPropertyChanged(PropertyIds.profile);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot of the flags and clears them under the lock, so bits set while this
        // pass runs survive for the next one. For example, a setProfile call mid-pass leaves flags
        // at 1, and hasPendingBindings then stays true.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String titleProfileTitle = null;
        com.dalvoza.profile.domain.models.UserDetailsModel profileUserDetails1 = null;
        java.lang.String companyNameProfileCompanyName = null;
        java.lang.String lastName = null;
        java.lang.String firstName = null;
        java.lang.String addressAddress1 = null;
        com.dalvoza.profile.domain.models.AddressModel profileAddress1 = null;
        java.lang.String addressCity = null;
        java.lang.String addressPostalCode = null;
        java.lang.String addressPhone = null;
        java.lang.String propertyState = null;
        java.lang.String addressAddress2 = null;
        java.lang.String addressCountry = null;
        com.dalvoza.profile.domain.models.ProfileModel profile = this.profile;
        java.lang.String userDetailsLastNameUserDetailsFirstName = null;

        // Mask 3 matches either a new profile or a full invalidation. With profile null every
        // local stays null, and each field is then set to null, clearing it.
        if ((dirtyFlags & 3) != 0) {



                if (profile != null) {
                    // read profile.title
                    titleProfileTitle = profile.getTitle();
                    // read profile.userDetails
                    profileUserDetails1 = profile.getUserDetails();
                    // read profile.companyName
                    companyNameProfileCompanyName = profile.getCompanyName();
                    // read profile.address
                    profileAddress1 = profile.getAddress();
                }


                // First and last name are read only when userDetails exists; otherwise both stay
                // null.
                if (profileUserDetails1 != null) {
                    // read profile.userDetails.lastName
                    lastName = profileUserDetails1.getLastName();
                    // read profile.userDetails.firstName
                    firstName = profileUserDetails1.getFirstName();
                }
                if (profileAddress1 != null) {
                    // read profile.address.address1
                    addressAddress1 = profileAddress1.getAddress1();
                    // read profile.address.city
                    addressCity = profileAddress1.getCity();
                    // read profile.address.postalCode
                    addressPostalCode = profileAddress1.getPostalCode();
                    // read profile.address.phone
                    addressPhone = profileAddress1.getPhone();
                    // read profile.address.stateOrProvince
                    propertyState = profileAddress1.getStateOrProvince();
                    // read profile.address.address2
                    addressAddress2 = profileAddress1.getAddress2();
                    // read profile.address.country
                    addressCountry = profileAddress1.getCountry();
                }


                // The display name is built only when userDetails is non-null: "Ada" and "Lee"
                // give "Ada Lee". Java concatenation turns a null part into the text null, as in
                // "Ada null". With userDetails null, the name stays null and nameText is cleared.
                if (profileUserDetails1 != null) {
                // read (profile.userDetails.firstName) + (" ")
                userDetailsLastNameUserDetailsFirstName = (firstName) + (" ");


                // read ((profile.userDetails.firstName) + (" ")) + (profile.userDetails.lastName)
                userDetailsLastNameUserDetailsFirstName = userDetailsLastNameUserDetailsFirstName + (lastName);
                }
        }
        if ((dirtyFlags & 3) != 0) {

            // When the text differs, setText changes the view, which fires the watcher attached
            // below. The listener then writes the same value back into the model, so a bound city
            // "Oslo" is stored again as "Oslo".
            TextViewBindingAdapter.setText(this.cityInput, addressCity);
            TextViewBindingAdapter.setText(this.companyInput, companyNameProfileCompanyName);
            TextViewBindingAdapter.setText(this.countryInput, addressCountry);
            // The name is set one-way only, since no listener is attached for nameText below.
            TextViewBindingAdapter.setText(this.nameText, userDetailsLastNameUserDetailsFirstName);
            TextViewBindingAdapter.setText(this.phoneInput, addressPhone);
            TextViewBindingAdapter.setText(this.stateInput, propertyState);
            TextViewBindingAdapter.setText(this.address1Input, addressAddress1);
            TextViewBindingAdapter.setText(this.address2Input, addressAddress2);
            TextViewBindingAdapter.setText(this.titleInput, titleProfileTitle);
            TextViewBindingAdapter.setText(this.postalCodeInput, addressPostalCode);
        }
        // Listeners are attached only on a full invalidation (bit 2), never on setProfile alone.
        // They read profile when they fire, so a later profile swap needs no re-attach.
        if ((dirtyFlags & 2) != 0) {

            // The before, on and after callbacks are null, so each watcher only forwards changes
            // to its inverse listener; calling this again on the same view replaces the earlier
            // watcher instead of adding a second one.
            TextViewBindingAdapter.setTextWatcher(this.cityInput, null, null, null, cityListener);
            TextViewBindingAdapter.setTextWatcher(this.companyInput, null, null, null, companyNameListener);
            TextViewBindingAdapter.setTextWatcher(this.countryInput, null, null, null, countryListener);
            TextViewBindingAdapter.setTextWatcher(this.phoneInput, null, null, null, phoneListener);
            TextViewBindingAdapter.setTextWatcher(this.stateInput, null, null, null, stateListener);
            TextViewBindingAdapter.setTextWatcher(this.address1Input, null, null, null, address1Listener);
            TextViewBindingAdapter.setTextWatcher(this.address2Input, null, null, null, address2Listener);
            TextViewBindingAdapter.setTextWatcher(this.titleInput, null, null, null, titleListener);
            TextViewBindingAdapter.setTextWatcher(this.postalCodeInput, null, null, null, postalCodeListener);
        }
    }

    @Override
    public void setHandler(@Nullable EditIdentityFragment handler) {
        // Stored without setting a dirty bit or requesting a rebind, since executeBindings never
        // reads the handler.
        this.handler = handler;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true only for the profile and handler ids. A value of the wrong type throws
        // ClassCastException at the cast, while null passes through to the setters.
        boolean variableSet = true;
        if (PropertyIds.profile == variableId) {
            setProfile((ProfileModel) variable);
        }
        else if (PropertyIds.handler == variableId) {
            setHandler((EditIdentityFragment) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any bit is set, for example from a setProfile call until the next
        // executeBindings clears the flags.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns 2 rather than ORing it in, which drops a pending bit 1; that loses nothing,
            // because bit 2 alone passes the mask 3 in executeBindings and rebinds every field.
            dirtyFlags = 2;
        }
        requestRebind();
    }
}
