/*
 * Models an envelope to be sent, holding its name, email text, recipients, documents and custom
 * fields alongside sync and download state. Callers fill a Builder, whose setters enforce length
 * limits as values arrive; build() then rejects empty or duplicate recipients and documents,
 * numbers documents from 1, and constructs the envelope. Every instance passes through the private
 * constructor, which assigns a random UUID id, CREATED status, today's date and
 * DownloadStatus.DEFAULT. validate() runs five checks in a fixed order, and the first failure
 * throws. The companion object copies envelopes, and its fromJSON always throws.
 */
package com.dalvoza.androidsdk.dsmodels

import android.text.TextUtils
import com.dalvoza.androidsdk.core.exceptions.DSMCoreException
import com.dalvoza.androidsdk.core.exceptions.DSMEnvelopeException
import com.dalvoza.androidsdk.core.util.DSMDateUtils
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.util.DownloadStatus
import com.dalvoza.androidsdk.util.EnvelopeStatus
import com.dalvoza.androidsdk.domain.util.EnvelopeUtils
import com.dalvoza.androidsdk.util.SyncStatus
import com.google.gson.JsonSyntaxException
import java.util.Date
import java.util.UUID

/**
 * This class holds information regarding creation of an envelope like, envelope name,
 * email body, email subject, recipient and document list.
 */
class DSEnvelope {

    /**
     * Represents Id of an envelope
     */
    var envelopeId: String
    var envelopeName: String? = null
        get() = field
    var emailBlurb: String? = null
    var emailSubject: String? = null
    var recipients: List<DSEnvelopeRecipient>? = null
    var documents: List<DSDocument>? = null
    var customFields: DSCustomFields? = null
    /**
     * Starts as CREATED for every instance, because the private constructor sets it and every
     * other constructor and copy goes through that constructor.
     */
    var status: EnvelopeStatus
    var createdDateTime: Date? = null
    var sentDateTime: Date? = null
    var online: Boolean = false
    var documentsUri: String? = null
    var documentsCombinedUri: String? = null
    var combinedDocumentUri: String? = null
    var senderName: String? = null
    var senderEmail: String? = null
    var senderUserId: String? = null
    var envelopeIdStamping: Boolean? = null
    /**
     * Starts false at construction, and copyEnvelope copies it over from the source envelope.
     */
    var hasServerAssignedId: Boolean? = null
    var syncStatus: SyncStatus? = null
    var syncRetryCount: Int = 0
    var combinedDocumentId: String? = null
    var combinedDocumentPages: List<DSPage>? = null
    var transactionId: String? = null
    var brandId: String? = null
    /**
     * Declared without an initializer, so the private constructor must assign it; it starts as
     * DownloadStatus.DEFAULT.
     */
    var downloadStatus: DownloadStatus?

    private constructor(
        envelopeName: String?,
        emailBlurb: String?,
        emailSubject: String?,
        recipients: List<DSEnvelopeRecipient>?,
        documents: List<DSDocument>?,
        customFields: DSCustomFields?
    ) {
        // Every instance passes through this constructor, so each starts with a fresh random id,
        // CREATED status and the current date before any caller-supplied values are applied.
        this.status = EnvelopeStatus.CREATED
        this.createdDateTime = DSMDateUtils.getTodaysDate()
        this.hasServerAssignedId = false
        this.envelopeId = UUID.randomUUID().toString()
        this.envelopeName = envelopeName
        this.emailBlurb = emailBlurb
        this.emailSubject = emailSubject
        this.recipients = recipients
        this.documents = documents
        this.customFields = customFields
        this.downloadStatus = DownloadStatus.DEFAULT
    }

    /**
     * Delegates with all content null and then replaces the random UUID with the given id. Name,
     * recipients and documents stay null, so calling validate() on such an instance fails at the
     * envelope name check.
     */
    internal constructor(envelopeId: String) : this(null, null, null, null, null, null) {
        this.envelopeId = envelopeId
    }

