/*
 * Maps a template record between the business-level TemplateDefinition and a greenDAO database
 * row, and lets that row cross Android process or component boundaries as a Parcelable. Static
 * helpers find a row by its template UUID string, create or update it from a TemplateDefinition,
 * delete it, or turn it back into a TemplateDefinition. The instance methods delete, update and
 * refresh work only after __setDaoSession has attached a session. Parceling has two forms chosen
 * by a leading byte: an attached, stored row is sent as database name plus row id and reloaded on
 * the other side, while any other object is sent field by field.
 */
package com.dalvoza.db;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.dalvoza.bizobj.TemplateDefinition;
import com.dalvoza.dataaccess.DataProviderException;

import de.greenrobot.dao.DaoException;

import app.envelope.AppLog;

import java.util.Date;
import java.util.UUID;

public class TemplateDefinitionModel implements Parcelable {

    /**
     * Log tag passed to AppLog when getTemplateDefinition catches an exception.
     */
    private static final String TAG = TemplateDefinitionModel.class.getSimpleName();


    /**
     * Database row key; it stays null until the row has been stored, and setTemplateDefinition
     * uses that null to choose insert over update.
     */
    private Long id;
    /**
     * Holds the template UUID in UUID.toString() form; lookup matches this column exactly against
     * id.toString(), so any other spelling of the same UUID will not be found.
     */
    private String templateId;
    private String name;
    private Boolean shared;
	private String description;
    private java.util.Date lastModified;
    private Integer pageCount;
    private String uri;
    private String folderName;
    private String folderUri;
    private String folderId;
    /**
     * Set only through its setter; neither the full constructor nor the parcel format carries it,
     * so an object rebuilt from its field values has it null.
     */
    private java.util.List<String> folderIds;
    private String parentFolderUri;
    private String userName;
    private String email;
    private String userId;
    private String emailSubject;
    private String emailBlurb;
    private String signingLocation;
    private String authoratitiveCopy;
    private String allowMarkup;
    private String allowReassign;
    private Boolean messageLock;
    private Boolean recipientsLock;

    /**
     * Transient, so it never goes through Java serialization; the parcel format also leaves it
     * out, and an object rebuilt from field values starts detached.
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient TemplateDefinitionModelDao myDao;


	/**
	 * Builds an empty, detached model; createOrLookup and the by-value branch of CREATOR start
	 * from this and fill fields afterwards.
	 */
	public TemplateDefinitionModel() {
	}

    public TemplateDefinitionModel(Long id) {
        this.id = id;
    }

    /**
     * Takes every persisted column in declaration order except folderIds, and attaches no session,
     * so the result cannot delete, update or refresh itself until __setDaoSession is called.
     */
    public TemplateDefinitionModel(Long id, String templateId, String name, Boolean shared,
								   String description, Date lastModified, Integer pageCount, String uri,
								   String folderName, String folderUri, String folderId,
								   String parentFolderUri, String userName, String email,
								   String userId, String emailSubject, String emailBlurb,
								   String signingLocation, String authoratitiveCopy, String allowMarkup,
								   String allowReassign, Boolean messageLock, Boolean recipientsLock) {
        this.id = id;
        this.templateId = templateId;
        this.name = name;
        this.shared = shared;
		this.description = description;
        this.lastModified = lastModified;
        this.pageCount = pageCount;
        this.uri = uri;
        this.folderName = folderName;
        this.folderUri = folderUri;
        this.folderId = folderId;
        this.parentFolderUri = parentFolderUri;
        this.userName = userName;
        this.email = email;
        this.userId = userId;
        this.emailSubject = emailSubject;
        this.emailBlurb = emailBlurb;
        this.signingLocation = signingLocation;
        this.authoratitiveCopy = authoratitiveCopy;
        this.allowMarkup = allowMarkup;
        this.allowReassign = allowReassign;
        this.messageLock = messageLock;
        this.recipientsLock = recipientsLock;
    }

    /**
     * Attaches the model to a session and caches that session's DAO for delete, update and
     * refresh; passing null detaches it, which makes those three calls throw DaoException.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getTemplateDefinitionModelDao() : null;
    }

	/**
	 * Does nothing when no row has this template ID; a null id throws NullPointerException inside
	 * lookup, and the found entity's delete throws DaoException if it has no DAO attached.
	 */
	public static void delete(UUID id, DaoSession daoSession) {
		TemplateDefinitionModel existingEntity = lookup(id, daoSession);
		if (existingEntity != null) {
			existingEntity.delete();
		}
	}

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTemplateId() {
        return templateId;
    }

