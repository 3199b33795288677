/*
 * Stores an envelope as a greenDAO entity row and converts it to and from the Envelope business
 * object. setEnvelope and createAndInsert copy an Envelope's fields into this row and rewrite its
 * child rows (custom fields, documents and recipients). buildEnvelope reads the row and its
 * children back into a detached TempEnvelope. The nested DBEnvelope is a live Envelope view: its
 * getters and setters go straight to the wrapped model's fields, and its list setters delete and
 * reinsert child rows through the model's DaoSession at once. Static helpers select envelopes by
 * download and sync status, and Parcelable support sends either a database reference or the full
 * field list.
 */
package com.dalvoza.db;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.EnvelopeCorrectStatus;
import com.dalvoza.bizobj.EnvelopeLock;
import com.dalvoza.bizobj.PagedDocument;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.Tab;
import com.dalvoza.bizobj.TempEnvelope;
import com.dalvoza.bizobj.TemplateDefinition;
import com.dalvoza.bizobj.UserDB;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataProviderException;
import com.dalvoza.envelope.domain.bizobj.CustomField;
import com.dalvoza.ink.offline.OfflineSigningHelper;
import com.dalvoza.ink.worker.DSSyncWorker;
import com.dalvoza.ink.worker.OfflineDownloadWorker;
import com.dalvoza.restapi.models.ListTabModel;
import com.dalvoza.transactions.domain.event.TransactionsEventData;

