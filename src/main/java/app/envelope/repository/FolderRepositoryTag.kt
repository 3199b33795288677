/*
 * Holds FolderRepositoryImpl's simple class name as the tag for failure logging.
 */
package app.envelope.repository

internal object FolderRepositoryTag {
    val TAG = FolderRepositoryImpl::class.simpleName.toString()
}
