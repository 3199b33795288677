package app.ui2

fun containsHtmlMarkup(s: String?) : Boolean {
    s ?: return false
    // Any angle bracket counts, so "a < b" is treated as markup.
    return s.contains("&#") || s.contains("<") || s.contains(">")
}
