/*
 * Supplies a new FolderRepository on each call; nothing is cached.
 */
package app.spans

object StateFactory {
    fun create(): FolderRepository = FolderRepository()
}
