/*
 * Declares an empty, open, internal class that subclasses in the module can extend.
 */
package kotlin.o

internal open class e_2
