/*
 * Works out routing orders, recipient sections, signing-restriction labels and sender or signer
 * identity checks for an envelope and a given user. minPendingRoutingOrder is the shared core:
 * firstRoutingOrder and routingOrderForUser call it, groupRecipientsBySection uses the resulting
 * order to split recipients into completed, current and waiting lists, and isCurrentNotaryHost
 * reads the current list back. buildSigningLabel joins envelope-level flags and, through
 * appendRecipientFlags, recipient-level flags into one semicolon-separated lowercase string.
 * Identity checks rely on the recipient helpers such as isRecipientUser, isPending and
 * isNotaryUser, and compare ids and emails through StringUtils.
 */
package envelope.util

import com.dalvoza.core.data.user.User
import com.dalvoza.envelope.domain.bizobj.Document
import com.dalvoza.envelope.domain.bizobj.Envelope
import com.dalvoza.envelope.domain.bizobj.Recipient
import welbeto.SigningRestriction
import text.StringUtils
import java.util.EnumMap
import java.util.Locale
import java.util.UUID

fun routingOrderOrZero(

    envelope: Envelope,

    exclude: Boolean = false,

    checkLastOrder: Boolean = false

): Int {

    return 0

}

/**
 * Passes true, so pending Intermediary recipients never set the first routing order.
 */
fun firstRoutingOrder(envelope: Envelope): Int {
    return minPendingRoutingOrder(
        envelope,
        true
    )
}

fun routingOrderForUser(
    envelope: Envelope,
    user: User
): Int {
    // Starts by leaving Intermediary recipients out, and counts them only when the user is an
    // Intermediary recipient. An intermediary user therefore sees the routing order its own step
    // can take.
    var allowIntermediary = true
    for (recipient in envelope.recipients) {
        if (isRecipientUser(
                recipient,
                user
            ) && recipient.type == Recipient.Type.Intermediary
        ) {
            allowIntermediary = false
            break
        }
    }
    return minPendingRoutingOrder(
        envelope,
        allowIntermediary
    )
}

/**
 * Returns the lowest routing order among pending recipients. When allowIntermediary is true,
 * Intermediary recipients are skipped; when false, every pending recipient counts. Example: a
 * pending signer at 2, a pending intermediary at 1 and a completed signer at 1 give 2 with true
 * and 1 with false.
 */
fun minPendingRoutingOrder(
    envelope: Envelope,
    allowIntermediary: Boolean
): Int {
    var minOrder = Int.MAX_VALUE
    for (recipient in envelope.recipients) {
        if (isPending(recipient) &&
            (!allowIntermediary ||
                    recipient.type != Recipient.Type.Intermediary)
        ) {
            val order = recipient.routingOrder
            if (order < minOrder) {
                minOrder = order
            }
        }
    }
    // With no pending recipient left, including an empty recipient list, the order falls back to
    // 1, not to the MAX_VALUE sentinel.
    return if (minOrder != Int.MAX_VALUE) {
        minOrder
    } else {
        1
    }
}

/**
 * Appends recipient-level flags to output in a fixed order: witness, identity verification,
 * recipient type, notary, default signature provider, stamps. Each flag is the lowercased
 * SigningRestriction or type name followed by ";". buildSigningLabel removes the final ";".
 */
private fun appendRecipientFlags(
    envelope: Envelope,
    output: StringBuilder, recipient: Recipient
) {
    val recipients = envelope.recipients
    // Witness lookup needs the whole recipient list, because a witness refers to its signer by
    // recipientId.
    if (recipients != null &&
        hasWitnessRecipient(
            recipient,
            recipients
        )
    ) {
        output.append(SigningRestriction.NEEDS_WITNESS.toString().lowercase(Locale.getDefault()))
        output.append(";")
    }
    if (java.lang.Boolean.TRUE == recipient.identityVerificationEnabled) {
        output.append(
            SigningRestriction.IDENTITY_VERIFICATION_ENABLED.toString()
                .lowercase(Locale.getDefault())
        )
        output.append(";")
    }
    // Only these four types add their own name as a flag; signers and other types add nothing
    // here.
    if (recipient.type == Recipient.Type.Editor ||
        recipient.type == Recipient.Type.Intermediary ||
        recipient.type == Recipient.Type.Agent ||
        recipient.type == Recipient.Type.Witnesses
    ) {
        output.append(recipient.type.toString().lowercase(Locale.getDefault()))
        output.append(";")
    }
    if (recipient.notaryHost != null) {
        output.append(
            SigningRestriction.ENOTARY.toString().lowercase(Locale.getDefault())
        )
        output.append(";")
    }
    // This flag is written when the recipient has no provider or its first provider is one of the
    // universal ones, not when it uses a custom provider.
    if (usesDefaultSignatureProvider(recipient)) {
        output.append(SigningRestriction.SBS.toString().lowercase(Locale.getDefault()))
        output.append(";")
    }
    if (hasStampTab(recipient)) {
        output.append(SigningRestriction.STAMPS.toString().lowercase(Locale.getDefault()))
        output.append(";")
    }
}

