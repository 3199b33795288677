/*
 * Declares an open internal class that extends h_2, adding no members of its own.
 */
package kotlin.r

internal open class i_2 : h_2()
