/*
 * Abstract envelope model whose storage comes entirely from the abstract getters and setters that
 * subclasses implement, while the concrete methods here derive answers from the recipient list,
 * the documents, the custom fields, the status and the dates. Most recipient-based checks start
 * from getCurrentRoutingOrder, the smallest routing order still in process, and compare each
 * recipient's routing order, type, status and user match against it. getFolderSearchType combines
 * the sync status, the envelope status and the user's role among the current recipients into a
 * folder, and the canSign… checks are built on it. getSortedRecipientsForUser splits recipients
 * into completed, current and waiting sections, with stricter rules for templates and for offline
 * use. Several methods iterate getRecipients(), getDocuments() or a recipient's getTabs() without
 * a null check, so subclasses are expected to return non-null lists.
 */
package com.dalvoza.bizobj;

import android.content.Context;
import android.graphics.PointF;
import android.os.ParcelUuid;
import android.os.Parcelable;
import android.text.TextUtils;

import app.analytics.AnalyticsProperty;
import app.config.FeatureFlag;
import app.util.CustomFields;
import app.prefs2.SharedPrefsFactory;
import app.tracking.EnvelopeAction;
import app.envelope.AppLog;
import app.envelope.EnvelopeUtils2;
import app.envelope.ListUtils;
import app.envelope.TemplateUtils2;

import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSUtil;
import com.dalvoza.envelope.domain.bizobj.CustomField;
import com.dalvoza.transactions.domain.event.TransactionsEventData;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * Parcelable with describeContents returning 0, and Comparable so that sorting puts the most
 * recently active envelope first; equality uses the ID and the template definition, while the hash
 * uses the ID alone, which stays consistent because equal envelopes always share an ID.
 */
public abstract class Envelope implements Parcelable, Comparable<Envelope>
{

    /**
     * Log tag passed to AppLog when document deletion fails.
     */
    private static final String TAG = "Envelope";
    public static final int MAX_ENVELOPE_SIZE_IN_MB = 25;
    /**
     * 25 * 1024 * 1024 = 26,214,400 bytes, which fits comfortably in an int.
     */
    public static final int MAX_ENVELOPE_SIZE = MAX_ENVELOPE_SIZE_IN_MB * 1024 * 1024;
    public static final int MAX_ENVELOPE_SUBJECT_LENGTH = 100;

    /**
     * Subtracted from the y position of initials tabs in modifySignatureAndInitialTabsYPosition;
     * the result is clamped at 0.
     */
    private static final int INITIALS_TAB_Y_OFFSET = 16;
    /**
     * Subtracted from the y position of signature tabs in the same method, also clamped at 0.
     */
    private static final int SIGNATURE_TAB_Y_OFFSET = 21;

    /**
     * Envelope-level states; isInProcess treats only SENT and DELIVERED as in process, and
     * getFolderSearchType maps CREATED, COMPLETED and VOIDED/DECLINED/AUTHFAILED to fixed folders.
     */
    public enum Status { CREATED, DELETED, SENT, DELIVERED, SIGNED, COMPLETED, DECLINED, VOIDED, TIMEDOUT, AUTHORITATIVECOPY, TRANSFERCOMPLETED, TEMPLATE, CORRECT, AUTHFAILED }

    /**
     * Keys of the map built by getSortedRecipientsForUser; all three keys are always present, each
     * with a list that may be empty.
     */
    public enum RecipientSection { COMPLETED, CURRENT, WAITING }

    /**
     * Bit flags that getCombinedDocumentOptions ORs together and passes to the abstract
     * getCombinedDocument(int).
     */
    public static class CombinedDocumentOptions
    {
        public static final int NONE = 0;
        public static final int CERTIFICATE = 1;
        public static final int WATERMARK = 2;
    }

    public abstract boolean isEnforceSignerVisibility();

    public abstract void setEnforceSignerVisibility(boolean isEnforceSignerVisibility);

    public abstract boolean isEnableWetSign();

    public abstract void setEnableWetSign(boolean isEnableWetSign);

    /**
     * Each boolean sets its own bit, so the four combinations give 0, 1, 2 and 3; for example
     * certificate=true and watermark=true gives 0 | 1 | 2 = 3.
     */
    public static int getCombinedDocumentOptions(boolean certificate, boolean watermark)
    {
        int options = CombinedDocumentOptions.NONE;
        if (certificate)
            options |= CombinedDocumentOptions.CERTIFICATE;
        if (watermark)
            options |= CombinedDocumentOptions.WATERMARK;
        return options;
    }

    public abstract void setID(UUID id);

    public abstract UUID getID();

    public abstract void setEnvelopeTemplateDefinition(TemplateDefinition templateDefinition);

    public abstract TemplateDefinition getEnvelopeTemplateDefinition();

    public abstract List<? extends Recipient> getRecipients();

    public abstract void setRecipients(List<? extends Recipient> recipients);

    public abstract boolean addRecipient(Recipient recipient);

    public abstract Recipient deleteRecipient(int index);

    public abstract boolean deleteRecipient(Recipient recipient);

    public abstract void setDocuments(List<? extends Document> documents);

    public abstract List<? extends Document> getDocuments();

    public abstract boolean addDocument(Document document);

    public abstract boolean addDocument(int index, Document document);

    public abstract boolean deleteDocument(Document document);

    public abstract void setTransactionId(String transactionID);

    public abstract String getTransactionId();

    public abstract void setSigningLocation(String signingLocation);

    public abstract String getSigningLocation();

    public abstract void setTransactionsEventData(TransactionsEventData transactionEventData);

    public abstract TransactionsEventData getTransactionsEventData();

    public abstract void setSubject(String subject);

    public abstract String getSubject();

    public abstract void setEmailBlurb(String emailBlurb);

    public abstract String getEmailBlurb();

    public abstract void setSenderEmail(String email);

    public abstract String getSenderEmail();

    public abstract void setSenderAccountId(String id);

    public abstract String getSenderAccountId();

    public abstract void setSenderUserId(String id);

    public abstract String getSenderUserId();

    public abstract void setSenderName(String name);

    public abstract String getSenderName();

    public abstract void setSenderCompany(String company);

    public abstract String getSenderCompany();

    public abstract void setEnvelopeCorrectStatus(
            EnvelopeCorrectStatus envelopeCorrectStatus);

    public abstract EnvelopeCorrectStatus getEnvelopeCorrectStatus();

    public abstract void setStatus(Status status);

    public abstract Status getStatus();

    public abstract void setOwner(String owner);

    public abstract String getOwner();

    public abstract void setCustomFields(List<? extends CustomField> customFields);

    public abstract List<? extends CustomField> getCustomFields();

    /**
     * Returns exactly the list from getCustomFields unless a subclass overrides this method.
     */
    public List<? extends CustomField> getNonSyntheticCustomFields()
    {
        return getCustomFields();
    }

    public abstract boolean getSignerCanSignOnMobile();

    public abstract void setSignerCanSignOnMobile(boolean inPersonSigning);

    public abstract void setIs21CFRPart11(boolean is21CFRPart11);

    public abstract boolean getIs21CFRPart11();

    public abstract void setSent(Date sent);

    public abstract Date getSent();

    public abstract void setCreated(Date created);

    public abstract Date getCreated();

    public abstract Date getCompleted();

    public abstract void setCompleted(Date completed);

    public abstract void setLastUpdated(Date lastUpdated);

    public abstract Date getLastUpdated();

    public abstract void setVoided(Date voidedDate);

    public abstract Date getVoided();

    public abstract void setVoidedReason(String voidedReason);

    public abstract String getVoidedReason();

    public abstract void setDownloadStatus(Integer downloadStatus);

    public abstract Integer getDownloadStatus();

    public abstract void setSyncStatus(Integer syncStatus);

    public abstract Integer getSyncStatus();

    public abstract void setCanSync(boolean canSync);

    public abstract boolean canSync();

    public abstract void setAuthoritativeCopy(boolean authoritativeCopy);

    public abstract boolean isAuthoritativeCopy();

    public abstract void setAsynchronous(boolean asynchronous);

    public abstract void setSyncRetryCount(Integer syncRetryCount);

    public abstract Integer getSyncRetryCount();

    public abstract void setIsSignatureProviderEnvelope(boolean isSignatureProviderEnvelope);

    public abstract boolean getIsSignatureProviderEnvelope();

    /**
     * Exposes the first entry of the lock list as the envelope's single lock, or null when the
     * list is empty; getEnvelopeLocks must not return null.
     */
    public EnvelopeLock getEnvelopeLock()
    {
        if (getEnvelopeLocks().isEmpty())
        {
            return null;
        }
        return getEnvelopeLocks().get(0);
    }

    /**
     * Replaces any existing locks with a one-element list; a null argument still produces a list
     * of size one that holds null.
     */
    public void setEnvelopeLock(EnvelopeLock lock)
    {
        List<EnvelopeLock> locks = new ArrayList<>();
        locks.add(lock);
        setEnvelopeLocks(locks);
    }

    public abstract void deleteEnvelopeLocks();

    public abstract List<? extends EnvelopeLock> getEnvelopeLocks();

    public abstract void setEnvelopeLocks(List<? extends EnvelopeLock> envelopeLocks);

    public abstract void setIsAutoTagged(boolean isAutoTagged);

    public abstract boolean isAutoTagged();

    public abstract void setDisableResponsiveDocument(boolean disableResponsiveDocument);