/**
 * Places each recipient in exactly one of three lists and keeps the envelope's order within each
 * list. The current routing order comes from routingOrderForUser, so it matches what this user is
 * waiting on. All three keys are always present, even when a list is empty.
 */
fun groupRecipientsBySection(
    envelope: Envelope,
    user: User,
    filterByUser: Boolean
): EnumMap<Envelope.RecipientSection, List<Recipient>> {
    val grouped = EnumMap<Envelope.RecipientSection, List<Recipient>>(
        Envelope.RecipientSection::class.java
    )
    val currentRecipientRoutingOrder = routingOrderForUser(
        envelope,
        user
    )
    val completed: MutableList<Recipient> = ArrayList()
    val current: MutableList<Recipient> = ArrayList()
    val waiting: MutableList<Recipient> = ArrayList()
    for (recipient in envelope.recipients) {
        // Only COMPLETED counts as done here. A SIGNED recipient still goes to current or waiting,
        // depending on its routing order.
        if (recipient.status === Recipient.Status.COMPLETED) {
            completed.add(recipient)
            continue
        }
        if (isCurrentRecipient(
                user,
                recipient,
                filterByUser,
                currentRecipientRoutingOrder
            )
        ) {
            // A notary-signing recipient at the current order is current only for the notary user.
            // For everyone else it drops through to waiting.
            if (!isNotarySigning(recipient) ||
                isNotaryUser(
                    recipient,
                    user
                )
            ) {
                current.add(recipient)
                continue
            }
        }
        waiting.add(recipient)
    }
    grouped[Envelope.RecipientSection.COMPLETED] = completed
    grouped[Envelope.RecipientSection.CURRENT] = current
    grouped[Envelope.RecipientSection.WAITING] = waiting
    return grouped
}

/**
 * Builds a label such as "a;b" from envelope flags (non-inline documents, mobile signing disabled,
 * 21 CFR Part 11) and, when a recipient is given, that recipient's flags. A null envelope, or no
 * flag at all, yields the lowercased OTHER value.
 */
fun buildSigningLabel(
    envelope: Envelope?,
    recipient: Recipient?
): String {
    if (envelope == null) return SigningRestriction.OTHER.toString()
        .lowercase(Locale.getDefault())
    val output = StringBuilder()
    if (hasNonInlineDocuments(
            envelope
        )
    ) {
        output.append(
            SigningRestriction.SUPP_DOCS.toString().lowercase(Locale.getDefault())
        )
        output.append(";")
    }
    if (!envelope.signerCanSignOnMobile) {
        output.append(
            SigningRestriction.MOBILE_SIGNING_DISABLED.toString()
                .lowercase(Locale.getDefault())
        )
        output.append(";")
    }
    if (envelope.is21CFRPart11) {
        output.append(
            SigningRestriction.CFR_PART_11.toString().lowercase(Locale.getDefault())
        )
        output.append(";")
    }
    if (recipient != null) {
        appendRecipientFlags(
            envelope,
            output,
            recipient
        )
    } else {
        // The lambda is only created, never invoked, so nothing is appended here.
        val appendOther = { appendOtherLabel(output) }
    }
    // Every flag ends with ";", so dropping the last character removes the trailing separator:
    // "x;y;" becomes "x;y".
    return if (output.isEmpty()) {
        SigningRestriction.OTHER.toString().lowercase(Locale.getDefault())
    } else {
        output.toString().substring(
            0,
            output.length - 1
        )
    }
}

private fun appendOtherLabel(output: StringBuilder): StringBuilder {
    output.append(
        SigningRestriction.OTHER.toString().lowercase(Locale.getDefault())
    )
    output.append(";")
    return output
}

/**
 * Documents whose display is null do not count; only a display set to something other than INLINE
 * does.
 */
