/*
 * Answers per-recipient questions: display names, whether a user is the recipient (directly,
 * through a signing group, as in-person host or as notary), pending status, stamps, signature
 * providers and witnesses, and how recipients sort. isRecipientUser combines the id check with
 * isUserInSigningGroup, and most identity checks elsewhere build on it. Signature-provider checks
 * look only at the first entry of recipientSignatureProviders, and compareRecipients orders by
 * isSigningBlocked before display name.
 */
package envelope.util

import com.dalvoza.core.data.user.User
import com.dalvoza.envelope.domain.bizobj.Recipient
import com.dalvoza.envelope.domain.bizobj.Tab
import text.StringUtils

fun getRecipientDisplayName(recipient: Recipient): String? {
    // A non-empty signing group shows the group name. Otherwise a notary-signing recipient shows
    // its host name and any other recipient shows its own name; each of these may be null.
    return if (recipient.signingGroupUsers.isNullOrEmpty()) {
        if (isNotarySigning(
                recipient
            )
        ) recipient.hostName else recipient.name
    } else {
        recipient.signingGroupName
    }
}

fun getDisplayNameForUser(
    recipient: Recipient,
    user: User
): String? {
    // When the user is a member of the recipient's signing group by user id, the user's own name
    // is returned instead of the group name.
    if (recipient.signingGroupUsers != null) {
        for (groupUser in recipient.signingGroupUsers!!) {
            if (StringUtils.equals(
                    user.userID?.toString(),
                    groupUser?.userId,
                    true
                )
            ) {
                return user.userName
            }
        }
    }
    return getRecipientDisplayName(
        recipient
    )
}

fun isUserInSigningGroup(
    recipient: Recipient,
    user: User?
): Boolean {
    // A null user, or a user without an id, is never in a group; group entries that are null or
    // have no userId are skipped.
    if (user?.userID == null) return false
    if (recipient.signingGroupUsers != null) {
        for (recipientToCheck in recipient.signingGroupUsers!!) {
            if (recipientToCheck?.userId != null &&
                StringUtils.areEqual(
                    user.userID.toString(),
                    recipientToCheck.userId
                )
            ) {
                return true
            }
        }
    }
    return false
}

fun hasStampTab(recipient: Recipient): Boolean {
    for (tab in recipient.tabs) {
        if (tab.stampType != null && tab.stampType === Tab.StampType.STAMP) return true
    }
    return false
}

/**
 * A null status also counts as pending, since it differs from all three final statuses.
 */
fun isPending(recipient: Recipient): Boolean {
    return recipient.status !== Recipient.Status.SIGNED &&
            recipient.status !== Recipient.Status.COMPLETED &&
            recipient.status !== Recipient.Status.DECLINED
}

fun usesSignatureProvider(recipient: Recipient): Boolean {
    return hasCustomSignatureProvider(
        recipient,
        false
    )
}

/**
 * Only the first provider is inspected. With includeImageOnlyProvider false, a first provider
 * equal to the image-only name does not count as custom.
 */
fun hasCustomSignatureProvider(
    recipient: Recipient,
    includeImageOnlyProvider: Boolean
): Boolean {
    return !recipient.recipientSignatureProviders.isEmpty() &&
            (includeImageOnlyProvider || !StringUtils.equals(
                recipient.recipientSignatureProviders[0],
                "universalSignaturepen_imageonly", true
            ))
}

/**
 * Same conditions as isSigningBlocked, plus any recipient whose first signature provider is not
 * one of the universal ones.
 */
fun needsSpecialHandling(recipient: Recipient): Boolean {
    return (hasStampTab(recipient) ||
            recipient.notaryHost != null ||
            recipient.type === Recipient.Type.Editor ||
            recipient.type === Recipient.Type.Intermediary ||
            recipient.type === Recipient.Type.Agent ||
            recipient.type === Recipient.Type.Witnesses ||
            recipient.identityVerificationEnabled == true ||
            !usesDefaultSignatureProvider(recipient))
}

