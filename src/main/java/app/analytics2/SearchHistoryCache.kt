package app.analytics2

import android.util.LruCache
import androidx.lifecycle.ViewModel
import com.dalvoza.androidsdk.core.DSMCore
import com.google.gson.Gson

/**
 * Each entry uses the search text as both key and value; the cache holds two entries until
 * loadHistory sets the limit.
 */
class SearchHistoryCache : ViewModel() {

    /**
     * The most recently recorded search phrase.
     */
    var lastQuery: String? = null

    /**
     * Cache for search string
     */
    private var cache = LruCache<String, String>(2)

    /**
     * Loads the search history with a maximum size.
     *
     * @param sharedPrefKey The String key for the local storage
     * @param historyLimit The maximum number of strings we want to keep in memory and disk.
     */
    fun loadHistory(sharedPrefKey: String, historyLimit: Int) {
        // Replaces the cache, so entries held before are dropped; historyLimit must be positive,
        // as LruCache rejects a max size of zero or less.
        cache = LruCache(historyLimit)
        // With no secure store, or stored data that is missing or empty, the history stays empty.
        DSMCore.getInstance().secureStore?.let { secureStore ->
            secureStore.getData(sharedPrefKey)?.let { bytes ->
                if (bytes.isNotEmpty()) {
                    // Decoded as UTF-8, the same charset toByteArray uses in persistState.
                    val json = String(bytes)
                    val list = Gson().fromJson(json, ArrayList::class.java)

                    list?.forEach {
                        // Later elements count as more recently used; with more than historyLimit
                        // elements, the earliest are evicted.
                        cache.put(it as String, it)
                    }
                }
            }
        }
    }

    /**
     * Returns a copy of the search history
     */
    fun getSearchHistory(): ArrayList<String> {
        return ArrayList(cache.snapshot().values.reversed())
    }

    /**
     * Evict all entries and delete from local storage.
     * @param sharedPrefKey The String key for the local storage
     */
    fun clearCache(sharedPrefKey: String) {
        cache.evictAll()
        // Memory is cleared even without a secure store; lastQuery is left unchanged.
        DSMCore.getInstance().secureStore?.clearData(sharedPrefKey)
    }

    /**
     * Saves a search but does not update the most recent query.
     */
    fun saveSearch(searchText: String, sharedPrefKey: String) {
        // Putting text that is already present makes it most recent instead of adding a duplicate.
        cache.put(searchText, searchText)
        // Each change is written to the secure store at once; without a store it stays in memory
        // only.
        persistState(sharedPrefKey)
    }

    /**
     * Checks if the search string exists in the cache and is the most recently recorded query.
     * @param searchString String to search for
     * @return true if both hold, false otherwise
     */
    fun containsSearch(searchString: String): Boolean {
        // snapshot() is used instead of get() so the check does not mark the entry as recently
        // used.
        return cache.snapshot().containsKey(searchString)
                && lastQuery == searchString
    }

    /**
     * Records a search entry and updates the lastQuery instance.
     */
    fun recordSearch(searchText: String, sharedPrefKey: String) {
        lastQuery = searchText
        cache.put(searchText, searchText)
        persistState(sharedPrefKey)
    }

    /**
     * Remove a single search entry from the cache and persist local state.
     * @param searchText search string to remove
     * @param sharedPrefKey key for local storage
     * @return the new list of search history
     */
    fun removeSearch(searchText: String, sharedPrefKey: String): ArrayList<String> {
        // Removing text that is not present still rewrites storage.
        cache.remove(searchText)
        persistState(sharedPrefKey)
        return ArrayList(cache.snapshot().values.reversed())
    }

    private fun persistState(sharedPrefsKey: String) {
        val secureStore = DSMCore.getInstance().secureStore
        // Only values are stored; keys equal values, so loadHistory rebuilds both from this list.
        val json = Gson().toJson(cache.snapshot().values.toList())
        secureStore?.setData(sharedPrefsKey, json.toByteArray())
    }
}