    /**
     * Should hold UUID.toString() text, because lookup, delete and getTemplateDefinition all
     * search on that exact string.
     */
    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getShared() {
        return shared;
    }

    public void setShared(Boolean shared) {
        this.shared = shared;
    }

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

    public java.util.Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(java.util.Date lastModified) {
        this.lastModified = lastModified;
    }

    public Integer getPageCount() {
        return pageCount;
    }

    public void setPageCount(Integer pageCount) {
        this.pageCount = pageCount;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderUri() {
        return folderUri;
    }

    public void setFolderUri(String folderUri) {
        this.folderUri = folderUri;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public java.util.List<String> getFolderIds() {
        return folderIds;
    }

    public void setFolderIds(java.util.List<String> folderIds) {
        this.folderIds = folderIds;
    }

    public String getParentFolderUri() {
        return parentFolderUri;
    }

    public void setParentFolderUri(String parentFolderUri) {
        this.parentFolderUri = parentFolderUri;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmailSubject() {
        return emailSubject;
    }

    public void setEmailSubject(String emailSubject) {
        this.emailSubject = emailSubject;
    }

    public String getEmailBlurb() {
        return emailBlurb;
    }

    public void setEmailBlurb(String emailBlurb) {
        this.emailBlurb = emailBlurb;
    }

    public String getSigningLocation() {
        return signingLocation;
    }

    public void setSigningLocation(String signingLocation) {
        this.signingLocation = signingLocation;
    }

    public String getAuthoratitiveCopy() {
        return authoratitiveCopy;
    }

    public void setAuthoratitiveCopy(String authoratitiveCopy) {
        this.authoratitiveCopy = authoratitiveCopy;
    }

    public String getAllowMarkup() {
        return allowMarkup;
    }

    public void setAllowMarkup(String allowMarkup) {
        this.allowMarkup = allowMarkup;
    }

    public String getAllowReassign() {
        return allowReassign;
    }

    public void setAllowReassign(String allowReassign) {
        this.allowReassign = allowReassign;
    }

    public Boolean getMessageLock() {
        return messageLock;
    }

    public void setMessageLock(Boolean messageLock) {
        this.messageLock = messageLock;
    }

    public Boolean getRecipientsLock() {
        return recipientsLock;
    }

    public void setRecipientsLock(Boolean recipientsLock) {
        this.recipientsLock = recipientsLock;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is null for a model that was never attached, was detached with a null session, or
        // was rebuilt from a parcel by value.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Copies the template's fields into this model and then writes the row through the given
     * session, so the call both maps and persists. The template's ID must not be null, because
     * getID().toString() runs first. The email subject, blurb, signing location, authoritative
     * copy, markup and reassign fields are not assigned here and keep whatever this model already
     * held.
     */
    public void setTemplateDefinition(TemplateDefinition templateDefinition, DaoSession daoSession) {
        this.templateId = templateDefinition.getID().toString();
        this.name = templateDefinition.getName();
        this.shared = templateDefinition.isShared();
		this.description = templateDefinition.getDescription();
        this.lastModified = templateDefinition.getLastModified();
        this.pageCount = templateDefinition.getPageCount();
        // The URI, folder URI, folder ID and parent folder URI are stored as strings; a null
        // source value stays null instead of throwing on toString().
        this.uri = templateDefinition.getUri() != null ? templateDefinition.getUri().toString() : null;
        this.folderName = templateDefinition.getFolderName();
        this.folderUri = templateDefinition.getFolderUri() != null ? templateDefinition.getFolderUri().toString() : null;
        this.folderId = templateDefinition.getFolderId() != null ? templateDefinition.getFolderId().toString() : null;
        this.parentFolderUri = templateDefinition.getParentFolderUri() != null ? templateDefinition.getParentFolderUri().toString() : null;
        // Owner fields are overwritten only when an owner is present, and userId only when the
        // owner has one, so a template without an owner leaves the previously stored owner values
        // in place.
        if(templateDefinition.getOwner() != null) {
            this.userName = templateDefinition.getOwner().getUserName();
            this.email = templateDefinition.getOwner().getEmail();
            if(templateDefinition.getOwner().getUserId() != null)
                this.userId = templateDefinition.getOwner().getUserId().toString();
        }
        this.messageLock = templateDefinition.isMessageLock();
        this.recipientsLock = templateDefinition.isRecipientsLock();
        // A model that came from lookup already has a row id and is updated in place; a new model
        // has no id yet, so it goes through insertOrReplace.
        if(this.getId() != null){
            daoSession.update(this);
        }
        else{
            daoSession.insertOrReplace(this);
        }
    }

    /**
     * Uses greenDAO unique(), which returns null when no row has this template ID and throws
     * DaoException when more than one does; a null id throws NullPointerException.
     */
    public static TemplateDefinitionModel lookup(UUID id, DaoSession daoSession){
		return daoSession.getTemplateDefinitionModelDao().queryBuilder().where(TemplateDefinitionModelDao.Properties.TemplateId.eq(id.toString())).unique();
	}

    /**
     * Checks the ID first so the later lookup and toString() calls cannot fail on null; passing
     * the same template twice updates the existing row instead of adding a second one.
     */
    public static TemplateDefinitionModel createAndInsert(TemplateDefinition entity, DaoSession daoSession){
        if(entity.getID() == null){
            throw new IllegalArgumentException("Template ID must not be null.");
        }
        TemplateDefinitionModel existingEntity = createOrLookup(entity, daoSession);
        existingEntity.setTemplateDefinition(entity, daoSession);
        return existingEntity;
    }

    /**
     * Returns the stored row for the template's ID, or a new unsaved model whose null id later
     * makes setTemplateDefinition insert it.
     */
    public static TemplateDefinitionModel createOrLookup(TemplateDefinition templateDefinition, DaoSession daoSession) {
        TemplateDefinitionModel templateDefinitionModel = TemplateDefinitionModel.lookup(templateDefinition.getID(), daoSession);
        if(templateDefinitionModel == null) {
            templateDefinitionModel = new TemplateDefinitionModel();
        }
        return templateDefinitionModel;
    }

    /**
     * Returns null both when no row matches and on any failure, for example a null or badly formed
     * ID string that UUID.fromString rejects; callers cannot tell these cases apart.
     */
    public static TemplateDefinition getTemplateDefinition(String templateDefinitionID, DaoSession daoSession){
        try {
            UUID templateDefinitionUUID = UUID.fromString(templateDefinitionID);
            TemplateDefinitionModel templateDefinitionModel = lookup(templateDefinitionUUID, daoSession);
            if(templateDefinitionModel != null) {
                return new TemplateDefinition(templateDefinitionModel);
            }
        }
        catch(Exception ex) {
            // Every exception, including a malformed UUID or a database error, is only logged here
            // and then falls through to return null.
            AppLog.logErrorThrowable(TAG, "Exception while retrieving Template Definition", ex);
        }
        return null;
    }

	/** Stored entities are parceled by database name and row id; others by their field values. */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
        // The by-value form is used if any piece the reference form needs is missing: no DAO, no
        // stored key, no session, or no name for the session's database.
        if (myDao == null || myDao.getKey(this) == null || daoSession == null || DocuSignDB.getDBName(daoSession.getDatabase()) == null) {
            // Leading byte 0 tells CREATOR to read the fields below; the read order in
            // createFromParcel must match this write order exactly, or every later field is read
            // misaligned.
            dest.writeByte((byte) 0);
			dest.writeString(templateId);
			dest.writeString(name);
			// Each nullable Boolean is written as a presence byte followed by its value only when
			// present: null writes just 0, FALSE writes 1 then 0, and TRUE writes 1 then 1.
			dest.writeByte((byte) (shared == null ? 0 : 1));
			if (shared != null) {dest.writeByte((byte) (shared ? 1 : 0));}
			dest.writeString(description);
			// The date travels as epoch milliseconds behind its own presence byte, so null and the
			// epoch itself stay distinct.
			dest.writeByte((byte) (lastModified == null ? 0 : 1));
			if (lastModified != null) {dest.writeLong(lastModified.getTime());}
			dest.writeByte((byte) (pageCount == null ? 0 : 1));
			if (pageCount != null) {dest.writeInt(pageCount);}
			dest.writeString(uri);
			dest.writeString(folderName);
			dest.writeString(folderUri);
			dest.writeString(folderId);
			dest.writeString(parentFolderUri);
			dest.writeString(userName);
			dest.writeString(email);
			dest.writeString(userId);
			dest.writeString(emailSubject);
			dest.writeString(emailBlurb);
			dest.writeString(signingLocation);
			dest.writeString(authoratitiveCopy);
			dest.writeString(allowMarkup);
			dest.writeString(allowReassign);
			dest.writeByte((byte) (messageLock == null ? 0 : 1));
			if (messageLock != null) {dest.writeByte((byte) (messageLock ? 1 : 0));}
			dest.writeByte((byte) (recipientsLock == null ? 0 : 1));
			if (recipientsLock != null) {dest.writeByte((byte) (recipientsLock ? 1 : 0));}
        } else {
            // Leading byte 1 means the receiver reloads the row from the named database by its id
            // instead of reading field values, so it sees the stored state rather than any unsaved
            // edits on this object.
            dest.writeByte((byte) 1);
            dest.writeString(DocuSignDB.getDBName(daoSession.getDatabase()));
            // Unboxes id, which the branch condition expects to be set because the DAO reported a
            // key for this entity.
            dest.writeLong(id);
        }
	}

	/**
	 * Rebuilds a model from either parcel form written by writeToParcel, using the leading byte to
	 * choose the form.
	 */
	public static final Parcelable.Creator<TemplateDefinitionModel> CREATOR = new Creator<TemplateDefinitionModel>(){
		public TemplateDefinitionModel createFromParcel(Parcel source) {
			// Must be read before anything else, because it decides whether the next value is a
			// database name or the template ID string.
			byte type = source.readByte();
            try {
                if (type == 1) {
	                    // Finds the open database by the name that was written and takes its
	                    // session, so the reloaded row comes back attached to that session.
	                    DaoSession daoSession = DocuSignDB.get(source.readString()).getSession();
                        TemplateDefinitionModelDao templateDefinitionModelDao = daoSession.getTemplateDefinitionModelDao();
                        // uniqueOrThrow fails when the row has been deleted since parceling,
                        // instead of returning null.
                        return templateDefinitionModelDao.queryBuilder().where(TemplateDefinitionModelDao.Properties.Id.eq(source.readLong())).uniqueOrThrow();
                } else {
                    // The rebuilt model has no row id, session or folderIds, so it is detached and
                    // a later setTemplateDefinition call would insert it as a new row.
                    TemplateDefinitionModel templateDefinitionModel = new TemplateDefinitionModel();
                    templateDefinitionModel.setTemplateId(source.readString());
                    templateDefinitionModel.setName(source.readString());
                    // Reads the presence byte first and reads a second byte only when it was 1,
                    // mirroring the writer; a null Boolean leaves the field at its default null.
                    if (source.readByte() == 1) {templateDefinitionModel.setShared(source.readByte() == 1);}
					templateDefinitionModel.setDescription(source.readString());
                    if (source.readByte() == 1) {templateDefinitionModel.setLastModified(new Date(source.readLong()));}
                    if (source.readByte() == 1) {templateDefinitionModel.setPageCount(source.readInt());}
                    templateDefinitionModel.setUri(source.readString());
                    templateDefinitionModel.setFolderName(source.readString());
                    templateDefinitionModel.setFolderUri(source.readString());
                    templateDefinitionModel.setFolderId(source.readString());
                    templateDefinitionModel.setParentFolderUri(source.readString());
                    templateDefinitionModel.setUserName(source.readString());
                    templateDefinitionModel.setEmail(source.readString());
                    templateDefinitionModel.setUserId(source.readString());
                    templateDefinitionModel.setEmailSubject(source.readString());
                    templateDefinitionModel.setEmailBlurb(source.readString());
                    templateDefinitionModel.setSigningLocation(source.readString());
                    templateDefinitionModel.setAuthoratitiveCopy(source.readString());
                    templateDefinitionModel.setAllowMarkup(source.readString());
                    templateDefinitionModel.setAllowReassign(source.readString());
                    if (source.readByte() == 1) {templateDefinitionModel.setMessageLock(source.readByte() == 1);}
                    if (source.readByte() == 1) {templateDefinitionModel.setRecipientsLock(source.readByte() == 1);}
                    return templateDefinitionModel;
				}
            } catch (DataProviderException e) {
                // Wraps the data-layer failure in the unchecked exception Android uses for parcels
                // that cannot be read, because createFromParcel cannot declare checked exceptions.
                throw new BadParcelableException(e);
            }
        }

		public TemplateDefinitionModel[] newArray(int size) {
			return new TemplateDefinitionModel[size];
		}
	};


    /**
     * Returns 0 because neither parcel form writes file descriptors.
     */
    public int describeContents() {
        return 0;
    }

}
