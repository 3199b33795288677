package app.network.annotations

/**
 * Annotation to specify cache control directives for specific APIs.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class CacheControl(
    /**
     * The cache control directive to be used for the API.
     */
    val cacheControl: String
)
