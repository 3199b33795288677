/*
 * Answers a flag check with a fixed false, taking no input and holding no state.
 */
package app.config2

class DefaultFlagProvider {
    fun isEnabled() = false
}
