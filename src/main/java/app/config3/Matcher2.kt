/*
 * Declares one check of an input string against a pattern.
 */
package app.config3

interface Matcher2 {

    fun matches(input: String, pattern: String): Boolean
}
