/*
 * Exposes an immutable collection of LocaleItems, delegating membership, iteration and indexed
 * access to the wrapped list. Equality and hashing follow the list, so two snapshots with the same
 * items in the same order are equal. The companion gives the provider's current snapshot and one
 * shared empty instance.
 */
package app.locale

/**
 * Describes a list of [LocaleItem]s.
 */
class LocaleSnapshot constructor(
    val items: List<LocaleItem>
) : Collection<LocaleItem> {

    /**
     * Size is taken once from items at construction rather than read on each access.
     */
    override val size: Int = items.size

    override fun contains(element: LocaleItem): Boolean {
        return items.contains(element)
    }

    override fun containsAll(elements: Collection<LocaleItem>): Boolean {
        return items.containsAll(elements)
    }

    /**
     * Compares items in order, so the same locales in a different order make the snapshots
     * unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocaleSnapshot) return false
        if (items != other.items) return false

        return true
    }

    override fun hashCode(): Int {
        return items.hashCode()
    }

    override fun isEmpty(): Boolean {
        return items.isEmpty()
    }

    override fun iterator(): Iterator<LocaleItem> {
        return items.iterator()
    }

    fun getItem(index: Int): LocaleItem =
        items[index]

    override fun toString(): String {
        return "LocaleList(localeList=$items)"
    }

    companion object {

        private val EMPTY = LocaleSnapshot(listOf())

        /**
         * Returns the current [LocaleSnapshot] from system settings.
         */
        val current: LocaleSnapshot
            get() = LocaleManager.provider.getLocaleList()

        /**
         * Returns the same shared empty instance on every access.
         */
        val empty: LocaleSnapshot
            get() = EMPTY
    }
}
