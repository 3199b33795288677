/*
 * Treats text as markup when it contains <, > or &#; null is never markup.
 */
package app.ui2

fun containsHtmlMarkup(text: String?) : Boolean {
    text ?: return false
    return text.contains("&#") || text.contains("<") || text.contains(">")
}