    /**
     * Converts this envelope into json format.
     * @return a json representation of the envelope.
     */
    internal fun toJSON(): String {
        // Serializes the whole object with the shared Gson instance, so sync, download and sender
        // fields are part of the output alongside the content fields, unless that instance's
        // configuration leaves them out.
        val gson = DSMUtils.getGson()
        return gson.toJson(this)
    }

    @Throws(DSMCoreException::class, DSEnvelopeException::class)
    internal fun copyAllDocumentFiles() {
        val docs = ArrayList<DSDocument>()
        documents?.forEach { document ->
            var path = document.uri
            if (!path.startsWith("file://")) {
                path = "file://" + path
            }
            val documentDoc = DSDocument.Builder()
                .documentId(document.documentId)
                .name(document.name)
                .uri(path)
                .build(true)
            docs.add(documentDoc)
        }
        this.documents = docs
    }

    /**
     * Builder class which a client can use to create dsenvelope.
     */
    class Builder() {

        private var envelopeName: String? = null
        private var emailBlurb: String? = null
        private var emailSubject: String? = null
        /**
         * This list instance is handed straight to the envelope, so recipients added to the
         * builder after build() also show up in the built envelope; the documents list below
         * behaves the same way.
         */
        private val recipients: MutableList<DSEnvelopeRecipient> = ArrayList()
        private val documents: MutableList<DSDocument> = ArrayList()
        private var customFields: DSCustomFields? = null
        private var envelopeIdStamping: Boolean? = null
        private var brandId: String? = null
        /**
         * When true, build() and validateDocuments accept an envelope with no documents, and
         * supplemental documents are allowed.
         */
        var online: Boolean = false
        /**
         * When false, build() runs only its own recipient and document checks and skips
         * validate().
         */
        var validate:Boolean = true

        /**
         * Set name of the envelope
         * @param envelopeName envelope name
         */
        @Throws(DSEnvelopeException::class)
        fun envelopeName(envelopeName: String): Builder {
            // The limit is inclusive: a 950-character name is accepted and a 951-character name
            // throws.
            if (envelopeName.length > 950){
                throw DSEnvelopeException("19", "Envelope name must be less than 950 characters in length.")
            }
            this.envelopeName = envelopeName
            return this
        }

        /**
         * Add email subject in an envelope.
         * @param emailSubject email subject text
         */
        @Throws(DSEnvelopeException::class)
        fun emailSubject(emailSubject: String):Builder {
            // A 1000-character subject is accepted and a 1001-character subject throws.
            if(emailSubject.length > 1000){
                throw DSEnvelopeException("19", "Email subject must be less than 1000 characters in length.")
            }
            this.emailSubject = emailSubject
            return this
        }

        /**
         * Add email body text.
         * @param emailBlurb Text for email body
         */
        @Throws(DSEnvelopeException::class)
        fun emailBlurb(emailBlurb: String):Builder {
            // A 10000-character blurb is accepted and a 10001-character blurb throws.
            if(emailBlurb.length > 10000){
                throw DSEnvelopeException("19", "Email blurb must be less than 10000 characters in length.")
            }
            this.emailBlurb = emailBlurb
            return this
        }

        /**
         * Add a list of recipients
         * @param recipients list of DSEnvelopeRecipient.
         */
        @Throws(DSEnvelopeException::class)
        fun recipients(recipients: List<DSEnvelopeRecipient>):Builder {
            // Only appends, with no checks; duplicate or empty input is caught later by build()
            // and validateRecipients.
            this.recipients.addAll(recipients)
            return this
        }

        /**
         * Add one recipient to the envelope
         * @param recipient DSEnvelopeRecipient
         */
        @Throws(DSEnvelopeException::class)
        fun recipient(recipient: DSEnvelopeRecipient):Builder {
            // Wraps the single recipient in a list so that one-at-a-time and bulk adds share the
            // same path.
            return recipients(listOf(recipient))
        }

