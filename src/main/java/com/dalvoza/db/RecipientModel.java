/*
 * Stores one signing recipient as a greenDAO entity row linked to either an envelope or a
 * template, and presents it to the rest of the app as a Recipient through the inner DBRecipient
 * adapter. That adapter reads and writes the entity's fields and manages its child tab,
 * signing-group-user and notary-host rows through the shared DaoSession. Static helpers upsert,
 * look up, list and delete rows by the pair of parent id and recipientId; an aTemplate value of 1
 * selects the template column and any other value selects the envelope column. The entity is
 * Parcelable in two forms: a saved, attached entity travels as a database name plus row id and is
 * looked up again on the receiving side, while any other entity travels field by field. Child
 * lists load lazily from the session and stay cached until reset, so the entity must be attached
 * through __setDaoSession before those lists or the delete, update and refresh helpers are used.
 */
package com.dalvoza.db;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dalvoza.bizobj.EmailNotification;
import com.dalvoza.bizobj.NotaryHost;
import com.dalvoza.bizobj.OfflineAttributes;
import com.dalvoza.bizobj.Payment;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.SigningGroupUser;
import com.dalvoza.bizobj.Tab;
import com.dalvoza.bizobj.TempEmailNotification;
import com.dalvoza.bizobj.TempOfflineAttributes;
import com.dalvoza.bizobj.TempRecipient;
import com.dalvoza.dataaccess.DataProviderException;
import com.dalvoza.db.RecipientModelDao.Properties;
import com.dalvoza.envelope.domain.bizobj.RecipientAdditionalNotification;
import com.dalvoza.envelope.domain.bizobj.RecipientPhoneNumber;

import app.envelope.AppLog;
import app.envelope.ListUtils;
import app.envelope.RecipientUtils2;