    public abstract boolean getDisableResponsiveDocument();

    public abstract void setAllowReassign(boolean allowReassign);

    public abstract boolean isAllowReassign();

    public abstract boolean getDefaultSigningResponsiveView();

    public abstract void setDefaultSigningResponsiveView(boolean defaultSigningResponsiveView);

    /**
     * Wraps the ID so it can be written to a Parcel; returns null rather than wrapping a null
     * UUID.
     */
    public ParcelUuid getParcelableEnvelopeId()
    {
        if (getID() != null)
        {
            return new ParcelUuid(getID());
        }
        return null;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (!(o instanceof Envelope))
            return false;
        Envelope other = (Envelope) o;
        if (getID() == null)
        {
            if (other.getID() != null)
                return false;
        }
        else if (!getID().equals(other.getID()))
            return false;
        if (getEnvelopeTemplateDefinition() == null)
        {
            if (other.getEnvelopeTemplateDefinition() != null)
                return false;
        }
        else if (!getEnvelopeTemplateDefinition().equals(other.getEnvelopeTemplateDefinition()))
            return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        return 31 + (getID() == null ? 0 : getID().hashCode());
    }

    @Override
    public String toString()
    {
        return String.format("%s: %s", getSenderName(), getSubject());
    }

    /**
     * Picks the date that matches the current status, then falls back. Example: status DECLINED
     * with no recipient carrying a declined date skips the first three branches and returns
     * lastUpdated, or created if that is null, or null if both are.
     */
    public Date getStatusChangedDate()
    {
        if (getStatus() == Status.COMPLETED && getCompleted() != null)
            return getCompleted();
        else if (getStatus() == Status.DECLINED && getDeclined() != null)
            return getDeclined();
        else if (getStatus() == Status.SENT && getSent() != null)
            return getSent();
        else if (getLastUpdated() != null)
            return getLastUpdated();
        else if (getCreated() != null)
            return getCreated();
        else
            return null;
    }

