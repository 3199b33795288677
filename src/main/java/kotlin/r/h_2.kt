/*
 * Declares an open internal class that extends g_2 without adding any members.
 */
package kotlin.r

internal open class h_2 : g_2()
