/*
 * Extension helpers that cut strings at the first '@' and replace underscores with spaces in text
 * that has uppercase letters.
 */
package text.util

fun String.stripAtSuffix(): String =
    if (!contains("@")) this else substring(0, indexOf('@'))

/**
 * Mutates and returns this same map. Null values and values without '@' stay unchanged.
 */
fun HashMap<String?, String?>.stripAtSuffixes(): HashMap<String?, String?> {
    val newValues: HashMap<String?, String?> = HashMap()
    for ((key, value) in entries) {
        if (value?.contains("@") == true) {
            newValues[key] = value.stripAtSuffix()
        }
    }
    putAll(newValues)
    return this
}

fun String.humanizeName() : String {
    // Example: "FIRST_NAME" becomes "FIRST NAME", but "first_name" is returned unchanged.
    if (this.lowercase() != this) {
        return this.replace('_', ' ')
    }
    return this
}
