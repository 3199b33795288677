// Stand-in for the scanning SDK's callback type, which the SDK's code imports as functions.Callback
// (a document scanner SDK that no registry serves).
package functions

interface Callback<in T, out R> {
    fun invoke(value: T): R
}
