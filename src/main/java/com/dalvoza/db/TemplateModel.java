/*
 * Stores an envelope-shaped template as one greenDAO entity row and exposes that row again as an
 * Envelope. TemplateModel holds the scalar columns and loads its documents, recipients and custom
 * fields on first access through an attached DaoSession. getTemplate returns a cached DBTemplate
 * view: its getters read the model's fields, and its list edits write child rows at once.
 * createAndInsert and setEnvelope copy an Envelope into the row and its children. buildEnvelope
 * copies stored data back into a detached TempEnvelope, and delete removes the row together with
 * its pages, tabs and children. Parceling sends either a database name and key for a stored row,
 * or every column inline in a fixed order.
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
import com.dalvoza.bizobj.TempEnvelope;
import com.dalvoza.bizobj.TemplateDefinition;
import com.dalvoza.common.DSApplication;
import com.dalvoza.dataaccess.DataProviderException;
import com.dalvoza.envelope.domain.bizobj.CustomField;
import com.dalvoza.transactions.domain.event.TransactionsEventData;

import app.config.FeatureFlag;
import app.envelope.AppLog;
import app.util.CustomFields;

import de.greenrobot.dao.DaoException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Models built with new have no session until __setDaoSession is called. Until then each to-many
 * getter, refresh, update and delete throws DaoException, while the scalar getters and setters
 * work on memory alone.
 */
public class TemplateModel implements Parcelable {
    /**
     * Primary key of the row. It is null until the row is inserted, and setEnvelope uses that null
     * to choose between an insert and an update.
     */
    private Long id;

    /**
     * The Boolean, Integer and Date columns are boxed, so a missing value stays null. Most
     * DBTemplate getters read a null flag as false and a null count as 0. The parcel code writes a
     * presence byte ahead of each of these values.
     */
    private Boolean allowReassign;
    private Boolean asynchronous;
    private Boolean authoritativeCopy;
    private java.lang.String certificateUri;
    private java.util.Date completedDateTime;
    private java.util.Date createdDateTime;
    private java.lang.String customFieldsUri;
    private java.util.Date declinedDateTime;
    private java.util.Date deletedDateTime;
    private java.util.Date deliveredDateTime;
    private java.lang.String documentsCombinedUri;
    private java.lang.String documentsUri;
    private java.lang.String emailBlurb;
    private java.lang.String emailSubject;
    private Boolean enableWetSign;
    private Boolean enforceSignerVisibility;
    private java.lang.String envelopeId;
    private java.lang.String envelopeUri;
    private java.lang.String notificationUri;
    private java.lang.String ownerName;
    private java.lang.String recipientsUri;
    private java.lang.String senderCompany;
    private java.lang.String senderEmail;
    private java.lang.String senderName;
    private java.lang.String senderUserId;
    private java.lang.String senderAccountId;
    private java.util.Date sentDateTime;
    private java.lang.String signingLocation;
    /**
     * Held as an int. setEnvelope stores the Envelope.Status ordinal, while the DBTemplate view
     * converts through EnumDaoHelper in both directions.
     */
    private Integer status;
    private java.util.Date statusChangedDateTime;
    private java.util.Date voidedDateTime;
    private java.lang.String voidedReason;
    private Boolean is21CFRPart11;
    private Boolean isSignatureProviderEnvelope;
    private java.lang.String templateId;
    private Integer downloadStatus;
    private Integer syncStatus;
    private java.lang.String transactionId;
    private Boolean signerCanSignOnMobile;
    private java.util.Date lastModifiedDateTime;
    private Integer syncRetryCount;
    private Boolean canSync;
    private Boolean isAutoTagged;
    private Boolean disableResponsiveDocument;
    private Boolean defaultSigningResponsiveView;

    /**
     * Envelope view over this model, created on the first getTemplate call and then reused for as
     * long as this model object lives.
     */
    private DBTemplate m_Template;

    /**
     * Wrapper around the model that provides data to Template
     */
    private static class DBTemplate extends Envelope {
        /**
         * Parcel creator.
         */
        public static final Parcelable.Creator<DBTemplate> CREATOR = new Parcelable.Creator<DBTemplate>() {
            /**
             * Create a DBTemplate from a Parcel.
             * @param source The parcel from which the object should be read.
             * @return The DBTemplate that was created.
             */
            public DBTemplate createFromParcel(Parcel source) {
                // Reads back the TemplateModel that DBTemplate.writeToParcel wrote and returns
                // that model's view. The view is therefore parceled as its model and rebuilt
                // through getTemplate, not field by field.
                TemplateModel m = source.readParcelable(getClass().getClassLoader());
                // getTemplate is declared to return Envelope, but the object it holds is a
                // DBTemplate, so this cast holds.
                return (DBTemplate) (m.getTemplate());
            }

            /**
             * Create an array of DBTemplates.
             * @param size The number of DBTemplates to create.
             * @return The array of DBTemplates.
             */
            public DBTemplate[] newArray(int size) {
                return new DBTemplate[size];
            }
        };

        /**
         * UUID form of the model's envelopeId, parsed lazily by getID and replaced by setID. As a
         * transient field it is skipped by Java serialization.
         */
        private transient UUID mId;
        /**
         * Backing row. Every getter and setter of this view reads or writes this model's fields,
         * and the view keeps no copy of its own.
         */
        private final TemplateModel mModel;

        /**
         * TemplateModel.getTemplate builds this and caches one instance per model.
         */
        DBTemplate(final TemplateModel model) {
            mModel = model;
        }

        /**
         * Static accessor that lets the inner list classes reach the model through
         * DBTemplate.this.
         */
        static TemplateModel getModel(DBTemplate dbTemplate) {
            return dbTemplate.mModel;
        }

        @Override
        public boolean addDocument(Document doc) {
            // Uses the stored document count plus one for both the new id and the new order. With
            // three stored documents, for example, the new one gets id 4 and order 4.
            List<DocumentModel> docsList = mModel.getDocuments();

            boolean retVal;
            try {

                doc.setID(docsList.size() + 1);
                doc.setOrder(docsList.size() + 1);
                // The row is inserted under this model's key before it is appended to the cached
                // list. Any exception raised on the way is caught, and the method reports false.
                retVal = docsList.add(DocumentModel.createAndInsert(doc, mModel.getId(), 1, daoSessionOf(mModel)));
            } catch (Exception e) {
                retVal = false;
            }
            return retVal;
        }

        @Override
        public boolean addDocument(int index, Document doc) {
            // Inserts the new model at position index in the cached list. It then adds one to the
            // stored docOrder of each model from index to the end and updates every one of those
            // rows. Example: three stored documents and index 1 give a four-entry list, and
            // positions 1 to 3 are each raised by one, the new one included.
            List<DocumentModel> docsList = mModel.getDocuments();

            boolean retVal;
            try {

                doc.setID(docsList.size() + 1);
                doc.setOrder(index);
                docsList.add(index, DocumentModel.createAndInsert(doc, mModel.getId(), 1, daoSessionOf(mModel)));

                for (int i = index; i < docsList.size(); i++) {
                    DocumentModel documentModel = docsList.get(i);
                    documentModel.setDocOrder(documentModel.getDocOrder() + 1);
                    daoSessionOf(mModel).update(documentModel);
                }
                retVal = true;
            } catch (Exception e) {
                retVal = false;
            }
            return retVal;
        }

        @Override
        public boolean addRecipient(Recipient r) {
            // Inserts the recipient row under this model's key and appends it to the cached list.
            // No exception is caught here, and the result is whatever the list's add returns.
            return mModel.getRecipients().add(RecipientModel.createAndInsert(r, mModel.getId(), 1, daoSessionOf(mModel)));
        }

        /**
         * Live read-only view over the model's document list. Each call re-reads getDocuments, so
         * the view follows adds and deletes without copying. A leading stored document whose
         * documentId parses to a negative number is hidden, and indexes shift past it.
         */
        private class DocumentModelWrapperList extends AbstractList<Document> {
            @Override
            public int size() {
                List<DocumentModel> myDocs = DBTemplate.getModel(DBTemplate.this).getDocuments();

                // Example: stored ids "-1", "1", "2" give size 2, and stored ids "1", "2" also
                // give 2. The first documentId must parse as an int, or parseInt throws
                // NumberFormatException.
                return (myDocs.size() > 0 && Integer.parseInt(myDocs.get(0).getDocumentId()) < 0) ?
                        myDocs.size() - 1 // -1 to skip over the leading document with a negative id.
                        : myDocs.size();
            }

            @Override
            public Document get(int i) {
                List<DocumentModel> myDocs = DBTemplate.getModel(DBTemplate.this).getDocuments();

                // When a leading entry is hidden, view index 0 reads stored index 1. Element 0 is
                // read before i is applied, so on an empty stored list this throws
                // IndexOutOfBoundsException for any i.
                return myDocs.get(Integer.parseInt(myDocs.get(0).getDocumentId()) < 0 ? i + 1 : i).getDocument();    // i+1 to skip over the leading document with a negative id
            }
        }

        /**
         * Same live wrapper pattern for custom fields, with nothing hidden. Each element is
         * unwrapped through getCustomField on each call.
         */
        private class CustomFieldModelWrapperList extends AbstractList<CustomField> {
            @Override
            public int size() {
                return DBTemplate.getModel(DBTemplate.this).getCustomfields().size();
            }

