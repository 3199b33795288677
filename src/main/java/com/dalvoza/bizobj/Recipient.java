/*
 * Defines the abstract model of an envelope recipient. Subclasses hold the state behind the
 * abstract getters and setters, and the concrete methods here derive answers from that state: the
 * name and initials to show, the delivery channels, whether a given user is this recipient or its
 * host, and whether signing is blocked. Several checks build on each other: getInitials uses
 * getActualName, isRemoteSigner uses isUser and isUserEmailAndName, and isUser first tries
 * hasSigningGroupUserMatchingUser. equals and hashCode read only through the getters, so their
 * results follow what the subclass returns at the moment of the call.
 */
package com.dalvoza.bizobj;

import android.os.Parcelable;
import android.text.TextUtils;

import app.envelope.StringUtils;
import app.envelope.UrlHelper;
import com.dalvoza.core.data.user.User;
import com.dalvoza.envelope.domain.bizobj.RecipientAdditionalNotification;
import com.dalvoza.envelope.domain.bizobj.RecipientPhoneNumber;
import welbeto.DeliveryChannel;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Abstract recipient of an envelope. */
public abstract class Recipient implements Parcelable {

    /**
     * Public delivery-method string; the checks in this class compare against DeliveryChannel
     * values instead of this constant.
     */
    public static final String SMS = "sms";

    private static final String EMAIL = "email";
    /**
     * Used with String.matches, so it must match the whole address: it has to start with
     * "conditional" and end in "placeholder" followed by any single character and "com". The dots
     * are regex wildcards, not literal dots.
     */
    private static final String ARR_RECIPIENT_PLACEHOLDER_EMAIL_REGEX = "conditional.*placeholder.com";

    public enum Status {
        CREATED,
        SENT,
        DELIVERED,
        SIGNED,
        DECLINED,
        COMPLETED,
        AUTORESPONDED;

        @Override
        public String toString() {
            // Turns the constant into title case by keeping the first letter and lowercasing the
            // rest, so SIGNED prints as "Signed" and AUTORESPONDED as "Autoresponded".
            return name().substring(0, 1) + name().substring(1).toLowerCase(Locale.getDefault());
        }
    }

    public enum Type {
        Signer,
        Agent,
        Editor,
        CarbonCopy,
        CertifiedDelivery,
        Intermediary,
        InPersonSigner,
        Seals,
        Witnesses
    }

    public enum DiSigType {
        OpenTrust("open_trust");

        private final String value;