        /**
         * Add one document
         * @param document one document
         */
        @Throws(DSEnvelopeException::class)
        fun document(document: DSDocument):Builder {
            return documents(listOf(document))
        }

        /**
         * Add a list of documents
         * @param documents list of documents
         */
        @Throws(DSEnvelopeException::class)
        fun documents(documents: List<DSDocument>) : Builder{
            this.documents.addAll(documents)
            return this
        }

        /**
         * Add Single list custom field
         * @param listCustomField list custom field
         */
        @Throws(DSEnvelopeException::class)
        fun listCustomField(listCustomField: DSListCustomField): Builder {
            // The first custom-field call of either kind creates the holder with two empty lists,
            // so list and text fields accumulate in the same object across calls.
            if (this.customFields == null) {
                this.customFields = DSCustomFields(ArrayList(), ArrayList())
            }
            this.customFields?.listCustomFields?.add(listCustomField)
            return this
        }

        /**
         * Add list of list custom fields
         * @param listCustomFields list custom field
         */
        @Throws(DSEnvelopeException::class)
        fun listCustomFields(listCustomFields: List<DSListCustomField>): Builder {
            if (this.customFields == null) {
                this.customFields = DSCustomFields(ArrayList(), ArrayList())
            }
            this.customFields?.listCustomFields?.addAll(listCustomFields)
            return this
        }

        /**
         * Add single text custom field
         * @param textCustomField text custom field
         */
        @Throws(DSEnvelopeException::class)
        fun textCustomField(textCustomField: DSTextCustomField): Builder {
            if (this.customFields == null) {
                this.customFields = DSCustomFields(ArrayList(), ArrayList())
            }
            this.customFields?.textCustomFields?.add(textCustomField)
            return this
        }

        /**
         * Add list of text custom fields
         * @param textCustomFields text custom field
         */
        @Throws(DSEnvelopeException::class)
        fun textCustomFields(textCustomFields: List<DSTextCustomField>): Builder {
            if (this.customFields == null) {
                this.customFields = DSCustomFields(ArrayList(), ArrayList())
            }
            this.customFields?.textCustomFields?.addAll(textCustomFields)
            return this
        }

        /**
         * Add brand to envelope using brand id
         * @param brandId brand id
         */
        fun brandId(brandId: String): Builder {
            this.brandId = brandId
            return this
        }

        /**
         * Add envelope Id stamping to the envelope
         * @param stamping envelope Id stamping
         */
        fun envelopeIdStamping(stamping: Boolean):Builder {
            envelopeIdStamping = stamping
            return this
        }

        /**
         * Builds the envelope and validates it when validate is set.
         * @return the created DSEnvelope.
         */
        @Throws(DSEnvelopeException::class, DSMCoreException::class)
        fun build(): DSEnvelope {
            // The recipientId check spans the whole list regardless of routing order; two
            // recipients with id "1" throw here even when they are in different routing orders.
            if (recipients.isEmpty()) {
                throw DSEnvelopeException("19", "At least one recipient is required to create an envelope.")
            }
            val signers = HashSet<String>()
            recipients.forEach { recipient ->
                if (signers.contains(recipient.recipientId)) {
                    throw DSEnvelopeException("19", "Duplicate recipients are not allowed in same routing order.")
                }
                signers.add(recipient.recipientId)
            }

            // An online envelope may be built with no documents, while an offline one needs at
            // least one.
            if (documents.isEmpty() && !online) {
                throw DSEnvelopeException("19", "At least one document is required to create an envelope.")
            }
            val envelopeDocs = HashSet<String>()
            var order = 1
            documents.forEach { document ->
                if (envelopeDocs.contains(document.documentId)) {
                    throw DSEnvelopeException("19", "Duplicate document Ids are not allowed.")
                }
                envelopeDocs.add(document.documentId)
                // Sets order directly on the caller's DSDocument objects, so the third document
                // added gets order 3 wherever else it is referenced.
                document.order = order
                order++
            }
            // Receives the builder's own mutable lists and custom-field holder, not copies.
            val envelope = DSEnvelope(
                envelopeName,
                emailBlurb,
                emailSubject,
                recipients,
                documents,
                customFields
            )
            // These are applied after construction because the private constructor does not take
            // them.
            envelope.online = online
            envelope.brandId = brandId
            envelope.envelopeIdStamping = envelopeIdStamping

            // validate() runs against the built instance, so its checks see the final online flag.
            if(validate) {
                envelope.validate()
            }

            return envelope
        }
    }