            @Override
            public CustomField get(int i) {
                return DBTemplate.getModel(DBTemplate.this).getCustomfields().get(i).getCustomField();
            }
        }

        /**
         * Created once by getDocuments and reused afterwards. deleteDocument calls getDocuments
         * first, so this field is set before its loop reads it.
         */
        private DocumentModelWrapperList m_Documents;
        public boolean canSync() {
            // canSyncOf returns a Boolean that may be null, and null is reported as false.
            return canSyncOf(mModel) != null && canSyncOf(mModel);
        }
        /**
         * Searches the view for the first entry whose id matches and whose name has the same
         * characters. It deletes that entry's row, drops it from the cached list and, for a paged
         * document, strips the document's tabs from the recipients. It returns false when nothing
         * matches, and then changes nothing.
         */
        public boolean deleteDocument(Document doc) {
            int deleteData = -1;
            //finding position for deleting
            getDocuments();
            for (int i = 0; i < m_Documents.size(); i++) {
                // The name is compared with contentEquals, so doc.getName() must not be null.
                if (doc.getID() == m_Documents.get(i).getID() && doc.getName().contentEquals(m_Documents.get(i).getName())) {
                    deleteData = i;
                    break;
                }
            }
            // The view index is turned into a stored index by adding the number of hidden leading
            // entries. Example: a stored list of 4 with one hidden entry gives a view of 3, so
            // view index 1 becomes 1 + (4 - 3) = 2.
            if (deleteData != -1) {
                // map the position in the view to the position in the stored list
                deleteData += mModel.getDocuments().size() - m_Documents.size();
                //remove from DB
                daoSessionOf(mModel).getDocumentModelDao().delete(mModel.getDocuments().get(deleteData));
                //remove from local list
                mModel.getDocuments().remove(deleteData);
                //remove references to PageModels from the recipients
                if(doc instanceof PagedDocument) {
                    // Recipients are queried fresh from the database by this template's key rather
                    // than taken from the cached list. Each tab whose documentId equals the
                    // deleted document's id is removed from that Recipient object.
                    List<RecipientModel> recipients = mModel.getDaoSession().getRecipientModelDao().queryBuilder().where(RecipientModelDao.Properties.Template.eq(mModel.getId())).list();
                    for (RecipientModel rm : recipients) {
                        for (TabModel t : rm.getTabs()) {
                            if (t.getDocumentId() == doc.getID()) {
                                rm.getRecipient().removeTab(t.getTab());
                            }
                        }
                    }
                }
                return true;
            }
            return false;
        }
        /**
         * This view stores no lock data: getEnvelopeLocks returns null and setEnvelopeLocks
         * ignores its input, so there is nothing to remove.
         */
        public void deleteEnvelopeLocks() {

        }
        /**
         * i indexes the model's list in stored order, not the routing-order list that
         * getRecipients returns. The row is deleted first and the cached entry removed after. An
         * out-of-range i throws from get before anything is deleted.
         */
        public Recipient deleteRecipient(int i) {
            List<RecipientModel> recipients = mModel.getRecipients();
            daoSessionOf(mModel).getRecipientModelDao().delete(recipients.get(i));
            return recipients.remove(i).getRecipient();
        }
        /**
         * This view keeps no combined document, so null is returned for any id.
         */
        public Document getCombinedDocument(int id) {
            return null;
        }
        public Date getCompleted() {
            return mModel.getCompletedDateTime();
        }
        public Date getCreated() {
            return mModel.getCreatedDateTime();
        }
        private CustomFieldModelWrapperList m_CustomFields;
        /**
         * Returns one lazily created live wrapper. It reflects later changes to the stored custom
         * fields because each of its calls re-reads getCustomfields.
         */
        public List<? extends CustomField> getCustomFields() {
            if (m_CustomFields == null) {
                m_CustomFields = new CustomFieldModelWrapperList();
            }
            return m_CustomFields;
        }

        @Override
        public boolean getDefaultSigningResponsiveView() {
            // A null column reads as false here, as it does in the other null-checked flag getters
            // below.
            return (mModel.getDefaultSigningResponsiveView() != null && mModel.getDefaultSigningResponsiveView());
        }

        @Override
        public boolean getDisableResponsiveDocument() {
            return (mModel.getDisableResponsiveDocument() != null && mModel.getDisableResponsiveDocument() );
        }

        /**
         * Same single live wrapper as getCustomFields. A hidden leading document with a negative
         * id is left out of both size and indexing.
         */
        public List<? extends Document> getDocuments() {
            if (m_Documents == null) {
                m_Documents = new DocumentModelWrapperList();
            }
            return m_Documents;
        }
        /**
         * A null download status reads as 0 here, while the model's own getter still returns null.
         */
        public Integer getDownloadStatus() {
            if (mModel.getDownloadStatus() != null)
                return mModel.getDownloadStatus();
            else
                return 0;
        }
        public String getEmailBlurb() {
            return mModel.getEmailBlurb();
        }

        @Override
        public EnvelopeCorrectStatus getEnvelopeCorrectStatus() {
            return null;
        }

        public List<? extends EnvelopeLock> getEnvelopeLocks() {
            return null;
        }

        public TemplateDefinition getEnvelopeTemplateDefinition() {
            // Looks the definition up by the model's templateId, through the session attached to
            // the model rather than one passed in.
            return TemplateModel.resolveTemplateDefinition(mModel, mModel.getDaoSession());
        }

        public UUID getID() {
            // Parses envelopeId once and caches the UUID. UUID.fromString throws
            // IllegalArgumentException for a string not in UUID form. Setting envelopeId on the
            // model directly does not refresh this cache; setID updates both.
            if (mId == null) {
                mId = UUID.fromString(mModel.getEnvelopeId());
            }
            return mId;
        }

        @Override
        public boolean getIs21CFRPart11() {
            // A null column reads as false.
            return mModel.getIs21CFRPart11() == null ? false : mModel.getIs21CFRPart11();
        }

        @Override
        public boolean getIsSignatureProviderEnvelope() {
            // Fixed at false for this view. The model's isSignatureProviderEnvelope column is not
            // read, and setIsSignatureProviderEnvelope does nothing.
            return false;
        }

        public Date getLastUpdated() {
            return mModel.getLastModifiedDateTime();
        }
        public String getOwner() {
            return mModel.getOwnerName();
        }
        public String getSenderAccountId() {
            return senderAccountIdOf(mModel);
        }
        public String getSenderCompany() {
            return mModel.getSenderCompany();
        }
        public String getSenderEmail() {
            return mModel.getSenderEmail();
        }
        public String getSenderName() {
            return mModel.getSenderName();
        }
        public String getSenderUserId() {
            return mModel.getSenderUserId();
        }
        public Date getSent() {
            return mModel.getSentDateTime();
        }
        public boolean getSignerCanSignOnMobile() {
            // Goes through the model's null-safe getter, so a null column reads as true here. The
            // other flags read a null column as false.
            return mModel.getSignerCanSignOnMobileNullSafe();
        }
        public String getSigningLocation() {
            return mModel.getSigningLocation();
        }
        public Envelope.Status getStatus() {
            // Turns the stored int back into Envelope.Status through EnumDaoHelper. setStatus uses
            // the matching setEnum for the reverse step.
            return EnumDaoHelper.<Envelope.Status>getEnum(Envelope.Status.class, mModel.getStatus());
        }

        public String getSubject() {
            return mModel.getEmailSubject();
        }

        @Override
        public Integer getSyncRetryCount() {
            // A null retry count reads as 0.
            if (mModel.getSyncRetryCount() != null)
                return mModel.getSyncRetryCount();
            else
                return 0;
        }

        public Integer getSyncStatus() {
            // A null sync status reads as 0.
            if (mModel.getSyncStatus() != null)
                return mModel.getSyncStatus();
            else
                return 0;
        }

        @Override
        public String getTransactionId() {
            return mModel.getTransactionId();
        }

        public TransactionsEventData getTransactionsEventData() {
            // This view carries no transactions event data; setTransactionsEventData ignores its
            // input.
            return null;
        }

        public Date getVoided() {
            return mModel.getVoidedDateTime();
        }

        public String getVoidedReason() {
            return mModel.getVoidedReason();
        }

        public boolean isAllowReassign() {
            // No null check here: the Boolean is unboxed as it stands, so allowReassign must be
            // set before this is called. isAuthoritativeCopy and isEnableWetSign below have the
            // same precondition.
            return mModel.getAllowReassign();
        }

        public boolean isAuthoritativeCopy() {
            return mModel.getAuthoritativeCopy();
        }

        @Override
        public boolean isAutoTagged() {
            return (mModel.getIsAutoTagged() != null && mModel.getIsAutoTagged());
        }

        public boolean isEnableWetSign() {
            return mModel.getEnableWetSign();
        }
        public boolean isEnforceSignerVisibility() {
            return (mModel.getEnforceSignerVisibility() != null && mModel.getEnforceSignerVisibility());
        }

        @Override
        public void setAllowReassign(boolean b) {
            mModel.setAllowReassign(b);
        }

        @Override
        public void setAsynchronous(boolean asynchronous) {
            mModel.setAsynchronous(asynchronous);
        }

