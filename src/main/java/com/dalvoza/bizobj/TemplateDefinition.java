/*
 * Describes a template: its identity, name, folder placement, email text, lock flags and owner.
 * Instances come from the no-argument constructor plus setters, from a copy of another definition,
 * from a database model, or from a Parcel. writeToParcel and the Parcel constructor must stay in
 * step field by field. Equality and hashing use the id alone, so two definitions with the same id
 * match in sets and maps whatever their other fields hold.
 */
package com.dalvoza.bizobj;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.dalvoza.db.TemplateDefinitionModel;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class TemplateDefinition implements Parcelable {
	
	private boolean shared;
	private String description;
	private UUID folderId;
	private String folderName;
	private List<String> folderIds;
	
	private Uri folderUri;
	private Date lastModified;
	private String emailSubject;
	private String emailBlurb;
	private UUID id;
	private Owner owner;
	private int pageCount;
	private boolean messageLock;
	private boolean recipientsLock;
	private String name;
	private Uri uri;
	private Uri parentFolderUri;
	
	/**
	 * Inner, non-static class, so creating an Owner needs an enclosing TemplateDefinition
	 * instance.
	 */
	public class Owner
	{
		private String userName;
		private String email;
		private UUID userId;
		
		public String getEmail()
		{
			return email;
		}
		public UUID getUserId()
		{
			return userId;
		}
		public String getUserName()
		{
			return userName;
		}
		public void setEmail(String email)
		{
			this.email = email;
		}
		public void setUserId(UUID userId)
		{
			this.userId = userId;
		}
		public void setUserName(String userName)
		{
			this.userName = userName;
		}
		
		public Owner(String userName, String email, UUID userId)
		{
			this.userName = userName;
			this.email = email;
			this.userId = userId;
		}
	}

	public TemplateDefinition(){
		
	}
	
	public String getDescription() {
		return description;
	}
	public String getEmailBlurb() {
		return emailBlurb;
	}
	public String getEmailSubject() {
		return emailSubject;
	}
	public UUID getFolderId() {
		return folderId;
	}
	
	public String getFolderName() {
		return folderName;
	}
	
	public List<String> getFolderIds() {
		return folderIds;
	}
	
	public Uri getFolderUri () {
		return folderUri;
	}
	public UUID getID() {
		return id;
	}
	
	public Date getLastModified() {
		return lastModified;
	}
	
	public String getName() {
		return name;
	}
	public Owner getOwner() {
		return owner;
	}
	public int getPageCount() {
		return pageCount;
	}
	public Uri getParentFolderUri() {
		return parentFolderUri;
	}
	
	public Uri getUri() {
		return uri;
	}
	
	public boolean isMessageLock() {
		return messageLock;
	}
	public boolean isRecipientsLock() {
		return recipientsLock;
	}
	public boolean isShared() {
		return shared;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setEmailBlurb(String emailBlurb) {
		this.emailBlurb = emailBlurb;
	}
	public void setEmailSubject(String emailSubject) {
		this.emailSubject = emailSubject;
	}
	public void setFolderId(UUID folderId) {
		this.folderId = folderId;
	}
	
	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}
	
	public void setFolderIds(List<String> folderIds) {
		this.folderIds = folderIds;
	}
	
	public void setFolderUri(Uri folderUri) {
		this.folderUri = folderUri;
	}
	public void setID(UUID id) {
		this.id = id;
	}
	public void setLastModified(Date date) {
		this.lastModified = date;
	}
	public void setMessageLock(boolean messageLock) {
		this.messageLock = messageLock;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setOwner(Owner owner) {
		this.owner = owner;
	}
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
	
	public void setParentFolderUri(Uri uri) {
		this.parentFolderUri = uri;
	}
	
	public void setRecipientsLock(boolean recipientsLock) {
		this.recipientsLock = recipientsLock;
	}
	public void setShared(boolean shared) {
		this.shared = shared;
	}
	public void setUri(Uri uri) {
		this.uri = uri;
	}
	
	

	/**
	 * Two definitions are equal when both ids are null or the ids are equal; name, folders and
	 * every other field are ignored. Because instanceof is used rather than getClass, a subclass
	 * instance can equal a base instance.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof TemplateDefinition))
			return false;
		
		final TemplateDefinition other = (TemplateDefinition) obj; 

		if (this.getID() == null) {
			if (other.getID() != null)
				return false;
		} else if (!this.getID().equals(other.getID()))
			return false;

		return true; 
		
	}
	
	

	@Override
	public int hashCode() {
		
		// Starts at 31 and adds the id's hash, or 0 when there is no id, so a null id hashes to
		// 31; like equals, it depends only on the id.
		int result = 31;
		result += (this.getID() == null ? 0 : this.getID().hashCode());
		return result;
	}

	/**
	 * Copies every field by reference: the folder id list, the owner and the mutable lastModified
	 * Date are shared with rhs, so a change made to one of them through either object shows in
	 * both.
	 */
	public TemplateDefinition(TemplateDefinition rhs) {
		this.id = rhs.id;
		this.name = rhs.name;
		this.shared = rhs.shared;
		this.description = rhs.description;
		this.lastModified = rhs.lastModified;
		this.pageCount = rhs.pageCount;
		this.uri = rhs.uri;
		this.folderName = rhs.folderName;
		this.folderUri = rhs.folderUri;
		this.folderId = rhs.folderId;
		this.folderIds = rhs.folderIds;
		this.parentFolderUri = rhs.parentFolderUri;		
		this.messageLock = rhs.messageLock;
		this.recipientsLock = rhs.recipientsLock;
		this.emailSubject = rhs.emailSubject;
		this.emailBlurb = rhs.emailBlurb;
		this.owner = rhs.owner;		
	}
	
	/**
	 * Converts the model's string forms into typed values. UUID.fromString throws
	 * IllegalArgumentException on a malformed id, and each string that is null leaves its typed
	 * field null.
	 */
	public TemplateDefinition(TemplateDefinitionModel model) {
		if (model.getTemplateId() != null) {
			this.id = UUID.fromString(model.getTemplateId());
		}			
		
		this.name = model.getName();
		this.shared = model.getShared();
		this.description = model.getDescription();
		this.lastModified = model.getLastModified();
		this.pageCount = model.getPageCount();
		if (model.getUri() != null) {
			this.uri = Uri.parse(model.getUri()); 
		}
		
		this.folderName = model.getFolderName();
		if (model.getFolderUri() != null) {
			this.folderUri = Uri.parse(model.getFolderUri());
		}
		if(model.getFolderId() != null)
		{
			this.folderId = UUID.fromString(model.getFolderId());
		}
		
		// An empty list from the model is treated like null, so folderIds stays null rather than
		// empty.
		if (! (model.getFolderIds() == null || model.getFolderIds().isEmpty()) ) {
			this.folderIds = model.getFolderIds();
		}
		
		if (model.getParentFolderUri() != null) {
			this.parentFolderUri = Uri.parse(model.getParentFolderUri());
		}		
		this.messageLock = model.getMessageLock();
		// A missing recipients lock in the model means unlocked.
		if(model.getRecipientsLock() == null)
		{
			this.recipientsLock = false;
		}
		else
		{
			this.recipientsLock = model.getRecipientsLock();
		}
		this.emailSubject = model.getEmailSubject();
		this.emailBlurb = model.getEmailBlurb();		
		
		// The owner is created even when all three model values are null, so getOwner returns
		// non-null for a definition built from a model.
		UUID ownerUserId = null;
		if (model.getUserId() != null) {
			ownerUserId =  UUID.fromString(model.getUserId());
		}					
		owner = new Owner(model.getUserName(), model.getEmail(), ownerUserId);
	}
	
	/**
	 * Decodes the null markers the way writeToParcel encoded them: a null string for ids and URIs,
	 * and -1 for a missing lastModified.
	 */
	public TemplateDefinition(Parcel parcel) {	
		// WARNING: the read order here must match writeToParcel()
		String idString = parcel.readString();
		this.id = (idString == null ? null : UUID.fromString(idString));
		this.name = parcel.readString();
		boolean[] booleanArray = new boolean[1];
		// readBooleanArray needs an array of the written length, one here and two below, or it
		// throws.
		parcel.readBooleanArray(booleanArray); 
		this.shared = booleanArray[0];		
		this.description = parcel.readString();
		// The value is the millisecond count from Date.getTime(), or -1 when no date was written.
		long seconds = parcel.readLong();		
		this.lastModified = seconds == -1 ? null : new Date(seconds);
		this.pageCount = parcel.readInt();
		String uriString = parcel.readString();
		this.uri = (uriString == null ? null : Uri.parse(uriString));
		this.folderName = parcel.readString();
		uriString = parcel.readString();
		this.folderUri = (uriString == null ? null : Uri.parse(uriString));
		String folderUUIDString = parcel.readString();
		this.folderId = (folderUUIDString == null ? null : UUID.fromString(folderUUIDString));
		// Returns null when a null list was written, so a null folderIds survives the round trip.
		this.folderIds = parcel.createStringArrayList();
		uriString = parcel.readString();
		this.parentFolderUri = (uriString == null ? null : Uri.parse(uriString));
		booleanArray = new boolean[2];
		parcel.readBooleanArray(booleanArray); 
		this.messageLock = booleanArray[0];
		this.recipientsLock = booleanArray[1];		
		this.emailSubject = parcel.readString();
		this.emailBlurb = parcel.readString();	
		String ownerUserName = parcel.readString();
		String ownerEmail = parcel.readString();
		
		String ownerUserIdString = parcel.readString();
		UUID ownerUserId = (ownerUserIdString != null ? UUID.fromString(ownerUserIdString) : null);
		// An owner written as null by writeToParcel comes back as an Owner whose three fields are
		// null, not as null.
		this.owner = new Owner(ownerUserName, ownerEmail, ownerUserId);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// WARNING: the write order here must match TemplateDefinition(Parcel)
		dest.writeString(this.id == null ? null : this.id.toString());
		dest.writeString(this.name);
		boolean[] booleanArray = {this.shared};
		dest.writeBooleanArray(booleanArray);
		dest.writeString(this.description);
		// -1 marks a null lastModified; the Parcel constructor maps it back to null.
		dest.writeLong(this.lastModified == null ? -1 : this.lastModified.getTime());
		dest.writeInt(this.pageCount);
		dest.writeString(this.uri == null ? null : this.uri.toString());
		dest.writeString(this.folderName);
		dest.writeString(this.folderUri == null ? null : this.folderUri.toString());
		dest.writeString(this.folderId == null ? null : this.folderId.toString());
		// writeStringList accepts null and records it, so createStringArrayList returns null on
		// the other side.
		dest.writeStringList(this.folderIds);
		dest.writeString(this.parentFolderUri == null ? null : this.parentFolderUri.toString());		
		// Both locks go into one two-element array, matching the two-element read in the Parcel
		// constructor.
		booleanArray = new boolean[] {this.messageLock, this.recipientsLock};
		dest.writeBooleanArray(booleanArray);
		dest.writeString(this.emailSubject);
		dest.writeString(this.emailBlurb);
		// Owner's private fields are read directly, which the outer class may do because Owner is
		// nested inside it.
		if(this.owner != null) {
		dest.writeString(this.owner.userName);
		dest.writeString(this.owner.email);
		dest.writeString(this.owner.userId == null ? null : this.owner.userId.toString());	
		} else {
		// the reader always expects the three owner fields
		dest.writeString(null);
		dest.writeString(null);
		dest.writeString(null);
		}
		
		
	}
	
	/**
	 * Lets the platform rebuild single instances and arrays; createFromParcel delegates to the
	 * Parcel constructor.
	 */
	public static final Creator<TemplateDefinition> CREATOR = new Creator<TemplateDefinition>() {
		
		// Rebuild object
		@Override
		public TemplateDefinition createFromParcel(Parcel in) {
			return new TemplateDefinition(in);
		}

		// For array objects
		@Override
		public TemplateDefinition[] newArray(int size) {
			return new TemplateDefinition[size];
		}
	};

}
