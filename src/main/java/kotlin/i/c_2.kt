/*
 * Declares an empty, open, internal class that other classes can subclass within the module.
 */
package kotlin.i

internal open class c_2
