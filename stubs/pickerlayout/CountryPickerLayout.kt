// Stand-in for the country picker library's dialog layout description, which the app imports as
// pickerlayout.CountryPickerLayout (the hbb20 country picker, which no registry serves): the
// layout of the picker dialog and the ids of its views.
package pickerlayout

data class CountryPickerLayout(
    val layout: Int,
    val cp_clParent: Int,
    val cp_rvCountryList: Int,
    val cp_tvTitle: Int,
    val cp_etQuery: Int,
    val cp_imgClearQuery: Int,
    val cp_btnClearSelection: Int
)
