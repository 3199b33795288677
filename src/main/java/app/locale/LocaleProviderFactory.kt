package app.locale

/**
 * Creates a new [LocaleProvider] instance.
 */
object LocaleProviderFactory {

    /**
     * Creates a new [LocaleProvider] instance.
     */
    fun create(): LocaleProvider {
        // Each call builds a new provider with its own empty snapshot cache.
        return LocaleProviderImpl()
    }
}