    /**
     * The checks run in a fixed order and stop at the first exception. An envelope with both a
     * missing name and no documents therefore reports the name error.
     */
    @Throws(DSEnvelopeException::class, DSMCoreException::class)
    fun validate() {
        validateEnvelopeName()
        validateDocuments()
        validateRecipients()
        validateTabs()
        validateCustomFields()
    }

    @Throws(DSEnvelopeException::class)
    internal fun validateCustomFields() {
        // Present but fully empty custom fields are accepted as they are; a null holder falls
        // through, and both any() checks then yield null, so nothing throws.
        if (customFields != null &&
            (customFields?.textCustomFields?.isEmpty() == true && customFields?.listCustomFields?.isEmpty() == true)
        ) {
            return
        }
        if (customFields != null &&
            (customFields?.listCustomFields?.isEmpty() == true && customFields?.textCustomFields?.isEmpty() == true)
        ) {
            return
        }

        // A text field is invalid when its name is null or empty.
        val invalidTextCustomField = customFields?.textCustomFields?.any {
            it.name.isNullOrEmpty()
        }

        // A list field is invalid when its name is empty, or when it has a value that is not among
        // its listItems. With listItems A and B, a value of C throws, while an empty value passes.
        val invalidListCustomField = customFields?.listCustomFields?.any {
            it.name.isNullOrEmpty() || (!it.value.isNullOrEmpty() && it.listItems?.contains(it.value) != true)
        }

        // Text fields are checked before list fields, so when both kinds are invalid the text
        // error is the one reported.
        if (invalidTextCustomField == true) {
            throw DSEnvelopeException("19", "Invalid Text CustomField.")
        }

        if (invalidListCustomField == true) {
            throw DSEnvelopeException("19", "Invalid List CustomField")
        }

        customFields?.textCustomFields?.forEach { tcf ->
            when {
                // A 49-character name passes and a 50-character name throws. The name is tested
                // before the value, and values up to 100 characters pass.
                tcf.name.length > 49 ->
                    throw DSEnvelopeException(
                        "19",
                        "CustomField's name must not exceed 49 characters in length."
                    )

                tcf.value.length > 100 ->
                    throw DSEnvelopeException(
                        "19",
                        " CustomField's value must not exceed 100 characters in length."
                    )
            }
        }
    }

    @Throws(DSEnvelopeException::class, DSMCoreException::class)
    internal fun validateDocuments() {
        // A null or empty list throws only for offline envelopes; online ones return early and
        // skip the PDF and supplemental checks.
        if (documents.isNullOrEmpty()) {
            if (!online) {
                throw DSEnvelopeException("19", "At least one document is required to create an envelope.")
            }
            return
        }

        // Compares the count of distinct documentIds with the total count, so any repeated id,
        // such as two documents with id "1", throws.
        if (documents?.distinctBy { docs ->
                docs.documentId
            }?.count() != documents?.count()) {
            throw DSEnvelopeException("19", "Duplicate document Ids are not allowed.")
        }

        // Document order is the one-based position of the document in the list; every document is checked
        val pdfValidity = documents?.mapIndexed { index, dsDocument ->
            dsDocument.order = index + 1
            // mapIndexed evaluates every document, renumbering its order and testing it as a PDF,
            // before any failure is reported.
            dsDocument.isValidPDF()
        }

        // The list is non-empty here because of the early return above, so reduce has at least one
        // element; a single false anywhere gives false.
        if (pdfValidity?.reduce { allValid, valid -> allValid && valid } == false) {
            throw DSEnvelopeException("19","File is not a valid, parseable, password-free PDF")
        }

        // Supplemental documents are rejected only when the envelope is offline.
        if (online == false && documents?.let { EnvelopeUtils.hasSupplementalDoc(it) } == true) {
            throw DSEnvelopeException("19", "Supplemental documents are not supported")
        }
    }

