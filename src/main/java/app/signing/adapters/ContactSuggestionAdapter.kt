package app.signing.adapters

import android.app.Activity
import android.database.Cursor
import android.provider.ContactsContract
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.SimpleAdapter
import android.widget.TextView
import app.envelope.AppLog
import app.envelope.RecipientUtils2
import com.dalvoza.ink.R
import java.util.Locale

/**
 * Suggests the device's contacts (name and email) for a recipients field. The contacts are read
 * once in the background; typing filters them by name, and the filtered list comes back to the
 * listener's setData, which hands it on through updateContacts.
 */
class ContactSuggestionAdapter private constructor(
    private val activity: Activity,
    private val listener: ContactSelectionListener,
    private val allContacts: MutableList<HashMap<String, String>>,
    from: Array<String>,
    to: IntArray
) : SimpleAdapter(activity, allContacts, R.layout.new_sending_contact_list_item, from, to) {

    /** The contacts shown: all of them until a filter result comes back through updateContacts. */
    private var contacts: List<HashMap<String, String>> = allContacts

    override fun getCount(): Int = contacts.size

    override fun getItem(position: Int): Any = contacts[position]

    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        val row = view ?: activity.layoutInflater.inflate(R.layout.new_sending_contact_list_item, parent, false)
        val contact = contacts[position]
        (row.findViewById<View>(R.id.contact_name) as? TextView)?.text = contact[NAME]
        (row.findViewById<View>(R.id.contact_email) as? TextView)?.text = contact[EMAIL]
        row.setOnClickListener { selectContact(position) }
        return row
    }

    /** Reports the contact at the index to the listener; an index outside the list is ignored. */
    fun selectContact(index: Int) {
        if (index >= 0 && index < contacts.size) {
            listener.onContactsClick(contacts[index][NAME], contacts[index][EMAIL])
        }
    }

    /** Shows the given contacts, as filtered from all contacts. */
    fun updateContacts(results: List<HashMap<String, String>>) {
        contacts = results
        notifyDataSetChanged()
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // Every search starts from all contacts, so deleting typed letters widens it again.
            val query = constraint?.toString()?.lowercase(Locale.ROOT)
            val matches = synchronized(allContacts) { ArrayList(allContacts) }
            if (query != null) {
                matches.removeAll { contact ->
                    val name = contact[NAME]?.lowercase(Locale.ROOT)
                    name != null && !name.contains(query)
                }
            }
            return FilterResults().apply {
                values = matches
                count = matches.size
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            listener.setData(results.values as List<HashMap<String, String>>)
        }
    }

    interface ContactSelectionListener {
        /** Receives the contacts that match what was typed. */
        fun setData(results: List<HashMap<String, String>>)

        fun onContactsClick(contactName: String?, contactEmail: String?)
    }

    companion object {
        private val TAG: String = ContactSuggestionAdapter::class.java.simpleName

        // keys of the name and email entries in each contact map
        @JvmField
        val NAME = "$TAG.name"
        @JvmField
        val EMAIL = "$TAG.email"

        /**
         * Returns an adapter that is filled with the device's contacts in the background, most
         * recently contacted first, one entry per contact that has a name and an email.
         */
        @JvmStatic
        fun createAdapter(activity: Activity, listener: ContactSelectionListener): ContactSuggestionAdapter {
            val all: MutableList<HashMap<String, String>> = ArrayList()
            val adapter = ContactSuggestionAdapter(
                activity, listener, all, arrayOf(NAME, EMAIL), intArrayOf(R.id.contact_name, R.id.contact_email)
            )
            Thread {
                val found = readContacts(activity)
                activity.runOnUiThread {
                    synchronized(all) { all.addAll(found) }
                    adapter.notifyDataSetChanged()
                }
            }.start()
            return adapter
        }

        private fun readContacts(activity: Activity): List<HashMap<String, String>> {
            // matches keeps the order in which contacts are first seen; byId merges the rows of
            // one contact into one entry.
            val matches: MutableList<HashMap<String, String>> = ArrayList()
            val byId: MutableMap<Long, HashMap<String, String>> = HashMap()
            var c: Cursor? = null
            try {
                c = activity.contentResolver.query(
                    ContactsContract.Data.CONTENT_URI,
                    arrayOf(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.Data.CONTACT_ID,
                        ContactsContract.Data.DISPLAY_NAME,
                        ContactsContract.Data.DISPLAY_NAME_SOURCE,
                        ContactsContract.Data.DATA1,
                        ContactsContract.Data.LAST_TIME_CONTACTED
                    ),
                    null,
                    null,
                    ContactsContract.Data.LAST_TIME_CONTACTED + " COLLATE LOCALIZED DESC"
                )
                while (c != null && c.moveToNext()) {
                    val type = c.getString(c.getColumnIndexOrThrow(ContactsContract.Data.MIMETYPE))?.trim()
                    val id = c.getLong(c.getColumnIndexOrThrow(ContactsContract.Data.CONTACT_ID))
                    val source = c.getInt(c.getColumnIndexOrThrow(ContactsContract.Data.DISPLAY_NAME_SOURCE))
                    val name = c.getString(c.getColumnIndexOrThrow(ContactsContract.Data.DISPLAY_NAME))?.trim()
                    val email = c.getString(c.getColumnIndexOrThrow(ContactsContract.Data.DATA1))?.trim()
                    if (RecipientUtils2.isNotEmailOrName(type) || TextUtils.isEmpty(name) ||
                        RecipientUtils2.isInvalidEmail(type, email) ||
                        RecipientUtils2.isInvalidNameOrPhone(type, email, source) ||
                        RecipientUtils2.isRoutableType(source)
                    ) {
                        continue
                    }
                    val contact = byId.getOrPut(id) { HashMap<String, String>().also { matches.add(it) } }
                    if (name != null) {
                        contact[NAME] = name
                    }
                    if (RecipientUtils2.isEmailType(type) && email != null) {
                        contact[EMAIL] = email
                    }
                }
            } catch (e: Exception) {
                AppLog.logErrorCore(101, TAG, "Could not read the contacts", e, 1)
            } finally {
                c?.close()
            }
            matches.removeAll { it[EMAIL] == null }
            return matches
        }
    }
}