        public void setAuthoritativeCopy(boolean b) {
            mModel.setAuthoritativeCopy(b);
        }
        public void setCanSync(boolean canSync) {
            mModel.setCanSync(canSync);
        }
        public void setCompleted(Date date) {
            mModel.setCompletedDateTime(date);
        }
        public void setCreated(Date date) {
            mModel.setCreatedDateTime(date);
        }
        public void setCustomFields(List<? extends CustomField> customFields) {
            // Replaces every stored custom field. Each existing row is deleted and the cached list
            // cleared, then each new field is inserted under this model's key. createAndInsert may
            // return null, and such a field is skipped rather than added. An empty input leaves no
            // custom fields.
            List<CustomFieldModel> customFieldModelList = mModel.getCustomfields();
            CustomFieldModelDao customfieldModelDao = daoSessionOf(mModel).getCustomFieldModelDao();
            for (CustomFieldModel cmodel : customFieldModelList) {
                customfieldModelDao.delete(cmodel);
            }
            customFieldModelList.clear();
            Long modelId = mModel.getId();

            for (CustomField customField : customFields) {
                CustomFieldModel fm = CustomFieldModel.createAndInsert(customField, modelId, 1, daoSessionOf(mModel));
                if (fm != null) {
                    customFieldModelList.add(fm);
                }
            }
        }

        @Override
        public void setDefaultSigningResponsiveView(boolean b) {
            mModel.setDefaultSigningResponsiveView(b);
        }

        @Override
        public void setDisableResponsiveDocument(boolean b) {
            mModel.setDisableResponsiveDocument(b);
        }

        public void setDocuments(List<? extends Document> docs) {
            // Same delete-then-insert replacement for documents. A failed insert is logged and
            // skipped, so the stored list can end up shorter than docs. An empty docs list leaves
            // no documents at all.
            List<DocumentModel> documentModelList = mModel.getDocuments();
            DocumentModelDao documentModelDao = daoSessionOf(mModel).getDocumentModelDao();
            for (DocumentModel dmodel : documentModelList) {
                documentModelDao.delete(dmodel);
            }
            documentModelList.clear();
            Long modelId = mModel.getId();

            for (Document doc : docs) {

                try {
                    DocumentModel m = DocumentModel.createAndInsert(doc, modelId, 1, mModel.getDaoSession());
                    documentModelList.add(m);
                }
                catch (Exception e) {
                    // getTag is the outer class's static accessor for TAG.
                    AppLog.logErrorThrowable(getTag(), "error setting documents", e);
                }
            }

        }

        @Override
        public void setDownloadStatus(Integer i) {
            mModel.setDownloadStatus(i);
        }

        public void setEmailBlurb(String blurb) {
            mModel.setEmailBlurb(blurb);
        }
        public void setEnableWetSign(boolean b) {
            mModel.setEnableWetSign(b);
        }
        public void setEnforceSignerVisibility(boolean b) {
            mModel.setEnforceSignerVisibility(b);
        }

        @Override
        public void setEnvelopeCorrectStatus(EnvelopeCorrectStatus envelopeCorrectStatus) {

        }

        public void setEnvelopeLocks(List<? extends EnvelopeLock> envelopeLockInList) {

        }

        public void setEnvelopeTemplateDefinition(TemplateDefinition templateDef) {
            // A null definition, or one without an id, is ignored. Otherwise the id is kept as
            // templateId and the definition row is inserted. The templateId reaches this model's
            // own row only on a later update.
            if (templateDef != null && templateDef.getID() != null) {
                mModel.setTemplateId(templateDef.getID().toString());
                TemplateDefinitionModel.createAndInsert(templateDef, mModel.getDaoSession());
            }
        }

        public void setID(UUID id) {
            // Writes the string form to the model and keeps the UUID, so getID does not parse it
            // again.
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
        public void setIsSignatureProviderEnvelope(boolean isSignatureProviderEnvelope) {
            // Do nothing
        }

        public void setLastUpdated(Date date) {
            mModel.setLastModifiedDateTime(date);
        }
        public void setOwner(String owner) {
            mModel.setOwnerName(owner);
        }

        public void setRecipients(List<? extends Recipient> recipients) {
            // Deletes each recipient's tab rows before the recipient row, clears the cached list,
            // then inserts the new recipients under this model's key. Unlike setDocuments, a
            // failed insert is not caught.
            List<RecipientModel> recipientModelList = mModel.getRecipients();
            TabModelDao tabModelDao = mModel.getDaoSession().getTabModelDao();
            RecipientModelDao recipientModelDao = mModel.getDaoSession().getRecipientModelDao();
            for (RecipientModel rmodel : recipientModelList) {
                for (TabModel tmodel : rmodel.getTabs()) {
                    tabModelDao.delete(tmodel);
                }
                recipientModelDao.delete(rmodel);
            }
            recipientModelList.clear();
            Long modelId = idOf(mModel);

            for (Recipient r : recipients) {
                recipientModelList.add(RecipientModel.createAndInsert(r, modelId, 1, mModel.getDaoSession()));
            }
        }

        public void setSenderAccountId(String accountId) {
            mModel.setSenderAccountId(accountId);
        }
        public void setSenderCompany(String company) {
            mModel.setSenderCompany(company);
        }
        public void setSenderEmail(String email) {
            mModel.setSenderEmail(email);
        }
        public void setSenderName(String name) {
            mModel.setSenderName(name);
        }
        public void setSenderUserId(String userId) {
            mModel.setSenderUserId(userId);
        }
        public void setSent(Date date) {
            mModel.setSentDateTime(date);
        }
        public void setSignerCanSignOnMobile(boolean b) {
            mModel.setSignerCanSignOnMobile(b);
        }
        public void setSigningLocation(String location) {
            mModel.setSigningLocation(location);
        }

        public void setStatus(Envelope.Status status) {
            // setEnum turns the enum into the Integer kept in the status column.
            mModel.setStatus(EnumDaoHelper.<Envelope.Status, Integer>setEnum(status));
        }

        public void setSubject(String subject) {
            mModel.setEmailSubject(subject);
        }

        @Override
        public void setSyncRetryCount(Integer i) {
            // A null retry count is stored as 0.
            if (i != null)
                mModel.setSyncRetryCount(i);
            else
                mModel.setSyncRetryCount(0);
        }

        @Override
        public void setSyncStatus(Integer i) {
            // A null sync status is ignored, so the stored value stays as it was. A null retry
            // count, by contrast, becomes 0.
            if (i != null)
                mModel.setSyncStatus(i);
        }

        @Override
        public void setTransactionId(String transactionId) {
            mModel.setTransactionId(transactionId);
        }

        @Override
        public void setTransactionsEventData(TransactionsEventData eventData) {
            //do nothing
        }

        public void setVoided(Date date) {
            mModel.setVoidedDateTime(date);
        }

        public void setVoidedReason(String voidedReason) {
            mModel.setVoidedReason(voidedReason);
        }

        public void writeToParcel(Parcel dest, int flags) {
            // Writes the model rather than the view, with flags 0. CREATOR reverses this by
            // reading the model and calling getTemplate.
            dest.writeParcelable(mModel, 0);
        }

        @Override
        public RecipientModel.WrapperList getRecipients() {
            // Sorts a copy, so the model's cached list keeps its stored order, which
            // deleteRecipient(int) depends on.
            List<RecipientModel> models = new ArrayList<RecipientModel>(mModel.getRecipients());

            Collections.sort(models, new Comparator<RecipientModel>() {
                @Override
                public int compare(RecipientModel o1, RecipientModel o2) {
                    // Sorts in ascending routing order. Collections.sort is stable, so recipients
                    // with equal routing orders keep their stored order.
                    return o1.getRoutingOrder() - o2.getRoutingOrder();
                }
            });

            return new RecipientModel.WrapperList(models);
        }

        @Override
        public boolean deleteRecipient(Recipient rm) {
            // The index comes from the model's list in stored order, as deleteRecipient(int) expects.
            int index = new RecipientModel.WrapperList(mModel.getRecipients()).indexOf(rm);

            // indexOf returns -1 when rm is not in the list, and then nothing is deleted.
            if (index != -1) {
                deleteRecipient(index);

                return true;
            }
            return false;
        }
    }

    /**
     * The parcel reader and createOrLookup build models with this constructor. Every field starts
     * null and no session is attached.
     */
    public TemplateModel() {
    }

    public TemplateModel(Long id) {
        this.id = id;
    }

