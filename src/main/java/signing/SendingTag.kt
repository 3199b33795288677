/*
 * Supplies one log tag, the simple name of RecipientListViewModel, computed once.
 */
package signing

object SendingTag {
    private val tag = RecipientListViewModel::class.java.simpleName

    @JvmStatic
    fun getTag(): String = tag
}
