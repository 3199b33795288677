package com.dalvoza.ink;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dalvoza.bizobj.UserProfile;
import com.dalvoza.common.DSFragment;
import com.dalvoza.ink.utils.DSUiUtils;

/**
 * Class responsible for displaying the Privacy settings.
 */
public class PrivacySettingsFragment extends DSFragment<PrivacySettingsFragment.IPrivacy> implements CompoundButton.OnCheckedChangeListener {

    /**
     * Callbacks for the privacy settings
     */
    public interface IPrivacy {
        /**
         * Callback when privacy settings get changed
         *
         * @param settingsFragment The fragment that contains the settings
         */
        public void privacySettingsChanged(PrivacySettingsFragment settingsFragment);
    }

    /**
     * Tag of this fragment
     */
    public static final String TAG = PrivacySettingsFragment.class.getSimpleName();

    /**
     * setToggleable keeps exactly one of these two layouts visible.
     */
    private LinearLayout settableView;
    private LinearLayout unsettableView;
    private Switch showIdentity;
    private Switch showCompanyTitle;
    private Switch showAddress;
    private Switch showUsage;
    private TextView showIdentityLabel;
    private TextView showCompanyTitleLabel;
    private TextView showAddressLabel;
    private TextView showUsageLabel;
    private TextView privacyDisplayHeadingLabel;

    /**
     * Creates a new instance of the privacy settings fragment
     *
     * @return Privacy settings instance
     */
    public static PrivacySettingsFragment newInstance() {
        return new PrivacySettingsFragment();
    }

    /**
     * Constructor
     */
    public PrivacySettingsFragment() {
        super(IPrivacy.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_privacy_settings, container, false);

        showIdentity = view.findViewById(R.id.show_identity_option);
        showCompanyTitle = view.findViewById(R.id.show_companyTitle_option);
        showAddress = view.findViewById(R.id.show_address_option);
        showUsage = view.findViewById(R.id.show_usage_option);

        showIdentityLabel = view.findViewById(R.id.show_identity_option_text_label);
        showCompanyTitleLabel = view.findViewById(R.id.show_companyTitle_option_text_label);
        showAddressLabel = view.findViewById(R.id.show_address_option_text_label);
        showUsageLabel = view.findViewById(R.id.show_usage_option_text_label);

        privacyDisplayHeadingLabel = view.findViewById(R.id.privacy_display_heading);

        settableView = view.findViewById(R.id.settable_settings);
        unsettableView = view.findViewById(R.id.unsettable_settings);

        // Listeners are attached only after every view is found, because onCheckedChanged reads
        // all four switches and labels.
        showIdentity.setOnCheckedChangeListener(this);
        showCompanyTitle.setOnCheckedChangeListener(this);
        showAddress.setOnCheckedChangeListener(this);
        showUsage.setOnCheckedChangeListener(this);

        // Starts in the non-toggleable layout. This must run after settableView and unsettableView
        // are assigned.
        setToggleable(false);
        setFontStyle(); //Adjust font style
        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Recomputes all four labels whichever switch changed, so buttonView and isChecked are not
        // needed.
        showIdentityLabel.setText(showIdentity.isChecked() ? R.string.Common_On : R.string.Common_Off);
        showCompanyTitleLabel.setText(showCompanyTitle.isChecked() ? R.string.Common_On : R.string.Common_Off);
        showAddressLabel.setText(showAddress.isChecked() ? R.string.Common_On : R.string.Common_Off);
        showUsageLabel.setText(showUsage.isChecked() ? R.string.Common_On : R.string.Common_Off);
    }

    /**
     * Retrieves the settings enabled by the user
     *
     * @param userProfile The profile to be filled in with the new settings
     * @return User profile with the settings properly populated
     */
    public UserProfile getPrivacySettings(UserProfile userProfile) {
        // Writes into the profile passed in and returns that same object.
        userProfile.setDisplayProfile(showIdentity.isChecked());
        userProfile.setDisplayOrganizationalInfo(showCompanyTitle.isChecked());
        userProfile.setDisplayPersonalInfo(showAddress.isChecked());
        userProfile.setDisplayUsageHistory(showUsage.isChecked());

        return userProfile;
    }

    /**
     * Sets the privacy settings based on the passed in user profile
     *
     * @param userProfile The profile with the latest settings
     */
    public void setPrivacySettings(UserProfile userProfile) {
        // Listeners are removed so that setChecked below does not fire onCheckedChanged once per
        // switch while the state is half applied. The labels are set explicitly instead.
        showIdentity.setOnCheckedChangeListener(null);
        showCompanyTitle.setOnCheckedChangeListener(null);
        showAddress.setOnCheckedChangeListener(null);
        showUsage.setOnCheckedChangeListener(null);

        showIdentity.setChecked(userProfile.isDisplayProfile());
        showCompanyTitle.setChecked(userProfile.isDisplayOrganizationalInfo());
        showAddress.setChecked(userProfile.isDisplayPersonalInfo());
        showUsage.setChecked(userProfile.isDisplayUsageHistory());

        // Labels are taken from the profile so they match the switches just set.
        showIdentityLabel.setText(userProfile.isDisplayProfile() ? R.string.Common_On : R.string.Common_Off);
        showCompanyTitleLabel.setText(userProfile.isDisplayOrganizationalInfo() ? R.string.Common_On : R.string.Common_Off);
        showAddressLabel.setText(userProfile.isDisplayPersonalInfo() ? R.string.Common_On : R.string.Common_Off);
        showUsageLabel.setText(userProfile.isDisplayUsageHistory() ? R.string.Common_On : R.string.Common_Off);

        // Reattached so that user changes update the labels again.
        showIdentity.setOnCheckedChangeListener(this);
        showCompanyTitle.setOnCheckedChangeListener(this);
        showAddress.setOnCheckedChangeListener(this);
        showUsage.setOnCheckedChangeListener(this);
    }

    /**
     * Allows us to change which settings layout will be showing
     *
     * @param isToggleable  Determine if the show should be Toggleable or not
     */
    public void setToggleable(Boolean isToggleable) {
        // The Boolean is unboxed here, so null throws NullPointerException. This must run after
        // onCreateView has found both layouts.
        if (isToggleable) {
            unsettableView.setVisibility(View.GONE);
            settableView.setVisibility(View.VISIBLE);
        }
        else {
            unsettableView.setVisibility(View.VISIBLE);
            settableView.setVisibility(View.GONE);
        }
    }

    /**
     * Adjust the font styling
     */
    private void setFontStyle() {
        // Called from onCreateView after the heading label is found.
        DSUiUtils.setRobotoMediumTypeface(getActivity(), privacyDisplayHeadingLabel);
    }
}
