/*
 * Provides one shared log tag, the simple name of DocumentRepositoryImpl.
 */
package app.envelope.repository

object RepositoryTags {
    val tag: String = DocumentRepositoryImpl::class.java.simpleName
}
