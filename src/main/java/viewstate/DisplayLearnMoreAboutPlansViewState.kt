/*
 * Single visibility flag; data class equality compares instances by that value.
 */
package viewstate

data class DisplayLearnMoreAboutPlansViewState(val visibility: Boolean)
