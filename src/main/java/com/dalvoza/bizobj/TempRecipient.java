/*
 * Holds a signing recipient's attributes in plain fields, with Android Parcel support so the
 * object can be passed between components. An instance is built in one of three ways: empty,
 * copied from another Recipient, or rebuilt from a Parcel through CREATOR and the private Parcel
 * constructor. The copy constructor rebuilds tabs through TabsModel and wraps each signing group
 * user in a TempSigningGroupUser. writeToParcel and the Parcel constructor must write and read the
 * same fields in the same order. Most accessors read or write one field directly, while getName,
 * getStatus and getPayments derive their results from several fields.
 */
package com.dalvoza.bizobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvoza.envelope.domain.bizobj.RecipientAdditionalNotification;
import com.dalvoza.envelope.domain.bizobj.RecipientPhoneNumber;
import com.dalvoza.restapi.models.TabsModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TempRecipient extends Recipient
{
    private String m_ClientUserId;
    private String m_RecipientId;
    private String m_UserName;
    private String m_Email;
    private String m_HostName;
    private String m_HostEmail;
    private String m_UserId;
    /**
     * Nullable. In a parcel it is carried as its enum ordinal, and -1 stands for null.
     */
    private Type m_Type;
    private String m_AccessCode;
    private AccessCodeStatus m_AccessCodeStatus;
    private int m_RoutingOrder;
    /**
     * Starts equal to m_RoutingOrder in both the copy and the Parcel constructors and can then
     * diverge through its own setter. It is never written to the parcel, so after unparceling it
     * equals the restored m_RoutingOrder again.
     */
    private int m_RoutingOrderDisplay;
    private String m_Note;
    private String m_RequireSignerCertificate;
    private String m_RoleName;
    private boolean m_RequireIDLookup;
    private boolean m_AutoNavigation;
    private boolean m_TemplateLocked;
    private boolean m_TemplateRequired;
    private boolean m_TemplateAccessCodeRequired;
    private boolean m_NameFinal;
    private boolean m_EmailFinal;
    private Status m_Status;
    private Date m_Sent;
    private Date m_Delivered;
    private Date m_Signed;
    private Date m_Declined;
    private String m_DeclinedReason;
    /**
     * Neither the copy constructor nor the parcel format carries this field, so it is null unless
     * setCreationReason is called on this instance.
     */
    private CreationReason m_CreationReason;
	/**
	 * Owned list of tabs. addTab, removeTab and getPayments all work on it in place. setTabs swaps
	 * in a fresh copy and never stores null.
	 */
	private List<Tab> m_Tabs;
	private String m_SigningGroupId;
    private String m_SigningGroupName;
    private List<SigningGroupUser> m_SigningGroupUsers;
    private byte[] m_SignatureImage;
    private byte[] m_InitialsImage;
    private OfflineAttributes m_OfflineAttributes;
    private String m_DeliveryMethod;
    private boolean m_CanSignOffline;
    private byte[] m_SignWithPhotoImage;
    private List<String> m_RecipientSignatureProviders;
    private AccessCodeStatus m_SignatureProviderStatus;
    private NotaryHost m_NotaryHost;
    /**
     * Unlike the other enum fields, a -1 marker read from a parcel becomes INPERSONSIGNER instead
     * of null.
     */
    private IPSType m_IPSType;
    private boolean m_SignedOffline;
    private boolean m_MustAgreeToEsign;
    private String m_RecipientIdGuid;
    private List<String> m_DocumentIds;
    private EmailNotification m_EmailNotification;
    private List<String> m_ExcludedDocuments;
    private String m_ESignAgreement;
    private String m_IdCheckConfigurationName;
    private boolean m_IdentityVerificationEnabled;
    private String m_WitnessFor;
    private String m_WitnessForGuid;
    private AccessCodeStatus m_SmsAuthStatus;
    /**
     * Neither this array nor m_PhoneNumber is part of the parcel format, so an instance rebuilt
     * from a Parcel has both set to null.
     */
    private RecipientAdditionalNotification[] m_AdditionalNotifications;
    private RecipientPhoneNumber m_PhoneNumber;
    
    /**
     * Creates all five list fields as empty lists so that later addAll, add and contains calls
     * never meet a null list. Every other field keeps its Java default: null, false or 0.
     */
    public TempRecipient()
    {
        m_Tabs = new ArrayList<Tab>();
        m_SigningGroupUsers = new ArrayList<SigningGroupUser>();
        m_RecipientSignatureProviders = new ArrayList<String>();
        m_DocumentIds = new ArrayList<String>();
        m_ExcludedDocuments = new ArrayList<String>();
    }
    
    /**
     * Copies each attribute out of the given recipient. Lists for signature providers, document
     * ids and excluded documents are stored exactly as the source's getters return them, with no
     * copy made here. Signing group users are rebuilt into a new list, and tabs are rebuilt
     * through TabsModel. CreationReason is not copied.
     */
    public TempRecipient( final Recipient recipient )
    {
        m_ClientUserId                  = recipient.getClientUserId();
        m_UserName                      = recipient.getName();
        m_Email                         = recipient.getEmail();
        m_HostName                      = recipient.getHostName();
        m_HostEmail                     = recipient.getHostEmail();
        m_UserId                        = recipient.getUserId();
        m_Type                          = recipient.getType();
        m_Status                        = recipient.getStatus();
        m_AccessCode                    = recipient.getAccessCode();
        m_AccessCodeStatus              = recipient.getAccessCodeStatus();
        m_RequireIDLookup               = recipient.isRequireIDLookup();
        m_RequireSignerCertificate      = recipient.getRequireSignerCertificate();
        m_RoutingOrder                  = recipient.getRoutingOrder();
        // The display order is seeded from the source's routing order, not from any display value
        // the source holds.
        m_RoutingOrderDisplay           = recipient.getRoutingOrder();
        m_AutoNavigation                = recipient.isAutoNavigation();
        m_Note                          = recipient.getNote();
        m_RoleName                      = recipient.getRoleName();
        m_TemplateLocked                = recipient.isTemplateLocked();
        m_TemplateRequired              = recipient.isTemplateRequired();
        m_TemplateAccessCodeRequired    = recipient.isTemplateAccessCodeRequired();
        // The recipient id has to be set before the TabsModel call below, because that call reads
        // m_RecipientId.
        m_RecipientId                   = recipient.getRecipientId();
        m_Signed                        = recipient.getSigned();
        m_Declined                      = recipient.getDeclined();
        m_DeclinedReason                = recipient.getDeclinedReason();
        m_Sent                          = recipient.getSent();
        m_Delivered                     = recipient.getDelivered();
        // Builds new Tab objects from the source's tabs, keyed by the recipient id assigned just
        // above, instead of sharing the source's Tab instances.
        m_Tabs                          = new TabsModel(m_RecipientId, recipient.getTabs()).buildTabs(false);
        m_SigningGroupId                = recipient.getSigningGroupId();
        m_SigningGroupName              = recipient.getSigningGroupName();
        // Wraps each user in a TempSigningGroupUser, keeping the source's order. The loop requires
        // getSigningGroupUsers to return a non-null list, even an empty one.
        List<SigningGroupUser> temp     = new ArrayList<SigningGroupUser>();
        for (final SigningGroupUser u : recipient.getSigningGroupUsers() )
        {
            temp.add(new TempSigningGroupUser(u));
        }
        m_SigningGroupUsers             = temp;
        m_SignatureImage                = recipient.getSignatureImage();
        m_InitialsImage                 = recipient.getInitialsImage();
        m_OfflineAttributes             = recipient.getOfflineAttributes();
        m_DeliveryMethod                = recipient.getDeliveryMethod();
        m_CanSignOffline                = recipient.canSignOffline();
        m_SignWithPhotoImage            = recipient.getSignWithPhotoImage();
        m_RecipientSignatureProviders   = recipient.getRecipientSignatureProviders();
        m_SignatureProviderStatus       = recipient.getSignatureProviderStatus();
        m_NotaryHost                    = recipient.getNotaryHost();
        m_IPSType                       = recipient.getInPersonSigningType();
        m_SignedOffline                 = recipient.hasSignedOffline();
        m_MustAgreeToEsign              = recipient.mustAgreeToEsign();
        m_RecipientIdGuid               = recipient.getRecipientIdGuid();
        m_DocumentIds                   = recipient.getDocumentIds();
        m_EmailNotification             = recipient.getEmailNotification();
        m_ExcludedDocuments             = recipient.getExcludedDocuments();
        m_ESignAgreement                = recipient.getESignAgreement();
        m_NameFinal						= recipient.isNameFinal();
        m_EmailFinal					= recipient.isEmailFinal();
        m_IdCheckConfigurationName      = recipient.getIdCheckConfigurationName();
        m_IdentityVerificationEnabled   = recipient.hasIdentityVerificationEnabled();
        m_WitnessFor                    = recipient.getWitnessFor();
        m_WitnessForGuid                = recipient.getWitnessForGuid();
        m_AdditionalNotifications       = recipient.getAdditionalNotifications();
        m_PhoneNumber                   = recipient.getPhoneNumber();
        m_SmsAuthStatus                 = recipient.getSmsAuthStatus();
    }

    /**
     * Declared as a Creator of the Recipient base type but always produces TempRecipient objects.
     * This lets code that unparcels a Recipient get a full TempRecipient back.
     */
    public static final Parcelable.Creator<Recipient> CREATOR = new Parcelable.Creator<Recipient>()
    {
        @Override
        public Recipient createFromParcel(Parcel source) { return new TempRecipient(source); }

        @Override
        public Recipient[] newArray(int size) { return new TempRecipient[size]; }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them. A single field out of place
     * shifts every later read onto the wrong value. this() runs first so the list fields already
     * exist for the addAll calls below.
     */
    private TempRecipient(Parcel source)
    {
        this();
        m_ClientUserId  = source.readString();
        m_RecipientId   = source.readString();
        m_UserName      = source.readString();
        m_Email         = source.readString();
        m_HostName      = source.readString();
        m_HostEmail     = source.readString();
        m_UserId        = source.readString();
        // Enums travel as ordinals, with -1 meaning null. A value of 2, for example, becomes
        // Type.values()[2]. Reordering the constants of an enum between writing and reading would
        // change which constant comes back.
        final int typeInt = source.readInt();
        m_Type          = typeInt == -1 ? null : Type.values()[typeInt];
        m_AccessCode    = source.readString();
        final int accessCodeStatusInt = source.readInt();
        m_AccessCodeStatus      = accessCodeStatusInt == -1 ? null : AccessCodeStatus.values()[accessCodeStatusInt];
        m_RoutingOrder          = source.readInt();
        // The display order is not in the parcel, so it is rebuilt from the routing order that was
        // just read.
        m_RoutingOrderDisplay   = m_RoutingOrder;
        m_Note                  = source.readString();
        m_RequireSignerCertificate = source.readString();
        m_RoleName              = source.readString();
        // Seven flags travel as one boolean array, and its indices must match the order in which
        // writeToParcel fills the array. Index 0 is the ID lookup flag and index 6 is the email
        // final flag.
        boolean[] temp          = source.createBooleanArray();
        m_RequireIDLookup               = temp[0];
        m_AutoNavigation                = temp[1];
        m_TemplateLocked                = temp[2];
        m_TemplateRequired              = temp[3];
        m_TemplateAccessCodeRequired    = temp[4];
        m_NameFinal                     = temp[5];
        m_EmailFinal                    = temp[6];
        final int statusInt             = source.readInt();
        m_Status                        = statusInt == -1 ? null : Status.values()[statusInt];
        // Each date travels as epoch milliseconds, with -1 meaning null. A written value of 1000,
        // for example, becomes new Date(1000). The same long variable is reused for all four
        // dates.
        long longTemp                   = source.readLong();
        m_Sent                          = longTemp != -1 ? new Date(longTemp) : null;
        longTemp                        = source.readLong();
        m_Delivered                     = longTemp != -1 ? new Date(longTemp) : null;
        longTemp                        = source.readLong();
        m_Signed                        = longTemp != -1 ? new Date(longTemp) : null;
        longTemp                        = source.readLong();
        m_Declined                      = longTemp != -1 ? new Date(longTemp) : null;
        m_DeclinedReason                = source.readString();
        // Tabs are read into a temporary list with this class's loader, so that tab classes
        // written by writeList can be resolved. They are then appended to the empty list created
        // by this().
        List<Tab> tempTabList           = new ArrayList<Tab>();
        source.readList(tempTabList, getClass().getClassLoader());
        m_Tabs.addAll(tempTabList);
        m_SigningGroupId                = source.readString();
        m_SigningGroupName              = source.readString();
        List<SigningGroupUser> tempUserList = new ArrayList<SigningGroupUser>();
        source.readList(tempUserList, getClass().getClassLoader());
        m_SigningGroupUsers.addAll(tempUserList);
        List<String> tempList = new ArrayList<String>();
        source.readStringList( tempList );
        if ( m_RecipientSignatureProviders != null )
        {
            m_RecipientSignatureProviders.addAll(tempList);
        }
        final int signatureProviderStatusInt = source.readInt();
        m_SignatureProviderStatus = signatureProviderStatusInt == -1 ? null : AccessCodeStatus.values()[signatureProviderStatusInt];
        m_NotaryHost              = source.readParcelable(getClass().getClassLoader());
        final int ipsTypeInt = source.readInt();
        // A -1 here yields INPERSONSIGNER rather than null. A recipient written with a null type
        // is therefore read back with INPERSONSIGNER, while a written ordinal of 0 maps to
        // IPSType.values()[0].
        m_IPSType                 = ipsTypeInt == -1 ? IPSType.INPERSONSIGNER : IPSType.values()[ipsTypeInt];
        m_SignatureImage          = source.createByteArray();
        m_InitialsImage           = source.createByteArray();
        m_OfflineAttributes       = source.readParcelable(getClass().getClassLoader());
        m_DeliveryMethod          = source.readString();
        // The offline-capable flag and the two flags further on travel as single bytes. Only the
        // byte 1 reads as true, and any other value reads as false.
        m_CanSignOffline          = source.readByte() == (byte) 1;
        m_SignWithPhotoImage      = source.createByteArray();
        m_SignedOffline           = source.readByte() == (byte) 1;
        m_MustAgreeToEsign        = source.readByte() == (byte) 1;
        m_RecipientIdGuid     	  = source.readString();

        // Document ids are read with readList, to match writeList on the writing side, not with
        // readStringList. Excluded documents, read a few lines below, use the string-list form
        // instead.
        List<String> tempDocumentIds = new ArrayList<String>();
        source.readList( tempDocumentIds, getClass().getClassLoader() );
        m_DocumentIds.addAll( tempDocumentIds );

        m_EmailNotification = source.readParcelable(getClass().getClassLoader());

        List<String> tempExcludedDocuments = new ArrayList<String>();
        source.readStringList( tempExcludedDocuments );
        if ( m_ExcludedDocuments != null )
        {
            m_ExcludedDocuments.addAll(tempExcludedDocuments);
        }

        m_ESignAgreement = source.readString();
        m_IdCheckConfigurationName = source.readString();
        m_IdentityVerificationEnabled = source.readByte() == (byte) 1;
        m_WitnessFor                   = source.readString();
        m_WitnessForGuid               = source.readString();
        final int smsAuthStatusInt = source.readInt();
        m_SmsAuthStatus           = smsAuthStatusInt == -1 ? null : AccessCodeStatus.values()[smsAuthStatusInt];
    }

	/**
	 * Writes the fields in the exact order the Parcel constructor reads them, so any field added
	 * or moved here needs the same change there. The flags argument is not used, and nested
	 * parcelables are written with flags 0.
	 */
	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
        dest.writeString(m_ClientUserId);
		dest.writeString(m_RecipientId);
		dest.writeString(m_UserName);
        dest.writeString(m_Email);
        dest.writeString(m_HostName);
        dest.writeString(m_HostEmail);
        dest.writeString(m_UserId);
        // Each enum is written as its ordinal, or as -1 when it is null. The reader turns -1 back
        // into null for every enum except the in-person signing type.
        dest.writeInt(m_Type == null ? -1 : m_Type.ordinal());
        dest.writeString(m_AccessCode);
        dest.writeInt(m_AccessCodeStatus == null ? -1 : m_AccessCodeStatus.ordinal());
        dest.writeInt(m_RoutingOrder);
        dest.writeString(m_Note);
        dest.writeString(m_RequireSignerCertificate);
        dest.writeString(m_RoleName);
        // The array must keep exactly these seven slots in this order, because the reader picks
        // the values out by the indices 0 to 6.
        boolean[] boolTemp = new boolean[7];
        boolTemp[0] = m_RequireIDLookup;
        boolTemp[1] = m_AutoNavigation;
        boolTemp[2] = m_TemplateLocked;
        boolTemp[3] = m_TemplateRequired;
        boolTemp[4] = m_TemplateAccessCodeRequired;
        boolTemp[5] = m_NameFinal;
        boolTemp[6] = m_EmailFinal;
        dest.writeBooleanArray(boolTemp);
        dest.writeInt(m_Status == null ? -1 : m_Status.ordinal());
        // Each date is written as getTime() milliseconds, or -1 when it is absent, so the reader
        // can tell a missing date from a present one.
        dest.writeLong(m_Sent != null ? m_Sent.getTime(): -1);
        dest.writeLong(m_Delivered != null ? m_Delivered.getTime() : -1);
        dest.writeLong(m_Signed != null ? m_Signed.getTime() : -1);
        dest.writeLong(m_Declined != null ? m_Declined.getTime() : -1);
        dest.writeString(m_DeclinedReason);
        // This writes the tab list as it is. The reader appends what it reads to a fresh list, so
        // the tab order is kept.
        dest.writeList(m_Tabs);
        dest.writeString(m_SigningGroupId);
        dest.writeString(m_SigningGroupName);
        dest.writeList(m_SigningGroupUsers);
        dest.writeStringList(m_RecipientSignatureProviders);
        dest.writeInt((m_SignatureProviderStatus == null ? -1 : m_SignatureProviderStatus.ordinal()));
        dest.writeParcelable(m_NotaryHost, 0);
        dest.writeInt((m_IPSType == null ? -1 : m_IPSType.ordinal()));
        dest.writeByteArray(m_SignatureImage);
        dest.writeByteArray( m_InitialsImage );
        dest.writeParcelable(m_OfflineAttributes, 0);
        dest.writeString( m_DeliveryMethod );
        dest.writeByte((byte) (m_CanSignOffline ? 1 : 0));
        dest.writeByteArray( m_SignWithPhotoImage );
        dest.writeByte((byte) (m_SignedOffline ? 1 : 0));
        dest.writeByte((byte) (m_MustAgreeToEsign ? 1 : 0));
        dest.writeString( m_RecipientIdGuid );
        dest.writeList(m_DocumentIds);
        dest.writeParcelable( m_EmailNotification, 0);
        dest.writeStringList(m_ExcludedDocuments);
        dest.writeString( m_ESignAgreement );
        dest.writeString(m_IdCheckConfigurationName);
        dest.writeByte((byte)(m_IdentityVerificationEnabled ?  1 : 0));
        dest.writeString(m_WitnessFor);
        dest.writeString( m_WitnessForGuid );
        dest.writeInt( (m_SmsAuthStatus == null ? -1 : m_SmsAuthStatus.ordinal()) );
	}

    @Override
    public void setClientUserId(String clientUserId) { m_ClientUserId = clientUserId; }

    @Override
    public void setName(final String userName)
    {
        m_UserName = userName;
    }

    @Override
    public void setEmail(String email)
    {
        m_Email = email;
    }

    @Override
    public void setHostName(String hostName) { m_HostName = hostName; }

    @Override
    public void setHostEmail(String hostEmail) { m_HostEmail = hostEmail; }

    @Override
    public void setUserId(String userId)
    {
        m_UserId = userId;
    }

    @Override
    public void setAccessCode(String accessCode) { m_AccessCode = accessCode; }

    @Override
    public void setAccessCodeStatus(AccessCodeStatus status) { m_AccessCodeStatus = status; }

    @Override
    public void setRequireIDLookup(boolean requireIDLookup) {
        m_RequireIDLookup = requireIDLookup;
    }

    @Override
    public void setRequireSignerCertificate(String requireSignerCertificate) {
        m_RequireSignerCertificate = requireSignerCertificate;
    }

    @Override
    public void setRoutingOrder(int routingOrder) { m_RoutingOrder = routingOrder; }

    @Override
    public void setRoutingOrderDisplay(int routingOrderDisplay) { m_RoutingOrderDisplay = routingOrderDisplay; }

    @Override
    public void setAutoNavigation(boolean autoNavigation) {
        m_AutoNavigation = autoNavigation;
    }

    @Override
    public void setNote(String note) {
        m_Note = note;
    }

    @Override
    public void setRoleName(final String roleName)
    { 
        m_RoleName = roleName;
    }

    @Override
    public void setTemplateLocked(boolean templateLocked) { m_TemplateLocked = templateLocked; }

    @Override
    public void setTemplateRequired(boolean templateRequired) { m_TemplateRequired = templateRequired; }

    @Override
    public void setTemplateAccessCodeRequired(boolean templateAccessCodeRequired) { m_TemplateAccessCodeRequired = templateAccessCodeRequired; }

    @Override
    public void setType(Type type) {
        m_Type = type;
    }

    @Override
    public void setNameFinal(boolean nameFinal) { m_NameFinal = nameFinal; }
    
    @Override
    public void setEmailFinal(boolean emailFinal) { m_EmailFinal = emailFinal; }
    
    @Override
    public void setStatus(Status status) { m_Status = status; }
    
    @Override
    public void setSent( Date sent ) { m_Sent = sent; }
    
    @Override
    public void setDelivered( Date delivered ) { m_Delivered = delivered; }

    @Override
    public void setSigned(Date signed) { m_Signed = signed; }

    @Override
    public void setRecipientId(String recipientId) { m_RecipientId = recipientId; }

    @Override
    public void setSigningGroupId( String signingGroupId ) { m_SigningGroupId = signingGroupId; }
    
    @Override
    public void setSigningGroupName( String signingGroupName ) { m_SigningGroupName = signingGroupName; }
    
    /**
     * Stores a new ArrayList holding the same user objects, so later changes to the caller's list
     * do not reach this recipient. A null argument makes the ArrayList constructor throw
     * NullPointerException.
     */
    @Override
    public void setSigningGroupUsers( List<? extends SigningGroupUser> signingGroupUsers ) 
    { 
        m_SigningGroupUsers = new ArrayList<SigningGroupUser>( signingGroupUsers ); 
    }
    
    /**
     * Stores the caller's list itself, so later changes the caller makes to it show up here.
     * setDocumentIds and setExcludedDocuments also keep the caller's list reference.
     */
    @Override
    public void setRecipientSignatureProviders( List<String> providerNames )
    {
        m_RecipientSignatureProviders = providerNames;
    }
    
    @Override
    public void setSignatureImage( byte[] signatureImage )
    {
        m_SignatureImage = signatureImage;
    }

    @Override
    public void setInitialsImage( byte[] initialsImage ) { m_InitialsImage = initialsImage; }

    @Override
    public void setOfflineAttributes( OfflineAttributes offlineAttributes )
    {
        m_OfflineAttributes = offlineAttributes;
    }

    @Override
    public void setDeliveryMethod( String deliveryMethod ) { m_DeliveryMethod = deliveryMethod; }
    
    /**
     * A null argument is stored as false, because the field is a primitive boolean.
     * setSignedOffline, setMustAgreeToEsign and setIdentityVerificationEnabled handle null the
     * same way.
     */
    @Override
    public void setCanSignOffline( Boolean canSignOffline ) 
    { 
        if ( canSignOffline != null )
        {
            m_CanSignOffline = canSignOffline;
        }
        else
        {
            m_CanSignOffline = false;
        }
    }
    
    @Override
    public void setSignWithPhotoImage( byte[] signWithPhotoImage ) 
    { 
        m_SignWithPhotoImage = signWithPhotoImage; 
    }
    
    @Override
    public void setSignatureProviderStatus( AccessCodeStatus status ) 
    { 
        m_SignatureProviderStatus = status; 
    }

    @Override
    public void setNotaryHost( NotaryHost notaryHost )
    {
        m_NotaryHost = notaryHost;
    }

    @Override
    public void setInPersonSigningType(IPSType ipsType )
    {
        m_IPSType = ipsType;
    }

    @Override
    public void setSignedOffline(Boolean signedOffline)
    {
        m_SignedOffline = signedOffline != null ? signedOffline : false;
    }

    @Override
    public void setDeclinedReason( String declinedReason ) { m_DeclinedReason = declinedReason; }

    @Override
    public void setDeclined( Date date ) { m_Declined = date; }

    @Override
    public void setMustAgreeToEsign( Boolean mustAgreeToEsign )
    {
        m_MustAgreeToEsign = mustAgreeToEsign != null ? mustAgreeToEsign : false;
    }

    @Override
    public void setRecipientIdGuid(String recipientIdGuid )
    {
        m_RecipientIdGuid = recipientIdGuid;
    }

    @Override
    public void setEmailNotification( EmailNotification notification ) { m_EmailNotification = notification; }

    @Override
    public void setCreationReason( CreationReason creationReason )
    {
	    m_CreationReason = creationReason;
    }

    @Override
    public void setDocumentIds( List<String> documentIds ) { m_DocumentIds = documentIds; }

    @Override
    public void setESignAgreement( String eSignAgreement ) { m_ESignAgreement = eSignAgreement; }

    @Override
    public void setIdCheckConfigurationName( String name ) { m_IdCheckConfigurationName = name; }

    @Override
    public void setIdentityVerificationEnabled( Boolean identityVerificationEnabled )
    {
        m_IdentityVerificationEnabled = identityVerificationEnabled != null ? identityVerificationEnabled : false;
    }

    @Override
    public void setWitnessFor( String witnessForName )
    {
        m_WitnessFor = witnessForName;
    }

    @Override
    public void setWitnessForGuid( String witnessForGuid ) { m_WitnessForGuid = witnessForGuid; }

    @Override
    public void setAdditionalNotifications( RecipientAdditionalNotification[] recipientAdditionalNotifications )
    {
        m_AdditionalNotifications = recipientAdditionalNotifications;
    }

    @Override
    public void setPhoneNumber( RecipientPhoneNumber recipientPhoneNumber )
    {
        m_PhoneNumber = recipientPhoneNumber;
    }

    @Override
    public void setSmsAuthStatus( AccessCodeStatus status ) { m_SmsAuthStatus = status; }

    @Override
    public String getClientUserId() { return m_ClientUserId; }

    /**
     * When requiresNotary() is true, the host name is returned instead of the recipient's own
     * name. A null value in either case comes back as an empty string. For example, a notary
     * recipient whose host name is null gets "", even if m_UserName holds a value.
     */
    @Override
    public String getName()
    {
        return requiresNotary() ? (m_HostName != null ? m_HostName : "") : (m_UserName != null ? m_UserName : "");
    }

    /**
     * A null email is returned as an empty string, while the host name and host email getters
     * below can return null.
     */
    @Override
    public String getEmail()
    {
        return (m_Email != null) ? m_Email : "";
    }

    @Override 
    public String getHostName()
    {
        return m_HostName;
    }
    
    @Override
    public String getHostEmail()
    {
        return m_HostEmail;
    }
    
    @Override 
    public String getUserId()
    {
        return m_UserId;
    }

    @Override
    public String getAccessCode() { return m_AccessCode; }

    @Override
    public AccessCodeStatus getAccessCodeStatus() { return m_AccessCodeStatus; }

    @Override
    public boolean isRequireIDLookup() {
        return m_RequireIDLookup;
    }

    @Override
    public String getRequireSignerCertificate() {
        return m_RequireSignerCertificate;
    }

    @Override
    public int getRoutingOrder() { return m_RoutingOrder; }

    @Override
    public int getRoutingOrderDisplay() { return m_RoutingOrderDisplay; }

    @Override
    public boolean isAutoNavigation() {
        return m_AutoNavigation;
    }

    @Override
    public String getNote() {
        return m_Note;
    }

    @Override
    public String getRoleName()
    { 
        return m_RoleName;
    }

    @Override
    public boolean isTemplateLocked() { return m_TemplateLocked; }

    @Override
    public boolean isTemplateRequired() { return m_TemplateRequired; }

    @Override
    public boolean isTemplateAccessCodeRequired() { return m_TemplateAccessCodeRequired; }

    @Override
    public Type getType() { return m_Type; }

    @Override
    public boolean isNameFinal() { return m_NameFinal; }
    
    @Override
    public boolean isEmailFinal() { return m_EmailFinal; }
    
    /**
     * Reports DELIVERED instead of COMPLETED for an in-person notary recipient whose notary host
     * is still DELIVERED. For example, with the type InPersonSigner, the IPS type NOTARY, m_Status
     * COMPLETED and the host's status DELIVERED, the result is DELIVERED. In every other case the
     * stored status is returned unchanged, including null.
     */
    @Override
    public Status getStatus() {
        if ( getType() == Type.InPersonSigner && getInPersonSigningType() == IPSType.NOTARY
                && getNotaryHost() != null && m_Status == Status.COMPLETED
                && getNotaryHost().getStatus() == Status.DELIVERED )
        {
            return Status.DELIVERED;
        }

        return m_Status;
    }
    
    @Override
    public Date getSent() {
        return m_Sent;
    }
    
    @Override
    public Date getDelivered() {
        return m_Delivered;
    }

    @Override
    public Date getSigned() {
        return m_Signed;
    }

    @Override
    public String getRecipientId() {
        return m_RecipientId;
    }

    @Override
    public String getSigningGroupId() { return m_SigningGroupId; }
    
    @Override
    public String getSigningGroupName() { return m_SigningGroupName; }
    
    @Override
    public List<? extends SigningGroupUser> getSigningGroupUsers() { return m_SigningGroupUsers; }
    
    @Override
    public List<String> getRecipientSignatureProviders() { return m_RecipientSignatureProviders; }
    
    @Override
    public byte[] getSignatureImage() { return m_SignatureImage; }
    
    @Override
    public byte[] getInitialsImage() { return m_InitialsImage; }
    
    @Override
    public OfflineAttributes getOfflineAttributes() { return m_OfflineAttributes; }
    
    @Override
    public String getDeliveryMethod() { return m_DeliveryMethod; }
    
    /**
     * Returns the primitive field boxed, so the result is never null, even though the return type
     * is Boolean. The same holds for hasSignedOffline and mustAgreeToEsign.
     */
    @Override
    public Boolean canSignOffline() { return m_CanSignOffline; }
    
    @Override
    public byte[] getSignWithPhotoImage() { return m_SignWithPhotoImage; }
    
    @Override
    public AccessCodeStatus getSignatureProviderStatus() { return m_SignatureProviderStatus; }

    @Override
    public NotaryHost getNotaryHost() { return m_NotaryHost; }

    @Override
    public IPSType getInPersonSigningType() { return m_IPSType; }

    @Override
    public Boolean hasSignedOffline() { return m_SignedOffline; }

    @Override
    public String getDeclinedReason() { return m_DeclinedReason; }

    @Override
    public Date getDeclined() {
        return m_Declined;
    }

    @Override
    public Boolean mustAgreeToEsign() { return m_MustAgreeToEsign; }

    @Override
    public String getRecipientIdGuid()
    {
        return m_RecipientIdGuid;
    }

    @Override
    public EmailNotification getEmailNotification() { return m_EmailNotification; }

    @Override
    public CreationReason getCreationReason()
    {
        return m_CreationReason;
    }

    /**
     * Returns the internal list itself, not a copy, so callers that change it change this
     * recipient's tabs.
     */
    @Override
    public List<? extends Tab> getTabs()
    {
        return m_Tabs;
    }

    /**
     * Copies the given tabs into a new list, and a null argument becomes an empty list. Either way
     * m_Tabs stays non-null for addTab, removeTab and getPayments.
     */
    @Override
    public void setTabs(List<? extends Tab> tabs)
    {
        m_Tabs = tabs != null ? new ArrayList<Tab>(tabs) : new ArrayList<Tab>();
    }


    @Override
    public List<String> getDocumentIds() { return m_DocumentIds; }

    @Override
    public List<String> getExcludedDocuments()
    {
        return m_ExcludedDocuments;
    }

    @Override
    public void setExcludedDocuments(List<String> excludedDocuments)
    {
        m_ExcludedDocuments = excludedDocuments;
    }

    @Override
    public String getESignAgreement() { return m_ESignAgreement; }

    @Override
    public String getIdCheckConfigurationName()
    {
        return m_IdCheckConfigurationName;
    }

    @Override
    public boolean hasIdentityVerificationEnabled()
    {
        return m_IdentityVerificationEnabled;
    }

    @Override
    public String getWitnessFor() { return m_WitnessFor; }

    @Override
    public String getWitnessForGuid()
    {
        return m_WitnessForGuid;
    }

    @Override
    public RecipientAdditionalNotification[] getAdditionalNotifications()
    {
        return m_AdditionalNotifications;
    }

    @Override
    public RecipientPhoneNumber getPhoneNumber() { return m_PhoneNumber; }

    @Override
    public AccessCodeStatus getSmsAuthStatus()
    {
        return m_SmsAuthStatus;
    }

    /**
     * Builds a new list on every call from the tabs that carry a payment, in tab order. Tabs whose
     * getPayment() returns null are skipped. With no tabs, or with no payments, the result is an
     * empty list.
     */
    @Override
    public List<? extends Payment> getPayments()
    {
        final List<Payment> payments = new ArrayList<>();

        for (Tab tab : getTabs())
        {
            if (tab.getPayment() != null)
            {
                payments.add(tab.getPayment());
            }
        }
        return payments;
    }

    /**
     * Skips a tab that the list already contains according to equals, so adding the same tab twice
     * leaves only one entry. The check is a linear scan of m_Tabs.
     */
    @Override
    public void addTab(final Tab docTab)
    {
        if ( !m_Tabs.contains(docTab) )
        {
            m_Tabs.add(docTab);
        }
    }
    
    /**
     * Removes only the first tab that is equal to the argument. A tab that is not in the list
     * leaves the list unchanged.
     */
    @Override
    public void removeTab(Tab tab)
    {
        m_Tabs.remove( tab );
    }
    
}
