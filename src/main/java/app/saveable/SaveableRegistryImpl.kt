/*
 * Keeps restored values per key as ordered lists and live providers per key as lists.
 * consumeRestoredValue hands out restored values one per call, in order. registerProvider appends
 * a provider and returns a handle that removes it. consumeRestored merges the leftover restored
 * entries with fresh provider values, checking every non-null one with canBeSaved.
 */
package app.saveable

internal class SaveableRegistryImpl(
    restored: Map<String, List<Any?>>?,
    /** Function that verifies the object can be saved.  */
    private val canBeSaved: (Any) -> Boolean
) : SaveableRegistry {

    private val restored =
        restored?.toMutableMap() ?: mutableMapOf()
    private val providers = mutableMapOf<String, MutableList<() -> Any?>>()

    override fun canBeSaved(value: Any) = canBeSaved.invoke(value)

    override fun consumeRestoredValue(key: String): Any? {
        val list = restored.remove(key)
        return if (!list.isNullOrEmpty()) {
            // Example: [a, b, c] returns a and leaves [b, c] under the key; a one-item list leaves
            // the key removed.
            if (list.size > 1) {
                restored[key] = list.subList(1, list.size)
            }
            list[0]
        } else {
            null
        }
    }

    override fun registerProvider(
        key: String,
        valueProvider: () -> Any?
    ): SaveableRegistry.Registration {
        require(!isBlank(key)) { "Registered key is empty or blank" }
        var list = providers[key]
        if (list == null) {
            list = arrayListOf()
            providers[key] = list
        }
        list.add(valueProvider)
        return object : SaveableRegistry.Registration {
            override fun unregister() {
                // The key is dropped once its last provider goes, so providers never holds an
                // empty list.
                val remaining = providers.remove(key)
                remaining?.remove(valueProvider)
                if (remaining != null && remaining.isNotEmpty()) {
                    providers[key] = remaining
                }
            }
        }
    }

    override fun consumeRestored(): Map<String, List<Any?>> {
        val res = restored.toMutableMap()
        providers.forEach { (key, list) ->
            if (list.size == 1) {
                val value = list[0]()
                if (value != null) {
                    check(canBeSaved(value)) { SaveableChecks.describeUnsavable(value) }
                    res[key] = listOf(value)
                }
            } else {
                val values = List(list.size) { index ->
                    val value = list[index]()
                    if (value != null) {
                        check(canBeSaved(value)) { SaveableChecks.describeUnsavable(value) }
                    }
                    value
                }
                res[key] = values
            }
        }
        return res
    }
}
