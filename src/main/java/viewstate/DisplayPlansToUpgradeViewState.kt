/*
 * Carries one visibility flag; two instances are equal when their flags match.
 */
package viewstate

data class DisplayPlansToUpgradeViewState(val visibility: Boolean)
