/*
 * Turns the envelope model objects into the domain business objects the rest of the app uses:
 * envelopes, recipients, tabs, documents, pages and custom fields. toEnvelope is the main path. It
 * builds the envelope's documents with convertDocuments, its recipients with getRecipients and its
 * custom fields with convertCustomFields. getRecipients runs each recipient role list through
 * convertRecipient, and that method builds the recipient's tabs through convertAllTabs, which
 * calls one converter per tab type. All but one of those converters copy the shared fields through
 * convertTab. The mapper keeps no state between calls, so calls may come in any order, and absent
 * input generally yields an empty list or null.
 */
package app.envelope.repository

import com.dalvoza.envelope.domain.bizobj.Document
import com.dalvoza.envelope.domain.bizobj.EmailNotification
import com.dalvoza.envelope.domain.bizobj.Envelope
import com.dalvoza.envelope.domain.bizobj.NotaryHost
import com.dalvoza.envelope.domain.bizobj.OfflineAttributes
import com.dalvoza.envelope.domain.bizobj.Page
import com.dalvoza.envelope.domain.bizobj.Recipient
import com.dalvoza.envelope.domain.bizobj.SigningGroupUser
import com.dalvoza.envelope.domain.bizobj.Tab
import com.dalvoza.envelope.domain.bizobj.Tab.StampType
import com.dalvoza.envelope.domain.bizobj.Tab.Type
import com.dalvoza.envelope.domain.bizobj.TabListItem
import com.dalvoza.envelope.domain.models.CustomFieldModel
import com.dalvoza.envelope.domain.models.DocumentModel
import com.dalvoza.envelope.domain.models.EmailNotificationModel
import com.dalvoza.envelope.domain.models.EnvelopeCustomFieldsModel
import com.dalvoza.envelope.domain.models.EnvelopeModel
import com.dalvoza.envelope.domain.models.EnvelopeRecipientsModel
import com.dalvoza.envelope.domain.models.FolderItemModel
import com.dalvoza.envelope.domain.models.ListItemModel
import com.dalvoza.envelope.domain.models.NotaryHostModel
import com.dalvoza.envelope.domain.models.OfflineAttributesModel
import com.dalvoza.envelope.domain.models.PageModel
import com.dalvoza.envelope.domain.models.RecipientModel
import com.dalvoza.envelope.domain.models.RecipientSignatureProviderModel
import com.dalvoza.envelope.domain.models.SigningGroupUserModel
import com.dalvoza.envelope.domain.models.TabModel
import com.dalvoza.envelope.domain.models.TabsModel
import com.dalvoza.envelope.domain.models.toCustomFieldV2
import envelope.EnvelopeModelConverter
import java.util.Locale

class EnvelopeModelMapper : EnvelopeModelConverter {
    /**
     * Walks the provider models in order and keeps only the names that are present. A null list
     * gives an empty list, and an entry whose signatureProviderName is null is skipped. For
     * example, providers named "X", null and "Y" produce ["X", "Y"]. The result is always a new
     * mutable list that the caller may change.
     */
    fun convertSignatureProviderNames(list: List<RecipientSignatureProviderModel>?): MutableList<String> {
        val returnList = mutableListOf<String>()
        list?.let {
            for (item in it) {
                item?.let {
                    item.signatureProviderName?.let { returnList.add(it) }
                }
            }
        }

        return returnList
    }

