/*
 * Declares an empty, open, internal class that subclasses in the module can extend.
 */
package kotlin.r

internal open class e_2