import app.envelope.AppLog;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class EnvelopeModel implements Parcelable {
    /**
     * Logged and used as the IllegalArgumentException message by the static methods that need an
     * envelope ID before they touch the database.
     */
    private static final String ENV_ID_NULL_ERROR = "Envelope ID must not be null.";

    /**
     * Raised by cloneAndInsert when the source ID has no stored template row.
     */
    private static final String ENV_NOT_FOUND_ERROR = "Envelope not found.";

    /**
     * Owner-type code passed with a parent row ID to the child-row helpers;
     * resetTabPropertiesForOffline uses it to look up recipients stored under a template.
     */
    public static final int TEMPLATE = 1;

    /**
     * Owner-type code passed alongside this model's row ID each time a child row is written or
     * read for an envelope, so the child helpers can tell an envelope owner from a template owner
     * with the same row ID.
     */
    public static final int ENVELOPE = 2;

    private static final String TAG = "EnvelopeModel";

    /**
     * Row key, null until the row is inserted. setEnvelope uses null to choose insertOrReplace
     * over update, and the relation getters query children by it.
     */
    private Long id;

    private Boolean allowReassign;

    private Boolean asynchronous;

    private Boolean authoritativeCopy;

    /**
     * The URI fields travel through parcels and the full constructor, but setEnvelope does not
     * copy them from an Envelope, so they keep whatever value the row already holds.
     */
    private String certificateUri;

    private Date completedDateTime;

    private Date createdDateTime;

    private String customFieldsUri;

    private Date declinedDateTime;

    private Date deletedDateTime;

    private Date deliveredDateTime;

    private String documentsCombinedUri;

    private String documentsUri;

    private String emailBlurb;

    private String emailSubject;

    private Boolean enableWetSign;

    private Boolean enforceSignerVisibility;

    /**
     * UUID string of the envelope. lookup matches on this exact string, and DBEnvelope.getID
     * parses it back into a UUID.
     */
    private String envelopeId;

    private String envelopeUri;

    private String notificationUri;

    private String ownerName;

    private String recipientsUri;

    private String senderCompany;

    private String senderEmail;

    private String senderName;

    private String senderUserId;

    private String senderAccountId;

    private Date sentDateTime;

    private String signingLocation;

    /**
     * Ordinal of Envelope.Status, written in setEnvelope from getStatus().ordinal() and read back
     * through EnumDaoHelper. Reordering the enum would change what stored values mean.
     */
    private Integer status;

    private Date statusChangedDateTime;

    private Date voidedDateTime;

    private String voidedReason;

    private Boolean is21CFRPart11;

    private Boolean isSignatureProviderEnvelope;

    /**
     * String form of the template definition's ID. getTemplateDefinition looks the definition up
     * by it, and null means no definition.
     */
    private String templateId;

    /**
     * Integer code compared against OfflineDownloadWorker's values in the status queries.
     * DBEnvelope reports null as 0.
     */
    private Integer downloadStatus;

    /**
     * Integer code compared against DSSyncWorker's status lists. DBEnvelope reports null as 0 and
     * ignores null when setting.
     */
    private Integer syncStatus;

    private String transactionId;

    /**
     * Null is read as true by getSignerCanSignOnMobileNullSafe, unlike the other Boolean flags,
     * which read null as false.
     */
    private Boolean signerCanSignOnMobile;

    private Date lastModifiedDateTime;

    /**
     * DBEnvelope reports null as 0, and its setter stores 0 when given null.
     */
    private Integer syncRetryCount;

    /**
     * Null is read as false both by buildEnvelope and by DBEnvelope.canSync.
     */
    private Boolean canSync;

    private Boolean isAutoTagged;

    private Boolean disableResponsiveDocument;
    private Boolean defaultSigningResponsiveView;

    /*
     * Reads either a database reference (name and row ID) or the full field list,
     * in the order written by writeToParcel.
     */
    public static final Creator<EnvelopeModel> CREATOR =
        new Creator<EnvelopeModel>() {
            // The first byte picks the form. A value of 1 means the sender wrote only a database
            // name and row ID, so the model is reloaded from that database's session. Any other
            // value means the fields follow in writeToParcel's order. The fields carry no tags, so
            // these two methods must change in step.
            @Override
            public EnvelopeModel createFromParcel(Parcel in) {
                try {
                    byte isEnvelopeModel = in.readByte();
        
                    // Use alternative method of constructing the EnvelopeModel if it is not in the database
                    if (isEnvelopeModel == 1) { // Is in db.
                        String dbName = in.readString();
                        long id = in.readLong();
                        // uniqueOrThrow raises a DaoException if the row no longer exists. The
                        // entity it returns is attached to that session, so its relation getters
                        // and update work.
                        EnvelopeModel env = DocuSignDB.get(dbName).getSession().getEnvelopeModelDao().queryBuilder().where(
                                EnvelopeModelDao.Properties.Id.eq(id)).uniqueOrThrow();
                        return env;
                    }
                    // A model built from fields has no id, daoSession or myDao, so its relation
                    // getters, update, delete and refresh throw until a session attaches it.
                    EnvelopeModel em = new EnvelopeModel();
        
                    // Each presence byte gates the value read after it, and a field whose byte is
                    // 0 stays null. Example: allowReassign TRUE was written as bytes 1,1 and reads
                    // back as TRUE. A null value was written as a single 0, so the next byte
                    // already belongs to asynchronous.
                    if (in.readByte() == 1) setAllowReassign2(em, in.readByte() == 1);
                    if (in.readByte() == 1) setAsynchronous2(em, in.readByte() == 1);
                    if (in.readByte() == 1) setAuthoritativeCopy2(em, in.readByte() == 1);
                    // Strings are read with no presence byte because Parcel's writeString and
                    // readString carry null themselves.
                    setCertificateUri2(em, in.readString());
                    // Dates travel as epoch milliseconds taken from Date.getTime, so the time zone
                    // plays no part.
                    if (in.readByte() == 1) setCompletedDateTime2(em, new Date(in.readLong()));
                    if (in.readByte() == 1) setCreatedDateTime2(em, new Date(in.readLong()));
                    setCustomFieldsUri2(em, in.readString());
                    if (in.readByte() == 1) setDeclinedDateTime2(em, new Date(in.readLong()));
                    if (in.readByte() == 1) setDeletedDateTime2(em, new Date(in.readLong()));
                    if (in.readByte() == 1) setDeliveredDateTime2(em, new Date(in.readLong()));
                    setDocumentsCombinedUri2(em, in.readString());
                    setDocumentsUri2(em, in.readString());
                    setEmailBlurb2(em, in.readString());
                    setEmailSubject2(em, in.readString());
                    if (in.readByte() == 1) setEnableWetSign2(em, in.readByte() == 1);
                    if (in.readByte() == 1) setEnforceSignerVisibility2(em, in.readByte() == 1);
                    setEnvelopeId4(em, in.readString());
                    setEnvelopeUri2(em, in.readString());
                    setNotificationUri2(em, in.readString());
                    setOwnerName2(em, in.readString());
                    setRecipientsUri2(em, in.readString());
                    setSenderCompany2(em, in.readString());
                    setSenderEmail2(em, in.readString());
                    setSenderName2(em, in.readString());
                    setSenderUserId2(em, in.readString());
                    setSenderAccountId2(em, in.readString());
                    if (in.readByte() == 1) setSentDateTime2(em, new Date(in.readLong()));
                    setSigningLocation2(em, in.readString());
                    // Integers use the same presence-byte scheme as dates, followed by readInt.
                    if (in.readByte() == 1) setStatus2(em, in.readInt());
                    if (in.readByte() == 1) setStatusChangedDateTime2(em, new Date(in.readLong()));
                    if (in.readByte() == 1) setVoidedDateTime2(em, new Date(in.readLong()));
                    setVoidedReason2(em, in.readString());
                    if (in.readByte() == 1) setIs21CFRPart112(em, in.readByte() == 1);
                    if (in.readByte() == 1) setIsSignatureProviderEnvelope2(em, in.readByte() == 1);
                    setTemplateId2(em, in.readString());
                    if (in.readByte() == 1) setDownloadStatus2(em, in.readInt());
                    if (in.readByte() == 1) setSyncStatus2(em, in.readInt());
                    setTransactionId2(em, in.readString());
                    if (in.readByte() == 1) setSignerCanSignOnMobile2(em, in.readByte() == 1);
                    if (in.readByte() == 1) setLastModifiedDateTime2(em, new Date(in.readLong()));
                    if (in.readByte() == 1) setSyncRetryCount2(em, in.readInt());
                    if (in.readByte() == 1) setCanSync2(em, in.readByte() == 1);
                    if (in.readByte() == 1) setIsAutoTagged2(em, in.readByte() == 1);
                    if (in.readByte() == 1) setDisableResponsiveDocument2(em, in.readByte() == 1);
                    if (in.readByte() == 1) setDefaultSigningResponsiveView2(em, in.readByte() == 1);
                    return em;
                } catch (DataProviderException e) {
                    throw new BadParcelableException(e);
                }
            }

            @Override
            public EnvelopeModel[] newArray(int size) {
                return new EnvelopeModel[size];
            }
        };

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient EnvelopeModelDao myDao;

    /**
     * Cache for getRecipients. Null means not loaded yet or reset. Once loaded, the list object is
     * handed out as is, so DBEnvelope edits it in place.
     */
    private List<RecipientModel> recipients;

    /**
     * Cache for getDocuments. DBEnvelope's document methods add to it, remove from it and clear it
     * alongside the matching rows.
     */
    private List<DocumentModel> documents;

    /**
     * Cache for getFolders. setEnvelope never resets it.
     */
    private List<EnvelopeFolderJoin> folders;

    /**
     * Cache for getEnvelopeLocks, replaced and cleared by DBEnvelope's lock methods.
     */
    private List<EnvelopeLockModel> envelopeLocks;

    /**
     * Cache for getCustomfields, which DBEnvelope's custom-field wrapper reads on every call.
     */
    private List<CustomFieldModel> customfields;

    /**
     * Created lazily by getEnvelope, so every caller of this model shares one DBEnvelope, together
     * with its cached wrapper lists and parsed ID.
     */
    private DBEnvelope m_Envelope;

    /**
     * Used by createOrLookup and by the parcel reader for a model that has no row yet.
     */
    public EnvelopeModel() {
    }

    public EnvelopeModel(Long id) {
        this.id = id;
    }

    /**
     * Assigns each parameter to the field of the same name. Many neighbouring parameters share a
     * type, so swapped arguments would still compile.
     */
    public EnvelopeModel(
            Long id,
            Boolean allowReassign,
            Boolean asynchronous,
            Boolean authoritativeCopy,
            String certificateUri,
            Date completedDateTime,
            Date createdDateTime,
            String customFieldsUri,
            Date declinedDateTime,
            Date deletedDateTime,
            Date deliveredDateTime,
            String documentsCombinedUri,
            String documentsUri,
            String emailBlurb,
            String emailSubject,
            Boolean enableWetSign,
            Boolean enforceSignerVisibility,
            String envelopeId,
            String envelopeUri,
            String notificationUri,
            String ownerName,
            String recipientsUri,
            String senderCompany,
            String senderEmail,
            String senderName,
            String senderUserId,
            String senderAccountId,
            Date sentDateTime,
            String signingLocation,
            Integer status,
            Date statusChangedDateTime,
            Date voidedDateTime,
            String voidedReason,
            Boolean is21CFRPart11,
            Boolean isSignatureProviderEnvelope,
            String templateId,
            Integer downloadStatus,
            Integer syncStatus,
            String transactionId,
            Boolean signerCanSignOnMobile,
            Date lastModifiedDateTime,
            Integer syncRetryCount,
            Boolean canSync,
            Boolean isAutoTagged,
            Boolean disableResponsiveDocument,
            Boolean defaultSigningResponsiveView) {
        this.id = id;
        this.allowReassign = allowReassign;
        this.asynchronous = asynchronous;
        this.authoritativeCopy = authoritativeCopy;
        this.certificateUri = certificateUri;
        this.completedDateTime = completedDateTime;
        this.createdDateTime = createdDateTime;
        this.customFieldsUri = customFieldsUri;
        this.declinedDateTime = declinedDateTime;
        this.deletedDateTime = deletedDateTime;
        this.deliveredDateTime = deliveredDateTime;
        this.documentsCombinedUri = documentsCombinedUri;
        this.documentsUri = documentsUri;
        this.emailBlurb = emailBlurb;
        this.emailSubject = emailSubject;
        this.enableWetSign = enableWetSign;
        this.enforceSignerVisibility = enforceSignerVisibility;
        this.envelopeId = envelopeId;
        this.envelopeUri = envelopeUri;
        this.notificationUri = notificationUri;
        this.ownerName = ownerName;
        this.recipientsUri = recipientsUri;
        this.senderCompany = senderCompany;
        this.senderEmail = senderEmail;
        this.senderName = senderName;
        this.senderUserId = senderUserId;
        this.senderAccountId = senderAccountId;
        this.sentDateTime = sentDateTime;
        this.signingLocation = signingLocation;
        this.status = status;
        this.statusChangedDateTime = statusChangedDateTime;
        this.voidedDateTime = voidedDateTime;
        this.voidedReason = voidedReason;
        this.is21CFRPart11 = is21CFRPart11;
        this.isSignatureProviderEnvelope = isSignatureProviderEnvelope;
        this.templateId = templateId;
        this.downloadStatus = downloadStatus;
        this.syncStatus = syncStatus;
        this.transactionId = transactionId;
        this.signerCanSignOnMobile = signerCanSignOnMobile;
        this.lastModifiedDateTime = lastModifiedDateTime;
        this.syncRetryCount = syncRetryCount;
        this.canSync = canSync;
        this.isAutoTagged = isAutoTagged;
        this.disableResponsiveDocument = disableResponsiveDocument;
        this.defaultSigningResponsiveView = defaultSigningResponsiveView;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getAllowReassign() {
        return allowReassign;
    }

    public Boolean getAsynchronous() {
        return asynchronous;
    }

    public Boolean getAuthoritativeCopy() {
        return authoritativeCopy;
    }

    public String getCertificateUri() {
        return certificateUri;
    }

    public Date getCompletedDateTime() {
        return completedDateTime;
    }

    public Date getCreatedDateTime() {
        return createdDateTime;
    }

    public String getCustomFieldsUri() {
        return customFieldsUri;
    }

    public Date getDeclinedDateTime() {
        return declinedDateTime;
    }

    public Date getDeletedDateTime() {
        return deletedDateTime;
    }

    public Date getDeliveredDateTime() {
        return deliveredDateTime;
    }

    public String getDocumentsCombinedUri() {
        return documentsCombinedUri;
    }

    public String getDocumentsUri() {
        return documentsUri;
    }

    public String getEmailBlurb() {
        return emailBlurb;
    }

    public String getEmailSubject() {
        return emailSubject;
    }

    public Boolean getEnableWetSign() {
        return enableWetSign;
    }

    public Boolean getEnforceSignerVisibility() {
        return enforceSignerVisibility;
    }

    public String getEnvelopeId() {
        return envelopeId;
    }

    public String getEnvelopeUri() {
        return envelopeUri;
    }

    public String getNotificationUri() {
        return notificationUri;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getRecipientsUri() {
        return recipientsUri;
    }

    public String getSenderCompany() {
        return senderCompany;
    }

    public String getSenderEmail() {
        return senderEmail;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public String getSenderAccountId() {
        return senderAccountId;
    }

    public Date getSentDateTime() {
        return sentDateTime;
    }

    public String getSigningLocation() {
        return signingLocation;
    }

    public Integer getStatus() {
        return status;
    }

    public Date getStatusChangedDateTime() {
        return statusChangedDateTime;
    }

    public Date getVoidedDateTime() {
        return voidedDateTime;
    }

    public String getVoidedReason() {
        return voidedReason;
    }

    public Boolean getIs21CFRPart11() {
        return is21CFRPart11;
    }

    public Boolean getIsSignatureProviderEnvelope() {
        return isSignatureProviderEnvelope;
    }

    public String getTemplateId() {
        return templateId;
    }

    public Integer getDownloadStatus() {
        return downloadStatus;
    }

    public Integer getSyncStatus() {
        return syncStatus;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public Date getLastModifiedDateTime() {
        return lastModifiedDateTime;
    }

    public Boolean getSignerCanSignOnMobile() {
        return signerCanSignOnMobile;
    }

    /**
     * Treats a missing value as allowed: null or TRUE gives true, and only FALSE gives false.
     */
    public Boolean getSignerCanSignOnMobileNullSafe() {
        return (signerCanSignOnMobile == null) || signerCanSignOnMobile;
    }

    public Integer getSyncRetryCount() {
        return syncRetryCount;
    }

    public Boolean getCanSync() {
        return canSync;
    }

    public Boolean getIsAutoTagged() {
        return isAutoTagged;
    }

    public Boolean getDisableResponsiveDocument() {
        return disableResponsiveDocument;
    }

    public Boolean getDefaultSigningResponsiveView() {
        return defaultSigningResponsiveView;
    }

    /**
     * Package-level access to the session. It returns null for a detached model, which
     * DBEnvelope's setEnvelopeLocks and setRecipients rely on not being the case.
     */
    DaoSession getDaoSession() {
        return daoSession;
    }

    
    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<RecipientModel> getRecipients() {
        // The method already holds this object's lock, so the inner synchronized block re-enters
        // that lock. The second null check keeps a list that was already stored.
        if (recipients == null) {
            // A model that was never attached, whether made with new or rebuilt from parcel
            // fields, cannot query and throws here.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RecipientModelDao targetDao = daoSession.getRecipientModelDao();
            // Queries recipient rows whose envelope column equals this row's id. Callers get the
            // cached list itself, so adding to or removing from it changes later results without
            // touching the database.
            List<RecipientModel> recipientsNew = targetDao._queryEnvelopeModel_Recipients(id);
            synchronized (this) {
                if(recipients == null) {
                    recipients = recipientsNew;
                }
            }
        }
        return recipients;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetRecipients() {
        // Only drops the cache; the rows themselves are untouched.
        recipients = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<DocumentModel> getDocuments() {
        // Same lazy pattern as getRecipients. The first access after a reset runs a fresh query by
        // id.
        if (documents == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DocumentModelDao targetDao = daoSession.getDocumentModelDao();
            // Rows come back in the DAO's query order. DBEnvelope's index-based document methods
            // and its wrapper list depend on that order staying stable between calls.
            List<DocumentModel> documentsNew = targetDao._queryEnvelopeModel_Documents(id);
            synchronized (this) {
                if(documents == null) {
                    documents = documentsNew;
                }
            }
        }
        return documents;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetDocuments() {
        documents = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<EnvelopeFolderJoin> getFolders() {
        if (folders == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Folder links are join rows, queried by this envelope's id like the other relations.
            EnvelopeFolderJoinDao targetDao = daoSession.getEnvelopeFolderJoinDao();
            List<EnvelopeFolderJoin> foldersNew = targetDao._queryEnvelopeModel_Folders(id);
            synchronized (this) {
                if(folders == null) {
                    folders = foldersNew;
                }
            }
        }
        return folders;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetFolders() {
        folders = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<EnvelopeLockModel> getEnvelopeLocks() {
        if (envelopeLocks == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            EnvelopeLockModelDao targetDao = daoSession.getEnvelopeLockModelDao();
            // Lock rows for this envelope. DBEnvelope deletes them one by one through this list.
            List<EnvelopeLockModel> envelopeLocksNew = targetDao._queryEnvelopeModel_EnvelopeLocks(id);
            synchronized (this) {
                if(envelopeLocks == null) {
                    envelopeLocks = envelopeLocksNew;
                }
            }
        }
        return envelopeLocks;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetEnvelopeLocks() {
        envelopeLocks = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<CustomFieldModel> getCustomfields() {
        if (customfields == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CustomFieldModelDao targetDao = daoSession.getCustomFieldModelDao();
            // Custom-field rows for this envelope. DBEnvelope's setCustomFields clears and refills
            // this list in place.
            List<CustomFieldModel> customfieldsNew = targetDao._queryEnvelopeModel_Customfields(id);
            synchronized (this) {
                if(customfields == null) {
                    customfields = customfieldsNew;
                }
            }
        }
        return customfields;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCustomfields() {
        customfields = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        // Deletes this row by its key. Child rows are removed separately, as the static
        // delete(Envelope, DaoSession) does before it reaches this call.
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        // Writes every field of this object back to its row by key, including changes made through
        // DBEnvelope's scalar setters.
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        // Reloads the fields from the row, discarding unsaved changes made through the setters or
        // DBEnvelope.
        myDao.refresh(this);
    }

    public void setAllowReassign(Boolean allowReassign) {
        this.allowReassign = allowReassign;
    }

    public void setAsynchronous(Boolean asynchronous) {
        this.asynchronous = asynchronous;
    }

    public void setAuthoritativeCopy(Boolean authoritativeCopy) {
        this.authoritativeCopy = authoritativeCopy;
    }

    public void setCertificateUri(String certificateUri) {
        this.certificateUri = certificateUri;
    }

    public void setCompletedDateTime(Date completedDateTime) {
        this.completedDateTime = completedDateTime;
    }

    public void setCreatedDateTime(Date createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public void setCustomFieldsUri(String customFieldsUri) {
        this.customFieldsUri = customFieldsUri;
    }

    public void setDeclinedDateTime(Date declinedDateTime) {
        this.declinedDateTime = declinedDateTime;
    }

    public void setDeletedDateTime(Date deletedDateTime) {
        this.deletedDateTime = deletedDateTime;
    }

    public void setDeliveredDateTime(Date deliveredDateTime) {
        this.deliveredDateTime = deliveredDateTime;
    }

    public void setDocumentsCombinedUri(String documentsCombinedUri) {
        this.documentsCombinedUri = documentsCombinedUri;
    }

    public void setDocumentsUri(String documentsUri) {
        this.documentsUri = documentsUri;
    }

    public void setEmailBlurb(String emailBlurb) {
        this.emailBlurb = emailBlurb;
    }

    public void setEmailSubject(String emailSubject) {
        this.emailSubject = emailSubject;
    }

    public void setEnableWetSign(Boolean enableWetSign) {
        this.enableWetSign = enableWetSign;
    }

    public void setEnforceSignerVisibility(Boolean enforceSignerVisibility) {
        this.enforceSignerVisibility = enforceSignerVisibility;
    }

    public void setEnvelopeId(String envelopeId) {
        this.envelopeId = envelopeId;
    }

    public void setEnvelopeUri(String envelopeUri) {
        this.envelopeUri = envelopeUri;
    }

    public void setNotificationUri(String notificationUri) {
        this.notificationUri = notificationUri;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setRecipientsUri(String recipientsUri) {
        this.recipientsUri = recipientsUri;
    }

    public void setSenderCompany(String senderCompany) {
        this.senderCompany = senderCompany;
    }

    public void setSenderEmail(String senderEmail) {
        this.senderEmail = senderEmail;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public void setSenderAccountId(String senderAccountId) {
        this.senderAccountId = senderAccountId;
    }

    public void setSentDateTime(Date sentDateTime) {
        this.sentDateTime = sentDateTime;
    }

    public void setSigningLocation(String signingLocation) {
        this.signingLocation = signingLocation;
    }

    /**
     * Expects an Envelope.Status ordinal. DBEnvelope.setStatus converts through
     * EnumDaoHelper.setEnum.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setStatusChangedDateTime(Date statusChangedDateTime) {
        this.statusChangedDateTime = statusChangedDateTime;
    }

    public void setVoidedDateTime(Date voidedDateTime) {
        this.voidedDateTime = voidedDateTime;
    }

    public void setVoidedReason(String voidedReason) {
        this.voidedReason = voidedReason;
    }

    public void setIs21CFRPart11(Boolean is21CFRPart11) {
        this.is21CFRPart11 = is21CFRPart11;
    }

    public void setIsSignatureProviderEnvelope(Boolean isSignatureProviderEnvelope) {
        this.isSignatureProviderEnvelope = isSignatureProviderEnvelope;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setDownloadStatus(Integer downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setSyncStatus(Integer syncStatus) {
        this.syncStatus = syncStatus;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setLastModifiedDateTime(Date lastModifiedDateTime) {
        this.lastModifiedDateTime = lastModifiedDateTime;
    }

    public void setSignerCanSignOnMobile(Boolean signerCanSignOnMobile) {
        this.signerCanSignOnMobile = signerCanSignOnMobile;
    }

    public void setSyncRetryCount(Integer syncRetryCount) {
        this.syncRetryCount = syncRetryCount;
    }

    public void setCanSync(Boolean canSync) {
        this.canSync = canSync;
    }

    public void setIsAutoTagged(Boolean isAutoTagged) {
        this.isAutoTagged = isAutoTagged;
    }

    public void setDisableResponsiveDocument(Boolean disableResponsiveDocument) {
        this.disableResponsiveDocument = disableResponsiveDocument;
    }

    public void setDefaultSigningResponsiveView(Boolean defaultSigningResponsiveView) {
        this.defaultSigningResponsiveView = defaultSigningResponsiveView;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Clearing the session also clears myDao, so update, delete and refresh then throw.
        myDao = daoSession != null ? daoSession.getEnvelopeModelDao() : null;
    }

    /**
     * Returns a live view, not a copy. Setters on the result change this model's fields, and its
     * list setters write to the database at once.
     */
    public Envelope getEnvelope() {
        if (m_Envelope == null) {
            m_Envelope = new DBEnvelope(this);
        }
        return m_Envelope;
    }

    /**
     * Uses the guarded form, so a stored envelope may be left unchanged. See the three-argument
     * overload.
     */
    public void setEnvelope(Envelope env, DaoSession session) {
        setEnvelope(env, session, false);
    }

    /**
     * Unless newlyOnlineDownload is set, the stored fields are only overwritten when
     * OfflineSigningHelper allows it or the envelope is completed.
     */
    public void setEnvelope(Envelope env, DaoSession session, boolean newlyOnlineDownload) {
        // When the caller does not force the write, OfflineSigningHelper declines, and the
        // incoming status is anything but COMPLETED, the method returns here. No field and no
        // child row changes in that case. The same envelope arriving as COMPLETED is written.
        if (!newlyOnlineDownload && !OfflineSigningHelper.shouldDownloadEnvelope(this, env) && env.getStatus() != Envelope.Status.COMPLETED) {
            return;
        }
        // Plain fields are copied first, so the row holds them before it is updated or inserted
        // below. signingLocation, asynchronous, authoritativeCopy, enforceSignerVisibility,
        // isAutoTagged, isSignatureProviderEnvelope and the URI fields are not copied and keep
        // their stored values.
        completedDateTime = env.getCompleted();
        createdDateTime = env.getCreated();
        voidedDateTime = env.getVoided();
        emailBlurb = env.getEmailBlurb();
        // env.getID() must not be null here; createAndInsert checks this before calling.
        envelopeId = env.getID().toString();
        ownerName = env.getOwner();
        senderCompany = env.getSenderCompany();
        senderEmail = env.getSenderEmail();
        senderName = env.getSenderName();
        senderUserId = env.getSenderUserId();
        senderAccountId = env.getSenderAccountId();
        sentDateTime = env.getSent();
        lastModifiedDateTime = env.getLastUpdated();
        emailSubject = env.getSubject();
        is21CFRPart11 = env.getIs21CFRPart11();
        enableWetSign = env.isEnableWetSign();
        allowReassign = env.isAllowReassign();
        syncRetryCount = env.getSyncRetryCount();
        voidedReason = env.getVoidedReason();
        canSync = env.canSync();
        signerCanSignOnMobile = env.getSignerCanSignOnMobile();
        disableResponsiveDocument = env.getDisableResponsiveDocument();
        defaultSigningResponsiveView = env.getDefaultSigningResponsiveView();

        // The definition row is written only when both the definition and its ID exist. Otherwise
        // templateId keeps its previous value.
        if ((env.getEnvelopeTemplateDefinition() != null) && (env.getEnvelopeTemplateDefinition().getID() != null)) {
            templateId = env.getEnvelopeTemplateDefinition().getID().toString();
            TemplateDefinitionModel.createAndInsert(env.getEnvelopeTemplateDefinition(), session);
        }

        // Stored as the enum ordinal: for example, the constant declared third becomes 2. A null
        // status clears the column.
        if (env.getStatus() != null) {
            status = env.getStatus().ordinal();
        } else {
            status = null;
        }

        downloadStatus = env.getDownloadStatus();
        syncStatus = env.getSyncStatus();
        transactionId = env.getTransactionId();

        // An existing row is updated, and its recipient rows are removed with a raw DELETE; the
        // loop further down reinserts recipients from env. A new row is inserted here, before any
        // child row is written, because greenDAO sets id on insert and the children need it.
        if (id != null) {
            session.update(this);
            // This branch reads daoSession rather than the session argument, so the model must
            // already be attached. The returned cursor is closed straight away.
            daoSession.getDatabase()
                .rawQuery(
                    "DELETE FROM recipient WHERE " + RecipientModelDao.Properties.Envelope.columnName + "=?",
                    new String[]{id.toString()}).close();
        } else {
            session.insertOrReplace(this);
        }

        // Custom fields are replaced only when env brings at least one. A null or empty list
        // leaves the stored ones in place.
        if ((env.getCustomFields() != null) && (env.getCustomFields().size() > 0)) {
            CustomFieldModel.deleteEnvelopesCustomFields(this, session);
            for (CustomField cf : env.getCustomFields()) {
                CustomFieldModel.createAndInsert(cf, id, ENVELOPE, session);
            }
        }

        // Documents get orders 0, 1, 2 and so on in list order before insertion. A document that
        // fails is logged and skipped, and its order number is still used up. Example: with three
        // documents where the second fails, the stored ones carry orders 0 and 2.
        int order = 0;

        for (Document doc : env.getDocuments()) {
            try {
                doc.setOrder(order++);
                DocumentModel.createAndInsert(doc, id, EnvelopeModel.ENVELOPE, session);
            } catch (Exception e) {
                AppLog.logErrorAtThrowable(101, TAG, "Failed to create document for envelope", e);
                AppLog.logErrorThrowable(TAG, "Failed to create document " + id + " for envelope " + env.getID(), e);
            }
        }

        // Iterates over a copy, so the loop does not walk env's own recipient list while rows are
        // being inserted.
        List<Recipient> newRecipients = new ArrayList<>(env.getRecipients());

        for (Recipient recipient : newRecipients) {
            RecipientModel.createAndInsert(recipient, id, EnvelopeModel.ENVELOPE, session);
        }

        // The cached relation lists no longer match the rows just written, so four of them are
        // dropped and reload on next access. The folders cache is left as it was.
        this.resetDocuments();
        this.resetCustomfields();
        this.resetRecipients();
        this.resetEnvelopeLocks();
    }

    public static EnvelopeModel createAndInsert(Envelope env, DaoSession session) {
        return createAndInsert(env, session, false);
    }

    /**
     * Reuses the row whose envelopeId matches env's ID, or a fresh unsaved model, and then writes
     * env into it. A null ID throws IllegalArgumentException before any database access. If
     * setEnvelope's guard stops the write, the model comes back unchanged; after a lookup miss,
     * that is a model with no id.
     */
    public static EnvelopeModel createAndInsert(Envelope env, DaoSession session, boolean newlyOnlineDownload) {
        if (env.getID() == null) {
            throw new IllegalArgumentException(ENV_ID_NULL_ERROR);
        }

        EnvelopeModel envelopeModel = createOrLookup(env, session);

        envelopeModel.setEnvelope(env, session, newlyOnlineDownload);
        return envelopeModel;
    }

    /**
    * Converts the stored model to an Envelope business object.
    * @param envModel
    * @return
    */
    public static Envelope buildEnvelope(EnvelopeModel envModel, DaoSession session) {
        // Builds a detached TempEnvelope, so later changes to it do not reach the database. A null
        // envModel yields a TempEnvelope with nothing set.
        Envelope env = new TempEnvelope();

        if (envModel != null) {
            // A model with no envelopeId gets a random UUID, so two builds from the same model
            // carry different IDs.
            if (envModel.envelopeId != null) {
                env.setID(UUID.fromString(envModel.envelopeId));
            } else {
                env.setID(UUID.randomUUID());
            }
            env.setSubject(envModel.getEmailSubject());
            env.setEmailBlurb(envModel.getEmailBlurb());
            env.setCompleted(envModel.getCompletedDateTime());
            env.setCreated(envModel.getCreatedDateTime());
            env.setOwner(envModel.getOwnerName());
            env.setSenderCompany(envModel.getSenderCompany());
            env.setSenderEmail(envModel.getSenderEmail());
            env.setSenderName(envModel.getSenderName());
            env.setSenderUserId(envModel.getSenderUserId());
            env.setSenderAccountId(envModel.getSenderAccountId());
            env.setSent(envModel.getSentDateTime());
            env.setSigningLocation(envModel.getSigningLocation());
            env.setTransactionId(envModel.getTransactionId());
            env.setSyncRetryCount(envModel.getSyncRetryCount());
            env.setVoidedReason(envModel.getVoidedReason());
            env.setLastUpdated(envModel.getLastModifiedDateTime());
            env.setVoided(envModel.getVoidedDateTime());
            // These three flags read null as false. The flags further down are set only when
            // present.
            env.setCanSync(envModel.getCanSync() != null && envModel.getCanSync());
            env.setDisableResponsiveDocument(envModel.getDisableResponsiveDocument() != null && envModel.getDisableResponsiveDocument());
            env.setDefaultSigningResponsiveView(envModel.getDefaultSigningResponsiveView() != null && envModel.getDefaultSigningResponsiveView());

            // Each child list comes from its own query by this model's id and the ENVELOPE owner
            // code. A null or empty result is not set, which leaves TempEnvelope's own default.
            TemplateDefinition td = getTemplateDefinition(envModel, session);
            if (td != null) {
                env.setEnvelopeTemplateDefinition(td);
            }

            List<CustomField> customFields = getCustomFields(envModel, session);
            if ((customFields != null) && (customFields.size() > 0)) {
                env.setCustomFields(customFields);
            }

            List<Document> docs = getDocuments(envModel, session);
            if ((docs != null) && (docs.size() > 0)) {
                env.setDocuments(docs);
            }

            List<Recipient> recipients = getRecipients(envModel, session);
            if ((recipients != null) && (recipients.size() > 0)) {
                env.setRecipients(recipients);
            }

            // Copied only when present, so a null column leaves the TempEnvelope default in place
            // instead of forcing false.
            if (envModel.getIs21CFRPart11() != null) {
                env.setIs21CFRPart11(envModel.getIs21CFRPart11());
            }

            if (envModel.getStatus() != null) {
                // Maps the stored ordinal back to an Envelope.Status constant, the reverse of the
                // ordinal stored in setEnvelope.
                env.setStatus(EnumDaoHelper.getEnum(Envelope.Status.class, envModel.getStatus()));
            }

            if (envModel.getAuthoritativeCopy() != null) {
                env.setAuthoritativeCopy(envModel.getAuthoritativeCopy());
            }

            if (envModel.getEnforceSignerVisibility() != null) {
                env.setEnforceSignerVisibility(envModel.getEnforceSignerVisibility());
            }

            if (envModel.getEnableWetSign() != null) {
                env.setEnableWetSign(envModel.getEnableWetSign());
            }

            if (envModel.getAllowReassign() != null) {
                env.setAllowReassign(envModel.getAllowReassign());
            }

            if (envModel.getAsynchronous() != null) {
                env.setAsynchronous(envModel.getAsynchronous());
            }

            if (envModel.getSyncStatus() != null) {
                env.setSyncStatus(envModel.getSyncStatus());
            }

            if (envModel.getDownloadStatus() != null) {
                env.setDownloadStatus(envModel.getDownloadStatus());
            }

            if (envModel.getSignerCanSignOnMobile() != null) {
                env.setSignerCanSignOnMobile(envModel.getSignerCanSignOnMobile());
            }

            env.setDisableResponsiveDocument((envModel.getDisableResponsiveDocument() != null ? envModel.getDisableResponsiveDocument() : false));
            env.setDefaultSigningResponsiveView((envModel.getDefaultSigningResponsiveView() != null ? envModel.getDefaultSigningResponsiveView() : false));
        }

        return env;
    }

    /**
     *
     * @param env the original envelope
     * @return a copy of the envelope with a new UUID.
     * @throws Exception
     */
    public static Envelope cloneAndInsert(Envelope env, User user) throws Exception {
        // Opens the given user's database session. Every lookup and insert below goes through it.
        DaoSession session = UserDB.INSTANCE.getDBSession(user);

        if (env.getID() == null) {
            AppLog.logError(TAG, ENV_ID_NULL_ERROR);
            throw new IllegalArgumentException(ENV_ID_NULL_ERROR);
        }

        // The source ID must have a stored template row. A miss is logged and throws
        // IllegalArgumentException before anything is written.
        TemplateModel templateModel = TemplateModel.lookup(env.getID(), session);

        if (templateModel == null) {
            AppLog.logError(TAG, ENV_NOT_FOUND_ERROR);
            throw new IllegalArgumentException(ENV_NOT_FOUND_ERROR);
        }

        // The copy gets status CREATED, a random ID and the given user as sender, so
        // createOrLookup misses and a new envelope row is inserted.
        TempEnvelope sourceEnvelope = new TempEnvelope(env, false);
        sourceEnvelope.setStatus(Envelope.Status.CREATED);
        sourceEnvelope.setID(UUID.randomUUID());
        sourceEnvelope.setSenderName(user.getUserName());
        sourceEnvelope.setSenderEmail(user.getEmail());
        sourceEnvelope.setSenderUserId(user.getUserID().toString());
        sourceEnvelope.setSenderAccountId(user.getAccountID().toString());
        sourceEnvelope.setDocuments(env.getDocuments());
        // Download status 111 is the same value that getNonDefaultDownloadAndSyncEnvelopes selects
        // together with sync status 0.
        sourceEnvelope.setDownloadStatus(111);

        //Need to copy tab width and height
        resetTabPropertiesForOffline(env, sourceEnvelope, session);

        // Passing true skips setEnvelope's offline guard, so the clone is written in every case.
        EnvelopeModel envelopeModel = createAndInsert(sourceEnvelope, session, true);

        // Re-populate the envelope in memory for further operations.
        Envelope result = EnvelopeModel.buildEnvelope(envelopeModel, session);

        // Applies the template's tab sizes and fresh list-tab IDs to the rebuilt result as well,
        // since it is a separate object from sourceEnvelope. Each run inserts its own set of
        // list-option rows under new IDs.
        resetTabPropertiesForOffline(env, result, session);

        return result;
    }

    /**
     * Removes only the document rows of the envelope whose envelopeId equals the given string; a
     * missing envelope does nothing. The envelope row, its recipients and its page rows remain.
     * unique() throws if several rows share the ID.
     */
    public static void deleteDownloadedDocs(User user, String envelopeId) throws Exception {
        DaoSession session = UserDB.INSTANCE.getDBSession(user);
        EnvelopeModel envelopeModel = session.getEnvelopeModelDao().queryBuilder()
                .where(EnvelopeModelDao.Properties.EnvelopeId.eq(envelopeId))
                .unique();
        if (envelopeModel != null) {
            List<DocumentModel> docModelList = envelopeModel.getDocuments();
            if (docModelList == null) {
                return;
            }
            int docModelListSize = docModelList.size();
            for (int i = 0; i < docModelListSize; ++i) {
                DocumentModel docModel = docModelList.get(i);
                docModel.delete();
            }
        }
    }

    /**
     *
     * @return All envelopes that have been downloaded for offline signing and have not been sync'ed yet.
     */
    public static List<Envelope> getDownloadedEnvelopes(DaoSession session) {
        // Matches rows whose download status equals OfflineDownloadWorker's permanent value and
        // whose sync status is 0. The copy lets the caller modify the result even when the helper
        // returned the immutable empty list for a closed database.
        List<Envelope> downloadedEnvelopes = EnvelopeModel.getEnvelopesGivenDownloadStatusAndSyncStatus(session, OfflineDownloadWorker.getPermanentDownloadStatus(), 0);
        return new ArrayList<>(downloadedEnvelopes);
    }

    /**
     * Returns the folder envelopes/<row id> inside the data directory derived from the database
     * file's name and directoryFlag, creating both levels as needed. mkdirs returns false for an
     * existing directory, so isDirectory covers that case. Example: modelId 42 gives envelopes/42
     * under that data directory. Either level failing throws FileNotFoundException, and a null
     * modelId throws at toString.
     */
    static File getEnvelopeDir(DaoSession session, Long modelId, boolean directoryFlag) throws IOException {
        File dataDirectory = DocuSignDB.getDataDirectory(new File(session.getDatabase().getPath()).getName(), directoryFlag);
        File envelopesDir = new File(dataDirectory, "envelopes");
        if (envelopesDir.mkdirs() || envelopesDir.isDirectory()) {
            File envelopeDir = new File(envelopesDir, modelId.toString());
            if (envelopeDir.mkdirs() || envelopeDir.isDirectory()) {
                return envelopeDir;
            }
        }
        throw new FileNotFoundException("Unable to create envelope directory.");
    }

    public static EnvelopeModel lookup(UUID envelopeId, DaoSession session) {
        // Matches on the exact string from UUID.toString, the same form setEnvelope stores. No
        // match returns null, and several matches make unique() throw a DaoException.
        EnvelopeModel envelopeModel = session.getEnvelopeModelDao().queryBuilder()
                .where(EnvelopeModelDao.Properties.EnvelopeId.eq(envelopeId.toString())).unique();
        return (envelopeModel);
    }

    private static List<CustomField> getCustomFields(EnvelopeModel env,  DaoSession session) {
        // Reads by row id, not envelopeId, so a model that was never inserted has no custom fields
        // to find.
        return CustomFieldModel.getCustomFields(env.getId(), ENVELOPE, session);
    }

    private static List<Document> getDocuments(EnvelopeModel env, DaoSession session) {
        return DocumentModel.getDocuments(env.getId(), ENVELOPE, session);
    }

    private static List<Recipient> getRecipients(EnvelopeModel env, DaoSession session) {
        return RecipientModel.getRecipients(env.getId(), ENVELOPE, session);
    }

    /**
     * A null templateId means no definition, and no query is made.
     */
    private static TemplateDefinition getTemplateDefinition(EnvelopeModel env, DaoSession session) {
        if (env.getTemplateId() != null) {
            return TemplateDefinitionModel.getTemplateDefinition(env.getTemplateId(), session);
        } else {
            return null;
        }
    }

    public static EnvelopeModel createOrLookup(Envelope env, DaoSession session) {
        // A miss returns a new unsaved model with no session. It is not inserted here; setEnvelope
        // does that.
        EnvelopeModel envelopeModel = lookup(env.getID(), session);

        if (envelopeModel == null) {
            envelopeModel = new EnvelopeModel();
        }
        return envelopeModel;
    }

    /**
     * Deletes the stored pages and documents of an envelope.
     * @param env
     */
    public static void deleteDocs(Envelope env, DaoSession session) {
        if (env.getID() == null) {
            AppLog.logError(TAG, ENV_ID_NULL_ERROR);
            throw new IllegalArgumentException(ENV_ID_NULL_ERROR);
        }
        // Any failure is logged and swallowed, so callers cannot tell whether deletion finished.
        // That includes a missing envelope, where lookup returns null and the next call throws.
        try {
            EnvelopeModel envelopeModel = lookup(env.getID(), session);
            List<DocumentModel> documentModelsToDelete = envelopeModel.getDocuments();
            if (documentModelsToDelete != null) {
                for (DocumentModel docModel : documentModelsToDelete) {
                    // Pages go before their document. Each page's stored content is removed
                    // through deletePage, and then its row is deleted.
                    List<PageModel> pageModels = docModel.getPages();

                    if (pageModels != null) {
                        for (PageModel pageModel : pageModels) {
                            pageModel.getPage().deletePage();
                            pageModel.delete();
                        }
                    }
                    // The Document object's own delete runs before the document row is removed.
                    Document docToDelete = docModel.getDocument();

                    docToDelete.delete();
                    docModel.delete();
                }
            }
        } catch (Exception ex) {
            AppLog.logErrorThrowable(TAG, "error deleting docs for env: " + env.getID(),  ex);
        }
    }

    /**
     * Delete a single envelope from the database including its custom fields, recipients, tabs and documents.
     * @param env
     */
    public static void delete(Envelope env, DaoSession session) {
        if (env.getID() == null) {
            AppLog.logError(TAG, ENV_ID_NULL_ERROR);
            throw new IllegalArgumentException(ENV_ID_NULL_ERROR);
        }
        try {
            // Documents and pages go first, then recipients with their tabs, then whatever the
            // live DBEnvelope view still lists. The envelope row is deleted last, so children can
            // be found by its id throughout.
            EnvelopeModel.deleteDocs(env, session);
            EnvelopeModel envelopeModel = lookup(env.getID(), session);
            List<RecipientModel> recipients = envelopeModel.getRecipients();
            if (recipients != null) {
                for (RecipientModel recipientModel : recipients) {
                    if (recipientModel != null) {
                        // Tabs are deleted before their recipient row, which removes the last link
                        // from which they could be found.
                        List<TabModel> tabModels = recipientModel.getTabs();
                        if (tabModels != null) {
                            for (TabModel tabModel : tabModels) {
                                tabModel.delete();
                            }
                        }
                        recipientModel.delete();
                    }
                }
            }

            // getEnvelope creates the view when it is missing, so this block runs whenever the
            // lookup succeeded. Each list is copied first because deleting through the view can
            // change the list it came from.
            if (envelopeModel.getEnvelope() != null) {
                List<Document> docs = new ArrayList<>(envelopeModel.getEnvelope().getDocuments());
                for (Document doc : docs) {
                    doc.delete();
                }

                List<PagedDocument> pagedDocs = new ArrayList<>(envelopeModel.getEnvelope().getPagedDocuments());
                for (PagedDocument pagedDoc : pagedDocs) {
                    pagedDoc.delete();
                }

                List<CustomField> envCustomFields = new ArrayList<>(envelopeModel.getEnvelope().getCustomFields());
                for (CustomField envCustomField : envCustomFields) {
                    // Custom fields are deleted by this model's id and the ENVELOPE owner code,
                    // through the same helper pattern used to insert them.
                    CustomFieldModel.delete(envCustomField, envelopeModel.getId(), EnvelopeModel.ENVELOPE, session);
                }

                List<Recipient> recipFields = new ArrayList<>(envelopeModel.getEnvelope().getRecipients());
                for (Recipient recipField : recipFields) {
                    RecipientModel.delete(recipField, envelopeModel.getId(), EnvelopeModel.ENVELOPE, session);
                }
            }
            envelopeModel.delete();
        } catch (Exception ex) {
            AppLog.logErrorThrowable(TAG, "error deleting env: " + env.getID(), ex);
        }
    }

    /**
     * @return true if any envelope has a sync status from DSSyncWorker's initial sync status list
     */
    public static boolean syncPendingEnvelopesPresent(DaoSession session) {
        // Builds a full Envelope for every match only in order to count them.
        return EnvelopeModel.getEnvelopesGivenSyncStatus(session, DSSyncWorker.getInitialSyncStatusList()).size() > 0;
    }

    /**
     * @return true if any envelope has a sync status from DSSyncWorker's failed sync status list
     */
    public static boolean syncFailedEnvelopesPresent(DaoSession session) {
        List<Envelope> downloadedEnvelopes = EnvelopeModel.getEnvelopesGivenSyncStatus(session,
                DSSyncWorker.getFailedSyncStatusList());
        return downloadedEnvelopes.size() > 0;
    }

    /**
     *
     * @param downloadStatusList
     * @return All envelopes whose download status is in the downloadStatusList.
     */
    public static List<Envelope> getEnvelopesGivenDownloadStatus(DaoSession session, List<Integer> downloadStatusList) {
        // A missing or closed database yields Collections.emptyList(), which is immutable, instead
        // of running a query.
        if ((session.getEnvelopeModelDao() == null)
                || (session.getEnvelopeModelDao().getDatabase() == null)
                || (!session.getEnvelopeModelDao().getDatabase().isOpen())) {
            // Database no longer open
            return Collections.emptyList();
        }
        List<EnvelopeModel> envelopeModels = session.getEnvelopeModelDao().queryBuilder()
                .where(EnvelopeModelDao.Properties.DownloadStatus.in(downloadStatusList))
                .list();
        List<Envelope> envelopes = new ArrayList<>();
        if (envelopeModels != null) {
            for (EnvelopeModel envelopeModel : envelopeModels) {
                if (envelopeModel != null) {
                    // Each match becomes a detached TempEnvelope, not a live DBEnvelope, so edits
                    // to the results are not saved.
                    envelopes.add(EnvelopeModel.buildEnvelope(envelopeModel, session));
                }
            }
        }
        return envelopes;
    }

    public static List<Envelope> getEnvelopesGivenDownloadStatusAndSyncStatus(DaoSession session,Integer downloadStatus, Integer syncStatus) {
        if ((session.getEnvelopeModelDao() == null)
                || (session.getEnvelopeModelDao().getDatabase() == null)
                || (!session.getEnvelopeModelDao().getDatabase().isOpen())) {
            // Database no longer open
            return Collections.emptyList();
        }
        // where with two conditions joins them with AND, so both statuses must match.
        List<EnvelopeModel> envelopeModels = session.getEnvelopeModelDao().queryBuilder()
                .where(EnvelopeModelDao.Properties.DownloadStatus.eq(downloadStatus), EnvelopeModelDao.Properties.SyncStatus.eq(syncStatus))
                .list();
        List<Envelope> envelopes = new ArrayList<>();
        if (envelopeModels != null) {
            for (EnvelopeModel envelopeModel : envelopeModels) {
                if (envelopeModel != null) {
                    envelopes.add(EnvelopeModel.buildEnvelope(envelopeModel, session));
                }
            }
        }
        return envelopes;
    }

    /**
     * Returns the envelopes whose download or sync status is not the default one,
     * together with those having download status 111 and sync status 0.
     *
     * @return All envelopes that have a non-initial download or sync status.
     */
    public static List<Envelope> getNonDefaultDownloadAndSyncEnvelopes(DaoSession session) {
        // A HashSet merges the three query results. Duplicates are dropped according to Envelope's
        // equals and hashCode, and the final order follows the set, not the queries.
        Set<Envelope> envelopeDownloads = new HashSet<Envelope>();

        envelopeDownloads.addAll(getEnvelopesGivenDownloadStatus(session, OfflineDownloadWorker.getAllButInitDownloadStatus()));
        envelopeDownloads.addAll(getEnvelopesGivenSyncStatus(session, DSSyncWorker.getPendingSyncStatusList()));
        // Adds rows with the download status that cloneAndInsert assigns and a sync status of 0.
        envelopeDownloads.addAll(getEnvelopesGivenDownloadStatusAndSyncStatus(session, 111, 0));
        return new ArrayList<>(envelopeDownloads);
    }

    public static List<Envelope> getEnvelopesGivenSyncStatus(DaoSession session, List<Integer> syncStatusList) {
        if ((session.getEnvelopeModelDao() == null)
                || (session.getEnvelopeModelDao().getDatabase() == null)
                || (!session.getEnvelopeModelDao().getDatabase().isOpen())) {
            // Database no longer open
            return Collections.emptyList();
        }
        // Selects rows whose sync status is any value in the list, then builds each one into a
        // detached envelope.
        List<EnvelopeModel> envelopeModels = session.getEnvelopeModelDao().queryBuilder()
                .where(EnvelopeModelDao.Properties.SyncStatus.in(syncStatusList))
                .list();
        List<Envelope> envelopes = new ArrayList<>();
        if (envelopeModels != null) {
            for (EnvelopeModel envelopeModel : envelopeModels) {
                if (envelopeModel != null) {
                    envelopes.add(EnvelopeModel.buildEnvelope(envelopeModel, session));
                }
            }
        }
        return envelopes;
    }

    /**
     * Copies tab width and height from the template's stored tabs onto the cloned envelope's tabs,
     * and gives list tabs a fresh ID with a copy of their list options.
     *
     * @param envelope
     * @param clonedEnvelope
     * @param session
     */
    private static void resetTabPropertiesForOffline(Envelope envelope, Envelope clonedEnvelope, DaoSession session) {
        // With no stored template, templateModel is null, and the first recipient lookup throws
        // NullPointerException.
        TemplateModel templateModel = TemplateModel.lookup(envelope.getID(), session);
        List<? extends Recipient> recipientList = envelope.getRecipients();
        // Keyed by tab ID. A later tab with the same ID replaces an earlier one in the map.
        Map<String, Tab> tabDetailsMapping = new HashMap<>(); // tab ID -> stored template tab
        for (Recipient recipient : recipientList) {
            // Recipients are matched under the template's row id with the TEMPLATE owner code. A
            // recipient with no stored row is skipped.
            RecipientModel recipientModel = RecipientModel.lookup(recipient, templateModel.getId(), EnvelopeModel.TEMPLATE, session);
            if(recipientModel != null) {
                List<TabModel> tabModels = recipientModel.getTabs();
                for(TabModel tab : tabModels) {
                    if(tab != null && tab.getTabId() != null) {
                        tabDetailsMapping.put(tab.getTabId(), tab.getTab());
                    }
                }
            }
        }

        //Reset tab width/height using recipients from cloned envelope.
        List<? extends Recipient> clonedEnvelopeRecipients = clonedEnvelope.getRecipients();
        for(Recipient recipient : clonedEnvelopeRecipients) {
            List<? extends Tab> tabs = recipient.getTabs();
            // Tabs without a template match keep their size and their ID.
            for(Tab tab : tabs) {
                if (tab != null && tab.getTabId() != null) {
                    Tab tempTab = tabDetailsMapping.get(tab.getTabId());
                    if(tempTab != null) {
                        tab.setWidth(tempTab.getWidth());
                        tab.setHeight(tempTab.getHeight());
                        // For a list tab, the stored options are copied under a new random tab ID
                        // and the tab is pointed at it, so the copy's options are rows separate
                        // from the template's. The list is reversed first, so stored options A, B,
                        // C are inserted as C, B, A.
                        if (tempTab.getType().equals(Tab.Type.List)) {
                            List<ListTabModel.ListTabItem> listTabItems = ListTabItemModel.getListOptions(tempTab.getTabId(), session);
                            Collections.reverse(listTabItems);
                            String listTabId = UUID.randomUUID().toString();
                            for (ListTabModel.ListTabItem listTabItem : listTabItems) {
                                ListTabItemModel.createAndInsert(listTabItem, listTabId, session);
                            }
                            tab.setTabId(listTabId);
                        }
                    }
                }
            }
        }

    }


    /**
     * Envelope backed by an EnvelopeModel. Scalar getters and setters use the model's fields and
     * reach the database only when the model row is next updated, while list methods insert and
     * delete child rows at once through the model's session.
     */
    public static class DBEnvelope extends Envelope {
        /**
         * Parcels hold only the nested model, so unparcelling rebuilds it through EnvelopeModel's
         * creator and returns its view. A model that travelled as full fields comes back detached,
         * and its list methods then throw.
         */
        public static final Parcelable.Creator<DBEnvelope> CREATOR = new Parcelable.Creator<DBEnvelope>() {
            @Override
            public DBEnvelope createFromParcel(Parcel source) {
                // getClass() is the anonymous creator class, and its class loader is used to find
                // EnvelopeModel's creator.
                EnvelopeModel model = source.readParcelable(getClass().getClassLoader());
                return (DBEnvelope) model.getEnvelope();
            }

            @Override
            public DBEnvelope[] newArray(int size) {
                return new DBEnvelope[size];
            }
        };

        /**
         * The view keeps no scalar state of its own except the cached ID; all other values live in
         * this model.
         */
        private final EnvelopeModel mModel;

        /**
         * Created on first use and kept. Each read goes through to the model's current list.
         */
        private CustomFieldModelWrapperList m_CustomFields;

        private DocumentModelWrapperList m_Documents;

        /**
         * Cache of the parsed envelopeId. setID updates both copies, but a change made directly on
         * the model is not seen once this cache is filled.
         */
        private transient UUID mId;

        public DBEnvelope(EnvelopeModel model) {
            super();
            mModel = model;
        }

        @Override
        public boolean addDocument(Document doc) {
            // The new document takes size+1 as both ID and order: with three stored documents it
            // gets 4 and 4. The row is inserted at once and appended to the cached list, so
            // getDocuments sees it without a reset. Any failure is logged and returned as false.
            List<DocumentModel> documentModels = mModel.getDocuments();
            try {
                doc.setID(documentModels.size() + 1);
                doc.setOrder(documentModels.size() + 1);
                return documentModels.add(DocumentModel.createAndInsert(doc, mModel.getId(), EnvelopeModel.ENVELOPE, mModel.daoSession));
            } catch (Exception ex) {
                AppLog.logErrorThrowable(EnvelopeModel.getTag(), "error adding document", ex);
                return false;
            }
        }

        @Override
        public boolean addRecipient(Recipient r) {
            // Inserts the recipient row at once and appends it to the cached list. Exceptions are
            // not caught here.
            List<RecipientModel> recipientModels = mModel.getRecipients();
            return recipientModels.add(RecipientModel.createAndInsert(r, mModel.getId(), EnvelopeModel.ENVELOPE, mModel.daoSession));
        }

        @Override
        public boolean canSync() {
            // Null reads as false.
            return ((mModel.getCanSync() != null) && mModel.getCanSync());
        }

        @Override
        public boolean deleteDocument(Document doc) {
            // Called for its side effect of creating m_Documents before the loop reads it.
            getDocuments();
            int pos = -1;

            // A match needs both an equal ID and an equal name.
            for (int i = 0; i < m_Documents.size(); i++) {
                if ((doc.getID() == m_Documents.get(i).getID())
                        && (doc.getName().contentEquals(m_Documents.get(i).getName()))) {
                    pos = i;
                    break;
                }
            }

            // Example: stored documents with IDs -1, 1 and 2 give a wrapper of 1 and 2. A match at
            // pos 1 maps to modelPos 1 + (3 - 2) = 2.
            if (pos != -1) {
                // pos counts wrapper positions, which skip a leading negative-ID document.
                int modelPos = pos + (mModel.getDocuments().size() - m_Documents.size());
                DocumentModel docMod = mModel.getDocuments().get(modelPos);
                // Deletes the row and then drops it from the cached list, so the model list and
                // the wrapper stay in step.
                EnvelopeModel.getDaoSession2(mModel).getDocumentModelDao().delete(docMod);
                mModel.getDocuments().remove(modelPos);

                // remove all tabs placed on this document
                if (doc instanceof PagedDocument) {
                    // Loads recipients straight from the DAO rather than the cached relation. Each
                    // tab whose document ID equals doc's ID is then removed through the
                    // recipient's business object.
                    List<RecipientModel> recipientModels = mModel.getDaoSession().getRecipientModelDao().queryBuilder()
                        .where(RecipientModelDao.Properties.Envelope.eq(mModel.getId())).list();
                    for (RecipientModel recipientModel: recipientModels) {
                        List<TabModel> tabModels = recipientModel.getTabs();
                        for (TabModel tabModel: tabModels) {
                            if (tabModel.getDocumentId().intValue() == doc.getID()) {
                                recipientModel.getRecipient().removeTab(tabModel.getTab());
                            }
                        }
                    }
                }

                return true;
            }
            return false;
        }

        @Override
        public void deleteEnvelopeLocks() {
            // Deletes every lock row and resets the relation. Clearing the old list afterwards
            // empties the instance that earlier callers of getEnvelopeLocks may still hold.
            List<EnvelopeLockModel>     models = mModel.getEnvelopeLocks();
            AbstractDao<EnvelopeLockModel, Long> dao = EnvelopeModel.getDaoSession2(mModel).getEnvelopeLockModelDao();

            for (EnvelopeLockModel mod : models) {
                dao.delete(mod);
            }
            mModel.resetEnvelopeLocks();
            models.clear();
        }

        @Override
        public Recipient deleteRecipient(int i) {
            // Index i points into the unsorted cached model list, not the routing-order list that
            // getRecipients returns. An out-of-range i throws.
            List<RecipientModel> models = mModel.getRecipients();

            EnvelopeModel.getDaoSession2(mModel).getRecipientModelDao().delete(models.get(i));
            return models.remove(i).getRecipient();
        }

        @Override
        public Document getCombinedDocument(int pageNumber) {
            return null;
        }

        @Override
        public Date getCompleted() {
            return mModel.getCompletedDateTime();
        }

        @Override
        public Date getCreated() {
            return mModel.getCreatedDateTime();
        }

        @Override
        public List<? extends CustomField> getCustomFields() {
            // Returns the same wrapper each time, and its contents track the model's cached list.
            if (m_CustomFields == null) {
                m_CustomFields = new CustomFieldModelWrapperList();
            }
            return m_CustomFields;
        }

        @Override
        public List<? extends Document> getDocuments() {
            if (m_Documents == null) {
                m_Documents = new DocumentModelWrapperList();
            }
            return m_Documents;
        }

        @Override
        public Integer getDownloadStatus() {
            // Reports null as 0 instead of passing null on.
            return mModel.getDownloadStatus() != null ? mModel.getDownloadStatus() : 0;
        }

        @Override
        public String getEmailBlurb() {
            return mModel.getEmailBlurb();
        }

        @Override
        public EnvelopeCorrectStatus getEnvelopeCorrectStatus() {
            return null;
        }

        @Override
        public List<? extends EnvelopeLock> getEnvelopeLocks() {
            // Wraps the model's cached list in a new EnvelopeLockModel.WrapperList on each call.
            List<EnvelopeLockModel> models = mModel.getEnvelopeLocks();

            return new EnvelopeLockModel.WrapperList(models);
        }

        @Override
        public TemplateDefinition getEnvelopeTemplateDefinition() {
            // Queries the definition by templateId on every call; nothing is cached.
            return EnvelopeModel.resolveTemplateDefinition(mModel, mModel.getDaoSession());
        }

        @Override
        public UUID getID() {
            // Parsed once and then cached. A model with no envelopeId makes UUID.fromString throw
            // on the first call.
            if (mId == null) {
                mId = UUID.fromString(mModel.getEnvelopeId());
            }
            return mId;
        }

        @Override
        public boolean getIs21CFRPart11() {
            // Null reads as false, as in the other Boolean getters here that test for null first.
            return (mModel.getIs21CFRPart11() != null) && mModel.getIs21CFRPart11();
        }

        @Override
        public boolean getIsSignatureProviderEnvelope() {
            return mModel.getIsSignatureProviderEnvelope() == null ? false : mModel.getIsSignatureProviderEnvelope();
        }

        @Override
        public Date getLastUpdated() {
            return mModel.getLastModifiedDateTime();
        }

        @Override
        public String getOwner() {
            return mModel.getOwnerName();
        }

        @Override
        public String getSenderAccountId() {
            return mModel.getSenderAccountId();
        }

        @Override
        public String getSenderCompany() {
            return mModel.getSenderCompany();
        }

        @Override
        public String getSenderEmail() {
            return mModel.getSenderEmail();
        }

        @Override
        public String getSenderName() {
            return mModel.getSenderName();
        }

        @Override
        public String getSenderUserId() {
            return mModel.getSenderUserId();
        }

        @Override
        public Date getSent() {
            return mModel.getSentDateTime();
        }

        @Override
        public String getSigningLocation() {
            return mModel.getSigningLocation();
        }

        @Override
        public Status getStatus() {
            return EnumDaoHelper.getEnum(Status.class, mModel.getStatus());
        }

        @Override
        public String getSubject() {
            return mModel.getEmailSubject();
        }

        @Override
        public Integer getSyncRetryCount() {
            return mModel.getSyncRetryCount() != null ? mModel.getSyncRetryCount() : 0;
        }

        @Override
        public Integer getSyncStatus() {
            return  mModel.getSyncStatus() != null ? mModel.getSyncStatus() : 0;
        }

        @Override
        public Date getVoided() {
            return mModel.getVoidedDateTime();
        }

        @Override
        public String getVoidedReason() {
            return mModel.getVoidedReason();
        }

        @Override
        public boolean isAllowReassign() {
            // Requires allowReassign to be set, since unboxing a null value throws
            // NullPointerException.
            return mModel.getAllowReassign();
        }

        @Override
        public boolean isAuthoritativeCopy() {
            return (mModel.getAuthoritativeCopy() != null) && mModel.getAuthoritativeCopy();
        }

        @Override
        public boolean isEnableWetSign() {
            // Requires enableWetSign to be set, since unboxing a null value throws
            // NullPointerException.
            return mModel.getEnableWetSign();
        }

        @Override
        public boolean getSignerCanSignOnMobile() { return mModel.getSignerCanSignOnMobileNullSafe(); }

        @Override
        public boolean isEnforceSignerVisibility() {
            return (mModel.getEnforceSignerVisibility() != null) && mModel.getEnforceSignerVisibility();
        }

        @Override
        public boolean isAutoTagged() {
            return (mModel.getIsAutoTagged() != null) && mModel.getIsAutoTagged();
        }

        @Override
        public TransactionsEventData getTransactionsEventData() {
            return null;
        }

        @Override
        public String getTransactionId() {
            return null;
        }

        /**
         * The scalar setters below only change the model's field. The row is written when the
         * model is next updated, for example by setEnvelope or update.
         */
        @Override
        public void setAllowReassign(boolean allowReassign) {
            mModel.setAllowReassign(allowReassign);
        }

        @Override
        public void setAsynchronous(boolean async) {
            mModel.setAsynchronous(async);
        }

        @Override
        public void setAuthoritativeCopy(boolean authoritativeCopy) {
            mModel.setAuthoritativeCopy(authoritativeCopy);
        }

        @Override
        public void setCanSync(boolean canSync) {
            mModel.setCanSync(canSync);
        }

        @Override
        public void setCompleted(Date date) {
            mModel.setCompletedDateTime(date);
        }

        @Override
        public void setCreated(Date date) {
            mModel.setCreatedDateTime(date);
        }

        @Override
        public void setCustomFields(List<? extends CustomField> customFields) {
            // Deletes the current rows, clears the cached list and inserts each new field; a null
            // returned by createAndInsert is left out. Pass a separate list, because this view's
            // own getCustomFields list reads the cached list cleared here and would be empty by
            // the loop.
            List<CustomFieldModel> currentFields = mModel.getCustomfields();
            AbstractDao<CustomFieldModel, Long> dao = EnvelopeModel.getDaoSession2(mModel).getCustomFieldModelDao();

            for (CustomFieldModel mod : currentFields) {
                dao.delete(mod);
            }
            currentFields.clear();

            Long id = mModel.getId();
            for (CustomField f : customFields) {
                CustomFieldModel mod = CustomFieldModel.createAndInsert(f, id, EnvelopeModel.ENVELOPE, EnvelopeModel.getDaoSession2(mModel));
                if (mod != null) {
                    currentFields.add(mod);
                }
            }
        }

        @Override
        public boolean getDefaultSigningResponsiveView() {
            //noinspection SimplifiableConditionalExpression
            return (mModel.getDefaultSigningResponsiveView() != null) && mModel.getDefaultSigningResponsiveView();
        }

        @Override
        public void setDefaultSigningResponsiveView(boolean defaultSigningResponsiveView) {
            mModel.setDefaultSigningResponsiveView(defaultSigningResponsiveView);
        }

        @Override
        public void setDisableResponsiveDocument(boolean disableResponsiveDoc) {
            mModel.setDisableResponsiveDocument(disableResponsiveDoc);
        }

        @Override
        public boolean getDisableResponsiveDocument() {
            //noinspection SimplifiableConditionalExpression
            return (mModel.getDisableResponsiveDocument() != null) && mModel.getDisableResponsiveDocument();
        }

        @Override
        public void setDocuments(List<? extends Document> documents) {
            try {
                // Same replace pattern as setCustomFields, with the same need for a separate list.
                // A failure at any step is logged and not rethrown, and the steps already done are
                // kept.
                List<DocumentModel> currentDocs = mModel.getDocuments();
                AbstractDao<DocumentModel, Long> dao = EnvelopeModel.getDaoSession2(mModel).getDocumentModelDao();

                for (DocumentModel mod : currentDocs) {
                    dao.delete(mod);
                }
                currentDocs.clear();

                for (Document doc : documents) {
                    currentDocs.add(DocumentModel.createAndInsert(doc, mModel.getId(), EnvelopeModel.ENVELOPE, EnvelopeModel.getDaoSession2(mModel)));
                }
            } catch (Exception ex) {
                AppLog.logError(EnvelopeModel.getTag(), "Failed to insert Documents into Database");
            }
        }

        @Override
        public void setDownloadStatus(Integer downloadStatus) {
            // A null argument leaves the stored value unchanged, unlike setSyncRetryCount, which
            // stores 0.
            if (downloadStatus != null) {
                mModel.setDownloadStatus(downloadStatus);
            }
        }

        @Override
        public void setEmailBlurb(String blurb) {
            mModel.setEmailBlurb(blurb);
        }

        @Override
        public void setEnableWetSign(boolean enable) {
            mModel.setEnableWetSign(enable);
        }

        @Override
        public void setEnforceSignerVisibility(boolean enforceSignerVisibility) {
            mModel.setEnforceSignerVisibility(enforceSignerVisibility);
        }

        @Override
        public void setEnvelopeCorrectStatus(EnvelopeCorrectStatus correctStatus) {
        }

        @Override
        public void setEnvelopeLocks(List<? extends EnvelopeLock> locks) {
            // Deletes each current lock row and clears the cached list, then inserts a row for
            // each new lock, keyed by the model's row id and envelope ID. The model's session must
            // be set.
            List<EnvelopeLockModel> currentLocks = mModel.getEnvelopeLocks();
            AbstractDao<EnvelopeLockModel, Long> dao = mModel.getDaoSession().getEnvelopeLockModelDao();

            for (EnvelopeLockModel mod : currentLocks) {
                dao.delete(mod);
            }
            currentLocks.clear();

            for (EnvelopeLock lock : locks) {
                EnvelopeLockModel.createAndInsert(lock, EnvelopeModel.getId2(mModel), mModel.getDaoSession(), EnvelopeModel.getEnvelopeId2(mModel));
            }
        }

        @Override
        public void setEnvelopeTemplateDefinition(TemplateDefinition templateDefinition) {
            // A null definition, or one without an ID, is ignored and templateId stays as it was.
            // Otherwise the definition row is written at once, while templateId waits for the
            // model row update.
            if ((templateDefinition != null) && (templateDefinition.getID() != null)) {
                mModel.setTemplateId(templateDefinition.getID().toString());
                TemplateDefinitionModel.createAndInsert(templateDefinition, mModel.getDaoSession());
            }
        }

        @Override
        public void setID(UUID id) {
            // Keeps the stored string and the cached UUID in step. A null id throws at toString.
            mModel.setEnvelopeId(id.toString());
            mId = id;
        }

        @Override
        public void setIs21CFRPart11(boolean is21CFRPart11) {
            mModel.setIs21CFRPart11(is21CFRPart11);
        }

        @Override
        public void setIsAutoTagged(boolean isAutoTagged) {
            mModel.setIsAutoTagged(isAutoTagged);
        }

        @Override
        public void setIsSignatureProviderEnvelope(boolean isSigProviderEnvelope) {
            mModel.setIsSignatureProviderEnvelope(isSigProviderEnvelope);
        }

        @Override
        public void setLastUpdated(Date date) {
            mModel.setLastModifiedDateTime(date);
        }

        @Override
        public void setOwner(String owner) {
            mModel.setOwnerName(owner);
        }

        @Override
        public void setRecipients(List<? extends Recipient> recipients) {
            // Each recipient's tabs are deleted before the recipient row, and then the cached list
            // is refilled from the argument. getRecipients returns a copy, so its result can be
            // passed back here.
            List<RecipientModel> currentRecipients = mModel.getRecipients();
            AbstractDao<TabModel, Long> tabDao = mModel.getDaoSession().getTabModelDao();
            AbstractDao<RecipientModel, Long> recipientDao = mModel.getDaoSession().getRecipientModelDao();

            // Delete all the tab model along with the recipient.
            for (RecipientModel mod : currentRecipients) {
                List<? extends TabModel> tabModels = mod.getTabs();
                for (TabModel tabModel: tabModels) {
                    tabDao.delete(tabModel);
                }
                recipientDao.delete(mod);
            }

            currentRecipients.clear();

            for (Recipient r : recipients) {
                currentRecipients.add(RecipientModel.createAndInsert(r, EnvelopeModel.getId2(mModel), EnvelopeModel.ENVELOPE, mModel.getDaoSession()));
            }
        }

        @Override
        public void setSenderAccountId(String senderId) {
            mModel.setSenderAccountId(senderId);
        }

        @Override
        public void setSenderCompany(String company) {
            mModel.setSenderCompany(company);
        }

        @Override
        public void setSenderEmail(String email) {
            mModel.setSenderEmail(email);
        }

        @Override
        public void setSenderName(String name) {
            mModel.setSenderName(name);
        }

        @Override
        public void setSenderUserId(String senderId) {
            mModel.setSenderUserId(senderId);
        }

        @Override
        public void setSent(Date date) {
            mModel.setSentDateTime(date);
        }

        @Override
        public void setSignerCanSignOnMobile(boolean signerCanSignOnMobile) {
            mModel.setSignerCanSignOnMobile(signerCanSignOnMobile);
        }

        @Override
        public void setSigningLocation(String location) {
            mModel.setSigningLocation(location);
        }

        @Override
        public void setStatus(Status status) {
            // Stores the enum through EnumDaoHelper.setEnum, the reverse of getEnum in getStatus.
            mModel.setStatus(EnumDaoHelper.setEnum(status));
        }

        @Override
        public void setSubject(String subject) {
            mModel.setEmailSubject(subject);
        }

        @Override
        public void setSyncRetryCount(Integer syncRetryCount) {
            // Null is stored as 0, so the model never holds null after this call.
            if (syncRetryCount != null) {
                mModel.setSyncRetryCount(syncRetryCount);
            } else {
                mModel.setSyncRetryCount(0);
            }
        }

        @Override
        public void setSyncStatus(Integer syncStatus) {
            // A null argument leaves the stored value unchanged.
            if (syncStatus != null) {
                mModel.setSyncStatus(syncStatus);
            }
        }

        @Override
        public void setVoided(Date date) {
            mModel.setVoidedDateTime(date);
        }

        @Override
        public void setVoidedReason(String voidedReason) {
            mModel.setVoidedReason(voidedReason);
        }

        @Override
        public void setTransactionsEventData(TransactionsEventData transactionsEventData) {

        }

        @Override
        public void setTransactionId(String transactionId) {

        }

        /**
         * get sorted list of recipients
         * @return
         */
        @Override
        public RecipientModel.WrapperList getRecipients() {

            // Copies the cached list before sorting, so the model's own order, which
            // deleteRecipient(int) indexes, stays as it was.
            List<RecipientModel> recipients = new ArrayList<RecipientModel>();
            recipients.addAll(mModel.getRecipients());

            // Ascending routing order, so orders 2, 1, 3 become 1, 2, 3. Collections.sort is
            // stable, so recipients with equal orders keep their stored order.
            Collections.sort(recipients, (r1, r2) ->
                    r1.getRoutingOrder() - r2.getRoutingOrder());
            return new RecipientModel.WrapperList(recipients);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes only the model. EnvelopeModel.writeToParcel chooses between a database
            // reference and the full fields.
            dest.writeParcelable(mModel, 0);
        }

        @Override
        public boolean deleteRecipient(Recipient doomed) {
            // Finds the position with indexOf over the unsorted model list, using the wrapper's
            // element equality, then deletes by that index. Returns false when there is no match.
            int index = new RecipientModel.WrapperList(mModel.getRecipients()).indexOf(doomed);
            if (index != -1) {
                deleteRecipient(index);
                return true;
            }
            return false;
        }

        @Override
        public boolean addDocument(int pos, Document doc) {
            List<DocumentModel> documentModels = mModel.getDocuments();
            try {
                doc.setID(documentModels.size() + 1);
                doc.setOrder(pos);
                documentModels.add(pos, DocumentModel.createAndInsert(doc, mModel.getId(), EnvelopeModel.ENVELOPE, mModel.daoSession));
                for (int i = pos + 1; i < documentModels.size(); i++) {
                    DocumentModel mod = documentModels.get(i);
                    mod.setDocOrder(mod.getDocOrder() + 1);
                    EnvelopeModel.getDaoSession2(mModel).update(mod);
                }
            } catch (Exception ex) {
                AppLog.logErrorThrowable(EnvelopeModel.getTag(), "error adding document", ex);
                return false;
            }
            return true;
        }

        /**
         * Read-only view, since add and remove throw UnsupportedOperationException from
         * AbstractList. Each call re-reads the model's cached list.
         */
        private class CustomFieldModelWrapperList extends AbstractList<CustomField> {
            @Override
            public CustomField get(int pos) {
                return (CustomField) (DBEnvelope.getModel(DBEnvelope.this).getCustomfields().get(pos).getCustomField());
            }

            @Override
            public int size() {
                return DBEnvelope.getModel(DBEnvelope.this).getCustomfields().size();
            }
        }

        private class DocumentModelWrapperList extends AbstractList<Document> {
            @Override
            public Document get(int pos) {
                List<DocumentModel> models = DBEnvelope.getModel(DBEnvelope.this).getDocuments();
                // Shifts the index by one when the first stored document has a negative ID, so IDs
                // -1, 1 and 2 make get(0) return the document with ID 1. A non-numeric first
                // documentId throws NumberFormatException here and in size.
                return models.get(Integer.parseInt(models.get(0).getDocumentId()) < 0 ? (pos + 1) : pos).getDocument();
            }

            @Override
            public int size() {
                List<DocumentModel> models = DBEnvelope.getModel(DBEnvelope.this).getDocuments();
                // a leading document with a negative ID is skipped
                return (models.size() > 0) && (Integer.parseInt(models.get(0).getDocumentId()) < 0)
                        ? (models.size() - 1) : models.size();
            }
        }

        /**
         * Lets the inner list classes reach the enclosing view's model through a static call.
         */
        static EnvelopeModel getModel(DBEnvelope env) {
            return env.mModel;
        }
    }

    /**
     * Lets DBEnvelope log under this class's tag.
     */
    static String getTag() {
        return TAG;
    }

    /**
     * Package-level entry to the private lookup, so DBEnvelope can resolve its template
     * definition.
     */
    static TemplateDefinition resolveTemplateDefinition(EnvelopeModel env, DaoSession session) {
        return getTemplateDefinition(env, session);
    }

    /**
     * These static accessors let the nested class and the parcel creator read and write private
     * fields without going through the public setters.
     */
    static DaoSession getDaoSession2(EnvelopeModel em) {
        return em.daoSession;
    }

    static String getEnvelopeId2(EnvelopeModel em) {
        return em.envelopeId;
    }

    static Long getId2(EnvelopeModel em) {
        return em.id;
    }

    /**
     * The setters from here on are what CREATOR calls. Each one assigns a single field with no
     * check.
     */
    static void setAllowReassign2(EnvelopeModel em, Boolean value) {
        em.allowReassign = value;
    }

    static void setAsynchronous2(EnvelopeModel em, Boolean value) {
        em.asynchronous = value;
    }

    static void setAuthoritativeCopy2(EnvelopeModel em, Boolean value) {
        em.authoritativeCopy = value;
    }

    static void setCertificateUri2(EnvelopeModel em, String value) {
        em.certificateUri = value;
    }

    static void setCompletedDateTime2(EnvelopeModel em, Date value) {
        em.completedDateTime = value;
    }

    static void setCreatedDateTime2(EnvelopeModel em, Date value) {
        em.createdDateTime = value;
    }

    static void setCustomFieldsUri2(EnvelopeModel em, String value) {
        em.customFieldsUri = value;
    }

    static void setDeclinedDateTime2(EnvelopeModel em, Date value) {
        em.declinedDateTime = value;
    }

    static void setDeletedDateTime2(EnvelopeModel em, Date value) {
        em.deletedDateTime = value;
    }

    static void setDeliveredDateTime2(EnvelopeModel em, Date value) {
        em.deliveredDateTime = value;
    }

    static void setDocumentsCombinedUri2(EnvelopeModel em, String value) {
        em.documentsCombinedUri = value;
    }

    static void setDocumentsUri2(EnvelopeModel em, String value) {
        em.documentsUri = value;
    }

    static void setEmailBlurb2(EnvelopeModel em, String value) {
        em.emailBlurb = value;
    }

    static void setEmailSubject2(EnvelopeModel em, String value) {
        em.emailSubject = value;
    }

    static void setEnableWetSign2(EnvelopeModel em, Boolean value) {
        em.enableWetSign = value;
    }

    static void setEnforceSignerVisibility2(EnvelopeModel em, Boolean value) {
        em.enforceSignerVisibility = value;
    }

    static void setEnvelopeId4(EnvelopeModel em, String value) {
        em.envelopeId = value;
    }

    static void setEnvelopeUri2(EnvelopeModel em, String value) {
        em.envelopeUri = value;
    }

    static void setNotificationUri2(EnvelopeModel em, String value) {
        em.notificationUri = value;
    }

    static void setOwnerName2(EnvelopeModel em, String value) {
        em.ownerName = value;
    }

    static void setRecipientsUri2(EnvelopeModel em, String value) {
        em.recipientsUri = value;
    }

    static void setSenderCompany2(EnvelopeModel em, String value) {
        em.senderCompany = value;
    }

    static void setSenderEmail2(EnvelopeModel em, String value) {
        em.senderEmail = value;
    }

    static void setSenderName2(EnvelopeModel em, String value) {
        em.senderName = value;
    }

    static void setSenderUserId2(EnvelopeModel em, String value) {
        em.senderUserId = value;
    }

    static void setSenderAccountId2(EnvelopeModel em, String value) {
        em.senderAccountId = value;
    }

    static void setSentDateTime2(EnvelopeModel em, Date value) {
        em.sentDateTime = value;
    }

    static void setSigningLocation2(EnvelopeModel em, String value) {
        em.signingLocation = value;
    }

    static void setStatus2(EnvelopeModel em, Integer value) {
        em.status = value;
    }

    static void setStatusChangedDateTime2(EnvelopeModel em, Date value) {
        em.statusChangedDateTime = value;
    }

    static void setVoidedDateTime2(EnvelopeModel em, Date value) {
        em.voidedDateTime = value;
    }

    static void setVoidedReason2(EnvelopeModel em, String value) {
        em.voidedReason = value;
    }

    static void setIs21CFRPart112(EnvelopeModel em, Boolean value) {
        em.is21CFRPart11 = value;
    }

    static void setIsSignatureProviderEnvelope2(EnvelopeModel em, Boolean value) {
        em.isSignatureProviderEnvelope = value;
    }

    static void setTemplateId2(EnvelopeModel em, String value) {
        em.templateId = value;
    }

    static void setDownloadStatus2(EnvelopeModel em, Integer value) {
        em.downloadStatus = value;
    }

    static void setSyncStatus2(EnvelopeModel em, Integer value) {
        em.syncStatus = value;
    }

    static void setTransactionId2(EnvelopeModel em, String value) {
        em.transactionId = value;
    }

    static void setSignerCanSignOnMobile2(EnvelopeModel em, Boolean value) {
        em.signerCanSignOnMobile = value;
    }

    static void setLastModifiedDateTime2(EnvelopeModel em, Date value) {
        em.lastModifiedDateTime = value;
    }

    static void setSyncRetryCount2(EnvelopeModel em, Integer value) {
        em.syncRetryCount = value;
    }

    static void setCanSync2(EnvelopeModel em, Boolean value) {
        em.canSync = value;
    }

    static void setIsAutoTagged2(EnvelopeModel em, Boolean value) {
        em.isAutoTagged = value;
    }

    static void setDisableResponsiveDocument2(EnvelopeModel em, Boolean value) {
      em.disableResponsiveDocument = value;
    }

    static void setDefaultSigningResponsiveView2(EnvelopeModel em, Boolean value) {
      em.defaultSigningResponsiveView = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        EnvelopeModelDao dao = myDao;
        if (dao != null && dao.getKey(this) != null) {
            DaoSession session = daoSession;
            // getDBName runs twice, once for this test and once for the write. A null name falls
            // through to the full form.
            if (session != null && DocuSignDB.getDBName(session.getDatabase()) != null) {
                // Stored models are passed as database name and row ID.
                dest.writeByte((byte) 1);
                dest.writeString(DocuSignDB.getDBName(daoSession.getDatabase()));
                dest.writeLong(id);
                return;
            }
        }
        dest.writeByte((byte) 0);

        // Each nullable value is preceded by a presence byte.
        dest.writeByte((byte) (allowReassign == null ? 0 : 1));
        // A Boolean is written as a second byte, 1 or 0, after its presence byte: FALSE becomes
        // 1,0 and null becomes a single 0.
        if (allowReassign != null) dest.writeByte((byte) (allowReassign ? 1 : 0));
        dest.writeByte((byte) (asynchronous == null ? 0 : 1));
        if (asynchronous != null) dest.writeByte((byte) (asynchronous ? 1 : 0));
        dest.writeByte((byte) (authoritativeCopy == null ? 0 : 1));
        if (authoritativeCopy != null) dest.writeByte((byte) (authoritativeCopy ? 1 : 0));
        dest.writeString(certificateUri);
        dest.writeByte((byte) (completedDateTime == null ? 0 : 1));
        // Example: a completed time of 1000 ms after the epoch is written as byte 1 followed by
        // the long 1000.
        if (completedDateTime != null) dest.writeLong(completedDateTime.getTime());
        dest.writeByte((byte) (createdDateTime == null ? 0 : 1));
        if (createdDateTime != null) dest.writeLong(createdDateTime.getTime());
        dest.writeString(customFieldsUri);
        dest.writeByte((byte) (declinedDateTime == null ? 0 : 1));
        if (declinedDateTime != null) dest.writeLong(declinedDateTime.getTime());
        dest.writeByte((byte) (deletedDateTime == null ? 0 : 1));
        if (deletedDateTime != null) dest.writeLong(deletedDateTime.getTime());
        dest.writeByte((byte) (deliveredDateTime == null ? 0 : 1));
        if (deliveredDateTime != null) dest.writeLong(deliveredDateTime.getTime());
        dest.writeString(documentsCombinedUri);
        dest.writeString(documentsUri);
        dest.writeString(emailBlurb);
        dest.writeString(emailSubject);
        dest.writeByte((byte) (enableWetSign == null ? 0 : 1));
        if (enableWetSign != null) dest.writeByte((byte) (enableWetSign ? 1 : 0));
        dest.writeByte((byte) (enforceSignerVisibility == null ? 0 : 1));
        if (enforceSignerVisibility != null) dest.writeByte((byte) (enforceSignerVisibility ? 1 : 0));
        dest.writeString(envelopeId);
        dest.writeString(envelopeUri);
        dest.writeString(notificationUri);
        dest.writeString(ownerName);
        dest.writeString(recipientsUri);
        dest.writeString(senderCompany);
        dest.writeString(senderEmail);
        dest.writeString(senderName);
        dest.writeString(senderUserId);
        dest.writeString(senderAccountId);
        dest.writeByte((byte) (sentDateTime == null ? 0 : 1));
        if (sentDateTime != null) dest.writeLong(sentDateTime.getTime());
        dest.writeString(signingLocation);
        dest.writeByte((byte) (status == null ? 0 : 1));
        // status goes out as an int after its presence byte, matching readInt in CREATOR.
        if (status != null) dest.writeInt(status);
        dest.writeByte((byte) (statusChangedDateTime == null ? 0 : 1));
        if (statusChangedDateTime != null) dest.writeLong(statusChangedDateTime.getTime());
        dest.writeByte((byte) (voidedDateTime == null ? 0 : 1));
        if (voidedDateTime != null) dest.writeLong(voidedDateTime.getTime());
        dest.writeString(voidedReason);
        dest.writeByte((byte) (is21CFRPart11 == null ? 0 : 1));
        if (is21CFRPart11 != null) dest.writeByte((byte) (is21CFRPart11 ? 1 : 0));
        dest.writeByte((byte) (isSignatureProviderEnvelope == null ? 0 : 1));
        if (isSignatureProviderEnvelope != null) dest.writeByte((byte) (isSignatureProviderEnvelope ? 1 : 0));
        dest.writeString(templateId);
        dest.writeByte((byte) (downloadStatus == null ? 0 : 1));
        if (downloadStatus != null) dest.writeInt(downloadStatus);
        dest.writeByte((byte) (syncStatus == null ? 0 : 1));
        if (syncStatus != null) dest.writeInt(syncStatus);
        dest.writeString(transactionId);
        dest.writeByte((byte) (signerCanSignOnMobile == null ? 0 : 1));
        if (signerCanSignOnMobile != null) dest.writeByte((byte) (signerCanSignOnMobile ? 1 : 0));
        dest.writeByte((byte) (lastModifiedDateTime == null ? 0 : 1));
        if (lastModifiedDateTime != null) dest.writeLong(lastModifiedDateTime.getTime());
        dest.writeByte((byte) (syncRetryCount == null ? 0 : 1));
        if (syncRetryCount != null) dest.writeInt(syncRetryCount);
        dest.writeByte((byte) (canSync == null ? 0 : 1));
        if (canSync != null) dest.writeByte((byte) (canSync ? 1 : 0));
        dest.writeByte((byte) (isAutoTagged == null ? 0 : 1));
        if (isAutoTagged != null) dest.writeByte((byte) (isAutoTagged ? 1 : 0));
        dest.writeByte((byte) (disableResponsiveDocument == null ? 0 : 1));
        if (disableResponsiveDocument != null) dest.writeByte((byte) (disableResponsiveDocument ? 1 : 0));
        dest.writeByte((byte) (defaultSigningResponsiveView == null ? 0 : 1));
        // This is the last field, matching the last read in CREATOR. A new field must be added at
        // the same position in both methods.
        if (defaultSigningResponsiveView != null) dest.writeByte((byte) (defaultSigningResponsiveView ? 1 : 0));
    }
}
