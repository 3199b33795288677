package com.dalvoza.ink.utils;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.core.data.user.User;

import app.envelope.EnvelopeUtils2;

/**
 * The envelope checks of the older sending and correcting screens, under their older names. Each
 * one hands on to the form that the newer screens use (EnvelopeUtils2, Envelope).
 */
public final class EnvelopeUtils {

    private EnvelopeUtils() {
    }

    /**
     * True when no signer is left who can act on the corrected envelope, so a correction is resent
     * as it stands.
     */
    public static boolean hasOnlyCorrectAllowedSigners(Envelope envelope) {
        return EnvelopeUtils2.hasNoActiveSigners(envelope);
    }

    /** True when the envelope holds tags that the app cannot edit. */
    public static boolean hasUnSupportedTags(Envelope envelope) {
        return envelope.hasUnsupportedTabs();
    }

    /** True when every signer and in-person signer has at least one tag. */
    public static boolean hasAllSignersHaveTags(Envelope envelope) {
        return EnvelopeUtils2.allSignersHaveTabs(envelope);
    }

    /** True when documents were added, deleted or reordered against the original. */
    public static boolean hasDocumentStructureChanged(Envelope original, Envelope envelope) {
        return EnvelopeUtils2.documentsChanged(original, envelope);
    }

    /** True when the recipient list differs from the original (order counts). */
    public static boolean hasRecipientsChanged(Envelope original, Envelope envelope) {
        return EnvelopeUtils2.recipientsChanged(original, envelope);
    }

    /** True when a recipient was added or removed, or its routing or tabs changed. */
    public static boolean hasRoutingChanged(Envelope original, Envelope envelope) {
        return EnvelopeUtils2.recipientListsChanged(original, envelope);
    }

    /** True when the tags placed on the documents differ from the original. */
    public static boolean hasTagsChanged(Envelope original, Envelope envelope) {
        return EnvelopeUtils2.tabsChanged(original, envelope);
    }

    /** The tagging screen's names: tags of any recipient, and the envelope custom fields. */
    public static boolean hasTabChanges(Envelope original, Envelope envelope) {
        return EnvelopeUtils2.recipientListsChanged(original, envelope);
    }

    public static boolean hasFieldChanges(Envelope original, Envelope envelope) {
        return EnvelopeUtils2.customFieldsChanged(original, envelope);
    }

    /** True when both stand for one envelope (same envelope id). */
    public static boolean isSameEnvelope(Envelope original, Envelope envelope) {
        return original.getID() != null && original.getID().equals(envelope.getID());
    }

    /**
     * True when no signer is left who can act on the corrected envelope, so the correction is
     * resent as it stands.
     */
    public static boolean isCorrectionPending(Envelope envelope) {
        return EnvelopeUtils2.hasNoActiveSigners(envelope);
    }

    /** True when every signer has tags that can be edited in the tagging screen. */
    public static boolean hasEditableTabs(Envelope envelope) {
        return EnvelopeUtils2.allSignersHaveTabs(envelope);
    }

    public static boolean allRecipientsTagged(Envelope envelope) {
        return EnvelopeUtils2.allSignersHaveTabs(envelope);
    }

    /** The number of tags of all recipients. */
    public static int countTags(Envelope envelope) {
        return EnvelopeUtils2.countTabs(envelope);
    }

    /** After documents changed, numbers them from 1 again so that tags point at the new order. */
    public static void resetTabsForDocChanges(Envelope envelope) {
        EnvelopeUtils2.renumberDocuments(envelope);
    }

    /** Takes (or fetches) the envelope lock and caches the envelope. */
    public static io.reactivex.Completable acquireEnvelopeLock(Envelope envelope, User user) {
        return EnvelopeUtils2.lockEnvelope(envelope, user);
    }

    /** The review screen's names. */
    public static boolean hasDocumentsChanged(Envelope original, Envelope envelope) {
        return EnvelopeUtils2.documentsChanged(original, envelope);
    }

    /** True when the subject or the email message differs from the original. */
    public static boolean hasEnvelopeMetadataChanged(Envelope original, Envelope envelope) {
        return EnvelopeUtils2.emailContentChanged(original, envelope);
    }

    /** True when a recipient's tags differ from the original. */
    public static boolean hasTabsChanged(Envelope original, Envelope envelope) {
        return EnvelopeUtils2.recipientListsChanged(original, envelope);
    }

    /** A correction with no signer left to act is resent as it stands. */
    public static boolean isResendRequired(Envelope envelope) {
        return EnvelopeUtils2.hasNoActiveSigners(envelope);
    }

    /** Numbers changed documents from 1 again before the correction is uploaded. */
    public static void prepareDocumentsChanged(Envelope envelope) {
        EnvelopeUtils2.renumberDocuments(envelope);
    }
}