fun hasNonInlineDocuments(envelope: Envelope): Boolean {
    for (document in envelope.documents) {
        if (document.display != null && document.display !== Document.Display.INLINE) {
            return true
        }
    }
    return false
}

/**
 * True as soon as any recipient has at least one tab; false for no recipients.
 */
fun hasRecipientTabs(envelope: Envelope): Boolean {
    for (recipient in envelope.recipients) {
        if (recipient.tabs.isNotEmpty()) {
            return true
        }
    }
    return false
}

/**
 * The routing order must match first. With filterByUser false, that match alone is enough.
 * Otherwise the recipient must also be the user (directly or by signing group), have a
 * clientUserId, have this user as in-person host, or have this user as notary.
 */
fun isCurrentRecipient(
    user: User,
    recipient: Recipient,
    filterByUser: Boolean,
    currentRecipientRoutingOrder: Int
): Boolean {
    return recipient.routingOrder == currentRecipientRoutingOrder &&
            (!filterByUser ||
                    isRecipientUser(
                        recipient,
                        user
                    ) ||
                    recipient.clientUserId != null ||
                    isInPersonHost(
                        recipient,
                        user
                    ) ||
                    isNotaryUser(
                        recipient,
                        user
                    ))
}

fun isSenderOnlySigner(
    envelope: Envelope,
    currentRecipientUser: User?
): Boolean {
    // Requires a single recipient that is the user and whose userId matches the sender id, and
    // that this recipient is a Signer. The size check inside isSoleSenderRecipient runs first, so
    // recipients[0] is reached only when exactly one recipient exists.
    return (currentRecipientUser != null
            && isSoleSenderRecipient(
        envelope,
        currentRecipientUser
    ) &&
            envelope.recipients[0].type === Recipient.Type.Signer)
}

fun isSignerSender(
    envelope: Envelope,
    signer: Recipient
): Boolean {
    // Non-signers are never the sender. For a signer, the sender user id decides when it is set;
    // the sender email is consulted only when that id is null.
    if (signer.type === Recipient.Type.Signer) {
        val senderUserId = envelope.senderUserId
        return if (senderUserId != null) {
            StringUtils.equals(
                senderUserId,
                signer.userId,
                true
            )
        } else {
            val senderEmail = envelope.senderEmail
            senderEmail != null && StringUtils.equals(
                senderEmail,
                signer.email,
                true
            )
        }
    }
    return false
}

/**
 * True for the same envelope-level conditions that make buildSigningLabel emit its envelope flags.
 */
fun requiresEnhancedSigning(envelope: Envelope): Boolean {
    return hasNonInlineDocuments(
        envelope
    ) ||
            envelope.is21CFRPart11 ||
            !envelope.signerCanSignOnMobile
}

/**
 * Despite the name, returns true for a recipient matching the user that is no longer pending
 * (signed, completed or declined). Recipients without a userId are skipped entirely, group and
 * notary recipients included.
 */
fun isUserPendingRecipient(
    envelope: Envelope,
    currentRecipientUser: User?
): Boolean {
    if (currentRecipientUser == null) return false
    for (recipient in envelope.recipients) {
        if (recipient.userId == null) continue
        if (StringUtils.equals(
                recipient.userId,
                currentRecipientUser.userID?.toString(),
                true
            ) &&
            recipient.status != null &&
            !isPending(
                recipient
            )
        ) {
            return true
        } else if (recipient.signingGroupUsers != null &&
            recipient.signingGroupUsers!!.isNotEmpty()
        ) {
            // This branch runs only when the direct id check failed. The first group member whose
            // email matches decides the result: true only if that recipient's status is set and
            // not pending.
            for (user in recipient.signingGroupUsers!!) {
                if (user != null && user.email != null &&
                    StringUtils.equals(
                        user.email, currentRecipientUser.email,
                        true
                    )
                ) {
                    return recipient.status != null && !isPending(
                        recipient
                    )
                }
            }
        } else if (isNotaryUser(
                recipient,
                currentRecipientUser
            ) &&
            recipient.status === Recipient.Status.COMPLETED
        ) {
            // A notary recipient counts only once COMPLETED, not merely signed.
            return true
        }
    }
    return false
}

/**
 * Looks only at recipients in the current section, computed with filterByUser true for this user.
 * The user qualifies as the recipient, as the notary host by user id, or as the host by email.
 */
