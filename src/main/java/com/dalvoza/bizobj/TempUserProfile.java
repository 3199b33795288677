/*
 * Holds an editable, parcelable snapshot of a UserProfile's fields. The copy constructor fills the
 * local fields from another profile, the overridden getters and setters read and write only those
 * fields, and writeToParcel with the Parcel constructor carry the same ten fields across a Parcel.
 * Those two methods must use exactly the same order and encoding, because a Parcel carries no
 * field names and a mismatch would shift every later value.
 */
package com.dalvoza.bizobj;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TempUserProfile extends UserProfile {

	Address address;
	List<AuthenticationMethod> authenticationMethods;
	String companyName;
	boolean displayOrganizationalInfo;
	boolean displayPersonalInfo;
	boolean displayProfile;
	boolean displayUsageHistory;
	String jobTitle;
	UsageHistory usageHistory;
	UserDetails userDetails;

	public TempUserProfile()
	{
		
	}
	
	/**
	 * Copies from rhs, which must be non-null. The address is shared by reference. The
	 * authentication list is copied into a new ArrayList, so adding or removing entries here
	 * leaves rhs's list alone, though the elements are shared. Usage history and user details go
	 * through their own copy constructors. Each null value stays null.
	 */
	public TempUserProfile( UserProfile rhs )
	{
		address = rhs.getAddress();
		
		if(rhs.getAuthenticationMethods() != null)
		{
			authenticationMethods = new ArrayList<AuthenticationMethod>(rhs.getAuthenticationMethods());
		}
		companyName = rhs.getCompanyName();
		displayOrganizationalInfo = rhs.isDisplayOrganizationalInfo();
		displayPersonalInfo = rhs.isDisplayPersonalInfo();
		displayProfile = rhs.isDisplayProfile();
		displayUsageHistory = rhs.isDisplayUsageHistory();
		jobTitle = rhs.getJobTitle();
		usageHistory = (rhs.getUsageHistory() == null) ? null : new UsageHistory(rhs.getUsageHistory());
		userDetails = (rhs.getUserDetails() != null) ? new UserDetails(rhs.getUserDetails()) : null;
	}
	
	/**
	 * The user's address.
	 * 
	 * @return the address
	 */
	@Override
	public Address getAddress() {
		return address;
	}
	
	@Override
	public List<AuthenticationMethod> getAuthenticationMethods() {
		return authenticationMethods;
	}
	
	/**
	 * The user's company name.
	 * 
	 * @return the company name
	 */
	@Override
	public String getCompanyName() {
		return companyName;
	}
	
	/**
	 * The user's job title
	 * 
	 * @return the job title
	 */
	@Override
	public String getJobTitle() {
		return jobTitle;
	}

	/**
	 * The UsageHistory object for the user.
	 * 
	 * @return the usage history
	 */
	@Override
	public UsageHistory getUsageHistory() {
		return usageHistory;
	}
	
	/**
	 * The UserDetails object for the user.
	 * 
	 * @return the user details
	 */
	@Override
	public UserDetails getUserDetails() {		
		return userDetails;
	}

	@Override
	public boolean isDisplayOrganizationalInfo() {
		return displayOrganizationalInfo;
	}

	@Override
	public boolean isDisplayPersonalInfo() {
		return displayPersonalInfo;
	}

	@Override
	public boolean isDisplayProfile() {
		return displayProfile;
	}

	@Override
	public boolean isDisplayUsageHistory() {
		return displayUsageHistory;
	}

	/**
	 * Sets the user's address.
	 * 
	 * @param address
	 */
	@Override
	public void setAddress(Address address) {
		this.address = address;
	}

	@Override
	public void setAuthenticationMethods(
			List<AuthenticationMethod> authenticationMethods) {
		this.authenticationMethods = authenticationMethods;
	}

	/**
	 * Set the user's company name, or an empty string if null is passed in.
	 * 
	 * @param companyName
	 */
	@Override
	public void setCompanyName(String companyName) {
		// Null is stored as an empty string, so the getter returns a non-null value once this
		// setter has run; the copy and Parcel constructors skip this rule and may still store
		// null.
		if(companyName != null) {
			this.companyName = companyName;
		} else {
			this.companyName = "";
		}
	}

	/**
	 * Sets whether organizational information is displayed.
	 * 
	 * @param displayOrganizationalInfo
	 */
	@Override
	public void setDisplayOrganizationalInfo(boolean displayOrganizationalInfo) {
		this.displayOrganizationalInfo = displayOrganizationalInfo;
	}

	/**
	 * Sets whether personal information is displayed.
	 * 
	 * @param displayPersonalInfo
	 */	
	@Override
	public void setDisplayPersonalInfo(boolean displayPersonalInfo) {
		this.displayPersonalInfo = displayPersonalInfo;
	}

	/**
	 * Sets whether the profile is displayed.
	 * 
	 * @param displayProfile
	 */	
	@Override
	public void setDisplayProfile(boolean displayProfile) {
		this.displayProfile = displayProfile;
	}

	@Override
	public void setDisplayUsageHistory(boolean displayUsageHistory) {
		this.displayUsageHistory = displayUsageHistory;
	}

	/**
	 * Sets the job title, or an empty string if null is passed in.
	 * 
	 * @param jobTitle
	 */	
	@Override
	public void setJobTitle(String jobTitle) {
		// Uses the same null-to-empty rule as setCompanyName.
		if(jobTitle != null) {
			this.jobTitle = jobTitle;
		} else {
			this.jobTitle = "";
		}
	}

	@Override
	public void setUsageHistory(UsageHistory usageHistory) {
		this.usageHistory = usageHistory;
	}

	@Override
	public void setUserDetails(UserDetails userDetails) {
		this.userDetails = userDetails;		
	}
	
	/**
	 * Rebuilds a profile written by writeToParcel, reading fields in the order they were written;
	 * any change to one method's order must be made in the other as well.
	 */
	public TempUserProfile(Parcel in) {
		
		address = in.readParcelable(Address.class.getClassLoader());
		// The field is still null at this point, so a new list is created for readTypedList to
		// fill, with each element built by AuthenticationMethod.CREATOR.
		if (authenticationMethods == null) {
            authenticationMethods = new ArrayList<AuthenticationMethod>();
        }
		in.readTypedList(authenticationMethods, AuthenticationMethod.CREATOR);

		companyName = in.readString();
		// Each flag was written as a single byte, 1 or 0, so only 1 reads back as true.
		displayOrganizationalInfo = in.readByte() == 1;
	    displayPersonalInfo = in.readByte() == 1;
	    displayProfile = in.readByte() == 1;
	    displayUsageHistory = in.readByte() == 1;
	    jobTitle = in.readString();
	    usageHistory = in.readParcelable(UsageHistory.class.getClassLoader());
	    userDetails = in.readParcelable(UserDetails.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// writeParcelable also records each value's class, so readParcelable can rebuild it with
		// the given class loader; a null value is written as null and reads back as null.
		dest.writeParcelable(address, flags);
		dest.writeTypedList(authenticationMethods);
		dest.writeString(companyName);
		dest.writeByte((byte) (displayOrganizationalInfo ? 1 : 0));
	    dest.writeByte((byte) (displayPersonalInfo ? 1 : 0));
	    dest.writeByte((byte) (displayProfile ? 1 : 0));
	    dest.writeByte((byte) (displayUsageHistory ? 1 : 0));
		dest.writeString(jobTitle);
		dest.writeParcelable(usageHistory, flags);
		dest.writeParcelable(userDetails, flags);
	}
	
	/**
	 * Lets the platform rebuild single instances and arrays; createFromParcel delegates to the
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<TempUserProfile> CREATOR = new Parcelable.Creator<TempUserProfile>() {
	    @Override
	    public TempUserProfile createFromParcel(Parcel in) {
		   return new TempUserProfile(in);
		}
	
		@Override
		public TempUserProfile[] newArray(int size) {
			return new TempUserProfile[size];
		}
	};
}
