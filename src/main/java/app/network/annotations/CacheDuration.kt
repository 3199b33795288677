/*
 * Runtime-visible function annotation pairing an integer duration with its TimeUnit.
 */
package app.network.annotations

import java.util.concurrent.TimeUnit

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class CacheDuration(
    val duration: Int,
    val unit: TimeUnit
)