    /**
     * Builds one recipient from a model shared by every role, with the role supplied by
     * getRecipients as type. The constructor takes the identity, routing and status fields plus
     * the converted tabs. The optional fields are then set one by one, so role-specific fields can
     * be layered on afterwards by the caller.
     */
    private fun convertRecipient(rModel: RecipientModel, type: Recipient.Type): Recipient {
        val recipient = Recipient(
            rModel.recipientId,
            rModel.name,
            rModel.email,
            rModel.hostName,
            rModel.hostEmail,
            type,
            rModel.routingOrder,
            rModel.status,
            rModel.roleName,
            convertAllTabs(rModel.tabs)
        )
        recipient.userId = rModel.userId
        // The notification's subject and body are copied flat onto the recipient here and again as
        // a whole object at the end of the method. When there is no notification, both flat fields
        // and the object stay null.
        recipient.emailBody = rModel.emailNotification?.emailBody
        recipient.emailSubject = rModel.emailNotification?.emailSubject
        recipient.signedDateTime = rModel.signedDateTime
        recipient.clientUserId = rModel.clientUserId
        recipient.deliveryMethod = rModel.deliveryMethod
        recipient.recipientIdGuid = rModel.recipientIdGuid
        // A recipient whose model gives no creation reason is treated as created by the sender.
        recipient.creationReason = rModel.creationReason ?: Recipient.CreationReason.SENDER
        recipient.declinedReason = rModel.declinedReason
        recipient.declinedDateTime = rModel.declinedDateTime
        recipient.deliveredDateTime = rModel.deliveredDateTime
        recipient.sentDateTime = rModel.sentDateTime
        recipient.signedDateTime = rModel.signedDateTime
        recipient.accessCode = rModel.accessCode
        // The null-propagating chain yields null when the authentication status, the access code
        // result or its status is absent, so a missing check never throws here.
        recipient.accessCodeStatus = rModel.recipientAuthenticationStatus?.accessCodeResult?.status
        recipient.signatureProviderStatus =
            rModel.recipientAuthenticationStatus?.signatureProviderResult?.status
        recipient.requireSignerCertificate = rModel.requireSignerCertificate
        recipient.signingGroupId = rModel.signingGroupId
        recipient.signingGroupName = rModel.signingGroupName
        // Signing group users and provider names always come back as lists, empty when the model
        // has none. excludedDocuments instead stays null when absent, and otherwise becomes a new
        // mutable copy.
        recipient.signingGroupUsers = convertSigningGroupUsers(rModel.signingGroupUsers)
        recipient.recipientSignatureProviders =
            convertSignatureProviderNames(rModel.recipientSignatureProviders)
        recipient.note = rModel.note
        recipient.canSignOffline = rModel.canSignOffline
        recipient.excludedDocuments = rModel.excludedDocuments?.toMutableList()
        recipient.idCheckConfigurationName = rModel.idCheckConfigurationName
        // The flag is true whenever any identity verification object exists on the model, whatever
        // that object contains.
        recipient.identityVerificationEnabled = rModel.identityVerification != null
        recipient.offlineAttributes = convertOfflineAttributes(rModel.offlineAttributes)
        recipient.emailNotification = convertEmailNotification(rModel.emailNotification)

        return recipient
    }

    /**
     * Copies the fields every tab type shares and leaves value, selection, scale and similar
     * fields to the per-type converter that called it. Radio buttons do not pass through here
     * because they are built from group and radio models separately.
     */
    private fun convertTab(tModel: TabModel, type: Type): Tab {
        val tab = Tab(
            tabId = tModel.tabId,
            documentId = tModel.documentId,
            recipientId = tModel.recipientId,
            type = type
        )

        // A missing name becomes an empty string, while tabLabel keeps its null.
        tab.name = tModel.name ?: ""
        tab.tabLabel = tModel.tabLabel

        tab.pageNumber = tModel.pageNumber
        // optional tab == not required tab
        tab.required = tModel.required && !tModel.optional
        tab.locked = tModel.locked
        tab.xPosition = tModel.xPosition
        tab.yPosition = tModel.yPosition
        tab.width = tModel.width
        tab.height = tModel.height
        return tab
    }

    /**
     * Attachment Tab --------------------------------------
     */
    private fun convertSignerAttachmentTabs(tabsModel: TabsModel): List<Tab> {
        // Signer attachment tabs carry only the shared fields. A null attachment list gives an
        // empty result, as it does in every per-type converter here.
        val returnList = mutableListOf<Tab>()
        tabsModel.signerAttachmentTabs?.let {
            for (tModel in it) {
                returnList.add(convertTab(tModel, Type.SignerAttachment))
            }
        }
        return returnList
    }

    /**
     * Check Tab ------------------------------------------
     */
    private fun convertCheckboxTabs(tabsModel: TabsModel): List<Tab> {
        val returnList = mutableListOf<Tab>()
        tabsModel.checkboxTabs?.let {
            for (tModel in it) {
                val tab = convertTab(tModel, Type.Checkbox)
                // A checkbox keeps its state twice: as text in value (selected=true gives "true")
                // and as the boolean selected.
                tab.value = "${tModel.selected}"
                tab.selected = tModel.selected
                returnList.add(tab)
            }
        }
        return returnList
    }


    /**
     * List Tab ------------------------------------------
     */
    private fun convertListTabs(tabsModel: TabsModel): List<Tab> {
        val returnList = mutableListOf<Tab>()
        tabsModel.listTabs?.let {
            for (tModel in it) {
                val tab = convertTab(tModel, Type.List)
                // A list tab's current value defaults to an empty string when the model has none.
                tab.value = tModel.value ?: ""
                // Items are tagged with the tab's id, so a tab whose tabId is null ends up with no
                // items even when the model lists some.
                tab.listItems = convertListItems(tModel.tabId, tModel.listItems)
                returnList.add(tab)
            }
        }
        return returnList
    }

