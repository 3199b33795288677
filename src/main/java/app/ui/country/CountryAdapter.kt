/*
 * Spinner adapter for nullable countries that marks a row selected when its code matches the
 * selected code ignoring case. Null rows never match.
 */
package app.ui.country

import android.content.Context

class CountryAdapter constructor(
    context: Context,
    objects: List<Country?>,
    selectedCountry: Country?
) : BaseSpinnerAdapter<Country?>(context, objects, selectedCountry) {
    override fun isItemSelected(position: Int): Boolean {
        return selected != null && selected!!.countryCode.equals(items[position]?.countryCode, ignoreCase = true)
    }
}
