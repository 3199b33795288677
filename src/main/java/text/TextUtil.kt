package text

/**
 * File-name text for the document lists and the rename dialog. A null name reads as empty.
 */
object TextUtil {

    /** The name as the lists show it: surrounding blanks removed. */
    @JvmStatic
    fun formatForDisplay(name: String?): String = name?.trim() ?: ""

    @JvmStatic
    fun formatName(name: String?): String = formatForDisplay(name)

    /** The text after the last dot, or null when the name has no extension. */
    @JvmStatic
    fun getFileExtension(name: String?): String? {
        val dot = name?.lastIndexOf('.') ?: -1
        return if (dot > 0 && dot < name!!.length - 1) name.substring(dot + 1) else null
    }

    /** The name without its extension and the dot before it. */
    @JvmStatic
    fun stripExtension(name: String?): String {
        val extension = getFileExtension(name) ?: return name ?: ""
        return name!!.substring(0, name.length - extension.length - 1)
    }
}
