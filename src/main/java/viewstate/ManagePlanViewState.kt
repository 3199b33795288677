/*
 * Holds only a visibility flag; equal flags mean equal instances.
 */
package viewstate

data class ManagePlanViewState(val visibility: Boolean)
