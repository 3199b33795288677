/*
 * Defines a user profile as abstract accessors and builds value semantics on top of them:
 * equality, hashing and text form go only through the getters, so subclasses supply storage and
 * parceling. equals checks address, authentication methods, company name, the four display flags,
 * job title, usage history and user details in turn, and returns at the first mismatch. For
 * address, usage history and user details it is lenient when this side is null: the other side
 * counts as different only if every one of its listed fields is non-null. hashCode folds the same
 * ten values with multiplier 31.
 */
package com.dalvoza.bizobj;

import android.os.Parcelable;

import java.util.List;

/**
* Describes the user profile information
*/
public abstract class UserProfile implements Parcelable
{
    @Override
    public int describeContents()
    {
        // The contents hold no file descriptors, so subclasses inherit 0.
        return 0;
    }
    
    public abstract Address getAddress();
    public abstract List<AuthenticationMethod> getAuthenticationMethods();
    public abstract String getCompanyName();
    public abstract boolean isDisplayOrganizationalInfo();
    public abstract boolean isDisplayPersonalInfo();
    public abstract boolean isDisplayProfile();
    public abstract boolean isDisplayUsageHistory();
    public abstract String getJobTitle();
    public abstract UsageHistory getUsageHistory();
    public abstract UserDetails getUserDetails();

    public abstract void setAddress(Address address);
    public abstract void setAuthenticationMethods(List<AuthenticationMethod> authenticationMethods);
    public abstract void setCompanyName(String companyName);
    public abstract void setDisplayOrganizationalInfo(boolean displayOrganizationalInfo);
    public abstract void setDisplayPersonalInfo(boolean displayPersonalInfo);
    public abstract void setDisplayProfile(boolean displayProfile);
    public abstract void setDisplayUsageHistory(boolean displayUsageHistory);
    public abstract void setJobTitle(String jobTitle);
    
    public abstract void setUsageHistory(UsageHistory usageHistory);

    public abstract void setUserDetails(UserDetails userDetails);
    
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof UserProfile))
            return false;
        UserProfile other = (UserProfile) obj;
        if (this.getAddress() == null)
        {
            // When this address is null, a non-null other address differs only if all eight fields
            // are set; for example, an other address with only a city filled still passes as equal
            // here.
            if (other.getAddress() != null)
                if(other.getAddress().getAddress1() != null && other.getAddress().getAddress2() != null
                        && other.getAddress().getCity() != null && other.getAddress().getCountry() != null
                        && other.getAddress().getFax() != null && other.getAddress().getPhone() != null
                        && other.getAddress().getPostalCode() != null && other.getAddress().getState() != null)
                    return false;
        }
        else if(!this.getAddress().equals(other.getAddress()))
        {
            return false;
        }
        // Lists are compared with List.equals, so both order and each element matter; a null list
        // matches only null.
        if (this.getAuthenticationMethods() == null)
        {
            if (other.getAuthenticationMethods() != null)
                return false;
        }
        else if (!this.getAuthenticationMethods().equals(other.getAuthenticationMethods()))
            return false;
        if (this.getCompanyName() == null)
        {
            if (other.getCompanyName() != null)
                return false;
        }
        else if (!this.getCompanyName().equals(other.getCompanyName()))
            return false;
        if (this.isDisplayOrganizationalInfo() != other.isDisplayOrganizationalInfo())
            return false;
        if (this.isDisplayPersonalInfo() != other.isDisplayPersonalInfo())
            return false;
        if (this.isDisplayProfile() != other.isDisplayProfile())
            return false;
        if (this.isDisplayUsageHistory() != other.isDisplayUsageHistory())
            return false;
        if (this.getJobTitle() == null)
        {
            if (other.getJobTitle() != null)
                return false;
        }
        else if (!this.getJobTitle().equals(other.getJobTitle()))
            return false;
        if (this.getUsageHistory() == null)
        {
            // The same lenient rule applies: the other usage history counts as different only when
            // both dates and both counts are non-null.
            if (other.getUsageHistory() != null)
                if(other.getUsageHistory().getLastSentDateTime() != null && other.getUsageHistory().getLastSignedDateTime() != null
                        && other.getUsageHistory().getSentCount() != null && other.getUsageHistory().getSignedCount() != null)
                    return false;
        }
        else if (!this.getUsageHistory().equals(other.getUsageHistory()))
            return false;
        if (this.getUserDetails() == null)
        {
            // The other user details differ only when all six name fields are non-null.
            if (other.getUserDetails() != null)
                if(other.getUserDetails().getFirstName() != null && other.getUserDetails().getLastName() != null
                        && other.getUserDetails().getMiddleName() != null && other.getUserDetails().getSuffixName() != null
                        && other.getUserDetails().getTitle() != null && other.getUserDetails().getUserName() != null)
                    return false;
        }
        else if (!this.getUserDetails().equals(other.getUserDetails()))
            return false;
        return true;
    }
    
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Each value is folded as result = 31 * result + hash, starting from 1; with every object
        // null and all flags false, the steps add 0 for objects and 1237 for flags.
        result = prime * result + ((getAddress() == null) ? 0 : getAddress().hashCode());
        result = prime * result + ((getAuthenticationMethods() == null) ? 0 : getAuthenticationMethods().hashCode());
        result = prime * result + ((getCompanyName() == null) ? 0 : getCompanyName().hashCode());
        // 1231 and 1237 are the same values Boolean.hashCode returns for true and false.
        result = prime * result + (isDisplayOrganizationalInfo() ? 1231 : 1237);
        result = prime * result + (isDisplayPersonalInfo() ? 1231 : 1237);
        result = prime * result + (isDisplayProfile() ? 1231 : 1237);
        result = prime * result + (isDisplayUsageHistory() ? 1231 : 1237);
        result = prime * result + ((getJobTitle() == null) ? 0 : getJobTitle().hashCode());
        result = prime * result + ((getUsageHistory() == null) ? 0 : getUsageHistory().hashCode());
        result = prime * result + ((getUserDetails() == null) ? 0 : getUserDetails().hashCode());
        return result;
    }
    
    @Override
    public String toString()
    {
        // Includes only company name, the four flags and job title; address, authentication
        // methods, usage history and user details are left out.
        return "UserProfile [companyName=" + getCompanyName() + ", displayOrganizationalInfo=" + isDisplayOrganizationalInfo()
        + ", displayPersonalInfo=" + isDisplayPersonalInfo() + ", displayProfile=" + isDisplayProfile()
        + ", displayUsageHistory=" + isDisplayUsageHistory() + ", jobTitle=" + getJobTitle() + "]";
    }
}
