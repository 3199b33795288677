/*
 * Holds an editable, in-memory envelope: sender details, dates, status, flags, custom fields,
 * documents, recipients with their tabs, locks, and a map of combined documents keyed by an
 * integer id. The add, delete and set methods keep recipients sorted by routing order. They also
 * remove tabs when the recipient that owns them or the document they sit on is removed. The copy
 * constructors build an instance from another Envelope, wrapping recipients and locks in temp
 * copies and rebuilding documents through DocumentFactory. The Parcel constructor and
 * writeToParcel carry the same state across a Parcel, so both must read and write fields in one
 * fixed order.
 */
package com.dalvoza.bizobj;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import com.dalvoza.common.DSApplication;
import com.dalvoza.envelope.domain.bizobj.CustomField;
import com.dalvoza.transactions.domain.event.TransactionsEventData;

import app.envelope.AppLog;
import app.envelope.ListUtils;
import app.util.CustomFields;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TempEnvelope extends Envelope
{
    private String m_EmailBlurb;
    private UUID m_ID;
    private String m_Owner;
	private String m_SenderCompany;
	private String m_SenderEmail;
	private String m_SenderName;
    private String m_SenderUserId;
    private String m_SenderAccountId;
    /**
     * Each date may be null; in a Parcel a null date travels as -1 and is read back as null.
     */
    private Date m_Sent, m_Completed, m_Created, m_LastUpdated, m_Voided;
    private Status m_Status;
    private String m_Subject;
    private String m_VoidedReason;
    private boolean m_EnforceSignerVisibility;
    /**
     * Starts true for the default and Parcel constructors; the copy constructor overwrites it from
     * the source envelope.
     */
    private boolean m_DisableResponsiveDocument = true;
    private boolean m_DefaultSigningResponsiveView = false;
    private EnvelopeCorrectStatus m_EnvelopeCorrectStatus;
	
	/**
	 * Handed out only as a read-only view; setCustomFields replaces the list, so a view taken
	 * earlier keeps showing the old list.
	 */
	private List<CustomField> m_CustomFields;
	private List<Document> m_Documents;
	/**
	 * Filled only by the Parcel constructor in this class; getCombinedDocument returns null for an
	 * id with no entry.
	 */
	private Map<Integer, Document> m_CombinedDocuments;
	private List<Recipient> m_Recipients;
    private List<EnvelopeLock> m_EnvelopeLocks;
    private TemplateDefinition m_EnvelopeTemplateDefinition;
    /**
     * Kept as a primitive, so a null passed to setDownloadStatus leaves the old value, and a new
     * instance starts at 0.
     */
    private int m_TemplateDownloadStatus;
    private boolean m_IsSignatureProviderEnvelope;
    private boolean m_Is21CFRPart11;
    private int m_SyncStatus;
    private String m_TransactionId;
    private boolean m_EnableWetSign;
    private boolean m_AllowReassign;
    private boolean m_SignerCanSignOnMobile;
    private int m_SyncRetryCount;
    private boolean m_CanSync;
    private boolean m_IsAutoTagged;
    private TransactionsEventData m_TransactionsEventData;
    private String m_SigningLocation;
    private boolean m_Asynchronous;
    private boolean m_AuthoritativeCopy;

    /**
     * Removes every tab of the recipient, used when the recipient leaves the envelope.
     */
    private void deleteTabsForRecipient(Recipient recipient) {
        // any tabs tied to this should be removed
        Collection<Tab> allTabs = new ArrayList<>(recipient.getTabs());
        for (Tab tab : allTabs)
        {
            recipient.removeTab(tab);
        }
    }


    /**
     * This method removes the tabs that belong to that document
     *
     * @param document paged document on which tabs must be deleted
     */
    private void deleteTabsOnDocument(PagedDocument document)
    {
        // getRecipients gives a read-only view; only each recipient's tabs change here, not the
        // recipient list.
        List<Recipient> recipients = getRecipients();
        // Remove the tabs that belong to this document
        for (Recipient recipient : recipients)
        {
            // Matches are gathered in one pass and removed in a second, so the tab collection
            // being walked is not changed mid-loop.
            Collection<Tab> toRemoveTabs = new ArrayList<>();
            for (Tab tab : recipient.getTabs())
            {
                // A tab belongs to the document when its document id equals the document's int ID,
                // e.g. deleting document 2 removes every tab with document id 2.
                if (tab.getDocumentId() == document.getID())
                {
                    toRemoveTabs.add(tab);
                }
            }

            for (Tab tab : toRemoveTabs)
            {
                recipient.removeTab(tab);
            }
        }
    }

    @Override
    public boolean deleteRecipient(Recipient recipient) {
        // Tabs are stripped before the list removal and regardless of its result, so a recipient
        // not in this envelope still loses its tabs.
        deleteTabsForRecipient(recipient);
        return m_Recipients.remove(recipient);
    }

    @Override
    public Recipient deleteRecipient(int index) {
        // An out-of-range index throws from ArrayList.remove before any tab is touched.
        Recipient recipient = m_Recipients.remove(index);
        deleteTabsForRecipient(recipient);
        return recipient;
    }

    @Override
    public boolean deleteDocument(Document document) {
        // m_Documents can be null when the copy constructor skipped or failed the document copy;
        // deleting then reports false.
        if(m_Documents == null) {
            return false;
        }
        boolean succeeded = m_Documents.remove(document);
        // Tabs are cleared only when the document was really in the list and is a PagedDocument.
        if (succeeded && document instanceof PagedDocument) {
            deleteTabsOnDocument((PagedDocument) document);
        }
        return succeeded;
    }

    @Override
    public void deleteEnvelopeLocks()
    {
        // A new empty list replaces the old one, so views returned earlier by getEnvelopeLocks
        // keep wrapping the old locks.
        m_EnvelopeLocks = new ArrayList<>();
    }

    @Override
    public boolean addDocument(int position, Document document)
    {
		if ( m_Documents == null )
		{
			m_Documents = new ArrayList<Document>();
		}
		// position must lie between 0 and the current size or ArrayList.add throws. Every document
		// is then renumbered 1..n in list order, e.g. [A(1), B(2)] with C inserted at 0 becomes
		// C=1, A=2, B=3.
		m_Documents.add(position, document);
		int id = 0;
        for ( Document doc : m_Documents )
        {
        	doc.setID(++id);
        }
        return true;
    }

    @Override
    public boolean addDocument(Document document) {
        if ( m_Documents == null )
        {
            m_Documents = new ArrayList<Document>();
        }
        // The document is cached through the application's envelope cache before it joins the
        // list.
        DSApplication.getInstance().getEnvelopeCache().cacheDocument(document);
        // Scanning for the highest ID, e.g. IDs 1 and 3 remaining after 2 was deleted give the new
        // document ID 4.
        int maxId = 0;
        for (Document doc : m_Documents)
        {
            maxId = Math.max(maxId, doc.getID());
        }
        // The ID is set after the add on the same object, so the list holds the document with its
        // new ID.
        boolean succeeded = m_Documents.add(document);
        // The ID is one above the highest ID already held, so it stays unique after deletions.
        document.setID(maxId + 1);

        return succeeded;
    }

    @Override
    public boolean addRecipient(Recipient recipient) {
        // contains uses equals, so a recipient equal to one already held is refused with false and
        // the list is left unsorted and unchanged.
        if (m_Recipients.contains(recipient)) {
            return false;
        }
        boolean succeeded = m_Recipients.add(recipient);
        // Re-sorting after each add keeps the list ordered by routing order for every reader of
        // getRecipients.
        sortRecipients();
        return succeeded;
    }

    @Override
    public boolean canSync()
    {
        return m_CanSync;
    }

    @Override
	public Document getCombinedDocument(int id)
	{
		// The int key is boxed for the lookup; an unknown id gives null.
		return m_CombinedDocuments.get(id);
	}

    @Override
    public Date getCompleted() {
        return m_Completed;
    }

    @Override
    public Date getCreated() {
        return m_Created;
    }

    @Override
	public List<CustomField> getCustomFields()
	{
		return Collections.unmodifiableList(m_CustomFields);
	}

    @Override
    public boolean getDefaultSigningResponsiveView()
    {
        return m_DefaultSigningResponsiveView;
    }

    @Override
    public boolean getDisableResponsiveDocument()
    {
        return m_DisableResponsiveDocument;
    }

	@Override
	public List<Document> getDocuments()
	{
        // A null or empty list yields a fresh mutable empty list; otherwise callers get a
        // read-only view and must change documents through add/delete/set.
        return (ListUtils.isNullOrEmpty(m_Documents)) ? new ArrayList<Document>() : Collections.unmodifiableList(m_Documents);
	}

    @Override
    public Integer getDownloadStatus()
    {
        return m_TemplateDownloadStatus;
    }

    @Override
    public String getEmailBlurb() {
        return m_EmailBlurb;
    }

    @Override
    public EnvelopeCorrectStatus getEnvelopeCorrectStatus()
    {
        return m_EnvelopeCorrectStatus;
    }

    @Override
	public List<? extends EnvelopeLock> getEnvelopeLocks()
	{
		return Collections.unmodifiableList(m_EnvelopeLocks);
	}

    @Override
    public TemplateDefinition getEnvelopeTemplateDefinition()
    {
        return m_EnvelopeTemplateDefinition;
    }

    @Override
    public UUID getID() {
        return m_ID;
    }

    @Override
    public boolean getIs21CFRPart11()
    {
        return m_Is21CFRPart11;
    }

    @Override
	public boolean getIsSignatureProviderEnvelope()
	{
		return m_IsSignatureProviderEnvelope;
	}

    @Override
    public Date getLastUpdated() {
        return m_LastUpdated;
    }

    @Override
    public String getOwner() {
        return m_Owner;
    }

    @Override
	public List<Recipient> getRecipients()
	{
        // Read-only view; changes go through addRecipient, deleteRecipient or setRecipients so
        // that sorting and tab cleanup happen.
        return Collections.unmodifiableList(m_Recipients);		
	}

    @Override
    public String getSenderAccountId() {
        return m_SenderAccountId;
    }

    @Override
	public String getSenderCompany()
	{
		return m_SenderCompany;
	}

	@Override
	public String getSenderEmail()
	{
		return m_SenderEmail;
	}

	@Override
	public String getSenderName()
	{
		return m_SenderName;
	}

    @Override
    public String getSenderUserId() {
        return m_SenderUserId;
    }

    @Override
    public Date getSent() {
        return m_Sent;
    }

    @Override
    public boolean getSignerCanSignOnMobile() {
        return m_SignerCanSignOnMobile;
    }

    @Override
    public String getSigningLocation() {
        return m_SigningLocation;
    }

    @Override
    public Status getStatus() {
        return m_Status;
    }

    @Override
    public String getSubject() {
        return m_Subject;
    }

    @Override
    public Integer getSyncRetryCount() {
        return m_SyncRetryCount;
    }

    @Override
    public Integer getSyncStatus() {
        return m_SyncStatus;
    }

    @Override
	public String getTransactionId()
	{
		return m_TransactionId;
	}

    @Override
    public TransactionsEventData getTransactionsEventData() {
        return m_TransactionsEventData;
    }

    @Override
    public Date getVoided() {
        return m_Voided;
    }

    @Override
    public String getVoidedReason() {
        return m_VoidedReason;
    }

    @Override
    public boolean isAllowReassign() {
        return m_AllowReassign;
    }

    @Override
    public boolean isAuthoritativeCopy() {
        return m_AuthoritativeCopy;
    }

    @Override
    public boolean isAutoTagged() {
        return m_IsAutoTagged;
    }

    @Override
    public boolean isEnableWetSign()
    {
        return m_EnableWetSign;
    }

    @Override
    public boolean isEnforceSignerVisibility() {
        return m_EnforceSignerVisibility;
    }

    @Override
	public void setAllowReassign(boolean allowReassign)
	{
		m_AllowReassign = allowReassign;
	}

	@Override
    public void setAsynchronous(boolean asynchronous) {
        m_Asynchronous = asynchronous;
    }

    @Override
    public void setAuthoritativeCopy(boolean authoritativeCopy) {
        m_AuthoritativeCopy = authoritativeCopy;
    }

    @Override
    public void setCanSync(boolean canSync)
    {
        m_CanSync = canSync;
    }

    @Override
    public void setCompleted(Date completed) {
        m_Completed = completed;
    }

    @Override
    public void setCreated(Date created) {
        m_Created = created;
    }

    @Override
    public void setCustomFields(List<? extends CustomField> customFields)
    {
        // The caller's list is copied into a mutable ArrayList, so later changes to either list do
        // not affect the other; a null argument throws.
        m_CustomFields = new ArrayList<>(customFields);
    }

    @Override
    public void setDefaultSigningResponsiveView(boolean defaultSigningResponsiveView)
    {
        m_DefaultSigningResponsiveView = defaultSigningResponsiveView;
    }

    @Override
    public void setDisableResponsiveDocument(boolean disableResponsiveDocument)
    {
        m_DisableResponsiveDocument = disableResponsiveDocument;
    }

    @Override
    public void setDocuments(List<? extends Document> documents)
    {
        // The copy is stored first because the tab pruning below checks against these new
        // documents.
        m_Documents = new ArrayList<Document>(documents);

        // Delete any tabs which are on documents that have since been deleted.
        for (Recipient recipient : m_Recipients)
        {
            Collection<Tab> toRemoveTabs = new ArrayList<>();
            for (Tab tab : recipient.getTabs())
            {
                boolean foundDoc = false;
                for (Document document : m_Documents)
                {
                    if (tab.getDocumentId() == document.getID())
                    {
                        foundDoc = true;
                        break;
                    }
                }

                if (!foundDoc)
                {
                    toRemoveTabs.add(tab);
                }
            }

            for (Tab tab : toRemoveTabs)
            {
                recipient.removeTab(tab);
            }
        }
    }

    @Override
    public void setDownloadStatus(Integer downloadStatus)
    {
        // A null status is ignored and the previous value stays.
        if (downloadStatus != null)
        {
            m_TemplateDownloadStatus = downloadStatus.intValue();
        }
    }

    @Override
    public void setEmailBlurb(String emailBlurb) {
        m_EmailBlurb = emailBlurb;
    }

    @Override
    public void setEnableWetSign(boolean enableWetSign)
    {
        m_EnableWetSign = enableWetSign;
    }

    @Override
    public void setEnforceSignerVisibility(boolean enforceSignerVisibility) {
        m_EnforceSignerVisibility = enforceSignerVisibility;
    }

    @Override
    public void setEnvelopeCorrectStatus(EnvelopeCorrectStatus envelopeCorrectStatus)
    {
        m_EnvelopeCorrectStatus = envelopeCorrectStatus;
    }

    @Override
	public void setEnvelopeLocks(List<? extends EnvelopeLock> envelopeLocks)
	{
		// Copied so that the caller's list and this envelope's list change independently.
		m_EnvelopeLocks = new ArrayList<>(envelopeLocks);
	}

    @Override
    public void setEnvelopeTemplateDefinition(TemplateDefinition envelopeTemplateDefinition)
    {
        m_EnvelopeTemplateDefinition = envelopeTemplateDefinition;
    }

    @Override
    public void setID(UUID id) {
        m_ID = id;
    }

    @Override
    public void setIs21CFRPart11(boolean is21CFRPart11)
    {
        m_Is21CFRPart11 = is21CFRPart11;
    }

    @Override
    public void setIsAutoTagged(boolean autoTagged) {
        m_IsAutoTagged = autoTagged;
    }

    @Override
	public void setIsSignatureProviderEnvelope(boolean isSignatureProviderEnvelope)
	{
		m_IsSignatureProviderEnvelope = isSignatureProviderEnvelope;
	}

    @Override
    public void setLastUpdated(Date lastUpdated) {
        m_LastUpdated = lastUpdated;
    }

    @Override
    public void setOwner(String owner) {
        m_Owner = owner;
    }

    @Override
	public void setRecipients(List<? extends Recipient> recipients)
	{
        // The copy is sorted by routing order before the access-code check.
        m_Recipients = new ArrayList<Recipient>(recipients);
        sortRecipients();
        // Unless the envelope is in CORRECT status, one recipient whose access code failed is
        // enough to switch the status to AUTHFAILED. Otherwise the status is left as it was, so
        // any status must be set before this call.
        if (getStatus() != Status.CORRECT) {
            for (Recipient recipient : getRecipients()) {
                if (recipient.getAccessCodeStatus() == Recipient.AccessCodeStatus.FAILED) {
                    setStatus(Status.AUTHFAILED);
                    break;
                }
            }
        }

	}

    @Override
    public void setSenderAccountId(String senderAccountId) {
        m_SenderAccountId = senderAccountId;
    }

    @Override
	public void setSenderCompany(String senderCompany)
	{
		m_SenderCompany = senderCompany;
	}

	@Override
	public void setSenderEmail(String senderEmail)
	{
		m_SenderEmail = senderEmail;
	}

	@Override
	public void setSenderName(String senderName)
	{
		m_SenderName = senderName;
	}

    @Override
    public void setSenderUserId(String senderUserId) {
        m_SenderUserId = senderUserId;
    }

    @Override
    public void setSent(Date sent) {
        m_Sent = sent;
    }

    @Override
    public void setSignerCanSignOnMobile(boolean canSignOnMobile) {
        m_SignerCanSignOnMobile = canSignOnMobile;
    }

    @Override
    public void setSigningLocation(String signingLocation) {
        m_SigningLocation = signingLocation;
    }

    @Override
    public void setStatus(Status status) {
        m_Status = status;
    }

    @Override
    public void setSubject(String subject) {
        m_Subject = subject;
    }

    @Override
	public void setSyncRetryCount(Integer syncRetryCount)
	{
		// Null is ignored so the primitive keeps its previous count.
		if (syncRetryCount != null)
		{
			m_SyncRetryCount = syncRetryCount.intValue();
		}
	}

	@Override
	public void setSyncStatus(Integer syncStatus)
	{
		// Null is ignored so the primitive keeps its previous sync status.
		if (syncStatus != null)
		{
			m_SyncStatus = syncStatus.intValue();
		}
	}
	@Override
	public void setTransactionId(String transactionId)
	{
		m_TransactionId = transactionId;
	}

    @Override
    public void setTransactionsEventData(TransactionsEventData transactionsEventData) {
        m_TransactionsEventData = transactionsEventData;
    }

    @Override
    public void setVoided(Date voided) {
        m_Voided = voided;
    }

    @Override
    public void setVoidedReason(String voidedReason) {
        m_VoidedReason = voidedReason;
    }


    /**
     * Parcelable factory: createFromParcel delegates to the private Parcel constructor, and
     * newArray makes a TempEnvelope array typed as Envelope[].
     */
    public static final Creator<Envelope> CREATOR = new Creator<Envelope>()
	{
		@Override
		public Envelope createFromParcel(Parcel source)
		{
			return new TempEnvelope(source);
		}
		
		@Override
		public Envelope[] newArray(int size)
		{
			return new TempEnvelope[size];
		}
	};
	
	private static final String TAG = "TempEnvelope";
	/**
	 * Starts with empty recipient, lock and document lists and an empty combined-document map,
	 * with signing on mobile allowed.
	 */
	public TempEnvelope()
	{
		m_Recipients = new ArrayList<Recipient>();
        m_EnvelopeLocks = new ArrayList<EnvelopeLock>();
		m_SignerCanSignOnMobile = true;
		m_CustomFields = new ArrayList<CustomField>();
        // The default custom fields come from CustomFields; the Parcel constructor clears them
        // before loading the parcelled ones.
        m_CustomFields.addAll(CustomFields.getDefaultCustomFields());
		m_Documents = new ArrayList<Document>();
		m_CombinedDocuments = new HashMap<Integer, Document>();
	}

	public TempEnvelope(Envelope envelope)
	{
		this(envelope, true);
	}

    /**
     * Copies the envelope with its documents, then replaces the temp copy of event data made by
     * the copy constructor with the one given.
     */
    public TempEnvelope(Envelope envelope, TransactionsEventData transactionsEventData) {
        this(envelope, true);
        this.setTransactionsEventData(transactionsEventData);
    }

    /**
     * Copies the given envelope field by field, wrapping recipients, locks and documents in their
     * own temp copies. This path does not call this(), so m_CombinedDocuments is created here.
     * m_Documents stays null when downloadDocument is false.
     */
    public TempEnvelope(Envelope envelope, boolean downloadDocument)
	{
        m_CombinedDocuments = new HashMap<Integer, Document>();
        setID(envelope.getID());
        // Status is set before setRecipients below, so the AUTHFAILED check there compares against
        // the source envelope's status.
        setStatus(envelope.getStatus());
        setOwner(envelope.getOwner());
        setSenderName(envelope.getSenderName());
        setSenderEmail(envelope.getSenderEmail());
        setSenderCompany(envelope.getSenderCompany());
        setSenderUserId(envelope.getSenderUserId());
        setSenderAccountId(envelope.getSenderAccountId());
        setCreated(envelope.getCreated());
        setSent(envelope.getSent());
        setCompleted(envelope.getCompleted());
        setSubject(envelope.getSubject());
        setEmailBlurb(envelope.getEmailBlurb());
        setIs21CFRPart11(envelope.getIs21CFRPart11());
        setAllowReassign(envelope.isAllowReassign());
        setEnableWetSign(envelope.isEnableWetSign());
        setIsSignatureProviderEnvelope(envelope.getIsSignatureProviderEnvelope());
        setSyncStatus(envelope.getSyncStatus());
        setDownloadStatus(envelope.getDownloadStatus());
        setEnvelopeTemplateDefinition(envelope.getEnvelopeTemplateDefinition());
        setEmailBlurb(envelope.getEmailBlurb());
        setTransactionId(envelope.getTransactionId());
        setSignerCanSignOnMobile(envelope.getSignerCanSignOnMobile());
        setSyncRetryCount(envelope.getSyncRetryCount());
        setLastUpdated(envelope.getLastUpdated());
        setVoidedReason(envelope.getVoidedReason());
        setVoided(envelope.getVoided());
        setCanSync(envelope.canSync());
        setEnforceSignerVisibility(envelope.isEnforceSignerVisibility());
        setDisableResponsiveDocument(envelope.getDisableResponsiveDocument());
        setDefaultSigningResponsiveView(envelope.getDefaultSigningResponsiveView());

        List<CustomField> customFields = new ArrayList<CustomField>();
        customFields.addAll(envelope.getCustomFields());
        // setCustomFields copies into a new ArrayList, so the unmodifiable wrapper is not kept and
        // the field stays mutable.
        setCustomFields(Collections.unmodifiableList(customFields));

        List<Recipient> recipients = new ArrayList<Recipient>();
        for (Recipient recipient : envelope.getRecipients())
        {
            // Each recipient is wrapped in its own TempRecipient rather than shared with the
            // source envelope.
            TempRecipient tempRecipient = new TempRecipient(recipient);
            recipients.add(tempRecipient);
        }
        setRecipients(recipients);

		if (downloadDocument)
		{
			// If DocumentFactory throws for any document, the error is logged, setDocuments is not
			// reached and m_Documents stays null while construction continues.
			try
			{
                List<Document> documents = new ArrayList<Document>();
				for (Document document : envelope.getDocuments())
				{
                    Document tempDocument;
                    tempDocument = DocumentFactory.buildDocument(document);
                    documents.add(tempDocument);
				}
                // Recipients were set before this, so setDocuments can drop tabs whose document id
                // matches none of the built documents.
                setDocuments(documents);
			}
			catch (IOException ex)
			{
				AppLog.logError(TAG, ex.getMessage());
			}
		}

        List<EnvelopeLock> envelopeLocks = new ArrayList<EnvelopeLock>();
        for (EnvelopeLock envelopeLock : envelope.getEnvelopeLocks())
        {
            TempEnvelopeLock tempEnvelopeLock = new TempEnvelopeLock(envelopeLock);
            envelopeLocks.add(tempEnvelopeLock);
        }
        setEnvelopeLocks(envelopeLocks);

        TransactionsEventData transactionsEventData = envelope.getTransactionsEventData();
        if (transactionsEventData != null) {
            // A temp copy of the event data is stored, not the source envelope's object.
            this.setTransactionsEventData(transactionsEventData.getTempTransactionsEventData());
        }
	}
	
	private TempEnvelope(Parcel source)
	{
		// this() runs first so every list and the map exist before parcel data is added to them.
		this();
        // -1 is the marker writeToParcel uses for a null date.
        long completedLong = source.readLong();
        m_Completed = completedLong == -1 ? null : new Date(completedLong);

        long createdLong = source.readLong();
        m_Created = createdLong == -1 ? null : new Date(createdLong);

        long lastUpdated = source.readLong();
        m_LastUpdated = lastUpdated == -1 ? null : new Date(lastUpdated);

        long voided = source.readLong();
        m_Voided = voided == -1 ? null : new Date(voided);

        List<CustomField> customFields = new ArrayList<CustomField>();
        source.readList(customFields, getClass().getClassLoader());
        // Clearing drops the default custom fields that this() seeded, so only the parcelled ones
        // remain.
        m_CustomFields.clear();
        m_CustomFields.addAll(customFields);

        List<Document> documents = new ArrayList<Document>();
        source.readList(documents, getClass().getClassLoader());
        m_Documents.addAll(documents);

        m_EmailBlurb = source.readString();

		// A presence byte of 1 is followed by a ParcelUuid; 0 means no ID was written and m_ID
		// stays null.
		byte hasID = source.readByte();
		if (hasID == 1)
		{
			ParcelUuid parcelUuid = source.readParcelable(null);
			m_ID = parcelUuid.getUuid();
		}

		m_Owner = source.readString();

        List<Recipient> recipients = new ArrayList<Recipient>();
        source.readList(recipients, getClass().getClassLoader());
        // Recipients are added directly, without sorting or the access-code check of
        // setRecipients.
        m_Recipients.addAll(recipients);

        List<EnvelopeLock> envelopeLocks = new ArrayList<EnvelopeLock>();
        source.readList(envelopeLocks, EnvelopeLock.class.getClassLoader());
        m_EnvelopeLocks.addAll(envelopeLocks);

        m_SenderCompany = source.readString();
		m_SenderEmail = source.readString();
		m_SenderName = source.readString();
        m_SenderUserId = source.readString();

        long sent = source.readLong();
        m_Sent = sent == -1 ? null : new Date(sent);

		// The status travels as its enum ordinal, with -1 for null, so both sides must share the
		// same Status constant order.
		int statusOrdinal = source.readInt();
		m_Status = statusOrdinal == -1 ? null : Status.values()[statusOrdinal];

        m_Subject = source.readString();
        m_VoidedReason = source.readString();
        m_EnvelopeTemplateDefinition = source.readParcelable(getClass().getClassLoader());
        m_EnvelopeCorrectStatus = source.readParcelable(getClass().getClassLoader());
        m_TemplateDownloadStatus = source.readInt();
        m_SyncStatus = source.readInt();
        // The flag was written as the string "true" or "false" and parsed back here.
        m_Is21CFRPart11 = Boolean.parseBoolean(source.readString());
        // The flag was written as a one-element boolean array and is read from element 0.
        boolean[] tempArray = source.createBooleanArray();
        m_IsSignatureProviderEnvelope = tempArray[0];

        Integer id;
        Document document;
        // A count is followed by that many pairs of an int id and a parcelable document, matching
        // the loop in writeToParcel.
        for (int i = 0, count = source.readInt(); i < count; i++)
        {
            id = source.readInt();
            document = source.readParcelable(getClass().getClassLoader());
            m_CombinedDocuments.put(id, document);
        }

        m_TransactionId = source.readString();
        // Each boolean travels as a byte, 1 for true and 0 for false.
        m_EnableWetSign = source.readByte() == 1;
        m_AllowReassign = source.readByte() == 1;
        m_SignerCanSignOnMobile = source.readByte() == 1;
        m_SyncRetryCount = source.readInt();
        m_CanSync = source.readByte() == 1;
        m_IsAutoTagged = source.readByte() == 1;
        m_TransactionsEventData = source.readParcelable(getClass().getClassLoader());
	}

    /**
     * The write order here must match the read order of the Parcel constructor field by field; a
     * field added to one needs the same position in the other.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
	{
		// Null dates are written as -1, which the Parcel constructor turns back into null.
		dest.writeLong(m_Completed == null ? -1 : m_Completed.getTime());
		dest.writeLong(m_Created == null ? -1 : m_Created.getTime());
        dest.writeLong(m_LastUpdated == null ? -1 : m_LastUpdated.getTime());
        dest.writeLong(m_Voided == null ? -1 : m_Voided.getTime());
        dest.writeList(m_CustomFields);
        dest.writeList(m_Documents);
        dest.writeString(m_EmailBlurb);
        // A presence byte lets a null ID round-trip.
        if (m_ID == null)
        {
            dest.writeByte((byte) 0);
        }
        else
        {
            dest.writeByte((byte) 1);
            ParcelUuid parcelUuid = new ParcelUuid(m_ID);
            dest.writeParcelable(parcelUuid, 0);
        }
		dest.writeString(m_Owner);
		dest.writeList(m_Recipients);
		dest.writeList(m_EnvelopeLocks);
		dest.writeString(m_SenderCompany);
		dest.writeString(m_SenderEmail);
		dest.writeString(m_SenderName);
		dest.writeString(m_SenderUserId);
		dest.writeLong(m_Sent == null ? -1 : m_Sent.getTime());
		// The ordinal is written instead of the enum itself, with -1 standing for a null status.
		dest.writeInt(m_Status == null ? -1 : m_Status.ordinal());
        dest.writeString(m_Subject);
        dest.writeString(m_VoidedReason);
        dest.writeParcelable(m_EnvelopeTemplateDefinition, 0);
        dest.writeParcelable(m_EnvelopeCorrectStatus, 0);
        dest.writeInt(m_TemplateDownloadStatus);
        dest.writeInt(m_SyncStatus);
        // Written as a string, read back with Boolean.parseBoolean.
        dest.writeString(String.valueOf(m_Is21CFRPart11));
        boolean[] tempArray = new boolean[1];
        tempArray[0] = m_IsSignatureProviderEnvelope;
        dest.writeBooleanArray(tempArray);

        // Writing a count of 0 when the map is null keeps the stream readable.
        if (m_CombinedDocuments != null)
        {
            // The size comes first so the reader knows how many id and document pairs follow.
            dest.writeInt(m_CombinedDocuments.size());
            for(Map.Entry<Integer, Document> combinedDocuments: m_CombinedDocuments.entrySet())
            {
                dest.writeInt(combinedDocuments.getKey());
                dest.writeParcelable(combinedDocuments.getValue(), 0);
            }
        }
        else
        {
            dest.writeInt(0);
        }

		dest.writeString(m_TransactionId);
        // Booleans go out as single bytes in the same order the Parcel constructor reads them.
        dest.writeByte((byte) (m_EnableWetSign ? 1 : 0));
        dest.writeByte((byte) (m_AllowReassign ? 1 : 0));
        dest.writeByte((byte) (m_SignerCanSignOnMobile ? 1 : 0));
        dest.writeInt(m_SyncRetryCount);
        dest.writeByte((byte) (m_CanSync ? 1 : 0));
        dest.writeByte((byte) (m_IsAutoTagged ? 1 : 0));
        dest.writeParcelable(m_TransactionsEventData, 0);

    }

    /**
     * Orders recipients by ascending routing order, e.g. routing orders 2, 1, 1 become 1, 1, 2.
     * Collections.sort is stable, so recipients with equal routing order keep their relative
     * order.
     */
    private void sortRecipients(){
        Collections.sort(m_Recipients, new Comparator<Recipient>() {
            @Override
            public int compare(Recipient first, Recipient second) {
                return first.getRoutingOrder() - second.getRoutingOrder();
            }
        });
    }
}
