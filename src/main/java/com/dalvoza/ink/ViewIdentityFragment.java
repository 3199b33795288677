/*
 * Shows a user's identity screen: name and email, organizational, address and usage details from a
 * UserProfile, a profile picture and a signature image. The profile, picture and signature come
 * from the fragment arguments, are overridden by saved instance state, and are fetched through two
 * loaders when the arguments do not mark them as fresh. onStart renders whatever is cached, and
 * each loader callback renders its own result. setLoading switches between the progress bar and
 * the content and rebuilds the options menu, so the edit item appears only once both loads have
 * finished. Choosing edit passes the three cached objects to the host through
 * IViewIdentity.swapToEdit.
 */
package com.dalvoza.ink;

import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvoza.bizobj.Address;
import com.dalvoza.bizobj.Signature;
import com.dalvoza.core.data.user.User;
import com.dalvoza.bizobj.UserProfile;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSFragment;
import com.dalvoza.common.LocalizedCountryData;
import com.dalvoza.dataaccess.ProfileManager;
import com.dalvoza.dataaccess.SignatureManager;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.ink.utils.DSLog;
import com.dalvoza.ink.utils.DSUiUtils;
import com.dalvoza.restapi.util.DateDeserializer;

public class ViewIdentityFragment extends DSFragment<ViewIdentityFragment.IViewIdentity> {
    public static final String PARAM_USER = "user";
    public static final String TAG = "ViewIdentityFragment";
    /**
     * Argument keys are read once in onCreate, while the EXTRA_ keys below are written to and read
     * from the saved instance state.
     */
    private static final String PARAM_USER_PROFILE = TAG + ".profile";
    private static final String PARAM_PROFILE_IMAGE = TAG + ".profileImage";
    private static final String PARAM_SIGNATURE = TAG + ".signature";
    private static final String PARAM_STALE = TAG + ".stale";
    private static final String EXTRA_PROFILE_IMAGE = TAG + ".profileImage";
    private static final String EXTRA_SIGNATURE = TAG + ".signature";
    private static final String EXTRA_USER_PROFILE = TAG + ".userProfile";
    /**
     * The two loader ids differ, so both fetches can run at the same time under the same
     * LoaderManager without replacing each other.
     */
    public static final int LOADER_USER_PROFILE_IMAGE = 0;
    public static final int LOADER_USER_SIGNATURE = 1;
    public static final String IDENTITY_PROFILE_IMAGE = "identity.profileImage";
    public static final String IDENTITY_SIGNATURE = "identity.signature";
    public static final String IDENTITY_USER_PROFILE = "identity.userProfile";
    private static final String STATE_LOADING = TAG + ".loading";
    private FrameLayout mContainerView;
    private ProgressBar mProgressBar;

    /**
     * These three cached values are what onStart renders, what onSaveInstanceState persists and
     * what the edit action hands to the host.
     */
    private UserProfile userProfile = null;
    private Bitmap profileImage = null;
    private Signature signature = null;

    private TextView firstName;
    private TextView company;
    private TextView jobTitle;
    private TextView address1;
    private TextView address2;
    private TextView cityStateZip;
    private TextView country;
    private TextView phone;
    private TextView sent;
    private TextView lastSent;
    private TextView signed;
    private TextView lastSigned;
    private TextView usageHistoryHeading;
    private View companyTitleView;
    private View personalView;
    private View usageHistoryView;
    private View addressContainer;
    private ImageView signatureImage;
    private User mUser = null;


    /**
     * Each flag is true from the start of its fetch until its loader callback finishes;
     * loadingComplete needs both to be false.
     */
    protected boolean imageLoading;
    protected boolean signatureLoading;

    /**
     * Implemented by the host activity and obtained through getInterface(); it receives the data
     * the edit screen starts from.
     */
    public interface IViewIdentity {
        void swapToEdit(UserProfile userProfile, Bitmap profileImage, Signature signature);
    }

    public ViewIdentityFragment() {
        super(IViewIdentity.class);
    }

