/*
 * Signer action kinds, each holding a fixed display label.
 */
package welbeto

sealed class SignerAction(val label: String) {
    class Sending : SignerAction("Sending")
    class SignAndReturn : SignerAction("Sign And Return")
}
