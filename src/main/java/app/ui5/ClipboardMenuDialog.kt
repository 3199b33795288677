/*
 * Shows an alert dialog whose list holds localized Cut, Copy and Paste labels, and reports the
 * tapped label to a ClipboardMenuListener before closing. onCreateDialog fills the items list that
 * backs the adapter, and the click handler reads from that same list by position.
 */
package app.ui5

import android.app.Dialog
import android.os.Bundle
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.resources7.StringResourceIds

class ClipboardMenuDialog : DialogFragment() {

    interface ClipboardMenuListener {
        fun menuItemClicked(item: String)
    }

    private var listView: ListView? = null
    private var listener: ClipboardMenuListener? = null

    private val items = ArrayList<String>()

    fun setListener(listener: ClipboardMenuListener?) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = requireActivity()
        val builder = AlertDialog.Builder(activity)
        listView = ListView(activity)
        val contents = ArrayList<String>()
        contents.add(activity.resources.getString(StringResourceIds.General_Cut))
        contents.add(activity.resources.getString(StringResourceIds.General_Copy))
        contents.add(activity.resources.getString(StringResourceIds.General_Paste))
        // Clearing first keeps the list at exactly three entries when the dialog is created again
        // for the same fragment.
        items.clear()
        items.addAll(contents)
        val contentsAdp = ArrayAdapter<String>(
            activity,
            android.R.layout.simple_list_item_1,
            android.R.id.text1,
            items
        )
        listView?.adapter = contentsAdp
        builder.setView(listView)
        listView?.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                listener?.menuItemClicked(items[position])
                dismiss()
            }
        return builder.create()
    }

    companion object {
        @JvmStatic
        val LOGTAG: String = ClipboardMenuDialog::class.java.simpleName
    }
}
