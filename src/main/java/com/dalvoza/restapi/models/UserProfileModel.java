/*
 * Carries a user profile in both directions. With the no-argument constructor, the answer fills
 * the fields and buildUserProfile copies them into a TempUserProfile. The UserProfile constructor
 * fills the fields from an existing profile to form the body of an update.
 */
package com.dalvoza.restapi.models;

import com.dalvoza.bizobj.Address;
import com.dalvoza.bizobj.AuthenticationMethod;
import com.dalvoza.bizobj.TempUserProfile;
import com.dalvoza.bizobj.UsageHistory;
import com.dalvoza.bizobj.UserDetails;
import com.dalvoza.bizobj.UserProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * The user profile as the profile endpoint sends and takes it (accounts/{accountId}/users/
 * {userId}/profile).
 */
public class UserProfileModel {

    public Address address;
    public List<AuthenticationMethod> authenticationMethods;
    public String companyName;
    public boolean displayOrganizationalInfo;
    public boolean displayPersonalInfo;
    public boolean displayProfile;
    public boolean displayUsageHistory;
    public String jobTitle;
    public UsageHistory usageHistory;
    public UserDetails userDetails;

    /**
     * Leaves every field at its default (null or false) so that the fields can be filled
     * afterwards.
     */
    public UserProfileModel() {
    }

    /** The body for a profile update: the values of the given profile. */
    public UserProfileModel(UserProfile profile) {
        // Each nested object goes through its own copy constructor, and a null is passed on as
        // null.
        address = profile.getAddress() == null ? null : new Address(profile.getAddress());
        // A new ArrayList is made, so later changes to the profile's list do not change this
        // body's list.
        authenticationMethods = profile.getAuthenticationMethods() == null ? null
                : new ArrayList<>(profile.getAuthenticationMethods());
        companyName = profile.getCompanyName();
        displayOrganizationalInfo = profile.isDisplayOrganizationalInfo();
        displayPersonalInfo = profile.isDisplayPersonalInfo();
        displayProfile = profile.isDisplayProfile();
        displayUsageHistory = profile.isDisplayUsageHistory();
        jobTitle = profile.getJobTitle();
        usageHistory = profile.getUsageHistory() == null ? null : new UsageHistory(profile.getUsageHistory());
        userDetails = profile.getUserDetails() == null ? null : new UserDetails(profile.getUserDetails());
    }

    /**
     * Unlike the update constructor, this passes the model's own objects and list straight to the
     * profile, so the two share them.
     */
    public UserProfile buildUserProfile() {
        TempUserProfile profile = new TempUserProfile();
        profile.setAddress(address);
        profile.setAuthenticationMethods(authenticationMethods);
        profile.setCompanyName(companyName);
        profile.setDisplayOrganizationalInfo(displayOrganizationalInfo);
        profile.setDisplayPersonalInfo(displayPersonalInfo);
        profile.setDisplayProfile(displayProfile);
        profile.setDisplayUsageHistory(displayUsageHistory);
        profile.setJobTitle(jobTitle);
        profile.setUsageHistory(usageHistory);
        profile.setUserDetails(userDetails);
        return profile;
    }
}
