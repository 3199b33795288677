/*
 * Serializes a string-keyed map to JSON with a new Gson, passing Any as the type so Gson picks
 * each value's adapter by its runtime class.
 */
package app.json

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

fun Map<String, *>.toJson(): String {
    val gson = Gson()
    val type = object: TypeToken<Any>() {}.type
    return gson.toJson(this, type)
}