    /**
     * Company Tab --------------------------------------
     */
    private fun convertCompanyTabs(tabsModel: TabsModel): List<Tab> {
        val returnList = mutableListOf<Tab>()
        tabsModel.companyTabs?.let {
            for (tModel in it) {
                val tab = convertTab(tModel, Type.Company)
                // Text-like tabs such as company, date signed and the name tabs below copy value
                // and replace a null with "".
                tab.value = tModel.value ?: ""
                returnList.add(tab)
            }
        }
        return returnList
    }

    /**
     * DateSigned Tab -----------------------------------------------
     */
    private fun convertDateSignedTabs(tabsModel: TabsModel): List<Tab> {
        val returnList = mutableListOf<Tab>()
        tabsModel.dateSignedTabs?.let {
            for (tModel in it) {
                val tab = convertTab(tModel, Type.DateSigned)
                tab.value = tModel.value ?: ""
                returnList.add(tab)
            }
        }
        return returnList
    }

    /**
     * FirstName Tab -------------------------------------------------
     */
    private fun convertFirstNameTabs(tabsModel: TabsModel): List<Tab> {
        val returnList = mutableListOf<Tab>()
        tabsModel.firstNameTabs?.let {
            for (tModel in it) {
                val tab = convertTab(tModel, Type.FirstName)
                tab.value = tModel.value ?: ""
                returnList.add(tab)
            }
        }
        return returnList
    }

    /**
     * LastName Tab -----------------------------------------------
     */
    private fun convertLastNameTabs(tabsModel: TabsModel): List<Tab> {
        val returnList = mutableListOf<Tab>()
        tabsModel.lastNameTabs?.let {
            for (tModel in it) {
                val tab = convertTab(tModel, Type.LastName)
                tab.value = tModel.value ?: ""
                returnList.add(tab)
            }
        }
        return returnList
    }

    /**
     * Signature Tab ----------------------------------------------
     */
    fun convertSignHereTabs(tabsModel: TabsModel): List<Tab> {
        val returnList = mutableListOf<Tab>()
        tabsModel.signHereTabs?.let {
            for (tModel in it) {
                // The stamp type text is upper-cased with Locale.ENGLISH, which keeps the result
                // independent of the device locale, and is then matched against the enum names.
                // For example, "signature" becomes "SIGNATURE" and matches. An unrecognized or
                // missing stamp type falls back to SIGNATURE.
                val stampType = tModel.stampType?.let { stamp ->
                    StampType.values().firstOrNull { it.name == stamp.uppercase(Locale.ENGLISH) } ?: StampType.SIGNATURE
                } ?: StampType.SIGNATURE
                val tab = convertTab(tModel, Type.Signature)
                tab.stampType = stampType
                // The scale is copied as given, with no check or default.
                tab.scaleValue = tModel.scaleValue
                returnList.add(tab)
            }
        }
        return returnList
    }

    /**
     * Initials Tab -----------------------------------------------
     */
    private fun convertInitialHereTabs(tabsModel: TabsModel): List<Tab> {
        val returnList = mutableListOf<Tab>()
        tabsModel.initialHereTabs?.let {
            for (tModel in it) {
                val tab = convertTab(tModel, Type.Initials)
                // Initials keep a scale value like signatures but get no stamp type.
                tab.scaleValue = tModel.scaleValue
                returnList.add(tab)
            }
        }
        return returnList
    }

    /**
     * Note Tab ----------------------------------------------
     */
    private fun convertNoteTabs(tabsModel: TabsModel): List<Tab> {
        val returnList = mutableListOf<Tab>()
        tabsModel.noteTabs?.let {
            for (tModel in it) {
                // Note tabs carry only the shared fields, so value is not copied for them.
                val tab = convertTab(tModel, Type.Note)
                returnList.add(tab)
            }
        }
        return returnList
    }

    /**
     * FullName Tab ----------------------------------------------------
     */
    private fun convertFullNameTabs(tabsModel: TabsModel): List<Tab> {
        val returnList = mutableListOf<Tab>()
        tabsModel.fullNameTabs?.let {
            for (tModel in it) {
                val tab = convertTab(tModel, Type.FullName)
                tab.value = tModel.value ?: ""
                // Full name tabs, like text tabs, keep maxLength alongside their value.
                tab.maxLength = tModel.maxLength
                returnList.add(tab)
            }
        }
        return returnList
    }

