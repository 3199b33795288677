/*
 * Tags a function with a service name string, kept at runtime.
 */
package app.network.annotations

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class ServiceName(
    val serviceName: String
)
