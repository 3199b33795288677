/*
 * Declares a public interface with no members, so any class can implement it freely.
 */
package kotlinx.coroutines

interface x
