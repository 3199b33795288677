/*
 * Declares an unchecked Error subclass whose constructor requires a message and a non-null cause
 * and passes both to Error.
 */
package kotlinx.coroutines

class z(s: String, e: Throwable) : Error(s, e)
