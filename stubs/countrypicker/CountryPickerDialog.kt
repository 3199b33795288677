// Stand-in for the country picker library's dialog, which the app calls as
// countrypicker.showCountryPickerDialog (the hbb20 country picker, which no registry serves). It
// shows the given layout as a dialog: the countries in its list view, filtered by the text typed
// in its query field; a tap picks a country (onPick, then listener), the clear-selection button
// hands back null. With needCount the title shows how many countries are listed.
// raiseListenerAndSilentlyRaiseDeepCopy is taken and not used.
package countrypicker

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import country.Country
import pickerlayout.CountryPickerLayout

fun Context.showCountryPickerDialog(
    onPick: (Country) -> Unit = {},
    defaultSelectionIso: String? = null,
    cpLayout: CountryPickerLayout,
    raiseListenerAndSilentlyRaiseDeepCopy: Boolean = false,
    needCount: Boolean = false,
    listener: (Country?) -> Unit = {}
): Dialog {
    val dialog = Dialog(this)
    dialog.setContentView(cpLayout.layout)
    val countries = Country.all(this)
    val title = dialog.findViewById<TextView?>(cpLayout.cp_tvTitle)
    val baseTitle = title?.text?.toString() ?: ""
    val adapter = CountryAdapter(countries, defaultSelectionIso) { country ->
        onPick(country)
        listener(country)
        dialog.dismiss()
    }
    fun showCount() {
        if (needCount) title?.text = "$baseTitle (${adapter.itemCount})"
    }
    dialog.findViewById<RecyclerView?>(cpLayout.cp_rvCountryList)?.apply {
        layoutManager = LinearLayoutManager(context)
        this.adapter = adapter
    }
    val query = dialog.findViewById<EditText?>(cpLayout.cp_etQuery)
    query?.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            adapter.filter(s?.toString() ?: "")
            showCount()
        }
    })
    dialog.findViewById<View?>(cpLayout.cp_imgClearQuery)?.setOnClickListener { query?.setText("") }
    dialog.findViewById<View?>(cpLayout.cp_btnClearSelection)?.setOnClickListener {
        listener(null)
        dialog.dismiss()
    }
    showCount()
    dialog.show()
    return dialog
}

private class CountryAdapter(
    private val countries: List<Country>,
    private val selectedIso: String?,
    private val onClick: (Country) -> Unit
) : RecyclerView.Adapter<CountryAdapter.Holder>() {
    private var shown: List<Country> = countries

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    fun filter(query: String) {
        val q = query.trim()
        shown = if (q.isEmpty()) countries else countries.filter {
            it.name.contains(q, ignoreCase = true) || it.isoCode.equals(q, ignoreCase = true) ||
                "+${it.phoneCode()}".startsWith("+" + q.removePrefix("+"))
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val text = TextView(parent.context)
        val padding = (12 * parent.resources.displayMetrics.density).toInt()
        text.setPadding(padding, padding, padding, padding)
        text.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return Holder(text)
    }

    override fun getItemCount(): Int = shown.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val country = shown[position]
        holder.text.text = country.toString()
        holder.text.isSelected = country.isoCode.equals(selectedIso, ignoreCase = true)
        holder.text.setOnClickListener { onClick(country) }
    }
}