    @Throws(DSEnvelopeException::class)
    internal fun validateEnvelopeName() {
        val name = envelopeName
        // isNullOrEmpty does not trim, so a name made only of spaces passes this check.
        if (name.isNullOrEmpty()) {
            throw DSEnvelopeException("19", "A valid envelopeName is required and it cannot be null or blank.")
        }
        if (name.isNotEmpty() && name.length > 950) {
            throw DSEnvelopeException("19", "Envelope name must be less than 950 characters in length.")
        }
    }

    /**
     * Validates recipients: unique recipient ids, supported recipient types and
     * no duplicate recipients within the same routing order.
     */
    @Throws(DSEnvelopeException::class)
    fun validateRecipients() {
        // A null recipient list skips this block and is then rejected by the emptiness check
        // further down.
        recipients?.let { recipientList ->
            if (recipientList.distinctBy { it.recipientId }.size != recipientList.size) {
                throw DSEnvelopeException("19", "Duplicate recipient Ids are not allowed.")
            }
            val supportedRoles = listOf(
                DSRecipientType.SIGNER,
                DSRecipientType.IN_PERSON_SIGNER,
                DSRecipientType.CARBON_COPY
            )
            // Any recipient type other than signer, in-person signer or carbon copy throws, and
            // the message names that type.
            recipientList.forEach { recipient ->
                if (supportedRoles.contains(recipient.type).not()) {
                    throw DSEnvelopeException("19", "${recipient.type} is unsupported")
                }
            }
        }

        // Validates a group of recipients sharing one routing order
        fun checkGroup(group: List<DSEnvelopeRecipient>) {
            // In-person signers are keyed by signer name and host email, while everyone else is
            // keyed by signer name and email. Two signers with the same name and email in routing
            // order 1 throw, but the same pair split across orders 1 and 2 passes.
            val inPersonSigners = group.filter { recipient ->
                recipient.type == DSRecipientType.IN_PERSON_SIGNER
            }
            // List subtraction removes by equality, leaving the non-in-person recipients of the
            // group.
            val otherSigners = group - inPersonSigners
            val uniqueSigners = otherSigners.distinctBy {
                Pair(it.signerName, it.email)
            }
            val uniqueInPersonSigners = inPersonSigners.distinctBy {
                Pair(it.signerName, it.hostEmail)
            }

            //check name, email and hostname, hostemail combination to be unique
            if (uniqueSigners.size != otherSigners.size || uniqueInPersonSigners.size != inPersonSigners.size) {
                throw DSEnvelopeException("19","Duplicate recipients are not allowed in same routing order.")
            }
        }


        // Runs after the id and type checks above, which skip a null list, so null and empty lists
        // both end up here.
        if (recipients.isNullOrEmpty()) {
            throw DSEnvelopeException("19","At least one recipient is required to create an envelope.")
        }

        // Groups by routing order, and recipients with a null routingOrder form one group
        // together.
        recipients?.groupBy {
            it.routingOrder
        }?.forEach { _, group ->
            checkGroup(group)
        }
    }

