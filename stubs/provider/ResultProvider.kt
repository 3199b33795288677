// Stand-in for the scanning SDK's provider type, which the SDK's code imports as
// provider.ResultProvider (a document scanner SDK that no registry serves): an activity that hands
// its UI component to the fragments inside it.
package provider

interface ResultProvider<T> {
    fun getResult(): T
}
