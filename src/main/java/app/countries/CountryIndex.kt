/*
 * Maps a two-letter country code to an integer index in countryMap, lowercasing it and folding
 * some territories into another country's code; unknown codes get defaultIndex.
 */
package app.countries

class CountryIndex(

) : CountryBase() {
    /**
     * Must be assigned before indexOf runs, or the lateinit access throws.
     */
    private lateinit var countryMap: Map<String, Int>
    private var defaultIndex: Int = 0

    // Some territory codes are looked up under another country's code
    private fun normalizeCode(alpha2Code: String): String {
        val normalizedCode = alpha2Code.lowercase()
        return when (normalizedCode) {
            "hm" -> "au"
            "um" -> "us"
            "bv" -> "no"
            "sj" -> "no"
            else -> normalizedCode
        }
    }

    fun indexOf(alpha2Code: String): Int {
        val code = normalizeCode(alpha2Code)
        return countryMap.get(code) ?: defaultIndex
    }
}
