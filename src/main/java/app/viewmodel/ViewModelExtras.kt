package app.viewmodel

/** Base class for mapping [Key2] to entries in [ViewModelExtras]. */
abstract class ViewModelExtras {
    /** Key for retrieving data from [ViewModelExtras]. */
    interface Key2<T>

    /**
     * Internal so MutableCreationExtras can copy another instance's entries when it is built.
     */
    internal val map: MutableMap<Key2<*>, Any?> = mutableMapOf()

    /**
     * Returns the entry in [ViewModelExtras] that has the specified [Key2], or `null` if no
     * such entry exists.
     */
    abstract operator fun <T> get(key: Key2<T>): T?

    object EmptyExtras : ViewModelExtras() {
        /**
         * Always null, because nothing can be stored here.
         */
        override fun <T> get(key: Key2<T>): T? {
            return null
        }
    }
}
