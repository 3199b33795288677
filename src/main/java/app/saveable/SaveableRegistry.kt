package app.saveable

/**
 * Registry of values who can save/restore their state.
 */
interface SaveableRegistry {
    /**
     * Checks if the provided value can be stored by this registry.
     */
    fun canBeSaved(value: Any): Boolean

    /**
     * Restores the previously stored value associated with this [key],
     * or null if no values or the only previous value was `null`.
     * @param key The key that was provided when the value was stored.
     */
    fun consumeRestoredValue(key: String): Any?

    /**
     * Registers a [valueProvider] that will return the current value to save.
     *
     * @param key Key to use as a 'key' to represent this value.
     * @param valueProvider The provider for the value you'd like to be saved.
     */
    fun registerProvider(key: String, valueProvider: () -> Any?): Registration

    /**
     * Returns the previously stored values together with the current values of every provider
     * registered in this registry. The returned map should be stored and passed to the future
     * [SaveableRegistry] in order to restore these values. A key with a single provider whose
     * value is null is left out.
     */
    fun consumeRestored(): Map<String, List<Any?>>

    /** Interface to manage lifecycle of the registered values. */
    interface Registration {
        /**
         * Remove the registered value from the registry.
         */
        fun unregister()
    }
}
