/*
 * Keeps the state for picking an envelope's recipients: delivery options evaluated from an
 * envelope, a signing state that follows those options until a recipient is added, and address
 * book contacts. loadEnvelope publishes the recipients at once. It then evaluates options in
 * viewModelScope and writes them to the UI state, and also to the signing state while
 * recipientAdded is false. fetchContacts runs three content resolver queries at the same time on
 * the IO dispatcher and joins them by contact id into DSContact values, with the loading flow set
 * around the work. Each query turns any failure into an empty result.
 */
package signing

import android.app.Application
import android.provider.ContactsContract
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.envelope.customfields.DeliveryOptionsEvaluator
import app.envelope.customfields.EnvelopeDeliveryOptionsConditions
import app.envelope.updateAllowedOptions
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.Recipient
import com.dalvoza.core.data.contact.DSContact
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import welbeto.WelbeTo
import welbeto.withDefaults
import welbeto.withPhoneEnabled

/**
 * The evaluator turns an envelope's conditions into the delivery options that seed both state
 * flows, and the application supplies the content resolver for the contact queries.
 */
class RecipientsViewModel internal constructor(
    private val application: Application,
    private val envelopeDeliveryOptionsUseCase: DeliveryOptionsEvaluator,
) : ViewModel() {
    /**
     * Set only by addRecipient and never cleared here. Once it is true, loadEnvelope stops
     * overwriting the signing state.
     */
    private var recipientAdded = false
    var autoSelectEmail = false
    var autoSelectPhone = false
    /**
     * Resolved on first use, which happens inside the queries running on the IO dispatcher.
     */
    private val contentResolverLazy = lazy {
        application.contentResolver
    }

    // UI state
    private val _uiState = MutableStateFlow<WelbeTo>(WelbeTo.EmailOnlyOptions())
    /**
     * Starts as email-only options and is replaced only by loadEnvelope, with whatever the
     * evaluator returns.
     */
    val uiStateFlow = _uiState.asStateFlow()

    // Signing state, updated by addRecipient and the signing flag setters
    private val _signingState = MutableStateFlow<WelbeTo>(WelbeTo.EmailOnlyOptions())
    /**
     * loadEnvelope, clearSigningState and setSigningStateValue also write this flow, so it holds
     * whichever write came last.
     */
    val signingStateFlow = _signingState.asStateFlow()

    /**
     * Empty until the first fetchContacts finishes; each later fetch replaces the whole list.
     */
    private val _contacts = MutableStateFlow<List<DSContact>>(emptyList())
    val contactsFlow = _contacts.asStateFlow()

    /** The signing state, as the add-recipient screen collects it. */
    val signingState: StateFlow<WelbeTo> get() = signingStateFlow

    /** The address book contacts, as the add-recipient screen collects them. */
    val contactsLiveData: StateFlow<List<DSContact>?> get() = contactsFlow

    // True while fetchContacts runs, false once it has published; null before the first fetch.
    private val _loading = MutableStateFlow<Boolean?>(null)
    val loadingLiveData: StateFlow<Boolean?> = _loading.asStateFlow()

    // The recipients of the envelope given to loadEnvelope; null until one is loaded.
    private val _allRecipients = MutableStateFlow<List<Recipient>?>(null)
    /**
     * An envelope with null recipients gives an empty list, so null here only means no envelope
     * has been loaded.
     */
    val allRecipients: StateFlow<List<Recipient>?> = _allRecipients.asStateFlow()

    // The email option flag marks in-person signing as chosen; the phone option flag marks the
    // host switch as on. Both live here so they survive the screen's recreation.
    private var emailOptionSelected = false
    private var phoneOptionSelected = false

    fun setEmailOption(selected: Boolean) {
        emailOptionSelected = selected
    }

    fun isEmailOptionSelected(): Boolean = emailOptionSelected

    fun setPhoneOption(selected: Boolean) {
        phoneOptionSelected = selected
    }

    fun isPhoneOptionSelected(): Boolean = phoneOptionSelected


    /**
     * Builds the new signing state from the UI state, not from the current signing state, so
     * earlier writes to the signing state are replaced. A null result from updateAllowedOptions
     * leaves the signing state as it is but still marks a recipient as added.
     */
    fun addRecipient(recipient: Recipient) {
        recipientAdded = true

        // Apply UI-level rules and update signing state
        val updated = recipient.updateAllowedOptions(_uiState.value)
        if (updated != null) {
            _signingState.value = updated
            // Runs after the assignment, so the phone option is switched off on the freshly
            // updated state.
            if (recipient.type == Recipient.Type.InPersonSigner)
                resetSigningFlag()
        }
    }

    /**
     * This method and the two that follow rewrite the current signing state through a welbeto
     * helper, acting on whatever was last written.
     */
    fun resetSigningFlag() {
        _signingState.value = _signingState.value.withPhoneEnabled(false)
    }

    fun setSigningFlag() {
        _signingState.value = _signingState.value.withPhoneEnabled(true)
    }

    fun clearSigningState() {
        _signingState.value = _signingState.value.withDefaults()
    }

    /**
     * Loading turns true before the coroutine starts, so collectors see it at once. The list is
     * filled inside the IO block and published only after all three queries finish. Calls that
     * overlap each publish their own list.
     */
    fun fetchContacts() {
        val contacts = mutableListOf<DSContact>()
        _loading.value = true
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // The three queries run concurrently, and all of them must finish before the join,
                // so the order of the awaits does not change the result.
                val result =
                    async { queryContacts() }
                val numbers = async { getPhones() }
                val emails = async { getEmails() }

                val contactList = result.await()
                val phoneMap = numbers.await()
                val emailMap = emails.await()

                // Joins by contact id and passes each contact's email list and phone list, or null
                // where a map has no entry for that id. Email or phone rows whose id is not among
                // the named contacts are dropped. Example: contact 7 with two emails and no phone
                // gets a two-item email list and null phones.
                contactList.forEach {
                    contacts.add(
                        DSContact(
                            id = it.id, name = it.name, emailMap[it.id], phoneMap[it.id]
                        )
                    )
                }
            }
            _contacts.value = contacts
            _loading.value = false
        }
    }

    /**
     * Recipients are published synchronously, while the options arrive later from the coroutine. A
     * recipient added in between therefore keeps its signing state.
     */
    fun loadEnvelope(envelope: Envelope) {
        _allRecipients.value = envelope.recipients?.toList().orEmpty()
        viewModelScope.launch {
            val customFields = envelope.getCustomFields()

            val conditions = EnvelopeDeliveryOptionsConditions(
                envelope.isSigningBlocked,
                envelope.hasSBSRecipients(),
                customFields
            )

            val options = envelopeDeliveryOptionsUseCase.evaluateDeliveryOptions(conditions)

            // UI state always takes the evaluated delivery options
            _uiState.value = options

            // Only update signing state if the user hasn't added recipients yet
            if (!recipientAdded) {
                _signingState.value = options
            }
        }
    }

    /**
     * Replaces the signing state outright without setting recipientAdded, so a later loadEnvelope
     * can still overwrite it.
     */
    fun setSigningStateValue(state: WelbeTo) {
        _signingState.value = state
    }

    private val resolver get() = contentResolverLazy.value

    /**
     * Groups every email row by contact id. Example: rows (7,a), (7,b), (9,c) give 7→[a,b] and
     * 9→[c]. Any exception, including a failed query, yields an empty map, so no contact gets
     * emails.
     */
    private fun getEmails(): Map<String, List<String>> = runCatching {
        val emailMap = HashMap<String, MutableList<String>>()
        val cursor = resolver.query(
            ContactsContract.CommonDataKinds.Email.CONTENT_URI,
            arrayOf(ContactsContract.CommonDataKinds.Email.CONTACT_ID, ContactsContract.CommonDataKinds.Email.ADDRESS),
            null,
            null,
            null
        )

        cursor?.use {
            if (cursor.count > 0) {
                val contactIdIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID)
                val emailIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS)

                while (cursor.moveToNext()) {
                    val contactId = cursor.getString(contactIdIndex)
                    val email = cursor.getString(emailIndex)

                    if (emailMap.containsKey(contactId)) {
                        // A null address on a repeated id throws here and, through runCatching,
                        // empties the whole map; on the first row for an id the null is stored as
                        // is.
                        emailMap[contactId]?.add(email!!)
                    } else {
                        emailMap[contactId] = mutableListOf(email)
                    }
                }
            }
        }
        emailMap
    }.getOrDefault(emptyMap())

    /**
     * Groups phone rows the same way getEmails groups email rows. Because the number is typed as a
     * non-null String, a null number throws and the whole map falls back to empty.
     */
    private fun getPhones(): Map<String, List<String>> = runCatching {
        val cursor = resolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER),
            null,
            null,
            null
        )
        val phoneMap = HashMap<String, MutableList<String>>()
        cursor?.use {
            if (cursor.count > 0) {
                val contactIdIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)
                val contactNumberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)

                while (cursor.moveToNext()) {
                    val contactId = cursor.getString(contactIdIndex)
                    val contactNumber: String = cursor.getString(contactNumberIndex)

                    if (phoneMap.containsKey(contactId)) {
                        phoneMap[contactId]?.add(contactNumber)
                    } else {
                        phoneMap[contactId] = mutableListOf(contactNumber)
                    }
                }
            }
        }
        phoneMap
    }.getOrDefault(emptyMap())

    /**
     * Reads ids and display names sorted ascending by name, so the published DSContact order
     * follows this sort. Rows without a display name are skipped, so those contacts never appear
     * even if they have emails or phones.
     */
    private fun queryContacts(): List<ContactEntry> = runCatching {
        val result = mutableListOf<ContactEntry>()
        val cursor = resolver.query(
            ContactsContract.Contacts.CONTENT_URI,
            arrayOf(ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME),
            null,
            null,
            "${ContactsContract.Contacts.DISPLAY_NAME} ASC"
        )

        cursor?.use {
        if (cursor != null && cursor.count > 0) {
            val contactIdIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID)
            val contactNameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)

            while (cursor.moveToNext()) {
                val contactId = cursor.getString(contactIdIndex)
                val contactName = cursor.getString(contactNameIndex)

                if (contactName != null) {
                    result.add(ContactEntry(contactId, contactName))
                }
            }

            cursor.close()
        }
        }
        result
    }.getOrDefault(emptyList())
}

/** A row of the address book's contact table: its id and display name. */
private data class ContactEntry(val id: String?, val name: String?)