    /**
     * Carbon copy recipients must carry no tabs, and every other recipient must carry at least one
     * tab, which is then checked individually.
     */
    @Throws(DSEnvelopeException::class)
    internal fun validateTabs() {
        // Iterate through all recipients
        // Check that there are tabs assigned, except for cc recipients.
        fun validateTabs(tabs: List<DSTab>?) {
            // check tabs exist
            if (tabs == null || tabs.isEmpty()) {
                throw DSEnvelopeException("19", "At least one Tab is needed for each non carbon copy recipient.")
            }
            // The map is created per call, so anchor strings must be unique within one recipient's
            // tabs but may repeat across recipients. Anchors are compared after trimming, so
            // "Sign" and " Sign " count as duplicates.
            val anchors: MutableMap<String, DSTab> = HashMap()
            tabs.forEach { tab ->
                tab.anchorString?.trim()?.let {
                    if (it.isEmpty()) {
                        // A non-null anchor that is blank after trimming throws a
                        // DSMEnvelopeException rather than a DSEnvelopeException; a null anchor is
                        // skipped entirely.
                        throw DSMEnvelopeException("19", "Anchor String cannot be empty")
                    }
                    if (anchors.containsKey(it)) {
                        throw DSEnvelopeException("19", "Duplicate Anchor Strings found")
                    } else {
                        anchors[it] = tab
                    }
                }

                // An unsupported tab type passes only when it is VIEW, APPROVE or DECLINE and the
                // documents include a supplemental document; every other unsupported tab throws.
                if (!tab.type.isSupported) {
                    if ((tab.type != DSTabType.VIEW
                                && tab.type != DSTabType.APPROVE
                                && tab.type != DSTabType.DECLINE)
                        || !EnvelopeUtils.hasSupplementalDoc(documents)
                    ) {
                        throw DSEnvelopeException("19", "Unsupported tabs found on recipient.")
                    }
                }

                //validate email fields
                if (tab.type == DSTabType.EMAIL_ADDRESS && !TextUtils.isEmpty(tab.value)) {
                    // An empty email tab value is accepted, and only a non-empty value is checked
                    // against DSMUtils.isEmailValid.
                    if (!DSMUtils.isEmailValid(tab.value)) {
                        throw DSEnvelopeException(
                            "19",
                            "Invalid email address. Sample format account@company.com<"
                        )
                    }
                }
            }

        }

        // A null recipient list makes this a no-op, since recipients are required by
        // validateRecipients instead.
        recipients?.forEach { signer ->
            when (signer.type) {
                DSRecipientType.CARBON_COPY -> {
                    // CC recipient can't have tabs
                    if (signer.tabs != null && signer.tabs?.isNotEmpty() == true) {
                        throw DSEnvelopeException("19", "No Tabs are allowed for recipient of type Carbon Copy.")
                    }
                }
                else -> {
                    validateTabs(signer.tabs)
                }
            }
        }
    }

    companion object {

        /**
         * The copy is built through the private constructor, so it gets a new random id, CREATED
         * status and the current date. It shares the recipient list and custom-field holder with
         * the source, and carries hasServerAssignedId over. Anything not passed or set here keeps
         * its default, for example online false and syncRetryCount 0.
         */
        fun copyEnvelope(envelope: DSEnvelope): DSEnvelope {
            val dollarEnvelopes = DSEnvelope(
                envelope.envelopeName,
                envelope.emailBlurb,
                envelope.emailSubject,
                envelope.recipients,  /*documents*/
                null,
                envelope.customFields
            )
            dollarEnvelopes.hasServerAssignedId = envelope.hasServerAssignedId
            // Each document is recreated with its id, name, pages, order and size, but with an
            // empty string in place of its URI.
            dollarEnvelopes.documents = envelope.documents?.map { document ->
                DSDocument(
                    document.documentId, document.name, "",
                    document.pages, document.order, document.size
                )
            }
            return dollarEnvelopes
        }

        const val ONE_KB = 1024.0
        /**
         * Used as the log tag by fromJSON.
         */
        const val TAG: String = "DSEnvelope"

        @Throws(DSEnvelopeException::class, JsonSyntaxException::class)
        fun fromJSON(json: String): DSEnvelope {
            // Whatever the input, this logs an error and then throws, so it never returns an
            // envelope.
            DSMLog.e(TAG, "Attempted to use DSEnvelope.fromJSON in a release build.")
            throw DSEnvelopeException("19", "Attempted to use DSEnvelope.fromJSON in a release build.")
        }
    }
}