        DiSigType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // Prints the wire string given to the constant ("open_trust") instead of the enum
            // name.
            return value;
        }
    }

    public enum IPSType {
        INPERSONSIGNER, NOTARY
    }

    public enum AccessCodeStatus {
        PASSED, FAILED
    }

    public enum CreationReason {SENDER, PAYMENT_CHARGE_FAILURE}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        if (!(object instanceof Recipient)) {
            return false;
        }
        Recipient other = (Recipient) object;
        // Each nullable field follows the same pattern: two nulls count as equal, and one null
        // against a value makes the recipients unequal.
        if (getClientUserId() == null) {
            if (other.getClientUserId() != null) {
                return false;
            }
        } else if (!getClientUserId().equals(other.getClientUserId())) {
            return false;
        }
        if (getRecipientId() == null) {
            if (other.getRecipientId() != null) {
                return false;
            }
        } else if (!getRecipientId().equals(other.getRecipientId())) {
            return false;
        }
        // Routing order is a primitive int, so it is compared with != and needs no null check.
        if (getRoutingOrder() != other.getRoutingOrder()) {
            return false;
        }
        if (getType() == null) {
            if (other.getType() != null) {
                return false;
            }
        } else if (getType() != other.getType()) {
            return false;
        }
        if (getName() == null) {
            if (other.getName() != null) {
                return false;
            }
        } else if (!getName().equals(other.getName())) {
            return false;
        }
        if (getEmail() == null) {
            if (other.getEmail() != null) {
                return false;
            }
        } else if (!getEmail().equals(other.getEmail())) {
            return false;
        }
        if (getHostEmail() == null) {
            if (other.getHostEmail() != null) {
                return false;
            }
        } else if (!getHostEmail().equals(other.getHostEmail())) {
            return false;
        }
        if (getDeliveryMethod() == null) {
            if (other.getDeliveryMethod() != null) {
                return false;
            }
        } else if (!getDeliveryMethod().equalsIgnoreCase(other.getDeliveryMethod())) {
            return false;
        }
        if (getAdditionalNotifications() == null) {
            if (other.getAdditionalNotifications() != null) {
                return false;
            }
        } else if (!Arrays.equals(getAdditionalNotifications(), other.getAdditionalNotifications())) {
            return false;
        }
        if (getPhoneNumber() == null) {
            if (other.getPhoneNumber() != null) {
                return false;
            }
        } else if (!getPhoneNumber().equals(other.getPhoneNumber())) {
            return false;
        }

        return true;
    }

    public String getActualName() {
        // A non-empty signing group takes priority over the notary check below. Example: a Signer
        // with two group users shows the group name, while an InPersonSigner with a group still
        // shows its own name.
        if (getSigningGroupUsers() != null && !getSigningGroupUsers().isEmpty()) {
            // in-person signers use their own name
            if (getType() == Type.InPersonSigner) {
                return getName();
            } else { // otherwise use the group name instead
                return getSigningGroupName();
            }
        }

        // notary signing uses the host name
        if (requiresNotary()) {
            // For a NOTARY in-person signing type the displayed name is the host's, not the
            // signer's.
            return getHostName();
        } else {
            return getName();
        }
    }

    public abstract void addTab(Tab t);

    public abstract Boolean canSignOffline();

    public abstract String getAccessCode();

    public abstract AccessCodeStatus getAccessCodeStatus();

    public abstract RecipientAdditionalNotification[] getAdditionalNotifications();

    public abstract String getClientUserId();

    public abstract CreationReason getCreationReason();

    public abstract Date getDeclined();

    public abstract String getDeclinedReason();

    public abstract Date getDelivered();

    public abstract String getDeliveryMethod();

    public abstract List<String> getDocumentIds();

    public abstract String getEmail();

    public abstract EmailNotification getEmailNotification();

    public abstract List<String> getExcludedDocuments();

    public abstract String getHostEmail();

    public abstract String getHostName();

    public String getInitials() {
        String name = getActualName();

        // Returns null for a null or empty display name, so a caller gets no initials rather than
        // an empty string.
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        return StringUtils.getInitials(name);
    }

    /**
     * Returns the SMS phone number of the first additional notification when the primary
     * delivery method is email, or null if there is none with a complete number.
     */
    public RecipientPhoneNumber getSecondaryDeliveryMethodSMSPhoneNumber() {
        if (getDeliveryMethod() != null && getAdditionalNotifications() != null
                && getAdditionalNotifications().length != 0
                && getDeliveryMethod().equalsIgnoreCase(DeliveryChannel.EMAIL.getValue())) {
            // Returns the first notification that is usable. An entry marked SMS but missing its
            // number or country code is skipped, and the loop moves on to the next entry.
            for (RecipientAdditionalNotification notification : getAdditionalNotifications()) {
                String secondaryDeliveryMethod = notification.getSecondaryDeliveryMethod();
                RecipientPhoneNumber phoneNumber = notification.getPhoneNumber();
                if (secondaryDeliveryMethod != null
                        && secondaryDeliveryMethod.equalsIgnoreCase(DeliveryChannel.SMS.getValue())
                        && phoneNumber != null
                        && phoneNumber.getNumber() != null && !phoneNumber.getNumber().isEmpty()
                        && phoneNumber.getCountryCode() != null && !phoneNumber.getCountryCode().isEmpty()) {
                    // Hands back a new object built from the country code and number, not the
                    // instance stored in the notification.
                    return new RecipientPhoneNumber(phoneNumber.getCountryCode(), phoneNumber.getNumber());
                }
            }
        }
        return null;
    }

    public abstract String getIdCheckConfigurationName();

    public abstract IPSType getInPersonSigningType();

    public abstract byte[] getInitialsImage();

    public abstract String getName();

    public abstract NotaryHost getNotaryHost();

    public abstract String getNote();

    public abstract OfflineAttributes getOfflineAttributes();

    public abstract List<? extends Payment> getPayments();

    public abstract RecipientPhoneNumber getPhoneNumber();

    public abstract String getRecipientId();

    public abstract String getRecipientIdGuid();

    public abstract List<String> getRecipientSignatureProviders();

    public abstract String getRequireSignerCertificate();

    public abstract String getRoleName();

    public abstract int getRoutingOrder();

    public abstract int getRoutingOrderDisplay();

    public abstract Date getSent();

    public abstract byte[] getSignWithPhotoImage();

    public abstract byte[] getSignatureImage();

    public abstract AccessCodeStatus getSignatureProviderStatus();

    public abstract Date getSigned();

    public abstract String getSigningGroupId();

    public abstract String getSigningGroupName();

    public abstract List<? extends SigningGroupUser> getSigningGroupUsers();

    /** Returns the emails of the signing group users, separated by ", ". */
    public String getSigningGroupEmailIds() {
        StringBuilder builder = new StringBuilder();
        List<? extends SigningGroupUser> users = getSigningGroupUsers();
        if (users != null) {
            // Adds the separator only before the last element. Example: users with a@x and b@x
            // give "a@x, b@x". A null or empty user list gives "".
            for (int index = 0; index < users.size(); index++) {
                builder.append(users.get(index).getEmail());
                if (index < users.size() - 1) {
                    builder.append(", ");
                }
            }
        }
        return builder.toString();
    }

    public abstract AccessCodeStatus getSmsAuthStatus();

    public abstract Status getStatus();

    public abstract List<? extends Tab> getTabs();

    public abstract Type getType();

    public abstract String getUserId();

    public abstract String getWitnessFor();

    public abstract String getWitnessForGuid();

    public abstract boolean hasIdentityVerificationEnabled();

    public abstract Boolean hasSignedOffline();

    public boolean hasRadioTab() {
        // Iterates getTabs() directly, so the subclass must return a non-null list. Either a
        // RadioGroup or a Radio tab counts.
        for (Tab tab : getTabs()) {
            if ((tab.getType() != null && tab.getType() == Tab.Type.RadioGroup)
                    || tab.getType() == Tab.Type.Radio) {
                return true;
            }
        }
        return false;
    }

    public boolean hasSigningGroupUserMatchingUser(User user) {
        if (user != null && user.getUserID() != null && getSigningGroupUsers() != null) {
            for (SigningGroupUser sgu : getSigningGroupUsers()) {
                // Compares the user's ID text with the group member's user ID exactly, so case
                // matters here.
                if (sgu.getUserId() != null && user.getUserID().toString().contentEquals(sgu.getUserId())) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean hasStampTag() {
        for (Tab tab : getTabs()) {
            // Only StampType.STAMP counts, and a stamp tab alone is enough to make
            // isSigningBlocked true.
            if (tab.getStampType() != null && tab.getStampType() == Tab.StampType.STAMP) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the standard 31-multiplier fold over the first five fields that equals compares
        // exactly. Recipients that are equal therefore always share a hash, even though equals
        // also checks email, host and delivery fields that are not hashed.
        result = prime * result
                + (getClientUserId() == null ? 0 : getClientUserId().hashCode());
        result = prime * result
                + (getRecipientId() == null ? 0 : getRecipientId().hashCode());
        result = prime * result + getRoutingOrder();
        result = prime * result + (getType() == null ? 0 : getType().hashCode());
        result = prime * result + (getName() == null ? 0 : getName().hashCode());
        return result;
    }

    public abstract boolean isAutoNavigation();

    /**
     * Determines if the recipient is an advanced routing (ARR) recipient.
     * An advanced routing recipient is a recipient that has a placeholder email address.
     *
     * @return true if the recipient is an advanced routing recipient, false otherwise.
     */
    public boolean isAdvancedRoutingRecipient() {
        // The recipient counts as advanced routing if any one of the three addresses matches: its
        // own email, its host email, or its notary host's email.
        return (getEmail() != null && getEmail().matches(ARR_RECIPIENT_PLACEHOLDER_EMAIL_REGEX))
                || getHostEmail() != null && getHostEmail().matches(ARR_RECIPIENT_PLACEHOLDER_EMAIL_REGEX)
                || getNotaryHost() != null
                && getNotaryHost().getEmail() != null
                && getNotaryHost().getEmail().matches(ARR_RECIPIENT_PLACEHOLDER_EMAIL_REGEX);
    }

    public Boolean isCreatedByPaymentFailure() {
        CreationReason creationReason = getCreationReason();
        // A null creation reason is treated as not created by a payment failure.
        return creationReason != null && creationReason.equals(CreationReason.PAYMENT_CHARGE_FAILURE);
    }

    public boolean isDeliveryMethodSMS() {
        if (getDeliveryMethod() == null) {
            return false;
        } else {
            // Compared case-insensitively against the SMS channel value; a null delivery method
            // returns false.
            return getDeliveryMethod() != null && getDeliveryMethod()
                    .equalsIgnoreCase(DeliveryChannel.SMS.getValue());
        }
    }

    public boolean isDeliveryMethodWhatsApp() {
        if (getDeliveryMethod() == null) {
            return false;
        } else {
            // Same check as isDeliveryMethodSMS, but against the WhatsApp channel value.
            return getDeliveryMethod() != null && getDeliveryMethod()
                    .equalsIgnoreCase(DeliveryChannel.WHATSAPP.getValue());
        }
    }

    public abstract boolean isEmailFinal();

    public boolean isIPS() {
        // Delegates with false; the single-argument form decides only by the InPersonSigner type.
        return isIPS(false);
    }

    public boolean isInProcess() {
        Status status = getStatus();

        // Anything other than SIGNED, COMPLETED or DECLINED counts as in process, including a null
        // status.
        return status != Status.SIGNED && status != Status.COMPLETED && status != Status.DECLINED;
    }

    public boolean isIPS(boolean includeSigningGroup) {
        return getType() == Type.InPersonSigner;
    }

    public abstract boolean isNameFinal();

    public boolean isOfflineSupportedType() {
        // Only Signer and InPersonSigner recipients are treated as able to work offline.
        return getType() == Type.Signer || getType() == Type.InPersonSigner;
    }

    public boolean isPhoneNumberPresent() {
        // Decided from the delivery channels alone: an SMS primary method, or SMS as a secondary
        // method behind email. It does not check that a phone number is actually stored.
        return isDeliveryMethodSMS() || isSecondaryDeliveryMethodSMS();
    }

    public boolean isPrimaryDeliveryMethodEmail() {
        if (getDeliveryMethod() == null) {
            return false;
        } else {
            return getDeliveryMethod() != null && getDeliveryMethod()
                    .equalsIgnoreCase(DeliveryChannel.EMAIL.getValue());
        }
    }

    public boolean isRemote() {
        // Only the plain Signer type counts as remote; in-person signers and every other type
        // return false.
        return getType() == Type.Signer;
    }

    /**
     * A signer who receives the envelope (and so its subject and message) elsewhere: a remote
     * signer who is not this user.
     */
    public boolean isRemoteSigner(User user) {
        // The null check keeps a null user away from isUserEmailAndName, which reads from the user
        // directly. A Signer is remote when it matches this user by neither ID, signing group, nor
        // name-plus-email.
        return isRemote() && !isUser(user) && (user == null || !isUserEmailAndName(user));
    }

    public abstract boolean isRequireIDLookup();

    public boolean isSBSSigner() {
        return isSBSSigner(false);
    }

    public boolean isSBSSigner(boolean disallowImageOnlyPen) {
        // Requires a non-null provider list. With an empty list the result is false. Otherwise,
        // passing true returns true no matter what the first provider is, and passing false
        // returns true unless the first provider is the image-only pen (compared ignoring case).
        return !getRecipientSignatureProviders().isEmpty() && (
                disallowImageOnlyPen
                        || !getRecipientSignatureProviders().get(0)
                        .equalsIgnoreCase("universalSignaturepen_imageonly")
        );
    }

    public boolean isSecondaryDeliveryMethodSMS() {
        // Unlike getSecondaryDeliveryMethodSMSPhoneNumber, this only needs one notification whose
        // secondary method is SMS, whether or not it carries a phone number. Email must be the
        // primary method.
        if (getDeliveryMethod() != null && getAdditionalNotifications() != null
                && getAdditionalNotifications().length != 0
                && getDeliveryMethod().equalsIgnoreCase(DeliveryChannel.EMAIL.getValue())) {
            for (RecipientAdditionalNotification notification : getAdditionalNotifications()) {
                if (notification.getSecondaryDeliveryMethod() != null && notification
                        .getSecondaryDeliveryMethod().equalsIgnoreCase(DeliveryChannel.SMS.getValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isSigningBlocked() {
        // Any one condition is enough: a stamp tab, any notary host, the Editor, Intermediary,
        // Agent or Witnesses type, or identity verification turned on.
        return hasStampTag()
                || getNotaryHost() != null
                || getType() == Type.Editor
                || getType() == Type.Intermediary
                || getType() == Type.Agent
                || getType() == Type.Witnesses
                || hasIdentityVerificationEnabled();
    }


    public boolean isSupportedSBSSigner() {
        // An empty provider list counts as supported. Otherwise only the first provider is
        // checked, using UrlHelper's universal signature pen test.
        if (!getRecipientSignatureProviders().isEmpty() && !UrlHelper.isUniversalSignaturePen(
                getRecipientSignatureProviders().get(0)
        )) {
            return false;
        }

        return true;
    }

    public abstract boolean isTemplateAccessCodeRequired();

    public abstract boolean isTemplateLocked();

    public abstract boolean isTemplateRequired();

    public boolean isUser(User user) {
        // Signing group membership is checked first, so a group member is matched even when this
        // recipient has no user ID of its own.
        if (hasSigningGroupUserMatchingUser(user)) {
            return true;
        }

        if (user != null && user.getUserID() != null && getUserId() != null) {

            // An exact text match of the user ID decides the result. With a null user, user ID or
            // recipient user ID, the method falls through and returns false.
            if (!user.getUserID().toString().contentEquals(getUserId())) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public boolean isUserEmailAndName(User user) {
        // The user must be non-null. Both name and email must be present on each side and equal
        // ignoring case; if either value is missing on either side, the result is false.
        if (user.getUserName() != null && getName() != null) {
            if (!user.getUserName().equalsIgnoreCase(getName())) {
                return false;
            }
            if (user.getEmail() != null && getEmail() != null) {
                if (!user.getEmail().equalsIgnoreCase(getEmail())) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isUserHost(User user) {
        if (user == null) {
            return false;
        }

        // Only in-person signers have a host here. Both host name and host email must match the
        // user, ignoring case.
        if (Type.InPersonSigner == getType()) {
            String hostName = getHostName();
            if (hostName != null && hostName.equalsIgnoreCase(user.getUserName())) {
                String hostEmail = getHostEmail();
                if (hostEmail != null && hostEmail.equalsIgnoreCase(user.getEmail())) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isUserNotaryHost(User user) {
        boolean isNotaryHost = false;

        // Requires the NOTARY in-person type as well as a notary host with an email. That email is
        // then compared with the user's email, ignoring case.
        if (user != null && requiresNotary() && getNotaryHost() != null
                && getNotaryHost().getEmail() != null) {
            isNotaryHost = getNotaryHost().getEmail().equalsIgnoreCase(user.getEmail());
        }

        return isNotaryHost;
    }

    public boolean requiresNotary() {
        return getInPersonSigningType() == IPSType.NOTARY;
    }

    public boolean signerNeedsWitness(List<? extends Recipient> recipients) {
        // A witness never needs a witness itself, so the list is not scanned for it.
        if (getType() == Type.Witnesses) {
            return false;
        }

        for (Recipient recipient : recipients) {
            // The type is checked first, so only witness entries reach the recipient ID
            // comparison. This recipient's ID must be non-null whenever the list contains a
            // witness.
            if (recipient.getType() == Type.Witnesses
                    && getRecipientId().equalsIgnoreCase(recipient.getWitnessFor())) {
                return true;
            }
        }

        return false;
    }

    public abstract void removeTab(Tab t);

    public abstract void setAccessCode(String accessCode);

    public abstract void setAccessCodeStatus(AccessCodeStatus accessCodeStatus);

    /**
     * The array read by equals and by both secondary SMS lookups.
     */
    public abstract void setAdditionalNotifications(RecipientAdditionalNotification[] additionalNotifications);

    public abstract void setAutoNavigation(boolean input);

    /**
     * Stored as a boxed Boolean, so a subclass can return null from canSignOffline.
     */
    public abstract void setCanSignOffline(Boolean tSignOffline);

    public abstract void setClientUserId(String clientUserId);

    public abstract void setCreationReason(CreationReason creationReason);

    public abstract void setDeclined(Date date);

    public abstract void setDeclinedReason(String reason);

    public abstract void setDelivered(Date date);

    /**
     * Compared ignoring case against DeliveryChannel values by the delivery-method checks.
     */
    public abstract void setDeliveryMethod(String deliveryMethod);

    public abstract void setDocumentIds(List<String> docId);

    public abstract void setEmail(String email);

    public abstract void setEmailFinal(boolean emailFinal);

    public abstract void setEmailNotification(EmailNotification emailNotification);

    public abstract void setExcludedDocuments(List<String> events);

    public abstract void setHostEmail(String hostEmail);

    public abstract void setHostName(String hostName);

    /**
     * Sets the public identifier of ID lookup vendor.
     *
     * @param idCheckConfigurationName Public identifier of ID lookup vendor
     */
    public abstract void setIdCheckConfigurationName(String idCheckConfigurationName);

    public abstract void setIdentityVerificationEnabled(Boolean identityVerificationEnabled);

    /**
     * Setting NOTARY makes requiresNotary true, which switches getActualName to the host name and
     * enables isUserNotaryHost.
     */
    public abstract void setInPersonSigningType(IPSType inPersonSigningType);

    public abstract void setInitialsImage(byte[] initialsImage);

    public abstract void setName(String name);

    public abstract void setNameFinal(boolean nameIsReadOnly);

    /**
     * Any non-null notary host makes isSigningBlocked true, and its email also feeds the advanced
     * routing check.
     */
    public abstract void setNotaryHost(NotaryHost notaryHost);

    public abstract void setNote(String note);

    public abstract void setOfflineAttributes(OfflineAttributes offlineAttributes);

    public abstract void setPhoneNumber(RecipientPhoneNumber phoneNumber);

    public abstract void setRecipientId(String recipientId);

    public abstract void setRecipientIdGuid(String recipientIdGuid);

    /**
     * Only the first element is read by isSBSSigner and isSupportedSBSSigner.
     */
    public abstract void setRecipientSignatureProviders(List<String> recipientSignatureProviders);

    public abstract void setRequireIDLookup(boolean requireIDLookup);

    public abstract void setRequireSignerCertificate(String chain);

    public abstract void setRoleName(String roleName);

    public abstract void setRoutingOrder(int routingOrder);

    public abstract void setRoutingOrderDisplay(int routingOrderDisplay);

    public abstract void setSent(Date sent);

    public abstract void setSignWithPhotoImage(byte[] signWithPhotoImage);

    public abstract void setSignatureImage(byte[] signatureImage);

    public abstract void setSignatureProviderStatus(AccessCodeStatus signatureProviderStatus);

    public abstract void setSigned(Date signed);

    public abstract void setSignedOffline(Boolean tSigned);

    public abstract void setSigningGroupId(String id);

    public abstract void setSigningGroupName(String name);

    /**
     * A non-empty list makes getActualName use the group name for every type other than
     * InPersonSigner.
     */
    public abstract void setSigningGroupUsers(List<? extends SigningGroupUser> users);

    public abstract void setSmsAuthStatus(AccessCodeStatus smsAuthStatus);

    public abstract void setStatus(Status status);

    /**
     * hasRadioTab and hasStampTag iterate this list, so it should not be left null.
     */
    public abstract void setTabs(List<? extends Tab> tabs);

    public abstract void setTemplateAccessCodeRequired(boolean accessCodeRequired);

    public abstract void setTemplateLocked(boolean isLocked);

    public abstract void setTemplateRequired(boolean isRequired);

    public abstract void setType(Type type);

    public abstract void setUserId(String userId);

    /**
     * Matched ignoring case against another recipient's ID by signerNeedsWitness.
     */
    public abstract void setWitnessFor(String witnessFor);

    public abstract void setWitnessForGuid(String witnessForGuid);

    /**
     * Boxed Boolean, so a subclass may return null to mean no value is known.
     */
    public abstract Boolean mustAgreeToEsign();

    public abstract void setMustAgreeToEsign(Boolean mustAgree);

    public abstract String getESignAgreement();

    public abstract void setESignAgreement(String consent);

}