    /**
     * Text Tab --------------------------------------------
     */
    private fun convertTextTabs(tabsModel: TabsModel): List<Tab> {
        val returnList = mutableListOf<Tab>()
        tabsModel.textTabs?.let {
            for (tModel in it) {
                val tab = convertTab(tModel, Type.Text)
                tab.value = tModel.value ?: ""
                tab.maxLength = tModel.maxLength
                returnList.add(tab)
            }
        }
        return returnList
    }

    /**
     * Title Tab ---------------------------------------------
     */
    private fun convertTitleTabs(tabsModel: TabsModel): List<Tab> {
        val returnList = mutableListOf<Tab>()
        tabsModel.titleTabs?.let {
            for (tModel in it) {
                val tab = convertTab(tModel, Type.Title)
                tab.value = tModel.value ?: ""
                returnList.add(tab)
            }
        }
        return returnList
    }

    /**
     * Decline Tab --------------------------------------------
     */
    private fun convertDeclineTabs(tabsModel: TabsModel): List<Tab> {
        val returnList = mutableListOf<Tab>()
        tabsModel.declineTabs?.let {
            for (tModel in it) {
                val tab = convertTab(tModel, Type.Decline)
                returnList.add(tab)
            }
        }
        return returnList
    }

    /**
     * Radio Group Tab ----------------------------------------
     */

    private fun convertRadioGroupTabs(tabsModel: TabsModel): List<Tab> {
        // Flattens radio groups into one tab per radio button, and a group with a null radio list
        // adds nothing. Each tab takes its document and recipient from the group and its position,
        // page and flags from the radio. For example, group "g" with radio "A" selected and radio
        // "B" not selected gives two tabs: name "A" with value "true" and name "B" with value
        // "false", both with groupName "g".
        val returnList = mutableListOf<Tab>()
        tabsModel.radioGroupTabs?.let {
            for (tModel in it) {
                tModel.radios?.let {
                    for (r in it) {
                        val tab = Tab(
                            tabId = r.tabId,
                            documentId = tModel.documentId,
                            recipientId = tModel.recipientId,
                            type = Type.Radio,

                            )
                        // A radio's own value becomes the tab name, falling back to the text
                        // "false" when it is missing.
                        tab.name = r.value ?: "false"
                        tab.pageNumber = r.pageNumber
                        // Unlike convertTab, required comes straight from the radio with no
                        // optional flag involved.
                        tab.required = r.required
                        tab.locked = r.locked
                        tab.xPosition = r.xPosition
                        tab.yPosition = r.yPosition
                        // Radio tabs always get zero width and height instead of a size from the
                        // model.
                        tab.width = 0
                        tab.height = 0
                        // Tabs from the same group share this group name, which is the only link
                        // between them after flattening.
                        tab.groupName = tModel.groupName ?: ""
                        // The selection is stored as text, "true" or "false", in value.
                        tab.value = "${r.selected}"
                        returnList.add(tab)
                    }

                }
            }
        }
        return returnList
    }

    /**
     * Formula Tab ---------------------------------------------------
     */
    private fun convertFormulaTabs(tabsModel: TabsModel): List<Tab> {
        val returnList = mutableListOf<Tab>()
        tabsModel.formulaTabs?.let {
            for (tModel in it) {
                val tab = convertTab(tModel, Type.Formula)
                // A formula tab only records whether payment details exist. Their content and the
                // formula value are not copied.
                tab.paymentsAvailable = tModel.paymentDetails != null
                returnList.add(tab)
            }
        }
        return returnList
    }

    /**
     * Email Tab -----------------------------------------------------
     */
    private fun convertEmailTabs(tabsModel: TabsModel): List<Tab> {
        val returnList = mutableListOf<Tab>()
        tabsModel.emailTabs?.let {
            for (tModel in it) {
                val tab = convertTab(tModel, Type.Email)
                tab.value = tModel.value ?: ""
                returnList.add(tab)
            }
        }
        return returnList
    }

    /**
     * Email address tabs are converted separately from email tabs and keep their own type, each
     * defaulting value to "".
     */
    private fun convertEmailAddressTabs(tabsModel: TabsModel): List<Tab> {
        val returnList = mutableListOf<Tab>()
        tabsModel.emailAddressTabs?.let {
            for (tModel in it) {
                val tab = convertTab(tModel, Type.EmailAddress)
                tab.value = tModel.value ?: ""
                returnList.add(tab)
            }
        }

        return returnList
    }

