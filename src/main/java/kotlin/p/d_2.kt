/*
 * Declares a public interface with no members, so any class can implement it at no cost.
 */
package kotlin.p

interface d_2
