/*
 * Declares an enum of four constants whose declaration order fixes each ordinal, from DEFAULT at 0
 * to UNDISPATCHED at 3.
 */
package kotlinx.coroutines

enum class y {
    DEFAULT,
    LAZY,
    ATOMIC,
    UNDISPATCHED
}
