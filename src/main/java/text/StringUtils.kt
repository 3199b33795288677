package text

/**
 * String comparisons that accept null.
 */
object StringUtils {

    /** True when both are null, or both hold the same text (case ignored when ignoreCase). */
    @JvmStatic
    fun equals(first: String?, second: String?, ignoreCase: Boolean): Boolean =
        first.equals(second, ignoreCase)

    /** True when both are null, or both hold the same text, case included. */
    @JvmStatic
    fun areEqual(first: String?, second: String?): Boolean = first == second
}
