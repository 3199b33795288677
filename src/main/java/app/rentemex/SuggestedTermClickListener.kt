/*
 * Callback taking a term string; ClauseAdapter passes it to every row.
 */
package app.rentemex

interface SuggestedTermClickListener {
  fun onTermClicked(term: String)
}