    /**
     * Approve Tab ----------------------------------------------------
     */
    private fun convertApproveTabs(tabsModel: TabsModel): List<Tab> {
        val returnList = mutableListOf<Tab>()
        tabsModel.approveTabs?.let {
            for (tModel in it) {
                // Approve tabs map to the type named Approved.
                val tab = convertTab(tModel, Type.Approved)
                tab.value = tModel.value ?: ""
                returnList.add(tab)
            }
        }
        return returnList
    }

    /**
     * Number Tab ----------------------------------------------------
     */
    private fun convertNumberTabs(tabsModel: TabsModel): List<Tab> {
        val returnList = mutableListOf<Tab>()
        tabsModel.numberTabs?.let {
            for (tModel in it) {
                val tab = convertTab(tModel, Type.Number)
                // Number, envelope id, SSN and zip tabs carry only the shared fields.
                returnList.add(tab)
            }
        }
        return returnList
    }

    /**
     * Envelope Id Tab ------------------------------------------------------------------
     */
    private fun convertEnvelopeIdTabs(tabsModel: TabsModel): List<Tab> {
        val returnList = mutableListOf<Tab>()
        tabsModel.envelopeIdTabs?.let {
            for (tModel in it) {
                val tab = convertTab(tModel, Type.EnvelopeId)
                returnList.add(tab)
            }
        }
        return returnList
    }

    /**
     * SSN Tab -------------------------------------------
     */
    private fun convertSsnTabs(tabsModel: TabsModel): List<Tab> {
        val returnList = mutableListOf<Tab>()
        tabsModel.ssnTabs?.let {
            for (tModel in it) {
                val tab = convertTab(tModel, Type.Ssn)
                returnList.add(tab)
            }
        }
        return returnList
    }

    /**
     * Zip Tab ----------------------------------------
     */
    private fun convertZipTabs(tabsModel: TabsModel): List<Tab> {
        val returnList = mutableListOf<Tab>()
        tabsModel.zipTabs?.let {
            for (tModel in it) {
                val tab = convertTab(tModel, Type.Zip)
                returnList.add(tab)
            }
        }
        return returnList
    }

    /**
     * A null notary host maps to null, and otherwise every field is copied one to one.
     */
    fun convertNotaryHost(model: NotaryHostModel?): NotaryHost? {
        model?.let {
            return NotaryHost(
                name = it.name,
                email = it.email,
                hostRecipientId = it.hostRecipientId,
                recipientId = it.recipientId,
                recipientIdGuid = it.recipientIdGuid,
                requireIdLookup = it.requireIdLookup,
                userId = it.userId,
                roleName = it.roleName,
                status = it.status
            )
        }
        return null
    }

    /**
     * Offline attributes follow the same pattern: null in gives null out, and otherwise a
     * field-for-field copy.
     */
    fun convertOfflineAttributes(model: OfflineAttributesModel?): OfflineAttributes? {
        model?.let {
            return OfflineAttributes(
                gpsLongitude = it.gpsLongitude,
                gpsLatitude = it.gpsLatitude,
                deviceModel = it.deviceModel,
                deviceName = it.deviceName,
                accountEsignId = it.accountEsignId,
                offlineSigningHash = it.offlineSigningHash,
            )
        }
        return null
    }

