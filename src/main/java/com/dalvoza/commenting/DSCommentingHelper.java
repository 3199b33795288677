/*
 * Static helpers for envelope commenting. They build the channel names for envelope and user
 * subscriptions, where the user variants prefer a hash channel from the user's commenting
 * authorization. They turn an envelope's recipients and sender into participants, and that
 * participant list drives both @mention highlighting and the choice to hide the mention and
 * privacy controls. They also build the privacy list, create placeholder comments, find the
 * current user's recipient id, and decide from envelope status whether commenting is locked.
 */
package com.dalvoza.commenting;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSApplication;
import com.dalvoza.ink.R;
import com.dalvoza.ink.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DSCommentingHelper {
    public static final String TAG = DSCommentingHelper.class.getSimpleName();
    public static final int CHARACTER_COUNTDOWN_THRESHOLD = 25;

    private static final String CHANNEL_PREFIX_ENVELOPE = "env-";
    private static final String CHANNEL_PREFIX_ENVELOPE_EVENTS = "env-events-";

    private static final String CHANNEL_PREFIX_USER = "usr-";
    private static final String CHANNEL_PREFIX_USER_EVENTS = "usr-events-";

    /**
     * Changes the caller's list in place and returns it. An empty list is returned unchanged. A
     * non-empty list gets the current user's id appended, so the author stays among those allowed
     * to see the comment. The id is appended even if it is already present.
     */
    public static List<UUID> buildPrivacyList(@NonNull List<UUID> checkedRecipientIdList) {
        if (!checkedRecipientIdList.isEmpty()) {
            checkedRecipientIdList.add(DSApplication.getInstance().getCurrentUser().getUserID());
        }
        return checkedRecipientIdList;
    }

    public static Participant createSenderParticipant(final @NonNull Envelope envelope) {
        String senderUserIdString = envelope.getSenderUserId();
        // A missing sender id gives a null participant id, while a malformed id string makes
        // UUID.fromString throw IllegalArgumentException.
        UUID senderUserId = senderUserIdString != null ? UUID.fromString(senderUserIdString) : null;
        return new Participant(new Sender(
                senderUserId,
                envelope.getSenderName(),
                envelope.getSenderEmail(),
                envelope.getCurrentRoutingOrder(false)));
    }

    /**
     * Commenting channel for the envelope
     */
    public static String generateEnvelopeChannelId(String envelopeGuid) {
        // For example, guid "abc" gives "env-abc".
        return CHANNEL_PREFIX_ENVELOPE + envelopeGuid;
    }

    /**
     * Commenting channel for the envelope events
     */
    public static String generateEnvelopeEventsChannelId(String envelopeGuid) {
        return CHANNEL_PREFIX_ENVELOPE_EVENTS + envelopeGuid;
    }

    public static DSCommentingMessageModel generatePlaceholderComment(
            final @NonNull User user,
            final @NonNull DSCommentingMessageModel payloadMessageModel) {

        DSCommentingMessageModel placeholderMessage = new DSCommentingMessageModel();
        placeholderMessage.id = UUID.randomUUID();
        // The placeholder's timestamp is set one unit before the payload's, so it never shares the
        // real message's timestamp.
        placeholderMessage.timestamp = payloadMessageModel.timestamp - 1;
        // The sender id comes from the thread originator, but the email, name and initials come
        // from the given user.
        placeholderMessage.sentByUserId = payloadMessageModel.threadOriginatorId;
        placeholderMessage.sentByEmail = user.getEmail();
        placeholderMessage.sentByFullName = user.getUserName();
        placeholderMessage.sentByInitials = app.envelope.StringUtils.getInitials(user.getUserName());
        placeholderMessage.envelopeId = payloadMessageModel.envelopeId;
        placeholderMessage.subject = payloadMessageModel.subject;
        placeholderMessage.threadId = payloadMessageModel.threadId;
        placeholderMessage.threadOriginatorId = payloadMessageModel.threadOriginatorId;
        placeholderMessage.text = "...";
        placeholderMessage.tabId = payloadMessageModel.tabId;

        return placeholderMessage;
    }

    /**
     * Commenting channel for the user
     */
    public static String generateUserChannelId(String userId, String accountId, String hashChannel) {
        String userChannel;

        // Without a hash channel the account and user ids make up the channel
        if (TextUtils.isEmpty(hashChannel)) {
            // Account id first, then user id, e.g. "usr-A-U". The events variant below uses the
            // reverse order, so the two builders are not interchangeable.
            userChannel = CHANNEL_PREFIX_USER + accountId + "-" + userId;
        } else {
            userChannel = CHANNEL_PREFIX_USER + hashChannel;
        }

        return userChannel;
    }

    /**
     * Commenting channel for the user events
     */
    public static String generateUserEventsChannelId(String userId, String accountId, String hashChannel) {
        String userEventsChannel;

        // Without a hash channel the user and account ids make up the channel
        if (TextUtils.isEmpty(hashChannel)) {
            // User id first, then account id, e.g. "usr-events-U-A", the reverse of the plain user
            // channel.
            userEventsChannel = CHANNEL_PREFIX_USER_EVENTS + userId + "-" + accountId;
        } else {
            userEventsChannel = CHANNEL_PREFIX_USER_EVENTS + hashChannel;
        }

        return userEventsChannel;
    }

    /**
     * Retrieves the Recipient Id of the current user
     */
    public static UUID getCurrentUsersRecipientId(final Envelope envelope) {
        UUID uuid = null;
        String recipientId = null;
        String userId = DSApplication.getInstance().getCurrentUser().getUserID().toString();
        // The loop does not stop at the first match, so if several recipients share the user's id,
        // the last one wins. User ids are compared without regard to case.
        for (Recipient r : envelope.getRecipients()) {
            if (r.getUserId() != null && r.getUserId().equalsIgnoreCase(userId)) {
                recipientId = r.getRecipientId();
            }
        }

        // If no recipient matched, recipientId is null and UUID.fromString throws. That failure,
        // like a malformed id, is caught and logged, so the method returns null instead of
        // throwing.
        try {
            uuid = UUID.fromString(recipientId);
        } catch (Exception exception) {
            Logger.log(101, TAG,
                    "Cannot convert to UUID from string: " + recipientId,
                    exception, 0);
        }

        return uuid;
    }

    @Nullable
    public static String getHashChannelIfExists(final User user) {
        String hashChannel = null;
        // Returns null both when there is no authorization and when its hash channel is empty.
        // Either way the channel builders then fall back to the id-based names.
        if (user.getCommentingAuthorization() != null && !TextUtils.isEmpty(user.getCommentingAuthorization().getHashChannel())) {
            hashChannel = user.getCommentingAuthorization().getHashChannel();
        }
        return hashChannel;
    }

    public static List<Participant> getParticipantList(final @NonNull Envelope envelope, boolean includeSender) {
        List<Participant> participantList = new ArrayList<>();

        // Get list of recipients
        for (Recipient recipient : new ArrayList<>(envelope.getRecipients())) {
            // Skip the Sender and in-person signers
            if (recipient.getUserId() != null
                    && !recipient.getUserId().equalsIgnoreCase(envelope.getSenderUserId())
                    && !recipient.isIPS()) {
                participantList.add(new Participant(recipient));
            }
        }

        // Allow clients to enable whether or not the list of participants should be able to contain the Sender
        if (includeSender) {
            // When included, the sender is always the last entry.
            participantList.add(createSenderParticipant(envelope));
        }

        return participantList;
    }

    /**
     * Highlight users mentioned
     *
     * @param message            incoming Message
     * @param context            Calling context
     * @param participantList    List of participants available for the Envelope
     * @param mentionsUserIdList ids of the mentioned users
     * @return the message with every mention highlighted
     */
    public static SpannableStringBuilder identifyMentions(@NonNull String message, Context context, List<Participant> participantList, List<UUID> mentionsUserIdList) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(message);

        if (mentionsUserIdList != null && !mentionsUserIdList.isEmpty() && participantList != null && !participantList.isEmpty()) {
            // For each mention in list, check list of participants then highlight each occurrence

            for (UUID mention : mentionsUserIdList) {
                for (Participant participant : participantList) {
                    // Only the first participant whose id equals the mention is used. Mentions
                    // with no matching participant leave the text unstyled.
                    if (participant.getId().equals(mention)) {
                        String userName = "@" + participant.getFullName();

                        // Offsets found in the plain message are valid in the builder because the
                        // builder holds the same text.
                        int start = message.indexOf(userName);
                        while (start > -1) {
                            int end = start + userName.length();

                            TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(context, R.style.AtMentionBackground);
                            spannableStringBuilder.setSpan(textAppearanceSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // The search resumes one character past the current match, so every
                            // occurrence is highlighted, overlapping ones included. For example,
                            // "@Ann hi @Ann" gets spans at 0–4 and 8–12.
                            start = message.indexOf(userName, start + 1);
                        }

                        break;
                    }

                }
            }
        }

        return spannableStringBuilder;
    }

    public static boolean shouldHideAtMentionAndPrivacyList(final Envelope envelope, final Recipient currentRecipient) {
        // The controls are hidden when the current user is both sender and only signer, or when
        // the current recipient is an in-person signer. Otherwise they are hidden when no
        // participant remains once the sender is left out.
        if (envelope.isUserSenderAndOnlySigner(DSApplication.getInstance().getCurrentUser())
                || (currentRecipient != null && currentRecipient.isIPS())) {
            return true;
        }
        List<Participant> participantList = getParticipantList(envelope, false);
        return participantList != null && participantList.isEmpty();
    }

    public static boolean isEnvelopeLockedForCommentsByStatus(Envelope.Status status) {
        // Switching on a null status throws NullPointerException.
        switch (status) {
            case CREATED:
            case DELETED:
            case SENT:
            case DELIVERED:
                // Only these four statuses keep comments open. Every other status, including any
                // added to the enum later, locks commenting.
                return false;
            default:
                return true;
        }
    }

}
