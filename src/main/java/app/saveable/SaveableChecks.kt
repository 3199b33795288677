package app.saveable

/**
 * The checks that a [SaveableRegistry] applies to the values handed to it.
 */
internal object SaveableChecks {

    /**
     * Throws IllegalArgumentException when [value] is not null and [registry] cannot save it.
     */
    fun checkCanBeSaved(registry: SaveableRegistry, value: Any?) {
        if (value != null && !registry.canBeSaved(value)) {
            throw IllegalArgumentException(describeUnsavable(value))
        }
    }

    /**
     * The message for a value that the registry cannot save.
     */
    fun describeUnsavable(value: Any): String =
        "$value cannot be saved using the current SaveableRegistry. The default implementation " +
            "only supports types which can be stored inside the Bundle. Please consider " +
            "implementing a custom Saver for this class."
}