    /**
     * Gathers all of a recipient's tabs into one list grouped by type in a fixed order: signature,
     * initials, text, full name, title, company, first name, last name, date signed, checkbox,
     * list, email address, radio, email, approve, decline, formula, envelope id, note, number,
     * signer attachment, SSN and zip. Within each type the model's order is kept. Position on the
     * page or in the document plays no part in the order. A null model gives an empty list.
     */
    fun convertAllTabs(model: TabsModel?): List<Tab> {
        val fullList = mutableListOf<Tab>()
        if (model != null) {
            val signHereTabs = convertSignHereTabs(model)
            if (signHereTabs.isNotEmpty()) {
                fullList.addAll(signHereTabs)
            }
            val initialHereTabs = convertInitialHereTabs(model)
            if (initialHereTabs.isNotEmpty()) {
                fullList.addAll(initialHereTabs)
            }
            val textTabs = convertTextTabs(model)
            if (textTabs.isNotEmpty()) {
                fullList.addAll(textTabs)
            }
            val fullNameTabs = convertFullNameTabs(model)
            if (fullNameTabs.isNotEmpty()) {
                fullList.addAll(fullNameTabs)
            }
            val titleTabs = convertTitleTabs(model)
            if (titleTabs.isNotEmpty()) {
                fullList.addAll(titleTabs)
            }
            val companyTabs = convertCompanyTabs(model)
            if (companyTabs.isNotEmpty()) {
                fullList.addAll(companyTabs)
            }
            val firstNameTabs = convertFirstNameTabs(model)
            if (firstNameTabs.isNotEmpty()) {
                fullList.addAll(firstNameTabs)
            }
            val lastNameTabs = convertLastNameTabs(model)
            if (lastNameTabs.isNotEmpty()) {
                fullList.addAll(lastNameTabs)
            }
            val dateSignedTabs = convertDateSignedTabs(model)
            if (dateSignedTabs.isNotEmpty()) {
                fullList.addAll(dateSignedTabs)
            }
            val checkboxTabs = convertCheckboxTabs(model)
            if (checkboxTabs.isNotEmpty()) {
                fullList.addAll(checkboxTabs)
            }
            val listTabs = convertListTabs(model)
            if (listTabs.isNotEmpty()) {
                fullList.addAll(listTabs)
            }
            val emailAddressTabs = convertEmailAddressTabs(model)
            if (emailAddressTabs.isNotEmpty()) {
                fullList.addAll(emailAddressTabs)
            }
            // Radio entries appear here one per button, not one per group.
            val radioGroupTabs = convertRadioGroupTabs(model)
            if (radioGroupTabs.isNotEmpty()) {
                fullList.addAll(radioGroupTabs)
            }
            val emailTabs = convertEmailTabs(model)
            if (emailTabs.isNotEmpty()) {
                fullList.addAll(emailTabs)
            }
            val approveTabs = convertApproveTabs(model)
            if (approveTabs.isNotEmpty()) {
                fullList.addAll(approveTabs)
            }
            val declineTabs = convertDeclineTabs(model)
            if (declineTabs.isNotEmpty()) {
                fullList.addAll(declineTabs)
            }
            val formulaTabs = convertFormulaTabs(model)
            if (formulaTabs.isNotEmpty()) {
                fullList.addAll(formulaTabs)
            }
            val envelopeIdTabs = convertEnvelopeIdTabs(model)
            if (envelopeIdTabs.isNotEmpty()) {
                fullList.addAll(envelopeIdTabs)
            }
            val noteTabs = convertNoteTabs(model)
            if (noteTabs.isNotEmpty()) {
                fullList.addAll(noteTabs)
            }

            val numberTabs = convertNumberTabs(model)
            if (numberTabs.isNotEmpty()) {
                fullList.addAll(numberTabs)
            }

            val signerAttachmentTabs = convertSignerAttachmentTabs(model)
            if (signerAttachmentTabs.isNotEmpty()) {
                fullList.addAll(signerAttachmentTabs)
            }

            val ssnTabs = convertSsnTabs(model)
            if (ssnTabs.isNotEmpty()) {
                fullList.addAll(ssnTabs)
            }

            val zipTabs = convertZipTabs(model)
            if (zipTabs.isNotEmpty()) {
                fullList.addAll(zipTabs)
            }
        }
        return fullList
    }

    /**
     * Maps each signing group user to its email, user name and user id, in order. A null list
     * gives an empty list.
     */
    fun convertSigningGroupUsers(list: List<SigningGroupUserModel>?): MutableList<SigningGroupUser> {
        val returnList = mutableListOf<SigningGroupUser>()
        list?.let {
            for (u in list) {
                u?.let {
                    returnList.add(SigningGroupUser(u.email, u.userName, u.userId))
                }
            }
        }
        return returnList
    }

    /**
     * Builds the items of one list tab, each tagged with that tab's id. For example, id "t1" with
     * three items gives three entries that all carry "t1". A null id or a null list gives an empty
     * list.
     */
    fun convertListItems(id: String?, list: List<ListItemModel>?): ArrayList<TabListItem> {
        val returnList = ArrayList<TabListItem>()
        if (id != null) {
            list?.let {
                for (item in it) {
                    returnList.add(TabListItem(id, item.text, item.value, item.selected))
                }
            }
        }
        return returnList
    }

