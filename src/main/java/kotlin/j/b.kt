/*
 * Declares an empty, open, internal class that subclasses in the module can extend.
 */
package kotlin.j

internal open class b