import de.greenrobot.dao.DaoException;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class RecipientModel implements Parcelable {
	/**
	 * Log tag used by getRecipients when its query fails.
	 */
	private static final String TAG = RecipientModel.class.getSimpleName();

    /**
     * Reports no special contents, such as file descriptors, in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds a model from the layout written by writeToParcel. The first byte picks the form,
     * and every read below must keep the same order and the same presence bytes as the writes, or
     * each later field shifts.
     */
    public static final Creator<RecipientModel> CREATOR = new Creator<RecipientModel>() {
        public RecipientModel createFromParcel(Parcel in) {
            // Flag 1 means the sender wrote a database name followed by a row id, so the row is
            // looked up by id in that named database on the receiving side.
            if (in.readByte() == 1) {
                try {
                    // Java evaluates the database-name read before the id read, which matches the
                    // write order. uniqueOrThrow throws when no row has that id.
                    return DocuSignDB.get(in.readString()).getSession().getRecipientModelDao().queryBuilder().where(RecipientModelDao.Properties.Id.eq(in.readLong())).uniqueOrThrow();
                } catch (DataProviderException e) {
                    // A failure to open the named database reaches the unparcelling caller as a
                    // BadParcelableException.
                    throw new BadParcelableException(e);
                }
            }

            // By-value form: the id and the child lists are not in the stream, so the rebuilt
            // model is detached and has a null id. Its relation getters such as getTabs throw
            // until a session is attached.
            RecipientModel r = new RecipientModel();
            r.idCheckInformationInput = in.readString();
            r.phoneAuthentication = in.readString();
            r.recipientAttachments = in.readString();
            r.socialAuthentications = in.readString();
            r.accessCode = in.readString();
            // Nullable numeric columns are preceded by a presence byte. When that byte is 0, no
            // value follows and the field keeps its default null. Example: a null accessCodeStatus
            // arrives as the single byte 0, and a stored 2 arrives as byte 1 followed by int 2.
            if (in.readByte() == 1) {
            r.accessCodeStatus = in.readInt();
            }
            r.addAccessCodeToEmail = in.readString();
            r.clientUserId = in.readString();
            r.customFields = in.readString();
            if (in.readByte() == 1) {
            r.declinedDateTime = new Date(in.readLong());
            }
            r.declinedReason = in.readString();
            r.defaultRecipient = in.readString();
            if (in.readByte() == 1) {
            r.deliveredDateTime = new Date(in.readLong());
            }
            r.hostEmail = in.readString();
            r.email = in.readString();
            r.idCheckConfigurationName = in.readString();
            r.inheritEmailNotificationConfiguration = in.readString();
            r.hostName = in.readString();
            r.name = in.readString();
            r.userId = in.readString();
            r.note = in.readString();
            r.recipientId = in.readString();
            // Primitive booleans take one byte each, with no presence byte, because they cannot be
            // null.
            r.requireIdLookup = (in.readByte() == 1) ? true : false;
            r.requireSignerCertificate = in.readString();
            r.roleName = in.readString();
            if (in.readByte() == 1) {
                r.routingOrder = in.readInt();
            }
            if (in.readByte() == 1) {
            r.sentDateTime = new Date(in.readLong());
            }
            r.signatureInfo = in.readString();
            if (in.readByte() == 1) {
            r.signedDateTime = new Date(in.readLong());
            }
            if (in.readByte() == 1) {
            r.status = in.readInt();
            }
            r.templateAccessCodeRequired = (in.readByte() == 1) ? true : false;
            r.templateRequired = (in.readByte() == 1) ? true : false;
            r.templateLocked = (in.readByte() == 1) ? true : false;
            r.autoNavigation = (in.readByte() == 1) ? true : false;
            r.isNameFinal = (in.readByte() == 1) ? true : false;
            r.isEmailFinal = (in.readByte() == 1) ? true : false;
            if (in.readByte() == 1) {
            r.type = in.readInt();
            }
            if (in.readByte() == 1) {
                r.routingOrderDisplay = in.readInt();
            }
            r.signingGroupId = in.readString();
            r.signingGroupName = in.readString();
            if (in.readByte() == 1) {
            r.creationReason = in.readInt();
            }
            if (in.readByte() == 1) {
            r.ipsType = in.readInt();
            }
            r.recipientSignatureProvider = in.readString();
            // createByteArray gives back null when the writer wrote a null array, so image fields
            // come back either as null or as their bytes.
            r.signatureImage = in.createByteArray();
            r.initialsImage = in.createByteArray();
            // Nullable Boolean columns take two bytes: a presence byte, then 1 or 0 for the value.
            // This keeps all three states (null, false and true) across the trip.
            if (in.readByte() == 1) {
            r.canSignOffline = (in.readByte() == 1) ? true : false;
            }
            r.deliveryMethod = in.readString();
            r.accountEsignId = in.readString();
            if (in.readByte() == 1) {
            // Each coordinate is read as a double only when its presence byte is set; otherwise it
            // stays null.
            r.gpsLongitude = in.readDouble();
            }
            if (in.readByte() == 1) {
            r.gpsLatitude = in.readDouble();
            }
            r.deviceModel = in.readString();
            r.deviceName = in.readString();
            r.offlineSigningHash = in.readString();
            r.signWithPhotoImage = in.createByteArray();
            if (in.readByte() == 1) {
            r.signedOffline = (in.readByte() == 1) ? true : false;
            }
            if (in.readByte() == 1) {
            r.mustAgreeToEsign = (in.readByte() == 1) ? true : false;
            }
            r.recipientIdGuid = in.readString();
            r.documentIds = in.readString();
            r.emailNotificationSubject = in.readString();
            r.emailNotificationBody = in.readString();
            r.emailNotificationSupportedLanguage = in.readString();
            if (in.readByte() == 1) {
            r.signatureProviderStatus = in.readInt();
            }
            r.esignAgreement = in.readString();
            if (in.readByte() == 1) {
            r.identityVerificationEnabled = (in.readByte() == 1) ? true : false;
            }
            r.witnessFor = in.readString();
            r.witnessForGuid = in.readString();
            if (in.readByte() == 1) {
            r.smsAuthStatus = in.readInt();
            }
            r.phoneNumber = in.readString();
            r.additionalNotifications = in.readString();
            // The envelope and template ids come last. createAndInsert sets one of the two on a
            // new row, and DBRecipient.getDetails relies on that to choose a parent.
            if (in.readByte() == 1) {
            r.envelope = in.readLong();
            }
            if (in.readByte() == 1) {
            r.template = in.readLong();
            }
            return r;
        }

        // Array factory required by Parcelable.Creator.
        public RecipientModel[] newArray(int size) {
            return new RecipientModel[size];
        }
    };

    /**
     * Uses the compact reference form only when the entity is attached to a session, has a primary
     * key and its database can be named. Otherwise it writes every column by value.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // If any of these checks fails, for example for a new model whose id is still null, the
        // by-value form is chosen and flag byte 0 is written first.
        if (this.myDao == null || this.myDao.getKey(this) == null || (this.daoSession == null) || (DocuSignDB.getDBName(this.daoSession.getDatabase()) == null)) {
            out.writeByte((byte) 0);
            // writeString carries null on its own, so string columns need no separate presence
            // byte.
            out.writeString(this.idCheckInformationInput);
            out.writeString(this.phoneAuthentication);
            out.writeString(this.recipientAttachments);
            out.writeString(this.socialAuthentications);
            out.writeString(this.accessCode);
            // Writes a presence byte, then the value only when it is non-null. The reader in
            // CREATOR mirrors each of these pairs.
            out.writeByte((byte) (accessCodeStatus == null ? 0 : 1));
            if (accessCodeStatus != null) {
                out.writeInt(this.accessCodeStatus);
            }
            out.writeString(this.addAccessCodeToEmail);
            out.writeString(this.clientUserId);
            out.writeString(this.customFields);
            out.writeByte((byte) (declinedDateTime == null ? 0 : 1));
            if (declinedDateTime != null) {
                // Dates travel as epoch milliseconds and are rebuilt with new Date(long).
                out.writeLong(this.declinedDateTime.getTime());
            }
            out.writeString(this.declinedReason);
            out.writeString(this.defaultRecipient);
            out.writeByte((byte) (deliveredDateTime == null ? 0 : 1));
            if (deliveredDateTime != null) {
                out.writeLong(this.deliveredDateTime.getTime());
            }
            out.writeString(this.hostEmail);
            out.writeString(this.email);
            out.writeString(this.idCheckConfigurationName);
            out.writeString(this.inheritEmailNotificationConfiguration);
            out.writeString(this.hostName);
            out.writeString(this.name);
            out.writeString(this.userId);
            out.writeString(this.note);
            out.writeString(this.recipientId);
            // A primitive boolean is written as a single 1 or 0 byte.
            out.writeByte((byte) (this.requireIdLookup ? 1 : 0));
            out.writeString(this.requireSignerCertificate);
            out.writeString(this.roleName);
            out.writeByte((byte) (routingOrder == null ? 0 : 1));
            if (routingOrder != null) {
                out.writeInt(this.routingOrder);
            }
            out.writeByte((byte) (sentDateTime == null ? 0 : 1));
            if (sentDateTime != null) {
                out.writeLong(this.sentDateTime.getTime());
            }
            out.writeString(this.signatureInfo);
            out.writeByte((byte) (signedDateTime == null ? 0 : 1));
            if (signedDateTime != null) {
                out.writeLong(this.signedDateTime.getTime());
            }
            out.writeByte((byte) (status == null ? 0 : 1));
            if (status != null) {
                out.writeInt(this.status);
            }
            out.writeByte((byte) (this.templateAccessCodeRequired ? 1 : 0));
            out.writeByte((byte) (this.templateRequired ? 1 : 0));
            out.writeByte((byte) (this.templateLocked ? 1 : 0));
            out.writeByte((byte) (this.autoNavigation ? 1 : 0));
            out.writeByte((byte) (this.isNameFinal ? 1 : 0));
            out.writeByte((byte) (this.isEmailFinal ? 1 : 0));
            out.writeByte((byte) (type == null ? 0 : 1));
            if (type != null) {
                out.writeInt(this.type);
            }
            out.writeByte((byte) (routingOrderDisplay == null ? 0 : 1));
            if (routingOrderDisplay != null) {
                out.writeInt(this.routingOrderDisplay);
            }
            out.writeString(this.signingGroupId);
            out.writeString(this.signingGroupName);
            out.writeByte((byte) (creationReason == null ? 0 : 1));
            if (creationReason != null) {
                out.writeInt(this.creationReason);
            }
            out.writeByte((byte) (ipsType == null ? 0 : 1));
            if (ipsType != null) {
                out.writeInt(this.ipsType);
            }
            out.writeString(this.recipientSignatureProvider);
            // writeByteArray accepts null, and createByteArray reads that back as null.
            out.writeByteArray(this.signatureImage);
            out.writeByteArray(this.initialsImage);
            // A nullable Boolean is written as a presence byte followed by the value byte.
            out.writeByte((byte) (canSignOffline == null ? 0 : 1));
            if (canSignOffline != null) {
                out.writeByte((byte) (this.canSignOffline ? 1 : 0));
            }
            out.writeString(this.deliveryMethod);
            out.writeString(this.accountEsignId);
            out.writeByte((byte) (this.gpsLongitude == null ? 0 : 1));
            if (this.gpsLongitude != null) {
                out.writeDouble(this.gpsLongitude.doubleValue());
            }
            out.writeByte((byte) (this.gpsLatitude == null ? 0 : 1));
            if (this.gpsLatitude != null) {
                out.writeDouble(this.gpsLatitude.doubleValue());
            }
            out.writeString(this.deviceModel);
            out.writeString(this.deviceName);
            out.writeString(this.offlineSigningHash);
            out.writeByteArray(this.signWithPhotoImage);
            out.writeByte((byte) (signedOffline == null ? 0 : 1));
            if (signedOffline != null) {
                out.writeByte((byte) (this.signedOffline ? 1 : 0));
            }
            out.writeByte((byte) (mustAgreeToEsign == null ? 0 : 1));
            if (mustAgreeToEsign != null) {
                out.writeByte((byte) (this.mustAgreeToEsign ? 1 : 0));
            }
            out.writeString(this.recipientIdGuid);
            out.writeString(this.documentIds);
            out.writeString(this.emailNotificationSubject);
            out.writeString(this.emailNotificationBody);
            out.writeString(this.emailNotificationSupportedLanguage);
            out.writeByte((byte) (signatureProviderStatus == null ? 0 : 1));
            if (signatureProviderStatus != null) {
                out.writeInt(this.signatureProviderStatus);
            }
            out.writeString(this.esignAgreement);
            out.writeByte((byte) (identityVerificationEnabled == null ? 0 : 1));
            if (identityVerificationEnabled != null) {
                out.writeByte((byte) (this.identityVerificationEnabled ? 1 : 0));
            }
            out.writeString(this.witnessFor);
            out.writeString(this.witnessForGuid);
            out.writeByte((byte) (smsAuthStatus == null ? 0 : 1));
            if (smsAuthStatus != null) {
                out.writeInt(this.smsAuthStatus);
            }
            out.writeString(this.phoneNumber);
            out.writeString(this.additionalNotifications);
            // The envelope and template ids go last, each behind a presence byte, to match the
            // final reads in CREATOR.
            out.writeByte((byte) (envelope == null ? 0 : 1));
            if (envelope != null) {
                out.writeLong(this.envelope);
            }
            out.writeByte((byte) (template == null ? 0 : 1));
            if (template != null) {
                out.writeLong(this.template);
            }
        } else {
            // Reference form: flag 1, then the database name, then the primary key. The receiver
            // finds the row again from these two values.
            out.writeByte((byte) 1);
            out.writeString(DocuSignDB.getDBName(this.daoSession.getDatabase()));
            // The guard above required a non-null DAO key for this entity before reaching this
            // branch.
            out.writeLong(this.id);
        }
    }

    /**
     * Carries the parent id and parent kind used when building child tab rows. The kind is 2 for
     * an envelope and 1 for a template; it stays 0 with a null id when the model has neither.
     */
    private static class Details {
        /**
         * Parent envelope or template id. It stays null if the model has neither set.
         */
        Long m_EnvId;
        /**
         * Parent kind code passed on to TabModel.createAndInsert. It is 0 unless setType is
         * called.
         */
        int m_Type;

            Long getEnvId() {
                return this.m_EnvId;
            }

            void setEnvId(Long aEnvId)
            {
                this.m_EnvId = aEnvId;
            }

            int getType() {
                return this.m_Type;
            }

            void setType(int aType)
            {
                this.m_Type = aType;
            }
        }

    /**
     * Represents the DB wrapper for a recipient object
     */
    private static class DBRecipient extends Recipient {

        /**
         * Unparcels by reading the nested RecipientModel written by writeToParcel below and
         * returning that model's adapter.
         */
        public static final Parcelable.Creator<DBRecipient> CREATOR = new Parcelable.Creator<DBRecipient>() {
            public DBRecipient createFromParcel(Parcel in) {
                // getRecipient returns the model's DBRecipient field, so the cast on the next line
                // holds.
                RecipientModel model = (RecipientModel) in.readParcelable(this.getClass().getClassLoader());
                return (DBRecipient) model.getRecipient();
            }

            public DBRecipient[] newArray(int size) {
                return new DBRecipient[size];
            }
        };

        /**
         * Backing entity. The getters and setters here read or write its fields, so every holder
         * of the same model sees the same changes.
         */
        private final RecipientModel mModel;

        /**
         * Private, so instances come from RecipientModel.getRecipient, which keeps one adapter per
         * model.
         */
        private DBRecipient(RecipientModel aModel) {
            this.mModel = aModel;
        }

        /**
         * Chooses the parent for new tab rows, and the envelope wins when both ids are set.
         * Example: envelope 42 with template 7 gives envId 42 and type 2; envelope null with
         * template 7 gives 7 and type 1.
         */
        private Details getDetails() {
            Details vDetails = new Details();
            if (this.mModel.getEnvelope() != null) {
                vDetails.setEnvId(this.mModel.getEnvelope());
                vDetails.setType(2);
            } else {
                if (this.mModel.getTemplate() != null) {
                    vDetails.setEnvId(this.mModel.getTemplate());
                    vDetails.setType(1);
                }
            }

            return vDetails;
        }

        /**
         * Inserts the tab as a new TabModel row right away and appends it to the model's cached
         * tab list, so getTabs sees it without a reset. Loading the list first also makes this
         * throw for a detached model.
         */
        @Override
        public void addTab(Tab aTab) {
            List<TabModel> tabModels = this.mModel.getTabs();

            Details details = this.getDetails();

            tabModels.add(TabModel.createAndInsert(aTab, details.getEnvId(), this.mModel.getId(), details.getType(), this.mModel.getDaoSession()));
        }

        /**
         * Maps the tri-state column to a Boolean, and a null column is reported as false.
         */
        @Override
        public Boolean canSignOffline() {
            Boolean can = this.mModel.getCanSignOffline();
            if (can != null) {
                return can.booleanValue();
            }

            return Boolean.valueOf(false);
        }

        @Override
        public String getAccessCode() {
            return this.mModel.getAccessCode();
        }

        /**
         * The status is stored as an Integer and turned back into the enum by EnumDaoHelper. The
         * matching setter uses EnumDaoHelper.setEnum.
         */
        @Override
        public AccessCodeStatus getAccessCodeStatus() {
            return EnumDaoHelper.<AccessCodeStatus>getEnum(AccessCodeStatus.class, this.mModel.accessCodeStatus);
        }

        /**
         * The column holds JSON text, which RecipientUtils2 decodes on each call.
         */
        @Override
        public RecipientAdditionalNotification[] getAdditionalNotifications() {
            return RecipientUtils2.notificationsFromJson(this.mModel.getAdditionalNotifications());
        }

        @Override
        public String getClientUserId() {
            return this.mModel.getClientUserId();
        }

        @Override
        public CreationReason getCreationReason() {
            return EnumDaoHelper.<CreationReason>getEnum(CreationReason.class, this.mModel.creationReason);
        }

        @Override
        public Date getDeclined() {
            return this.mModel.getDeclinedDateTime();
        }

        @Override
        public String getDeclinedReason() {
            return this.mModel.declinedReason;
        }

        @Override
        public Date getDelivered() {
            return this.mModel.getDeliveredDateTime();
        }

        @Override
        public String getDeliveryMethod() {
            return this.mModel.getDeliveryMethod();
        }

        /**
         * Splits the comma-joined column written by setDocumentIds. Example: "1,3" gives
         * ["1","3"], and null or "" gives an empty ArrayList. A non-empty result comes from
         * Arrays.asList, which is fixed-size, so callers cannot add to or remove from it. Ids that
         * contain a comma do not come back intact.
         */
        @Override
        public List<String> getDocumentIds() {
            List<String> docIds = new ArrayList<String>();
            if (!TextUtils.isEmpty(this.mModel.getDocumentIds())) {
                docIds = Arrays.asList(this.mModel.getDocumentIds().split(","));
            }

            return docIds;
        }

        @Override
        public String getESignAgreement() {
            return this.mModel.esignAgreement;
        }

        @Override
        public String getEmail() {
            return this.mModel.getEmail();
        }

        /**
         * Returns null when subject, body and language are all empty or null. If any one of them
         * is set, a TempEmailNotification is built from all three, and some of those may be null.
         */
        @Override
        public EmailNotification getEmailNotification() {
            if (TextUtils.isEmpty(this.mModel.getEmailNotificationSubject()) &&
                    TextUtils.isEmpty(this.mModel.getEmailNotificationBody()) &&
                    TextUtils.isEmpty(this.mModel.getEmailNotificationSupportedLanguage())) {
                return null;
            }else {
                EmailNotification emailNotification = new TempEmailNotification(this.mModel.getEmailNotificationSubject(),
                        this.mModel.getEmailNotificationBody(), this.mModel.getEmailNotificationSupportedLanguage());
                return emailNotification;
            }
        }

        /**
         * Not stored for database-backed recipients, so a fresh empty list is returned on each
         * call.
         */
        @Override
        public List<String> getExcludedDocuments() {
            return new ArrayList<String>();
        }

        @Override
        public String getHostEmail() {
            return this.mModel.getHostEmail();
        }

        @Override
        public String getHostName() {
            return this.mModel.getHostName();
        }

        @Override
        public String getIdCheckConfigurationName() {
            return this.mModel.getIdCheckConfigurationName();
        }

        /**
         * Turns the stored ipsType Integer back into the enum. setInPersonSigningType writes the
         * ordinal directly.
         */
        @Override
        public IPSType getInPersonSigningType() {
            return EnumDaoHelper.<IPSType>getEnum(IPSType.class, this.mModel.getIpsType());
        }

        @Override
        public byte[] getInitialsImage() {
            return this.mModel.getInitialsImage();
        }

        @Override
        public String getName() {
            return this.mModel.getName();
        }

        /**
         * Exposes only the first notary-host row. An empty or null relation gives null.
         */
        @Override
        public NotaryHost getNotaryHost() {
            if (!ListUtils.isNullOrEmpty(this.mModel.getNotaryHost())) {
                return this.mModel.getNotaryHost().get(0).getNotaryHost();
            }

            return null;
        }

        @Override
        public String getNote() {
            return this.mModel.getNote();
        }

        /**
         * Builds a new TempOfflineAttributes from the six offline columns on each call, even when
         * they are all null, so this does not return null.
         */
        @Override
        public OfflineAttributes getOfflineAttributes() {
            OfflineAttributes offlineAttributes = new TempOfflineAttributes(
                    this.mModel.getAccountEsignId(),
                    this.mModel.getGpsLongitude(),
                    this.mModel.getGpsLatitude(),
                    this.mModel.getDeviceModel(),
                    this.mModel.getDeviceName(),
                    this.mModel.getOfflineSigningHash());

            return offlineAttributes;
        }

        /**
         * Collects the first payment of each tab that has one, and skips tabs whose payment list
         * is null or empty. Example: three tabs with one, zero and two payments give two
         * PaymentModels. The list is then wrapped for the Payment interface.
         */
        @Override
        public List<? extends Payment> getPayments() {
            List<PaymentModel> paymentModels = new ArrayList<PaymentModel>();
            List<TabModel> tabModels = this.mModel.getTabs();

            for (TabModel tabModel : tabModels) {
                if (tabModel.getPayments() != null && !tabModel.getPayments().isEmpty()) {
                    paymentModels.add(tabModel.getPayments().get(0));
                }
            }

            return new PaymentModel.WrapperList(paymentModels);
        }

        /**
         * Decodes the JSON phone-number column through RecipientUtils2.
         */
        @Override
        public RecipientPhoneNumber getPhoneNumber()
        {
            return RecipientUtils2.phoneNumberFromJson(this.mModel.getPhoneNumber());
        }

        @Override
        public String getRecipientId() {
            return this.mModel.getRecipientId();
        }

        @Override
        public String getRecipientIdGuid() {
            return this.mModel.getRecipientIdGuid();
        }

        /**
         * The column stores at most one provider, so the returned list has zero or one element.
         */
        @Override
        public List<String> getRecipientSignatureProviders() {
        	List<String> recipientSignatureProviders = new ArrayList<String>();
        	if(this.mModel.getRecipientSignatureProvider() != null){
        		recipientSignatureProviders.add(this.mModel.getRecipientSignatureProvider());
        	}
            return recipientSignatureProviders;
        }

        @Override
        public String getRequireSignerCertificate() {
            return this.mModel.getRequireSignerCertificate();
        }

        @Override
        public String getRoleName() {
            return this.mModel.getRoleName();
        }

        /**
         * Unboxes the stored Integer routing order to an int.
         */
        @Override
        public int getRoutingOrder() {
            return (int) this.mModel.getRoutingOrder();
        }

        /**
         * A null routingOrderDisplay column is reported as 1.
         */
        @Override
        public int getRoutingOrderDisplay()
        {
            return (this.mModel.getRoutingOrderDisplay() != null) ? (int) this.mModel.getRoutingOrderDisplay() : 1;
        }

        @Override
        public Date getSent() {
            return this.mModel.getSentDateTime();
        }

        @Override
        public byte[] getSignWithPhotoImage() {
            return this.mModel.getSignWithPhotoImage();
        }

        @Override
        public byte[] getSignatureImage() {
            return this.mModel.getSignatureImage();
        }

        /**
         * The signature-provider status column uses the AccessCodeStatus enum.
         */
        @Override
        public AccessCodeStatus getSignatureProviderStatus(){
        	return EnumDaoHelper.<AccessCodeStatus>getEnum(AccessCodeStatus.class, this.mModel.signatureProviderStatus);
        }

        @Override
        public Date getSigned() {
            return this.mModel.getSignedDateTime();
        }

        @Override
        public String getSigningGroupId() {
            return this.mModel.getSigningGroupId();
        }

        @Override
        public String getSigningGroupName() {
            return this.mModel.getSigningGroupName();
        }

        @Override
        public AccessCodeStatus getSmsAuthStatus() {
            return EnumDaoHelper.<AccessCodeStatus>getEnum(AccessCodeStatus.class, this.mModel.smsAuthStatus);
        }

        /**
         * Reports an in-person notary signer whose stored status is COMPLETED as DELIVERED while
         * its notary host's status is still DELIVERED. In every other case the stored status is
         * returned unchanged.
         */
        @Override
        public Status getStatus() {
            Status orginalMyStatus = EnumDaoHelper.<Status>getEnum(Status.class, this.mModel.status);
            // The condition short-circuits, so the notary relation is loaded only for in-person
            // signers of the NOTARY type.
            if(getType() == Type.InPersonSigner && getInPersonSigningType() == IPSType.NOTARY && getNotaryHost() != null){
            	if(orginalMyStatus == Status.COMPLETED && getNotaryHost().getStatus() == Status.DELIVERED)
            		return Status.DELIVERED;
            }
            return orginalMyStatus;
        }

        @Override
        public Recipient.Type getType() {
            return EnumDaoHelper.<Type>getEnum(Recipient.Type.class, this.mModel.type);
        }

        @Override
        public String getUserId() {
            return this.mModel.getUserId();
        }

        @Override
        public String getWitnessFor() {
            return this.mModel.getWitnessFor();
        }

        @Override
        public String getWitnessForGuid() {
            return this.mModel.getWitnessForGuid();
        }

        /**
         * A null column reads as false.
         */
        @Override
        public boolean hasIdentityVerificationEnabled() {
            Boolean enabled = this.mModel.getIdentityVerificationEnabled();
            if (enabled != null) {
                return enabled.booleanValue();
            }

            return false;
        }

        /**
         * Uses the same null-as-false mapping as canSignOffline.
         */
        @Override
        public Boolean hasSignedOffline() {
            Boolean signed = this.mModel.getSignedOffline();
            if (signed != null) {
                return signed.booleanValue();
            }

            return Boolean.valueOf(false);
        }

        /**
         * These primitive boolean flags are read straight from the model fields and cannot be
         * null.
         */
        @Override
        public boolean isAutoNavigation() {
            return this.mModel.autoNavigation;
        }

        @Override
        public boolean isEmailFinal()
        {
            return this.mModel.getIsEmailFinal();
        }

        @Override
        public boolean isNameFinal()
        {
            return this.mModel.getIsNameFinal() ? true : false;
        }

        @Override
        public boolean isRequireIDLookup() {
            return this.mModel.requireIdLookup;
        }

        @Override
        public boolean isTemplateAccessCodeRequired() {
            return this.mModel.templateAccessCodeRequired;
        }

        @Override
        public boolean isTemplateLocked() {
            return this.mModel.templateLocked;
        }

        @Override
        public boolean isTemplateRequired() {
            return this.mModel.templateRequired;
        }

        /**
         * A null column is reported as false.
         */
        @Override
        public Boolean mustAgreeToEsign() {
            Boolean agree = this.mModel.getMustAgreeToEsign();
            if (agree != null) {
                return agree.booleanValue();
            }

            return Boolean.valueOf(false);
        }

        /**
         * Finds the tab's position in the wrapped list and deletes the TabModel at that same
         * position. This works because the wrapper is built over the model's cached tab list. When
         * the tab is not found, nothing changes.
         */
        @Override
        public void removeTab(Tab aTab) {
            List<Tab> existingTabs = this.getTabs();
            int index = existingTabs.indexOf(aTab);
            if (index >=0) {
                Tab tab = existingTabs.get(index);
                TabModel tabModel = this.mModel.getTabs().get(index);
                // The row is deleted only when the two tab ids match.
                if (tab.getTabId().equals(tabModel.getTabId())) {
                    tabModel.delete();
                }

                // Clears the cached list so the next getTabs call reloads from the database and
                // leaves out the deleted row.
                this.mModel.resetTabs();
            }
        }

        /**
         * Setters for plain columns only change the in-memory model. Nothing reaches the database
         * until update() or a session insert is run for this model.
         */
        @Override
        public void setAccessCode(String aAccessCode) {
            this.mModel.setAccessCode(aAccessCode);
        }

        /**
         * Stored as an Integer through EnumDaoHelper.setEnum and read back with getEnum.
         */
        @Override
        public void setAccessCodeStatus(AccessCodeStatus aAccessCodeStatus) {
            this.mModel.accessCodeStatus = EnumDaoHelper.setEnum(aAccessCodeStatus);
        }
        
        @Override
        public void setAdditionalNotifications(RecipientAdditionalNotification[] notifications)
        {
            // Stored as JSON text produced by RecipientUtils2.
            this.mModel.setAdditionalNotifications(RecipientUtils2.notificationsToJson(notifications));
        }
        
        @Override
        public void setAutoNavigation(boolean autoNavigation) {
            this.mModel.autoNavigation = autoNavigation;
        }

        @Override
        public void setCanSignOffline(Boolean aCanSignOffline) {
            this.mModel.setCanSignOffline(aCanSignOffline);
        }

        @Override
        public void setClientUserId(String aClientUserId) {
            this.mModel.setClientUserId(aClientUserId);
        }

        @Override
        public void setCreationReason(CreationReason aCreationReason) {
            this.mModel.creationReason = EnumDaoHelper.setEnum(aCreationReason);
        }

        @Override
        public void setDeclined(Date aDeclined) {
            this.mModel.setDeclinedDateTime(aDeclined);
        }

        @Override
        public void setDeclinedReason(String aValue)
        {
            this.mModel.declinedReason = aValue;
        }

        @Override
        public void setDelivered(Date aDelivered) {
            this.mModel.setDeliveredDateTime(aDelivered);
        }

        @Override
        public void setDeliveryMethod(String aDeliveryMethod) {
            this.mModel.setDeliveryMethod(aDeliveryMethod);
        }

        /**
         * A null or empty list clears the column to null; otherwise the ids are joined with
         * commas. Example: ["1","3"] is stored as "1,3", which getDocumentIds splits back into two
         * ids.
         */
        @Override
        public void setDocumentIds(List<String> aDocumentIds) {
            if (ListUtils.isNullOrEmpty(aDocumentIds)) {
                this.mModel.setDocumentIds(null);
            }
            else {
                this.mModel.setDocumentIds(TextUtils.join(",", aDocumentIds));
            }
        }

        @Override
        public void setESignAgreement(String aEsignAgreement) {
            this.mModel.setEsignAgreement(aEsignAgreement);
        }

        @Override
        public void setEmail(String aEmail) {
            this.mModel.setEmail(aEmail);
        }

        @Override
        public void setEmailFinal(boolean isEmailFinal)
        {
            this.mModel.setIsEmailFinal(isEmailFinal);
        }

        /**
         * A null argument leaves the three stored fields as they were instead of clearing them.
         */
        @Override
        public void setEmailNotification(EmailNotification notif) {
            if(notif != null){
                this.mModel.setEmailNotificationSubject(notif.getEmailSubject());
                this.mModel.setEmailNotificationBody(notif.getEmailBody());
                this.mModel.setEmailNotificationSupportedLanguage(notif.getSupportedLanguage());
            }
        }

        @Override
        public void setExcludedDocuments(List<String> excludedDocuments) {
            // do nothing, recipients queried from the db don't have this field
        }

        @Override
        public void setHostEmail(String aHostEmail) {
            this.mModel.setHostEmail(aHostEmail);
        }

        @Override
        public void setHostName(String aHostName) {
            this.mModel.setHostName(aHostName);
        }

        @Override
        public void setIdCheckConfigurationName(String aIdCheckConfigurationName)
        {
            this.mModel.setIdCheckConfigurationName(aIdCheckConfigurationName);
        }

        @Override
        public void setIdentityVerificationEnabled(Boolean aIdentityVerificationEnabled) {
            this.mModel.setIdentityVerificationEnabled(aIdentityVerificationEnabled);
        }

        /**
         * Stores the enum's ordinal directly, so the stored number follows the declaration order
         * of IPSType. The argument must be non-null.
         */
        @Override
        public void setInPersonSigningType(IPSType aIpsType) {
            this.mModel.setIpsType(aIpsType.ordinal());
        }

        /**
         * Assigns the field directly; the array is kept by reference.
         */
        @Override
        public void setInitialsImage(byte[] aSignatureImage) {
            this.mModel.initialsImage = aSignatureImage;
        }

        @Override
        public void setMustAgreeToEsign(Boolean aMustAgreeToEsign)
        {
            this.mModel.setMustAgreeToEsign(aMustAgreeToEsign);
        }

        @Override
        public void setName(String aName) {
            this.mModel.setName(aName);
        }

        @Override
        public void setNameFinal(boolean bFinal)
        {
            this.mModel.setIsNameFinal(bFinal);
        }

        /**
         * Replaces the stored notary host. A host with a null user id is ignored and the existing
         * rows stay. Otherwise each existing row is deleted from the database, the cached list is
         * cleared, and one new row is inserted and appended, so the cache matches the table
         * without a reset. The new row is linked to the model's envelope id.
         */
        @Override
        public void setNotaryHost(NotaryHost aNotaryHost) {
            if (aNotaryHost.getUserId() == null) {
                return;
            }

            List<NotaryHostModel> models = this.mModel.getNotaryHost();
            NotaryHostModelDao dao = this.mModel.getDaoSession().getNotaryHostModelDao();
            for (NotaryHostModel model : models) {
                dao.delete(model);
            }
            models.clear();

            Long recipientId = this.mModel.getId();

            models.add(NotaryHostModel.createAndInsert(aNotaryHost, this.mModel.getEnvelope(), recipientId, this.mModel.getDaoSession()));
        }

        @Override
        public void setNote(String aNote) {
            this.mModel.setNote(aNote);
        }

        /**
         * A null argument is ignored. Coordinates are overwritten only by non-null values, so
         * older GPS values survive an update that has none. The other four fields are overwritten,
         * including with null.
         */
        @Override
        public void setOfflineAttributes(OfflineAttributes aOfflineAttributes) {
            if (aOfflineAttributes != null) {
                this.mModel.setAccountEsignId(aOfflineAttributes.getAccountEsignId());

                if (aOfflineAttributes.getGpsLongitude() != null) {
                    this.mModel.setGpsLongitude(aOfflineAttributes.getGpsLongitude());
                }
                if (aOfflineAttributes.getGpsLatitude() != null) {
                    this.mModel.setGpsLatitude(aOfflineAttributes.getGpsLatitude());
                }
                this.mModel.setDeviceModel(aOfflineAttributes.getDeviceModel());
                this.mModel.setDeviceName(aOfflineAttributes.getDeviceName());
                this.mModel.setOfflineSigningHash(aOfflineAttributes.getOfflineSigningHash());
            }
        }

        @Override
        public void setPhoneNumber(RecipientPhoneNumber aPhoneNumber)
        {
            this.mModel.setPhoneNumber(RecipientUtils2.phoneNumberToJson(aPhoneNumber));
        }

        @Override
        public void setRecipientId(String aRecipientId) {
            this.mModel.setRecipientId(aRecipientId);
        }

        @Override
        public void setRecipientIdGuid(String aRecipientIdGuid) {
            this.mModel.setRecipientIdGuid(aRecipientIdGuid);
        }
        
        /**
         * Keeps only the first provider, and an empty list clears the column. The list itself must
         * not be null.
         */
        @Override
        public void setRecipientSignatureProviders(List<String> aRecipientSignatureProviders) {
        	if(aRecipientSignatureProviders.isEmpty()){
        		 this.mModel.setRecipientSignatureProvider(null);
        	}else{
        		 this.mModel.setRecipientSignatureProvider(aRecipientSignatureProviders.get(0));
        	}
        }

        @Override
        public void setRequireIDLookup(boolean isRequireID) {
            this.mModel.requireIdLookup = isRequireID;
        }

        @Override
        public void setRequireSignerCertificate(String aRequireSigningCertificate) {
            this.mModel.setRequireSignerCertificate(aRequireSigningCertificate);
        }

        @Override
        public void setRoleName(String aRoleName) {
            this.mModel.setRoleName(aRoleName);
        }

        @Override
        public void setRoutingOrder(int aRoutingOrder) {
            this.mModel.setRoutingOrder(aRoutingOrder);
        }

        @Override
        public void setRoutingOrderDisplay(int aRoutingOrderDisplay) {
            this.mModel.setRoutingOrderDisplay(aRoutingOrderDisplay);
        }

        @Override
        public void setSent(Date aSent) {
            this.mModel.setSentDateTime(aSent);
        }

        @Override
        public void setSignWithPhotoImage(byte[] aSignWithPhotoImage) {
            this.mModel.setSignWithPhotoImage(aSignWithPhotoImage);
        }

        @Override
        public void setSignatureImage(byte[] aSignatureImage) {
            this.mModel.signatureImage = aSignatureImage;
        }

        @Override
        public void setSignatureProviderStatus(AccessCodeStatus aSignatureProviderStatus) {
            this.mModel.signatureProviderStatus = EnumDaoHelper.setEnum(aSignatureProviderStatus);

        }

        @Override
        public void setSigned(Date aSigned) {
            this.mModel.setSignedDateTime(aSigned);
        }

        @Override
        public void setSignedOffline(Boolean aSignedOffline) {
            this.mModel.setSignedOffline(aSignedOffline);
        }

        @Override
        public void setSigningGroupId(String aSigningGroupId) {
            this.mModel.setSigningGroupId(aSigningGroupId);
        }

        @Override
        public void setSigningGroupName(String aSigningGroupName) {
            this.mModel.setSigningGroupName(aSigningGroupName);
        }

        /**
         * Deletes each existing signing-group-user row for this recipient and empties the cached
         * list. It then inserts one row per given user and appends each to that same list, so
         * later reads need no reset. Each new row is linked to the model's id.
         */
        @Override
        public void setSigningGroupUsers(List<? extends SigningGroupUser> aSigningGroupUsers) {
            List<SigningGroupUserModel> models = this.mModel.getSigningGroupUsers();
            SigningGroupUserModelDao dao = this.mModel.getDaoSession().getSigningGroupUserModelDao();
            for (SigningGroupUserModel model : models) {
                dao.delete(model);
            }
            models.clear();

            for (SigningGroupUser user : aSigningGroupUsers) {
                models.add(SigningGroupUserModel.createAndInsert(user, this.mModel.getId(), this.mModel.getDaoSession()));
            }
        }

        @Override
        public void setSmsAuthStatus(AccessCodeStatus aSmsAuthStatus) {
            this.mModel.smsAuthStatus = EnumDaoHelper.setEnum(aSmsAuthStatus);
        }

        @Override
        public void setStatus(Status aStatus) {
            this.mModel.status = EnumDaoHelper.setEnum(aStatus);
        }

        /**
         * Replaces tabs with the same pattern as setSigningGroupUsers, taking the parent for the
         * new rows from getDetails. Example: with envelope 42 set, each new tab row is created
         * with envId 42 and type 2.
         */
        @Override
        public void setTabs(List<? extends Tab> aTabs) {
            List<TabModel> models = this.mModel.getTabs();
            TabModelDao dao = this.mModel.getDaoSession().getTabModelDao();
            for (TabModel model: models) {
                dao.delete(model);
            }
            models.clear();

            Details details = this.getDetails();

            for (Tab tab : aTabs) {
                models.add(TabModel.createAndInsert(tab, details.getEnvId(), this.mModel.getId(), details.getType(), this.mModel.getDaoSession()));
            }
        }

        @Override
        public void setTemplateAccessCodeRequired(boolean isTemplateAccessCodeRequired) {
            this.mModel.templateAccessCodeRequired = isTemplateAccessCodeRequired;
        }

        @Override
        public void setTemplateLocked(boolean isTemplateLocked) {
            this.mModel.templateLocked = isTemplateLocked;
        }

        @Override
        public void setTemplateRequired(boolean isTemplateRequired) {
            this.mModel.templateRequired = isTemplateRequired;
        }

        @Override
        public void setType(Type aType) {
            this.mModel.type = EnumDaoHelper.setEnum(aType);
        }

        @Override
        public void setUserId(String aUserId) {
            this.mModel.setUserId(aUserId);
        }

        @Override
        public void setWitnessFor(String aWitnessFor)
        {
            this.mModel.setWitnessFor(aWitnessFor);
        }

        @Override
        public void setWitnessForGuid(String aWitnessForGuid)
        {
            this.mModel.setWitnessForGuid(aWitnessForGuid);
        }

        /**
         * Parcels only the backing model, so the model's own two-form layout decides whether this
         * recipient travels by reference or by value.
         */
        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeParcelable(this.mModel, 0);
        }

        /**
         * Returns a new wrapper on each call, built over the model's cached list.
         */
        @Override
        public SigningGroupUserModel.WrapperList getSigningGroupUsers() {
            return new SigningGroupUserModel.WrapperList(this.mModel.getSigningGroupUsers());
        }

        @Override
        public TabModel.WrapperList getTabs() {
            return new TabModel.WrapperList(this.mModel.getTabs());
        }
    }

    /**
     * Read-only List view that presents RecipientModel rows as Recipient objects. It wraps the
     * given list without copying it, so later changes to that list show through. get returns each
     * model's cached DBRecipient, and because set and add are not overridden, AbstractList throws
     * UnsupportedOperationException for them.
     */
    public static class WrapperList extends AbstractList<Recipient> {
        private List<RecipientModel> m_Models;

        public WrapperList(List<RecipientModel> aModels) {
            this.m_Models = aModels;
        }

        @Override
        public int size() {
            return this.m_Models.size();
        }

        @Override
        public Recipient get(int index) {
            return this.m_Models.get(index).getRecipient();
        }
    }

    /**
     * Primary key. It is null until the row is inserted, and the by-reference parcel form needs it
     * set.
     */
    private Long id;

