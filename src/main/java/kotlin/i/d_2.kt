/*
 * Declares an open internal class that extends c_2 without adding any members.
 */
package kotlin.i

internal open class d_2 : c_2()
