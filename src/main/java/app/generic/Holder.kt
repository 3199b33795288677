/*
 * Declares a generic marker interface with type parameter R and no members.
 */
package app.generic

interface Holder<R>