    /**
     * Marks the data as not stale, so onCreate starts no loaders and the screen shows the supplied
     * profile, signature and picture at once.
     */
    public static ViewIdentityFragment newInstance(User user, UserProfile profile, Signature sig, Bitmap pic) {
        ViewIdentityFragment fragment = new ViewIdentityFragment();
        Bundle b = new Bundle();
        b.putParcelable(PARAM_USER, user);
        b.putParcelable(PARAM_USER_PROFILE, profile);
        b.putParcelable(PARAM_SIGNATURE, sig);
        b.putParcelable(PARAM_PROFILE_IMAGE, pic);
        b.putBoolean(PARAM_STALE, false);
        fragment.setArguments(b);
        return fragment;
    }
    /**
     * Leaves PARAM_STALE unset; onCreate then reads it as true and fetches the signature and
     * profile image.
     */
    public static ViewIdentityFragment newInstance(User user) {
        ViewIdentityFragment fragment = new ViewIdentityFragment();
        Bundle b = new Bundle();
        b.putParcelable(PARAM_USER, user);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Stays true when there are no arguments at all, so a fragment created without them still
        // starts both fetches.
        boolean stale = true;

        Bundle extras = getArguments();
        if (extras != null) {
            mUser = extras.getParcelable(PARAM_USER);
            userProfile = extras.getParcelable(PARAM_USER_PROFILE);
            profileImage = extras.getParcelable(PARAM_PROFILE_IMAGE);
            signature = extras.getParcelable(PARAM_SIGNATURE);
            stale = extras.getBoolean(PARAM_STALE, true);
        }
        // Saved state overrides the argument values, but the stale flag still comes from the
        // arguments, so a user-only instance fetches again after recreation.
        if(savedInstanceState !=null) {
            userProfile = savedInstanceState.getParcelable(EXTRA_USER_PROFILE);
            profileImage = savedInstanceState.getParcelable(EXTRA_PROFILE_IMAGE);
            signature = savedInstanceState.getParcelable(EXTRA_SIGNATURE);
        }

        // The fetches run before onCreateView; their callbacks render into the views and call
        // setLoading when they finish.
        if(stale) {
            fetchUserSignature();
            fetchProfileImage();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-null values are stored; a missing key reads back as null in onCreate, which
        // leaves the same empty state.
        if (userProfile != null) {
            outState.putParcelable(EXTRA_USER_PROFILE, userProfile);
        }
        if(profileImage!=null){
            outState.putParcelable(EXTRA_PROFILE_IMAGE, profileImage);
        }
        if(signature!=null){
            outState.putParcelable(EXTRA_SIGNATURE, signature);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_view_identity, container, false);

        firstName = v.findViewById(R.id.firstLast);
        // Email is set only here from mUser and is not stored, unlike the name, which
        // showUserProfileDetails can overwrite later.
        TextView email = v.findViewById(R.id.email);

        usageHistoryHeading = v.findViewById(R.id.usage_history_heading);

        jobTitle = v.findViewById(R.id.title);
        company = v.findViewById(R.id.company);
        signatureImage = v.findViewById(R.id.signature);
        address1 = v.findViewById(R.id.address1);
        address2 = v.findViewById(R.id.address2);
        cityStateZip = v.findViewById(R.id.cityStateZip);
        country = v.findViewById(R.id.country);
        phone = v.findViewById(R.id.phone);
        addressContainer = v.findViewById(R.id.addressContainer);
        sent = v.findViewById(R.id.sent);
        lastSent = v.findViewById(R.id.last_sent);
        signed = v.findViewById(R.id.signed);
        lastSigned = v.findViewById(R.id.last_signed);
        companyTitleView = v.findViewById(R.id.companyTitle);
        personalView = v.findViewById(R.id.address);
        usageHistoryView = v.findViewById(R.id.usage);

        if(mUser!=null) {
            firstName.setText(mUser.getUserName());
            email.setText(mUser.getEmail());
        }
        else{
            DSLog.w(TAG, "Current user is null");
        }

        mContainerView = v.findViewById(R.id.view_identity_container);
        mProgressBar = v.findViewById(R.id.view_identity_progressbar);
        // Applies the current loading flags: when onCreate started fetches, the progress bar shows
        // until both callbacks run; otherwise the content is visible at once.
        setLoading();

        setFontStyle();

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.manage_identity, menu);
        //only allow editing when all data is loaded
        menu.findItem(R.id.identity_menu_edit).setVisible(loadingComplete());
        // Assumes the host is a DSActivity; the title is only changed when the host is a
        // HomeActivity that has an action bar.
        DSActivity dsa = (DSActivity) getActivity();
        ActionBar ab = dsa.getSupportActionBar();
        if(dsa instanceof HomeActivity && ab != null) {
            ab.setTitle(R.string.Identity_view_title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch(item.getItemId()){
            case R.id.identity_menu_edit:
                // Editing only proceeds when the connectivity check passes; otherwise nothing
                // changes and the item still counts as handled.
                if(((DSActivity) getActivity()).isConnectedThrowToast()) {
                    UserProfile profile = userProfile;
                    Bitmap image = profileImage;
                    Signature sig =signature;
                    // The fields are cleared before handing off, so this fragment keeps no
                    // reference to the data passed to the edit screen. A later onStart shows empty
                    // states unless updateInfo fills the fields again.
                    userProfile = null;
                    profileImage = null;
                    signature = null;
                    getInterface().swapToEdit(profile, image, sig);
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
    /**
     * Redraws from the cached fields each time the fragment starts, but only when the connectivity
     * check passes; otherwise the views keep what was last drawn.
     */
    public void onStart(){
        super.onStart();
        if(((DSActivity)getActivity()).isConnectedThrowToast()) {
            showUserProfileDetails(userProfile);
            // A missing signature, or one without an image, both hide the signature view.
            if(signature==null){
                showUserSignature(null);
            }
            else{
                if(signature.getSignatureImage()!=null) {
                    showUserSignature(signature.getSignatureImage().getImageData());
                }
                else{
                    showUserSignature(null);
                }
            }
            showUserProfileImage(profileImage);
        }
    }

    private void setFontStyle(){
        DSUiUtils.setRobotoMediumTypeface(getActivity(),firstName);
        DSUiUtils.setRobotoMediumTypeface(getActivity(),usageHistoryHeading);
    }

    private void setCompanyTitleViewVisibility(boolean visible){
        int visibilityState = visible?View.VISIBLE:View.GONE;
        companyTitleView.setVisibility(visibilityState);
        jobTitle.setVisibility(visibilityState);
    }

    private void setAddressPhoneViewVisibility(boolean visible){
        int visibilityState = visible?View.VISIBLE:View.GONE;
        personalView.setVisibility(visibilityState);
        addressContainer.setVisibility(visibilityState);
    }

    private void setUsageHistoryViewVisibility(boolean visible){
        usageHistoryView.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    /**
     * Sets section visibility from the profile flags first, then narrows individual containers,
     * then fills the text. A null profile hides the organizational, address and usage sections.
     */
    public void showUserProfileDetails(UserProfile userProfile) {
        if(userProfile == null) {
                setCompanyTitleViewVisibility(false);
                setAddressPhoneViewVisibility(false);
                setUsageHistoryViewVisibility(false);
        }else {
            DSLog.d(TAG, "I got the user profile");
            boolean isDisplayOrganizational = userProfile.isDisplayOrganizationalInfo();
            boolean isDisplayPerson = userProfile.isDisplayPersonalInfo();
            boolean isDisplayUsage = userProfile.isDisplayUsageHistory();

            setCompanyTitleViewVisibility(isDisplayOrganizational);
            setAddressPhoneViewVisibility(isDisplayPerson);
            setUsageHistoryViewVisibility(isDisplayUsage);
            setJobTitleVisibility(userProfile.getJobTitle(), isDisplayOrganizational);
            setEmailContainerVisibility(mUser);
            // R.id.address is the same view as personalView, so a blank phone hides the whole
            // personal section even when personal info is enabled.
            setPhoneContainerVisibility(userProfile.getAddress(), isDisplayPerson);
            setCompanyContainerVisibility(userProfile.getCompanyName(), isDisplayOrganizational);
            // Runs after the coarse section visibility above, so it can hide the address container
            // or its lines inside a visible section.
            reAlignAddressFields(userProfile.getAddress(), isDisplayPerson);
            jobTitle.setText(userProfile.getJobTitle());
            company.setText(userProfile.getCompanyName());

            if(userProfile.getAddress()!=null) {
                address1.setText(userProfile.getAddress().getAddress1());
                address2.setText(userProfile.getAddress().getAddress2());
                String city = userProfile.getAddress().getCity();
                String state = userProfile.getAddress().getState();
                String zip = userProfile.getAddress().getPostalCode();

                // Joins only non-blank parts. For example, city "Austin", state "TX" and zip
                // "78701" give "Austin, TX 78701", while a city alone gives "Austin, " with the
                // separator kept.
                StringBuffer sb = new StringBuffer();

                if (city != null && !city.trim().equals("")) {
                    sb.append(city + ", ");
                }
                if (state != null && !state.trim().equals("")) {
                    sb.append(state + " ");
                }
                if (zip != null && !zip.trim().equals("")) {
                    sb.append(zip);
                }
                cityStateZip.setText(sb);

                country.setText(LocalizedCountryData.create(getActivity(), false).getNativelySpelledCountryName(
                        userProfile.getAddress().getCountry()));
                phone.setText(userProfile.getAddress().getPhone());
            }
            else{
                DSLog.d(TAG, "Address obj is null");
            }
            if(userProfile.getUsageHistory()!=null) {
                // Each usage value falls back to "-" when it is null, and date-times are formatted
                // through DateDeserializer.
                sent.setText((userProfile.getUsageHistory().getSentCount()==null)?"-": String.valueOf(userProfile.getUsageHistory().getSentCount()));
                lastSent.setText((userProfile.getUsageHistory().getLastSentDateTime() == null) ? "-" : DateDeserializer.format(userProfile.getUsageHistory().getLastSentDateTime()));
                signed.setText((userProfile.getUsageHistory().getSignedCount() == null) ? "-" : String.valueOf(userProfile.getUsageHistory().getSignedCount()));
                lastSigned.setText((userProfile.getUsageHistory().getLastSignedDateTime() == null) ? "-" : DateDeserializer.format(userProfile.getUsageHistory().getLastSignedDateTime()));
            }
            // A name from the profile's user details replaces the name set from mUser in
            // onCreateView.
            if(userProfile.getUserDetails()!=null){
                firstName.setText(userProfile.getUserDetails().getUserName());
            }
        }
    }

    /**
     * True for null, empty or whitespace-only text; every visibility check below relies on this
     * test.
     */
    private boolean isInvalidAddressStr(String addrString){
        return ((addrString==null || addrString.trim().length()==0));
    }
    /**
     * Postal code and phone are not checked, so an address that has only a zip or a phone counts
     * as empty here.
     */
    private boolean allAddressFieldsAreEmpty(Address address){
        String address1Str = address.getAddress1();
        String address2Str = address.getAddress2();
        String cityStr = address.getCity();
        String stateStr = address.getState();
        String countryStr = address.getCountry();
        if(isInvalidAddressStr(address1Str) && isInvalidAddressStr(address2Str) &&
                isInvalidAddressStr(cityStr) && isInvalidAddressStr(stateStr) &&
                isInvalidAddressStr(countryStr))
            return true;
        return false;
    }

    private void setVisibility(View field, String text){
        if(isInvalidAddressStr(text)){
            field.setVisibility(View.GONE);
        }else {
            field.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Visible only when the section is enabled and the text has a non-whitespace character.
     */
    private boolean calculateVisiblity(boolean isDisplay, String text){
        return (isDisplay && !isInvalidAddressStr(text))?true:false;
    }

    /**
     * Does nothing when the address is null or personal info is disabled, leaving the visibility
     * set by setAddressPhoneViewVisibility.
     */
    private void setPhoneContainerVisibility(Address address, boolean isDisplay){
        View containerPhone;
        if(address!=null && isDisplay) {
            containerPhone = getView().findViewById(R.id.address);
            containerPhone.setVisibility(
                    calculateVisiblity(isDisplay, address.getPhone())?View.VISIBLE:View.GONE
            );
        }
    }

    /**
     * A null user leaves the email container as it is; otherwise a blank email hides it.
     */
    private void setEmailContainerVisibility(User user){
        View containerView;
        if(user!=null) {
            containerView = getView().findViewById(R.id.emailContainer);
            containerView.setVisibility(
                    calculateVisiblity(true, user.getEmail())?View.VISIBLE:View.GONE
            );
        }
    }

    /**
     * A null title or disabled organizational info leaves the title as
     * setCompanyTitleViewVisibility set it; only a blank, non-null title is hidden here.
     */
    private void setJobTitleVisibility(String title, boolean isDisplay){
        View jobTitle;
        if(title!=null&& isDisplay) {
            jobTitle = getView().findViewById(R.id.title);
            jobTitle.setVisibility(
                    calculateVisiblity(true, title)?View.VISIBLE:View.GONE
            );
        }
    }

    /**
     * Looks up the same companyTitle view held in companyTitleView, so a blank company name hides
     * the company and title row.
     */
    private void setCompanyContainerVisibility(String companyName, boolean isDisplay){
        View companyContainer;
        if(companyName!=null && isDisplay) {
            companyContainer = getView().findViewById(R.id.companyTitle);
            companyContainer.setVisibility(
                    calculateVisiblity(isDisplay, companyName)?View.VISIBLE:View.GONE
            );
        }
    }

    private void setAddress1Visibility(String address1Str){
        setVisibility(address1, address1Str);
    }
    private void setAddress2Visibility(String address2Str){
        setVisibility(address2, address2Str);
    }

    private void setCityStateZipVisibility (String cityStr){
        setVisibility(cityStateZip,cityStr);
    }

    private void setCountryVisibility(String countryStr){
        setVisibility(country, countryStr);
    }

    /**
     * Each line is hidden when its text is blank.
     */
    private void setAddressFieldsVisibility(Address address){
        String address1Str = address.getAddress1();
        String address2Str = address.getAddress2();
        String cityStr = address.getCity();
        String stateStr = address.getState();
        String zipStr = address.getPostalCode();
        String countryStr = address.getCountry();
        setAddress1Visibility(address1Str);
        setAddress2Visibility(address2Str);
        // City, state and zip are joined without separators only to test for blankness. For
        // example, null, " " and null give " ", which trims to empty, so the line is hidden.
        setCityStateZipVisibility((cityStr == null ? "" : cityStr) + (stateStr == null ? "" : stateStr) + (zipStr == null ? "" : zipStr));
        setCountryVisibility(countryStr);
    }
    /**
     * Only acts when there is an address and personal info is shown. The container is hidden when
     * every checked field is blank; otherwise it is shown and each line is set individually.
     */
    private void reAlignAddressFields(Address address, boolean isDisplay){
        View containerAddress;
        if(address!=null && isDisplay){
            containerAddress = getView().findViewById(R.id.addressContainer);
            if(containerAddress!=null){
                //Check if all fields are empty
                if(allAddressFieldsAreEmpty(address)){
                    containerAddress.setVisibility(View.GONE);
                }else{
                    containerAddress.setVisibility(View.VISIBLE);
                    setAddressFieldsVisibility(address);
                }
            }
        }
    }

    /**
     * Looks the image view up through getView(), so it needs the view to exist; a null bitmap
     * shows the default photo drawable.
     */
    public void showUserProfileImage(Bitmap image) {
        ImageView defaultImage = (ImageView) getView().findViewById(R.id.identityNoImage);
        if (image != null) {
            defaultImage.setImageBitmap(image);
        }
        else{
            defaultImage.setImageResource(R.drawable.ic_default_photo);
        }
    }

    /**
     * Unlike the profile image, a missing signature hides the view instead of showing a
     * placeholder.
     */
    public void showUserSignature(Bitmap image) {
        if (image != null) {
            signatureImage.setVisibility(View.VISIBLE);
            signatureImage.setImageBitmap(image);
        } else {
            signatureImage.setVisibility(View.GONE);
        }
    }

    /**
     * Always stores the profile, but redraws only when the fragment is added; otherwise the next
     * onStart renders it.
     */
    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;

        if(isAdded()) {
            showUserProfileDetails(userProfile);
        }
    }

    /**
     * restartLoader replaces any earlier signature load with the same id, so only the newest
     * request's callback updates the fields.
     */
    public void fetchUserSignature() {
        signatureLoading = true;
        getLoaderManager().restartLoader(LOADER_USER_SIGNATURE, null, new SignatureManager.GetUserSignature(mUser, false) {
            @Override
            public void onLoadFinished(androidx.loader.content.Loader<ChainResult<Signature>> loader, ChainResult<Signature> result) {
                try {
                    // result.get() either returns the loaded signature or throws
                    // ChainLoaderException; both a null result and a failure clear the cached
                    // signature and hide the image.
                    if(result.get()!=null) {
                        signature = result.get();
                        showUserSignature(signature.getSignatureImage() != null
                                ? signature.getSignatureImage().getImageData() : null);
                    }
                    else{
                        signature = null;
                        showUserSignature(null);
                    }

                } catch (ChainLoaderException e) {
                    e.printStackTrace();
                    signature = null;
                    showUserSignature(null);
                }
                // Clearing the flag before setLoading lets the content appear and the edit item
                // return once the image load has also finished.
                signatureLoading = false;
                setLoading();
            }
        });
    }

    public void fetchProfileImage() {
        imageLoading = true;
        // When the LoaderManager is null, imageLoading stays true, so the progress bar stays up
        // and editing stays hidden.
        if (getLoaderManager() != null) {
            getLoaderManager().restartLoader(LOADER_USER_PROFILE_IMAGE, null, new ProfileManager.GetUserProfileImage(mUser, false) {

                @Override
                public void onLoadFinished(androidx.loader.content.Loader<ChainResult<Bitmap>> loader, ChainResult<Bitmap> result) {

                    try {
                        // A null result is cached as null and shows the default photo, the same as
                        // a failed load.
                        profileImage = result.get();
                        showUserProfileImage(result.get());
                    } catch (ChainLoaderException e) {
                        e.printStackTrace();
                        profileImage = null;
                        showUserProfileImage(null);
                    }
                    imageLoading = false;
                    setLoading();
                }
            });
        }
    }

    public void setUser(User newUser) {this.mUser = newUser;}

    /**
     * Both visibilities and the menu refresh are derived from loadingComplete, so any change to
     * the flags must be followed by this call.
     */
    private void setLoading ()
    {
        mContainerView.setVisibility(loadingComplete() ? View.VISIBLE : View.GONE);
        mProgressBar.setVisibility(loadingComplete() ? View.GONE : View.VISIBLE);
        // Invalidating the menu makes onCreateOptionsMenu run again, which re-evaluates whether
        // the edit item is visible.
        getActivity().invalidateOptionsMenu();
    }

    private boolean loadingComplete() {
        return !(signatureLoading || imageLoading);
    }

    /**
     * Only non-null arguments replace cached values and nothing is redrawn here; the new data
     * appears on the next onStart or on a separate show call.
     */
    public void updateInfo(UserProfile up, Signature sig, Bitmap profileImg){
        if(up!=null) {
            this.userProfile = up;
        }
        if(sig!=null) {
            this.signature = sig;
        }
        if(profileImg!=null) {
            this.profileImage = profileImg;
        }
    }
}
