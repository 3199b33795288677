/*
 * Builds the rows of a recipient list from the current envelope and user. buildRecipientItems
 * groups recipients into sections and turns current and waiting recipients into SignerListItem
 * rows. Each row gets a description and a status text, and the rows are then sorted by routing
 * order. Private helpers supply the description and status by branching on recipient type, pending
 * state and signing group membership, reading labels from application string resources. A missing
 * envelope or user is logged and yields null instead of a list.
 */
package signing.viewmodel

import android.app.Application
import android.os.ParcelUuid
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import app.model.provider.UserProvider
import app.resources7.StringResourceIds
import com.dalvoza.ink.SignerListFragment
import com.dalvoza.envelope.domain.bizobj.Envelope
import com.dalvoza.envelope.domain.bizobj.Recipient
import com.dalvoza.signing.ui.StringResources
import envelope.EnvelopeSupplier
import envelope.util.getDisplayNameForUser
import envelope.util.groupRecipientsBySection
import envelope.util.hasWitnessRecipient
import envelope.util.isPending
import java.util.Collections
import app.util.logging.DsLogger
import envelope.util.compareRecipients
import model.SignerListItem

class RecipientListViewModel(
    private val application: Application,
    private val userInfo: UserProvider,
    private val envelopeInfo: EnvelopeSupplier,
    private val dsLogger: DsLogger
) : ViewModel() {

    var envelopeUuid: ParcelUuid? = null

    var filteredView = false

    var signingView = false

    fun buildRecipientItems(): List<SignerListItem>? {

        // Both values are read once here and reused for every row built below.
        val envelope = envelopeInfo.envelope
        val user = userInfo.user
        if (envelope == null || user == null) {
            // When both are missing, the message names only the user.
            val message = if (user == null) "User is null" else "Envelope is null"
            dsLogger.logError(
                101,
                "CRASH_ANALYTICS_ENVELOPE_NULLABILITY_TAG " + SignerListFragment.TAG,
                message,
                Exception(message),
                1
            )
            return null
        }

        // Rows come only from the CURRENT and WAITING sections of this grouping.
        val recipientSections = groupRecipientsBySection(envelope, user, true)
        val currentRecipients = recipientSections[Envelope.RecipientSection.CURRENT]
        val waitingRecipients = recipientSections[Envelope.RecipientSection.WAITING]

        val items = mutableListOf<SignerListItem>()

        currentRecipients?.forEach { recipient ->
            val isSignerCurrentRecipient: Boolean
            // A current recipient is flagged unless it is a Witnesses recipient or
            // hasWitnessRecipient returns true for it against the envelope's recipients; waiting
            // recipients below are always false.
            if (recipient.type !== Recipient.Type.Witnesses) {
                isSignerCurrentRecipient = !hasWitnessRecipient(recipient, envelope.recipients)
            } else {
                isSignerCurrentRecipient = false
            }

            items.add(
                SignerListItem(
                    recipient,
                    getDisplayNameForUser(recipient, user),
                    describeRecipient(recipient),
                    statusText(recipient),
                    isSignerCurrentRecipient
                )
            )
        }

        waitingRecipients?.forEach { recipient ->
            items.add(
                SignerListItem(
                    recipient,
                    getDisplayNameForUser(recipient, user),
                    describeRecipient(recipient),
                    statusText(recipient),
                    false
                )
            )
        }

        // Rows are added current first, then waiting, and sorting then reorders them by routing
        // order.
        sortRecipients(items)

        return items
    }

    private fun describeRecipient(recipient: Recipient): String {

        // Signing group membership takes precedence over type: such a recipient is described by
        // its members' emails, e.g. two members give "first, second", with null users and null
        // emails skipped.
        return if (!recipient.signingGroupUsers.isNullOrEmpty()) {
            val names = mutableListOf<String>()
            recipient.signingGroupUsers?.forEach { user ->
                user?.run { email?.let { names.add(it) } }
            }
            TextUtils.join(", ", names)
        }
        else if (recipient.type === Recipient.Type.InPersonSigner) {
            // A notary host's name is used only for NOTARY signing with a non-null notaryHost;
            // otherwise the recipient's hostName fills the same hosted-by template.
            if (recipient.inPersonSigningType === Recipient.IPSType.NOTARY && recipient.notaryHost != null) {
                String.format(application.getString(StringResourceIds.Recipients_hosted_by), recipient.notaryHost?.name)
            } else {
                String.format(application.getString(StringResourceIds.Recipients_hosted_by), recipient.hostName)
            }
        } else {
            recipient.email.toString()
        }
    }

    private fun statusText(recipient: Recipient): String {
        // Types without a branch, such as Witnesses, reach else, which checks for a declined
        // status and then a failed access code before falling back to the type's enum name. A
        // declined Signer therefore gets signingStatus, not the declined label.
        return when (recipient.type) {
            Recipient.Type.Signer -> signingStatus(recipient)
            Recipient.Type.InPersonSigner -> inPersonStatus(recipient)
            Recipient.Type.CarbonCopy -> copyStatusText(recipient)
            Recipient.Type.Agent -> if (isPending(recipient)) application.getString(StringResourceIds.Recipients_Specify_Recipients) else
                application.getString(StringResourceIds.Common_Completed)
            Recipient.Type.Editor -> if (isPending(recipient)) application.getString(StringResourceIds.Recipients_AllowToEdit) else
                application.getString(StringResourceIds.Common_Completed)
            Recipient.Type.Intermediary -> if (isPending(recipient)) application.getString(StringResourceIds.Recipients_Update_Recipients) else
                application.getString(StringResourceIds.Common_Completed)
            Recipient.Type.CertifiedDelivery -> if (isPending(recipient)) application.getString(
                StringResourceIds.Recipients_needs_to_view
            ) else
                application.getString(StringResourceIds.Recipients_viewed)
            else -> if (recipient.status === Recipient.Status.DECLINED) {
                application.getString(StringResourceIds.Recipients_declined)
            } else if (recipient.accessCodeStatus === Recipient.AccessCodeStatus.FAILED) {
                application.getString(StringResourceIds.Recipients_auth_failed)
            } else
                recipient.type.name
        }
    }

    private fun copyStatusText(recipient: Recipient): String {
        // A pending copy recipient reads as receiving a copy; any other reads as having received
        // one.
        return if (isPending(recipient)) application.getString(StringResourceIds.Recipients_receives_copy) else application.getString(
            StringResourceIds.Recipients_received_copy
        )
    }

    private fun signingStatus(recipient: Recipient): String {
        // A non-null clientUserId gives an empty status whatever the pending state.
        return if (recipient.clientUserId != null) {
            ""
        } else {
            return if (isPending(recipient)) {
                application.getString(StringResourceIds.Recipients_needs_to_sign)
            } else if (!recipient.signingGroupUsers.isNullOrEmpty()) {
                String.format(application.getString(StringResources.Recipients_signed_by), recipient.name)
            } else {
                application.getString(StringResourceIds.Recipients_signed)
            }
        }
    }

    private fun inPersonStatus(recipient: Recipient): String {
        return if (isPending(recipient)) {
            // NOTARY is checked only while pending; once signed, notary and other in-person
            // signers share the signed-in-person label.
            if (recipient.inPersonSigningType === Recipient.IPSType.NOTARY) {
                application.getString(StringResources.Documents_NeedsToNotarize)
            } else {
                application.getString(StringResourceIds.Recipients_needs_to_sign_inperson)
            }
        } else {
            application.getString(StringResourceIds.Recipients_signed_inperson)
        }
    }

    private fun sortRecipients(items: MutableList<SignerListItem>?) {
        // Collections.sort sorts the list in place and is stable, so rows the comparator calls
        // equal keep their current-then-waiting order.
        Collections.sort(items, object : Comparator<SignerListItem> {
            // Null items or null recipients sort last. Equal routing orders fall through to
            // compareRecipients. Otherwise the order is ascending, e.g. routing
            // order 1 before 3, because 1 - 3 = -2.
            override fun compare(thisLi: SignerListItem?, otherLi: SignerListItem?): Int {

                val thisRecipient = thisLi?.recipient
                val otherRecipient = otherLi?.recipient

                return if (thisRecipient == null) {
                    if (otherRecipient == null) 0 else 1
                } else if (otherRecipient == null) {
                    -1
                } else if (thisRecipient.routingOrder == otherRecipient.routingOrder) {
                    compareRecipients(thisRecipient, otherRecipient)
                } else {
                    thisRecipient.routingOrder - otherRecipient.routingOrder
                }
            }
        })
    }
}