    /**
     * Takes the declined date of the first recipient, in list order, that has one; returns null
     * when the recipient list is null or no recipient declined.
     */
    public Date getDeclined()
    {
        Date result = null;

        if (getRecipients() != null)
        {
            for (Recipient rec : getRecipients())
            {
                if (rec.getDeclined() != null)
                {
                    result = rec.getDeclined();
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Status-aware lookup: ignoreStatus is false, so drafts, completed and canceled envelopes map
     * straight to their folders.
     */
    public Folder.SearchType getFolderSearchType(com.dalvoza.core.data.user.User dsUser)
    {
        return getFolderSearchType(dsUser, false);
    }

    public boolean canSignAsUser(com.dalvoza.core.data.user.User dsUser)
    {
        return canSignAsUser(dsUser, false);
    }

    /**
     * Only AWAITING_MY_SIGNATURE counts here; a hosted (in-person) signing role does not, unlike
     * canSignWithUser.
     */
    public boolean canSignAsUser(com.dalvoza.core.data.user.User dsUser, boolean ignoreStatus)
    {
        return getFolderSearchType(dsUser, ignoreStatus) == Folder.SearchType.AWAITING_MY_SIGNATURE;
    }

    public boolean canSignWithUser(com.dalvoza.core.data.user.User dsUser)
    {
        return canSignWithUser(dsUser, false);
    }

    /**
     * Accepts both remote signing (AWAITING_MY_SIGNATURE) and hosted in-person signing
     * (HOSTED_SIGNING) as a way for the user to sign.
     */
    public boolean canSignWithUser(com.dalvoza.core.data.user.User dsUser, boolean ignoreStatus)
    {
        Folder.SearchType searchType = getFolderSearchType(dsUser, ignoreStatus);

        return searchType == Folder.SearchType.AWAITING_MY_SIGNATURE ||
                searchType == Folder.SearchType.HOSTED_SIGNING;
    }

    /**
     * True when the user is an in-process CertifiedDelivery recipient at the current routing
     * order, computed with intermediaries trimmed.
     */
    public boolean canViewWithUser(com.dalvoza.core.data.user.User dsUser)
    {
        int currentRoutingOrder = getCurrentRoutingOrder();
        List<? extends Recipient> recipients = getRecipients();
        for (Recipient recipient : recipients)
        {
            if (recipient.isUser(dsUser) && recipient.getRoutingOrder() == currentRoutingOrder &&
                    recipient.isInProcess() && recipient.getType().equals(Recipient.Type.CertifiedDelivery))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * The signing block is checked first; after that, every recipient must pass all checks, and
     * the first failing recipient returns false. With an empty recipient list and no block, the
     * envelope can be corrected.
     */
    public boolean canCorrect()
    {
        if (isSigningBlocked())
            return false;
        boolean canBeCorrected;
        for (Recipient rep : getRecipients())
        {
            Recipient.Type repType = rep.getType();
            // Any recipient type outside these five, such as Agent, Intermediary or Witnesses,
            // makes the whole envelope uncorrectable.
            canBeCorrected = repType == Recipient.Type.Signer || repType == Recipient.Type.InPersonSigner
                    || repType == Recipient.Type.CarbonCopy || repType == Recipient.Type.CertifiedDelivery
                    || repType == Recipient.Type.Editor;
            if (!canBeCorrected)
                return false;
            // Signing groups, required signer certificates, payments, notary, SBS signing and
            // ID-check configurations each rule correction out.
            if (rep.getSigningGroupId() != null || rep.getSigningGroupName() != null || rep.getRequireSignerCertificate() != null)
                return false;
            if (rep.getPayments() != null && !rep.getPayments().isEmpty())
                return false;
            if (rep.requiresNotary())
                return false;
            if (rep.isSBSSigner())
                return false;
            if (rep.getIdCheckConfigurationName() != null)
                return false;
        }
        return true;
    }

    /**
     * The user must be the sender, and the envelope must be in process (SENT/DELIVERED) or already
     * in CORRECT or AUTHFAILED status.
     */
    public boolean canDisplayCorrect(com.dalvoza.core.data.user.User dsUser)
    {
        return (isInProcess() ||
                getStatus() == Status.CORRECT ||
                getStatus() == Status.AUTHFAILED) && isUserIsSender(dsUser);
    }

    public boolean isInCorrectMode(com.dalvoza.core.data.user.User dsUser)
    {
        return getStatus() == Status.CORRECT && isUserIsSender(dsUser);
    }

    /**
     * True as soon as one Signer or InPersonSigner is found; other recipient types are ignored.
     */
    public boolean canSign()
    {
        boolean returnValue = false;

        for (Recipient recipient : getRecipients())
        {
            if (recipient.getType() == Recipient.Type.Signer || recipient.getType() == Recipient.Type.InPersonSigner)
            {
                returnValue = true;
                break;
            }
        }

        return returnValue;
    }

    /**
     * Supplemental documents, stamp tabs and notary recipients rule out in-app signing; beyond
     * that, drafts always qualify, and other statuses qualify only when signers may sign on
     * mobile.
     */
    public boolean canSignWithApp()
    {
        return !hasSupplementalDoc() && !hasStampTag() && !atLeastOneNotary() &&
                (getStatus() == Status.CREATED || getSignerCanSignOnMobile());
    }

    /**
     * Whether the envelope can be tagged, as canTag(user, context) decides it without the app's
     * tagging preference: at least one taggable recipient and one document, and not a lone taggable
     * recipient who can sign as the user.
     */
    public boolean canTag(com.dalvoza.core.data.user.User user) {
        return !getTaggableRecipients().isEmpty() && !getDocuments().isEmpty() &&
                (getTaggableRecipients().size() != 1 || !canSignAsUser(user, true));
    }

    public boolean canTag(com.dalvoza.core.data.user.User user, Context context) {
        // Tagging needs at least one signer or in-person signer and at least one document. A lone
        // taggable recipient who can sign as the user, status ignored, cannot be tagged. The tagging
        // store's express-send flag (isTaggingRequired reads "expressSend") turns tagging off.
        return !SharedPrefsFactory.taggingStore(context).isTaggingRequired() && !getTaggableRecipients().isEmpty() && !getDocuments().isEmpty() &&
                (getTaggableRecipients().size() != 1 || !canSignAsUser(user, true));
    }

    /**
     * In-person signers never count as the sender. The sender user ID is compared first; the
     * sender email is used only when no sender user ID is stored. A recipient whose user ID is
     * null therefore never matches a stored sender user ID.
     */
    public boolean isSignerAlsoSender(Recipient currentRecip)
    {
        boolean returnValue = false;

        if (!currentRecip.isIPS())
        {
            if (getSenderUserId() != null)
            {
                returnValue = getSenderUserId().equalsIgnoreCase(currentRecip.getUserId());
            }
            else if (getSenderEmail() != null)
            {
                returnValue = getSenderEmail().equalsIgnoreCase(currentRecip.getEmail());
            }
        }

        return returnValue;
    }

    /**
     * Vacuously true for an empty recipient list; a single recipient in any other status makes it
     * false.
     */
    public boolean haveAllRecipientsCompleted()
    {
        for (Recipient recip : getRecipients())
        {
            if (recip.getStatus() != Recipient.Status.COMPLETED)
                return false;
        }
        return true;
    }

    /**
     * Despite the name, any recipient type whose status is COMPLETED counts, not just signers.
     */
    public boolean hasAtleastOneSignerSigned()
    {
        for (Recipient recip : getRecipients())
        {
            if (recip.getStatus() == Recipient.Status.COMPLETED)
                return true;
        }
        return false;
    }

    public boolean isSelfSign(com.dalvoza.core.data.user.User dsUser)
    {
        // isUserSenderAndOnlySigner guarantees exactly one recipient, so get(0) cannot go out of
        // range here.
        return isUserSenderAndOnlySigner(dsUser)
                && getRecipients().get(0).getType() == Recipient.Type.Signer;
    }

    // Self Sign - Before Sending Flow
    public boolean isSelfSignBeforeSend(com.dalvoza.core.data.user.User dsUser)
    {
        // Unlike isSelfSign, this does not require a stored sender user ID, so it also holds
        // before the envelope has a sender.
        List<? extends Recipient> recipients = getRecipients();
        return recipients != null && recipients.size() == 1
                && recipients.get(0).isUser(dsUser)
                && recipients.get(0).getType() == Recipient.Type.Signer;
    }

    /**
     * Supplemental documents, a 21 CFR Part 11 envelope, or signers not being allowed to sign on
     * mobile each block signing; canCorrect relies on this.
     */
    public boolean isSigningBlocked()
    {
        return hasSupplementalDoc() || getIs21CFRPart11() || !getSignerCanSignOnMobile();
    }

    /**
     * True when the user is the sender and also the notary host of some recipient at any routing
     * order.
     */
    private boolean checkIfUserIsSenderAndNotary(com.dalvoza.core.data.user.User dsUser)
    {
        return isUserIsSender(dsUser) && getRecipientToBeNotarizedForUser(dsUser) != null;
    }

    /**
     * Matches the user's email against each recipient's host email in any routing order or status,
     * and requires that recipient to have a notary host; a null user or null user email returns
     * false.
     */
    private boolean isUserSupposedToSignWithNotary(com.dalvoza.core.data.user.User dsUser)
    {
        List<? extends Recipient> recips = getRecipients();
        for (Recipient rec : recips)
        {
            if (dsUser != null && dsUser.getEmail() != null &&
                    dsUser.getEmail().equalsIgnoreCase(rec.getHostEmail()))
            {
                if (rec.getNotaryHost() != null)
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Used by getFolderSearchType to send a Signer into HOSTED_SIGNING when the same user also
     * hosts an in-person signer at the same routing order.
     */
    public boolean isUserIPSinSameRO(com.dalvoza.core.data.user.User dsUser, int routingOrder)
    {
        List<? extends Recipient> recips = getRecipients();
        for (Recipient rec : recips)
        {
            if (rec != null && rec.getRoutingOrder() == routingOrder && rec.isInProcess() &&
                    rec.isUserHost(dsUser) && rec.getType() == Recipient.Type.InPersonSigner)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Only an in-process in-person signer who is the user, at the current routing order, and who
     * has no notary host counts.
     */
    public boolean isUserIPSSignerInGivenRO(com.dalvoza.core.data.user.User dsUser)
    {
        int currentRO = getCurrentRoutingOrder();

        for (Recipient rec : getRecipients())
        {
            if (rec != null && rec.getRoutingOrder() == currentRO && rec.isInProcess() &&
                    rec.isUser(dsUser) && rec.getType() == Recipient.Type.InPersonSigner &&
                    rec.getNotaryHost() == null)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Counterpart for remote signers, used when the user is a notary host: if they also sign
     * remotely at that routing order, their folder is AWAITING_MY_SIGNATURE.
     */
    private boolean isUserRemoteSignerInGivenRO(com.dalvoza.core.data.user.User dsUser, int routingOrder)
    {
        for (Recipient recipient : getRecipients())
        {
            if (recipient != null && recipient.getRoutingOrder() == routingOrder &&
                    recipient.isInProcess() && recipient.isUser(dsUser) &&
                    recipient.getType() == Recipient.Type.Signer)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * A Signer or InPersonSigner with a null or empty tab list is treated as free-form; tabs on
     * other recipient types are never inspected.
     */
    public boolean doesAnyRecipientHaveFreeFormSigning()
    {
        for (Recipient recipient : getRecipients())
        {
            Recipient.Type recipientType = recipient.getType();
            switch (recipientType)
            {
                case InPersonSigner:
                case Signer:
                    final List<? extends Tab> tabs = recipient.getTabs();
                    if (ListUtils.isNullOrEmpty(tabs))
                    {
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    public boolean showNotaryUnavailableSnackbar(com.dalvoza.core.data.user.User dsUser)
    {
        boolean showNotaryUnavailableSnackbar = false;
        // Notary availability only matters while the envelope is SENT or DELIVERED.
        boolean notaryPending = (getStatus() == Envelope.Status.SENT
                || getStatus() == Envelope.Status.DELIVERED);

        if (notaryPending)
        {
            // && binds tighter than ||, so this reads: sender-and-notary, OR ((the user hosts a
            // notarized signer OR is a notary host) AND the user has no non-notary recipient to
            // sign right now).
            if (checkIfUserIsSenderAndNotary(dsUser) || (isUserSupposedToSignWithNotary(dsUser) ||
                    getRecipientToBeNotarizedForUser(dsUser) != null) && !canUserSign(dsUser))
                showNotaryUnavailableSnackbar = true;
        }

        return showNotaryUnavailableSnackbar;
    }

    /**
     * Recipients without a user ID are skipped entirely, so the signing-group and notary-host
     * branches run only for recipients whose user ID is set but does not match or whose status is
     * not final. dsUser.getUserID() must be non-null.
     */
    public boolean isUserCompletedRecipient(com.dalvoza.core.data.user.User dsUser)
    {
        final List<? extends Recipient> recipients = this.getRecipients();

        for (Recipient rec : recipients)
        {
            if (rec.getUserId() == null)
                continue;
            else if (rec.getUserId().equals(dsUser.getUserID().toString()) && rec.getStatus() != null &&
                    (rec.getStatus().equals(Recipient.Status.SIGNED) || rec.getStatus()
                            .equals(Recipient.Status.COMPLETED) || rec.getStatus()
                            .equals(Recipient.Status.DECLINED)))
            {
                return true;
            }
            else if (!ListUtils.isNullOrEmpty(rec.getSigningGroupUsers()))
            {
                List<? extends SigningGroupUser> signingGroupUsers = rec.getSigningGroupUsers();
                for (SigningGroupUser signingGroupUser : signingGroupUsers)
                {
                    if (signingGroupUser.getEmail().equalsIgnoreCase(dsUser.getEmail()))
                    {
                        // The first signing-group member matching the user's email decides the
                        // result for the whole call, true or false, without looking at later
                        // recipients.
                        return (rec.getStatus() != null && (rec.getStatus().equals(Recipient.Status.SIGNED) ||
                                rec.getStatus().equals(Recipient.Status.COMPLETED) ||
                                rec.getStatus().equals(Recipient.Status.DECLINED)));
                    }
                }
            }
            else if (rec.isUserNotaryHost(dsUser) && rec.getStatus().equals(Recipient.Status.COMPLETED))
            {
                return true;
            }
        }


        return false;
    }

    /**
     * Walks a copy of the recipient list and stops at the first recipient at the current routing
     * order who is in process, needs no notary and is the user; returns false when the list runs
     * out.
     */
    private boolean canUserSign(com.dalvoza.core.data.user.User dsUser) {
        int currentRoutingOrder = getCurrentRoutingOrder();
        Iterator recipientIterator = (new ArrayList<>(this.getRecipients())).iterator();

        Recipient recipient;
        do {
            if (!recipientIterator.hasNext())
            {
                return false;
            }

            recipient = (Recipient)recipientIterator.next();
        } while(recipient.getRoutingOrder() != currentRoutingOrder || !recipient.isInProcess() || recipient.requiresNotary() || !recipient.isUser(dsUser));

        return true;
    }

    /**
     * Searches every routing order; equivalent to checkRoutingOrder=false.
     */
    public Recipient getRecipientToBeNotarizedForUser(com.dalvoza.core.data.user.User dsUser)
    {
        return getRecipientToBeNotarizedForUser(dsUser, false);
    }

    public Recipient getRecipientToBeNotarizedForUser(com.dalvoza.core.data.user.User dsUser, boolean checkRoutingOrder)
    {
        Recipient recipientToBeNotarized = null;
        // When checkRoutingOrder is false, the value 1 is never compared, because the
        // routing-order test is skipped.
        int currentRO = checkRoutingOrder ? getCurrentRoutingOrder() : 1;

        for (Recipient rec : getRecipients())
        {
            NotaryHost notaryHost = rec.getNotaryHost();
            // The notary host's email is compared case-insensitively with the user's email; dsUser
            // must be non-null, and a notary host with a null email would throw. The first match
            // in list order wins.
            if (notaryHost != null && (!checkRoutingOrder || rec.getRoutingOrder() == currentRO) &&
                    notaryHost.getEmail().equalsIgnoreCase(dsUser.getEmail()))
            {
                recipientToBeNotarized = rec;
                break;
            }
        }

        return recipientToBeNotarized;
    }

    /**
     * True when any recipient uses SMS as its primary or secondary delivery method.
     */
    public boolean doesEnvelopeHasPhoneField()
    {
        for (Recipient recipient : getRecipients())
        {
            if(recipient.isDeliveryMethodSMS() || recipient.isSecondaryDeliveryMethodSMS())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Only document-level (prefilled) tabs are checked here, not recipient tabs.
     */
    public boolean prefilledTabsExist()
    {
        if(getDocuments() != null && !getDocuments().isEmpty()) {
            for (Document document : getDocuments()) {
                if (!ListUtils.isNullOrEmpty(document.getTabs())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Any envelope carrying a template definition is treated as a template.
     */
    public boolean isTemplate()
    {
        return getEnvelopeTemplateDefinition() != null;
    }

    /**
     * Pairs local and server recipients by recipient ID, case-insensitively. True when a local
     * recipient that is not yet COMPLETED has a server counterpart that is offline-completed and
     * signed offline. The local recipient IDs must be non-null.
     */
    public boolean isRetrySyncingAllowed(Envelope serverEnvelope)
    {
        for (Recipient oldRep : getRecipients())
        {
            for (Recipient serverRep : serverEnvelope.getRecipients())
            {
                if (oldRep.getRecipientId().equalsIgnoreCase(serverRep.getRecipientId())
                        && oldRep.getStatus() != Recipient.Status.COMPLETED
                        && EnvelopeUtils2.isOfflineCompleted(serverRep)
                        && serverRep.hasSignedOffline())
                {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasIdentityVerificationRecipient() {
        for (Recipient recipient : getRecipients()) {
            if (recipient.hasIdentityVerificationEnabled()) {
                return true;
            }
        }

        return false;
    }

    /**
     * The first recipient decides what to look for. Example: if recipient 0 is in-person, the
     * first remote recipient after it returns true. If recipient 0 is not in-person, any later
     * in-person recipient returns true.
     */
    public boolean hasMixOfIpsAndRemote() {

        List<? extends Recipient> recipients = getRecipients();
        if(ListUtils.isNullOrEmpty(recipients)) {
            return false;
        }

        boolean isIps = recipients.get(0).isIPS();

        for (Recipient rec : recipients) {
            if(isIps){
                if (rec.isRemote()) {
                    return true;
                }
            } else if (rec.isIPS()){
                return true;
            }
        }

        return false;
    }

    /**
     * The room ID from the transaction event data wins. Otherwise the RoomId custom field is used,
     * and a null or empty value there is normalised to "".
     */
    public String getRoomId()
    {
        String roomId = "";
        if(getTransactionsEventData() != null && getTransactionsEventData().getRoomId() != null)
        {
            roomId = getTransactionsEventData().getRoomId();
        }
        else
        {
            roomId = getRoomIdCustomField();
            if(TextUtils.isEmpty(roomId))
            {
                roomId = "";
            }
        }
        return roomId;
    }

    /**
     * Matches the field name case-insensitively and returns that field's value as stored, which
     * may itself be null; returns "" when no such field exists.
     */
    public String getRoomIdCustomField()
    {
        for (CustomField field : getCustomFields())
        {
            if (field.getName() != null && field.getName().equalsIgnoreCase("RoomId"))
            {
                return field.getValue();
            }
        }
        return "";
    }

    public boolean hasCurrentSelfRecipient(com.dalvoza.core.data.user.User dsUser)
    {
        // Uses the user-aware routing order, so an intermediary user sees intermediaries counted.
        int ro = getCurrentRoutingOrder(dsUser);
        List<? extends Recipient> recipients = getRecipients();
        for (Recipient recipient : recipients)
        {
            if (isCurrentRecipient(dsUser, recipient, true, ro)
                    && recipient.getStatus() != Recipient.Status.COMPLETED
                    && recipient.getStatus() != Recipient.Status.DECLINED)
            {
                return true;
            }
        }
        return false;
    }

    public boolean isInProcess()
    {
        return getStatus() == Status.SENT || getStatus() == Status.DELIVERED;
    }

    /**
     * Intermediaries are ignored when finding the current routing order.
     */
    public int getCurrentRoutingOrder()
    {
        return getCurrentRoutingOrder(true);
    }

    public boolean isSpecialRecipient(com.dalvoza.core.data.user.User dsUser)
    {

        // Intermediaries are included here (false), so an Intermediary at a lower routing order
        // can be the current special recipient.
        int ro = getCurrentRoutingOrder(false);
        for (Recipient rec : getRecipients())
        {
            if (rec.isUser(dsUser) && rec.getRoutingOrder() == ro && rec.getStatus() != Recipient.Status.COMPLETED &&
                    (rec.getType().equals(Recipient.Type.Agent) || rec.getType().equals(Recipient.Type.Editor)
                            || rec.getType().equals(Recipient.Type.Intermediary)))
                return true;
        }
        return false;
    }

    public boolean hasUnsupportedTabs()
    {
        for (Recipient recipient : getRecipients())
        {
            List<? extends Tab> tabs = recipient.getTabs();
            for (Tab tab : tabs)
            {
                // A tab counts as unsupported when its type reports it is not supported, or when
                // it is a stamp.
                if (!tab.getType().isSupported() || (tab.getStampType() != null && tab.getStampType() == Tab.StampType.STAMP))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A recipient's getTabs() must be non-null; the first non-empty tab list returns true.
     */
    public boolean hasTabs()
    {
        for (Recipient recipient : getRecipients())
        {
            if (!recipient.getTabs().isEmpty())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * A document counts as supplemental when its display is set to anything other than INLINE; a
     * null display is treated as inline.
     */
    public boolean hasSupplementalDoc()
    {
        if(ListUtils.isNullOrEmpty(getDocuments())) {
            return false;
        }
        for (Document document : getDocuments()) {
            if (document.getDisplay() != Document.Display.INLINE && document.getDisplay() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Used by canSignWithApp to refuse envelopes where any recipient has a stamp tag.
     */
    private boolean hasStampTag()
    {
        for (Recipient recipient : getRecipients())
        {
            if (recipient.hasStampTag())
            {
                return true;
            }
        }
        return false;
    }

    public boolean hasPaymentFailure(com.dalvoza.core.data.user.User dsUser)
    {
        // Without a user there is nobody to attribute the failure to.
        if (dsUser == null)
        {
            return false;
        }
        Iterator<? extends Recipient> it = getRecipients().iterator();
        while (it.hasNext())
        {
            Recipient rep = it.next();
            if (rep.getCreationReason() != null
                    && rep.isCreatedByPaymentFailure()
                    && rep.isInProcess())
            {
                // only the first recipient created by a payment failure decides
                return isUserIsSender(dsUser) || rep.isUser(dsUser);
            }
        }
        return false;
    }

    /**
     * Checks every routing order.
     */
    private boolean atLeastOneNotary() {
        return atLeastOneNotary(false);
    }

    /**
     *
     * @param inCurrentRoutingOrder - flag to check only the currently pending routing order
     */
    public boolean atLeastOneNotary(boolean inCurrentRoutingOrder)
    {
        // Computed even when inCurrentRoutingOrder is false; it is compared only when the flag is
        // set.
        int currentRoutingOrder = getCurrentRoutingOrder();

        for (Recipient recipient : getRecipients())
        {
            if (recipient.requiresNotary())
            {
                if (!inCurrentRoutingOrder || (recipient.getRoutingOrder() == currentRoutingOrder))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An envelope is empty only if it has no documents and no recipients, and holds nothing but
     * default custom fields.
     */
    public boolean isEmpty()
    {
        List<? extends Document> documents = getDocuments();
        if (documents == null || documents.isEmpty())
        {
            List<? extends Recipient> recipients = getRecipients();
            if (recipients == null || recipients.isEmpty())
            {
                return !hasNonDefaultCustomFields();
            }
        }
        return false;
    }

    public boolean doesUnsupportedTabGroupsExist()
    {
        // An empty or null recipient list always yields false.
        if(!ListUtils.isNullOrEmpty(getRecipients())) {
            // With the checkbox-while-correct feature off, any TabGroups tab at all makes the
            // groups unsupported.
            if (!DSApplication.getInstance().getDsFeature().isEnabled(FeatureFlag.ENABLE_CHECKBOX_WHILE_CORRECT)){
                for (Recipient recipient : getRecipients())
                {
                    List<Tab> tabs = (List<Tab>) recipient.getTabs();
                    for (Tab tab : tabs)
                    {
                        if (tab.getType() == Tab.Type.TabGroups)
                        {
                            return true;
                        }
                    }
                }
            }
            else {
                // Distinct first group labels of checkbox tabs, collected across all recipients.
                List<String> checkboxTabGroupLabels = new ArrayList<>();
                // Group labels of TabGroups tabs; duplicates are kept, so the sizes below compare
                // distinct checkbox labels against the raw number of group tabs.
                List<String> groupsTabLabels = new ArrayList<>();

                for (Recipient recipient : getRecipients())
                {
                    List<Tab> tabs = (List<Tab>) recipient.getTabs();
                    for (Tab tab : tabs)
                    {
                        if (tab.getType() == Tab.Type.Checkbox && tab.getTabGroupLabels() != null &&
                                tab.getTabGroupLabels().length > 0 && tab.getTabGroupLabels()[0] != null)
                        {
                            if (!checkboxTabGroupLabels.contains(tab.getTabGroupLabels()[0]))
                                checkboxTabGroupLabels.add(tab.getTabGroupLabels()[0]);
                        }

                        if (tab.getType() == Tab.Type.TabGroups)
                        {
                            groupsTabLabels.add(tab.getGroupLabel());
                        }
                    }
                }

                // With no group tabs there is nothing to validate.
                if (groupsTabLabels.isEmpty())
                {
                    return false;
                }

                // Group tabs with no labelled checkboxes fall through to false.
                if (!checkboxTabGroupLabels.isEmpty())
                {
                    // A size mismatch returns true straight away. Example: two group tabs but only
                    // one distinct checkbox label.
                    if (checkboxTabGroupLabels.size() == groupsTabLabels.size())
                    {
                        for (Recipient recipient : getRecipients())
                        {
                            List<Tab> tabs = (List<Tab>) recipient.getTabs();
                            for (Tab tab : tabs)
                            {
                                if (tab.getType() == Tab.Type.Checkbox && tab.getTabGroupLabels() != null &&
                                        tab.getTabGroupLabels().length > 0 && tab.getTabGroupLabels()[0] != null)
                                {
                                    String groupLabel = tab.getTabGroupLabels()[0];
                                    // Only group tabs of the same recipient as the checkbox are
                                    // matched by label.
                                    for (Tab grpTab : recipient.getTabs())
                                    {
                                        if (grpTab.getType() == Tab.Type.TabGroups && groupLabel != null &&
                                                grpTab.getGroupRule() != null )
                                        {
                                            // The only accepted group shape is SelectAtLeast with
                                            // minimum 0 and maximum 1. Example: a matching group
                                            // "g" with SelectAtLeast, min 0 and max 2 returns
                                            // true; with max 1 it passes.
                                            if (groupLabel.equalsIgnoreCase(grpTab.getGroupLabel()) &&
                                                    (!grpTab.getGroupRule().equalsIgnoreCase("SelectAtLeast") ||
                                                            grpTab.getMinimumRequired() != 0 || grpTab.getMaximumAllowed() != 1))

                                                return true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Any tab that fails the offline-supported check, or that is a stamp, returns true right away
     * via the final return. Supported tabs are exempted by one of the two continue paths below.
     */
    public boolean hasOfflineSigningUnsupportedTabs()
    {
        for (Recipient recipient : getRecipients())
        {
            List<Tab> tabs = (List<Tab>) recipient.getTabs();
            for (Tab tab : tabs)
            {
                // The template flag is passed in because offline support may differ between
                // templates and envelopes.
                if (tab.getType().isOfflineSigningSupported(getEnvelopeTemplateDefinition() != null) &&
                        (tab.getStampType() == null || tab.getStampType() != Tab.StampType.STAMP))
                {
                    // multiple checkbox tabs with group label for offline signing is defined by group rule, if
                    // group rule is defined by "SelectARange", then minimum required should be less than or equal to
                    // maximum allowed.
                    if (tab.getType() == Tab.Type.Checkbox && tab.getTabGroupLabels() != null &&
                            tab.getTabGroupLabels().length > 0)
                    {
                        // Only the first group label is used. Grouped checkboxes are never
                        // unsupported in their own right: they fail only through a SelectARange
                        // group whose minimum exceeds its maximum, such as min 3 and max 2.
                        String groupLabel = tab.getTabGroupLabels()[0];
                        for (Tab grpTab : recipient.getTabs())
                        {
                            // grpTab.getGroupLabel() must be non-null for TabGroups tabs,
                            // otherwise this comparison throws.
                            if (grpTab.getType() == Tab.Type.TabGroups && grpTab.getGroupLabel().equalsIgnoreCase(groupLabel)
                                    && grpTab.getGroupRule() != null)
                            {
                                if (grpTab.getGroupRule().equalsIgnoreCase("SelectARange")
                                        && (grpTab.getMinimumRequired() > grpTab.getMaximumAllowed()))
                                {
                                    return true;
                                }
                            }
                        }
                        continue;
                    }

                    // Non-template envelopes accept every supported tab. In templates, a tab
                    // passes only when all seven anchor properties are null, so any anchoring
                    // makes it unsupported offline.
                    if (getEnvelopeTemplateDefinition() == null || (tab.getAnchorString() == null &&
                            tab.getAnchorXOffset() == null && tab.getAnchorYOffset() == null &&
                            tab.getAnchorUnits() == null && tab.getAnchorCaseSensitive() == null &&
                            tab.getAnchorHorizontalAlignment() == null && tab.getAnchorIgnoreIfNotPresent() == null))
                    {
                        continue;
                    }
                }
                return true;
            }
        }
        return false;
    }

    public boolean hasRadioTabs()
    {
        for (Recipient recipient : getRecipients())
        {
            if(recipient.hasRadioTab())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the user matches any Witnesses recipient, at any routing order or status.
     */
    public boolean isUserIsWitness(com.dalvoza.core.data.user.User dsUser)
    {
        for (Recipient recipient : getRecipients())
        {
            if (recipient.getType() == Recipient.Type.Witnesses && recipient.isUser(dsUser))
            {
                return true;
            }
        }
        return false;
    }

    public boolean isUserIsSender(com.dalvoza.core.data.user.User dsUser)
    {
        // Witness-style matches are allowed by default (allowWitnesses true), which is the broader
        // exclusion in the three-argument overload.
        return isUserIsSender(dsUser, true);
    }

    public boolean isUserIsSender(com.dalvoza.core.data.user.User user, boolean allowWitnesses) {
        // A null user is never the sender.
        return user == null?false:this.isUserIsSender(user.getUserID(), user.getEmail(), allowWitnesses);
    }

    /**
     * A stored sender user ID decides alone; otherwise a stored sender email decides alone. With
     * neither, the user counts as the sender unless they appear as a recipient. With
     * allowWitnesses true, any recipient match excludes them; with false, only matches at or
     * before the current routing order do. Example: a user at routing order 3 while the current
     * order is 2 and allowWitnesses is false still counts as sender.
     */
    public boolean isUserIsSender(UUID userId, String email, boolean allowWitnesses)
    {
        if (userId == null)
        {
            return false;
        }

        if (getSenderUserId() != null)
        {
            return getSenderUserId().equalsIgnoreCase(userId.toString());
        }

        if (getSenderEmail() != null)
        {
            return getSenderEmail().equalsIgnoreCase(email);
        }

        List<Recipient> recips = new ArrayList<>(getRecipients());
        int currentRoutingOrder = getCurrentRoutingOrder();
        for (Recipient recip : recips)
        {
            if (userId.toString().equals(recip.getUserId()))
            {
                if (allowWitnesses || recip.getRoutingOrder() <= currentRoutingOrder)
                {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Requires a stored sender user ID matching the user; a sender known only by email never
     * satisfies this. dsUser.getUserID() must be non-null once the earlier checks pass.
     */
    public boolean isUserSenderAndOnlySigner(com.dalvoza.core.data.user.User dsUser)
    {
        List<? extends Recipient> recips = getRecipients();
        return recips != null
                && recips.size() == 1
                && recips.get(0).isUser(dsUser)
                && getSenderUserId() != null
                && getSenderUserId().equalsIgnoreCase(dsUser.getUserID().toString());
    }

    public boolean isUserSenderOnlyEligibleSigners(com.dalvoza.core.data.user.User dsUser)
    {
        // Works on a copy, so removing carbon copies does not touch the envelope's own recipient
        // list.
        List<Recipient> recipientsWithNoCc = new ArrayList<>(getRecipients());
        for (Iterator<Recipient> iterator = recipientsWithNoCc.iterator(); iterator.hasNext(); )
        {
            Recipient recipient = iterator.next();
            if (recipient.getType() == Recipient.Type.CarbonCopy)
            {
                iterator.remove();
            }
        }

        // After dropping CCs, exactly one recipient must remain, and it must be a Signer who is
        // the user and also the stored sender.
        return recipientsWithNoCc.size() == 1
                && recipientsWithNoCc.get(0).isUser(dsUser)
                && recipientsWithNoCc.get(0).getType() == Recipient.Type.Signer
                && getSenderUserId() != null
                && getSenderUserId().equalsIgnoreCase(dsUser.getUserID().toString());
    }

    /**
     * Returns true on the first recipient with a non-empty signing group name, and false when none
     * has one.
     */
    public boolean hasSigningRecipient() {
        Iterator iterator = this.getRecipients().iterator();

        Recipient recipient;
        do {
            if (!iterator.hasNext())
            {
                return false;
            }

            recipient = (Recipient)iterator.next();
        } while(DSUtil.isNullOrEmpty(recipient.getSigningGroupName()));

        return true;
    }

    public boolean isUserCurrentSigner(com.dalvoza.core.data.user.User dsUser)
    {
        // checkEnvelopeTypeToUser=true limits the CURRENT section to recipients tied to this user.
        EnumMap<RecipientSection, List<Recipient>> sortedAndgroupedRecipients = getSortedRecipientsForUser(dsUser,
                true);
        List<Recipient> recipients = sortedAndgroupedRecipients.get(RecipientSection.CURRENT);
        if (!ListUtils.isNullOrEmpty(recipients))
        {
            for (Recipient recipient : recipients)
            {
                // Beyond a direct match, the user also counts as a current signer as a notary host
                // (matched by user ID, which must be non-null on that host) or as the host of an
                // in-person signer (matched by email).
                if (recipient.isUser(dsUser) || (recipient.getNotaryHost() != null
                        && recipient.getNotaryHost().getUserId().equalsIgnoreCase(dsUser.getUserID().toString()))
                        || (recipient.getHostEmail() != null && recipient.getHostEmail().equalsIgnoreCase(dsUser.getEmail())))
                {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isDigitalCertificateEnabled()
    {
        boolean result = false;

        for(Recipient rep : getRecipients())
        {
            if (rep.getRequireSignerCertificate() != null)
            {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Unlike isDigitalCertificateEnabled, only a required certificate equal to the OpenTrust
     * enum's toString value counts.
     */
    public boolean isOpenTrustEnabled()
    {
        boolean result = false;

        for(Recipient rep : getRecipients())
        {
            if (rep.getRequireSignerCertificate() != null &&
                    rep.getRequireSignerCertificate().equals(Recipient.DiSigType.OpenTrust.toString()))
            {
                result = true;
                break;
            }
        }


        return result;
    }

    /**
     * @return signers and in-person signers that have not completed yet
     */
    public List<? extends Recipient> getCorrectTaggableRecipients()
    {
        List<Recipient> recipients = new ArrayList<Recipient>();

        for(Recipient recipient : getRecipients())
        {
            if ((recipient.getType() == Recipient.Type.InPersonSigner || recipient.getType() == Recipient.Type.Signer)
                    && recipient.getStatus() != Recipient.Status.COMPLETED)
            {
                recipients.add(recipient);
            }
        }

        return recipients;
    }

    /**
     * Builds a new list on each call, including completed signers, unlike
     * getCorrectTaggableRecipients; canTag calls this twice.
     */
    public List<? extends Recipient> getTaggableRecipients()
    {
        List<Recipient> recipients = new ArrayList<Recipient>();

        for (Recipient recipient : getRecipients())
        {
            if ((recipient.getType() == Recipient.Type.InPersonSigner || recipient.getType() == Recipient.Type.Signer))
            {
                recipients.add(recipient);
            }
        }

        return recipients;
    }

    /**
     * Groups the recipients into completed, current and waiting sections for the given user.
     */
    public EnumMap<RecipientSection, List<Recipient>> getSortedRecipientsForUser(com.dalvoza.core.data.user.User dsUser,
                                                                                 boolean checkEnvelopeTypeToUser)
    {
        EnumMap<RecipientSection, List<Recipient>> map = new EnumMap<>(RecipientSection.class);
        // Routing order counts intermediaries only if the user is an intermediary somewhere in the
        // envelope.
        int routingOrder = getCurrentRoutingOrder(dsUser);
        // offline signing rules apply
        boolean isIpsRestrictionApplied = TemplateUtils2.isTemplateType(this) ||
                (EnvelopeUtils2.isDownloadComplete(this) && !DSApplication.getInstance().isConnected());

        // Completed recipients always go to the completed section, whatever mode applies.
        List<Recipient> completedRecips = new ArrayList<>();
        List<Recipient> currentRecips = new ArrayList<>();
        List<Recipient> waitingRecips = new ArrayList<>();

        for (Recipient recipient : getRecipients())
        {
            if (recipient.getStatus() == Recipient.Status.COMPLETED)
            {
                completedRecips.add(recipient);
            }
            else
            {
                if (isIpsRestrictionApplied)
                {
                    // For downloaded, offline, non-template envelopes, a recipient who cannot sign
                    // offline waits unconditionally.
                    if (!TemplateUtils2.isTemplateType(this) && !recipient.canSignOffline())
                    {
                        waitingRecips.add(recipient);
                    }
                    else if (recipient.isOfflineSupportedType() && !recipient.signerNeedsWitness(getRecipients()) &&
                            isCurrentRecipient(dsUser, recipient, checkEnvelopeTypeToUser, routingOrder) &&
                            !recipient.requiresNotary() && TextUtils.isEmpty(recipient.getAccessCode()))
                    {
                        currentRecips.add(recipient);
                    }
                    else
                    {
                        waitingRecips.add(recipient);
                    }
                }
                else if (isCurrentRecipient(dsUser, recipient, checkEnvelopeTypeToUser, routingOrder) &&
                        (!recipient.requiresNotary() || recipient.isUserNotaryHost(dsUser)))
                {
                    currentRecips.add(recipient);
                }
                else
                {
                    waitingRecips.add(recipient);
                }
            }
        }

        map.put(RecipientSection.COMPLETED, completedRecips);
        map.put(RecipientSection.CURRENT, currentRecips);
        map.put(RecipientSection.WAITING, waitingRecips);

        return map;
    }

    /**
     * One Intermediary recipient matching the user is enough to stop trimming intermediaries for
     * that user.
     */
    private int getCurrentRoutingOrder(com.dalvoza.core.data.user.User dsUser)
    {
        boolean skipIntermediaries = true;
        for (Recipient recipient : getRecipients())
        {
            if (recipient.isUser(dsUser) && recipient.getType() == Recipient.Type.Intermediary)
            {
                skipIntermediaries = false;
                break;
            }
        }

        return getCurrentRoutingOrder(skipIntermediaries);
    }
    /**
     * Returns the smallest routing order among the recipients that are still in process,
     * optionally ignoring intermediaries.
     *
     * @return the current routing order, or 1 if no recipient is in process
     */
    public int getCurrentRoutingOrder(boolean trimIntermediaries)
    {
        // MAX_VALUE acts as the "none found" sentinel. Example: in-process recipients at orders 2
        // (Intermediary) and 3 give 3 when trimming and 2 when not.
        int smallestRoutingOrder = Integer.MAX_VALUE;
        List<? extends Recipient> recipients = getRecipients();
        for (Recipient aRecipient : recipients)
        {
            if (aRecipient.isInProcess())
            {
                if (trimIntermediaries)
                {
                    if (aRecipient.getType() != Recipient.Type.Intermediary &&
                            aRecipient.getRoutingOrder() < smallestRoutingOrder)
                    {
                        smallestRoutingOrder = aRecipient.getRoutingOrder();
                    }
                }
                else
                {
                    if (aRecipient.getRoutingOrder() < smallestRoutingOrder)
                    {
                        smallestRoutingOrder = aRecipient.getRoutingOrder();
                    }
                }
            }
        }
        // No in-process recipient, as in a completed or draft envelope, falls back to routing
        // order 1.
        if (smallestRoutingOrder == Integer.MAX_VALUE)
        {
            smallestRoutingOrder = 1;
        }

        return smallestRoutingOrder;
    }

    public boolean isCurrentRecipient(com.dalvoza.core.data.user.User dsUser, Recipient recipient, boolean checkEnvelopeTypeToUser,
                                      int ro)
    {
        // When checkEnvelopeTypeToUser is false, any recipient at the routing order counts;
        // otherwise the user must be the recipient, its host or its notary host.
        return (recipient.getRoutingOrder() == ro) && (!checkEnvelopeTypeToUser ||
                recipient.isUser(dsUser) ||
                recipient.isUserHost(dsUser) ||
                recipient.isUserNotaryHost(dsUser));
    }

    /**
     * Looks at the current routing order and later ones, regardless of each recipient's status.
     */
    public boolean containsPendingAdvancedRoutingRecipient()
    {
        int currentRO = getCurrentRoutingOrder();

        for (Recipient recipient : getRecipients())
        {
            if (recipient.getRoutingOrder() >= currentRO && recipient.isAdvancedRoutingRecipient())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Completed recipients at earlier orders also count; an empty list gives false.
     */
    public boolean areRecipientsOfDifferentRoutingOrder()
    {
        int currentRO = getCurrentRoutingOrder();

        for (Recipient recipient : getRecipients())
        {
            if (currentRO != recipient.getRoutingOrder())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the tab to the first document whose ID equals the tab's document ID, skipping it if
     * already present. When no document matches, the tab is dropped without notice. The document's
     * tab list must be mutable.
     */
    public void addPrefilledTab(Tab tab)
    {
        for (Document document : getDocuments())
        {
            if (document.getID() != tab.getDocumentId())
            {
                continue;
            }
            if (!document.getTabs().contains(tab))
            {
                document.getTabs().add(tab);
            }
            break;
        }
    }

    /**
     * Removes the tab from the first document that holds an equal tab; returning right after
     * remove keeps the loop from advancing over the list it just changed.
     */
    public void removePrefilledTab(Tab tab)
    {
        for (Document document : getDocuments())
        {
            for (Tab documentTab : document.getTabs())
            {
                if (tab.equals(documentTab))
                {
                    document.getTabs().remove(tab);
                    return;
                }
            }
        }
    }

    /**
     * A null recipient makes this a no-op.
     */
    public void addTab(Tab tab, Recipient recipient)
    {
        if (recipient != null)
        {
            recipient.addTab(tab);
        }
    }

    /**
     * The tab is removed from every recipient that holds an equal tab.
     */
    public void removeTab(Tab tab)
    {
        for (Recipient recipient : getRecipients())
        {
            removeTab(tab, recipient);
        }
    }

    public void removeTab(Tab tab, Recipient recipient)
    {
        for (Tab recipientTab : recipient.getTabs())
        {
            // Breaking right after the removal keeps the loop from continuing over the tab list
            // once it has been changed.
            if (tab.equals(recipientTab))
            {
                recipient.removeTab(tab);
                break;
            }
        }
    }

    public void deleteDocuments()
    {
        // The first failing delete ends the loop, so later documents are left in place; the error
        // is logged, not rethrown.
        try
        {
            for (Document document : getDocuments())
            {
                document.delete();
            }
        }
        catch (Exception e)
        {
            AppLog.logErrorThrowable(TAG, "Envelope: error deleting documents", e);
        }
    }

    public void deletePagedDocuments()
    {
        // Because getPagedDocuments is empty unless every document is paged, mixed envelopes
        // delete nothing here.
        try
        {
            for (PagedDocument document : getPagedDocuments())
            {
                document.delete();
            }
        }
        catch (Exception e)
        {
            AppLog.logErrorThrowable(TAG, "Envelope: error deleting paged documents", e);
        }
    }

    // returns an empty list unless every document is paged
    public List<PagedDocument> getPagedDocuments()
    {
        // The first non-paged document resets the result to a fresh empty list and stops; an
        // envelope without documents also yields an empty list.
        ArrayList<PagedDocument> pagedDocuments = new ArrayList<>();
        for (Document document : getDocuments())
        {
            if (!(document instanceof PagedDocument))
            {
                pagedDocuments = new ArrayList<>();
                break;
            }
            pagedDocuments.add((PagedDocument) document);
        }
        return pagedDocuments;
    }

    public Document getCombinedDocument(boolean certificate, boolean watermark)
    {
        // Converts the two flags into the bit mask the abstract overload expects.
        return getCombinedDocument(getCombinedDocumentOptions(certificate, watermark));
    }

    public abstract Document getCombinedDocument(int options);

    /**
     * getRecipients must be non-null.
     */
    public int getNumberOfRecipients()
    {
        return getRecipients().size();
    }

    public int getNumberOfTabs()
    {
        int count = 0;
        for (Recipient recipient : getRecipients())
        {
            count += recipient.getTabs().size();
        }
        return count;
    }

    /**
     * Requires a template definition; a plain envelope would throw here.
     */
    public int getNumberOfPages()
    {
        return getEnvelopeTemplateDefinition().getPageCount();
    }

    public List<Tab> getTabsForPage(Page page)
    {
        ArrayList<Tab> tabs = new ArrayList<>();
        for (Recipient recipient : getRecipients())
        {
            for (Tab tab : recipient.getTabs())
            {
                // Collects tabs from every recipient whose document ID and page number both match
                // the page.
                if (tab.getDocumentId() == page.getDocumentId() && tab.getPageNumber() == page.getNumber())
                {
                    tabs.add(tab);
                }
            }
        }
        return tabs;
    }

    /**
     * Page numbers are 1-based. Example: a tab on page 3 reads index 2. Returns null when no paged
     * document matches, including when any document is not paged.
     */
    public Page getPageForTab(Tab tab)
    {
        for (PagedDocument document : getPagedDocuments())
        {
            if (tab.getDocumentId() == document.getID())
            {
                return document.getPages().get(tab.getPageNumber() - 1);
            }
        }
        return null;
    }

    public void removeAppNameCustomField()
    {
        // Each of these helpers replaces the whole custom-field list with the result computed by
        // CustomFields.
        setCustomFields(CustomFields.withoutAppName(getCustomFields()));
    }

    public void removePlatformNameCustomField()
    {
        setCustomFields(CustomFields.withoutPlatformName(getCustomFields()));
    }

    public void checkAndAddOrReplaceDefaultCustomFields()
    {
        setCustomFields(CustomFields.mergeWithDefaults(getCustomFields()));
    }

    public void clearNonDefaultCustomFields()
    {
        setCustomFields(CustomFields.selectDefaults(getCustomFields()));
    }

    public String getTspProvider()
    {
        // Returns the first signature provider of the first recipient whose first provider is not
        // the image-only pen, or null. Each recipient's provider list must be non-null.
        for (Recipient recipient : getRecipients())
        {
            if (!recipient.getRecipientSignatureProviders().isEmpty()
                    && !recipient.getRecipientSignatureProviders().get(0)
                    .equalsIgnoreCase("universalSignaturepen_imageonly"))
            {
                return recipient.getRecipientSignatureProviders().get(0);
            }
        }
        return null;
    }

    /**
     * True when any recipient has a Text tab with a non-empty value.
     */
    public boolean getDefaultTextAdded()
    {
        for (Recipient recipient : getRecipients())
        {
            for (Tab tab : recipient.getTabs())
            {
                if (tab.getType() == Tab.Type.Text)
                {
                    String value = tab.getValue();
                    if (value != null && !value.isEmpty())
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A recipient without document IDs sees every document. Otherwise the result follows the order
     * of the recipient's IDs, and each document ID is turned into a String for comparison.
     */
    public List<? extends Document> getDocumentsForRecipient(Recipient recipient)
    {
        if (ListUtils.isNullOrEmpty(recipient.getDocumentIds()))
        {
            return getDocuments();
        }
        List<Document> documents = new ArrayList<>();
        for (String documentId : recipient.getDocumentIds())
        {
            for (Document document : getDocuments())
            {
                if (String.valueOf(document.getID()).equals(documentId))
                {
                    documents.add(document);
                }
            }
        }
        return documents;
    }

    public String getFirstDocName()
    {
        // isEmpty() can be false when only recipients exist, so the size check still guards
        // get(0).
        return !isEmpty() && getDocuments().size() > 0
                ? getDocuments().get(0).getSubjectCompatibleDocName() : null;
    }

    /**
     * Applies to signers and in-person signers only. Example: a signature tab at y=30 moves to 9,
     * and one at y=15 clamps to 0; calling this twice shifts the tabs twice.
     */
    public void modifySignatureAndInitialTabsYPosition()
    {
        for (Recipient recipient : getRecipients())
        {
            if (recipient.getType() != Recipient.Type.Signer && recipient.getType() != Recipient.Type.InPersonSigner)
            {
                continue;
            }
            for (Tab tab : recipient.getTabs())
            {
                if (tab.getType() == Tab.Type.Signature || tab.getType() == Tab.Type.OptionalSignature)
                {
                    PointF location = tab.getLocation();
                    float y = location.y > SIGNATURE_TAB_Y_OFFSET ? location.y - SIGNATURE_TAB_Y_OFFSET : 0.0F;
                    tab.setLocation(new PointF(location.x, y));
                }
                else if (tab.getType() == Tab.Type.Initials || tab.getType() == Tab.Type.OptionalInitials)
                {
                    PointF location = tab.getLocation();
                    float y = location.y > INITIALS_TAB_Y_OFFSET ? location.y - INITIALS_TAB_Y_OFFSET : 0.0F;
                    tab.setLocation(new PointF(location.x, y));
                }
            }
        }
    }

    public boolean hasNonDefaultCustomFields()
    {
        List<? extends CustomField> allFields = getCustomFields();
        // A null field list counts as having no non-default fields.
        if (allFields == null) return false;
        return CustomFields.excludeDefaults(allFields).size() > 0;
    }

    /**
     * Counts only non-default fields. Example: three such fields, one of type List, give total 3,
     * list 1, non-list 2, and the boolean flag is total > 0.
     */
    public Map<AnalyticsProperty, String> getEventDataForCustomFields()
    {
        long totalCount;
        long nonListCount;
        long listCount;
        if (hasNonDefaultCustomFields())
        {
            List<? extends CustomField> nonDefaultFields = CustomFields.excludeDefaults(getCustomFields());
            totalCount = nonDefaultFields.size();
            listCount = nonDefaultFields.stream().filter(field -> field.getType().equals(CustomField.Type.List)).count();
            nonListCount = totalCount - listCount;
        }
        else
        {
            totalCount = 0L;
            nonListCount = 0L;
            listCount = 0L;
        }
        CustomFieldsEventData data = new CustomFieldsEventData(totalCount > 0L, nonListCount, listCount);
        return data.getProperties();
    }

    public void checkForCustomFieldsBasedOnFlow(com.dalvoza.core.data.user.User dsUser)
    {
        // Self sign - before sending
        if(isSelfSignBeforeSend(dsUser))
        {
            checkAndAddOrReplaceDefaultCustomFields();
        }
        else
        {
            // Outside the self-sign flow the defaults are merged the same way, then the app-name
            // field is removed afterwards.
            setCustomFields(CustomFields.mergeWithDefaults(getCustomFields()));
            removeAppNameCustomField();
        }
    }

    public boolean hasSBSRecipients()
    {
        for (Recipient recip : getRecipients())
        {
            if (recip.isSBSSigner())
            {
                return true;
            }
        }

        return false;
    }

    /**
     * True when any recipient's SMS authentication failed; the ForCurrentUser variant also
     * requires the recipient to be the user.
     */
    public boolean hasSMSAuthFailed()
    {
        List<? extends Recipient> recipients = getRecipients();
        for (Recipient recipient : recipients)
        {
            if (recipient.getSmsAuthStatus() == Recipient.AccessCodeStatus.FAILED)
            {
                return true;
            }
        }
        return false;
    }

    public boolean hasSMSAuthFailedForCurrentUser(com.dalvoza.core.data.user.User dsUser)
    {
        List<? extends Recipient> recipients = getRecipients();
        for (Recipient recipient : recipients)
        {
            if (recipient.getSmsAuthStatus() == Recipient.AccessCodeStatus.FAILED && recipient.isUser(dsUser))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Same pattern for signature-provider status: any recipient, or only recipients who are the
     * user.
     */
    public boolean hasSBSAuthFailed()
    {
        List<? extends Recipient> recipients = getRecipients();
        for (Recipient recip : recipients)
        {
            if (recip.getSignatureProviderStatus() == Recipient.AccessCodeStatus.FAILED)
            {
                return true;
            }
        }
        return false;
    }
    
    public boolean hasSBSAuthFailedForCurrentUser(com.dalvoza.core.data.user.User dsUser)
    {
        List<? extends Recipient> recipients = getRecipients();
        for (Recipient recip : recipients)
        {
            if (recip.getSignatureProviderStatus() == Recipient.AccessCodeStatus.FAILED && recip.isUser(dsUser))
            {
                return true;
            }
        }
        return false;
    }
    /**
     * Maps known action event names, case-insensitively, to display labels; unknown names are
     * returned unchanged, and missing event data gives "".
     */
    public String getTransactionHandOffEvent()
    {
        String eventName = "";

        if (getTransactionsEventData() != null && getTransactionsEventData().getEventName() != null)
        {
            eventName = getTransactionsEventData().getEventName();
            if (eventName.equalsIgnoreCase(EnvelopeAction.ACTION_ENVELOPE_DETAILS.getEventName()))
            {
                eventName = "View Full Envelope Details";
            }
            else if (eventName.equalsIgnoreCase(EnvelopeAction.ACTION_OPEN_IN_PREPARE.getEventName()))
            {
                eventName = "Open draft";
            }
            else if (eventName.equalsIgnoreCase(EnvelopeAction.ACTION_COPY.getEventName()))
            {
                eventName = "Copy";
            }
            else if (eventName.equalsIgnoreCase(EnvelopeAction.ACTION_CORRECT.getEventName()))
            {
                eventName = "Correct";
            }
            else if (eventName.equalsIgnoreCase(EnvelopeAction.ACTION_SIGN.getEventName()))
            {
                eventName = "Sign";
            }
            else if (eventName.equalsIgnoreCase(EnvelopeAction.ACTION_VIEW.getEventName()))
            {
                eventName = "View";
            }
        }

        return eventName;
    }

    /**
     * Never returns null: lastUpdated, then the status-changed date (which itself may fall back to
     * lastUpdated or created), then sent, then the current time.
     */
    private Date getDateToCompare(Envelope env)
    {
        Date result;

        if (env.getLastUpdated() != null)
            result = env.getLastUpdated();
        else if (env.getStatusChangedDate() != null)
            result = env.getStatusChangedDate();
        else if (env.getSent() != null)
            result = env.getSent();
        else
            result = new Date();

        return result;
    }

    public Tab getUpdatedTab(Tab tab)
    {
        // A null tab gives null. Prefilled tabs are looked up among the documents' tabs and all
        // others among the recipients' tabs, matched by tab ID, where two null IDs also match.
        return tab == null? null : tab.isPrefilledTab() ? getUpdatedPrefilledRadio(tab) : getUpdatedRadio(tab);
    }

    private Tab getUpdatedPrefilledRadio(Tab tabFromLastEvent)
    {
        if(getDocuments() != null && !getDocuments().isEmpty())
        {
            for (Document document : getDocuments())
            {
                if (!ListUtils.isNullOrEmpty(document.getTabs()))
                {
                    for (Tab tab : document.getTabs())
                    {
                        if (Objects.equals(tab.getTabId(), tabFromLastEvent.getTabId()))
                        {
                            return tab;
                        }
                    }
                }
            }
        }
        return null;
    }

    private Tab getUpdatedRadio(Tab tabFromLastEvent)
    {
        for (Recipient recipient : getRecipients())
        {
            for (Tab tab : recipient.getTabs())
            {
                if (Objects.equals(tab.getTabId(), tabFromLastEvent.getTabId()))
                {
                    return tab;
                }
            }
        }
        return null;
    }

    /**
     * Compares by latest activity date so that the most recent envelope comes first.
     *
     * @param otherEnvelope
     * @return a negative value if this envelope is more recent, a positive value if older, and 0 if equal in
     * latest activity date
     */
    @Override
    public int compareTo(Envelope otherEnvelope)
    {
        // Comparable allows this exception; a null otherEnvelope is rejected.
        if (otherEnvelope == null)
        {
            throw new IllegalArgumentException("rightEnvelope must be non-null.");
        }

        Date leftDate = getDateToCompare(this);
        Date rightDate = getDateToCompare(otherEnvelope);

        int compareResult = 0;
        // getDateToCompare never returns null, so this branch always runs.
        if (leftDate != null && rightDate != null)
        {
            compareResult = leftDate.compareTo(rightDate);
        }

        // Negated so that sorting ascending puts newer envelopes first. Example: this envelope
        // updated later yields 1 from Date.compareTo, which becomes -1, so it sorts ahead.
        return compareResult * -1;
    }

    /**
     * Sync status 1 maps to PENDING_SYNC and 3 to FAILED_TO_SYNC; 2 and every other value fall
     * through to the status and role checks. That branch always returns, so it never falls into
     * case 3.
     */
    private Folder.SearchType getFolderSearchType(com.dalvoza.core.data.user.User user, boolean ignoreStatus) {
        int syncStatus = EnvelopeUtils2.syncStatusOf(this);
        Folder.SearchType foldertype = null;
        switch(syncStatus) {
            case 1:
                return Folder.SearchType.PENDING_SYNC;
            case 2:
            default:
                // With ignoreStatus, drafts and finished envelopes are still examined by recipient
                // role, which canSignAsUser and canTag rely on.
                if(!ignoreStatus) {
                    if(this.getStatus() == Envelope.Status.CREATED) {
                        return Folder.SearchType.DRAFTS;
                    }

                    if(this.getStatus() == Envelope.Status.COMPLETED) {
                        return Folder.SearchType.COMPLETED;
                    }

                    if(this.getStatus() == Envelope.Status.VOIDED || this.getStatus() == Envelope.Status.DECLINED || this.getStatus() == Envelope.Status.AUTHFAILED) {
                        return Folder.SearchType.CANCELED;
                    }
                }

                if(ignoreStatus || this.isInProcess() || this.getStatus() == Envelope.Status.CORRECT) {
                    // Despite its name, this holds the current routing order with intermediaries
                    // trimmed, while the next line keeps intermediaries so an intermediary user
                    // can be matched.
                    int currentRecipientType = this.getCurrentRoutingOrder();
                    int intermediaryRoutingOrder = this.getCurrentRoutingOrder(false);
                    Iterator iterator = this.getRecipients().iterator();

                    // The loop never breaks, so when several recipients match, the last one in
                    // list order sets the folder.
                    while(iterator.hasNext()) {
                        Recipient recipient = (Recipient)iterator.next();
                        if(recipient.getRoutingOrder() == currentRecipientType && recipient.isInProcess()) {
                            if(recipient.isUser(user)) {
                                Recipient.Type type = recipient.getType();
                                if(type == Recipient.Type.InPersonSigner) {
                                    foldertype = Folder.SearchType.HOSTED_SIGNING;
                                } else if(type == Recipient.Type.Signer) {
                                    // A signer who also hosts an in-person signer at the same
                                    // routing order is sent to hosted signing instead.
                                    if(this.isUserIPSinSameRO(user, currentRecipientType)) {
                                        foldertype = Folder.SearchType.HOSTED_SIGNING;
                                    } else {
                                        foldertype = Folder.SearchType.AWAITING_MY_SIGNATURE;
                                    }
                                } else if(recipient.getStatus() != Recipient.Status.COMPLETED && (recipient.getType().equals(Recipient.Type.Agent) || recipient.getType().equals(Recipient.Type.Witnesses) || recipient.getType().equals(Recipient.Type.Editor))) {
                                    foldertype = Folder.SearchType.AWAITING_MY_SIGNATURE;
                                }
                            } else if(recipient.isUserHost(user)) {
                                if(recipient.getType() == Recipient.Type.InPersonSigner) {
                                    foldertype = Folder.SearchType.HOSTED_SIGNING;
                                }
                            } else if(recipient.requiresNotary() && recipient.getNotaryHost() != null && recipient.getNotaryHost().isUser(user)) {
                                if(this.isUserRemoteSignerInGivenRO(user, currentRecipientType)) {
                                    foldertype = Folder.SearchType.AWAITING_MY_SIGNATURE;
                                } else {
                                    foldertype = Folder.SearchType.HOSTED_SIGNING;
                                }
                            }
                        } else if(recipient.getRoutingOrder() == intermediaryRoutingOrder && recipient.isInProcess() && recipient.isUser(user) && recipient.getStatus() != Recipient.Status.COMPLETED && recipient.getType().equals(Recipient.Type.Intermediary)) {
                            foldertype = Folder.SearchType.AWAITING_MY_SIGNATURE;
                        }
                    }

                    if(foldertype != null) {
                        return foldertype;
                    }
                }

                // With no role at the current routing order, a notary host with an unfinished
                // recipient at any order gets ALL; everyone else, including hosts whose notarized
                // recipient is COMPLETED, gets OUT_FOR_SIGNATURE.
                Recipient recipientToBeNotarized = this.getRecipientToBeNotarizedForUser(user);
                return recipientToBeNotarized != null?(recipientToBeNotarized.getStatus() == Recipient.Status.COMPLETED?Folder.SearchType.OUT_FOR_SIGNATURE:Folder.SearchType.ALL):Folder.SearchType.OUT_FOR_SIGNATURE;
            case 3:
                return Folder.SearchType.FAILED_TO_SYNC;
        }
    }
}
