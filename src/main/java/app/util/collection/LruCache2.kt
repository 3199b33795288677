/*
 * Wraps a LinkedHashMap in access order: get and put move a key to the end, so entries runs from
 * least to most recently used.
 */
package app.util.collection

class LruCache2<K : Any, V : Any>(initialCapacity: Int, loadFactor: Float) {
    private val map = LinkedHashMap<K, V>(initialCapacity, loadFactor, true)

    fun get(key: K): V? = map[key]

    fun entries(): MutableSet<MutableMap.MutableEntry<K, V>> = map.entries

    fun isEmpty(): Boolean = map.isEmpty()

    fun put(key: K, value: V): V? = map.put(key, value)

    fun remove(key: K): V? = map.remove(key)
}
