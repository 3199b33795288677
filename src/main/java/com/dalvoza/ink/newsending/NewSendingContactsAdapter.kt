/*
 * Loads the device's contacts into a list of row maps and shows them as a pickable recipient list,
 * one row per contact with a name and, where found, an e-mail address. getContactsAdapter queries
 * the contacts provider's Data table newest-contacted first, keeps only qualifying rows and merges
 * each contact's rows into one map keyed by NAME and EMAIL. The adapter reads that list for
 * counting, binding and clicks, and reports a picked entry through
 * IContactsAdapter.onContactsClick. Filtering is handed to NewSendingContactsFilter, whose results
 * go to the callback's setData, and the adapter shows a new list only once its own setData is
 * called with it.
 */
package com.dalvoza.ink.newsending

import android.annotation.SuppressLint
import android.app.Activity
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.SimpleAdapter
import android.widget.TextView
import com.dalvoza.ink.R
import app.util.RecipientPhoneUtils

/**
 * This class will manage the recipient list in the new sending flow for the recipient
 */
class NewSendingContactsAdapter(private val activity: Activity,
                                private val callback: IContactsAdapter,
                                private var data: List<HashMap<String, String>>,
                                from: Array<String>,
                                to: IntArray)
        : SimpleAdapter(activity, data, R.layout.contact_list_item, from, to) {

    /**
     * Counts the list currently held in the data field, which setData can replace, not the list
     * first passed to the SimpleAdapter constructor.
     */
    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): Any {
        return data[position]
    }

    /**
     * A new filter is built on each call over the list held at that moment, so after setData has
     * installed a filtered list, a later filter runs over that smaller list.
     */
    override fun getFilter(): Filter {
        return NewSendingContactsFilter(data, callback)
    }

    /**
     * Reuses the recycled view when one is given and otherwise inflates
     * new_sending_contact_list_item; a missing TextView is skipped by the safe cast, and a key
     * absent from the row map sets null, which shows as empty text.
     */
    override fun getView(position: Int, itemView: View?, parent: ViewGroup): View {

        var contactListItem = itemView
        if (contactListItem == null) {
            contactListItem = activity.layoutInflater.inflate(R.layout.new_sending_contact_list_item,
                    parent, false)
        }

        (contactListItem!!.findViewById<View>(R.id.contact_name) as? TextView)?.text =
                data[position][NAME]
        (contactListItem.findViewById<View>(R.id.contact_email) as? TextView)?.text =
                data[position][EMAIL]
        // The listener is set again on every bind and reads the name and e-mail at click time,
        // from whatever list is held then.
        contactListItem.findViewById<View>(R.id.contact_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                callback.onContactsClick(data[position][NAME],
                        data[position][EMAIL])
            }
        })
        return contactListItem
    }

    /**
     * onContactsClick gets an entry's name and e-mail, either of which may be null when the row
     * map lacks that key; setData gets the filter's result list.
     */
    interface IContactsAdapter {
        fun onContactsClick(selectedContactName: String?, selectedContactEmail: String?)
        fun setData(result: MutableList<HashMap<String, String>>)
    }

    /**
     * Lets the host pick an entry by index; negative or out-of-range positions are ignored without
     * calling back.
     */
    fun onClick(position: Int) {
        if (position >= 0 && position < data.size) {
            callback.onContactsClick(data[position][NAME],
                    data[position][EMAIL])
        }
    }

    /**
     * After this, getCount, getItem and getView all read the new list.
     */
    fun setData(newData: List<HashMap<String, String>>) {
        this.data = newData
        notifyDataSetChanged()
    }


    /**
     * Keys derive from the simple class name, so NAME is "NewSendingContactsAdapter.name" and
     * EMAIL is "NewSendingContactsAdapter.email"; they also serve as SimpleAdapter's from keys.
     */
    companion object {
        @JvmField
        val TAG: String = NewSendingContactsAdapter::class.java.simpleName
        @JvmField
        val NAME: String = TAG + ".name"
        @JvmField
        val EMAIL: String = TAG + ".email"

        /**
         * dataRows keeps entries in first-seen order, while idHashMap maps a contact id to its
         * entry so that several Data rows of one contact merge into a single map.
         */
        @SuppressLint("UseSparseArrays")
        fun getContactsAdapter(activity: Activity, callback: IContactsAdapter): SimpleAdapter {


            val dataRows = ArrayList<HashMap<String, String>>()
            val idHashMap = HashMap<Long, HashMap<String, String>>()
            val from = arrayOf(NAME, EMAIL)
            val to = intArrayOf(R.id.contact_name, R.id.contact_email)
            val projectionFields = arrayOf(
                    ContactsContract.Data.MIMETYPE,
                    ContactsContract.Data.CONTACT_ID,
                    ContactsContract.Data.DISPLAY_NAME_PRIMARY,
                    ContactsContract.Data.DISPLAY_NAME_SOURCE,
                    ContactsContract.Data.DATA1,
                    ContactsContract.Data.LAST_TIME_CONTACTED)

            // The query runs on the calling thread; each contact's entry lands where its first
            // qualifying row appears in this descending order.
            val cur = activity.contentResolver.query(ContactsContract.Data.CONTENT_URI, projectionFields, null, null,
                    ContactsContract.Data.LAST_TIME_CONTACTED + " COLLATE LOCALIZED DESC")

            if (cur != null) {
                // A null or empty cursor yields an adapter over an empty list.
                if (cur.count > 0) {
                    while (cur.moveToNext()) {
                        val mimeType = cur.getString(cur.getColumnIndex(ContactsContract.Data.MIMETYPE))
                        val contactId = cur.getLong(cur.getColumnIndex(ContactsContract.Data.CONTACT_ID))
                        val nameSource = cur.getString(cur.getColumnIndex(ContactsContract.Data.DISPLAY_NAME_SOURCE)).toInt()
                        val displayName = cur.getString(cur.getColumnIndex((ContactsContract.Data.DISPLAY_NAME_PRIMARY)))
                        val data1 = cur.getString(cur.getColumnIndex(ContactsContract.Data.DATA1))
                        // Trims every character at or below a space, so leading and trailing
                        // whitespace and control characters are removed before the checks.
                        val mimeTypeCropped = mimeType?.trim { it <= ' ' }
                        val displayNameCropped = displayName?.trim { it <= ' ' }
                        val data1Cropped = data1?.trim { it <= ' ' }
                        // Keep only e-mail, name and nickname rows whose display name comes from an e-mail, nickname or structured name
                        if (mimeTypeCropped != null && mimeTypeCropped != "" &&
                                (mimeTypeCropped.equals(CommonDataKinds.Email.CONTENT_ITEM_TYPE, ignoreCase = true) ||
                                        mimeTypeCropped.equals(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, ignoreCase = true) ||
                                        mimeTypeCropped.equals(CommonDataKinds.Nickname.CONTENT_ITEM_TYPE, ignoreCase = true)
                                        ) &&
                                !TextUtils.isEmpty(displayNameCropped) &&
                                !(mimeTypeCropped.equals(CommonDataKinds.Email.CONTENT_ITEM_TYPE, ignoreCase = true) && (data1Cropped == null || !Patterns.EMAIL_ADDRESS.matcher(data1Cropped).matches()))&&
                                !(RecipientPhoneUtils.isNameMimeType(mimeTypeCropped) && nameSource == ContactsContract.DisplayNameSources.EMAIL && (data1Cropped == null || !Patterns.EMAIL_ADDRESS.matcher(data1Cropped).matches()))&&
                                (nameSource == ContactsContract.DisplayNameSources.EMAIL || nameSource == ContactsContract.DisplayNameSources.NICKNAME || nameSource == ContactsContract.DisplayNameSources.STRUCTURED_NAME)
                                ) {
                            // The first qualifying row of a contact creates and appends its map,
                            // and later rows overwrite the same keys; e.g. a contact with two
                            // valid addresses keeps the one that sorts last, and a contact with no
                            // qualifying e-mail row has a NAME but no EMAIL.
                            var dataRow = idHashMap[contactId]
                            if (dataRow == null) {
                                dataRow = HashMap()
                                dataRows.add(dataRow)
                                idHashMap[contactId] = dataRow
                            }
                            // A row that isNameMimeType accepts sets only the name, while an
                            // e-mail row sets the name and the trimmed address together.
                            if (RecipientPhoneUtils.isNameMimeType(mimeTypeCropped)) {
                                if (displayNameCropped != null) {
                                    dataRow[NAME] = displayNameCropped
                                }
                            } else if (mimeTypeCropped != null && mimeTypeCropped.equals(CommonDataKinds.Email.CONTENT_ITEM_TYPE, ignoreCase = true)) {
                                if (displayNameCropped != null) {
                                    dataRow[NAME] = displayNameCropped
                                }
                                if (data1Cropped != null) {
                                    dataRow[EMAIL] = data1Cropped
                                }
                            }
                        }
                    }
                }
                // Closed once every row has been read, before the adapter is built.
                cur.close()
            }


            // from and to pair NAME with contact_name and EMAIL with contact_email for
            // SimpleAdapter, although the getView override fills those views itself.
            return NewSendingContactsAdapter(activity, callback, dataRows, from, to)
        }
    }

}