// KEEP FIELDS - put your custom fields here
	private DBRecipient m_Recipient;

    /**
     * Creates the DBRecipient adapter on the first call and returns that same instance afterwards,
     * so callers share one adapter per model.
     */
    public Recipient getRecipient()
    {
        if (this.m_Recipient == null) {
            this.m_Recipient = new DBRecipient(this);
        }
        return this.m_Recipient;
    }

// KEEP FIELDS END
	private String idCheckInformationInput;
	private String phoneAuthentication;
	private String recipientAttachments;
	private String socialAuthentications;
	private String accessCode;
	/**
	 * Enum-backed columns like this one are stored as Integers and are null when unset.
	 */
	private Integer accessCodeStatus;
	private String addAccessCodeToEmail;
	private String clientUserId;
	private String customFields;
	/**
	 * Nullable date column; parcels carry it as epoch milliseconds.
	 */
	private Date declinedDateTime;
	private String declinedReason;
	private String defaultRecipient;
	private Date deliveredDateTime;
	private String hostEmail;
	private String email;
	private String idCheckConfigurationName;
	private String inheritEmailNotificationConfiguration;
	private String hostName;
	private String name;
	private String userId;
	private String note;
	private String recipientId;
	private boolean requireIdLookup;
	private String requireSignerCertificate;
	private String roleName;
	private Integer routingOrder;
	private Date sentDateTime;
	private String signatureInfo;
	private Date signedDateTime;
	private Integer status;
	private boolean templateAccessCodeRequired;
	private boolean templateRequired;
	private boolean templateLocked;
	private boolean autoNavigation;
	private boolean isNameFinal;
	private boolean isEmailFinal;
	private Integer type;
	private Integer routingOrderDisplay;
	private String signingGroupId;
	private String signingGroupName;
	private Integer creationReason;
	private Integer ipsType;
	private String recipientSignatureProvider;
	/**
	 * Image bytes are kept by reference, so the getter returns the same array that was set.
	 */
	private byte[] signatureImage;
	private byte[] initialsImage;
	/**
	 * Nullable Boolean column with three states. DBRecipient reports null as false.
	 */
	private Boolean canSignOffline;
	private String deliveryMethod;
	private String accountEsignId;
	private Double gpsLongitude;
	private Double gpsLatitude;
	private String deviceModel;
	private String deviceName;
	private String offlineSigningHash;
	private byte[] signWithPhotoImage;
	private Boolean signedOffline;
	private Boolean mustAgreeToEsign;
	private String recipientIdGuid;
	/**
	 * Comma-joined document ids, or null when there are none.
	 */
	private String documentIds;
	private String emailNotificationSubject;
	private String emailNotificationBody;
	private String emailNotificationSupportedLanguage;
	private Integer signatureProviderStatus;
	private String esignAgreement;
	private Boolean identityVerificationEnabled;
	private String witnessFor;
	private String witnessForGuid;
    private Integer smsAuthStatus;
    /**
     * JSON text of the phone number, written and read through RecipientUtils2.
     */
    private String phoneNumber;
    /**
     * JSON text of the additional notifications, written and read through RecipientUtils2.
     */
    private String additionalNotifications;
	/**
	 * Parent envelope row id. The static queries match on it whenever aTemplate is not 1.
	 */
	private Long envelope;
	/**
	 * Parent template row id. The static queries match on it when aTemplate is 1.
	 */
	private Long template;
	/**
	 * Session and DAO set by __setDaoSession. Both are transient, and a null value means the
	 * entity is detached.
	 */
	private transient DaoSession daoSession;
	private transient RecipientModelDao myDao;
	/**
	 * Child lists loaded lazily. A null value means not loaded yet, or cleared by a reset method.
	 */
	private List<SigningGroupUserModel> signingGroupUsers;
	private List<NotaryHostModel> notaryHost;
	private List<TabModel> tabs;
    