fun isCurrentNotaryHost(
    envelope: Envelope,
    currentRecipientUser: User?
): Boolean {
    if (currentRecipientUser == null) return false
    val recipients: List<Recipient>? = groupRecipientsBySection(
        envelope,
        currentRecipientUser,
        true
    )[Envelope.RecipientSection.CURRENT]
    if (recipients != null) {
        for (recipient in recipients) {
            val isRecipientUser = isRecipientUser(
                recipient,
                currentRecipientUser
            )
            if (isRecipientUser) return true
            if (recipient.notaryHost != null &&
                StringUtils.equals(
                    recipient.notaryHost?.userId,
                    currentRecipientUser.userID.toString(),
                    true
                )
            ) {
                return true
            } else if (recipient.hostEmail != null &&
                StringUtils.equals(
                    recipient.hostEmail,
                    currentRecipientUser.email,
                    true
                )
            ) {
                return true
            }
        }
    }
    return false
}

/**
 * A null user is never the sender; otherwise the decision is delegated with the user's id and
 * email.
 */
fun isUserSender(
    envelope: Envelope,
    currentRecipientUser: User?, firstToSignOnly: Boolean
): Boolean {
    return if (currentRecipientUser == null) false else isUserFirstToAct(
        envelope,
        currentRecipientUser.userID,
        currentRecipientUser.email,
        firstToSignOnly
    )
}

fun isUserFirstToAct(
    envelope: Envelope,
    userId: UUID?, userEmail: String?,
    firstToSignOnly: Boolean
): Boolean {
    if (userId == null) return false
    val senderUserId = envelope.senderUserId
    // The sender user id takes precedence. The email is compared only when that id is missing, and
    // the recipient scan runs only when both are missing.
    if (senderUserId != null) {
        return StringUtils.equals(senderUserId, userId.toString(), true)
    }
    val senderEmail = envelope.senderEmail
    if (senderEmail != null) {
        return StringUtils.equals(
            senderEmail,
            userEmail,
            true
        )
    }
    val firstRoutingOrder = firstRoutingOrder(
        envelope
    )
    // In the fallback, a recipient with the same userId makes the result false. With
    // firstToSignOnly true, any such recipient does so; otherwise only one at or before the first
    // routing order does. A user found in no such recipient gets true.
    for (recipient in envelope.recipients) {
        if ((userId.toString() == recipient.userId) &&
            (firstToSignOnly || recipient.routingOrder <= firstRoutingOrder)
        ) {
            return false
        }
    }
    return true
}

/**
 * True only for an envelope with exactly one recipient, who is this user, with a non-null sender
 * id that matches the user's id.
 */
fun isSoleSenderRecipient(
    envelope: Envelope,
    user: User
): Boolean {
    return (envelope.recipients.size == 1
            && isRecipientUser(
        envelope.recipients[0],
        user
    ) &&
            envelope.senderUserId != null &&
            StringUtils.equals(
                envelope.senderUserId,
                user.userID?.toString(),
                true
            ))
}

/**
 * Carbon-copy recipients are ignored. Exactly one other recipient must remain, and it must be this
 * user, be a Signer and match the sender id. Example: a self-signer plus two CC recipients
 * qualifies; two signers do not.
 */
fun isSelfSendingSigner(
    envelope: Envelope,
    user: User
): Boolean {
    val recipients: MutableList<Recipient> =
        ArrayList()
    recipients.addAll(envelope.recipients)
    val nonCarbonCopyRecipients: MutableList<Recipient> =
        ArrayList()
    for (recipient in recipients) {
        if (recipient.type !== Recipient.Type.CarbonCopy) {
            nonCarbonCopyRecipients.add(recipient)
        }
    }
    return (nonCarbonCopyRecipients.size == 1) &&
            isRecipientUser(
                nonCarbonCopyRecipients[0],
                user
            ) &&
            (nonCarbonCopyRecipients.get(0).type === Recipient.Type.Signer) &&
            (envelope.senderUserId != null &&
                    StringUtils.equals(
                        envelope.senderUserId,
                        user.userID.toString(),
                        true
                    ))
}

/**
 * True when the user is one of the envelope's signers, directly or through a signing group.
 */
fun isUserSigner(
    envelope: Envelope,
    user: User?
): Boolean {
    // A null user is never a signer.
    return user != null && envelope.recipients.any {
        it.type === Recipient.Type.Signer && isRecipientUser(it, user)
    }
}
