/*
 * Supplies one shared log tag: the simple class name of TemplateCacheManager.
 */
package app.offline4

object LogTag {

    val tag = TemplateCacheManager::class.java.simpleName
}