// KEEP METHODS - put your custom methods here
    public static RecipientModel createAndInsert(Recipient aRecipient, Long aId, int aTemplate, DaoSession aDbSession) {
        // Upserts by parent id and recipientId: an aTemplate of 1 searches the template column and
        // any other value searches the envelope column. If no row matches, a new detached model
        // with that parent id is used. Example: aTemplate 0, aId 42 and recipientId "1" find or
        // create the row with envelope 42. unique throws if more than one row matches.
        de.greenrobot.dao.query.QueryBuilder<RecipientModel> query = aDbSession.getRecipientModelDao().queryBuilder();
        RecipientModel existingModel = null;

        if (aTemplate != 1) {
            existingModel = query.where(Properties.Envelope.eq(aId), Properties.RecipientId.eq(aRecipient.getRecipientId())).unique();
            if (existingModel == null) {
                existingModel = new RecipientModel();
                existingModel.setEnvelope(aId);
            }
        }
        else {
            existingModel = query.where(Properties.Template.eq(aId), Properties.RecipientId.eq(aRecipient.getRecipientId())).unique();
            if (existingModel == null) {
                existingModel = new RecipientModel();
                existingModel.setTemplate(aId);
            }
        }

		// Fields copied without a condition overwrite the stored values, including with null.
		existingModel.setAccessCode(aRecipient.getAccessCode());
		existingModel.setAccessCodeStatus(EnumDaoHelper.setEnum(aRecipient.getAccessCodeStatus()));
		existingModel.setEmail(aRecipient.getEmail());
		existingModel.setName(aRecipient.getName());
        existingModel.setHostEmail(aRecipient.getHostEmail());
        existingModel.setHostName(aRecipient.getHostName());
        existingModel.setUserId(aRecipient.getUserId());
        existingModel.setNote(aRecipient.getNote());
		existingModel.setRecipientId(aRecipient.getRecipientId());
		existingModel.setClientUserId(aRecipient.getClientUserId());
		existingModel.setStatus(EnumDaoHelper.setEnum(aRecipient.getStatus()));
		existingModel.setRequireSignerCertificate(aRecipient.getRequireSignerCertificate());
		existingModel.setRoleName(aRecipient.getRoleName());
		// The int routing order is boxed into the Integer column.
		existingModel.setRoutingOrder(aRecipient.getRoutingOrder());
        existingModel.setRoutingOrderDisplay(aRecipient.getRoutingOrderDisplay());
		existingModel.setDeclinedDateTime(aRecipient.getDeclined());
		existingModel.setDeclinedReason(aRecipient.getDeclinedReason());
		existingModel.setDeliveredDateTime(aRecipient.getDelivered());
		existingModel.setSentDateTime(aRecipient.getSent());
		existingModel.setSignedDateTime(aRecipient.getSigned());
        existingModel.setType(EnumDaoHelper.setEnum(aRecipient.getType()));
        existingModel.setCreationReason(EnumDaoHelper.setEnum(aRecipient.getCreationReason()));
        existingModel.setSigningGroupId(aRecipient.getSigningGroupId());
        existingModel.setSigningGroupName(aRecipient.getSigningGroupName());
        existingModel.setIpsType(EnumDaoHelper.setEnum(aRecipient.getInPersonSigningType()));
        existingModel.setDeliveryMethod(aRecipient.getDeliveryMethod());
        existingModel.setCanSignOffline(aRecipient.canSignOffline());
        existingModel.setSignedOffline(aRecipient.hasSignedOffline());
        existingModel.setMustAgreeToEsign(aRecipient.mustAgreeToEsign());
        existingModel.setRecipientIdGuid(aRecipient.getRecipientIdGuid());
        existingModel.setEsignAgreement(aRecipient.getESignAgreement());
        existingModel.setIsNameFinal(aRecipient.isNameFinal());
        existingModel.setIsEmailFinal(aRecipient.isEmailFinal());
        existingModel.setIdCheckConfigurationName(aRecipient.getIdCheckConfigurationName());
        existingModel.setIdentityVerificationEnabled(aRecipient.hasIdentityVerificationEnabled());
        existingModel.setWitnessFor(aRecipient.getWitnessFor());
        existingModel.setWitnessForGuid(aRecipient.getWitnessForGuid());
        // getDocumentIds must not return null. An empty list stores null; otherwise the ids are
        // comma-joined, as in DBRecipient.setDocumentIds.
        if (aRecipient.getDocumentIds().isEmpty()) {
            existingModel.setDocumentIds(null);
        }
        else {
            existingModel.setDocumentIds(TextUtils.join(",", aRecipient.getDocumentIds()));
        }

        if (aRecipient.getRecipientSignatureProviders().isEmpty()) {
            existingModel.setRecipientSignatureProvider(null);
        }
        else {
            existingModel.setRecipientSignatureProvider(aRecipient.getRecipientSignatureProviders().get(0));
        }
        // These two statuses store the enum ordinal directly. Like the images and fields below,
        // they keep the existing stored value when the source returns null.
        if (aRecipient.getSignatureProviderStatus() != null) {
        	existingModel.setSignatureProviderStatus(aRecipient.getSignatureProviderStatus().ordinal());
        }
        if (aRecipient.getSmsAuthStatus() != null) {
            existingModel.setSmsAuthStatus(aRecipient.getSmsAuthStatus().ordinal());
        }
        if (aRecipient.getSignatureImage() != null) {
            existingModel.setSignatureImage(aRecipient.getSignatureImage());
        }
        if (aRecipient.getInitialsImage() != null) {
            existingModel.setInitialsImage(aRecipient.getInitialsImage());
        }
        
        // Offline attributes follow the same rules as DBRecipient.setOfflineAttributes:
        // coordinates are copied only when non-null, and the other fields are overwritten.
        OfflineAttributes vAttribs = aRecipient.getOfflineAttributes();
        if (vAttribs != null) {
            existingModel.setAccountEsignId(vAttribs.getAccountEsignId());
            if (vAttribs.getGpsLatitude() != null) {
                existingModel.setGpsLatitude(vAttribs.getGpsLatitude());
            }
            if (vAttribs.getGpsLongitude() != null) {
                existingModel.setGpsLongitude(vAttribs.getGpsLongitude());
            }
            existingModel.setDeviceModel(vAttribs.getDeviceModel());
            existingModel.setDeviceName(vAttribs.getDeviceName());
            existingModel.setOfflineSigningHash(vAttribs.getOfflineSigningHash());
        }
        if (aRecipient.getSignWithPhotoImage() != null) {
            existingModel.setSignWithPhotoImage(aRecipient.getSignWithPhotoImage());
        }
        
        
        if(aRecipient.getPhoneNumber() != null){
        	existingModel.setPhoneNumber(RecipientUtils2.phoneNumberToJson(aRecipient.getPhoneNumber()));
        }
        if(aRecipient.getAdditionalNotifications() != null){
        	existingModel.setAdditionalNotifications(RecipientUtils2.notificationsToJson(aRecipient.getAdditionalNotifications()));
        }
        // A null email notification keeps the stored subject, body and language.
        EmailNotification emailNotif = aRecipient.getEmailNotification();
        if (emailNotif != null) {
        	existingModel.setEmailNotificationSubject(emailNotif.getEmailSubject());
        	existingModel.setEmailNotificationBody(emailNotif.getEmailBody());
        	existingModel.setEmailNotificationSupportedLanguage(emailNotif.getSupportedLanguage());
        }

        // Writes the recipient row before its children. For a new model, greenDAO puts the
        // generated key on the entity here, and the child rows below need that id.
        aDbSession.insertOrReplace(existingModel);

		// Tabs get the same aId and aTemplate as the recipient, so they link to the same envelope
		// or template.
		for (Tab tab : aRecipient.getTabs()) {
            TabModel.createAndInsert(tab, aId, existingModel.getId(), aTemplate, aDbSession);
		}

        for (SigningGroupUser signer : aRecipient.getSigningGroupUsers()) {
            SigningGroupUserModel.createAndInsert(signer, existingModel.getId(), aDbSession);
        }

        // The notary host is linked with aId whatever the value of aTemplate.
        NotaryHost host = aRecipient.getNotaryHost();
        if (host != null) {
            NotaryHostModel.createAndInsert(host, aId, existingModel.getId(), aDbSession);
        }
        return existingModel;
    }

    /**
     * Convenience overload keyed by the recipient's recipientId.
     */
    public static RecipientModel lookup(Recipient aRecipient, Long aId, int aTemplate, DaoSession aDbSession) {
        return RecipientModel.lookup(aRecipient.getRecipientId(), aId, aTemplate, aDbSession);
    }

    /**
     * Returns null when no row matches. An aTemplate of 1 searches templates and any other value
     * searches envelopes; unique throws a DaoException when more than one row matches.
     */
    public static RecipientModel lookup(String aRecipientId, Long aId, int aTemplate, DaoSession aDbSession) {
        de.greenrobot.dao.query.QueryBuilder<RecipientModel> query = aDbSession.getRecipientModelDao().queryBuilder();
        RecipientModel model = null;

        if (aTemplate != 1) {
            model = query.where(Properties.Envelope.eq(aId), Properties.RecipientId.eq(aRecipientId)).unique();
        }
        else {
            model = query.where(Properties.Template.eq(aId), Properties.RecipientId.eq(aRecipientId)).unique();
        }

        return model;
    }

    /**
     * Finds the row the same way as lookup. If it is found, its tab rows are deleted one by one
     * before the recipient row; if not, nothing happens.
     */
    public static void delete(Recipient aRecipient, Long aId, int aTemplate, DaoSession aDbSession) {
        de.greenrobot.dao.query.QueryBuilder<RecipientModel> query = aDbSession.getRecipientModelDao().queryBuilder();
        RecipientModel model = null;

        if (aTemplate != 1) {
            model = query.where(Properties.Envelope.eq(aId), Properties.RecipientId.eq(aRecipient.getRecipientId())).unique();
        }
        else {
            model = query.where(Properties.Template.eq(aId), Properties.RecipientId.eq(aRecipient.getRecipientId())).unique();
        }

        if (model != null) {
            List<TabModel> tabsModels = model.getTabs();

            if (tabsModels != null) {
                for (TabModel tab : tabsModels) {
                    tab.delete();
                }
            }

            model.delete();
        }
    }

    /**
     * Returns the recipients of one envelope (aTemplate not 1) or one template (aTemplate 1), with
     * each model's adapter wrapped in a TempRecipient. Any exception is logged and becomes a null
     * return, so callers must handle null as well as an empty list.
     */
    public static List<Recipient> getRecipients(Long aId, int aTemplate, DaoSession aDbSession) {
        try {
            de.greenrobot.dao.query.QueryBuilder<RecipientModel> query = aDbSession.getRecipientModelDao().queryBuilder();

            List<RecipientModel> models = null;
            if (aTemplate != 1) {
                models = query.where(Properties.Envelope.eq(aId)).list();
            }
            else {
                models = query.where(Properties.Template.eq(aId)).list();
            }

            List<Recipient> vRecipients = null;
            if (models != null) {
                vRecipients = new ArrayList<Recipient>();
                for (RecipientModel rm : models) {
                    vRecipients.add(new TempRecipient(rm.getRecipient()));
                }
            }
            return vRecipients;
        }
        catch (Exception e) {
            AppLog.logErrorThrowable(TAG, "Error getting recipients", e);
        }

        return null;
    }
