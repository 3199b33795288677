/*
 * Parameterless function marker, retained at runtime so reflection can detect it.
 */
package app.network.annotations

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class CacheEnabled
