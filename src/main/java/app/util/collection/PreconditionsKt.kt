/*
 * Helpers that throw the standard argument or state exception with a message.
 */
package app.util.collection

fun throwIllegalArgument(message: String): Nothing {
    throw IllegalArgumentException(message)
}

fun throwIllegalState(message: String): Nothing {
    throw IllegalStateException(message)
}