    /**
     * Merges every recipient role into one flat list in a fixed order: signers, in-person signers,
     * carbon copies, certified deliveries, agents, intermediaries, editors and witnesses. The list
     * is not sorted by routing order. A null model, or a null list for a role, simply adds
     * nothing.
     */
    override fun getRecipients(model: EnvelopeRecipientsModel?): MutableList<Recipient> {
        val totalRecipients: MutableList<Recipient> = mutableListOf()
        model?.let {
            it.signers?.let {
                for (s in it) {
                    totalRecipients.add(convertRecipient(s, Recipient.Type.Signer))
                }
            }
            it.inPersonSigners?.let {
                for (s in it) {
                    val inPersonSigner = convertRecipient(s, Recipient.Type.InPersonSigner)
                    // For in-person signers the name set by convertRecipient is replaced by
                    // signerName, even when signerName is null. The signing type and notary host
                    // are added on top.
                    inPersonSigner.name = s.signerName
                    inPersonSigner.inPersonSigningType = s.inPersonSigningType
                    inPersonSigner.notaryHost = convertNotaryHost(s.notaryHost)
                    totalRecipients.add(inPersonSigner)
                }
            }
            it.carbonCopies?.let {
                for (c in it) {
                    totalRecipients.add(convertRecipient(c, Recipient.Type.CarbonCopy))
                }
            }
            it.certifiedDeliveries?.let {
                for (c in it) {
                    totalRecipients.add(convertRecipient(c, Recipient.Type.CertifiedDelivery))
                }
            }
            it.agents?.let {
                for (a in it) {
                    totalRecipients.add(convertRecipient(a, Recipient.Type.Agent))
                }
            }
            it.intermediaries?.let {
                for (i in it) {
                    totalRecipients.add(convertRecipient(i, Recipient.Type.Intermediary))
                }
            }
            it.editors?.let {
                for (e in it) {
                    totalRecipients.add(convertRecipient(e, Recipient.Type.Editor))
                }
            }
            it.witnesses?.let {
                for (w in it) {
                    val witnessRecipient = convertRecipient(w, Recipient.Type.Witnesses)
                    // A witness keeps both the id and the GUID of the recipient it witnesses for.
                    witnessRecipient.witnessFor = w.witnessFor
                    witnessRecipient.witnessForGuid = w.witnessForGuid
                    totalRecipients.add(witnessRecipient)
                }
            }
        }
        return totalRecipients
    }

    override fun toEnvelope(envModel: EnvelopeModel): Envelope {
        // Builds the full envelope from its id, then copies status, email text, sender, documents,
        // recipients, custom fields and the date and option flags.
        val envelope = Envelope(envModel.envelopeId)
        envelope.status = envModel.status
        envelope.emailBlurb = envModel.emailBlurb
        envelope.emailSubject = envModel.emailSubject
        envelope.is21CFRPart11 = envModel.`is21CFRPart11`

        //sender attributes
        envelope.senderUserName = envModel.sender?.userName
        // With no sender, the sender name, email and user id all stay null.
        envelope.senderEmail = envModel.sender?.email
        envelope.senderUserId = envModel.sender?.userId

        //documents
        envelope.documents = convertDocuments(envModel.documents)

        //recipients
        envelope.recipients = getRecipients(envModel.recipients)

        //custom fields
        val customFieldsList =
            convertCustomFields(envModel.customFields).map { it.toCustomFieldV2() }
        // List custom fields come first and text custom fields after, and each is passed through
        // toCustomFieldV2 before it is stored.
        envelope.customFields = customFieldsList

        envelope.allowReassign = envModel.allowReassign
        envelope.authoritativeCopy = envModel.authoritativeCopy
        envelope.enableWetSign = envModel.enableWetSign
        envelope.enforceSignerVisibility = envModel.enforceSignerVisibility
        envelope.signingLocation = envModel.signingLocation
        envelope.completedDateTime = envModel.completedDateTime
        envelope.createdDateTime = envModel.createdDateTime
        envelope.declinedDateTime = envModel.declinedDateTime
        envelope.deletedDateTime = envModel.deletedDateTime
        envelope.deliveredDateTime = envModel.deliveredDateTime
        envelope.sentDateTime = envModel.sentDateTime
        envelope.statusChangedDateTime = envModel.statusChangedDateTime
        envelope.voidedDateTime = envModel.voidedDateTime
        envelope.lastModifiedDateTime = envModel.lastModifiedDateTime
        envelope.voidedReason = envModel.voidedReason
        envelope.isSignatureProviderEnvelope = envModel.isSignatureProviderEnvelope
        envelope.signerCanSignOnMobile = envModel.signerCanSignOnMobile
        envelope.disableResponsiveDocument = envModel.disableResponsiveDocument
        envelope.defaultSigningResponsiveView = envModel.defaultSigningResponsiveView
        return envelope
    }

