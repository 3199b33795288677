/*
 * Shows phone contacts as name and email rows for matching recipients. getContactsAdapter returns
 * an empty adapter at once. A background thread then reads the contacts provider, groups rows by
 * contact ID into maps keyed by NAME and EMAIL, and hands the list to setData on the UI thread.
 * getView binds each map to a row and sends row clicks to the IContactsAdapter callback. getFilter
 * hands filtered lists to the callback's setData, not to this adapter.
 */
package com.dalvoza.ink.sending.home

import android.annotation.SuppressLint
import android.app.Activity
import android.database.Cursor
import android.provider.ContactsContract
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.SimpleAdapter
import android.widget.TextView
import com.dalvoza.ink.R
import app.envelope.AppLog
import app.envelope.RecipientUtils2
import app.notification2.DSNotificationManager as AppNotificationManager

/**
 * The data field is what getCount, getItem and getView read, so lists set later through setData
 * are shown even though SimpleAdapter was given the first list.
 */
class SendingContactsAdapter(
    private val activity: Activity,
    private val callback: IContactsAdapter,
    private var data: List<HashMap<String, String>>,
    from: Array<String>,
    to: IntArray
) : SimpleAdapter(activity, data, R.layout.contact_list_item, from, to) {

    /**
     * Each call builds a filter over the list held at that moment, so a later setData is not seen
     * by an earlier filter.
     */
    override fun getFilter(): Filter {
        return SendingContactsFilter(data, callback)
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): Any {
        return data[position]
    }

    /**
     * A recycled view is only rebound; new views are inflated from new_sending_contact_list_item
     * without attaching to parent.
     */
    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        var convertView = view
        if (convertView == null) {
            val inflater = activity.layoutInflater
            convertView = inflater.inflate(
                R.layout.new_sending_contact_list_item,
                parent, false
            )
        }
        val nameView = convertView!!.findViewById<View>(R.id.contact_name)
        // A row missing a key shows null text, for example a contact that only has a name and no
        // email.
        if (nameView is TextView) {
            nameView.text = data[position][NAME]
        }
        val emailView = convertView.findViewById<View>(R.id.contact_email)
        if (emailView is TextView) {
            emailView.text = data[position][EMAIL]
        }
        val cardLayoutRoot = convertView.findViewById<View>(R.id.contact_layout)
        // The listener is set again on every bind, so a recycled view reports its current row;
        // data is read when the click happens, not when the view is bound.
        cardLayoutRoot.setOnClickListener { callback.onContactsClick(data[position][NAME], data[position][EMAIL]) }
        return convertView
    }

    /**
     * Pass on the user's click to the callback we have
     */
    fun onClick(position: Int) {
        // Positions outside the current list are ignored rather than throwing.
        if (position >= 0 && position < data.size) {
            callback.onContactsClick(data[position][NAME], data[position][EMAIL])
        }
    }

    /**
     * Set new data for the adapter
     */
    fun setData(newData: List<HashMap<String, String>>) {
        // The list is replaced, not copied into, then observers redraw.
        data = newData
        notifyDataSetChanged()
    }

    /**
     * onContactsClick may receive null for either value when a contact lacks that key.
     */
    interface IContactsAdapter {
        fun setData(data: MutableList<HashMap<String, String>>)
        fun onContactsClick(name: String?, email: String?)
    }

    companion object {
        @JvmField
        val TAG: String = SendingContactsAdapter::class.java.simpleName

        // keys of the name and email entries in each contact map of the adapter's data
        @JvmField
        val NAME = "$TAG.name"
        /**
         * Keys carry the class name as a prefix, giving "SendingContactsAdapter.name" and
         * "SendingContactsAdapter.email".
         */
        @JvmField
        val EMAIL = "$TAG.email"

        /**
         * The method to obtain the SimpleAdapter that backs a recipient's match by typing name.
         */
        @SuppressLint("UseSparseArrays")
        fun getContactsAdapter(
            activity: Activity,
            callback: IContactsAdapter
        ): SimpleAdapter {
            // matches keeps contacts in the order they are first seen, and contacts finds an
            // existing map by contact ID so later rows merge into it.
            val matches: MutableList<HashMap<String, String>> = ArrayList()
            val contacts: MutableMap<Long, HashMap<String, String>> = HashMap()

            // the SimpleAdapter requires From and To fields
            val from = arrayOf(NAME, EMAIL)
            val to = intArrayOf(R.id.contact_name, R.id.contact_email)

            // The adapter starts empty and is filled only when the background load finishes.
            val adapter = SendingContactsAdapter(
                activity, callback, ArrayList(), from, to
            )

            // retrieve contact information in another thread
            Thread(Runnable {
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
                    // Rows arrive most recently contacted first because of the sort order in the
                    // query.
                    if (c != null && c.count > 0) {
                        while (c.moveToNext()) {
                            val mimeType = c.getString(
                                c.getColumnIndex(ContactsContract.Data.MIMETYPE)
                            )
                            // get the unique contact id to group name and emails of a contact
                            val id = c.getLong(
                                c.getColumnIndex(
                                    ContactsContract.Data.CONTACT_ID
                                )
                            )
                            // A null or non-numeric value throws here. The catch below then ends
                            // the loop, and only the contacts gathered so far are kept.
                            val source =
                                c.getString(
                                    c.getColumnIndex(
                                        ContactsContract.Data.DISPLAY_NAME_SOURCE
                                    )
                                )
                                    .toInt()
                            val sname =
                                c.getString(
                                    c.getColumnIndex(
                                        ContactsContract.Data.DISPLAY_NAME
                                    )
                                )
                            val semail = c.getString(
                                c.getColumnIndex(ContactsContract.Data.DATA1)
                            )

                            // some values may contain spaces in the start and end of the string
                            // these can not exist, so we get rid of it now
                            val type = mimeType?.trim { it <= ' ' }
                            // Trimming removes every character up to and including space, so
                            // control characters at the ends go too.
                            val name = sname?.trim { it <= ' ' }
                            val email = semail?.trim { it <= ' ' }
                            // Only rows that pass every RecipientUtils2 check reach the grouping
                            // below; rejected rows never create an empty contact map.
                            if (!RecipientUtils2.isNotEmailOrName(type)) {
                                // filter invalid entries
                                if (!TextUtils.isEmpty(name) &&
                                    !RecipientUtils2.isInvalidEmail(type, email) &&
                                    !RecipientUtils2.isInvalidNameOrPhone(type, email, source) &&
                                    !RecipientUtils2.isRoutableType(source)
                                ) {
                                    // The first accepted row for an ID adds the map to matches, so
                                    // each contact appears once, at the position of its most
                                    // recent row.
                                    var contact = contacts[id]
                                    if (contact == null) {
                                        contact = HashMap()
                                        matches.add(contact)
                                        contacts[id] = contact
                                    }
                                    if (RecipientUtils2.isNameType(type)) {
                                        // we have a name here
                                        if (name != null) {
                                            contact[NAME] = name
                                        }
                                    } else if (RecipientUtils2.isEmailType(type)) {
                                        // A name from an email row overwrites any name stored
                                        // earlier for the same contact, so the last row read wins.
                                        if (name != null) {
                                            // an email type entry may also have a name associated
                                            contact[NAME] = name
                                        }
                                        if (email != null) {
                                            contact[EMAIL] = email
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any failure while reading is logged, and the partial list is still published
                    // in finally.
                    AppLog.logErrorCore(
                        101,
                        AppNotificationManager.TAG,
                        "Security exception when trying to show notification",
                        e,
                        1
                    )
                } finally {
                    if (c != null) {
                        c.close()
                    }
                    // The adapter must be notified on the UI thread. This runs on success and on
                    // failure, so the adapter gets a full, partial or empty list.
                    activity.runOnUiThread { adapter.setData(matches) }
                }
            }).start()
            // This returns before the thread finishes, so callers must expect the adapter to fill
            // later.
            return adapter
        }
    }
}
