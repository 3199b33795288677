/*
 * Declares one label getter; the type parameter T is used by no member.
 */
package ui.snackbar

interface LabelProvider<T> {
    fun getLabel(): String
}
