/*
 * Wraps one visibility flag, with value-based equals, hashCode and copy.
 */
package viewstate

data class ManagePlanOnWebViewState(val visibility: Boolean)
