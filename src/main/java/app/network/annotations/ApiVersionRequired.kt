/*
 * Runtime-retained function annotation carrying an ApiVersion, readable through reflection.
 */
package app.network.annotations

import apiversion.ApiVersion

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class ApiVersionRequired(
    val version: ApiVersion
)