// KEEP METHODS END

	public RecipientModel() {
	}

	/**
	 * Creates a model that has only its key set.
	 */
	public RecipientModel(Long id) {
		this.id = id;
	}

/**
 * Sets every column in declaration order; id, envelope and template may be null.
 */
public RecipientModel(Long id, String idCheckInformationInput, String phoneAuthentication, String recipientAttachments, String socialAuthentications, String accessCode, Integer accessCodeStatus, String addAccessCodeToEmail, String clientUserId, String customFields, Date declinedDateTime, String declinedReason, String defaultRecipient, Date deliveredDateTime, String hostEmail, String email, String idCheckConfigurationName, String inheritEmailNotificationConfiguration, String hostName, String name, String userId, String note, String recipientId, boolean requireIdLookup, String requireSignerCertificate, String roleName, Integer routingOrder, Date sentDateTime, String signatureInfo, Date signedDateTime, Integer status, boolean templateAccessCodeRequired, boolean templateRequired, boolean templateLocked, boolean autoNavigation, boolean isNameFinal, boolean isEmailFinal, Integer type, Integer routingOrderDisplay, String signingGroupId, String signingGroupName, Integer creationReason, Integer ipsType, String recipientSignatureProvider, byte[] signatureImage, byte[] initialsImage, Boolean canSignOffline, String deliveryMethod, String accountEsignId, Double gpsLongitude, Double gpsLatitude, String deviceModel, String deviceName, String offlineSigningHash, byte[] signWithPhotoImage, Boolean signedOffline, Boolean mustAgreeToEsign, String recipientIdGuid, String documentIds, String emailNotificationSubject, String emailNotificationBody, String emailNotificationSupportedLanguage, Integer signatureProviderStatus, String esignAgreement, Boolean identityVerificationEnabled, String witnessFor, String witnessForGuid, Integer smsAuthStatus, String phoneNumber, String additionalNotifications, Long envelope, Long template) {
		this.id = id;
		this.idCheckInformationInput = idCheckInformationInput;
		this.phoneAuthentication = phoneAuthentication;
		this.recipientAttachments = recipientAttachments;
		this.socialAuthentications = socialAuthentications;
		this.accessCode = accessCode;
		this.accessCodeStatus = accessCodeStatus;
		this.addAccessCodeToEmail = addAccessCodeToEmail;
		this.clientUserId = clientUserId;
		this.customFields = customFields;
		this.declinedDateTime = declinedDateTime;
		this.declinedReason = declinedReason;
		this.defaultRecipient = defaultRecipient;
		this.deliveredDateTime = deliveredDateTime;
		this.hostEmail = hostEmail;
		this.email = email;
		this.idCheckConfigurationName = idCheckConfigurationName;
		this.inheritEmailNotificationConfiguration = inheritEmailNotificationConfiguration;
		this.hostName = hostName;
		this.name = name;
		this.userId = userId;
		this.note = note;
		this.recipientId = recipientId;
		this.requireIdLookup = requireIdLookup;
		this.requireSignerCertificate = requireSignerCertificate;
		this.roleName = roleName;
		this.routingOrder = routingOrder;
		this.sentDateTime = sentDateTime;
		this.signatureInfo = signatureInfo;
		this.signedDateTime = signedDateTime;
		this.status = status;
		this.templateAccessCodeRequired = templateAccessCodeRequired;
		this.templateRequired = templateRequired;
		this.templateLocked = templateLocked;
		this.autoNavigation = autoNavigation;
		this.isNameFinal = isNameFinal;
		this.isEmailFinal = isEmailFinal;
		this.type = type;
		this.routingOrderDisplay = routingOrderDisplay;
		this.signingGroupId = signingGroupId;
		this.signingGroupName = signingGroupName;
		this.creationReason = creationReason;
		this.ipsType = ipsType;
		this.recipientSignatureProvider = recipientSignatureProvider;
		this.signatureImage = signatureImage;
		this.initialsImage = initialsImage;
		this.canSignOffline = canSignOffline;
		this.deliveryMethod = deliveryMethod;
		this.accountEsignId = accountEsignId;
		this.gpsLongitude = gpsLongitude;
		this.gpsLatitude = gpsLatitude;
		this.deviceModel = deviceModel;
		this.deviceName = deviceName;
		this.offlineSigningHash = offlineSigningHash;
		this.signWithPhotoImage = signWithPhotoImage;
		this.signedOffline = signedOffline;
		this.mustAgreeToEsign = mustAgreeToEsign;
		this.recipientIdGuid = recipientIdGuid;
		this.documentIds = documentIds;
		this.emailNotificationSubject = emailNotificationSubject;
		this.emailNotificationBody = emailNotificationBody;
		this.emailNotificationSupportedLanguage = emailNotificationSupportedLanguage;
		this.signatureProviderStatus = signatureProviderStatus;
		this.esignAgreement = esignAgreement;
		this.identityVerificationEnabled = identityVerificationEnabled;
		this.witnessFor = witnessFor;
		this.witnessForGuid = witnessForGuid;
	    this.smsAuthStatus = smsAuthStatus;
	    this.phoneNumber = phoneNumber;
	    this.additionalNotifications = additionalNotifications;
		this.envelope = envelope;
		this.template = template;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		// Attaches or detaches the entity. Passing null also clears the cached DAO, after which
		// delete, update and refresh throw.
		this.daoSession = daoSession;
		myDao = daoSession != null ? daoSession.getRecipientModelDao() : null;
	}

	/**
	 * Package-private so that DBRecipient's relation-editing methods can reach the session.
	 */
	DaoSession getDaoSession() {
		return daoSession;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getIdCheckInformationInput() {
		return idCheckInformationInput;
	}

	public void setIdCheckInformationInput(String idCheckInformationInput) {
		this.idCheckInformationInput = idCheckInformationInput;
	}

	public String getPhoneAuthentication() {
		return phoneAuthentication;
	}

	public void setPhoneAuthentication(String phoneAuthentication) {
		this.phoneAuthentication = phoneAuthentication;
	}

	public String getRecipientAttachments() {
		return recipientAttachments;
	}

	public void setRecipientAttachments(String recipientAttachments) {
		this.recipientAttachments = recipientAttachments;
	}

	public String getSocialAuthentications() {
		return socialAuthentications;
	}

	public void setSocialAuthentications(String socialAuthentications) {
		this.socialAuthentications = socialAuthentications;
	}

	public String getAccessCode() {
		return accessCode;
	}

	public void setAccessCode(String accessCode) {
		this.accessCode = accessCode;
	}

	public Integer getAccessCodeStatus() {
		return accessCodeStatus;
	}

	public void setAccessCodeStatus(Integer accessCodeStatus) {
		this.accessCodeStatus = accessCodeStatus;
	}

	public String getAddAccessCodeToEmail() {
		return addAccessCodeToEmail;
	}

	public void setAddAccessCodeToEmail(String addAccessCodeToEmail) {
		this.addAccessCodeToEmail = addAccessCodeToEmail;
	}

	public String getClientUserId() {
		return clientUserId;
	}

	public void setClientUserId(String clientUserId) {
		this.clientUserId = clientUserId;
	}

	public String getCustomFields() {
		return customFields;
	}

	public void setCustomFields(String customFields) {
		this.customFields = customFields;
	}

	public Date getDeclinedDateTime() {
		return declinedDateTime;
	}

	public void setDeclinedDateTime(Date declinedDateTime) {
		this.declinedDateTime = declinedDateTime;
	}

    public String getDeclinedReason()
    {
        return this.declinedReason;
    }

    public void setDeclinedReason(String declinedReason)
    {
        this.declinedReason = declinedReason;
    }

	public String getDefaultRecipient() {
		return defaultRecipient;
	}

	public void setDefaultRecipient(String defaultRecipient) {
		this.defaultRecipient = defaultRecipient;
	}

	public Date getDeliveredDateTime() {
		return deliveredDateTime;
	}

	public void setDeliveredDateTime(Date deliveredDateTime) {
		this.deliveredDateTime = deliveredDateTime;
	}

	public String getHostEmail() {
		return hostEmail;
	}

	public void setHostEmail(String hostEmail) {
		this.hostEmail = hostEmail;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getIdCheckConfigurationName() {
		return idCheckConfigurationName;
	}

	public void setIdCheckConfigurationName(String idCheckConfigurationName) {
		this.idCheckConfigurationName = idCheckConfigurationName;
	}

	public String getInheritEmailNotificationConfiguration() {
		return inheritEmailNotificationConfiguration;
	}

	public void setInheritEmailNotificationConfiguration(String inheritEmailNotificationConfiguration) {
		this.inheritEmailNotificationConfiguration = inheritEmailNotificationConfiguration;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getRecipientId() {
		return recipientId;
	}

	public void setRecipientId(String recipientId) {
		this.recipientId = recipientId;
	}

	public boolean getRequireIdLookup() {
		return requireIdLookup;
	}

	public void setRequireIdLookup(boolean requireIdLookup) {
		this.requireIdLookup = requireIdLookup;
	}

	public String getRequireSignerCertificate() {
		return requireSignerCertificate;
	}

	public void setRequireSignerCertificate(String requireSignerCertificate) {
		this.requireSignerCertificate = requireSignerCertificate;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public Integer getRoutingOrder() {
		return routingOrder;
	}

	public void setRoutingOrder(Integer routingOrder) {
		this.routingOrder = routingOrder;
	}

	public Date getSentDateTime() {
		return sentDateTime;
	}

	public void setSentDateTime(Date sentDateTime) {
		this.sentDateTime = sentDateTime;
	}

	public String getSignatureInfo() {
		return signatureInfo;
	}

	public void setSignatureInfo(String signatureInfo) {
		this.signatureInfo = signatureInfo;
	}

	public Date getSignedDateTime() {
		return signedDateTime;
	}

	public void setSignedDateTime(Date signedDateTime) {
		this.signedDateTime = signedDateTime;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public boolean getTemplateAccessCodeRequired() {
		return templateAccessCodeRequired;
	}

	public void setTemplateAccessCodeRequired(boolean templateAccessCodeRequired) {
		this.templateAccessCodeRequired = templateAccessCodeRequired;
	}

	public boolean getTemplateRequired() {
		return templateRequired;
	}

	public void setTemplateRequired(boolean templateRequired) {
		this.templateRequired = templateRequired;
	}

	public boolean getTemplateLocked() {
		return templateLocked;
	}

	public void setTemplateLocked(boolean templateLocked) {
		this.templateLocked = templateLocked;
	}

    public boolean getAutoNavigation()
    {
        return this.autoNavigation;
    }

    public void setAutoNavigation(boolean autoNavigation)
    {
        this.autoNavigation =autoNavigation;
    }

	public boolean getIsNameFinal() {
		return isNameFinal;
	}

	public void setIsNameFinal(boolean isNameFinal) {
		this.isNameFinal = isNameFinal;
	}

	public boolean getIsEmailFinal() {
		return isEmailFinal;
	}

	public void setIsEmailFinal(boolean isEmailFinal) {
		this.isEmailFinal = isEmailFinal;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getRoutingOrderDisplay() {
		return routingOrderDisplay;
	}

	public void setRoutingOrderDisplay(Integer routingOrderDisplay) {
		this.routingOrderDisplay = routingOrderDisplay;
	}

	public String getSigningGroupId() {
		return signingGroupId;
	}

	public void setSigningGroupId(String signingGroupId) {
		this.signingGroupId = signingGroupId;
	}

	public String getSigningGroupName() {
		return signingGroupName;
	}

	public void setSigningGroupName(String signingGroupName) {
		this.signingGroupName = signingGroupName;
	}

	public Integer getCreationReason() {
		return creationReason;
	}

	public void setCreationReason(Integer creationReason) {
		this.creationReason = creationReason;
	}

	public Integer getIpsType() {
		return ipsType;
	}

	public void setIpsType(Integer ipsType) {
		this.ipsType = ipsType;
	}

	public String getRecipientSignatureProvider() {
		return recipientSignatureProvider;
	}

	public void setRecipientSignatureProvider(String recipientSignatureProvider) {
		this.recipientSignatureProvider = recipientSignatureProvider;
	}

	public byte[] getSignatureImage() {
		return signatureImage;
	}

	public void setSignatureImage(byte[] signatureImage) {
		this.signatureImage = signatureImage;
	}

	public byte[] getInitialsImage() {
		return initialsImage;
	}

	public void setInitialsImage(byte[] initialsImage) {
		this.initialsImage = initialsImage;
	}

	public Boolean getCanSignOffline() {
		return canSignOffline;
	}

	public void setCanSignOffline(Boolean canSignOffline) {
		this.canSignOffline = canSignOffline;
	}

	public String getDeliveryMethod() {
		return deliveryMethod;
	}

	public void setDeliveryMethod(String deliveryMethod) {
		this.deliveryMethod = deliveryMethod;
	}

	public String getAccountEsignId() {
		return accountEsignId;
	}

	public void setAccountEsignId(String accountEsignId) {
		this.accountEsignId = accountEsignId;
	}

	public Double getGpsLongitude() {
		return gpsLongitude;
	}

	public void setGpsLongitude(Double gpsLongitude) {
		this.gpsLongitude = gpsLongitude;
	}

	public Double getGpsLatitude() {
		return gpsLatitude;
	}

	public void setGpsLatitude(Double gpsLatitude) {
		this.gpsLatitude = gpsLatitude;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getOfflineSigningHash() {
		return offlineSigningHash;
	}

	public void setOfflineSigningHash(String offlineSigningHash) {
		this.offlineSigningHash = offlineSigningHash;
	}

	public byte[] getSignWithPhotoImage() {
		return signWithPhotoImage;
	}

	public void setSignWithPhotoImage(byte[] signWithPhotoImage) {
		this.signWithPhotoImage = signWithPhotoImage;
	}

	public Boolean getSignedOffline() {
		return signedOffline;
	}

	public void setSignedOffline(Boolean signedOffline) {
		this.signedOffline = signedOffline;
	}

	public Boolean getMustAgreeToEsign() {
		return mustAgreeToEsign;
	}

	public void setMustAgreeToEsign(Boolean mustAgreeToEsign) {
		this.mustAgreeToEsign = mustAgreeToEsign;
	}

	public String getRecipientIdGuid() {
		return recipientIdGuid;
	}

	public void setRecipientIdGuid(String recipientIdGuid) {
		this.recipientIdGuid = recipientIdGuid;
	}

    public String getEmailNotificationSubject() {
        return emailNotificationSubject;
    }

    public void setEmailNotificationSubject(String emailNotificationSubject) {
        this.emailNotificationSubject = emailNotificationSubject;
    }

    public String getEmailNotificationBody() {
        return emailNotificationBody;
    }

    public void setEmailNotificationBody(String emailNotificationBody) {
        this.emailNotificationBody = emailNotificationBody;
    }

    public String getEmailNotificationSupportedLanguage() {
        return emailNotificationSupportedLanguage;
    }

    public void setEmailNotificationSupportedLanguage(String emailNotificationSupportedLanguage) {
        this.emailNotificationSupportedLanguage = emailNotificationSupportedLanguage;
    }
    
	public Integer getSignatureProviderStatus() {
		return signatureProviderStatus;
	}

	public void setSignatureProviderStatus(Integer signatureProviderStatus) {
		this.signatureProviderStatus = signatureProviderStatus;
	}

	public String getEsignAgreement() {
		return esignAgreement;
	}

	public void setEsignAgreement(String esignAgreement) {
		this.esignAgreement = esignAgreement;
	}

	public Boolean getIdentityVerificationEnabled() {
		return identityVerificationEnabled;
	}

	public void setIdentityVerificationEnabled(Boolean identityVerificationEnabled) {
		this.identityVerificationEnabled = identityVerificationEnabled;
	}

	public String getWitnessFor() {
		return witnessFor;
	}

	public void setWitnessFor(String witnessFor) {
		this.witnessFor = witnessFor;
	}

	public String getWitnessForGuid() {
		return witnessForGuid;
	}

	public void setWitnessForGuid(String witnessForGuid) {
		this.witnessForGuid = witnessForGuid;
	}

	public String getDocumentIds() {
		return this.documentIds;
	}

	public void setDocumentIds(String aDocumentIds) {
		this.documentIds = aDocumentIds;
	}
    
    public Integer getSmsAuthStatus() {
        return smsAuthStatus;
    }

    public void setSmsAuthStatus(Integer smsAuthStatus) {
        this.smsAuthStatus = smsAuthStatus;
    }
    
    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAdditionalNotifications() {
        return additionalNotifications;
    }

    public void setAdditionalNotifications(String additionalNotifications) {
        this.additionalNotifications = additionalNotifications;
    }
	public Long getEnvelope() {
		return envelope;
	}

	public void setEnvelope(Long envelope) {
		this.envelope = envelope;
	}

	public Long getTemplate() {
		return template;
	}

	public void setTemplate(Long template) {
		this.template = template;
	}
	

	/**
	 * To-many relationship, resolved on first access (and after reset).
	 * Changes to to-many relations are not persisted, make changes to the target entity.
	 */
    public synchronized List<SigningGroupUserModel> getSigningGroupUsers() {
		// On first use, loads the children linked to this entity's id. With no cached list and no
		// session it throws DaoException. Later calls return the same list, which DBRecipient
		// edits in place.
		if (signingGroupUsers == null) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
            SigningGroupUserModelDao targetDao = daoSession.getSigningGroupUserModelDao();
            List<SigningGroupUserModel> signingGroupUserModelsNew = targetDao._queryRecipientModel_SigningGroupUsers(id);
			// Stores the loaded list only if none was set in the meantime.
			synchronized (this) {
                if (this.signingGroupUsers == null) {
                    this.signingGroupUsers = signingGroupUserModelsNew;
                }
			}
		}
        return this.signingGroupUsers;
    }

	/** Resets a to-many relationship, making the next get call to query for a fresh result. */
	public synchronized void resetSigningGroupUsers() {
        // The next getSigningGroupUsers call queries the database again.
        this.signingGroupUsers = null;
	}

	/**
	 * To-many relationship, resolved on first access (and after reset).
	 * Changes to to-many relations are not persisted, make changes to the target entity.
	 */
    public synchronized List<NotaryHostModel> getNotaryHost() {
		// Loads notary-host rows by this entity's id on first use and throws DaoException when the
		// entity is detached.
		if (notaryHost == null) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
            NotaryHostModelDao targetDao = daoSession.getNotaryHostModelDao();
            List<NotaryHostModel> notaryHostModelsNew = targetDao._queryRecipientModel_NotaryHost(id);
			synchronized (this) {
                if(notaryHost == null) {
                    this.notaryHost = notaryHostModelsNew;
                }
			}
		}
        return notaryHost;
    }

	/** Resets a to-many relationship, making the next get call to query for a fresh result. */
	public synchronized void resetNotaryHost() {
        // The next getNotaryHost call queries the database again.
        notaryHost = null;
	}

	/**
	 * To-many relationship, resolved on first access (and after reset).
	 * Changes to to-many relations are not persisted, make changes to the target entity.
	 */
    public synchronized List<TabModel> getTabs() {
		// Loads tab rows by this entity's id on first use and throws DaoException when the entity
		// is detached. DBRecipient.removeTab relies on the positions in this list.
		if (tabs == null) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
            TabModelDao targetDao = daoSession.getTabModelDao();
            List<TabModel> tabModelsNew = targetDao._queryRecipientModel_Tabs(id);
			synchronized (this) {
                if(tabs == null) {
                    this.tabs = tabModelsNew;
                }
			}
		}
        return tabs;
    }

	/** Resets a to-many relationship, making the next get call to query for a fresh result. */
	public synchronized void resetTabs() {
		// The next getTabs call queries the database again; DBRecipient.removeTab calls this after
		// a delete.
		tabs = null;
	}

	/** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
	public void delete() {
		// The DAO is cached by __setDaoSession, so a detached entity cannot be deleted, updated or
		// refreshed.
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}    
		// Removes only this row. RecipientModel.delete(Recipient, ...) removes the tab rows itself
		// before calling this.
		myDao.delete(this);
	}

	/** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}    
		// Writes every current column value of this row, including edits made through the
		// DBRecipient setters.
		myDao.update(this);
	}

	/** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}    
		// Reloads the columns from the database over the in-memory values.
		myDao.refresh(this);
	}


}