    /**
     * Full-column constructor. Its parameter order follows the field declarations, so callers must
     * pass values in exactly that order.
     */
    public TemplateModel(Long id, Boolean allowReassign, Boolean asynchronous, Boolean authoritativeCopy, java.lang.String certificateUri, java.util.Date completedDateTime, java.util.Date createdDateTime, java.lang.String customFieldsUri, java.util.Date declinedDateTime, java.util.Date deletedDateTime, java.util.Date deliveredDateTime, java.lang.String documentsCombinedUri, java.lang.String documentsUri, java.lang.String emailBlurb, java.lang.String emailSubject, Boolean enableWetSign, Boolean enforceSignerVisibility, java.lang.String envelopeId, java.lang.String envelopeUri, java.lang.String notificationUri, java.lang.String ownerName, java.lang.String recipientsUri, java.lang.String senderCompany, java.lang.String senderEmail, java.lang.String senderName, java.lang.String senderUserId, java.lang.String senderAccountId, java.util.Date sentDateTime, java.lang.String signingLocation, Integer status, java.util.Date statusChangedDateTime, java.util.Date voidedDateTime, java.lang.String voidedReason, Boolean is21CFRPart11, Boolean isSignatureProviderEnvelope, java.lang.String templateId, Integer downloadStatus, Integer syncStatus, java.lang.String transactionId, Boolean signerCanSignOnMobile, java.util.Date lastModifiedDateTime, Integer syncRetryCount, Boolean canSync, Boolean isAutoTagged, Boolean disableResponsiveDocument, Boolean defaultSigningResponsiveView) {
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

    /**
     * Set together by __setDaoSession. As transient fields they are skipped by Java serialization.
     * Without them, the to-many getters, refresh, update and delete throw DaoException.
     */
    private transient DaoSession daoSession;
    private transient TemplateModelDao myDao;

    /**
     * Child lists cached on first access. The reset methods null them so the next getter queries
     * again.
     */
    private List<DocumentModel> documents;
    private List<RecipientModel> recipients;
    private List<CustomFieldModel> customfields;

    private static final String TAG = TemplateModel.class.getSimpleName();

    /**
     * Parcel creator.
     */
    public static final Creator<TemplateModel> CREATOR = new Creator<TemplateModel>() {
        /**
         * Create a TemplateModel from a Parcel.
         * @param source The parcel from which the object should be read.
         * @return The TemplateModel that was created.
         */
        public TemplateModel createFromParcel(Parcel source) {
            TemplateModel result = null;

            // The leading byte selects the form that writeToParcel chose: 1 means a stored row
            // sent as database name and key, and 0 means every column follows inline.
            if (source.readByte() == 1) {

                //daoSession stored in DB
                try {
                    // Opens the named database and loads the row by primary key. uniqueOrThrow
                    // fails when no such row exists. A DataProviderException is rethrown as
                    // BadParcelableException, so the unparceling call fails.
                    DaoSession daoSession = DocuSignDB.get(source.readString()).getSession();
                    result = daoSession.getTemplateModelDao().queryBuilder().where(TemplateModelDao.Properties.Id.eq(source.readLong())).uniqueOrThrow();
                }
                catch (DataProviderException e) {
                    throw new BadParcelableException(e);
                }
            } else {
                // daoSession not in DB
                result = new TemplateModel();

                // Each nullable Boolean arrives as a presence byte followed, if that byte is 1, by
                // a value byte. The bytes 1, 0 give false, and a single 0 leaves the field null.
                // Reads must follow writeToParcel's order exactly, or every later field is
                // misread.
                if (source.readByte() == 1) {
                    assignAllowReassign(result, source.readByte() == 1);
                }
                if (source.readByte() == 1)
                    assignAsynchronous(result, source.readByte() == 1);

                if (source.readByte() == 1)
                    assignAuthoritativeCopy(result, source.readByte() == 1);

                // Strings are read directly: readString gives back the null that writeString
                // wrote, so strings need no presence byte.
                assignCertificateUri(result, source.readString());

                // Dates arrive as a presence byte, then milliseconds since the epoch.
                if (source.readByte() == 1)
                    assignCompletedDateTime(result, new Date(source.readLong()));

                if (source.readByte() == 1)
                    assignCreatedDateTime(result, new Date(source.readLong()));

                assignCustomFieldsUri(result, source.readString());

                if (source.readByte() == 1)
                    assignDeclinedDateTime(result, new Date(source.readLong()));

                if (source.readByte() == 1)
                    assignDeletedDateTime(result, new Date(source.readLong()));

                if (source.readByte() == 1)
                    assignDeliveredDateTime(result, new Date(source.readLong()));

                assignDocumentsCombinedUri(result, source.readString());

                assignDocumentsUri(result, source.readString());

                assignEmailBlurb(result, source.readString());

                assignEmailSubject(result, source.readString());

                if (source.readByte() == 1)
                    assignEnableWetSign(result, source.readByte() == 1);

                if (source.readByte() == 1)
                    assignEnforceSignerVisibility(result, source.readByte() == 1);

                assignEnvelopeId(result, source.readString());

                assignEnvelopeUri(result, source.readString());

                assignNotificationUri(result, source.readString());

                assignOwnerName(result, source.readString());

                assignRecipientsUri(result, source.readString());

                assignSenderCompany(result, source.readString());

                assignSenderEmail(result, source.readString());

                assignSenderName(result, source.readString());

                assignSenderUserId(result, source.readString());

                assignSenderAccountId(result, source.readString());

                if (source.readByte() == 1)
                    assignSentDateTime(result, new Date(source.readLong()));

                assignSigningLocation(result, source.readString());

                // Integers use the same presence byte, followed by a readInt.
                if (source.readByte() == 1)
                    assignStatus(result, source.readInt());

                if (source.readByte() == 1)
                    assignStatusChangedDateTime(result, new Date(source.readLong()));

                if (source.readByte() == 1)
                    assignVoidedDateTime(result, new Date(source.readLong()));

                assignVoidedReason(result, source.readString());

                if (source.readByte() == 1)
                    assignIs21CFRPart11(result, source.readByte() == 1);

                if (source.readByte() == 1)
                    assignIsSignatureProviderEnvelope(result, source.readByte() == 1);

                assignTemplateId(result, source.readString());

                if (source.readByte() == 1)
                    assignDownloadStatus(result, source.readInt());

                if (source.readByte() == 1)
                    assignSyncStatus(result, source.readInt());

                assignTransactionId(result, source.readString());

                if (source.readByte() == 1)
                    assignSignerCanSignOnMobile(result, source.readByte() == 1);

                if (source.readByte() == 1)
                    assignLastModifiedDateTime(result, new Date(source.readLong()));

                // syncRetryCount goes through the static setSyncRetryCount, the one assigner in
                // this reader whose name does not start with assign.
                if (source.readByte() == 1)
                    setSyncRetryCount(result, source.readInt());

                if (source.readByte() == 1)
                    assignCanSync(result, source.readByte() == 1);

                if (source.readByte() == 1)
                    assignIsAutoTagged(result, source.readByte() == 1);

                if (source.readByte() == 1)
                    assignDisableResponsiveDocument(result, source.readByte() == 1);

                // Last field in the stream. It must stay in step with the end of writeToParcel.
                if (source.readByte() == 1)
                    assignDefaultSigningResponsiveView(result, source.readByte() == 1);
            }

            return result;
        }

        /**
         * Create an array of TemplateModels.
         * @param size The number of TemplateModels to create.
         * @return The array of TemplateModels.
         */
        public TemplateModel[] newArray(int size) {
            return new TemplateModel[size];
        }
    };

    /**
     * Package-level static assigners each write one field of the given model directly. The parcel
     * reader uses them to fill a new model field by field.
     */
    static void assignIs21CFRPart11(final TemplateModel templateModel, final Boolean is21CFRPart11) {
        templateModel.is21CFRPart11 = (is21CFRPart11);
    }

    static void assignIsAutoTagged(final TemplateModel templateModel, final Boolean isAutoTagged) {
        templateModel.isAutoTagged = (isAutoTagged);
    }

    static void assignIsSignatureProviderEnvelope(final TemplateModel templateModel, final Boolean isSignatureProviderEnvelope) {
        templateModel.isSignatureProviderEnvelope = (isSignatureProviderEnvelope);
    }

    static void assignLastModifiedDateTime(final TemplateModel templateModel, final Date lastModifiedDateTime) {
        templateModel.lastModifiedDateTime = (lastModifiedDateTime);
    }
    static void assignNotificationUri(final TemplateModel templateModel, final String notificationUri) {
        templateModel.notificationUri = (notificationUri);
    }
    static void assignOwnerName(final TemplateModel templateModel, final String ownerName) {
        templateModel.ownerName = (ownerName);
    }
    static void assignRecipientsUri(final TemplateModel templateModel, final String recipientsUri) {
        templateModel.recipientsUri = (recipientsUri);
    }
    static void assignSenderAccountId(final TemplateModel templateModel, final String senderAccountId) {
        templateModel.senderAccountId = (senderAccountId);
    }
    static void assignSenderCompany(final TemplateModel templateModel, final String senderCompany) {
        templateModel.senderCompany = (senderCompany);
    }
    static void assignSenderEmail(final TemplateModel templateModel, final String senderEmail) {
        templateModel.senderEmail = (senderEmail);
    }
    static void assignSenderName(final TemplateModel templateModel, final String senderName) {
        templateModel.senderName = (senderName);
    }
    static void assignSenderUserId(final TemplateModel templateModel, final String senderUserId) {
        templateModel.senderUserId = (senderUserId);
    }
    static void assignSentDateTime(final TemplateModel templateModel, final Date sentDateTime) {
        templateModel.sentDateTime = (sentDateTime);
    }
    static void assignSignerCanSignOnMobile(final TemplateModel templateModel, final Boolean signerCanSignOnMobile) {
        templateModel.signerCanSignOnMobile = (signerCanSignOnMobile);
    }
    static void assignSigningLocation(final TemplateModel templateModel, final String signingLocation) {
        templateModel.signingLocation = (signingLocation);
    }
    static void assignStatus(final TemplateModel templateModel, final Integer status) {
        templateModel.status = (status);
    }
    static void assignStatusChangedDateTime(final TemplateModel templateModel, final Date statusChangedDateTime) {
        templateModel.statusChangedDateTime = (statusChangedDateTime);
    }
    static void setSyncRetryCount(final TemplateModel templateModel, final Integer syncRetryCount) {
        templateModel.syncRetryCount = (syncRetryCount);
    }
    static void assignSyncStatus(final TemplateModel templateModel, final Integer syncStatus) {
        templateModel.syncStatus = (syncStatus);
    }
    static void assignTemplateId(final TemplateModel templateModel, final String templateId) {
        templateModel.templateId = (templateId);
    }
    static void assignTransactionId(final TemplateModel templateModel, final String transactionId) {
        templateModel.transactionId = (transactionId);
    }
    static void assignVoidedDateTime(final TemplateModel templateModel, final Date voidedDateTime) {
        templateModel.voidedDateTime = (voidedDateTime);
    }
    static void assignVoidedReason(final TemplateModel templateModel, final String voidedReason) {
        templateModel.voidedReason = (voidedReason);
    }

    /**
     * Exposes TAG so the inner view can pass it to the logger.
     */
    static String getTag() {
        return TAG;
    }

    /**
     * Lets the inner view reach the private getTemplateDefinition.
     */
    static TemplateDefinition resolveTemplateDefinition(TemplateModel templateModel, DaoSession daoSession) {
        return getTemplateDefinition(templateModel, daoSession);
    }

    /**
     * Raw field readers for the inner view. canSyncOf returns the Boolean as stored, null
     * included.
     */
    static Boolean canSyncOf(final TemplateModel templateModel) {
        return templateModel.canSync;
    }

    static DaoSession daoSessionOf(final TemplateModel templateModel) {
        return templateModel.daoSession;
    }

    static Long idOf(final TemplateModel templateModel) {
        return templateModel.id;
    }
    static String senderAccountIdOf(final TemplateModel templateModel) {
        return templateModel.senderAccountId;
    }

    /**
     * More static assigners. Like the group above, they only set a field and never touch the
     * session or the database.
     */
    static void assignAllowReassign(final TemplateModel templateModel, final Boolean allowReassign) {
        templateModel.allowReassign = allowReassign;
    }
    static void assignAsynchronous(final TemplateModel templateModel, final Boolean asynchronous) {
        templateModel.asynchronous = asynchronous;
    }

    static void assignAuthoritativeCopy(final TemplateModel templateModel, final Boolean authoritativeCopy) {
        templateModel.authoritativeCopy = authoritativeCopy;
    }

    static void assignCanSync(final TemplateModel templateModel, final Boolean canSync) {
        templateModel.canSync = canSync;
    }

    static void assignCertificateUri(final TemplateModel templateModel, final String certificateUri) {
        templateModel.certificateUri = certificateUri;
    }

    static void assignCompletedDateTime(final TemplateModel templateModel, final Date completedDateTime) {
        templateModel.completedDateTime = completedDateTime;
    }

    static void assignCreatedDateTime(final TemplateModel templateModel, final Date createdDateTime) {
        templateModel.createdDateTime = createdDateTime;
    }

    static void assignCustomFieldsUri(final TemplateModel templateModel, final String customFieldsUri) {
        templateModel.customFieldsUri = customFieldsUri;
    }

    static void assignDeclinedDateTime(final TemplateModel templateModel, final Date declinedDateTime) {
        templateModel.declinedDateTime = declinedDateTime;
    }

    static void assignDefaultSigningResponsiveView(final TemplateModel templateModel, final Boolean defaultSigningResponsiveView) {
        templateModel.defaultSigningResponsiveView = defaultSigningResponsiveView;
    }

    static void assignDeletedDateTime(final TemplateModel templateModel, final Date deletedDateTime) {
        templateModel.deletedDateTime = deletedDateTime;
    }

    static void assignDeliveredDateTime(final TemplateModel templateModel, final Date deliveredDateTime) {
        templateModel.deliveredDateTime = deliveredDateTime;
    }

    static void assignDisableResponsiveDocument(final TemplateModel templateModel, final Boolean disableResponsiveDocument) {
        templateModel.disableResponsiveDocument = disableResponsiveDocument;
    }

    static void assignDocumentsCombinedUri(final TemplateModel templateModel, final String documentsCombinedUri) {
        templateModel.documentsCombinedUri = documentsCombinedUri;
    }

    static void assignDocumentsUri(final TemplateModel templateModel, final String documentsUri) {
        templateModel.documentsUri = documentsUri;
    }

    static void assignDownloadStatus(final TemplateModel templateModel, final Integer downloadStatus) {
        templateModel.downloadStatus = downloadStatus;
    }

    static void assignEmailBlurb(final TemplateModel templateModel, final String emailBlurb) {
        templateModel.emailBlurb = emailBlurb;
    }

    static void assignEmailSubject(final TemplateModel templateModel, final String emailSubject) {
        templateModel.emailSubject = emailSubject;
    }

    static void assignEnableWetSign(final TemplateModel templateModel, final Boolean enableWetSign) {
        templateModel.enableWetSign = enableWetSign;
    }

    static void assignEnforceSignerVisibility(final TemplateModel templateModel, final Boolean enforceSignerVisibility) {
        templateModel.enforceSignerVisibility = enforceSignerVisibility;
    }

    static void assignEnvelopeId(final TemplateModel templateModel, final String envelopeId) {
        templateModel.envelopeId = envelopeId;
    }

    static void assignEnvelopeUri(final TemplateModel templateModel, final String envelopeUri) {
        templateModel.envelopeUri = envelopeUri;
    }

    /**
     * Static constructor that creates an Envelope from a TemplateModel.
     *
     * @param tm
     *            The TemplateModel to create the Envelope from
     * @param dao
     *            DAO session for RecipientModel, DocumentModel and CustomFieldModel lookup
     * @return The created Envelope
     */
    public static Envelope buildEnvelope(TemplateModel tm, DaoSession dao) {
        // A new TempEnvelope is created on every path, so this method does not return null even
        // for a null model.
        Envelope ret = new TempEnvelope();

        if (tm == null || tm.getTemplate() == null)
            return ret;

        // Envelope basic info
        ret.setID(tm.getTemplate().getID());
        // Scalar values are copied as stored, nulls included. The id comes from the view, which
        // parses envelopeId as a UUID.
        ret.setSubject(tm.getEmailSubject());
        ret.setEmailBlurb(tm.getEmailBlurb());
        ret.setCompleted(tm.getCompletedDateTime());
        ret.setCreated(tm.getCreatedDateTime());
        ret.setOwner(tm.getOwnerName());
        ret.setSenderCompany(tm.getSenderCompany());
        ret.setSenderEmail(tm.getSenderEmail());
        ret.setSenderName(tm.getSenderName());
        ret.setSenderUserId(tm.getSenderUserId());
        ret.setSenderAccountId(tm.getSenderAccountId());
        ret.setSent(tm.getSentDateTime());
        ret.setSigningLocation(tm.getSigningLocation());
        ret.setDownloadStatus(tm.getDownloadStatus());
        ret.setTransactionId(tm.getTransactionId());
        ret.setSyncRetryCount(tm.getSyncRetryCount());
        // Template definition
        TemplateDefinition td = getTemplateDefinition(tm, dao);
        // The definition is looked up by templateId. If none is found, the envelope's definition
        // is left unset.
        if (td != null) {
            ret.setEnvelopeTemplateDefinition(td);
        }

        // Custom Fields
        List<CustomField> fields = CustomFields.mergeWithDefaults(getCustomFields(tm, dao));
        // Stored custom fields are merged with the defaults from CustomFields before they are
        // copied. Children are read through the dao argument by this row's id, not through the
        // model's cached lists.
        if (fields != null && fields.size() > 0) {
            ret.setCustomFields(fields);
        }

        // Documents
        List<Document> docs = getDocuments(tm, dao);
        // Documents and recipients are read the same way. An empty or null result skips the
        // setter, so the envelope keeps whatever list it started with.
        if (docs != null && docs.size() > 0) {
            ret.setDocuments(docs);
        }

        // Recipients
        List<Recipient> recipients = getRecipients(tm, dao);
        if (recipients != null && recipients.size() > 0) {
            ret.setRecipients(recipients);
        }

        // Nullable flags and the status are copied only when set, so the TempEnvelope keeps its
        // starting value for each missing one.
        if (tm.getIs21CFRPart11() != null)
            ret.setIs21CFRPart11(tm.getIs21CFRPart11());

        if (tm.getStatus() != null) {
            // Maps the stored int back to Envelope.Status, the reverse of the ordinal that
            // setEnvelope stores.
            Envelope.Status status = EnumDaoHelper.<Envelope.Status>getEnum(Envelope.Status.class, tm.getStatus());
            ret.setStatus(status);
        }

        if (tm.getAuthoritativeCopy() != null)
            ret.setAuthoritativeCopy(tm.getAuthoritativeCopy());

        if (tm.getEnforceSignerVisibility() != null)
            ret.setEnforceSignerVisibility(tm.getEnforceSignerVisibility());

        if (tm.getEnableWetSign() != null)
            ret.setEnableWetSign(tm.getEnableWetSign());

        if (tm.getAllowReassign() != null) {
            ret.setAllowReassign(tm.getAllowReassign());
        }

        if (tm.getAsynchronous() != null) {
            ret.setAsynchronous(tm.getAsynchronous());
        }

        if (tm.getSyncStatus() != null) {
            ret.setSyncStatus(tm.getSyncStatus());
        }

        return ret;
    }

    public static TemplateModel createAndInsert(Envelope envelope, DaoSession dao) {
        // Requires an envelope id. Reuses the stored row with the same envelopeId or starts a new
        // model, and setEnvelope then writes the fields and the child rows. Calling this twice
        // with one id updates a single row rather than adding a second.
        if (envelope.getID() == null)
            throw new IllegalArgumentException("Template ID must not be null.");

        TemplateModel tm = createOrLookup(envelope, dao);

        tm.setEnvelope(envelope, dao);

        return tm;
    }

    private static TemplateModel createOrLookup(Envelope envelope, DaoSession dao) {
        // A lookup miss gives a fresh model with a null id, which makes setEnvelope take its
        // insert branch.
        TemplateModel tm = lookup(envelope.getID(), dao);

        if (tm == null)
            tm = new TemplateModel();

        return tm;
    }

    static File getEnvelopeDir(DaoSession daoSession, Long id, boolean create) throws IOException {
        // Builds the data directory for the database named by the session's file name, then
        // creates templates/<id> under it; id 42, for example, gives templates/42. mkdirs also
        // returns false for a directory that already exists, so isDirectory separates that case
        // from a real failure, which throws FileNotFoundException.
        final File dbFile = new File(daoSession.getDatabase().getPath());
        final String name = dbFile.getName();
        final File dataDir = DocuSignDB.getDataDirectory(name, create);
        final File envDir = new File(dataDir, "templates");
        if (!envDir.mkdirs() && !envDir.isDirectory())
            throw new FileNotFoundException("Unable to create template directory.");

        final File retVal = new File(envDir, id.toString());

        if (!retVal.mkdirs() && !retVal.isDirectory())
            throw new FileNotFoundException("Unable to create template directory.");

        return retVal;
    }

    public static List<Envelope> getEnvelopesGivenTemplateDownloadStatus(DaoSession dao, List<Integer> downloadStatus){
        // Returns an empty immutable list when the DAO or its database is missing or closed, so a
        // closed database gives no results rather than a query error.
        if (dao.getTemplateModelDao() == null || dao.getTemplateModelDao().getDatabase() == null || (!dao.getTemplateModelDao().getDatabase().isOpen()))
            return Collections.emptyList();

        // Matches rows whose downloadStatus is any value in the list. A row with a null status
        // does not satisfy an SQL IN clause.
        List<TemplateModel> templates =
                dao.getTemplateModelDao().queryBuilder().where(TemplateModelDao.Properties.DownloadStatus.in(downloadStatus)).list();
        List<Envelope> envelopes = new ArrayList<>();
        if (null != templates) {
            for (TemplateModel tm : templates) {
                Envelope envelope = null;
                if (null != tm) {
                    // Each row is copied into its own TempEnvelope through buildEnvelope, using
                    // the same dao.
                    envelope = TemplateModel.buildEnvelope(tm, dao);
                    envelopes.add(envelope);
                }
            }
        }
        return envelopes;
    }

    public static TemplateModel lookup(UUID id, DaoSession dao) {
        // Compares envelopeId with the UUID's string form. unique returns null when no row matches
        // and throws DaoException when more than one does.
        return dao.getTemplateModelDao().queryBuilder().where(TemplateModelDao.Properties.EnvelopeId.eq(id.toString())).unique();
    }

    public static void delete(Envelope envelope, DaoSession dao) {
        // Removes a stored template with everything hanging off it. First each document's pages
        // and page data, then the documents. Next each recipient's tabs and the recipients. Then,
        // through the view, documents, paged documents, custom fields and recipients again, and
        // finally the row itself. An unknown id returns without doing anything; a null id throws
        // IllegalArgumentException.
        if (envelope.getID() == null)
            throw new IllegalArgumentException("Template ID must not be null.");
        TemplateModel tm = lookup(envelope.getID(), dao);

        if (tm == null) {
            return;
        }

        List<DocumentModel> docs = tm.getDocuments();

        if (docs != null) {
            for (DocumentModel dm : docs) {
                List<PageModel> pages = dm.getPages();

                if (pages != null) {
                    for (PageModel pageModel : pages) {
                        // The page's own data is deleted before its model row.
                        pageModel.getPage().deletePage();
                        pageModel.delete();
                    }
                }

                // The document's own data is deleted before its model row.
                dm.getDocument().delete();

                dm.delete();
            }
        }

        List<RecipientModel> recipients = tm.getRecipients();

        if (recipients != null) {
            for (RecipientModel rm : recipients) {
                if (rm != null) {
                    List<TabModel> tabs = rm.getTabs();

                    if (tabs != null) {
                        for (TabModel tab : tabs) {
                            tab.delete();
                        }
                    }

                    rm.delete();
                }
            }
        }

        if (tm.getTemplate() != null) {
            // Iterates over copies, so deletions that change the underlying lists leave the loop's
            // list as it was.
            for (Document doc : new ArrayList<>(tm.getTemplate().getDocuments())) {
                doc.delete();
            }

            for (PagedDocument pagedDoc : new ArrayList<>(tm.getTemplate().getPagedDocuments())) {
                pagedDoc.delete();
            }

            // Custom field rows are removed by this template's key through the given session.
            CustomFieldModel.deleteTemplateCustomFields(tm, dao);

            for (Recipient r : new ArrayList<>(tm.getTemplate().getRecipients())) {
                RecipientModel.delete(r, tm.getId(), 1, dao);
            }
        }

        tm.delete();
    }

    /**
     * These helpers read children by this row's id through the given session. They do not touch
     * the model's cached lists, and all pass the same literal 1 as the rest of this class.
     */
    private static List<CustomField> getCustomFields(TemplateModel tm, DaoSession dao) {
        return CustomFieldModel.getCustomFields(tm.getId(), 1, dao);
    }

    private static List<Document> getDocuments(TemplateModel tm, DaoSession dao) {
        return DocumentModel.getDocuments(tm.getId(), 1, dao);
    }

    private static List<Recipient> getRecipients(TemplateModel tm, DaoSession dao) {
        return RecipientModel.getRecipients(tm.getId(), 1, dao);
    }

    private static TemplateDefinition getTemplateDefinition(TemplateModel template, DaoSession dao) {
        return TemplateDefinitionModel.getTemplateDefinition(template.getTemplateId(), dao);
    }

    /**
     * Attaches the entity to a session. A null session also clears myDao and so detaches the
     * entity.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getTemplateModelDao() : null;
    }

    @Override
    public int describeContents() {
        return 0;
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

    public Boolean getCanSync() {
        return canSync;
    }

    public java.lang.String getCertificateUri() {
        return certificateUri;
    }

    public java.util.Date getCompletedDateTime() {
        return completedDateTime;
    }

    public java.util.Date getCreatedDateTime() {
        return createdDateTime;
    }

    public java.lang.String getCustomFieldsUri() {
        return customFieldsUri;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public synchronized List<CustomFieldModel> getCustomfields() {
        // Synchronized so the first query and the cache assignment happen under one lock, and
        // concurrent callers see a single list.
        if (customfields == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            final CustomFieldModelDao targetDao = daoSession.getCustomFieldModelDao();
            customfields = targetDao._queryTemplateModel_Customfields(id);
        }
        return customfields;
    }

    /**
     * Package-level access for DBTemplate and this class's own static helpers.
     */
    DaoSession getDaoSession() {
        return daoSession;
    }

    public java.util.Date getDeclinedDateTime() {
        return declinedDateTime;
    }

    public Boolean getDefaultSigningResponsiveView() {
        return defaultSigningResponsiveView;
    }

    public java.util.Date getDeletedDateTime() {
        return deletedDateTime;
    }

    public java.util.Date getDeliveredDateTime() {
        return deliveredDateTime;
    }

    public Boolean getDisableResponsiveDocument() {
        return disableResponsiveDocument;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public synchronized List<DocumentModel> getDocuments() {
        // The cache lives until resetDocuments is called. deleteDocument, addDocument and
        // setDocuments edit this same list.
        if (documents == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            final DocumentModelDao targetDao = daoSession.getDocumentModelDao();
            documents = targetDao._queryTemplateModel_Documents(id);
        }
        return documents;
    }

    public java.lang.String getDocumentsCombinedUri() {
        return documentsCombinedUri;
    }

    public java.lang.String getDocumentsUri() {
        return documentsUri;
    }

    public Integer getDownloadStatus() {
        return downloadStatus;
    }

    public java.lang.String getEmailBlurb() {
        return emailBlurb;
    }

    public java.lang.String getEmailSubject() {
        return emailSubject;
    }

    public Boolean getEnableWetSign() {
        return enableWetSign;
    }

    public Boolean getEnforceSignerVisibility() {
        return enforceSignerVisibility;
    }

    public java.lang.String getEnvelopeId() {
        return envelopeId;
    }

    public java.lang.String getEnvelopeUri() {
        return envelopeUri;
    }

    public Long getId() {
        return id;
    }

    public Boolean getIs21CFRPart11() {
        return is21CFRPart11;
    }

    public Boolean getIsAutoTagged() {
        return isAutoTagged;
    }

    public Boolean getIsSignatureProviderEnvelope() {
        return isSignatureProviderEnvelope;
    }

    public java.util.Date getLastModifiedDateTime() {
        return lastModifiedDateTime;
    }

    public java.lang.String getNotificationUri() {
        return notificationUri;
    }

    public java.lang.String getOwnerName() {
        return ownerName;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public synchronized List<RecipientModel> getRecipients() {
        // The cache lives until resetRecipients is called. DBTemplate.getRecipients sorts a copy
        // of this list, never the list itself.
        if (recipients == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            final RecipientModelDao targetDao = daoSession.getRecipientModelDao();
            recipients = targetDao._queryTemplateModel_Recipients(id);
        }
        return recipients;
    }

    public java.lang.String getRecipientsUri() {
        return recipientsUri;
    }

    public java.lang.String getSenderAccountId() {
        return senderAccountId;
    }

    public java.lang.String getSenderCompany() {
        return senderCompany;
    }

    public java.lang.String getSenderEmail() {
        return senderEmail;
    }

    public java.lang.String getSenderName() {
        return senderName;
    }

    public java.lang.String getSenderUserId() {
        return senderUserId;
    }

    public java.util.Date getSentDateTime() {
        return sentDateTime;
    }

    public Boolean getSignerCanSignOnMobile() {
        return signerCanSignOnMobile;
    }

    public Boolean getSignerCanSignOnMobileNullSafe() {
        // A null column reads as true, unlike the other flag getters.
        return signerCanSignOnMobile == null ? true : signerCanSignOnMobile;
    }

    public java.lang.String getSigningLocation() {
        return signingLocation;
    }

    public Integer getStatus() {
        return status;
    }

    public java.util.Date getStatusChangedDateTime() {
        return statusChangedDateTime;
    }

    public Integer getSyncRetryCount() {
        return syncRetryCount;
    }

    public Integer getSyncStatus() {
        return syncStatus;
    }

    public Envelope getTemplate() {
        // Created once and cached. The view reads this model's fields live, so later changes to
        // them show through it at once.
        if (m_Template == null) {
            m_Template = new DBTemplate(this);
        }
        return m_Template;
    }

    public java.lang.String getTemplateId() {
        return templateId;
    }

    public java.lang.String getTransactionId() {
        return transactionId;
    }

    public java.util.Date getVoidedDateTime() {
        return voidedDateTime;
    }

    public java.lang.String getVoidedReason() {
        return voidedReason;
    }

    /**
     * Refreshes this entity from the database using the current identity scope.
     */
    public void refresh() {
        // Reloads the columns from the database through the attached DAO, and throws DaoException
        // when detached.
        final TemplateModelDao myDao = this.myDao;
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCustomfields() {
        // The next getCustomfields call queries the database again.
        customfields = null;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetDocuments() {
        documents = null;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetRecipients() {
        recipients = null;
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

    public void setCanSync(Boolean canSync) {
        this.canSync = canSync;
    }

    public void setCertificateUri(java.lang.String certificateUri) {
        this.certificateUri = certificateUri;
    }

    public void setCompletedDateTime(java.util.Date completedDateTime) {
        this.completedDateTime = completedDateTime;
    }

    public void setCreatedDateTime(java.util.Date createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public void setCustomFieldsUri(java.lang.String customFieldsUri) {
        this.customFieldsUri = customFieldsUri;
    }

    public void setDeclinedDateTime(java.util.Date declinedDateTime) {
        this.declinedDateTime = declinedDateTime;
    }

    public void setDefaultSigningResponsiveView(Boolean defaultSigningResponsiveView) {
        this.defaultSigningResponsiveView = defaultSigningResponsiveView;
    }

    public void setDeletedDateTime(java.util.Date deletedDateTime) {
        this.deletedDateTime = deletedDateTime;
    }

    public void setDeliveredDateTime(java.util.Date deliveredDateTime) {
        this.deliveredDateTime = deliveredDateTime;
    }

    public void setDisableResponsiveDocument(Boolean disableResponsiveDocument) {
        this.disableResponsiveDocument = disableResponsiveDocument;
    }

    public void setDocumentsCombinedUri(java.lang.String documentsCombinedUri) {
        this.documentsCombinedUri = documentsCombinedUri;
    }

    public void setDocumentsUri(java.lang.String documentsUri) {
        this.documentsUri = documentsUri;
    }

    public void setDownloadStatus(Integer downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setEmailBlurb(java.lang.String emailBlurb) {
        this.emailBlurb = emailBlurb;
    }

    public void setEmailSubject(java.lang.String emailSubject) {
        this.emailSubject = emailSubject;
    }

    public void setEnableWetSign(Boolean enableWetSign) {
        this.enableWetSign = enableWetSign;
    }

    public void setEnforceSignerVisibility(Boolean enforceSignerVisibility) {
        this.enforceSignerVisibility = enforceSignerVisibility;
    }

    public void setEnvelope(final Envelope envelope, DaoSession dao) {
        // Copies the envelope's values into the columns, then writes the row and its child rows.
        // Columns it does not copy keep whatever the model held. These include the voided data,
        // the URIs, authoritativeCopy, enforceSignerVisibility, asynchronous,
        // signerCanSignOnMobile, lastModifiedDateTime, canSync and isAutoTagged.
        completedDateTime = (envelope.getCompleted());
        createdDateTime = (envelope.getCreated());
        emailBlurb = (envelope.getEmailBlurb());
        // envelope.getID() must not be null here; createAndInsert checks that before calling.
        envelopeId = (envelope.getID().toString());
        ownerName = (envelope.getOwner());
        senderCompany = (envelope.getSenderCompany());
        senderEmail = (envelope.getSenderEmail());
        senderName = (envelope.getSenderName());
        senderUserId = (envelope.getSenderUserId());
        senderAccountId = (envelope.getSenderAccountId());
        sentDateTime = (envelope.getSent());
        emailSubject = (envelope.getSubject());
        // The envelope's boolean getters box into non-null values, so these columns hold a value
        // after this runs.
        is21CFRPart11 = (envelope.getIs21CFRPart11());
        enableWetSign = (envelope.isEnableWetSign());
        allowReassign = (envelope.isAllowReassign());
        syncRetryCount = (envelope.getSyncRetryCount());

        // The definition row is inserted through the dao argument before this row is written. The
        // templateId then goes into this row below.
        if (envelope.getEnvelopeTemplateDefinition() != null && envelope.getEnvelopeTemplateDefinition().getID() != null) {
            templateId = (envelope.getEnvelopeTemplateDefinition().getID().toString());
            TemplateDefinitionModel.createAndInsert(envelope.getEnvelopeTemplateDefinition(), dao);
        }
        if(envelope.getStatus() != null) {
            // Stores the enum ordinal: the third Status constant is stored as 2. Reordering
            // Envelope.Status would therefore change what stored rows mean.
            status = (envelope.getStatus().ordinal());
        } else {
            status = null;
        }
        downloadStatus = (envelope.getDownloadStatus());
        syncStatus = (envelope.getSyncStatus());
        transactionId = (envelope.getTransactionId());

        disableResponsiveDocument = (envelope.getDisableResponsiveDocument());
        defaultSigningResponsiveView = (envelope.getDefaultSigningResponsiveView());

        // An existing key means the row is updated in place. This branch reads the model's own
        // daoSession field rather than the dao argument, so a model with an id must also have a
        // session attached.
        if (id != null) {
            dao.update(this);
            // Remove existing recipients
            daoSession.getDatabase().rawQuery("DELETE FROM recipient WHERE " + RecipientModelDao.Properties.Template.columnName + "=?",
                    new String[] {"" + id}).close();
        } else {
            // Writes the new row. The child inserts below use id as their parent key, so the row's
            // key has to be set by this point.
            dao.insertOrReplace(this);
        }
        // Old custom fields are cleared only when the envelope brings at least one. If it brings
        // none, the loop below adds nothing and the old rows stay.
        if (envelope.getCustomFields() != null && envelope.getCustomFields().size() > 0) {
            // Remove existing custom fields
            CustomFieldModel.deleteTemplateCustomFields(this, dao);
        }
        // The loop dereferences the list, so getCustomFields must not return null.
        for (CustomField cf : envelope.getCustomFields()) {
            CustomFieldModel.createAndInsert(cf, id, 1, dao);
        }
        // Create models for documents.
        int idOffest = 0;
        // Order is reassigned from 0 in iteration order, so three documents get 0, 1 and 2. Rows
        // are inserted only while the offline-templates flag is off; with it on, only the order is
        // set. Existing document rows are not removed here.
        for (Document d : envelope.getDocuments()) {
            try {
                d.setOrder(idOffest++);
                if (!DSApplication.getInstance().getDsFeature().isFeatureEnabled(FeatureFlag.ENABLE_OFFLINE_TEMPLATES)) {
                    DocumentModel.createAndInsert(d,id, 1, dao);
                }
            } catch (Exception ex) {
                // A failure is logged twice, the first time with a numeric code, and the loop
                // moves on to the next document.
                AppLog.logErrorAtThrowable(101, TAG, "Failed to create document for envelope", ex);
                AppLog.logErrorThrowable(TAG, "Failed to create document " + id + " for envelope " + envelope.getID(), ex);
            }
        }
        // Create models for recipients.
        for (Recipient r : new ArrayList<>(envelope.getRecipients())) {
            RecipientModel.createAndInsert(r, id, 1, dao);
        }
        // Clears the cached child lists, so the next getter queries the rows just written.
        resetDocuments();
        resetCustomfields();
        resetRecipients();
    }

    public void setEnvelopeId(java.lang.String envelopeId) {
        this.envelopeId = envelopeId;
    }

    public void setEnvelopeUri(java.lang.String envelopeUri) {
        this.envelopeUri = envelopeUri;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIs21CFRPart11(Boolean is21CFRPart11) {
        this.is21CFRPart11 = is21CFRPart11;
    }

    public void setIsAutoTagged(Boolean isAutoTagged) {
        this.isAutoTagged = isAutoTagged;
    }

    public void setIsSignatureProviderEnvelope(Boolean isSignatureProviderEnvelope) {
        this.isSignatureProviderEnvelope = isSignatureProviderEnvelope;
    }

    public void setLastModifiedDateTime(java.util.Date lastModifiedDateTime) {
        this.lastModifiedDateTime = lastModifiedDateTime;
    }

    public void setNotificationUri(java.lang.String notificationUri) {
        this.notificationUri = notificationUri;
    }

    public void setOwnerName(java.lang.String ownerName) {
        this.ownerName = ownerName;
    }

    public void setRecipientsUri(java.lang.String recipientsUri) {
        this.recipientsUri = recipientsUri;
    }

    public void setSenderAccountId(java.lang.String senderAccountId) {
        this.senderAccountId = senderAccountId;
    }

    public void setSenderCompany(java.lang.String senderCompany) {
        this.senderCompany = senderCompany;
    }

    public void setSenderEmail(java.lang.String senderEmail) {
        this.senderEmail = senderEmail;
    }

    public void setSenderName(java.lang.String senderName) {
        this.senderName = senderName;
    }

    public void setSenderUserId(java.lang.String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public void setSentDateTime(java.util.Date sentDateTime) {
        this.sentDateTime = sentDateTime;
    }

    public void setSignerCanSignOnMobile(Boolean signerCanSignOnMobile) {
        this.signerCanSignOnMobile = signerCanSignOnMobile;
    }

    public void setSigningLocation(java.lang.String signingLocation) {
        this.signingLocation = signingLocation;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setStatusChangedDateTime(java.util.Date statusChangedDateTime) {
        this.statusChangedDateTime = statusChangedDateTime;
    }

    public void setSyncRetryCount(Integer syncRetryCount) {
        this.syncRetryCount = syncRetryCount;
    }

    public void setSyncStatus(Integer syncStatus) {
        this.syncStatus = syncStatus;
    }

    public void setTemplateId(java.lang.String templateId) {
        this.templateId = templateId;
    }

    public void setTransactionId(java.lang.String transactionId) {
        this.transactionId = transactionId;
    }

    public void setVoidedDateTime(java.util.Date voidedDateTime) {
        this.voidedDateTime = voidedDateTime;
    }

    public void setVoidedReason(java.lang.String voidedReason) {
        this.voidedReason = voidedReason;
    }

    /**
     * Deletes this entity from the database. Needs a primary key.
     */
    public void delete() {
        final TemplateModelDao myDao = this.myDao;
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Updates this entity in the database. Needs a primary key.
     */
    public void update() {
        // Writes the in-memory columns to the row. Setter changes made here or through the
        // DBTemplate view persist only through this call or through setEnvelope.
        final TemplateModelDao myDao = this.myDao;
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    public void writeToParcel(Parcel dest, int flags) {
        final TemplateModelDao daoObject = myDao;
        // Sends only a reference when the row is stored and its database has a name: byte 1, the
        // database name, then the key. Otherwise byte 0 is followed by every column, in the order
        // createFromParcel reads them. No child list or session is written inline.
        if (daoObject != null && daoObject.getKey(this) != null && daoSession != null
                && DocuSignDB.getDBName(daoSession.getDatabase()) != null) {
            dest.writeByte((byte) 1);

            dest.writeString(DocuSignDB.getDBName(daoSession.getDatabase()));
            dest.writeLong(id);
            return;
        }

        dest.writeByte((byte) 0);

        // A nullable Boolean goes out as a presence byte plus a value byte: true writes 1, 1;
        // false writes 1, 0; null writes a single 0.
        dest.writeByte((byte) (allowReassign == null ? 0 : 1));
        if (allowReassign != null)
            dest.writeByte((byte) (allowReassign ? 1 : 0));

        dest.writeByte((byte) (asynchronous == null ? 0 : 1));
        if (asynchronous != null)
            dest.writeByte((byte) (asynchronous ? 1 : 0));

        dest.writeByte((byte) (authoritativeCopy == null ? 0 : 1));
        if (authoritativeCopy != null)
            dest.writeByte((byte) (authoritativeCopy ? 1 : 0));

        // writeString carries null itself, so strings get no presence byte.
        dest.writeString(certificateUri);

        // A date goes out as its getTime milliseconds, after a presence byte.
        dest.writeByte((byte) (completedDateTime == null ? 0 : 1));
        if (completedDateTime != null)
            dest.writeLong(completedDateTime.getTime());

        dest.writeByte((byte) (createdDateTime == null ? 0 : 1));
        if (createdDateTime != null)
            dest.writeLong(createdDateTime.getTime());

        dest.writeString(customFieldsUri);

        dest.writeByte((byte) (declinedDateTime == null ? 0 : 1));
        if (declinedDateTime != null)
            dest.writeLong(declinedDateTime.getTime());

        dest.writeByte((byte) (deletedDateTime == null ? 0 : 1));
        if (deletedDateTime != null)
            dest.writeLong(deletedDateTime.getTime());

        dest.writeByte((byte) (deliveredDateTime == null ? 0 : 1));
        if (deliveredDateTime != null)
            dest.writeLong(deliveredDateTime.getTime());

        dest.writeString(documentsCombinedUri);

        dest.writeString(documentsUri);

        dest.writeString(emailBlurb);

        dest.writeString(emailSubject);

        dest.writeByte((byte) (enableWetSign == null ? 0 : 1));
        if (enableWetSign != null)
            dest.writeByte((byte) (enableWetSign ? 1 : 0));

        dest.writeByte((byte) (enforceSignerVisibility == null ? 0 : 1));
        if (enforceSignerVisibility != null)
            dest.writeByte((byte) (enforceSignerVisibility ? 1 : 0));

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
        if (sentDateTime != null)
            dest.writeLong(sentDateTime.getTime());

        dest.writeString(signingLocation);

        // An Integer goes out as a presence byte plus writeInt. The reader pairs it with readInt.
        dest.writeByte((byte) (status == null ? 0 : 1));
        if (status != null)
            dest.writeInt(status);

        dest.writeByte((byte) (statusChangedDateTime == null ? 0 : 1));
        if (statusChangedDateTime != null)
            dest.writeLong(statusChangedDateTime.getTime());

        dest.writeByte((byte) (voidedDateTime == null ? 0 : 1));
        if (voidedDateTime != null)
            dest.writeLong(voidedDateTime.getTime());

        dest.writeString(voidedReason);

        dest.writeByte((byte) (is21CFRPart11 == null ? 0 : 1));
        if (is21CFRPart11 != null)
            dest.writeByte((byte) (is21CFRPart11 ? 1 : 0));

        dest.writeByte((byte) (isSignatureProviderEnvelope == null ? 0 : 1));
        if (isSignatureProviderEnvelope != null)
            dest.writeByte((byte) (isSignatureProviderEnvelope ? 1 : 0));
        dest.writeString(templateId);

        dest.writeByte((byte) (downloadStatus == null ? 0 : 1));
        if (downloadStatus != null)
            dest.writeInt(downloadStatus);

        dest.writeByte((byte) (syncStatus == null ? 0 : 1));
        if (syncStatus != null)
            dest.writeInt(syncStatus);

        dest.writeString(transactionId);

        dest.writeByte((byte) (signerCanSignOnMobile == null ? 0 : 1));
        if (signerCanSignOnMobile != null)
            dest.writeByte((byte) (signerCanSignOnMobile ? 1 : 0));

        dest.writeByte((byte) (lastModifiedDateTime == null ? 0 : 1));
        if (lastModifiedDateTime != null)
            dest.writeLong(lastModifiedDateTime.getTime());

        // syncRetryCount is read back through the static setSyncRetryCount.
        dest.writeByte((byte) (syncRetryCount == null ? 0 : 1));
        if (syncRetryCount != null)
            dest.writeInt(syncRetryCount);

        dest.writeByte((byte) (canSync == null ? 0 : 1));
        if (canSync != null)
            dest.writeByte((byte) (canSync ? 1 : 0));
        dest.writeByte((byte) (isAutoTagged == null ? 0 : 1));
        if (isAutoTagged != null)
            dest.writeByte((byte) (isAutoTagged ? 1 : 0));

        dest.writeByte((byte) (disableResponsiveDocument == null ? 0 : 1));
        if (disableResponsiveDocument != null)
            dest.writeByte((byte) (disableResponsiveDocument ? 1 : 0));

        dest.writeByte((byte) (defaultSigningResponsiveView == null ? 0 : 1));
        // Last value written. A field added on one side but not the other shifts every later read,
        // so both methods must change together.
        if (defaultSigningResponsiveView != null)
            dest.writeByte((byte) (defaultSigningResponsiveView ? 1 : 0));

    }
}