    /**
     * Copies pages in the order given, without sorting them by sequence. A null list gives an
     * empty list.
     */
    fun convertPages(list: List<PageModel>?): ArrayList<Page> {
        val pageList = ArrayList<Page>()
        list?.let {
            list.forEach { page ->
                pageList.add(
                    Page(
                        pageId = page.pageId,
                        height = page.height,
                        width = page.width,
                        dpi = page.dpi,
                        sequence = page.sequence
                    )
                )
            }
        }

        return pageList
    }

    fun convertDocuments(list: List<DocumentModel>?): List<Document> {
        val returnList = mutableListOf<Document>()
        list?.let {
            for (doc in list) {
                if (doc.type.equals("content", ignoreCase = true)) {
                    returnList.add(
                        Document(
                            documentId = doc.documentId,
                            name = doc.name,
                            order = doc.order,
                            pages = convertPages(doc.pages),
                            uri = doc.uri,
                            fileExtension = doc.fileExtension,
                            mimeType = doc.mimeType,
                            display = doc.display,
                            pageCount = doc.pages?.size ?: 0
                        )
                    )
                }
            }
        }
        return returnList
    }

    /**
     * A null notification maps to null, and otherwise subject, body and language are copied.
     */
    fun convertEmailNotification(model: EmailNotificationModel?): EmailNotification? {
        model?.let {
            return EmailNotification(
                emailSubject = it.emailSubject,
                emailBody = it.emailBody,
                supportedLanguage = it.supportedLanguage
            )
        }
        return null
    }

    /**
     * Uses the same "content" type filter as convertDocuments, but for a single document and
     * including its data. It returns null for a null model or for any other type.
     */
    override fun toDocument(model: DocumentModel?): Document? {
        model?.let {
            if (model.type.equals("content", ignoreCase = true)) {
                return Document(
                    documentId = model.documentId,
                    name = model.name,
                    order = model.order,
                    pages = convertPages(model.pages),
                    uri = model.uri,
                    fileExtension = model.fileExtension,
                    mimeType = model.mimeType,
                    display = model.display,
                    data = model.data,
                    pageCount = model.pages?.size ?: 0
                )
            }
        }

        return null
    }

    /**
     * Merges the two custom field lists into one, with list fields first, each keeping its list
     * items, then text fields, which get no items argument. For example, two list fields and one
     * text field give three entries in that order. A null model or null lists add nothing.
     */
    fun convertCustomFields(model: EnvelopeCustomFieldsModel?): List<CustomFieldModel> {
        val customFieldsList = mutableListOf<CustomFieldModel>()

        // convert the two lists into one complete list
        model?.let {
            it.listCustomFields?.let { list ->
                for (listCustomField in list) {
                    customFieldsList.add(
                        CustomFieldModel(
                            listCustomField.fieldId,
                            listCustomField.name,
                            listCustomField.value,
                            listCustomField.show,
                            listCustomField.required,
                            listCustomField.listItems
                        )
                    )
                }
            }
            it.textCustomFields?.let { list ->
                for (textCustomField in list) {
                    customFieldsList.add(
                        CustomFieldModel(
                            textCustomField.fieldId,
                            textCustomField.name,
                            textCustomField.value,
                            textCustomField.show,
                            textCustomField.required
                        )
                    )
                }
            }
        }

        return customFieldsList
    }

    override fun toFolderEnvelope(folderItemModel: FolderItemModel): Envelope {
        // Builds a lighter envelope from a folder listing: id, subject, key dates, sender, status
        // and the compliance flag. Documents and custom fields are not set.
        val envelope = Envelope(folderItemModel.envelopeId)
        envelope.emailSubject = folderItemModel.emailSubject
        envelope.completedDateTime = folderItemModel.completedDateTime
        envelope.sentDateTime = folderItemModel.sentDateTime
        envelope.senderEmail = folderItemModel.sender.email
        envelope.senderUserId = folderItemModel.sender.userId
        envelope.senderUserName = folderItemModel.sender.userName
        envelope.status = folderItemModel.status
        envelope.lastModifiedDateTime = folderItemModel.lastModifiedDateTime
        envelope.is21CFRPart11 = folderItemModel.`is21CFRPart11`
        // Recipients are converted only when the folder item has them. Otherwise the envelope
        // keeps whatever recipients it was constructed with.
        folderItemModel.recipients?.let {
            envelope.recipients = getRecipients(folderItemModel.recipients)
        }
        return envelope
    }
}