fun usesDefaultSignatureProvider(recipient: Recipient): Boolean {
    // An empty provider list counts as default, so recipients with no provider set are treated as
    // using the default.
    return (recipient.recipientSignatureProviders.isEmpty() ||
            isUniversalSignatureProvider(
                recipient.recipientSignatureProviders[0]
            ))
}

/**
 * True only when provider equals one of these four fixed names, as compared by StringUtils.equals.
 */
fun isUniversalSignatureProvider(provider: String?): Boolean {
    return StringUtils.equals(
        "universalSignaturepen_imageonly",
        provider, true
    ) ||
            StringUtils.equals(
                "universalsignaturepen_default", provider,
                true
            ) ||
            StringUtils.equals(
                "universalsignaturepen_docusignsigningappliance_tsp",
                provider, true
            ) ||
            StringUtils.equals(
                "universalsignaturepen_opentrust_hash_tsp",
                provider, true
            )
}

fun isRecipientUser(
    recipient: Recipient,
    user: User
): Boolean {
    // Signing-group membership is checked first; a direct match needs both ids non-null and equal.
    return isUserInSigningGroup(
        recipient,
        user
    ) || (user.userID != null &&
            recipient.userId != null &&
            StringUtils.areEqual(
                user.userID.toString(),
                recipient.userId
            ))
}

fun isInPersonHost(
    recipient: Recipient,
    host: User?
): Boolean {
    // Applies only to InPersonSigner recipients. The host needs a non-empty user name and a
    // non-empty email, and both must match the recipient's host name and host email.
    return (host != null &&
            recipient.type === Recipient.Type.InPersonSigner &&
            host.userName.length > 0 &&
            StringUtils.equals(
                host.userName, recipient.hostName,
                true
            ) &&
            !host.email.isNullOrEmpty() &&
            StringUtils.equals(host.email, recipient.hostEmail, true))
}

fun isNotaryUser(
    recipient: Recipient,
    user: User?
): Boolean {
    // Requires a notary-signing recipient and compares the user's email with the notary host's
    // email.
    return user != null &&
            isNotarySigning(
                recipient
            ) &&
            StringUtils.equals(
                user.email, recipient.notaryHost?.email,
                true
            )
}

fun isNotarySigning(recipient: Recipient): Boolean {
    return recipient.inPersonSigningType === Recipient.IPSType.NOTARY
}

fun hasWitnessRecipient(
    recipient: Recipient,
    recipients: List<Recipient>
): Boolean {
    // A witness recipient itself never reports having a witness. Any other recipient does when
    // some witness recipient's witnessFor equals its recipientId.
    if (recipient.type !== Recipient.Type.Witnesses) {
        for (innerRecipient in recipients) {
            if (innerRecipient.type === Recipient.Type.Witnesses &&
                StringUtils.equals(
                    recipient.recipientId, innerRecipient.witnessFor,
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
 * Orders two recipients: one whose signing is not blocked comes first, then by display name
 * ignoring case, a recipient without a name before one that has a name.
 */
fun compareRecipients(recipient1: Recipient, recipient2: Recipient): Int {
    val blocked1 = isSigningBlocked(recipient1)
    val blocked2 = isSigningBlocked(recipient2)
    if (blocked1 && !blocked2) return 1
    if (!blocked1 && blocked2) return -1
    val name1 = getRecipientDisplayName(recipient1)
        ?: return if (getRecipientDisplayName(recipient2) == null) 0 else -1
    val name2 = getRecipientDisplayName(recipient2) ?: return 1
    // Both names are present here, so case is ignored: "alice" sorts before "Bob".
    return name1.compareTo(name2, true)
}

/**
 * A stamp tab, a notary host, identity verification, or an editor, intermediary, agent or witness
 * type blocks signing in the app.
 */
fun isSigningBlocked(recipient: Recipient): Boolean {
    return hasStampTab(recipient) ||
            recipient.notaryHost != null ||
            recipient.type === Recipient.Type.Editor ||
            recipient.type === Recipient.Type.Intermediary ||
            recipient.type === Recipient.Type.Agent ||
            recipient.type === Recipient.Type.Witnesses ||
            recipient.identityVerificationEnabled == true
}
