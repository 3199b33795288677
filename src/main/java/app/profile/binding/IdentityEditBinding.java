/*
 * Binds an identity-editing form to a ProfileModel in both directions. setProfile and
 * invalidateAll record pending work as bits in mDirtyFlags and request a rebind. executeBindings
 * then takes and clears those bits under the lock. It copies the title, the company name, the
 * user's first and last name and the address fields into the text inputs. On a full rebind it also
 * attaches one InverseBindingListener per editable input, and each listener copies that input's
 * text back into the profile or its AddressModel whenever the user edits it. The constructor maps
 * the inflated views into the base class's fields and ends with a full invalidation, so the first
 * pass always installs the listeners.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import app.profile.hilt.EditIdentityFragment;
import app.resources9.PropertyIds;
import app.resources9.ViewIds;

import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dalvoza.profile.domain.models.AddressModel;
import com.dalvoza.profile.domain.models.ProfileModel;
import com.dalvoza.profile.domain.models.UserDetailsModel;
import com.dalvoza.profile.ui.adapters.DSSpinner;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class IdentityEditBinding extends IdentityBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Writes the city input's text into profile.getAddress(). It reads the profile field when the
     * edit happens, not when the listener was created, so after setProfile the edits go to the new
     * profile. With no profile, or with a profile whose address is null, the edit is dropped and
     * the model keeps its old value.
     */
    private InverseBindingListener cityandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String cityDataSourceGet = TextViewBindingAdapter.getTextString(cityInput);
            {
                ProfileModel profileGetAddress = profile;
                if (profileGetAddress != null) {
                    {
                        AddressModel addressSetCity = profileGetAddress.getAddress();
                        if (addressSetCity != null) {
                            addressSetCity.setCity(cityDataSourceGet);
                        }
                    }
                }
            }
        }
    };
    /**
     * Company name is stored on the profile itself rather than on its address, so only a null
     * profile makes this listener drop the edit.
     */
    private InverseBindingListener companyNameandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String companyNameDataSourceGet = TextViewBindingAdapter.getTextString(companyInput);
            {
                ProfileModel profileModelSetCompanyName = profile;
                if (profileModelSetCompanyName != null) {
                    profileModelSetCompanyName.setCompanyName(companyNameDataSourceGet);
                }
            }
        }
    };
    /**
     * Takes the same path as the city listener, for the country input. Nothing is written when the
     * profile or its address is null.
     */
    private InverseBindingListener countryandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String countryDataSourceGet = TextViewBindingAdapter.getTextString(countryInput);
            {
                ProfileModel profileGetAddress = profile;
                if (profileGetAddress != null) {
                    {
                        AddressModel addressSetCountry = profileGetAddress.getAddress();
                        if (addressSetCountry != null) {
                            addressSetCountry.setCountry(countryDataSourceGet);
                        }
                    }
                }
            }
        }
    };
    /**
     * Phone is kept on the address, not on the profile, so a profile without an address silently
     * discards phone edits.
     */
    private InverseBindingListener phoneandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String phoneDataSourceGet = TextViewBindingAdapter.getTextString(phoneInput);
            {
                ProfileModel profileGetAddress = profile;
                if (profileGetAddress != null) {
                    {
                        AddressModel addressSetPhone = profileGetAddress.getAddress();
                        if (addressSetPhone != null) {
                            addressSetPhone.setPhone(phoneDataSourceGet);
                        }
                    }
                }
            }
        }
    };
    /**
     * The state input feeds setStateOrProvince. Like the other address listeners, it needs both a
     * profile and an address to store anything.
     */
    private InverseBindingListener stateandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String stateDataSourceGet = TextViewBindingAdapter.getTextString(stateInput);
            {
                ProfileModel profileGetAddress = profile;
                if (profileGetAddress != null) {
                    {
                        AddressModel addressSetStateOrProvince = profileGetAddress.getAddress();
                        if (addressSetStateOrProvince != null) {
                            addressSetStateOrProvince.setStateOrProvince(stateDataSourceGet);
                        }
                    }
                }
            }
        }
    };
    /**
     * Writes the first street line to the address, under the same null checks as the other address
     * fields.
     */
    private InverseBindingListener address1androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String address1DataSourceGet = TextViewBindingAdapter.getTextString(address1Input);
            {
                ProfileModel profileGetAddress = profile;
                if (profileGetAddress != null) {
                    {
                        AddressModel addressSetAddress1 = profileGetAddress.getAddress();
                        if (addressSetAddress1 != null) {
                            addressSetAddress1.setAddress1(address1DataSourceGet);
                        }
                    }
                }
            }
        }
    };
    /**
     * Writes the second street line, with the same null checks as address1.
     */
    private InverseBindingListener address2androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String address2DataSourceGet = TextViewBindingAdapter.getTextString(address2Input);
            {
                ProfileModel profileGetAddress = profile;
                if (profileGetAddress != null) {
                    {
                        AddressModel addressSetAddress2 = profileGetAddress.getAddress();
                        if (addressSetAddress2 != null) {
                            addressSetAddress2.setAddress2(address2DataSourceGet);
                        }
                    }
                }
            }
        }
    };
    /**
     * Title, like company name, is stored directly on the profile, so only a null profile drops
     * the edit.
     */
    private InverseBindingListener titleandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String titleDataSourceGet = TextViewBindingAdapter.getTextString(titleInput);
            {
                ProfileModel profileModelSetTitle = profile;
                if (profileModelSetTitle != null) {
                    profileModelSetTitle.setTitle(titleDataSourceGet);
                }
            }
        }
    };
    /**
     * Postal code is stored as the raw text string of the input, with no format check here.
     */
    private InverseBindingListener postalCodeandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String postalCodeDataSourceGet = TextViewBindingAdapter.getTextString(postalCodeInput);
            {
                ProfileModel profileGetAddress = profile;
                if (profileGetAddress != null) {
                    {
                        AddressModel addressSetPostalCode = profileGetAddress.getAddress();
                        if (addressSetPostalCode != null) {
                            addressSetPostalCode.setPostalCode(postalCodeDataSourceGet);
                        }
                    }
                }
            }
        }
    };
    // 0x1: profile changed, 0x2: full rebind including text watchers
    private long mDirtyFlags = -1L;
    static {
        // With sIncludes null, the save_edit view at slot 11 comes back as a plain View, and the
        // constructor wraps it with ProgressBarBinding.bind itself.
        sIncludes = null;
        // Maps view IDs to slots 11 to 52 of the array that mapBindings fills. Slots 0 to 10 are
        // the views that carry bindings, and they are found without an entry here. The constructor
        // casts each slot to the type it expects, so a slot number here must stay in step with the
        // index used there.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.save_edit, 11);
        sViewsWithIds.put(ViewIds.edit_identity_fragment_container, 12);
        sViewsWithIds.put(ViewIds.edit_image_identity_container, 13);
        sViewsWithIds.put(ViewIds.edit_identity_profileImage, 14);
        sViewsWithIds.put(ViewIds.edit_identity_profileImage_touch_target, 15);
        sViewsWithIds.put(ViewIds.edit_identity_imageview_bottom_shadow, 16);
        sViewsWithIds.put(ViewIds.edit_identity_signature_initial_container, 17);
        sViewsWithIds.put(ViewIds.edit_signature, 18);
        sViewsWithIds.put(ViewIds.edit_signature_container, 19);
        sViewsWithIds.put(ViewIds.edit_identity_signature, 20);
        sViewsWithIds.put(ViewIds.edit_signature_no_sig, 21);
        sViewsWithIds.put(ViewIds.edit_identity_signature_touch_target, 22);
        sViewsWithIds.put(ViewIds.edit_initial_container, 23);
        sViewsWithIds.put(ViewIds.edit_identity_initial, 24);
        sViewsWithIds.put(ViewIds.edit_initial_no_init, 25);
        sViewsWithIds.put(ViewIds.edit_identity_initials_touch_target, 26);
        sViewsWithIds.put(ViewIds.import_contacts_button, 27);
        sViewsWithIds.put(ViewIds.edit_identity_name_container, 28);
        sViewsWithIds.put(ViewIds.nameLogo, 29);
        sViewsWithIds.put(ViewIds.name_wrapper, 30);
        sViewsWithIds.put(ViewIds.name_hint, 31);
        sViewsWithIds.put(ViewIds.edit_identity_company_container, 32);
        sViewsWithIds.put(ViewIds.identity_company_wrapper, 33);
        sViewsWithIds.put(ViewIds.identity_title_wrapper, 34);
        sViewsWithIds.put(ViewIds.edit_identity_phone_container, 35);
        sViewsWithIds.put(ViewIds.identity_phone_wrapper, 36);
        sViewsWithIds.put(ViewIds.edit_identity_address_container, 37);
        sViewsWithIds.put(ViewIds.identity_street1_wrapper, 38);
        sViewsWithIds.put(ViewIds.identity_street2_wrapper, 39);
        sViewsWithIds.put(ViewIds.identity_city_wrapper, 40);
        sViewsWithIds.put(ViewIds.identity_state_wrapper, 41);
        sViewsWithIds.put(ViewIds.identity_state_center, 42);
        sViewsWithIds.put(ViewIds.identity_zipcode_wrapper, 43);
        sViewsWithIds.put(ViewIds.state_spinner, 44);
        sViewsWithIds.put(ViewIds.edit_identity_country_layout, 45);
        sViewsWithIds.put(ViewIds.edit_identity_country_wrapper, 46);
        sViewsWithIds.put(ViewIds.country_spinner, 47);
        sViewsWithIds.put(ViewIds.privacy_display_heading, 48);
        sViewsWithIds.put(ViewIds.show_identity_option, 49);
        sViewsWithIds.put(ViewIds.show_companyTitle_option, 50);
        sViewsWithIds.put(ViewIds.show_address_option, 51);
        sViewsWithIds.put(ViewIds.show_usage_option, 52);
    }
    /**
     * No observable fields are registered, because the constructor passes 0 as the local field
     * count, so there is never a field change to react to. Edits made to the ProfileModel from
     * elsewhere reach the views only when setProfile or invalidateAll is called again.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    public IdentityEditBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree from root and returns an array of 53 slots, one for each
        // view it can place. A slot stays null when its view is absent from the layout.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 53, sIncludes, sViewsWithIds));
    }
    /**
     * Each bindings index is cast to the type the base constructor takes in that position, so a
     * view of another type at an index fails here with ClassCastException. Slot 11 is the only
     * slot checked for null: when present it is wrapped by ProgressBarBinding.bind, otherwise the
     * base class receives null.
     */
    private IdentityEditBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (DSSpinner) bindings[47]
                , (LinearLayout) bindings[37]
                , (EditText) bindings[7]
                , (EditText) bindings[2]
                , (LinearLayout) bindings[32]
                , (EditText) bindings[10]
                , (FrameLayout) bindings[45]
                , (TextInputLayout) bindings[46]
                , (TextInputEditText) bindings[1]
                , (LinearLayout) bindings[0]
                , (LinearLayout) bindings[12]
                , (View) bindings[16]
                , (ImageView) bindings[24]
                , (View) bindings[26]
                , (LinearLayout) bindings[28]
                , null
                , (EditText) bindings[4]
                , (LinearLayout) bindings[35]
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
                , (TextInputLayout) bindings[40]
                , (TextInputLayout) bindings[33]
                , (TextInputLayout) bindings[36]
                , (View) bindings[42]
                , (TextInputLayout) bindings[41]
                , (TextInputLayout) bindings[38]
                , (TextInputLayout) bindings[39]
                , (TextInputLayout) bindings[34]
                , (TextInputLayout) bindings[43]
                , (TextView) bindings[27]
                , (TextView) bindings[31]
                , (ImageView) bindings[29]
                , (TextInputLayout) bindings[30]
                , (TextView) bindings[48]
                , bindings[11] != null ? ProgressBarBinding.bind((View) bindings[11]) : null
                , (SwitchCompat) bindings[51]
                , (SwitchCompat) bindings[50]
                , (SwitchCompat) bindings[49]
                , (SwitchCompat) bindings[52]
                , (DSSpinner) bindings[44]);
        // Clears the tags on the eleven bound views (slots 0 to 10). mapBindings uses those tags
        // to find views that carry bindings; clearing them leaves each view's tag unset for other
        // code.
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
        // setRootTag links the root view to this binding, so the binding can be found again from
        // the view.
        setRootTag(root);
        // Sets the full-rebind bit, so the first executeBindings both fills the inputs and
        // installs the text watchers.
        invalidateAll();
    }
    @Override
    public void setProfile(@Nullable ProfileModel profile) {

        // The field is assigned before the flag, so the pass that the rebind request triggers
        // reads the new profile. Setting only bit 0x1 refreshes the text but does not attach the
        // watchers again; the watchers from the first full pass stay in place.
        this.profile = profile;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers registered on this binding that its profile variable changed.
        notifyPropertyChanged(PropertyIds.profile);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags under the lock means a setProfile that runs during this
        // pass sets a fresh bit and schedules another pass, instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every value starts as null. Any missing level of the model (no profile, no userDetails
        // or no address) therefore leaves the matching inputs cleared when the text is set below.
        String profileGetAddress1 = null;
        String profileGetAddressGetCity = null;
        String profileGetAddressGetPostalCode = null;
        String profileGetAddressGetPhone = null;
        String profileFirstNameProfileUserDetailsLastName = null;
        String profileFirstName = null;
        String profileTitle = null;
        String profileProfileCompanyName = null;
        String profileGetAddressGetStateOrProvince = null;
        String profileGetAddressGetAddress2 = null;
        String profileGetAddressGetCountry = null;
        ProfileModel profile = this.profile;
        UserDetailsModel profileUserDetails = null;
        AddressModel profileGetAddress = null;

        // Mask 0x3 accepts either bit. The first pass after construction, which carries only 0x2,
        // therefore still reads the model, even if setProfile was never called.
        if ((dirtyFlags & 0x3L) != 0) {



                if (profile != null) {
                    // read profile.title
                    profileTitle = profile.getTitle();
                    // read profile.userDetails
                    profileUserDetails = profile.getUserDetails();
                    // read profile.companyName
                    profileProfileCompanyName = profile.getCompanyName();
                    // read profile.getAddress()
                    profileGetAddress = profile.getAddress();
                }


                if (profileUserDetails != null) {
                    // read profile.userDetails.lastName
                    profileFirstNameProfileUserDetailsLastName = profileUserDetails.getLastName();
                    // read profile.userDetails.firstName
                    profileFirstName = profileUserDetails.getFirstName();
                }


                if (profileGetAddress != null) {
                    // read profile.getAddress().address1
                    profileGetAddress1 = profileGetAddress.getAddress1();
                    // read profile.getAddress().getCity()
                    profileGetAddressGetCity = profileGetAddress.getCity();
                    // read profile.getAddress().getPostalCode()
                    profileGetAddressGetPostalCode = profileGetAddress.getPostalCode();
                    // read profile.getAddress().getPhone()
                    profileGetAddressGetPhone = profileGetAddress.getPhone();
                    // read profile.getAddress().getStateOrProvince()
                    profileGetAddressGetStateOrProvince = profileGetAddress.getStateOrProvince();
                    // read profile.getAddress().getAddress2()
                    profileGetAddressGetAddress2 = profileGetAddress.getAddress2();
                    // read profile.getAddress().getCountry()
                    profileGetAddressGetCountry = profileGetAddress.getCountry();
                }


                // Builds the display name as the first name, a space, then the last name. For
                // example, "Ana" and "Lee" give "Ana Lee", and profileFirstName is reused to hold
                // the intermediate "Ana ". When userDetails is null, both values stay null.
                if (profileUserDetails != null) {
                // read (profile.userDetails.firstName) + (" ")
                profileFirstName = (profileFirstName) + (" ");


                // read ((profile.userDetails.firstName) + (" ")) + (profile.userDetails.lastName)
                profileFirstNameProfileUserDetailsLastName = (profileFirstName) + (profileFirstNameProfileUserDetailsLastName);
                }
        }
        // TextViewBindingAdapter.setText leaves an input untouched when its current text already
        // equals the new value, so a rebind does not reset what the user is typing. After the
        // first pass the watchers are already attached, so any text that does change here also
        // runs the matching listener, which writes the same value back into the model.
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.cityInput, profileGetAddressGetCity);
            TextViewBindingAdapter.setText(this.companyInput, profileProfileCompanyName);
            TextViewBindingAdapter.setText(this.countryInput, profileGetAddressGetCountry);
            // nameText is the only field given a value here that gets no inverse listener below,
            // so edits in it never reach the model.
            TextViewBindingAdapter.setText(this.nameText, profileFirstNameProfileUserDetailsLastName);
            TextViewBindingAdapter.setText(this.phoneInput, profileGetAddressGetPhone);
            TextViewBindingAdapter.setText(this.stateInput, profileGetAddressGetStateOrProvince);
            TextViewBindingAdapter.setText(this.address1Input, profileGetAddress1);
            TextViewBindingAdapter.setText(this.address2Input, profileGetAddressGetAddress2);
            TextViewBindingAdapter.setText(this.titleInput, profileTitle);
            TextViewBindingAdapter.setText(this.postalCodeInput, profileGetAddressGetPostalCode);
        }
        // Only the full-rebind bit attaches the watchers, and this block runs after the text
        // block. On the first pass, loading the profile's values therefore calls no listener. Each
        // watcher passes null for the before, on and after callbacks, leaving only the inverse
        // listener.
        if ((dirtyFlags & 0x2L) != 0) {

            TextViewBindingAdapter.setTextWatcher(this.cityInput, null, null, null, cityandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.companyInput, null, null, null, companyNameandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.countryInput, null, null, null, countryandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.phoneInput, null, null, null, phoneandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.stateInput, null, null, null, stateandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.address1Input, null, null, null, address1androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.address2Input, null, null, null, address2androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.titleInput, null, null, null, titleandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.postalCodeInput, null, null, null, postalCodeandroidTextAttrChanged);
        }
    }
    /**
     * Only stores the handler. It sets no dirty bit and requests no rebind, and executeBindings
     * never reads it.
     */
    @Override
    public void setHandler(@Nullable EditIdentityFragment handler) {
        this.handler = handler;
    }

    /**
     * Routes a variable by its PropertyIds key to the typed setter; the cast throws
     * ClassCastException if the value has the wrong type. Unknown ids return false, so the caller
     * can tell the variable was not accepted.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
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

    /**
     * Returns true while any dirty bit is set, which holds from a setProfile or invalidateAll call
     * until executeBindings clears the flags.
     */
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
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
